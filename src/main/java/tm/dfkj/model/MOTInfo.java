/*
 * A single-title holder used as the element type of MOInfo.data.
 */
package tm.dfkj.model;

public class MOTInfo {
	public String title;
}
