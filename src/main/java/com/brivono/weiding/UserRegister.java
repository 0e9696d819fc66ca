/*
 * Collects a user name, password, password confirmation and contact field, validates them on the
 * UI thread, then posts them as JSON from a worker thread and reports back through a Handler. The
 * worker stores the raw reply in docheck_result and maps it to a message code: "succ" gives 100,
 * any other non-empty reply except "fail" gives 444, and an empty reply, "fail" or an exception
 * gives 454. The handler closes the spinner and shows the matching dialog. After success,
 * acknowledging that dialog opens ActiveActivity.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.http.HttpString;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends Activity implements View.OnClickListener {
	
	private EditText tv_mtel;
	private EditText tv_pwdck;
	private EditText tv_pwd;
	private EditText etcontactor;
	private Button btnLogin;
	private Button btn_register;
	private ProgressDialog progDialog = null;
	private String phone;
	private String tag="UserRegister";
	private String  docheck_result="";
	/**
	 * The Handler is built with the activity, so handleMessage runs on the UI thread and may touch
	 * dialogs. The codes are tested with separate ifs, so any other code only dismisses the
	 * spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progDialog!=null)progDialog.dismiss();
			if (msg.what==100){
				userDialog d =new userDialog(UserRegister.this);
				d.showErrorDlg("恭喜！注册成功", "你已注册成功，现在进入登录激活", closeav);
			}if (msg.what==444){
				locUtility d =new locUtility();
				d.showErrorDlg("注册失败", "帐号已存在！", UserRegister.this);
			}if (msg.what==454){
				locUtility d =new locUtility();
				d.showErrorDlg("注册失败", "请查看网络连接是否正确", UserRegister.this);
			}
			

		}
	};
	/**
	 * This is the button listener of the success dialog, so the move to ActiveActivity waits until
	 * the user acknowledges it.
	 */
	DialogInterface.OnClickListener closeav =new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			startActivity(new Intent(UserRegister.this, ActiveActivity.class));
			UserRegister.this.finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);
		
		tv_mtel = (EditText) findViewById(R.id.etUsr);
		tv_pwd =  (EditText) findViewById(R.id.etPwd);
		tv_pwdck =(EditText) findViewById(R.id.etPwdCheck);
		etcontactor=(EditText)findViewById(R.id.etcontactor);
		btnLogin = (Button) findViewById(R.id.btnLogin);	
		btn_register= (Button) findViewById(R.id.btnRegister);
		setListeners();
		progDialog = new ProgressDialog(this);

	}

	void setListeners() {
		btnLogin.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}	
	
	/**
	 * On JSONException the stack trace is printed and an empty string is returned, and that empty
	 * body is still posted.
	 */
	private String getPostData(String Mtel,String pwd, String overdate,String perJmId,String contactor) {
		String data = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("Mtel",Mtel);
			jo.put("pwd", pwd);
			jo.put("overdate", overdate);
			jo.put("perJmId", perJmId);
			jo.put("Contactor",contactor);
			data = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	@Override
	public void onClick(View v) {
		// The login button skips registration and goes straight to ActiveActivity.
		if (btnLogin==v){
			startActivity(new Intent(this, ActiveActivity.class));
			UserRegister.this.finish();
		}else{
		if (btn_register==v){
			
			// Only the user name is trimmed. The two password fields are compared exactly as
			// typed, so trailing spaces count.
			final String mtel  = tv_mtel.getText().toString().trim();
			final String pwd = tv_pwd.getText().toString();
			String pwdck = tv_pwdck.getText().toString();
			final String contactorStr =etcontactor.getText().toString();
			// A name containing |, comma, ~, %, * or a space is rejected here. The remaining
			// checks sit in the else branch, so none of them runs after this dialog.
			if (mtel.contains("|")||mtel.contains(",")||mtel.contains("~")||mtel.contains("%")||mtel.contains("*")||mtel.contains(" ")){			
				locUtility d =new locUtility();
				d.showErrorDlg("输入错误", "用户名只能是纯数字、纯字母或数字与字母组合", this);
				
			}else{			
			// Length must be 6 to 13 inclusive: 5 characters fails, 13 passes, 14 fails. An empty
			// name already fails here, so the empty test below only catches an empty password.
			if((mtel.length()>13)||(mtel.length()<6)){
				locUtility d =new locUtility();
				d.showErrorDlg("输入错误", "用户名应大于等于6个字符小于13个字符", this);
				return;
			}			
				if (mtel.equals("")||pwd.equals("")){
				locUtility d =new locUtility();
				d.showErrorDlg("输入错误", "请输入手机号和密码", this);
				return;
			}			
				if (!pwd.equals(pwdck)){
				locUtility d =new locUtility();
				d.showErrorDlg("输入错误", "两次输入的密码不一致", this);
				return;
			}			
				if((contactorStr==null)||(contactorStr.equals(""))){
				locUtility d =new locUtility();
				d.showErrorDlg("输入错误", "必须填写联系方式,我们不会公开您的个人信息", this);
				return;
			}
				
			Thread t=new Thread(new Runnable(){
				@Override
				public void run() {
					
					try{
						Log.d(tag,"开始dopost");
						String url="http://t2.locsvc.example/usercenter/clientdowith/userReg.aspx";
						
						// The overdate and perJmId values are the same for every registration.
						String data=getPostData(mtel, pwd,"2013-01-01","0",contactorStr);
						docheck_result=HttpString.doPost(url,data);
						Log.d(tag,"完成dopost"+docheck_result);
						if (!TextUtils.isEmpty(docheck_result)&&(!"fail".equals(docheck_result))){
							Log.d(tag, "开始handler.sendMessage");
							if (docheck_result.equals("succ")){
								handler.sendMessage(Message.obtain(handler, 100));
							}else{
								handler.sendMessage(Message.obtain(handler, 444));
							}
						
						}
						else {
							handler.sendMessage(Message.obtain(handler, 454));
						}					
							
						
					}catch (Exception e){
						Log.d(tag,"用户注册失败 :"+e.getMessage());
						handler.sendMessage(Message.obtain(handler, 454));
					}												
				}
			});
			// The spinner is shown before the thread starts, so it is visible when the handler
			// dismisses it. Because it is cancelable, the user can hide it while the request is
			// still running.
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正提交您的注册信息，如果长时间没有响应，请检查网络连接，然后重试...");
			progDialog.show();
			Log.d("FriendListActivity", "开始执行线程");
			t.start();
		}
	}	
		
	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_userregister, menu);
		return true;
	}
	@Override
	public void onPause() {
		super.onPause();
		// This is paired with StatService.onResume below, so the statistics service records the
		// period this page is visible.
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
