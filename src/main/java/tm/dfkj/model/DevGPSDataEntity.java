/*
 * A serializable record of one device position report, holding its identifiers, time stamps, state
 * strings and coordinates. The raw Longitude and Latitude arrive as text, while GaodeLatitude and
 * GaodeLongitude are already doubles. All fields are public, so any caller fills or reads them
 * directly.
 */
package tm.dfkj.model;

import java.io.Serializable;

public class DevGPSDataEntity implements Serializable { 
  /**
   * Fixed at 1 so saved or sent instances still deserialize after fields are added, as long as the
   * changes stay compatible.
   */
  private static final long serialVersionUID = 1L; 
	public String ID;

	public String DevNum;

	public String GPSTime;

	public String Longitude;

	public String Latitude;

	/**
	 * Unlike the String Latitude above, this is numeric and defaults to 0.0 when never set.
	 */
	public double GaodeLatitude;

	public String IsValid;

	public double GaodeLongitude;

	public String Speed;
	
	public String Mileage;

	public String Direction;

	public String State;

	public String AlarmState;

	public String DataType;

	public String SimNo;

	public String CarNo;

	public String Servertime;
}
