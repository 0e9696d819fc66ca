/*
 * Carries the same device report fields as DevGPSDataEntity, but keeps Longitude and Latitude as
 * doubles and adds dtstatus. It does not implement Serializable, so it cannot go through Java
 * serialization the way DevGPSDataEntity can.
 */
package tm.dfkj.model;

public class VLInfo {
	public String DevNum;
	public String ID;
	public String Mileage;
	public String SimNo;
	public String CarNo;
	public String State;
	public String Direction;
	public String   AlarmState;
	public String DataType;
	public String GPSTime;
	public String Servertime;
	public double Longitude;
	public double Latitude;
	public double GaodeLatitude;
	public double GaodeLongitude;
	public String Speed;
	public String IsValid;
	public String dtstatus;

	
}
