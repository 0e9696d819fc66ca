/*
 * Small helpers around device state: an error dialog, a check for a running service by class name,
 * the GPS provider switch, shortcuts to the system location and wireless settings, and a three-way
 * classification of the active network. The instance methods keep no state, so any instance works
 * the same.
 */
package com.brivono.weiding;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.List;

/**
 * 网络、GPS、服务状态等常用功能
 */
public class locUtility {

	public static final int WIFI = 1;
	public static final int CMNET = 2;
	public static final int CMWAP = 3;

	public void showErrorDlg(String title, String msg, Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(R.drawable.ic_flygpslogo).setPositiveButton("确定", null).show();
	}

	/** className 为服务的完整类名 */
	public boolean isServiceRunning(Context context, String className) {
		// Scans every running service the system reports and compares full class names exactly, so
		// a short name or another package never matches.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public boolean checkGPSStatus(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider; if only network-based location is on, the result is still
		// false.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void openGPSSet(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from a non-activity context such as a service or the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 询问后打开网络设置 */
	public static void setNetworkMethod(final Context context, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage("网络不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 1 WIFI，2 CMNET/CTNET，3 CMWAP/CTWAP，-1 没有网络 */
	public static int getAPNType(Context context) {
		// No connection, or one not yet connected, gives -1. Any non-WiFi connection is split by
		// its extra info: text containing wap in any case gives CMWAP, and anything else,
		// including null, gives CMNET. For example, an extra of "CMWAP" lowercases to "cmwap" and
		// returns 3.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return CMWAP;
		}
		return CMNET;
	}

	public static String getAPNTypeStr(Context context) {
		// -1 and any unknown code both map to NONE.
		switch (getAPNType(context)) {
		case WIFI:
			return "WIFI";
		case CMNET:
			return "CMNET";
		case CMWAP:
			return "CMWAP";
		default:
			return "NONE";
		}
	}
}
