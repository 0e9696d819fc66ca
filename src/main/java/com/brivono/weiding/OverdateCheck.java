/*
 * Checks whether the user's paid service has expired by posting the stored phone number to a
 * server and reacting to the reply. The constructor reads the phone from AppSettings and calls
 * getOverDate, which parses the reply into an OverdateModel and sends message 200. It sends 201
 * instead on an empty reply or any exception. On 200 the expiry flag is copied into
 * FriendLocationApp.serverOverdate and OverdateFlag.serviceOverDate; an expired account opens
 * ServerOverdateWindow and finishes the current activity. On 201 a dialog offers the wireless
 * settings.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ModelDefine.OverdateFlag;
import com.ModelDefine.OverdateModel;
import com.http.HttpPostDo;

public class OverdateCheck {

	public String errorSTR;
	private String tag = "OverdateCheck";
	private Context context;
	private OverdateModel odmodel;
	public String overdatestr;
	private String phone;
	private Activity curActivity;
	public Boolean areadyOver = true;
	public boolean isFirstckeck = true;
	public OverdateCheck(Context con, Activity activity) {
		Log.i(tag, "OverdateCheck");
		this.context = con;
		this.curActivity = activity;
		this.phone = AppSettings.getPhone(con);
		this.getOverDate();
	}
	
	/**
	 * Reads the flag written by the handler below. When it is set, this shows a toast, finishes
	 * the given activity if closeactivity is true, and returns true; otherwise it returns false
	 * with no side effects.
	 */
	public static boolean OverdatgeCheckOnly(Activity context,boolean closeactivity) {
		boolean re = false;
		if(FriendLocationApp.serverOverdate) {
			re = true;
			Toast.makeText(context, "您的服务已过期，请续费以获得此功能,现在为您提借演示功能", Toast.LENGTH_LONG).show();
			if(closeactivity) {
				context.finish();
			}
		}
		return re;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				Log.i(tag, "handleMessage:200");				
				areadyOver = odmodel.isOverdate;
				FriendLocationApp.serverOverdate = OverdateFlag.serviceOverDate = areadyOver;
				Log.i(tag, "com.ModelDefine.OverdateFlag.serviceOverDate :" + String.valueOf(OverdateFlag.serviceOverDate));				
				if (odmodel.isOverdate) {
					Log.i(tag, " serverOverdate true");																
					context.startActivity(new Intent(context, ServerOverdateWindow.class));
					curActivity.finish();			
				} else {
					Log.i(tag, "handleMessage:201");
					// remainder is split as days|hours. For "1|5", rms is ["1","5"], and 1 < 2
					// shows the renewal toast. A value without "|" makes rms[1] throw, and a
					// non-numeric day count makes parseInt throw.
					String[] rms = odmodel.remainder.split("\\|");
					// to show info
					Log.i(tag, "到期天,小时" +rms[0] + "天" + rms[1] + "小时");
					if (Integer.parseInt(rms[0]) < 2) {
						Toast.makeText(context,
								"您的帐号将在48小时之内到期，请及时续费，详情请访问d.provider.example网站",
								Toast.LENGTH_LONG).show();
					}
				}
			}

			if (msg.what == 201) {
				Log.i(tag, "201");
				userDialog ud = new userDialog(context);
				ud.showMsgBox("网络不可用", "您好，网络不可用，现在打开网络设置?",
						closeav,cancelSetnet);
				errorSTR = "获取服务到期时间出错了";				
			}
		}
	};
	/**
	 * Opens the system wireless settings, using the settings action on SDK versions above 10 and
	 * an explicit component of the settings app otherwise.
	 */
	DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			Intent intent;

			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName component = new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(component);
				intent.setAction("android.intent.action.VIEW");
			}
			// 跳转打开系统级/设置
			context.startActivity(intent);
		}
	};
	
	DialogInterface.OnClickListener cancelSetnet = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {			
			try {
				// Any exception, including a null static reference, is ignored, so cancelling only
				// closes that activity when it exists.
				ViewLocationMap.viewlocationThis.finish();
			}catch(Exception e){}		
		}
	};

	public void getOverDate() {

		Log.i(tag, "getOverDate......");
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "http://t2.provider.example/UserCenter/ClientDoWith/serviceOverDateOnly.aspx?mtel="+ phone;
					overdatestr = HttpPostDo.posturl(url);
					Log.i(tag, "overdatestr:" + phone +","+ overdatestr);
					if (overdatestr != null && !overdatestr.equals("")) {
						odmodel = OverdateModel.from(overdatestr);
						Log.i(tag,
								"odmodel.isovardate:"
										+ odmodel.isOverdate);
						handler.sendMessage(Message.obtain(handler, 200));
					} else {
						handler.sendMessage(Message.obtain(handler, 201));						
					}
				} catch (Exception e) {
					Log.e(tag, e.getMessage() == null ? " get overdate err"
							: e.getMessage());
					handler.sendMessage(Message.obtain(handler, 201));					
				}
			}
		});
		// run() executes the Runnable on the calling thread instead of starting a new one. As a
		// result, the HTTP request blocks the constructor's caller, while the posted messages are
		// handled later by the Handler's looper.
		t.run();
	}

}
