/*
 * Keeps string values in the private SharedPreferences file "gviews_sp_file" behind one lazily
 * created shared instance. Generic get and put take any key, while the paired accessors fix the
 * key to RECENT_ACTIVE_USER, CODESTR1 or CODESTR2. Each call looks the file up through the given
 * Context rather than holding it.
 */
package tm.dfkj.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

	private static SPManager manager = null;
	private SharedPreferences.Editor editor;
	private static String SP_FILE_NAME = "gviews_sp_file";
	//缓存用户账号前缀
	public static final String RECENT_ACTIVE_USER = "recent_active_user";
	public static final String CODESTR1 = "codeStr1";
	public static final String CODESTR2 = "codeStr2";
	private SPManager() {
	}

	/**
	 * The method is already synchronized, so the inner null check under the class lock repeats the
	 * same guard; only one instance is ever created.
	 */
	public static synchronized SPManager getInstance() {
		if (manager == null) {
			synchronized (SPManager.class) {
				if (manager == null) {
					manager = new SPManager();
				}
			}
		}
		return manager;
	}

	public String get(Context context, String key) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads as the empty string, so an unset value and a stored "" look the
		// same.
		return sf.getString(key, "");
	}

	public void put(Context context, String key, String value) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so a following get sees the value.
		editor.commit();
	}
	/**
	 * Same as put(context, RECENT_ACTIVE_USER, value); the named keys share one file with the
	 * generic ones, so a put with the same key overwrites the value.
	 */
	public void setRecentActiveUser(Context context, String value) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(RECENT_ACTIVE_USER, value);
		editor.commit();
	}

	public String getRecentActiveUser(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		return sf.getString(RECENT_ACTIVE_USER, "");
	}
	
	public void setCodeStr1(Context context, String value) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(CODESTR1, value);
		editor.commit();
	}

	public String getCodeStr1(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		return sf.getString(CODESTR1, "");
	}

	public void setCodeStr2(Context context, String value) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(CODESTR2, value);
		editor.commit();
	}

	public String getCodeStr2(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
		return sf.getString(CODESTR2, "");
	}
}
