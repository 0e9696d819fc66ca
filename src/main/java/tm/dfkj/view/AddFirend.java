/*
 * A two-mode add dialog, where the isdr flag picks what the submit button tj does; the tab views
 * or the dr/ck buttons set that flag and the field hints. In request mode it reads the saved phone
 * and token from the "dfkj" preferences and sends them with the entered account and optional code
 * through HttpManage.clientfriendAsk, keeping a ProgressView up until the result arrives. The
 * other mode only shows a toast and closes. A positive Tag in the JSON reply closes the dialog and
 * may notify the owner through AddDialogBack.
 */
package tm.dfkj.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;

public class AddFirend extends Dialog implements View.OnClickListener {

	private Button dr, ck, tj, qx;
	private Context context;
	private EditText hm, sqhm;
	private SharedPreferences preferences;
	private int type_index;
	/**
	 * Starts true, so submitting without touching a tab takes the network request path.
	 */
	private boolean isdr = true;
	private AlertDialog dialog;

	private View ry_line, cl_line;
	private TextView ry_text, cl_text;
	private LinearLayout ry_view, cl_view;

	private AddDialogBack back;

	public AddFirend(Context context) {
		super(context);
		this.context = context;
	}

	public AddFirend(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * type_index picks the callback after success: 0 calls MainOneBack, any other value calls
	 * Back.
	 */
	public AddFirend(Context context, int theme, AddDialogBack back,
			int type_index) {
		super(context, theme);
		this.type_index = type_index;
		this.context = context;
		this.back = back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_addfirend);

		hm = (EditText) findViewById(R.id.hm);
		sqhm = (EditText) findViewById(R.id.sqhm);
		dr = (Button) findViewById(R.id.dr);
		dr.setOnClickListener(this);
		ck = (Button) findViewById(R.id.ck);
		ck.setOnClickListener(this);
		tj = (Button) findViewById(R.id.tj);
		tj.setOnClickListener(this);
		qx = (Button) findViewById(R.id.qx);
		qx.setOnClickListener(this);
		// The progress dialog is made non-cancelable in ProgressView.onCreate, and this
		// two-argument form gives it no activity, so a key press will not close it.
		dialog = new ProgressView(context, R.style.Theme_dialog2);

		ry_view = (LinearLayout) findViewById(R.id.ry_view);
		ry_view.setOnClickListener(this);
		ry_text = (TextView) findViewById(R.id.ry_text);
		ry_line = findViewById(R.id.ry_line);

		cl_view = (LinearLayout) findViewById(R.id.cl_view);
		cl_view.setOnClickListener(this);
		cl_text = (TextView) findViewById(R.id.cl_text);
		cl_line = findViewById(R.id.cl_line);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.dr:
			isdr = true;
			hm.setHint("请输入对方好友版账号");
			sqhm.setHint("监护版授码(选填)");
			break;

		case R.id.ck:
			isdr = false;
			hm.setHint("请输入查车账号");
			sqhm.setHint("输入查车设备密码");
			break;
		case R.id.qx:
			dismiss();
			break;
		// The two tabs restyle each other: the chosen one gets 0xffff7200 on its text and
		// underline, the other returns to R.color.dzt with a faint 0x20000000 line.
		case R.id.ry_view:
			isdr = true;
			ry_text.setTextColor(0xffff7200);
			ry_line.setBackgroundColor(0xffff7200);
			cl_text.setTextColor(context.getResources().getColor(R.color.dzt));
			cl_line.setBackgroundColor(0x20000000);

			hm.setHint("请输入对方账号");
			sqhm.setHint("监护版授权号码(选填)");
			break;
		case R.id.cl_view:
			isdr = false;
			cl_text.setTextColor(0xffff7200);
			cl_line.setBackgroundColor(0xffff7200);
			ry_text.setTextColor(context.getResources().getColor(R.color.dzt));
			ry_line.setBackgroundColor(0x20000000);
			hm.setHint("请输入账号");
			sqhm.setHint("请输入密码");
			break;
		case R.id.tj:
			String fid = hm.getText().toString();
			final String yzm = sqhm.getText().toString();
			// Only the account field is required; the second field may be empty and is sent
			// exactly as typed.
			if (fid.length() > 0) {
				if (isdr) {

					// Phone and token are read on every submit, each falling back to an empty
					// string when the key is absent.
					preferences = context.getSharedPreferences("dfkj", Context.MODE_PRIVATE);
					String phone = preferences.getString("tel", "");
					String token = preferences.getString("Token", "");
					dialog.show();
					HttpManage.clientfriendAsk(token, fid, phone, yzm,
							new ResultBack() {

								@SuppressWarnings("deprecation")
								@Override
								public void callback(boolean type, String content) {
									// The progress dialog closes first, whatever the outcome, so
									// it never stays up after a reply.
									dialog.dismiss();
									if (type) {
										JSONObject jsonObject = JSON
												.parseObject(content);
										int tag = jsonObject.getIntValue("Tag");
										// Success means a Tag above zero; zero or negative shows
										// the server's Message and keeps the dialog open for
										// another try.
										if (tag > 0) {
											dismiss();

											Toast.makeText(getContext(),
													"添加成功",
													Toast.LENGTH_LONG).show();
											// The owner is notified only when the optional code
											// was filled in and a callback was given.
											if (yzm.length() > 0 && back != null) {
												if (type_index == 0) {

													back.MainOneBack();
												} else {
													back.Back();
												}

											}
										} else {
											String msg = jsonObject
													.getString("Message");
											Toast.makeText(getContext(), msg,
													Toast.LENGTH_LONG).show();
										}

									} else {
										// A failed request only shows a toast; the dialog and its
										// inputs remain.
										Toast.makeText(getContext(), "添加失败",
												Toast.LENGTH_LONG).show();
									}
								}
							});

				} else {
					// The non-request mode only reports that it is not set up and closes, with no
					// callback.
					Toast.makeText(context, "暂未配置", Toast.LENGTH_LONG).show();
					dismiss();

				}

			} else {
				Toast.makeText(context, "请输入账号", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
}
