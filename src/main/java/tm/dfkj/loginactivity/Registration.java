/*
 * Registers an account from three text fields, then signs the new user in through two chained
 * requests before opening the main screen. ZCOnclick checks the agreement flag, the field lengths
 * and that the passwords match, shows the progress dialog and calls UserRegInfo. On "succ" it
 * calls Login, which posts ActiveUserModel and keeps the returned token and uid in tk and id.
 * Login then runs LoginTask in the background, and its onPostExecute stores the session values and
 * opens MainActivity. The dialog stays up across all three steps and is closed by whichever step
 * fails or by the final success.
 */
package tm.dfkj.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.microsequencer.MainActivity;
import tm.dfkj.utils.SPManager;

public class Registration extends BaseActivity {

	private Context mContext;
	private EditText edit_zh, edit_mm, edit_zcmm; // 账号，密码，确认密码
	private String zhname, password,tk,id;
	/**
	 * Starts true, so registration is allowed until the checkbox is unchecked; only
	 * onCheckedChanged changes it afterwards.
	 */
	private boolean is_open = true;
	private CheckBox checkbox;
	private TextView xy, ys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		mContext = Registration.this;
		findID();
	}

	@Override
	protected void findID() {
		super.findID();
		edit_zh = (EditText) findViewById(R.id.edit_zh);
		edit_mm = (EditText) findViewById(R.id.edit_mm);
		edit_zcmm = (EditText) findViewById(R.id.edit_zcmm);

		title.setText("注册");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		xy = (TextView) findViewById(R.id.xy);
		xy.setOnClickListener(this);
		ys = (TextView) findViewById(R.id.ys);
		ys.setOnClickListener(this);
		xy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ys.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				is_open = isChecked;
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void ZCOnclick(View view) {
		if (is_open) {
			zhname = edit_zh.getText().toString();
			password = edit_mm.getText().toString();
			String zcmm = edit_zcmm.getText().toString();
			// Each field needs at least six characters and no upper limit is checked here, so
			// "abcde" (5) is rejected while a 20-character entry passes.
			if (zhname.length() > 5 && password.length() > 5 && zcmm.length() > 5) {
				if (password.equals(zcmm)) {
					// On success this dialog is not closed here, because Login and LoginTask
					// continue the same visible wait.
					ShowDialog();
					// 注册
					HttpManage.UserRegInfo(zhname, password, new ResultBack() {

						@Override
						public void callback(boolean type, String content) {
							if (type) {
								if (content.equals("succ")) {
									// Login reads zhname and password from the fields assigned
									// above, so they must be set before this callback runs.
									showToast("注册成功,登录中");
									// 注册成功跳到登录
									Login();
								} else if (content.equals("exists")) {
									disDialog();
									showToast("账号已存在");
								} else {
									disDialog();
									showToast("注册失败");
								}
							} else {
								disDialog();
								showToast("注册失败");
							}

						}
					});
				} else {
					showToast("两次输入的密码不同");
				}
			} else {
				showToast("账号密码范围在6-11位字母数字");
			}
		} else {
			showToast("需同意协议后才能注册哦！");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xy:
			Intent intent = new Intent(this, Agreement.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
		case R.id.ys:
			Intent intent2 = new Intent(this, Agreement.class);
			intent2.putExtra("index", 0);
			startActivity(intent2);
			break;
			
		case R.id.back:
			finish();
			break;			

		default:
			
			break;
		}
	}
	
	
	
	/**
	 * 登录
	 */

	private void Login() {
		// The callback closes the dialog on every path except a true aResult, where LoginTask
		// takes over the open dialog.
		HttpManage.ActiveUserModel(zhname, password, ANDROID_ID,
				new ResultBack() {

					@Override
					public void callback(boolean type, String content) {
						if (type) {
							try {
								JSONObject jsonObject = JSON.parseObject(content);
								// getBoolean gives a Boolean, so a missing aResult unboxes null
								// and throws; that lands in the catch, which shows the raw
								// content.
								boolean aResult = jsonObject.getBoolean("aResult");
								if (aResult) {
									// tk and id stay in fields until case 0 of LoginTask writes
									// them to the shared values.
									tk = jsonObject.getString("Token");
									id = jsonObject.getString("uid");
									new LoginTask("+86-13800000000", "PASSWORD_PLACEHOLDER").execute();
								} else {
									disDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast("错误:" + content);
								disDialog();
							}
						} else {
							disDialog();
						}
					}
				});

	}
	
	/**
	 * Runs NetManager.login off the main thread; onPostExecute then runs on the main thread, where
	 * it can update views and start activities.
	 */
	class LoginTask extends AsyncTask{
		String username;
		String password;
	    public LoginTask(String username,String password)
	    {
	        this.username = username;
	        this.password = password;
	    }
	    @Override
	    protected Object doInBackground(Object... arg0) {
	        return NetManager.getInstance(mContext).login(username, password);
	    }
	    @Override
	    protected void onPostExecute(Object o) {
	        org.json.JSONObject obj = (org.json.JSONObject)o;
	        LoginResult loginresult = NetManager.createLoginResult(obj);
	        // error_code must be numeric text. 0 stores the session, 998 starts a new task with
	        // the same credentials, and any other code closes the dialog.
	        switch(Integer.parseInt(loginresult.error_code))
	        {
	        case 0:
	        	// SPManager and the shared values both get contactId and the two codes; the shared
	        	// set also gets Token and id from the ActiveUserModel reply and tel as the entered
	        	// account name.
	        	SPManager.getInstance().setRecentActiveUser(mContext,loginresult.contactId);
	        	SPManager.getInstance().setCodeStr1(mContext,loginresult.rCode1);
	        	SPManager.getInstance().setCodeStr2(mContext,loginresult.rCode2);
				setShareValue("contactId", loginresult.contactId);
				setShareValue("rCode1", loginresult.rCode1);
				setShareValue("rCode2", loginresult.rCode2);
				setShareValue("Token", tk);
				setShareValue("id", id);
				setShareValue("tel", zhname);
				setCommit();
				
	            Intent intent = new Intent(Registration.this,MainActivity.class);
	            startActivity(intent);
	            // setResult is called before finish so the screen that started this one receives
	            // result code 1.
	            setResult(1);
		        finish();
	            disDialog();
	            showToast("已获取免费试用24小时");
	            break;
	        case 998:
	            // 重新登录
	            new LoginTask(username,password).execute();
	            break;
	        default:
	            disDialog();
	            break;
	        }
	    }
	}

}
