/*
 * The common reply shape: a message, a result string and an integer Tag for the kind of reply.
 */
package tm.dfkj.model;

public class ResultInfo {
    public String Message;
    public  String Result;
    public int Tag;
}
