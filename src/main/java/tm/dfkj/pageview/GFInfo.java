/*
 * A serializable friend entry with position, contact and state fields, built either empty or with
 * every value at once. It has the same fields as FriendListModel, but its constructor takes type
 * before friendState.
 */
package tm.dfkj.pageview;

import java.io.Serializable;

public class GFInfo implements Serializable{
  
	/**
	 * A fixed id, so instances serialized before a compatible field change still read back.
	 */
	private static final long serialVersionUID = 3753344519003229243L;
	public GFInfo(){}
	/**
	 * The last two arguments are type and then friendState, the reverse of FriendListModel's
	 * constructor.
	 */
	public GFInfo(String uid, String friendname, double longitude,
			double latitude, String precision, String lastgpstime,
			String mtel, String overdate, String lBS, String speed, String des,
			String direction, int state, String distance, int type,
			int friendState) {
		super();
		this.uid = uid;
		this.friendname = friendname;
		Longitude = longitude;
		Latitude = latitude;
		Precision = precision;
		Lastgpstime = lastgpstime;
		Mtel = mtel;
		this.overdate = overdate;
		LBS = lBS;
		Speed = speed;
		this.des = des;
		this.direction = direction;
		this.state = state;
		Distance = distance;
		this.type = type;
		FriendState = friendState;
	}

	public String uid;   //好友编号
    public String friendname;  //昵称
    public double Longitude; //经度
    public double Latitude; //纬度
    public String Precision;     //精度
    public String Lastgpstime; //最后在线时间
    public String Mtel; //手机唯一编号
    public String overdate; //有效期
    public String LBS; //LBS
    public String Speed; //速度
    public String des; //位置
    public String direction; //方向
    public int state; //状态
    public String Distance; //距离
    public int type;
    public int FriendState; //添加好友的状态
	
	
}
