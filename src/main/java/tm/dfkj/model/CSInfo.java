/*
 * A plain data holder whose public fields, an image as an int plus several text values, are read
 * and written directly with no constructor or logic of its own.
 */
package tm.dfkj.model;

public class CSInfo {
	public int img;
	public String title;
	public String title_1;
	public String money;
	public String ys;
	public String XH;
	public String SJ;
	public String scmoney;
}
