/*
 * Builds the settings screen: it binds the layout's buttons, fills them with status read from
 * local settings, the device and the server, and attaches a click action to each one. onCreate
 * runs loadView, which looks up the views and inflates the alert-type popup, and then init, which
 * needs those fields. Network work runs on plain threads: the service end date and the version
 * check each post a numeric code to the UI-thread handler, and that handler updates the views or
 * shows dialogs. The fields overdatestr, updateDownloadURL1 and the version fields are written by
 * those threads and read later by the handler.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.ModelDefine.versioninfo;
import com.baidu.mobstat.StatService;
import com.http.HttpPostDo;
import com.http.HttpString;
import com.brivono.weiding.lj.OrderListActivity;
import com.brivono.weiding.lj.VehicleMounted;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class System_config extends Activity {

	/*系统设置*/
	private Button btn_return;//返回按钮
	/**
	 * These two boxes sit in the popup layout, not the activity layout, so loadView finds them
	 * through contentView rather than through findViewById on the activity.
	 */
	private CheckBox cb_sound,cb_vibrate;//声音提醒,震动提醒
	private Button btn_contactus,btn_friendmg,btn_mymsg,btn_BuyVehicleEquement,btn_myorders,tv_myestate;//联系我们,我的好友，我的消息，车载设备,我的订单,我的房产
	
	private Button btn_update;//版本升级
	private Button btn_aboutus;//关于我们
	private Button btn_opennet;//网络设置按钮
	private Button btn_opengps;//gps按钮
	private Button btn_locstatus;//当前定位状态
	private Button btn_locinterval;//定位时间间隔
	private Button btn_sysmsg;//消息提醒方式
	private Button btn_share;//分享微定给朋友
	private Button btn_personalaccount;//个人帐号设置
	private Button btn_vehicleaccount;//车辆帐号设置
	private Button btn_license;//用户协议
	private Button btn_faq;//常见问题
	private Spinner sp_interval;//发送给服务器的时间频率
	private Button tv_overdate,btn_nowactive,btn_pay;// 服务到期按钮,当前激活信息,续时按钮
	
	/*消息显示*/
	private PopupWindow m_popupWindow;//消息显示窗口
	/**
	 * Inflated once in loadView; setListener wraps this same view in m_popupWindow, so the
	 * checkboxes keep their state between openings.
	 */
	private View contentView;//消息显示布局

	
	private String tag="System_config";//活动标签
	/**
	 * Written by the end-date thread and read by the handler (codes 200 and 201) and by the
	 * tv_overdate tap. It starts empty, so a tap before any reply has arrived does nothing.
	 */
	private String overdatestr="";//服务到期日期
    /**
     * Set in init before the end-date thread starts, and sent as the query value of that request.
     */
    private String phone;//激活的手机号码
    
    /**
     * Must run after setContentView and before init and setListener, because both of those
     * dereference every field assigned here.
     */
    private void loadView()
    {
    	btn_nowactive=(Button)findViewById(R.id.btn_nowactive);
    	tv_overdate=(Button)findViewById(R.id.tv_overdate);
    	btn_pay=(Button)findViewById(R.id.btn_pay);
		btn_opennet=(Button)findViewById(R.id.btn_opennet);
		btn_opengps=(Button)findViewById(R.id.btn_opengps);
		btn_locstatus=(Button)findViewById(R.id.btn_locstatus);
		btn_locinterval=(Button)findViewById(R.id.btn_locinterval);
		sp_interval=(Spinner)findViewById(R.id.sp_interval);
		btn_sysmsg=(Button)findViewById(R.id.btn_sysmsg);
		btn_personalaccount=(Button)findViewById(R.id.btn_personalaccount);
		btn_vehicleaccount=(Button)findViewById(R.id.btn_vehicleaccount);
		btn_update=(Button)findViewById(R.id.btn_update);
		btn_aboutus=(Button)findViewById(R.id.btn_aboutus);
		btn_license=(Button)findViewById(R.id.btn_license);
		btn_return=(Button)findViewById(R.id.btn_return);
		btn_faq=(Button)findViewById(R.id.btn_faq);
		btn_return =(Button)findViewById(R.id.btn_return);
		
		// The popup layout is inflated without a parent, so its views exist before any PopupWindow
		// is created in setListener.
		contentView=getLayoutInflater().inflate(R.layout.poput_set_msg_showtype, null,true);
		cb_sound=(CheckBox)contentView.findViewById(R.id.cb_sound);
		cb_vibrate=(CheckBox)contentView.findViewById(R.id.cb_vibrate);

		btn_contactus=(Button)findViewById(R.id.btn_contactus);
		btn_friendmg=(Button)findViewById(R.id.btn_friendmg);
		btn_mymsg=(Button)findViewById(R.id.btn_mymsg);
		btn_BuyVehicleEquement=(Button)findViewById(R.id.btn_BuyVehicleEquement);
		btn_myorders=(Button)findViewById(R.id.btn_myorders);
		tv_myestate=(Button) findViewById(R.id.tv_myestate);
		btn_share=(Button) findViewById(R.id.btn_share);
    }
    /**
     * Restores the saved state into the views and wires every click action. It also starts the
     * end-date request and saves the share image.
     */
    private void init()
    {
		//返回按钮
	    btn_return.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View v) {
				finish();
			}
	    		
	    });

	    //激活服务
	    try
	    {
	    	 Log.d(tag,"check active start....");
		    // Read here, before the thread below starts, so the request URL contains the stored
		    // number.
		    phone=AppSettings.getPhone(this);
		    Log.d(tag,"check active get phone ....");
		    if ((TextUtils.isEmpty(phone)))
		    {
		    	Log.d(tag,"check active no phone ....");
		    	btn_nowactive.setText("软件激活");
		    }
		    else
		    {
		    	// A stored phone means the app was activated before, so the label offers
		    	// re-activation along with the current user name.
		    	btn_nowactive.setText("重新激活"+FriendLocationApp.CurUserName);
		    }
	    }
	    catch(Exception ex)
	    {
	    	new userDialog(System_config.this).showErrorDlg("检查激活失败"," "+ex.getMessage(), null);
	    }
	    
	    btn_nowactive.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,ActiveActivity.class));
			}
	    	
	    });
		 //服务到期时间
	    Thread t=new Thread(new Runnable()
		{

			@Override
			public void run() {
				try
				{
					String url="http://t2.service.example/usercenter/clientdowith/serviceOverDate.aspx?mtel="+phone;
					overdatestr=HttpPostDo.posturl(url);
					// Only replies of 19 to 49 characters count as valid. For example, a
					// 30-character reply sends 200 and the first 19 characters are shown, while
					// null or an 18-character reply sends 201. Views are only changed through the
					// handler, which runs on the UI thread.
					if(overdatestr!=null&&overdatestr.length()>=19&&overdatestr.length()<50)
					{
						handler.sendMessage(Message.obtain(handler, 200));
					}
					else
					{
						handler.sendMessage(Message.obtain(handler, 201));
					}
				}
				catch(Exception ex)
				{
					handler.sendMessage(Message.obtain(handler, 201));
				}
			}
			
		});
		t.start();
		//显示服务到期时间
		tv_overdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Shows the part of the reply after its first 20 characters, minus the final
				// character. For a 30-character reply, substring(20, 29) yields the 9 characters
				// at indices 20 to 28.
				if(overdatestr!=null&&overdatestr.length()>20)
				{
					String msg=overdatestr.substring(20, overdatestr.length()-1);
					Toast.makeText(System_config.this, msg, Toast.LENGTH_LONG).show();
				}					
			}
		});
		//支付界面
		
		btn_pay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			
				startActivity(new Intent(getApplicationContext(),PAY.class));
				// Closes this screen after opening payment, so going back from PAY skips the
				// settings page.
				finish();
			}
		});
		
		//网络连接
		try
		{
			// Only the listed codes change the label. Any other return value keeps the text from
			// the layout.
			int ctype=locUtility.getAPNType(this);
			switch(ctype)
			{
				case locUtility.WIFI:
					btn_opennet.setText("WIFI网络已打开");
					break;
				case locUtility.CMNET:
					btn_opennet.setText("CMNET/CTNET网络已打开");
					break;
				case locUtility.CMWAP:
					btn_opennet.setText("CMWAP/CTWAP网络已打开");
					break;
				case -1:
					btn_opennet.setText("设置网络");
					break;
			}
		}
		catch(Exception ex)
		{
			btn_opennet.setText("网络连接检查出错");
		}
		btn_opennet.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				locUtility.setNetworkMethod(System_config.this,"网络设置");				
			}
			
		});
		//打开GPS设置
		try
		{
			// The GPS label reflects the state when the screen opens; it is not refreshed after
			// the user returns from the GPS settings.
			if(new locUtility().checkGPSStatus(this))
			{
				btn_opengps.setText("GPS已开启");
			}
			else
			{
				btn_opengps.setText("打开GPS");
			}
		}
		catch(Exception ex)
		{
			btn_opengps.setText("GSP检查出错了");
		}
		btn_opengps.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				new locUtility().openGPSSet(System_config.this);
			}		
		});
		// The service state is checked once, when the screen is built. If the service is already
		// running, the button only shows a status and gets no click action.
		if(!new locUtility().isServiceRunning(System_config.this, "com.brivono.weiding.LocationReportService"))
		{
			btn_locstatus.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
						try
						{
					        Intent intent = new Intent(System_config.this, LocationReportService.class);
					        startService(intent);
					        Toast.makeText(System_config.this, "启动定位服务成功", Toast.LENGTH_LONG).show();
					        btn_locstatus.setText("启动定位服务成功");
						}
						catch(Exception ex)
						{
							new userDialog(System_config.this).showErrorDlg("\n启动定位服务失败", ex.getMessage(),null);
							btn_locstatus.setText("定位服务启动失败");
						}
				}
				
			});		
		}
		else
		{
			btn_locstatus.setText("定位服务运行中...");
		}
		//定位时间间隔
		
		btn_locinterval.setText("定位频率:1次/"+String.valueOf(AppSettings.getLocationInterval(System_config.this))+"分钟");
		btn_locinterval.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				sp_interval.performClick();
			}		
		});
		// Restores the spinner position from the saved interval. For example, a saved 10 matches
		// spvalues[2], so index 2 is selected. A saved 0 skips the search, and a value missing
		// from spvalues, such as 15, leaves the default position.
		int sendInterval=AppSettings.getLocationInterval(System_config.this);
		if(AppSettings.getLocationInterval(this)!=0)
		{
			for(int i=0;i<spvalues.length;i++)
			{
				if(sendInterval==(Integer.parseInt(spvalues[i])))
				{
					sp_interval.setSelection(i);
					break;
				}
			}			
		}
		//触发事件
	    sp_interval.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Every spinner entry, with its minutes suffix removed, must parse as an integer.
				// The comparison with the saved value keeps the initial selection callback, which
				// carries the already saved value, from restarting the service.
				String sp_result=parent.getItemAtPosition(pos).toString();
				if(AppSettings.getLocationInterval(System_config.this)!=Integer.parseInt(sp_result.replace("分钟", "")))
				{
					try
					{
						int selinterval=Integer.parseInt(sp_result.replace("分钟",""));
						// The new value goes into the static field first. startService on a
						// service that is already running delivers another start command instead
						// of creating a second instance.
						LocationReportService.sendLocInterval=selinterval;
				        Intent intent = new Intent(System_config.this, LocationReportService.class);
				        startService(intent);
						AppSettings.saveLocationInterval(System_config.this,selinterval);
						btn_locinterval.setText("定位频率:"+sp_result+"一次");
						Toast.makeText(System_config.this, "发送位置数据间隔时间已更改为每"+sp_result+"一次", Toast.LENGTH_LONG).show();
					}
					catch(Exception ex)
					{
						Toast.makeText(System_config.this, "发送位置数据间隔时间更改失败", Toast.LENGTH_LONG).show();
					}
				}
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});

	    //个人帐号设置
	    btn_personalaccount.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View v) {
			    startActivity(new Intent(System_config.this,PersonalAccountSet.class));
			}
	    	
	    });
	    //车辆帐号设置
	    btn_vehicleaccount.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,UserVehicleAccountSet.class));
			}	    	
	    });
	    //消息提醒类型
	    int msgtype=AppSettings.getMessageAlertType(this);
	    switch(msgtype)
	    {
	    	case 0:
	    	{
	    		cb_sound.setChecked(false);
	    		cb_vibrate.setChecked(false);
	    		break;
	    	}
	    	case 1:
	    	{
	    		cb_sound.setChecked(true);
	    		cb_vibrate.setChecked(false);
	    		break;
	    	}
	    	case 2:
	    	{
	    		cb_sound.setChecked(false);
	    		cb_vibrate.setChecked(true);
	    		break;
	    	}
	    	case 3:
	    	{
	    		cb_sound.setChecked(true);
	    		cb_vibrate.setChecked(true);
	    		break;
	    	}
	    }
	    // Called only after the boxes have been restored, so the setChecked calls above run before
	    // any listener is attached and do not write the type back.
	    setListener();
	    
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// For example, versionName "1.2" with versionCode 5 gives " v1.2_5".
			curVersionInfo=" v"+info.versionName+"_"+info.versionCode;
			btn_update.setText("软件版本："+curVersionInfo);
		} catch (PackageManager.NameNotFoundException e1) {
			btn_update.setText("获取版本信息出错!");
		}
		
		//版本更新
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread t_getversion=new Thread(new Runnable(){
					@Override
					public void run() {
						    //获取版本信息
							try
							{
								String url="http://t2.service.example/usercenter/clientdowith/getversion.aspx";
								try
								{
		        					// Package name, code and name are refreshed into fields here,
		        					// because getPostData below reads them to build the request
		        					// body.
		        					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
		        					versioncode = info.versionCode;
		        					versionname = info.versionName;
		        					packageInfo = info.packageName;
		        					curVersionInfo=" v"+info.versionName+"_"+info.versionCode;
		        					handler.sendMessage(Message.obtain(handler, 106));
								} catch (PackageManager.NameNotFoundException e) {
									handler.sendMessage(Message.obtain(handler, 105));
									Log.i(tag, "升级 " + (e.getMessage() == null ? "null" : e.getMessage()));
								}
								//封装post数据为json格式
								String postdata=getPostData(packageInfo,versioncode,versionname);
								//获取版本数据
			    				String resultver=HttpString.doPost(url,postdata);
			    				// A null or empty reply sends 104. The fixed words newest, error
			    				// and fail map to 100, 101 and 102, and anything else is parsed as
			    				// version data.
			    				if(resultver!=null&&!resultver.equals(""))
			    				{
				    				Log.d(tag,resultver);
				    				try
				    				{
				    					if (resultver.equals("newest")) {
				    						handler.sendMessage(Message.obtain(handler, 100));
				    					} else if (resultver.equals("error")) {
				    						handler.sendMessage(Message.obtain(handler, 101));
				    					} else if (resultver.equals("fail")) {
				    						handler.sendMessage(Message.obtain(handler, 102));
				    					} else {
				    						versioninfo ver = versioninfo
				    								.from(resultver);
				    						// If versioninfo.from returns null, no message is
				    						// sent, so the user sees no response.
				    						if (ver != null) {
				    							updateDownloadURL1 = ver.download;
				    							// Both URL fields get the same download value; the
				    							// handler passes only updateDownloadURL1 on to
				    							// UpdateManager.
				    							updateDownloadURL2 = ver.download;
				    							handler.sendMessage(Message.obtain(handler, 103));
				    						}
				    					}
				    				}
				    				catch(Exception ex)
				    				{
				    					handler.sendMessage(Message.obtain(handler, 105));
										Log.i(tag, "升级 " + (ex.getMessage() == null ? "null" : ex.getMessage()));
				    				}
			    				}
			    				else
			    				{
			    					handler.sendMessage(Message.obtain(handler, 104));
				    			}
							}
				    		catch(Exception ex)
							{
				    			handler.sendMessage(Message.obtain(handler, 105));
								Log.i(tag, "升级 " + (ex.getMessage() == null ? "null" : ex.getMessage()));
							}
					}
				});	
				t_getversion.start();			
			}
		});
		//关于ＵＳ
		btn_aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,AboutUs.class));
			}
		});
	   	btn_faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,FAQ.class));
			}
		});
	   	btn_license.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,License.class));
			}
		});
	   	btn_contactus.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,ContactUs.class));
			}
		});
	   	btn_friendmg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,FriendsOption.class));
			}
		});
	   	btn_mymsg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,MessageShowWindow.class));
			}
		});
	   	
	   	btn_BuyVehicleEquement.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
			Intent item=new Intent();
			// VehicleMounted reads the "fragment" extra to decide what to show.
			item.putExtra("fragment", "VehicleMounted");
			item.setClass(System_config.this, VehicleMounted.class);
			startActivity(item);
		}
         });
	   	
	   	btn_myorders.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,OrderListActivity.class));
				
			}
		});
	   	
	   	tv_myestate.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				startActivity(new Intent(System_config.this,Estate.class));
			}
		});
	   	
		
		    // Runs on every creation of this screen so that the file behind imgUri exists before
		    // the share button can be tapped.
		    Drawable drawable = getResources().getDrawable(R.drawable.weiding);
		    savePictureToSdcard(drawable);
	        // Must match the path that savePictureToSdcard writes to, or the share carries a
	        // missing attachment.
	        Uri imgUri = Uri.parse("file:///sdcard/share/weiding.png");
	        btn_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The progress dialog closes by itself after two seconds through
					// showProgress's timer; the chooser does not dismiss it.
					showProgress();
					Intent mIntent = new Intent(Intent.ACTION_SEND);
					mIntent.setType("image/*");
					mIntent.putExtra(Intent.EXTRA_SUBJECT, "选择分享方式");
					mIntent.putExtra(Intent.EXTRA_TEXT,SHARE_TEXT+"\n"+DOWNLOAD_URL);
					mIntent.putExtra("sms_body", SHARE_TEXT+"\n"+DOWNLOAD_URL);
					mIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
					// Asks the system to start the chooser in a new task.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(Intent.createChooser(mIntent, "请选择分享方式"));
				}
			});
		    
		  
		  
    }
    /**
     * Built in init and rebuilt by the version thread, in the form " v" + versionName + "_" +
     * versionCode.
     */
    private String curVersionInfo=""; 
   
    //服务端需要的post数据
	private String getPostData(String packagename,int versioncode,String versionname)
	{
		// Returned unchanged when a JSONException occurs, so the version request is then posted
		// with an empty body.
		String s="";
		JSONObject jo;
		try
		{
		  jo=new JSONObject();
		  jo.put("packagename", packagename);
		  jo.put("versioncode", versioncode);
		  jo.put("versionname", versionname);
		  s=jo.toString();
		}
		catch(JSONException ex)
		{
			Log.e(tag,"getpostdata error");
		}
		return s;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_config);
        loadView();
		init();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.system_config, menu);
        return true;
    }
    
    private void setListener()
    {
    	// The popup is 240 by 130 pixels and focusable. The true flag lets it take input and close
    	// on the back key.
    	m_popupWindow=new PopupWindow(contentView,240,130,true);
    	// An empty background drawable lets outside touches close the popup, which
    	// setOutsideTouchable alone does not do on older platforms.
    	m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	m_popupWindow.setOutsideTouchable(true);
    	m_popupWindow.setAnimationStyle(R.style.PopupAnimation);
    	contentView.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
			}	
    	});
    	
    	btn_sysmsg.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				try
				{
					// Closing the popup first means a second tap reopens it under the button
					// instead of stacking a second one.
					if(m_popupWindow.isShowing())
						m_popupWindow.dismiss();
					int []location=new int[2];
					v.getLocationOnScreen(location);
					m_popupWindow.showAsDropDown(v);			
				}
				catch(Exception ex)
				{
					Toast.makeText(System_config.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}		
    	});
    	
    	cb_sound.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The new type is computed from both boxes. For example, checking sound while
				// vibration is already on stores 3, and unchecking it later stores 2.
				if(isChecked)
				{
					if(cb_vibrate.isChecked())
						AppSettings.setMessageAlertType(System_config.this,3);
					else
						AppSettings.setMessageAlertType(System_config.this,1);
				}
				else
				{
					if(cb_vibrate.isChecked())
						AppSettings.setMessageAlertType(System_config.this,2);
					else
						AppSettings.setMessageAlertType(System_config.this,0);
				}
			}	
    	});
    	
    	cb_vibrate.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					if(cb_sound.isChecked())
						AppSettings.setMessageAlertType(System_config.this, 3);
					else
						AppSettings.setMessageAlertType(System_config.this, 2);
				}
				else
				{
					if(cb_sound.isChecked())
						AppSettings.setMessageAlertType(System_config.this,1);
					else
						AppSettings.setMessageAlertType(System_config.this,0);
				}
			}	
    	});
    }


    private static final String SHARE_TEXT="微定－专业的人、车、物定位管理软件";
    private static final String DOWNLOAD_URL="http://www.download.example/"; 
    //可选的定位间隔(分钟)
    private String[] spvalues={"1","5","10","30","60","120"};
    
    /**
     * Created on the UI thread during construction, so the dismiss below runs there even though
     * the timer thread sends the message.
     */
    private Handler mHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
                mPro.dismiss();
        }
    };
    
    private ProgressDialog mPro;
    /**
     * Each call replaces mPro with a new dialog; the timer's empty message always dismisses
     * whatever mPro refers to when it arrives.
     */
    private void showProgress(){
        mPro=ProgressDialog.show(this, "", "请稍等...");
        new Thread(){
                @Override
                public void run() {
                        try {
                                this.sleep(2*1000);
                                mHandle.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                                e.printStackTrace();
                        }
                }
        }.start();
    }
    /**
     * If external storage is not mounted, only a log line is written. Otherwise the bitmap is
     * written only when the share directory does not yet exist and the file is absent, so later
     * calls leave an existing file untouched.
     */
    private void savePictureToSdcard(Drawable drawable){
        
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Log.v("weiding alert", "SDcard不可用！");
        }else {
            if(drawable instanceof BitmapDrawable){
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bm = bd.getBitmap();                        
                String fileName ="";
                FileOutputStream out = null;
                File file = new File("/sdcard/share/");
                if(!file.exists()){
                   file.mkdirs();
                   fileName = "/sdcard/share/weiding.png";
                   if(!new File(fileName).exists()){
                   try {
					   out = new FileOutputStream(fileName);
					   bm.compress(Bitmap.CompressFormat.JPEG, 100, out);   
					} catch (FileNotFoundException e) {
					   e.printStackTrace();
					}finally{
					    try {
					        if(out!=null){
						        out.flush();
							    out.close();
					        }
					    } catch (IOException e) {
						    e.printStackTrace();
					    }   
					}
                }
            }
        }
    }
    
    }

    @Override
    protected void onPause() {
            super.onPause();
            // Reports the page's pause and resume to Baidu mobile statistics, so the calls must
            // stay paired with the super calls.
            StatService.onPause(this);
    }

    @Override
    protected void onResume() {
            super.onResume();
            StatService.onResume(this);
    }
    
    /**
     * These three fields are filled by the version thread and read by getPostData on that same
     * thread.
     */
    private int versioncode = 0;
    private String packageInfo = "";
    private String versionname = "";
    String updateDownloadURL1 = "";
    String updateDownloadURL2 = "";
	/**
	 * Created as a field on the UI thread, so every branch below may touch views. Codes 100 to 103
	 * come from the version check, and 200 and 201 come from the end-date request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// 无需更新，已是最新版本！！
				new userDialog(System_config.this).showErrorDlg("无需更新", "你的版本已是最新",null);
			}
			if (msg.what == 101) {
				new userDialog(System_config.this).showErrorDlg("失败", "获取版本数据出错,转换失败", null);
			}
			if (msg.what == 102) {
				new userDialog(System_config.this).showErrorDlg("失败", "获取版本数据出错", null);
			}
			if (msg.what == 103) {
				// The second argument is the download address taken from the server's version
				// reply, and the third is the file name used for the downloaded package.
				UpdateManager upmg = new UpdateManager(System_config.this,
						updateDownloadURL1, "viewlocationmap.apk");
				upmg.checkUpdate();
			}
			if(msg.what==200)
			{
				// Shows only the first 19 characters of the reply. The 200 branch is sent only
				// when the reply has at least 19 characters, so this substring cannot go out of
				// range.
				tv_overdate.setText("服务到期:"+overdatestr.substring(0, 19));
			}
			if(msg.what==201)
			{
				tv_overdate.setText("获取服务到期时间出错");
			}
		
		}
	};
}
