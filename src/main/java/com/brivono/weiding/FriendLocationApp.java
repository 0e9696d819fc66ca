/*
 * Sets up process-wide state when the app starts. On class load it configures log4j to write to a
 * file on the SD card. onCreate then chains an uncaught-exception handler that logs to that file,
 * resets the daily counter kept in AppSettings, schedules a repeating wakeup broadcast to
 * StartServiceReceiver, starts the Baidu map manager, and loads the stored user into static fields
 * that other classes read. mInstance is set before the map manager starts because the listener
 * callbacks and the failure toast reach the context through getInstance(). With no stored phone
 * the activation screen opens and the rest of onCreate is skipped.
 */
package com.brivono.weiding;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ModelDefine.CouponsModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FriendLocationApp extends Application {

	/**
	 * Called from the static block below, so logging is configured before the LOGGER field further
	 * down is created and before any instance exists; everything logs at DEBUG except org.apache
	 * loggers, which log only ERROR.
	 */
	static // 初始化 log4j 配置
	void initLogger() {
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName("/sdcard/weiding.log");
		logConfigurator.setFilePattern("%d %C{1} - %m%n");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.configure();
	}

	// 类加载时先配置日志
	static {
		initLogger();
	}

	private String tag = "FriendLocationApp";
	// 震动器
	public Vibrator mVibrator01;

	public static Date lastSendTime;
	public static GeoPoint lastGeoPoint;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because this is started from an Application context, not
	 * from an Activity.
	 */
	private void startActiveActivity(Context context) {
		// 打开 choice act
		Intent intent = new Intent();
		intent.setClass(context, ActiveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Vibrates for one second on every notification, ignoring the location and distance passed in.
	 */
	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(1000);
		}
	}

	public NotifyLister mNotifyer = null;
	// 常量
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Starts true and is set to false only by MyGeneralListener when the permission callback
	 * reports 300; nothing here sets it back.
	 */
	public boolean m_bKeyRight = true;
	BMapManager mBMapManager = null;

	// 记录服务器错误次数
	public static int NetErrorMsgNum = 1;
	// 记录已经登录用户的参数。该数据只与配置文件绑定。这里是为了避免过多的读取文件
	public static String CurUserName = "";
	/**
	 * Stays 0 when no user is stored or the stored UID cannot be parsed.
	 */
	public static int CurUserID = 0;
	public static String CurUserPw = "";

	public static boolean serverOverdate = false;
	
	/**
	 * Assigned in onCreate; getInstance() returns null before that.
	 */
	private static FriendLocationApp mInstance = null;

	@Override
	/**
	 * 程序服务，程序启动时运行
	 */ 
	public void onCreate() {

		// 设置未捕获异常的handler.
		// 此handler负责将捕获的异常写入文件.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			// Uncaught exceptions are written to the log file, then passed on to the earlier default
			// handler (the platform's, which ends the app).
			Logger logger = Logger.getLogger("UncaughtExceptionHandler");

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// 把异常log到 log4j本地文件中
				logger.debug("UncaughtExceptionHandler_Exception", ex);
				// With no earlier handler the exception is only logged and nothing else handles
				// it.
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});

		//设置抢红包的提示次数
		 AppSettings.saveUserYaoYiYaoPromitNum(getApplicationContext(),3);
		 //换了一天，清空已经抽取的红包数
		
		 //得到config中的数量
		 String[] userareadyyyynum = AppSettings.getUserYaoYiYaoAreadyNum(getApplicationContext()).split("\\|");
		 
		 // The stored value has the form "date|count"; when its date part is not today the value
		 // is reset to "<today>|0". An empty stored string splits to [""], which never equals
		 // today's date, so it is reset as well.
		 SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");  
	     String curdate=sDateFormat.format(new java.util.Date());  
		 if(userareadyyyynum.length==0||(!userareadyyyynum[0].equals(curdate))){		 
			 AppSettings.saveUserYaoYiYaoAreadyNum(getApplicationContext(),curdate+"|0");
		}
		 		
		 System.setProperty("http.keepAlive", "false");//关闭 http 协议连接的 keep alive
		//定时向服务器提交位置信息。			
		Log.i(TAG, "reg Alarm");
		// Request code 0 and flags 0 make getBroadcast return the matching existing PendingIntent
		// on later launches, and setRepeating replaces the alarm for an equal PendingIntent, so
		// restarts do not stack alarms.
		Intent intent = new Intent(
				FriendLocationApp.this, StartServiceReceiver.class);
		intent.setAction(
				"LocationReportService_repeating");
		PendingIntent sender = PendingIntent.getBroadcast(
				FriendLocationApp.this, 0, intent, 0);
		// The first broadcast fires at once and then every 50 s of elapsed time since boot, so
		// changing the wall clock does not shift it; WAKEUP wakes the device.
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(
				AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				50 * 1000, // 50秒向服务器提交一次位置信息。
				sender);

			Log.i(TAG, "reg Alarm");
			 Log.i(TAG, "当前用户："+FriendLocationApp.CurUserName);

		super.onCreate();
		
		// Must come before initEngineManager, which reads getInstance() for its toast and
		// listener.
		mInstance = this;
		initEngineManager(this);
		Log.d(TAG, "... Application onCreate... pid=" + android.os.Process.myPid());
		try {
			// 设置 用户名信息
			CurUserName = AppSettings.getPhone(FriendLocationApp.this);
			// The early return also skips loading locInterVal, which keeps its default of 5.
			if (TextUtils.isEmpty(CurUserName)) {// 没有用户名时跳转到激活界面
				Log.i(tag, "CurUserName isEmpty");
				// 跳到choice act

				startActiveActivity(FriendLocationApp.this);
				return;

			}

			 
			// 设置 userID
			String uid = AppSettings.getUID(FriendLocationApp.this);
			// An empty or non-numeric UID throws NumberFormatException, which is caught below,
			// leaving CurUserID unchanged and the password unloaded.
			FriendLocationApp.CurUserID = Integer.parseInt(uid);
			// 设置 userpwd
			String pwd = AppSettings.getPWD(FriendLocationApp.this);
			FriendLocationApp.CurUserPw = pwd;
		} catch (Exception e) {

			Log.e(tag, "设置CurUserName|CurUserID|CurUserPw时出错了" + (e.getMessage() == null ? " null "
					: e.getMessage()));

		}
		// 设置 locationinterval，验证是否设置成功了
		try {

			// On any read failure, 5 is both used and written back so later reads succeed.
			locInterVal = AppSettings.getLocationInterval(FriendLocationApp.this);
		} catch (Exception e) {
			 
			AppSettings.saveLocationInterval(FriendLocationApp.this,5);
			locInterVal = 5;
		}

	}

	public static int locInterVal = 5;
	/**
	 * 常用事件监听，用来处理通常的网络错误，授权验证错误等
	 */
	static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Both callbacks toast through getInstance(), so they rely on onCreate having set
		 * mInstance; codes other than 2 and 3 are ignored.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {

				LOGGER.debug("\n网络连接出错\n");

				Toast.makeText(FriendLocationApp.getInstance().getApplicationContext(),
						"您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(FriendLocationApp.getInstance().getApplicationContext(),
						"输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(
						FriendLocationApp.getInstance().getApplicationContext(),
						"请在 FriendLocationApp.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				FriendLocationApp.getInstance().m_bKeyRight = false;
			}
		}
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	public void initEngineManager(Context context) {
		// An existing manager is reused, but init is still called on every call.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A failed init only shows a toast; startup goes on.
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(
					FriendLocationApp.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static FriendLocationApp getInstance() {
		return mInstance;
	}

	public static String TAG = "LocationForService";

	/**
	 * Created after the static block in textual order, so log4j is already configured when this
	 * logger is obtained.
	 */
	private final static Logger LOGGER = Logger.getLogger(TAG);

	/**
	 * Process-wide coupon list shared through this static field; it starts empty.
	 */
	public static ArrayList<CouponsModel> lCoupons=new ArrayList<CouponsModel>();
}
