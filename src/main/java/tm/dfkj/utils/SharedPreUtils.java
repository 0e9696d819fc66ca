/*
 * Static helpers that read and write single boolean, String or int values in a private
 * SharedPreferences file, named by the caller on each call, and that can clear a whole file. Every
 * write commits synchronously before returning.
 */
package tm.dfkj.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {

	public static void setBoolean(Context con, boolean Result, String filename, String keyword) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(keyword, Result);
		editor.commit();
	}

	public static boolean getBoolean(Context con, boolean defaultResult, String filename, String keyword) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// Only booleans take a caller-given default; getString falls back to "" and getInt to 0.
		boolean Result = sp.getBoolean(keyword, defaultResult);
		return Result;
	};
	public static void setString(Context con, String Result, String filename, String keyword) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(keyword, Result);
		editor.commit();
	}

	public static String getString(Context con, String filename, String keyword) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		String Result = sp.getString(keyword, "");
		return Result;
	};
	public static void setInt(Context con, int Result, String filename, String keyword) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(keyword, Result);
		editor.commit();
	}
	public static int getInt(Context con, String filename, String keyword) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// A missing key reads as 0, so an unset int cannot be told from a stored 0.
		int Result = sp.getInt(keyword, 0);
		return Result;
	};

	/**
	 * 清除 filename 中的所有数据
	 * */
	public static void cleanInt(Context con, String filename) {
		SharedPreferences sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear removes keys of every type, booleans and strings included, not only ints, and
		// leaves other files as they are.
		editor.clear();
		editor.commit();
	}
}
