/*
 * Lets the user edit a contact field for the account whose phone is shown. The field is prefilled
 * from the "contactor" intent extra, and save posts the password, UID and field text as JSON to
 * the server. The reply becomes a message code for handler: 100 for the exact text succ and 104
 * for anything else. The handler then shows either a success dialog that closes the activity on OK
 * or a failure dialog that leaves it open.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.http.HttpString;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserContactor extends Activity {
	private String tag = "UpdateUserContactor";
	private TextView tvuid;
	private EditText evcontactor;
	private ImageButton ivcSave;
	private ImageButton ivcCancel;
	/**
	 * Any code other than 100, including 104, is treated as failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {

				new userDialog(UpdateUserContactor.this).showErrorDlg("更新成功!",
						"更新联系方式成功！", oklis);

			} else {
				new userDialog(UpdateUserContactor.this).showErrorDlg("更新失败!",
						"更新联系方式失败！", null);
			}
		}
	};

	/**
	 * Only attached to the success dialog, so finishing happens only after a confirmed update.
	 */
	DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_contactor);

		tvuid = (TextView) findViewById(R.id.tvuserid);
		ivcSave = (ImageButton) findViewById(R.id.ivcSave);
		ivcCancel = (ImageButton) findViewById(R.id.ivcCancel);
		evcontactor = (EditText) findViewById(R.id.etcontactor);

		tvuid.setText("帐号：" + AppSettings.getPhone(this));

		// 获取传过来的联系方式

		String curContactorStr = getIntent().getStringExtra("contactor");

		// A missing or empty extra leaves the field with its layout content.
		if(!TextUtils.isEmpty(curContactorStr)){
			evcontactor.setText(curContactorStr);
		}
		

		ivcCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivcSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateContact();
			}
		});

	}

	private void updateContact() {
		Thread t_updatecontact = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String url = "http://t2.locservice.example/UserCenter/ClientDoWith/updateContactor.aspx";
					// An empty field shows a prompt and sends nothing, so handler gets no message.
					if (TextUtils.isEmpty(evcontactor.getText())) {
						new userDialog(UpdateUserContactor.this).showErrorDlg(
								"未填写!", "请填写联系方式！", null);
					} else {
						String postdata = getContactPostData();
						String result = HttpString.doPost(url, postdata);
						// A null or empty reply, a reply other than exactly succ, and any
						// exception all map to 104.
						if (result != null && !result.equals("")) {
							Log.d(tag, result);
							try {
								if (result.equals("succ")) {
									handler.sendMessage(Message.obtain(handler,
											100));
								} else {
									handler.sendMessage(Message.obtain(handler,
											104));
								}
							} catch (Exception ex) {
								handler.sendMessage(Message.obtain(handler, 104));
							}
						} else {
							handler.sendMessage(Message.obtain(handler, 104));
						}
					}
				} catch (Exception ex) {
					handler.sendMessage(Message.obtain(handler, 104));
				}
			}

		});
		t_updatecontact.run();
	}

	/**
	 * Returns an empty string if building the JSON fails, and that empty body is what gets posted.
	 */
	private String getContactPostData() {
		String postData = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("pwd", AppSettings.getPWD(this));
			jo.put("uid", AppSettings.getUID(this));
			jo.put("contactor", evcontactor.getText());
			postData = jo.toString();
		} catch (JSONException e) {
			Log.e(tag, "getpostdata error");
		}
		return postData;
	}

}
