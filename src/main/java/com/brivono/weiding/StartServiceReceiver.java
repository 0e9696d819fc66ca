/*
 * Re-checks location reporting whenever a broadcast arrives. With no stored phone number it only
 * logs. Otherwise it checks that LocationReportService and the com.baidu.location.f service are
 * both running and that the last report is not overdue, and it starts LocationReportService if
 * either check fails. sendIntervalCheck is static and reads the shared
 * FriendLocationApp.lastSendTime, so it can also be called without a receiver instance.
 */
package com.brivono.weiding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")

//定位的重试机制：定位服务未运行或最后上报时间超出间隔时，重启定位服务
public class StartServiceReceiver extends BroadcastReceiver {
	private static final String tag = "StartServiceReceiver";
	@SuppressWarnings("deprecation")
	private static final Logger logger = Logger
			.getLogger(StartServiceReceiver.class.getSimpleName());
	private String TAG = "ScreenActionReceiver";
	private boolean isRegisterReceiver = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(tag,"StartServiceReceiver onReceive()");
		String number = AppSettings.getPhone(context);
		if(TextUtils.isEmpty(number)){
			logger.debug("LocPro is not activated, start to activate.");
		}else{
			logger.debug("\nStartServiceReceiver onReceive() startService test ...!\n");
			//判断定位服务是否正在运行，如果没有就重新开启定位服务
			opendLOCService(context);
			// The alarm action only adds log lines; the service check above has already run for
			// every action.
			if (intent.getAction().equals("LocationReportService_repeating")) {
				Log.i(tag, " 收到 alarm 的广播");
				logger.debug("al");
			}
		}
	}

	private void startActiveActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ActiveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void opendLOCService(Context content) {
		// Counts failed checks; an exception while querying the running services adds nothing,
		// which leaves the decision to the interval check.
		int needReStartService = 0;
		try {
			if (new locUtility().isServiceRunning(content,"com.brivono.weiding.LocationReportService")
						&& new locUtility().isServiceRunning(content,"com.baidu.location.f")){
					Log.i(tag,"广播监听到定位服务运行中");
			}else {
					needReStartService++;
				}
		} catch (Exception ex) {
			logger.debug("检查服务状态时出错："
					+ (ex.getMessage() == null ? " null " : ex.getMessage()));
		}
		if(!sendIntervalCheck(content))
			needReStartService++;
		//service 已经停止，或者 定位已经停止
		if (needReStartService>0){	
			reStartService(content);
		}
	}
	//定位服务开启后，需要判断最后上报位置的时间是否超过设定的时间
	//如果超过了，就重新启动服务
	public static boolean sendIntervalCheck(Context cont) {
		try {
			int sendLocInterval = AppSettings.getLocationInterval(cont);
			Date end = new Date();
			if (FriendLocationApp.lastSendTime != null) {
				long between = end.getTime() - FriendLocationApp.lastSendTime.getTime();
				// 判断是否超过设置的频率间隔30秒以上
				between = between - sendLocInterval * 60 * 1000;
				Log.i(tag, "发送时间间隔:" + between);
				if (between > 30 * 1000) {
					logger.debug("\nsendIntervalCheck不通过\n");
					return false;
				} else {
					Log.i(tag, "\nsendIntervalCheck通过\n");
				}
			}
		} catch (Exception ex) {
			logger.debug("计算发送间隔出错："
					+ (ex.getMessage() == null ? " null " : ex.getMessage()));
		}
		return true;
	}

	private void reStartService(Context context) {
		try {
			Intent startintent = new Intent(context, LocationReportService.class);
			context.startService(startintent);
			Log.i(tag,"广播监听启动定位服务成功");
		} catch (Exception ex) {
			logger.error("startService fail:" + ex.getMessage());
			Log.i(tag,"广播监听启动bd服务失败");
		}
	}
}
