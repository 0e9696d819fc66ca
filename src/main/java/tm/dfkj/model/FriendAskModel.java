/*
 * A text-only record of one friend request. MessgeInfo nests it, and Status is kept as a string
 * rather than a number.
 */
package tm.dfkj.model;

public class FriendAskModel {
    public String Beaskuser;
    public String Askid;
    public String FCID;
    public String FriendName;
    public String Askuser;
    public String SendMessage;
    public String Message;
    public String asktime;
	public String Status;

}
