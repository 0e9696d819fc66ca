/*
 * Shows the user's stored contact number and lets them change their password, their contact number
 * or both. onCreate sets the layout, loadView binds the widgets and init starts a background fetch
 * of the contact and wires the buttons, so the widgets must be bound before init runs. Worker code
 * never touches the UI directly; it sends integer codes to handler, which runs on the main thread,
 * closes the progress dialog and reacts. A successful password change also triggers a contact
 * update when the contact field was edited, and that update sends the freshly stored password.
 * contactorRu is shared between the fetch thread, the handler and that comparison.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.http.HttpString;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAccountSet extends Activity {

	private String tag = "PersonalAccountSet";
	private ProgressDialog prodlg=null;
	private ImageButton btn_savepw;
	private ImageButton btn_cancelpw;
	private EditText et_oldpw;
	private EditText et_newpw;
	private EditText et_pwck;
	private Button btn_accountreturn;
	private EditText evcontactor;
	private String contactorRu ;
	/**
	 * Created while the activity is built on the main thread, so its messages are handled there.
	 * Codes without a branch, such as 304 or 5102, only close the dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			closeProDlg();
			
			if(msg.what == 100){
				
				//提示修改密码成功
				new userDialog(PersonalAccountSet.this).showErrorDlg("成功", "更新密码成功",null);
				
				// The new password is stored here and in FriendLocationApp.CurUserPw before
				// updateContact runs, because getUpdatacontactData sends CurUserPw and would
				// otherwise carry the old password.
				AppSettings.savePWD(PersonalAccountSet.this, et_newpw.getText().toString());
				FriendLocationApp.CurUserPw = et_newpw.getText().toString();
				
				// The contact is sent only when the field differs from the placeholder, from empty
				// and from the value loaded into contactorRu, so an untouched field after a
				// password change makes no second request.
				if(evcontactor.getText().toString().equals("输入手机号码") || evcontactor.getText().toString().equals("") || evcontactor.getText().toString().equals(contactorRu))
				{
					
				}else{//更改联系方式
					updateContact();
				}
			}
			if(msg.what == 104){
				
				//提示修改密码失败,请检查输入是否正确
				new userDialog(PersonalAccountSet.this).showErrorDlg("失败", "更新密码失败,请检查输入是否正确", null);
			}
			if(msg.what == 105){
				
				//提示获取参数失败,无法提交
				new userDialog(PersonalAccountSet.this).showErrorDlg("失败", "获取参数失败,无法提交", null);
				
			}
			if(msg.what == 204){
				
				new userDialog(PersonalAccountSet.this).showErrorDlg("失败", "查车用户验证失败", null);
			}
			if(msg.what == 105){
				//提示获取参数失败,无法提交
				new userDialog(PersonalAccountSet.this).showErrorDlg("失败", "获取参数失败，无法提交", null);
			}
			// 5100 means getContactor has already stored the server reply in contactorRu, so the
			// field is filled from it here.
			if(msg.what == 5100){
				
				evcontactor.setText(contactorRu);
				
			}
			if(msg.what == 300){
				new userDialog(PersonalAccountSet.this).showErrorDlg("成功", "更新手机号成功", null);
			}
		};
	};
	
	/**
	 * Does nothing if no dialog was ever opened or it is already hidden.
	 */
	private void closeProDlg(){
		if(prodlg!=null){
			if(prodlg.isShowing()){
				prodlg.dismiss();
			}
		}
	}
	/**
	 * The dialog is created once with the first title and text and then reused. Later calls only
	 * show it again, so their arguments are ignored.
	 */
	private void openProDlg(String title,String info){
		
		if(prodlg == null){
			prodlg = ProgressDialog.show(this, title, info,true,true);
		}else{
			prodlg.show();
		}
	}
	/**
	 * Maps the reply "conditionerror" to 5103, "nothing" to 5102 and any other text to the contact
	 * itself (5100). Any exception, including a null reply, gives 5104.
	 */
	private void getContactor(){
		Thread t_contactor=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String contactorUrl = "http://service.example/UserCenter/ClientDoWith/getUserContactor.aspx";
					String postdata = getContactorPostData();
					String resultStr = HttpString.doPost(contactorUrl, postdata);
					if(resultStr.equals("conditionerror"))
					{
						handler.sendMessage(Message.obtain(handler, 5103));
					}else if(resultStr.equals("nothing")){
						handler.sendMessage(Message.obtain(handler, 5102));
					}else{
						// Assigned before the message is sent, so the handler reads the new value
						// when it processes 5100.
						contactorRu = resultStr;
						handler.sendMessage(Message.obtain(handler, 5100));
					}
					
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, 5104));
				}
				
			}
		});
		
		t_contactor.start();
	}
	/**
	 * Builds the body from the app-wide uid and password. If building fails it returns an empty
	 * string, which is still posted.
	 */
	private String getContactorPostData() {
		String postData = "";

		try {
			JSONObject jo = new JSONObject();
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pwd", FriendLocationApp.CurUserPw);

			postData = jo.toString();

		} catch (JSONException e) {
			Log.e(tag, "getpostdata error");
		}

		return postData;
	}
	/**
	 * Must run after setContentView, or every lookup returns null.
	 */
	private void loadView(){
		
		btn_savepw = (ImageButton) findViewById(R.id.btn_savepw);
		btn_cancelpw = (ImageButton) findViewById(R.id.btn_cancelpw);
		et_oldpw = (EditText) findViewById(R.id.et_oldpw);
		et_newpw = (EditText) findViewById(R.id.et_newpw);
		et_pwck = (EditText) findViewById(R.id.et_pwck);
		btn_accountreturn = (Button) findViewById(R.id.btn_accountreturn);
		evcontactor = (EditText) findViewById(R.id.etcontactor);
	}
	
	private void updateContact(){
		Thread t_updatecontact = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					String url = "http://service.example/UserCenter/ClientDoWith/updateContactor.aspx";
					if(TextUtils.isEmpty(evcontactor.getText())){
						new userDialog(PersonalAccountSet.this).showErrorDlg("未填写!","请填写联系方式！",null);
					}else{
						String postdata = getUpdatacontactData();
						
						String resultStr = HttpString.doPost(url, postdata);
						// A null or empty reply gives 304. Only the exact text "succ" gives 300.
						if(resultStr!=null&&!resultStr.equals("")){
							Log.d(tag, resultStr);
							try {
								if(resultStr.equals("succ"))
								{
									handler.sendMessage(Message.obtain(
											handler, 300));
								}else{
									handler.sendMessage(Message.obtain(
											handler, 304));
								}
								
							} catch (Exception e) {
								handler.sendMessage(Message.obtain(
										handler, 304));
							}
							
						}else{
							handler.sendMessage(Message.obtain(
									handler, 304));
						}
					}
					
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(
							handler, 304));
					
				}
			}
		});
		
			// The dialog opens before the request. Because the handler's messages wait in the main
			// queue until this method returns, the dialog is closed afterwards by the resulting
			// 300 or 304.
			openProDlg("更新手机号","正在更新手机号......");
			// runs on the calling thread, not as a separate thread
			t_updatecontact.run();
	}
	private DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	};
	
	/**
	 * Sends the password, the uid and the current contact field text in one JSON object. It falls
	 * back to an empty body on failure.
	 */
	private String getUpdatacontactData(){
		
		String postData = "";

		try {

			JSONObject jo = new JSONObject();
			jo.put("pwd", FriendLocationApp.CurUserPw);
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("contactor", evcontactor.getText());
		    postData = jo.toString();

		} catch (JSONException e) {
			Log.e(tag, "getpostdata error");
		}

		return postData;
	
	}
	private void init(){
		
		// The fetch starts before any listener is attached. The field is filled whenever 5100
		// arrives.
		getContactor();
		
		btn_accountreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalAccountSet.this.finish();
			}
		});
		btn_cancelpw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalAccountSet.this.finish();
			}
		});
		btn_savepw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// with any password field empty only the contact is updated
				if(TextUtils.isEmpty(et_oldpw.getText()) || TextUtils.isEmpty(et_newpw.getText()) || TextUtils.isEmpty(et_pwck.getText())){
					updateContact();
				}else{
					String newpw = et_newpw.getText().toString();
					String pwck = et_pwck.getText().toString();
					// On a mismatch only a toast is shown. Nothing is posted and no dialog opens.
					if(!newpw.equals(pwck)){
						Toast.makeText(PersonalAccountSet.this, "两次输入的密码不一置", Toast.LENGTH_LONG).show();
					}else{
						Thread t = new Thread(new Runnable() {
							
							@Override
							public void run() {
								String postparm = getPWPostParm();
								// An empty body means building the JSON failed, so code 105 is
								// sent instead of posting.
								if(TextUtils.isEmpty(postparm)){
									
									handler.sendMessage(Message.obtain(handler, 105));
								}else{
									try {
										String re = HttpString.doPost(pweditUrl, postparm);
										Log.i(tag, re);
										// Only the exact reply "success" counts as a change. Any
										// other text, or an exception, gives 104.
										if(!"success".equals(re)){
											
											handler.sendMessage(Message.obtain(handler, 104));
											
										}else{
											
											handler.sendMessage(Message.obtain(handler, 100));
											
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendMessage(Message.obtain(handler, 104));
									}
								}
								
							}
						});
						
						t.start();
						// The thread is started first, but the handler cannot close the dialog
						// until this click callback returns, so it always opens before any result
						// is handled.
						openProDlg("更改密码","正在提交密码更改......");
					}
				}
			}
		});
		
	}
		
	private String pweditUrl = "http://service.example/UserCenter/ClientDoWith/editpw.aspx";
	private String vuserSveeUrl = "http://service.example/UserCenter/ClientDoWith/VUserCheck.aspx";
	
	/**
	 * Identifies the user by FriendLocationApp.CurUserName and sends the old and new passwords. It
	 * returns an empty string when building fails, which the caller checks.
	 */
	private String getPWPostParm(){
		String re = "";
		try {

			JSONObject jo = new JSONObject();
			jo.put("mtel", FriendLocationApp.CurUserName);
			jo.put("oldpw", et_oldpw.getText().toString());
			jo.put("newpw", et_newpw.getText().toString());
			re = jo.toString();
		} catch (Exception ex) {
			// Logs a fixed text when the exception carries no message.
			Log.e(tag, ex.getMessage() == null ? "出错了，但没有信息" : ex.getMessage());
		}
		return re;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be in place before loadView looks up its views.
		setContentView(R.layout.activity_personal_account_set);
		
		loadView();
		init();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personal_account_set, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
