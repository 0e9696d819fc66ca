/*
 * A holder for an image id, title and content text, plus a latitude and longitude pair kept as
 * doubles.
 */
package tm.dfkj.model;

public class Friedinfo {

	public int img;
	public String title;
	public String content;

	public double  geoLat;
	public double geoLng;
}
