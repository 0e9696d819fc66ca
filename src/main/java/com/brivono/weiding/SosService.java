/*
 * Runs the SOS feature as an Android service by handing each lifecycle call to a SosServicePM that
 * it builds in onCreate. The system calls onCreate before onBind or onStartCommand, so the manager
 * exists before those forwarders use it.
 */
package com.brivono.weiding;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import org.apache.log4j.Logger;

public class SosService extends Service {
	@SuppressWarnings("deprecation")
	private static final Logger logger = Logger.getLogger(SosService.class.getSimpleName());
	
	public static final String ACTION_SOS_SERVER="com.brivono.friends.sos_server";
	public static final String ACTION_SOS_SMS_1="com.brivono.friends.sos_sms1";
	public static final String ACTION_SOS_SMS_2="com.brivono.friends.sos_sms2";
	private SosServicePM mServicePM = null;
	/**
	 * Created along with the service instance, so it is bound to the thread that constructs the
	 * service; getHandler returns this same instance to callers.
	 */
	private Handler mHandler=new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return mServicePM.onBind(intent);
	}

	public Handler getHandler(){
		return mHandler;
	}
	
	public void onCreate(){
		super.onCreate();
		mServicePM=new SosServicePM(this);
		mServicePM.onCreate();
	}
	
	public void onDestroy(){
		super.onDestroy();
		mServicePM.onDestroy();
	}
	
	public int onStartCommand(Intent intent,int flags,int startId){
		return mServicePM.onStartCommand(intent, flags, startId);
	}
}
