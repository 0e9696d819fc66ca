/*
 * Activates the app for a phone number and password against a remote server, tied to an ID derived
 * from the device. onCreate first warns if a phone is already stored. It then calls getMac(),
 * which fills uniqueId and adds it to the intro text. onSave() checks the inputs, reads the
 * package name and version code, and runs ActivateTask with a positional argument array. The task
 * posts JSON, then either maps the server's error code to a message, or stores the credentials and
 * emergency numbers, starts LocationReportService and shows a success dialog. onSave depends on
 * getMac() having already run in onCreate.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.http.HttpString;
import com.brivono.weiding.beans.ActiveResult;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends Activity implements View.OnClickListener{
	private static final Logger logger = Logger.getLogger(ActiveActivity.class.getSimpleName());
	private EditText etPhone; 
	private EditText etRepeat; 
	private ImageButton btn_register;
	private TextView tv_intro;
	private ImageButton ivSave, ivCancel;
	/**
	 * Set only by getMac(). It stays null until then, and onSave refuses to send a request while
	 * it is empty.
	 */
	String uniqueId=null;
	private String tag=""; 
	
	/**
	 * Given to checkActived as the last listener of the already-activated dialog. It closes this
	 * screen without activating again.
	 */
	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {

			ActiveActivity.this.finish();
			 
		}
	};
	/**
	 * Used by the success dialog. It closes this screen and opens FirstNavi with the extra "isact"
	 * set.
	 */
	DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag,"关闭激活窗口");
			ActiveActivity.this.finish();
			Intent itActiveLock = new Intent();
			itActiveLock.putExtra("isact", "isact");
			itActiveLock.setClass(ActiveActivity.this, FirstNavi.class);
			startActivity(itActiveLock);
		}
	};
	/**
	 * Used when saving succeeded but starting the service failed. It only closes the screen.
	 */
	DialogInterface.OnClickListener closeall = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag,"关闭激活窗口");
			ActiveActivity.this.finish();
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
		// Runs before findViews(), so the already-activated prompt appears over the form. The user
		// can still fill in the form to activate again.
		checkActived(showActiveStatus);
        findViews();
        tv_intro.setText(tv_intro.getText()+"\n \u4f60\u7684\u8bbe\u5907ID\u662f\uff1a"+getMac());
        setListeners();
    }
	
	private void checkActived(DialogInterface.OnClickListener nolis)
	{

		String _phone = AppSettings.getPhone(getApplicationContext());
		// Any non-null, non-empty stored phone counts as activated.
		if(_phone!=null&&!"".equals(_phone))
		{	 
			new userDialog(this)
			.showMsgBox("已激活", "软件已经激活，您要重新激活吗？", null, nolis);
		}
	 
	} 	
	
	ProgressDialog mLoadingDlg = null;
	
	public boolean checkApkExist(Context context, String packageName) {
		// Returns true when the package manager knows the package. The GET_UNINSTALLED_PACKAGES
		// flag also counts packages uninstalled but with data kept. Null or empty names give
		// false.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	void findViews() {
        ivSave = (ImageButton)findViewById(R.id.ivSave);
        ivCancel = (ImageButton)findViewById(R.id.ivCancel);
        
        etPhone = (EditText)findViewById(R.id.etPhone);
        etRepeat = (EditText)findViewById(R.id.etRepeat);
        tv_intro=(TextView) findViewById(R.id.tv_intro);
        btn_register=(ImageButton) findViewById(R.id.btn_register);
    }
    
    
    void setListeners() {
        ivSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	// The clicked view is compared by reference against the three buttons wired in
    	// setListeners().
    	if (ivSave == v) {
            onSave();
    	} 
    	else if (ivCancel == v) {
            onCancel();
    	}
	    else if (btn_register == v) {
	    	Intent intent = new Intent(ActiveActivity.this,UserRegister.class);
	    	startActivity(intent);
	    	ActiveActivity.this.finish();
		}
    }
    
    void onSave() {
    	// && short-circuits, so if the phone field is empty the password field is not checked and
    	// gets no error mark.
    	if (checkEditText(etPhone) && checkEditText(etRepeat)) {
    		String phone = etPhone.getText().toString();
    		String repeat = etRepeat.getText().toString();
			
    		showLoadingDlg();
		ActivateTask at = new ActivateTask();  
			String vn = "";
			int vc = 0;
			String pk = "";
		try {
			// The package name and version code are sent to the server. If this lookup fails, no
			// request is made.
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			vn = info.versionName;
			vc = info.versionCode; // 版本号
			pk = info.packageName;//包名
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

			// Nothing is sent if getMac() produced no ID or the package data is missing.
			if (TextUtils.isEmpty(uniqueId) || "".equals(pk) || vc == 0) {
				new locUtility().showErrorDlg("失败", "获取资料信息失败，无激活",this);
				return;
			}
    		// doInBackground reads these by index: 0 phone, 1 "true" as the Activesos value, 2
    		// package, 3 version code as text, 4 password, 5 device ID.
    		at.execute(new String[]{phone, "true",pk,String.valueOf(vc),repeat,uniqueId});
    	}
	}
    
    void showErrorDlg(String title, String err) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(err);
        builder.setIcon(R.drawable.ic_flygpslogo);
        builder.setNegativeButton("确定", null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    /**
     * One ProgressDialog is created lazily and reused on later saves. The last argument makes it
     * cancelable by the user.
     */
    void showLoadingDlg() {
		if (mLoadingDlg == null) {
			mLoadingDlg = ProgressDialog.show(this, "激活", "正在与服务器通讯...", true, true);
		}
		else {
			mLoadingDlg.show();
		}
	}
	
	void dismissLoadingDlg() {
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}
	
	boolean isEditTextFilled(EditText et) {
    	return !TextUtils.isEmpty(et.getText().toString()); 
    }
    
    /**
     * Marks an empty field with an inline error and returns false. Otherwise it returns true and
     * leaves the field unchanged.
     */
    boolean checkEditText(EditText et) {
    	boolean pass = true;
    	if (!isEditTextFilled(et)) {
    		et.setError("不能为空");
    		pass = false;
    	}
    	return pass;
    }
    
    
    
    void onCancel() {
    	finish();
    }

	/**
	 * Runs on every pause. While no phone is stored, the SOS shortcut is removed, so a device that
	 * is not activated keeps no SOS shortcut.
	 */
	@Override 
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		String _phone = AppSettings.getPhone(this);
		if (TextUtils.isEmpty(_phone)) {
			Shortcut.removeSosShortcut(this); // 删除快捷方式
		}
	}

	/**
	 * Builds a UUID, not a MAC address. The high 64 bits are androidId.hashCode(). The low 64 bits
	 * are the device ID hash shifted left 32, ORed with the SIM serial hash. For example, hashes 1
	 * and 2 give low bits 0x0000000100000002. A null value becomes the text "null" through the ""
	 * + concatenation, so hashing still works. Any exception, such as a missing permission, is
	 * swallowed and leaves uniqueId null. That case shows an error dialog and finishes the
	 * activity.
	 */
	String getMac() {

		try {
			final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = ""
					+ android.provider.Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uniqueId = deviceUuid.toString();

		} catch (Exception e)
		{
		}

		if (TextUtils.isEmpty(uniqueId))
		{
			new locUtility().showErrorDlg("抱歉", "获取设备编号失败，程序将退出!",this);
			finish();
		}
		return uniqueId;
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Runs the network call off the UI thread. mPhone is saved in doInBackground so that
	 * onPostExecute can store the phone that was actually sent.
	 */
	class ActivateTask extends AsyncTask<String, Void, String> {
		private String mPhone;
		
		@Override
		protected String doInBackground(String... params) {
			String phone = params[0];
			String sos = params[1];
			mPhone = phone;
			String post_data = getPostData(phone, sos,params[2],params[3],params[4],params[5]);
			String result = null;
			try {
				// On any exception, result stays null, and onPostExecute treats it like an empty
				// reply.
				result = HttpString.doPost(AppSettings.getActivateUrl(), post_data);
			} catch (Exception e) {
				Log.d("active user", "" + e.getMessage());
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ActiveActivity.this.dismissLoadingDlg();
			String errcause="请确认1、网络通畅;2、输入手机号码及密码是否正确";
			try {    
				if (TextUtils.isEmpty(result)) {
					Log.d("active error", "result nothing ........");
					ActiveActivity.this.showErrorDlg("登录失败", errcause);	
					return;
				}
				
				ActiveResult ar = ActiveResult.from(result);


				// Known error codes replace the default message. An unknown code keeps the generic
				// network or credentials hint.
				if(ar==null||!ar.aResult)
				{
					Log.d("active error", "ActiveResult.from(result);");
					ar.err.equals("activeerror");
					if(ar.err.equals("userGUIDerror"))
					{
						errcause="你已经在一台手机上激活过本软件，请与示例服务中心联系";
					}
					if(ar.err.equals("userUIDerror"))
					{
						errcause="这台手机上已经用另一个账户激活过本软件，请与示例服务中心联系";
					}
					if(ar.err.equals("usernoexists"))
					{
						errcause="没有找到信息，请确认输入的用户名和密码是否正确";
					}
					ActiveActivity.this.showErrorDlg("登录失败", errcause);
					logger.error(errcause + "\n" + result + "\n");
				 
					return;
				}
				
				// The password saved here is read from etRepeat now, not from the task arguments.
				// Edits made to the field while the request was running are what gets stored.
				AppSettings.savePhone(ActiveActivity.this.getApplicationContext(), mPhone);
				AppSettings.savePWD(ActiveActivity.this.getApplicationContext(), etRepeat.getText().toString());
				AppSettings.saveUID(ActiveActivity.this.getApplicationContext(), ar.uid);
				//紧急联系电话，SOS时发短信
				AppSettings.saveUrgencyTel1(ActiveActivity.this.getApplicationContext(), ar.UrgencyTel1);
				AppSettings.saveUrgencyTel2(ActiveActivity.this.getApplicationContext(), ar.UrgencyTel2);
				// A non-numeric uid throws here and is caught below as a failure. The AppSettings
				// values written above stay saved.
				FriendLocationApp.CurUserID = Integer.parseInt(ar.uid);
				FriendLocationApp.CurUserPw=etRepeat.getText().toString();
				FriendLocationApp.CurUserName=mPhone;
			} catch (Exception ex) {
				Log.e(tag,
						"激活保存期本数据时出错了："
								+ (ex.getMessage() == null ? "null" : ex.getMessage()));
				ActiveActivity.this.showErrorDlg("登录失败", errcause);
				logger.error("激活出错：" + ex.getMessage());
				return;
			}
			
			// This runs only after the data was saved. If the service fails to start, the user
			// sees a retry message, and closeall simply closes the screen.
			try {
				Log.d("activeactivity", "激活时要启动服务");
				ActiveActivity.this.startService(new Intent(getApplicationContext(),
						LocationReportService.class));
				Log.d("activeactivity", "激活时已启动服务");
				Shortcut.removeActivieShortcut(ActiveActivity.this);
				new userDialog(ActiveActivity.this).showErrorDlg("恭喜你，激活成功", "软件激活已成功！服务启动成功！点击确定，介面将关闭，程序将自动运行！",closeav);
				
			} catch (Exception ex) {
				new userDialog(ActiveActivity.this).showErrorDlg("激活失败", "软件激活失败，请重试！",closeall);
				Log.e(tag,"激活出错："+ex.getMessage());
				logger.error("激活出错："+ex.getMessage());
			}
		}
		
		/**
		 * Builds the request body as a JSON object with the keys the server expects. If a
		 * JSONException occurs, an empty string is posted instead.
		 */
		String getPostData(String phone, String sos,String Package,String VersionCode,String Password, String userGUID) {
			 
			String post_data = "";
			try {
				JSONObject jo = new JSONObject();
				jo.put("Mtel", phone);
				jo.put("Activesos", sos);
				jo.put("Package", Package);
				jo.put("VersionCode", VersionCode);
				jo.put("Password", Password);
				jo.put("userGUID",userGUID);
				post_data = jo.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return post_data;
		}
	}
	
}
