/*
 * The envelope for one incoming message. Tag tells which nested part is meaningful; FriendAskModel
 * and ElecModel stay null unless filled.
 */
package tm.dfkj.model;

public class MessgeInfo {
     public String SendMessage;
    public int Tag;
     public String MsgID;
    public String UserID;
     public String CreateTime;
    public FriendAskModel FriendAskModel;
    public tm.dfkj.model.ElecModel ElecModel;
    public String FriendAddress;
}
