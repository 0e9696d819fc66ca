/*
 * Handles the three SOS actions for SosService as a ServicePiece. The server action starts
 * location listening, then after 60 s stops it and reports the newest fix. That report posts the
 * fix to the SOS URL, starts the two SMS actions with a coordinate text, and posts again to fetch
 * a text address, which is then also sent by SMS. The sms1 action texts urgency contact 1 and
 * attaches a sent-callback that fires the sms2 action, which texts contact 2. The shared state is
 * mText, the current message, and mLastLoc, the newest fix.
 */
package com.brivono.weiding;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.http.HttpString;
import com.brivono.weiding.beans.GpsLoc;

import gn.android.ServicePiece;

import org.apache.log4j.Logger;

class SOSPiece implements ServicePiece {
	private static final Logger logger = Logger.getLogger("SOSPiece");
	private SosService mService = null;
	
    @Override
    public void setService(Service service) {
        mService = (SosService)service;
    }
    
    @Override
	public boolean isTarget(Intent intent) {
        // A null intent is never a target; only the three SOS action strings match.
        return (intent != null
        		&& ("com.brivono.friends.sos_sms1".equals(intent.getAction())
        				|| "com.brivono.friends.sos_server".equals(intent.getAction())
        				|| "com.brivono.friends.sos_sms2".equals(intent.getAction())));		
	}
    
    public void onCreate() {
    }

    public void onDestroy() {
	}
    
    /**
     * Dispatches on the action string and returns START_STICKY for every action.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        logger.debug("Action:" + action);
        if ("com.brivono.friends.sos_server".equals(action)) {
			onSosServer(intent);
		} else if ("com.brivono.friends.sos_sms1".equals(action)) {
			onSosSms1(intent);
		} else if ("com.brivono.friends.sos_sms2".equals(action)) {
			onSosSms2(intent);
		}
        return Service.START_STICKY;
    }
    
    void onSosSms2(Intent intent) {
    	String text = intent.getStringExtra("text");
    	if (TextUtils.isEmpty(text)) {
    		// Default message used when the intent carries no text or an empty one.
    		text = "我有危险，Please Help！";
    	}
    	logger.debug("onSosSms2" + text);
    	mText = text;
    	sendSOS2();
	}

	/**
	 * Message for the SMS sends; each sms1 or sms2 intent overwrites it before sending, and
	 * getSendNextPendingIntent copies it when it is built.
	 */
	private String mText = "";
    void onSosSms1(Intent intent) {
    	String text = intent.getStringExtra("text");
    	if (TextUtils.isEmpty(text)) {
    		text = "我有危险，Please Help！";
    	}
    	logger.debug("onSosSms1" + text);
    	mText = text;
    	sendSOS1();
	}

