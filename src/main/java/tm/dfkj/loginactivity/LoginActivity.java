/*
 * Runs the login screen: after an entry animation, the user either signs in with account and
 * password or logs in automatically with the device's ANDROID_ID. Both paths save the token, user
 * id, account number and password to shared values before opening MainActivity and finishing.
 * Registration is started for a result so that a successful sign-up closes this screen too.
 */
package tm.dfkj.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;

import java.util.UUID;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.microsequencer.MainActivity;
import tm.dfkj.model.LoginInfo;
import tm.dfkj.utils.NetUtil;
import tm.dfkj.utils.Util;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.start_animationlayout)
	private LinearLayout mAnimationlayout;
	@ViewInject(R.id.zh)
	private EditText zh;
	@ViewInject(R.id.account_layout)
	private RelativeLayout mAccount_layout;
	@ViewInject(R.id.login_del)
	private ImageButton login_del;
	@ViewInject(R.id.mm)
	private EditText mm;
	@ViewInject(R.id.password_layout)
	private RelativeLayout mPasswLayout;
	@ViewInject(R.id.psw_del)
	private ImageButton psw_del;
	@ViewInject(R.id.login_btn)
	private Button mLogin_btn;
	@ViewInject(R.id.auto_login)
	private TextView auto_login;
	@ViewInject(R.id.checkbox)
	private CheckBox checkbox;
	@ViewInject(R.id.ljzc)
	private Button ljzc;
	@ViewInject(R.id.right1)
	private Button right1;
	Context mContext;

	private String phone = "";

	private Boolean is_open = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginactivity);
		// Injection must precede findID, which uses the injected views at once; called earlier the
		// fields would still be null.
		ViewUtils.inject(this);
		mContext = this;
		findID();
	}

	@Override
	protected void findID() {
		// Two-stage entry: the container slides in over 1000 ms, and its end triggers a 500 ms
		// horizontal slide of the two input fields, after which the clear buttons appear.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.translate_vertical_start_in);
		animation.setDuration(1000);
		// fillAfter keeps each view at the animation's final position instead of snapping back.
		animation.setFillAfter(true);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				mAnimationlayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						LoginActivity.this,
						R.anim.translate_horizontal_start_in);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						zh.setVisibility(View.VISIBLE);
						mm.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						login_del.setVisibility(View.VISIBLE);
						psw_del.setVisibility(View.VISIBLE);
					}
				});
				// One Animation instance drives both fields, so they move in step.
				zh.startAnimation(animation);
				mm.startAnimation(animation);
				// The login and auto-login controls appear at once without animation when the
				// first stage ends.
				mLogin_btn.setVisibility(View.VISIBLE);
				auto_login.setVisibility(View.VISIBLE);
			}
		});
		mAnimationlayout.startAnimation(animation);
		login_del.setOnClickListener(this);
		psw_del.setOnClickListener(this);
		auto_login.setOnClickListener(this);
		ljzc.setOnClickListener(this);
		ljzc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				is_open = arg1;

			}
		});

		// Any failure here, such as a null number or one shorter than three characters, falls to
		// the catch and leaves phone empty.
		try {
			// 手机号
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phone = phoneMgr.getLine1Number();
			// 去除掉+86
			phone = phone.substring(3);
			System.out.println("phone-" + phone);
		} catch (Exception e) {
			phone = "";
		}
		// Prefills the fields from the values a previous successful login stored.
		if (getShareValue("tel").length() > 0) {
			zh.setText(getShareValue("tel"));
		}
		if (getShareValue("password").length() > 0) {
			mm.setText(getShareValue("password"));
		}
	}

	private boolean is_dyc = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_del:
			zh.setText("");
			break;
		case R.id.psw_del:
			mm.setText("");
			break;
		case R.id.auto_login:
			// The progress dialog is shown before the network check, so the no-network branch has
			// to close it again.
			is_dyc = true;
			ShowDialog();
			if (NetUtil.isHasNetAvailable(mContext)) {
				Util.ColseKeyBoard(LoginActivity.this);
				zdzc();
			} else {
				showToast("当前无网络");
				disDialog();
			}
			break;

		case R.id.ljzc:
			// 注册成功后 Registration 已打开主页, 返回 1
			startActivityForResult(new Intent(this, Registration.class), 0);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled sign-up, keeps the login screen open.
		if (resultCode == 1) {
			finish();
		}
	}

	private void zdzc() {
		clearEditor();
		String GUID = getShareValue("GUID");
		if (GUID.length() <= 0) {
			GUID = UUID.randomUUID().toString();
			setShareValue("GUID", ANDROID_ID);
		}
		// Logs in with only the device's ANDROID_ID; the dialog closes on every response, but
		// nothing else happens unless type is true and Tag is positive.
		HttpManage.UserAutoLogin(ANDROID_ID,
				new ResultBack() {
					@Override
					public void callback(boolean type, String content) {
						disDialog();
						if (type) {
							try {
								JSONObject parseObject = JSON
										.parseObject(content);
								int Tag = parseObject.getIntValue("Tag");
								if (Tag > 0) {
									String result = parseObject
											.getString("Result");
									// Result is a nested JSON string, so it is parsed a second
									// time into LoginInfo.
									LoginInfo loginInfo = JSON.parseObject(
											result, LoginInfo.class);
									setShareValue(
											"Token",
											loginInfo.getToken());
									setShareValue(
											"id",
											loginInfo.getUid() + "");
									setShareValue("tel",
											loginInfo.getMTel());
									// Both mm and password receive the same fixed initial password
									// that the toast reports.
									setShareValue("mm",
											"123456");
									setShareValue(
											"password",
											"123456");
									showToast("初始密码123456");
									LoginSuccessJump();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 登录网络 <br>
	 * 
	 * @param account
	 *            帐号
	 * @param password
	 *            密码
	 */
	private void login(final String account, final String password) {
		HttpManage.ActiveUserModel(account,
				password, ANDROID_ID, new ResultBack() {
					@Override
					public void callback(boolean type, String content) {
						// Unlike the auto-login, a non-positive Tag here shows an error toast, and
						// a response that fails to parse shows the raw content.
						if (type) {
							disDialog();
							try {
								JSONObject parseObject = JSON
										.parseObject(content);
								int Tag = parseObject.getIntValue("Tag");
								if (Tag > 0) {
									String result = parseObject
											.getString("Result");
									JSONObject resultObject = JSON
											.parseObject(result);
									// uid and Token are read straight from the nested Result
									// object rather than through LoginInfo.
									String ids = resultObject.getString("uid");
									String tks = resultObject.getString("Token");
									setShareValue(
											"Token", tks);
									setShareValue(
											"id",
											ids);
									// Saving the typed account and password is what lets findID
									// prefill them next time.
									setShareValue("tel",
											account);
									setShareValue("mm",
											password);
									setShareValue(
											"password",
											password);
									LoginSuccessJump();
								} else {
									showToast("用户名或密码有误请重试");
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

	// 登录
	public void DLOnclick(View v) {
		is_dyc = false;
		
		// The typed values are captured before clearEditor runs.
		String zhname = zh.getText().toString(); // 用户名
		String psname = mm.getText().toString(); // 密码
		clearEditor();

		if (NetUtil.isHasNetAvailable(mContext)) { // 网络判断
			// The empty-field check happens only when a network is available; without one the
			// no-network toast wins even for empty fields.
			if (zhname.length() > 0 && psname.length() > 0) {
				Util.ColseKeyBoard(LoginActivity.this);
				ShowDialog();
				login(zhname, psname);
			} else
				showToast("账号密码不能为空");
		} else {
			showToast("当前无网络");
			disDialog();
		}

	}

	/**
	 * 登录成功后跳转
	 */
	private void LoginSuccessJump() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back from MainActivity does
		// not return here.
		finish();
	}

}
