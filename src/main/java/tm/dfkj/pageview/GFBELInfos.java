/*
 * Pairs a list of GFInfo friend positions with a list of VLInfo device reports; either stays null
 * unless assigned.
 */
package tm.dfkj.pageview;

import java.util.List;

import tm.dfkj.model.VLInfo;

public class GFBELInfos {

	public List<GFInfo> FriendLaloList;
	public List<VLInfo> DevList;

	
}