	void onSosServer(Intent intent) {
		logger.debug("onSosServer");
		Toast.makeText(mService, "正在发送SOS信息到服务器", Toast.LENGTH_LONG).show();
		startSendSOSToServer();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private Runnable mSendNextSms = new Runnable() {
		public void run() {
			logger.debug("Runnable: mSendNextSms");
			sendSOS2();
		}
		
	};

	/**
	 * Posted to the service handler by startSendSOSToServer and runs once after the delay.
	 */
	private Runnable mSendSOSToSever = new Runnable() {
		public void run() {
			logger.debug("Msg: MSG_SEND_SOS_TO_SERVER");
			sendSOSToServer();
		}
	};

	void startSendSOSToServer() {
		logger.debug("startSendSOSToServer");
		enableGetter();
		// A 60 000 ms window in which the location listener keeps updating mLastLoc before the
		// report is sent.
		mService.getHandler().postDelayed(mSendSOSToSever, 60 * 1000);
	}

	void sendSOSToServer() {
		// Removes the listener registered in enableGetter before reporting, so mLastLoc stays
		// fixed while it is read.
		disableGetter();
		reportLocation();
	}
	
	void reportLocation() {
		// With no fix from either provider, nothing is uploaded or texted.
		if (mLastLoc == null) {
			logger.debug("没有获取到位置，无法发送SOS");
			return;
		}
		sendLocToServer(mLastLoc);
		sendSosSmss(mLastLoc);
	}

	void sendSosSmss(Location loc){
		String phone = AppSettings.getPhone(mService);
		// With no stored phone or no fix, no SMS is sent and no address request is made.
		if(TextUtils.isEmpty(phone) || loc == null) return;
		 try {
			 // %f prints six decimals, so lat 31.23 and lng 121.47 give "(31.230000, 121.470000)",
			 // and the message format wraps that in one more pair of brackets.
			 String lat_lng = String.format("(%f, %f)",  loc.getLatitude(), loc.getLongitude());
			 String text = String.format("你的朋友%s紧急呼救，经纬度(%s)，请关注!", phone, lat_lng);
			 Intent intent1 = new Intent("com.brivono.friends.sos_sms1");
			 intent1.putExtra("text", text);
			 mService.startService(intent1);
			 
			 
			 Intent intent2 = new Intent("com.brivono.friends.sos_sms2");
			 intent2.putExtra("text", text);
			 mService.startService(intent2);
		 } catch (Exception ex) {
			 ex.printStackTrace();
			 logger.error("err:发送latlng ", ex);
		 }
			
		 // The JSON is built on the calling thread; the POST runs on a new thread so the network
		 // call stays off the caller.
		 final String post_data = GpsLoc.fromLocation(phone, loc).toJson();
		 new Thread(new Runnable() {
			public void run() {
				try {
					 String result = HttpString.doPost(AppSettings.getSOSCNLOC(),
							 post_data);
					 logger.debug("result: " + result);
					 // Any non-empty reply is treated as a text address and sent to both contacts
					 // through the sms1 and sms2 actions; an empty reply only logs a failure.
					 if (!"".equals(result)) {
						 logger.debug("获取到:" + result);
						 String phone = AppSettings.getPhone(mService);
						 try {
							Intent intent_cnloc = new Intent("com.brivono.friends.sos_sms1");
							intent_cnloc.putExtra("text", phone + "位置：" + result);
							mService.startService(intent_cnloc);
							
							Intent intent_cnloc2 = new Intent("com.brivono.friends.sos_sms2");
							intent_cnloc2.putExtra("text", phone + "位置：" + result);
							mService.startService(intent_cnloc2);
						 } catch (Exception ex) {
							ex.printStackTrace();
							logger.error("err:发送cnloc ", ex);
						 }
						 return;
					 }
					 logger.debug("result 为空,没有获取到 ");
				 } catch (Exception ex) {
					 ex.printStackTrace();
					 Log.i("就是", "发送中文出错"+ex.getMessage());
					 logger.error("err:获取文字地址发生错误 ", ex);
				 }
				 logger.debug("发送短信息失败！");
				 
			}
		}).start();
	}
	
	private Handler handlerCNLOC;
	private String resultCNLOC="";
	/***
	 * 向服务器上传SOS坐标
	 * @param loc
	 */
	private void sendLocToServer(Location loc) {
		
		String phone =AppSettings.getPhone(mService);
		// No stored phone means the app is not activated, so no upload is made.
		if(TextUtils.isEmpty(phone))
		{
			logger.debug("程序未激活，无法上传位置!");
			return;
		}
		
		final String post_data = GpsLoc.fromLocation(phone, loc).toJson();
		logger.debug("POST:" + post_data);
		new Thread() {
			public void run() {
				 try {
					 String result = HttpString.doPost(AppSettings.getSOSUrl(),
							 post_data);
					 logger.debug("result: " + result);
					 // Only the exact reply "addSOSsuccessfully" counts as success; any other
					 // reply or an exception logs a failed upload.
					 if ("addSOSsuccessfully".equals(result)) {
						 logger.debug("sos上传成功");
						 return;
					 }
				
				 } catch (Exception ex) {
					 ex.printStackTrace();
					 logger.error("sendLocToServer_sos_err: ", ex);
				 }
				 logger.debug("sos上传失败");
			}
		}.start();
	}
	
	
	/**
	 * 发送sos1短信息
	 */
	void sendSOS1(){
		String tel1 = AppSettings.getUrgencyTel1(mService);
		if (!TextUtils.isEmpty(tel1)) {
			// The sent-callback from getSendNextPendingIntent starts the sms2 action after this
			// send, which chains on to contact 2.
			sendMessage(tel1, mText, getSendNextPendingIntent());
		}
	}
	
	/***
	 * 发送sos2短信息
	 */
	void sendSOS2(){
		String tel2 = AppSettings.getUrgencyTel2(mService);
		if (!TextUtils.isEmpty(tel2)) {
			// Passes no callback, so the chain ends at contact 2.
			sendMessage(tel2, mText, null);
		}
		
	}
	
	/**
	 * 短信息发送
	 * @param phone　目标手机号码
	 * @param text   发送文本内容
	 * @param send_pi 发送信息回调
	 */
	void sendMessage(String phone,String text,PendingIntent send_pi){
		logger.debug("发送短信开始!");
		// An empty text sends nothing. A send exception is caught and logged, and the success log
		// only means SmsManager accepted the message.
		if(!TextUtils.isEmpty(text)){
			try{
				SmsManager sm = SmsManager.getDefault();
				sm.sendTextMessage(phone, null, text, send_pi, null);
				logger.debug(String.format("短信发送成功: %s, Text: %s", phone, text));
			}catch(Exception e){
				e.printStackTrace();
				logger.debug("发送短信失败!");
			}
			
		}
	}

	PendingIntent getSendNextPendingIntent(){
		Intent intent = new Intent("com.brivono.friends.sos_sms2");
		intent.putExtra("text", mText);
		// The callback intent carries mText as it is now, so a later change to mText does not
		// alter this callback.
		PendingIntent pi = PendingIntent.getService(mService, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		return pi;
	}

	private LocationManager mLocManager;
	private Location mLastLoc;
	/**
	 * Only stores the latest fix; the status and provider callbacks do nothing.
	 */
	private LocationListener mLocListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			mLastLoc = location;
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * 开始取位置：先用最近一次的位置，再等新的定位
	 */
    void enableGetter() {
		mLocManager = (LocationManager) mService.getSystemService(Context.LOCATION_SERVICE);
		// Seeds mLastLoc with the newer of the GPS and network last-known fixes by time, then asks
		// both for updates every 1000 ms with no minimum distance.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location last = mLocManager.getLastKnownLocation(provider);
				if (last != null && (mLastLoc == null || last.getTime() > mLastLoc.getTime())) {
					mLastLoc = last;
				}
				mLocManager.requestLocationUpdates(provider, 1000, 0, mLocListener);
			} catch (Exception ex) {
				logger.error("err:定位 " + provider, ex);
			}
		}
	}
	
	void disableGetter() {
		// Guards against disableGetter running before enableGetter ever created the manager.
		if (mLocManager != null) {
			mLocManager.removeUpdates(mLocListener);
		}
	}
}
