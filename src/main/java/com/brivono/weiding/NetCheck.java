/*
 * Reads and switches the mobile data access point and turns mobile data on through the telephony
 * service. getCurrentAPNFromSetting and updateCurrentAPN work on the telephony carriers content
 * provider: the first resolves the preferred entry's _id to its apn name, and the second finds a
 * current entry by apn name and writes its _id as the preferred one. getApn needs appContext set
 * by the constructor. It enables mobile data when no active network is available, selects the
 * "cmnet" entry when the mobile network reports no extra info, waits, and then reads that extra
 * info again. appContext is static, so every instance shares the last context passed in.
 */
package com.brivono.weiding;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class NetCheck {
	public static final Uri APN_URI = Uri
			.parse("content://telephony/carriers");

	public static final Uri DEFAULTAPN_URI = Uri
			.parse("content://telephony/carriers/restore");

	public static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	public static Context appContext;

	public NetCheck(Context con) {
		appContext = con;
	}

	protected static class StringUtils {
		public static String null2String(String str) {
			if (TextUtils.isEmpty(str)) {
				return "";
			} else {
				return str;
			}
		}
	}

	/**
	 * Runs two queries. The preferred-APN row gives the _id, and the carriers table is then
	 * queried by that _id for its apn column. Returns null when either row is missing or a
	 * SQLException is caught.
	 */
	public static String getCurrentAPNFromSetting(ContentResolver resolver) {
		Cursor cursor = null;
		String apnName = null;
		try {
			/* 获取默认APN */
			cursor = resolver.query(CURRENT_APN_URI, null, null, null, null);
			String curApnId = null;
			String apnName1 = null;
			if (cursor != null && cursor.moveToFirst()) {
				curApnId = cursor.getString(cursor.getColumnIndex("_id"));
				apnName1 = cursor.getString(cursor.getColumnIndex("apn"));
			}
			Log.e("NetCheck\tgetCurrentAPNFromSetting", "curApnId:" + curApnId
					+ " apnName1:\t" + apnName1);
			/* 获取APN全部信息 */
			if (curApnId != null) {
				// The first cursor must be closed here because the variable is reassigned, and the
				// finally block only closes whichever cursor is held last.
				cursor.close();
				cursor = resolver.query(APN_URI, null, "_id = ?",
						new String[] { curApnId }, null);
				if (cursor != null && cursor.moveToFirst()) {
					apnName = cursor.getString(cursor.getColumnIndex("apn"));
					return apnName;
				}
			}
		} catch (SQLException e) {
			Log.e("NetCheck\tgetCurrentAPNFromSetting", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return apnName;
	}

	/**
	 * Returns 0 when no row has that apn with current = 1; otherwise it points the preferred APN
	 * at the found _id and returns 1. The name is lower-cased before matching. A null newAPN
	 * throws NullPointerException, which is not caught because only SQLException is handled.
	 */
	public static int updateCurrentAPN(ContentResolver resolver, String newAPN) {
		Cursor cursor = null;
		try {
			/* 根据apn写入_id到DB并保存 */

			cursor = resolver.query(APN_URI, null, "apn = ? and current = 1",
					new String[] { newAPN.toLowerCase() }, null);
			String apnId = null;
			if (cursor != null && cursor.moveToFirst()) {
				apnId = cursor.getString(cursor.getColumnIndex("_id"));
			}
			Log.e("NetCheck\tupdateCurrentAPN", "apnId:" + apnId);
			if (apnId == null) {
				return 0;
			}

			/* 设置apn值为默认APN */
			ContentValues values = new ContentValues();
			values.put("apn_id", apnId);
			resolver.update(CURRENT_APN_URI, values, null, null);
			return 1;
		} catch (SQLException e) {
			Log.e("NetCheck\tupdateCurrentAPN", e.getMessage());
			return 1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the mobile network's extra info lower-cased, or an empty string when there is none.
	 * When both branches run, the calling thread is blocked for 4012 + 1500 = 5512 ms.
	 */
	public String getApn() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cwjManager.getActiveNetworkInfo() != null)
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		NetworkInfo mobNetInfo = cwjManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // mobile 3G Data Network
		// null2String turns a missing NetworkInfo and a null or empty extra info alike into "",
		// which is the value tested below.
		String str_oldapn = StringUtils.null2String(mobNetInfo == null ? null : mobNetInfo.getExtraInfo());
		Log.e("NetCheck\tgetApn", "oldAPN:" + str_oldapn + " netSataus:"
				+ netSataus);
		
		 // 没有连接手机网络 所以开启
		if (!netSataus) {
			//开手机网络开关
			  boolean isOpenMobie = setMobileDataEnabled(appContext,
					  true);
			  Log.e("NetCheck\tgetApn", String.valueOf(isOpenMobie));
			setMobileDataEnabled(appContext, true);
			
			// 打开开关要时间
			try {
				Thread.sleep(4012);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	    //apn是空  表示没有网络连接  在开启cmnet
		if ("".equals(str_oldapn)) {
			updateCurrentAPN(appContext.getContentResolver(),
					"cmnet");
			try {
				//打开Apn时间
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		 //再次取得 apn
		mobNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // mobile 3G Data Network
		String str_newapn = StringUtils.null2String(mobNetInfo == null ? null : mobNetInfo.getExtraInfo());
		Log.e("NetCheck\tgetApn", "newApn:" + str_newapn);

		return str_newapn.toLowerCase();
	}

	/**
	 * Calls getITelephony by reflection, then calls a method on its result whose name is built
	 * from the flag; for example, enabled = true gives "enableDataConnectivity". Any exception
	 * from lookup or invocation is logged and makes the result false, so true only means invoke
	 * returned without throwing.
	 */
	public boolean setMobileDataEnabled(Context c, boolean enabled) {
		boolean isSetted = true;

		TelephonyManager mTelManager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Method m = mTelManager.getClass().getDeclaredMethod(
					"getITelephony");
			m.setAccessible(true);
			Object telephony = m.invoke(mTelManager);

			m = telephony.getClass().getMethod(
					(new StringBuilder(String.valueOf(enabled ? "enable"
							: "disable"))).append("DataConnectivity")
							.toString());
			m.invoke(telephony);

		} catch (Exception e) {
			isSetted = false;
			Log.e("NetCheck\t, cannot\tfake\ttelephony",
					(new StringBuilder()).append(e.getMessage()).toString());
		}

		return isSetted;
	}
}
