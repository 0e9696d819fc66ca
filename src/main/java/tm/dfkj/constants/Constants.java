/*
 * Mutable global settings: server base addresses, login markers and a paid-service flag that other
 * code reads and writes.
 */
package tm.dfkj.constants;

public class Constants {

    public static String WXLOGIN="wxlogin";
    public static String WXID="";
    public static String URL ="http://api.example/";
    /**
     * Uses the weiding.clurl system property when it is set, and falls back to the built-in
     * address otherwise.
     */
    public static String CLURL = System.getProperty("weiding.clurl", "http://203.0.113.10:8200/");
    public static String SERVERTIME="";
    /** 服务已付费未到期: 购买成功后才为 true */
    public static boolean is_ff = false;
    public static String rsurl="";
    public static String packname = "";
    public static final String STARTUP_ACTION_NAME = "tm_dfkj_startup_action_name";
}
