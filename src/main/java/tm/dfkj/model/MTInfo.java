/*
 * A holder for an image id, arrays of image ids for display and for the top area, and several text
 * fields including price-style strings.
 */
package tm.dfkj.model;

public class MTInfo {
	public int img;
	/**
	 * Holds int ids, not images, and stays null until assigned.
	 */
	public int[] showimg;
	public String title;
	public String title_1;
	public String top;
	public int[] topimg;
	public String num;

	public String money;
	public String YS;
	public String XH;
	public String SJ;
	public String scmoney;

}
