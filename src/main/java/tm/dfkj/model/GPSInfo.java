/*
 * A serializable position fix holding coordinates, an address, a time string and an integer speed,
 * set once through the constructor and printed by toString for logging.
 */
package tm.dfkj.model;

import java.io.Serializable;

public class GPSInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public double longitude;
	public double latitude;
	public String address;
	public String time;
	public int speed;

	/**
	 * Longitude comes before latitude here, which is the reverse of the usual lat/lng order;
	 * swapping them silently stores a wrong position.
	 */
	public GPSInfo(double longitude, double latitude, String address,
			String time, int speed) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.time = time;
		this.speed = speed;
	}

	@Override
	public String toString() {
		return "GPSInfo [longitude=" + longitude + ", latitude=" + latitude
				+ ", address=" + address + ", time=" + time + ", speed="+ speed+"]";
	}

}
