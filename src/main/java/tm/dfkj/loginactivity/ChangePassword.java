/*
 * Lets the user set a new password. ZCOnclick reads the account, the new password and its
 * repetition, validates them, and sends the change with the stored user id. The progress dialog
 * shown before the request is closed in the callback, and the screen finishes only when the
 * server's Tag is positive.
 */
package tm.dfkj.loginactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivono.weiding.R;

import org.json.JSONException;
import org.json.JSONObject;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.BaseActivity;

/**
 * 修改密码

 * 
 */
public class ChangePassword extends BaseActivity {
	private EditText edit_zh, edit_mm, edit_zcmm;
	private String zhname, password;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		findID();
	}

	@Override
	protected void findID() {
		super.findID();
		edit_zh = (EditText) findViewById(R.id.edit_zh);
		edit_mm = (EditText) findViewById(R.id.edit_mm);
		edit_zcmm = (EditText) findViewById(R.id.edit_zcmm);
		title.setText("修改密码");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	public void ZCOnclick(View v) {
		zhname = edit_zh.getText().toString(); // 用户名
		password = edit_mm.getText().toString(); // 密码
		String xgmm = edit_zcmm.getText().toString(); // 注册密码
		String uid = getShareValue("id");
		// Empty fields are rejected first; then both passwords need at least six characters, since
		// length must exceed 5, and must be equal, e.g. "abc12" fails while "abc123" typed twice
		// passes.
		if (zhname.length() > 0 && password.length() > 0 && xgmm.length() > 0) {
			if (password.length() > 5 && xgmm.length() > 5 && password.equals(xgmm)) {
				ShowDialog();
				HttpManage.editpw(uid, zhname, password,
						new ResultBack() {
							@Override
							public void callback(boolean type,
									String content) {
								System.out.println("content-" + content);
								disDialog();
								if (type) {
									try {
										// optInt returns 0 when Tag is absent, which counts as
										// failure; malformed JSON only prints a trace and leaves
										// the screen open.
										int tag = new JSONObject(content)
												.optInt("Tag");
										if (tag > 0) {
											showToast("修改成功");
											finish();
										} else {
											showToast("修改失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									showToast("修改失败，检查网络");
								}
							}
						});
			} else {
				showToast("密码必须大于6位，且2次输入的密码必须相同");
			}
		} else {
			showToast("账号密码不能为空");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
