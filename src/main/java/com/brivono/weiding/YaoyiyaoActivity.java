/*
 * Runs a shake-to-win coupon screen. onResume registers the accelerometer, and every second strong
 * reading in onSensorChanged calls gotoPlay. If today's quota is left and coupons exist, gotoPlay
 * posts message 2, which stops sensing and plays the shake animation and sound. When that sound
 * completes, gotoResult draws a random outcome on a timer thread and posts message 1 (win) or 3
 * (no prize) back to the handler, which fills and shows the popup built in popwindowINIT. A win
 * also saves the coupon on a background thread and bumps the stored daily count; the popup's again
 * button re-registers the sensor.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ModelDefine.CouponsModel;
import com.baidu.mobstat.StatService;
import com.http.HttpString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class YaoyiyaoActivity extends Activity implements SensorEventListener {

	private String tag="YaoyiyaoActivity";
	private ImageView iv;
	private SensorManager mSensorManager;
	private TimerTask taskShowMap;
	private TimerTask taskplay;
	private Vibrator vibrator;
	/**
	 * Static, so the chosen sound is shared by every instance; playsound reads it and the
	 * completion listener resets it to the shake sound.
	 */
	private static int yaomusic;
	/**
	 * Gate that keeps playsound from starting a new clip until the current one has reported
	 * completion.
	 */
	private boolean playOneComplete=true;
	AnimationDrawable anim=null;
	/**
	 * Daily shake limit; the default of 3 is overwritten from AppSettings in onCreate.
	 */
	private int promitnum=3;
	/**
	 * Type of the last coupon won, passed to the coupon list screen by the use button.
	 */
	private   int coupTypeid=0;
	
	private   PopupWindow m_popupWindow=null;
	private   View viewpoiinfo;
	private   LinearLayout linear;
	private   Button  btn_usecc;
	private   Button  btn_again;
	private   Button  btn_yaoback;
	private   TextView tv_ccname;
	private   TextView tv_info;
	private   ImageView iv_noimg;
	
	private final Timer timer = new Timer();
	    /**
	     * Runs on the main thread and dispatches by what: 1 shows a prize, 2 starts the shake
	     * animation, 3 shows no prize, 704 reports a failed save; 700 from a successful save is
	     * ignored.
	     */
	    Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1)
				{
				  yaomusic=R.raw.wa;
				  playsound();
				  Random rnd=new Random();
				  // The draw is uniform over the coupon list; gotoPlay only posts the message that
				  // leads here when the list is non-empty.
				  int re=rnd.nextInt(FriendLocationApp.lCoupons.size());
				    CouponsModel cou=FriendLocationApp.lCoupons.get(re);

				    
					Date date = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// Expiry is set to exactly one day from now; a coupon won at 2024-05-01
					// 10:00:00 shows 2024-05-02 10:00:00.
					cal.add(Calendar.DATE, 1);
					Date newdate = new Date();
					newdate = cal.getTime();
					
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");


				  cou.overtime= sdf.format(newdate);
				  coupTypeid=cou.typeid;
				  String ccname="";
				  String cintro="";
				  // Type 1 is worded as a cash coupon of number units, any other type as a time
				  // extension of number days.
				  if(cou.typeid==1){
				  ccname="恭喜您！您获得一张"+cou.number+"元代金券";
				  iv_noimg.setImageResource(R.drawable.smile);
				  cintro="过期时间："+cou.overtime+"\n您需要购买"+cou.buynum+"个月的服务才能使用此券";
				  
				  }
				  else
				  {
					  ccname="恭喜您！您获得一张"+cou.number+"天延时券";
					  iv_noimg.setImageResource(R.drawable.smile);
					  cintro="过期时间："+cou.overtime+"\n您只要一次性购买"+cou.buynum+"个月的服务就可使用此券";

				  }
				    
					  
					  
					  btn_usecc.setVisibility(View.VISIBLE);
				      tv_ccname.setText(ccname);
				      tv_info.setText(cintro);
				      
				      // The save runs asynchronously, so the popup appears before the server
				      // answers; a failure later arrives as message 704.
				      saveUserCoupons(cou.couponsid);
 				      m_popupWindow.showAtLocation(linear, Gravity.CENTER_VERTICAL, 0,60);
				      
 				      	//今日已摇次数加一
 				      	String yyytimes=AppSettings.getUserYaoYiYaoAreadyNum(getApplicationContext());
 						// The stored count has the form date|count, as written a few lines below;
 						// only the count after the bar is read, and a value without a bar would
 						// throw here.
 						String[] yysplit=yyytimes.split("\\|");
 						
 						int yyynum=Integer.parseInt(yysplit[1]);
 						yyynum=yyynum+1;
 					    SimpleDateFormat   sDateFormat  = new   SimpleDateFormat("yyyy-MM-dd");     
 					     String date1=sDateFormat.format(new java.util.Date()); 
 					       // The count is saved with today's date, e.g. a stored "…|1" becomes
 					       // "today|2".
 					       AppSettings.saveUserYaoYiYaoAreadyNum(getApplicationContext(), date1+"|"+yyynum);
				      



				}
				if (msg.what==2)
				  {
					  animate();
				  }
				// The no-prize case hides the use button and clears the details text, which a win
				// sets back.
				if (msg.what==3)
				  {
					  yaomusic=R.raw.ou;
					  playsound();
					  
					  String ccname="没有奖品哦，再摇一次";
					  tv_info.setText("");
					  btn_usecc.setVisibility(View.GONE);
				      tv_ccname.setText(ccname);
					  iv_noimg.setImageResource(R.drawable.criying);
				      m_popupWindow.showAtLocation(linear, Gravity.CENTER_VERTICAL, 0,60);

				  }
				
				  // A failed save shows an error dialog whose button closes the whole screen
				  // through btnexitact.
				  if (msg.what==704)
					{
					  userDialog userd=new userDialog(YaoyiyaoActivity.this);
						userd.showErrorDlg("失败", "保存您的优惠券时失败!", btnexitact);

					}

				
			}
	    	
	    };
	    /**
	     * Shared by every error dialog here; pressing its button finishes the activity.
	     */
	    private   DialogInterface.OnClickListener btnexitact = new DialogInterface.OnClickListener() {
			

			@Override
			public void onClick(DialogInterface dialog, int which) {
		        finish();

			}
		};	    

	private MediaPlayer mediaPlayer01;
	/**
	 * Counts strong accelerometer readings; reset to 0 each time it reaches 2.
	 */
	private int yyyTimes=0;
       
    /**
     * Posts the user credentials and coupon id as JSON. Only the exact reply "succ" counts as
     * success (message 700); an empty or other reply, or any exception, sends 704.
     */
    private void saveUserCoupons(final long couponsid){

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "http://t2.tracker.example/usercenter/clientdowith/addUserpoucons.aspx";
					String data = getAddCouponsData(String.valueOf(couponsid));
					String re = HttpString.doPost(url, data);
					if (!TextUtils.isEmpty(re)) {

						if (re.equals("succ")) {
							handler.sendMessage(Message.obtain(handler,700));
						} else {
							handler.sendMessage(Message.obtain(handler, 704));
						}

					} else {
						handler.sendMessage(Message.obtain(handler, 704));
					}

				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, 704));

				}
			}


		});
		t.start();

    }
    /**
     * Returns the JSON text, or an empty string if building it throws.
     */
    private String getAddCouponsData(String couponsid) {
		JSONObject data = new JSONObject();
		String re = "";
		try {
			
			data.put("uid", FriendLocationApp.CurUserID);
			data.put("pw", FriendLocationApp.CurUserPw);
			data.put("couponsid", couponsid);


			
			re = data.toString();

		} catch (Exception e) {

		}
		return re;
		
	}

	
	
    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_yaoyiyao);

			String yyytimes=AppSettings.getUserYaoYiYaoAreadyNum(getApplicationContext());
			String[] yysplit=yyytimes.split("\\|");
		    promitnum=AppSettings.getUserYaoYiYaoPromitNum(this);
	    	// Reaching the limit only shows the dialog; setup below still runs, and pressing the
	    	// dialog button finishes the screen.
	    	if(Integer.parseInt(yysplit[1])>=(promitnum)){
	    		
			    userDialog userd=new userDialog(YaoyiyaoActivity.this);
				userd.showErrorDlg("友情提示", "对不起，您今天摇一摇的次数已用完，明天再摇吧!", btnexitact);

	    	}
	    	
	    	Utility ut=new Utility(this);
	    	
	    	ut.getCouponsList();

		    
		    yaomusic=R.raw.yao;
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); 
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);  
			iv=(ImageView)findViewById(R.id.ImageView01);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
				}
			});
			
			// This player is replaced by playsound on the first play, since playsound always
			// creates a new one.
			mediaPlayer01 = MediaPlayer.create(this, yaomusic);
		}

	    @Override 
	    public void onWindowFocusChanged(boolean hasFocus) 
	    {
	    	// Runs on every focus gain, so the popup and its views are rebuilt each time; messages
	    	// 1 and 3 need them to exist first.
	    	if(hasFocus)
	    	{
	    		popwindowINIT();
	    	}
	    }

	    private void popwindowINIT()
		  {
			  linear=(LinearLayout)findViewById(R.id.linearLayout2);

			  viewpoiinfo=this.getLayoutInflater().inflate(R.layout.pop_yaoyiyao_result, null, true);
			  tv_ccname=(TextView)viewpoiinfo.findViewById(R.id.tv_ccname);
			  tv_info=(TextView)viewpoiinfo.findViewById(R.id.tv_ccinfo);
			  btn_usecc=(Button)viewpoiinfo.findViewById(R.id.btn_usecc);
			  btn_again=(Button)viewpoiinfo.findViewById(R.id.btn_again);
			  iv_noimg=(ImageView)viewpoiinfo.findViewById(R.id.smile);
			  
			  int screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
			  int screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
			  Log.i(tag, "screenWidth= "+screenWidth);
			  Log.i(tag, "screenHeight= "+screenHeight);
			  m_popupWindow = new PopupWindow(YaoyiyaoActivity.this);
			  // The popup spans 95% of the screen width, e.g. 1080 px gives 1026 px.
			  m_popupWindow.setWidth((int) (screenWidth*0.95));
			  m_popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			  m_popupWindow.setContentView(viewpoiinfo);
			  // A background drawable is set on the popup.
			  m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
			  m_popupWindow.setAnimationStyle(R.style.PopupAnimation);
	    	   viewpoiinfo.setOnClickListener(new View.OnClickListener() {  
				    	        	
				  public void onClick(View v) {  
				                
				}  
			  }); 
	    	   
	    	   // Closes this screen and opens the coupon list filtered by the type just won.
	    	   btn_usecc.setOnClickListener(new View.OnClickListener() {  
			    	        	
			  public void onClick(View v) {  
			    	    
			    	    finish();
						 Intent iten=new Intent();
			    	    	iten.putExtra("typeid",coupTypeid);
			    	    	
			                iten.setClass(getApplicationContext(), UserCouponsList.class);
			             
			                startActivity(iten);

				  
			}  
		   });	    	   
	    	   
	    	   
	    	   btn_again.setOnClickListener(new View.OnClickListener() {  
	    	        	
			  public void onClick(View v) {  
			
		            // Sensing was stopped by animate, so the again button must re-register the
		            // listener before the next shake is noticed.
		            mSensorManager.registerListener(YaoyiyaoActivity.this, mSensorManager.getDefaultSensor(
		 			       Sensor.TYPE_ACCELEROMETER),
		 			       SensorManager.SENSOR_DELAY_NORMAL);

		            m_popupWindow.dismiss();
			}  
		});
	    	   
	    	   
	    	   }
	    private void animate() {
	    	// Sensor input stops during the animation and result so extra shakes don't start
	    	// another round.
	    	mSensorManager.unregisterListener(this) ;
	    	Drawable ob= iv.getBackground();
	    	anim=(AnimationDrawable)ob;
	    	// Stopping first makes the frame animation restart from the beginning on each round.
	    	anim.stop();
	    	anim.start();
	    	playsound();
	    	
	    }

	    private void showBestFeelFriend()
	    {
          Intent iten=new Intent();
          iten.putExtra("bestfeel", "true");
          iten.setClass(this, FriendsMapView.class);
          startActivity(iten);
          finish();
          if (mediaPlayer01 != null) {
				mediaPlayer01.stop();
			}
	    	
	    }
		private void playsound() {
			
			Log.i(tag, "yaomusic="+yaomusic+" playOneComplete="+playOneComplete);
			// If a clip is still playing, the request is dropped entirely, and the result flow
			// that depends on its completion does not start.
			if(playOneComplete){
				if (mediaPlayer01 != null) {
					mediaPlayer01.stop();
				}
				mediaPlayer01 = MediaPlayer.create(this, yaomusic);
				mediaPlayer01.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						playOneComplete=true;
						anim.stop();
						// Only the end of the shake sound leads to a draw; the win and no-prize
						// sounds end here without one.
						if(yaomusic==R.raw.yao)
						{
							   gotoResult();

						}
						  // Resets the sound so the next animate plays the shake clip again.
						  yaomusic=R.raw.yao;

					}
				});
				
				mediaPlayer01.start();
				playOneComplete=false;
			}
			
		}
		private void gotoResult()
		{
			 // The task runs on the Timer thread after 1 ms and only posts a message, leaving UI
			 // work to the handler. getResult returns 0 to 4, so values 3 and 4 win: a 2 in 5
			 // chance.
			 taskShowMap = new TimerTask() {
					public void run() {	
						//随机数大于2时中奖
						if (getResult(5)>2) {

						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					
						}
						else{
						Message message1 = new Message();
						message1.what = 3;
						handler.sendMessage(message1);

						}
					}
				};
				
				timer.schedule(taskShowMap, 1);	
		}
		 /**
		  * Draws uniformly from 0 to 4 with a new Random each call; the argument is not used in
		  * the draw.
		  */
		 private int getResult(int num) {
			 Random rnd=new Random();
			 int re=rnd.nextInt(5);
			 Log.i(tag,"Random="+re);
			return re;
		}
		private void gotoPlay() {
			
	    	String yyytimes=AppSettings.getUserYaoYiYaoAreadyNum(getApplicationContext());
			String[] yysplit=yyytimes.split("\\|");
	    	// Read from the stored date|count value, the same as in onCreate; when the limit is
	    	// reached, sensing stops and the dialog's button closes the screen.
	    	if(Integer.parseInt(yysplit[1])>=(promitnum)){
	    		
			    userDialog userd=new userDialog(YaoyiyaoActivity.this);
				userd.showErrorDlg("友情提示", "对不起，您今天摇一摇的次已用完，明天再摇吧!", btnexitact);
				mSensorManager.unregisterListener(this) ;
	    	}
	    	else
	    	{
	    	
	    		// An empty coupon list ends the screen through the error dialog instead of
	    		// starting a round that could not pick a coupon.
	    		if(FriendLocationApp.lCoupons.size()==0)
	    		{
				  userDialog userd=new userDialog(YaoyiyaoActivity.this);
					userd.showErrorDlg("失败", "没有优惠数据!", btnexitact);

	    		}
	    		else
	    		{
	    	   Message message = new Message();
		       message.what = 2;
		       handler.sendMessage(message);
	    		}
	    	} 
		}
		  public boolean onCreateOptionsMenu(Menu menu) {
		      // Inflate the menu; this adds items to the action bar if it is present.
		      getMenuInflater().inflate(R.menu.yaoyiyao, menu);
		      return true;
		  }
		  @Override
		  protected void onPause()
		{
			StatService.onPause(this);
			
			// Stops sensing, sound and any pending draw while the screen is hidden; onResume
			// registers the sensor again.
			mSensorManager.unregisterListener(this) ;
			if (mediaPlayer01 != null) {
				mediaPlayer01.stop();
			}
			// Cancelling the pending task keeps a result message from being posted after the
			// pause.
			if (taskShowMap != null) taskShowMap.cancel();
			super.onPause();
		}

		@Override
		protected void onResume()
		{
			StatService.onResume(this);

			 // Registering on every resume restarts sensing even if a round had unregistered it.
			 mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
			      Sensor.TYPE_ACCELEROMETER),
			       SensorManager.SENSOR_DELAY_NORMAL);
			super.onResume();

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			 int sensorType = event.sensor.getType();
			 float[] values = event.values;
			 if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				 // 12 m/s² on any axis is above gravity (about 9.8), so a phone at rest doesn't
				 // trigger, but a sharp shake does.
				 int maxValue = 12 ;
			     if ( (Math.abs(values[0]) > maxValue || Math.abs(values[1]) > maxValue || Math.abs(values[2]) > maxValue))
			     {
			     vibrator.vibrate(300);
			     vibrator.vibrate(300);
			     
			     // The popup is null until the window first gains focus.
			     if(m_popupWindow!=null)
			    	 m_popupWindow.dismiss();
			     
			     yyyTimes++;
			     // It takes two readings above the limit to start a round: the first sets the
			     // count to 1, the second reaches 2, calls gotoPlay and resets it to 0.
			     if(yyyTimes>=2) //第二次摇
			     {
			      gotoPlay();
			      yyyTimes=0;
			     }
				 
			     }
			 }			
			
		}
		@Override
		protected void onStop() {
			 // Unregisters again in case onStop follows a path where onPause did not run the same
			 // cleanup.
			 mSensorManager.unregisterListener(this);
			 
			 super.onStop();
		}
	  
}
