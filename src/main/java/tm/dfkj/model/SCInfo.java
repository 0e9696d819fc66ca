/*
 * A holder for a title, a float money value, a count and a chosen flag, plus short text fields.
 */
package tm.dfkj.model;

public class SCInfo {
  public String title;
  public float money;
  public String cc;
  public String ys;
  public String bt;
  public int num;
  /**
   * Defaults to false, so a new entry starts unchosen.
   */
  public boolean choose;
}
