/*
 * A two-field holder pairing a boolean flag with a label string.
 */
package tm.dfkj.model;

public class FLInfo {
	public boolean type;
	public String btname;
}
