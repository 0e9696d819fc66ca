/*
 * Gives the same answer as NetUtil.isHasNetAvailable, which it calls.
 */
package tm.dfkj.utils;

import android.content.Context;

/**
 * 网络是否连接
 */
public class isNetwork {

	public static boolean isNetworkConnected(Context context) {
		return NetUtil.isHasNetAvailable(context);
	}
}
