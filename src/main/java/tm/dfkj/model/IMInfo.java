/*
 * A text-only record of a friend request as seen from both sides, keeping login names, phone
 * numbers and the request time alongside the ids.
 */
package tm.dfkj.model;

public class IMInfo {
    public String Askid;
    public String FCID;
    public String FriendName;
    public String Message;
	public String Beaskuser;
	public String loginname;
	public String askmtel;
	public String asktime;
	public String Askuser;
	public String truename;
	public String beaskmtel;
	public String Status;


}
