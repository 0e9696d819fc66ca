/*
 * Links a vehicle-query account to the signed-in user. The entered login name and password are
 * posted together with the current user id and stored password. On the exact reply "success", both
 * entered values are saved through AppSettings. Verification runs on a worker thread that only
 * sends message codes. The Handler, on the UI thread, closes the progress dialog and shows the
 * result. The canviewehiclelist extra read in onCreate decides whether acknowledging success also
 * opens VehicleMounted. loadView must run before init, because init attaches listeners to the
 * views it looks up.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.http.HttpString;
import com.brivono.weiding.lj.VehicleMounted;

import org.json.JSONObject;

public class UserVehicleAccountSet extends Activity {
	private ImageButton btn_savevehicleuser,btn_cancelvuser;
	private Button btn_novehicleeq,btn_accountreturn;
	private EditText et_vloginname,et_vpw;
	private String tag="UserVehicltAccountSet";
	private ProgressDialog prodlg=null;
	private boolean canviewehiclelist=false;
	/**
	 * Does nothing when no dialog has been created yet or when it is already hidden.
	 */
	private void closeProDlg(){
		if (prodlg!=null)
			if(prodlg.isShowing())
				prodlg.dismiss();
		
	}
	/**
	 * The dialog is created lazily, indeterminate and cancelable, and then reused. The title and
	 * message are applied only on creation, so later calls show the first texts again.
	 */
	private void openProDlg(String title,String msg){
		if (prodlg==null) prodlg= ProgressDialog.show(this, title, msg, true, true);
		else  prodlg.show();
		
	}
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	closeProDlg();
			if (msg.what == 100) {
				userDialog dlg=new userDialog(UserVehicleAccountSet.this);
				dlg.showErrorDlg("成功", "更新密码成功", null);
				
			}
			if (msg.what == 104) {
				userDialog dlg=new userDialog(UserVehicleAccountSet.this);
				dlg.showErrorDlg("失败", "更新密码失败,请检查输入是否正确", null);
				
			}
			if (msg.what==105){
				userDialog dlg=new userDialog(UserVehicleAccountSet.this);
				dlg.showErrorDlg("失败", "获取参数失败,无法提交", null);
			}
			// The credentials are read from the text fields when the reply arrives, not taken from
			// the posted body. They are saved only on this success path.
			if (msg.what==200){
				userDialog dlg=new userDialog(UserVehicleAccountSet.this);
				dlg.showErrorDlg("成功", "查车用户验证成功",oklis);
				AppSettings.saveVUser(UserVehicleAccountSet.this,et_vloginname.getText().toString());
				AppSettings.saveVUserPWD(UserVehicleAccountSet.this,et_vpw.getText().toString());
			}
			if (msg.what ==204){
				userDialog dlg=new userDialog(UserVehicleAccountSet.this);
				dlg.showErrorDlg("失败", "查车用户验证失败", null);
			}
			if (msg.what==105){
				userDialog dlg=new userDialog(UserVehicleAccountSet.this);
				dlg.showErrorDlg("失败", "获取参数失败，无法提交", null);
			}
        }
    };
    /**
     * finish runs before startActivity. The new activity still starts, because finish only
     * schedules this one to close.
     */
    private DialogInterface.OnClickListener oklis=new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			UserVehicleAccountSet.this.finish();
			if (canviewehiclelist){
				UserVehicleAccountSet.this.startActivity(new Intent(UserVehicleAccountSet.this,VehicleMounted.class));
			}
		}
    	
    };
	private String pweditUrl="http://t2.locsvc.example/UserCenter/ClientDoWith/editpw.aspx";
	private String vuserSveeUrl="http://cx.locsvc.example/UserCenter/ClientDoWith/VUserCheck.aspx";
	private void loadView(){
		btn_savevehicleuser=(ImageButton)findViewById(R.id.btn_savevaccount);
		btn_cancelvuser=(ImageButton)findViewById(R.id.btn_cancelvuser);
		this.et_vloginname=(EditText)findViewById(R.id.et_vloginname);
		this.et_vpw=(EditText)findViewById(R.id.et_vpw);
		this.btn_accountreturn=(Button)findViewById(R.id.btn_accountreturn);
		this.btn_novehicleeq=(Button)findViewById(R.id.btn_novehicleeq);

	}
	private void init(){
		this.btn_accountreturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserVehicleAccountSet.this.finish();
			}
			
		});
		// Closes this screen and opens VehicleMounted with a "fragment" extra, unlike the success
		// path, which starts it without extras.
		this.btn_novehicleeq.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserVehicleAccountSet.this.finish();
				Intent item = new Intent();
				item.putExtra("fragment","VehicleMounted");
				item.setClass(UserVehicleAccountSet.this,VehicleMounted.class);
				UserVehicleAccountSet.this.startActivity(item);
			}
			
		});
		this.btn_cancelvuser.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserVehicleAccountSet.this.finish();

			}
			
		});
		this.btn_savevehicleuser.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Both fields must be non-empty before any request is made. Otherwise only a toast
				// is shown.
				if (TextUtils.isEmpty(et_vloginname.getText())||TextUtils.isEmpty(et_vpw.getText())){
					Toast.makeText(UserVehicleAccountSet.this,"请输入查车用户的登录名和密码" , Toast.LENGTH_LONG).show();
				}else{
					Thread t=new Thread(new Runnable(){

						@Override
						public void run() {
							String re="";
							String postparm=getVuserPostParm();
							// An empty body means getVuserPostParm could not build the JSON. The
							// request is then skipped and code 205 is sent instead.
							if (TextUtils.isEmpty(postparm)){
								handler.sendMessage(Message.obtain(handler, 205));
							}else{
								try {
									re=HttpString.doPost(vuserSveeUrl, postparm);
									Log.i(tag,re);
									// Only the exact reply "success" counts as verified. Any other
									// reply, including an empty one, and any exception both map to
									// 204.
									if (!"success".equals(re)){
										handler.sendMessage(Message.obtain(handler, 204));								
									}else{
										handler.sendMessage(Message.obtain(handler, 200));
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendMessage(Message.obtain(handler, 204));
								}
							}
						}				
					});
					// The thread starts before the dialog opens. The handler runs on this same UI
					// thread and cannot process a message until this click handler returns, so the
					// dialog is always open before closeProDlg runs.
					t.start();
					openProDlg("验证查车用户", "正在验证......");
				}
				
					
			}
			
		});
	}
	/**
	 * Combines the app user's uid (from FriendLocationApp) and password (from AppSettings) with
	 * the vehicle account's credentials. On any exception, the message is logged, or a fixed text
	 * when it is null, and an empty string is returned.
	 */
	private String getVuserPostParm(){
		String re="";
		try{
			JSONObject jo=new JSONObject();
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pwd", AppSettings.getPWD(this));
			jo.put("loginname",et_vloginname.getText().toString());
			jo.put("vpwd", et_vpw.getText().toString());
			re=jo.toString();
		}catch (Exception ex){
			Log.e(tag,ex.getMessage()==null?"出错了":ex.getMessage());
		}
		return re;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_vehicle_account_set);
		// Defaults to false when the intent carries no such extra. In that case the success dialog
		// only closes this screen.
		canviewehiclelist=this.getIntent().getBooleanExtra("canviewehiclelist", false);
		loadView();
		this.init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personal_account_set, menu);
		return true;
	}
	

}
