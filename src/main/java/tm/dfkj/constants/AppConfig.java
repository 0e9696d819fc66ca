/*
 * Holds shared string keys: preference file names and keys, plus broadcast action names for update
 * and friend-position signals.
 */
package tm.dfkj.constants;

/**
 * 类描述：系统变量
 */

public class AppConfig {

    public static final String GetFriendClassAndLaloFILENAME = "mainonegetfriendsname";
    public static final String GetFriendClassAndLaloFILEKEY = "mainonegetfriendskey";

    public static final String UPDATA = "com.updata.broadcastreceiver";//更新广播常量
    public static final String GoodfriendPostionBR = "com.goodfriend.broadcastreceiver";//好友移动广播常量

    public static final String SERVICEOVERDATEONLY_NAME = "serviceoverdatename";
    public static final String SERVICEOVERDATEONLY_KEY = "serviceoverdatekey";

    /**
     * Same action string as UPDATA, so a receiver filtering on one also receives broadcasts sent
     * with the other.
     */
    public static final String MSGBROADCAST="com.updata.broadcastreceiver";
}
