/*
 * Holds two helpers. A static check-and-start launches the location reporting service. An instance
 * method downloads the merchant coupon list into FriendLocationApp.lCoupons at most once per
 * calendar day. The coupon fetch runs on a worker thread and reports through handlerForlCoupons
 * with codes 500, 504, 507 or 509. The handler dismisses the progress dialog and shows an error
 * dialog for every code except 500. The Activity passed to the constructor is the context for both
 * dialogs.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ModelDefine.CouponsModel;
import com.http.HttpString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Utility {
	Context context=null;
	userProgressDialog pdialog;
	public Utility(Activity parentActivity){
		this.context=parentActivity;
		
	}
	/**
	 * 启动定位后台服务
	 */
	public static void startService(String serviceAppName,String serviceName,Context con){
		// Running services are matched by class name against serviceAppName, so the caller must
		// pass a fully qualified class name. The Intent always targets LocationReportService, and
		// any failure to start is swallowed.
		boolean isrunning=isServiceRunning(con,serviceAppName);
		if(!isrunning){
			try {
				Intent i =new Intent(con,LocationReportService.class);
				con.startService(i);
			 } catch (Exception ex) {
			 
			 }
		}
	}
	
	/**
	 * 判断服务是否在运行
	 */
	private static boolean isServiceRunning(Context context, String className) { 
		boolean isRunning = false; 
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		// Integer.MAX_VALUE requests every running service. The loop stops at the first matching
		// class name, and an empty list returns false without logging.
		List<ActivityManager.RunningServiceInfo> serviceList =activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size()>0) {
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
		} else {
			return false;
		}
		Log.i("Checkcompleted!", "service is running?=="+isRunning);
		return isRunning;
	}
	/**
	 * 获取商家可用优惠券数据
	 */
	public void getCouponsList(){
		boolean isNeed=true;
		// The fetch date is kept only on the first element. Comparing yyyy-MM-dd strings means
		// data fetched earlier the same day is reused, while data from a previous day triggers a
		// new request.
		if (FriendLocationApp.lCoupons.size()>0){
			Date datadate=FriendLocationApp.lCoupons.get(0).dataDate;
			Date curdate=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			if (sdf.format(datadate).equals(sdf.format(curdate))) isNeed=false;
		}
		if (!isNeed) return;
		Thread t=new Thread (new Runnable(){
			@Override
			public void run() {
				String result="";
				try {
					String url="http://t2.locsvc.example/usercenter/clientdowith/getpoucons.aspx";
					String jsonCondition=getCouponsCondition();
					result=HttpString.doPost(url,jsonCondition);
					if (!result.equals("")){
						if (result.equals("No_promit")){
							handlerForlCoupons.sendMessage(Message.obtain(handlerForlCoupons, 507));
						}else if (result.equals("No_data")){
							handlerForlCoupons.sendMessage(Message.obtain(handlerForlCoupons, 509));
						}else {
							// The fetch time is stamped on the first parsed coupon. If parsing
							// yields an empty list, get(0) throws and the catch reports 504.
							FriendLocationApp.lCoupons= CouponsModel.from(result);
							FriendLocationApp.lCoupons.get(0).dataDate=new Date();
							handlerForlCoupons.sendMessage(Message.obtain(handlerForlCoupons, 500));
						}
					}else{
						handlerForlCoupons.sendMessage(Message.obtain(handlerForlCoupons, 509));
					}
				
				} catch (Exception e) {
					handlerForlCoupons.sendMessage(Message.obtain(handlerForlCoupons, 504));
				}
			}});
					
		// pdialog is assigned before the thread starts, so handleMessage, which dismisses it
		// unconditionally, always finds it set.
		pdialog=new userProgressDialog(context, "正在获取优惠券数据...");
		pdialog.show();
		t.start();		
	}
	Handler handlerForlCoupons = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdialog.dismiss();
			if (msg.what==500) Log.i("getpoucons", "获取优惠券成功");
			if (msg.what==504) {
				Log.i("getpoucons", "获取优惠券失败");
				userDialog d =new userDialog(context);
				d.showErrorDlg("失败", "获取商家可用优惠券数据失败[运行出错]", btnexitact);
			}
			if (msg.what==509){
				Log.i("getpoucons", "没有优惠券数据");
				userDialog d =new userDialog(context);
				d.showErrorDlg("失败", "获取商家可用优惠券数据失败[没有数据]", btnexitact);
			}
			if (msg.what==507){
				Log.i("getpoucons", "没有优惠券权限");
				userDialog d =new userDialog(context);
				d.showErrorDlg("失败", "获取商家可用优惠券数据失败[没有权限]", btnexitact);
			}
		}
			};
			private DialogInterface.OnClickListener btnexitact =new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
				
			};
	/**
	 * The query is built from the current user id and password with a fixed typeid. If building
	 * fails, an empty body is returned and posted as-is.
	 */
	private String getCouponsCondition(){
		JSONObject data=new JSONObject();
		String re="";
		try{
			data.put("uid",FriendLocationApp.CurUserID);			
			data.put("pw", FriendLocationApp.CurUserPw);
			data.put("typeid", "0");
			re=data.toString();
		}catch (Exception ex){
			
		}
		return re;
	}		
}
