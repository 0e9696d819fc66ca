/*
 * Answers whether a service with the given class name is running by handing the question to a new
 * locUtility on every call.
 */
package tm.dfkj.service;

import android.content.Context;

import com.brivono.weiding.locUtility;

/**
 * 服务状态
 */
public class ServiceUtils {

	public static boolean isServiceRunning(Context context, String className) {
		return new locUtility().isServiceRunning(context, className);
	}
}
