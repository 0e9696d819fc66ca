/*
 * A record for one track point: coordinates, precision, speed, direction, stay time and owner, all
 * as text except the int isContinuity. The full constructor sets every field except isContinuity
 * and startTime, which stay 0 and null until assigned.
 */
package tm.dfkj.model;

public class GLlistInfo {
    public String GPSID;
    public String Mtel;
    public String Latitude;
    public String Longitude;
    public String Precision;
    public String LBS;
    public String des;
    public String CreateTime;
    public String speed;
    public String direction;
    public String StayTime;
    public String uid;
    public int isContinuity;
    public String startTime;
    public  GLlistInfo(){}
    
/**
 * The arguments come in a different order from the field declarations, with latitude before
 * longitude and createTime before mtel, so arguments must follow this signature and not the field
 * list.
 */
public GLlistInfo(String gPSID, String latitude, String longitude,
			String createTime,String mtel, String lBS, String precision,String uid,String des,
			String speed, String direction, String stayTime) {
		super();
		GPSID = gPSID;
		Latitude = latitude;
		Longitude = longitude;
		CreateTime = createTime;
        Mtel=mtel;
        LBS=lBS;
        Precision=precision;
        this.uid=uid;
        this.des=des;
        this.speed=speed;
        this.direction=direction;
		StayTime = stayTime;
		
	}
}
