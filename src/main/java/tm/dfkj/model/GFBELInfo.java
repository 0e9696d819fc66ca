/*
 * Groups a list of GFInfo friend positions under one name and numeric id. It defines value
 * equality over all three fields, so two instances with the same id, name and equal lists count as
 * the same in hash-based collections.
 */
package tm.dfkj.model;

import java.util.List;

import tm.dfkj.pageview.GFInfo;

public class GFBELInfo {

	/**
	 * Takes part in equals and hashCode, so changing the list while the object sits in a HashSet
	 * or HashMap key breaks later lookups.
	 */
	public List<GFInfo> FriendLaloList;
	public String FCName;
	public int FCID;

	@Override
	public String toString() {
		return "GFBELInfo [FriendLaloList=" + FriendLaloList + ", FCName="
				+ FCName + ", FCID=" + FCID + "]";
	}

	@Override
	public int hashCode() {
		// Folds the fields in with multiplier 31, using 0 for any null. For example, FCID=2 with a
		// null name and a null list gives 31*1+2=33, then 33*31=1023, then 1023*31=31713.
		final int prime = 31;
		int result = 1;
		result = prime * result + FCID;
		result = prime * result + ((FCName == null) ? 0 : FCName.hashCode());
		result = prime * result
				+ ((FriendLaloList == null) ? 0 : FriendLaloList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means a subclass instance never
		// equals a base instance, which keeps the method symmetric.
		if (getClass() != obj.getClass())
			return false;
		GFBELInfo other = (GFBELInfo) obj;
		if (FCID != other.FCID)
			return false;
		// Two null names count as equal, which matches hashCode mapping null to 0.
		if (FCName == null) {
			if (other.FCName != null)
				return false;
		} else if (!FCName.equals(other.FCName))
			return false;
		if (FriendLaloList == null) {
			if (other.FriendLaloList != null)
				return false;
		} else if (!FriendLaloList.equals(other.FriendLaloList))
			return false;
		return true;
	}

}
