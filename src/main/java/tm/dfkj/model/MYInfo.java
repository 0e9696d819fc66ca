/*
 * Holds one option row: a title, a count kept as text, an image id and an open flag.
 */
package tm.dfkj.model;

/*
 * 我的选项信息
 */
public class MYInfo {
	public String title;
	public String  num;
	public int img;
	public boolean is_open;
	/**
	 * Lists every field, which is useful when logging rows.
	 */
	@Override
	public String toString() {
		return "MYInfo [title=" + title + ", num=" + num + ", img=" + img
				+ ", is_open=" + is_open + "]";
	}
	
	
}
