/*
 * Pairs a boolean flag with a list of MOTInfo entries that each hold only a title.
 */
package tm.dfkj.model;

import java.util.List;

public class MOInfo {
   public boolean type;
   public List<MOTInfo> data;
}
