/*
 * Started service that keeps a location client running and, on each fix, posts the device position
 * to the server on a background thread. Each start command re-reads the interval. A changed
 * interval restarts the client with a new scan span; otherwise the service just asks for one more
 * fix. Successful posts update the shared last-send time, and failures are saved as the current
 * error.
 */
package com.brivono.weiding;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brivono.weiding.beans.GpsLocData;
import com.http.HttpString;

import java.util.Date;

/**
 * 位置发送服务：每隔设定的分钟数把本机位置发送到服务器
 */
public class LocationReportService extends Service {
	private static final String tag = "LocationReportService";
	// 发送间隔(分钟)，大于0时代替设置中的间隔
	public static int sendLocInterval = 0;
	private LocationClient mLocClient;
	/**
	 * Zero until the first start command, so the first command always configures and starts the
	 * client.
	 */
	private int curInterval = 0;

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				reportLocation(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// For example, with sendLocInterval 0 and a setting of 5, the interval is 5 minutes and
		// the scan span is 300000 ms.
		int interval = sendLocInterval > 0 ? sendLocInterval : AppSettings.getLocationInterval(this);
		if (interval != curInterval) {
			// 间隔改变后按新的间隔重新定位
			curInterval = interval;
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.setScanSpan(interval * 60 * 1000);
			option.disableCache(true);
			// Stopped before the new options are applied, then started again with them.
			mLocClient.stop();
			mLocClient.setLocOption(option);
			mLocClient.start();
		} else {
			mLocClient.requestLocation();
		}
		Log.i(tag, "发送间隔:" + interval + "分钟");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}

	private void reportLocation(final BDLocation location) {
		final String phone = AppSettings.getPhone(this);
		// Without a stored phone number nothing is sent, and lastGeoPoint is left unchanged.
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		// Updated before the post, so it holds the newest fix even if sending fails.
		FriendLocationApp.lastGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String re = HttpString.doPost(AppSettings.getReportLocUrl(),
							GpsLocData.fromLocation(phone, location).toJson());
					// Any reply containing "succ" counts as success.
					if (re.contains("succ")) {
						FriendLocationApp.lastSendTime = new Date();
					} else {
						AppSettings.saveCURERROR(LocationReportService.this, "发送位置失败:" + re);
					}
				} catch (Exception e) {
					AppSettings.saveCURERROR(LocationReportService.this, "发送位置出错:" + e.getMessage());
				}
			}
		}).start();
	}
}
