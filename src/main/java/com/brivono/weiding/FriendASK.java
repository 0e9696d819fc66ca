/*
 * Collects a friend's phone number twice plus a reason, and sends a friend request for the stored
 * user's phone, either for one contact or for everyone depending on the radio choice. onCreate
 * binds the views and loads that phone, or leaves for activation when none is stored. The save
 * button validates the input, shows a spinner and posts JSON from a worker thread. The reply is
 * turned into a message code that the handler turns into a dialog.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.http.HttpString;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendASK extends Activity implements View.OnClickListener   {

	private RadioButton rb_one,rb_all;
	private TextView etmtel,etmtel2;
	private TextView etaskcourse;
	private  Button btnView;
	private ImageButton ivSave,btn_cancel;

	// 弹出对话框
	private ProgressDialog progDialog = null;
	private String tag= "UserRegister";
	private String phone,docheck_result="";
	/**
	 * Holds 1 when the all option is checked and 0 otherwise; it is reset on each save click and
	 * then read by getPostData.
	 */
	private int together=0;


	/**
	 * Runs on the main thread, so it can touch the dialogs. It closes the spinner before anything
	 * else, and ignores the result if the screen is already closing. Code 100 means success, 454
	 * means failure or no reply, and 464 means the request already exists.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {  // handle message

			if (progDialog != null)
				progDialog.dismiss();
			if (isFinishing()) // 已离开这个界面
				return;

			if (msg.what == 100){
				new userDialog(FriendASK.this).showErrorDlg("申请成功",
						"你已好友申请成功,等待对方审核",closeav);
			}

			if (msg.what == 454){
				new locUtility().showErrorDlg("好友申请失败",
						"请查看网络连接是否正确",FriendASK.this);			}

			if (msg.what == 464){
				new locUtility().showErrorDlg("申请重复",
						"你已经题做过同样的申请",FriendASK.this);
			}
		}
	};

	/**
	 * Attached to the success dialog, so confirming it closes this screen.
	 */
	DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			finish();
		}};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ask);

		rb_one=(RadioButton) findViewById(R.id.rb_one);
		rb_all=(RadioButton) findViewById(R.id.rb_all);

		etmtel =(TextView ) findViewById(R.id.etmtel);
		etmtel2 =(TextView ) findViewById(R.id.etmtel2);
		etaskcourse =(TextView ) findViewById(R.id.etaskcourse);

		btnView=(Button) findViewById(R.id.btnView);
		ivSave=(ImageButton) findViewById(R.id.ivSave);
		btn_cancel=(ImageButton) findViewById(R.id.btn_cancel);		
		setListeners();

		progDialog= new ProgressDialog(FriendASK.this);
        phone = AppSettings.getPhone(this);   

        // With no stored phone the request would have no sender, so the user is sent to
        // ActiveActivity and this screen closes.
        if(TextUtils.isEmpty(phone)){
        	startActivity(new Intent(FriendASK.this, ActiveActivity.class));   
        	finish();
        }		

	}
	
	// 在这里设置监听器 
	void setListeners() {
		btnView.setOnClickListener(this);
		ivSave.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * Returns an empty string if building the JSON throws, so the post would go out with no body.
	 */
	private  String getPostData(String beaskmtel,String askdes){		
		try{
			JSONObject jo=new JSONObject();
	        jo.put("askmtel", phone);
	        jo.put("beaskmtel", beaskmtel);
	        jo.put("askdes", askdes);
	        jo.put("together", together);
			return jo.toString();
	   }catch(JSONException e ){
	      e.printStackTrace();
	   }	   
		return "";		
	}

	@Override
	public void onClick(View v) {

	
		if(btn_cancel==v){
			finish();
		}
		
		if(btnView==v){
			finish();
			startActivity(new Intent(FriendASK.this, FriendListActivity.class));
		}

		if (ivSave == v) {
			final String beaskmtel=etmtel.getText().toString();
			String telck=etmtel2.getText().toString();
			final String askdes=etaskcourse.getText().toString();

			if(rb_all.isChecked()){
				together=1;
			}else{
				together=0;
			}
			
			// Only the two phone fields are checked for blank input. Mismatched entries such as
			// 138 and 139 are rejected next.
			if( beaskmtel.equals("") || telck.equals("") ){
				new locUtility().showErrorDlg("输入错误", 
						"请输入手机号和申请理由", this);
			}else{
             
	        if(!beaskmtel.equals(telck)){	
	        	new locUtility().showErrorDlg("输入错误", 
						"两次输入的手机号码不一致", this);
	        }else{	        
					final Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								Log.d(tag,"开始dopost");
								String url = "http://t2.tracker.example/usercenter/clientdowith/clientfriendAsk.aspx";   

								String data = getPostData(beaskmtel,askdes);					
								docheck_result = HttpString.doPost(url, data);
								Log.d(tag,"完成dopost:"+docheck_result);

								// For example, a reply containing both fail and exit gives 464, a
								// reply of exactly succ gives 100, and a reply of success gives
								// 454, because the match must be exact.
								if (TextUtils.isEmpty(docheck_result)) {
							        handler.sendMessage(Message.obtain(handler, 454));
								}else {
									if(docheck_result.contains("fail")){
										if(docheck_result.contains("exit")){
											handler.sendMessage(Message.obtain(handler, 464));
										} else {
											handler.sendMessage(Message.obtain(handler, 454));
										}
									} else if (docheck_result.equals("succ")) {
										handler.sendMessage(Message
												.obtain(handler, 100));
									} else {
										handler.sendMessage(Message.obtain(handler, 454));
									}
								}
							} catch (Exception e) {
								Log.d(tag, "好友申请失败 :" + e.getMessage());
								handler.sendMessage(Message.obtain(handler, 454));
							}
						}
					});
					// The spinner is shown before the thread starts, so the handler's dismiss
					// always finds it open.
					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setIndeterminate(false);
					progDialog.setCancelable(true);
					progDialog.setMessage("正在好友申请，如果长时间没有响应，请检查网络连接，然后重试...");
					progDialog.show();

					Log.d("FriendListActivity", "开始执行线程");
					t.start();
				}
			}
		}

	}
	
    @Override
    protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the analytics service can measure how long the
		// screen is visible.
		StatService.onPause(this);
		   }

	/**
	 * Activity生命周期，需要统计时长，那么在onResume()中调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
