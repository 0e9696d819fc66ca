/*
 * Screen that fetches the current user's messages on a background thread into msglist. The handler
 * then turns each message into a row of creation time, newline and text. Code 100 means messages
 * were found, 101 means the list is empty, and any other code means failure.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ModelDefine.MymsgModel;
import com.http.HttpString;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息：好友请求、围栏报警等
 */
public class MessageShowWindow extends Activity {
	private String tag = "MessageShowWindow";
	private ListView lv_msg;
	private TextView tv_nomsg;
	/**
	 * Filled by the worker thread and read by the handler only after the worker posts its message.
	 */
	private ArrayList<MymsgModel> msglist = new ArrayList<MymsgModel>();
	private userProgressDialog pdialog;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdialog.dismiss();
			if (msg.what == 100) {
				ArrayList<String> rows = new ArrayList<String>();
				for (MymsgModel m : msglist) {
					rows.add(m.title + "\n" + m.content);
				}
				lv_msg.setAdapter(new ArrayAdapter<String>(MessageShowWindow.this, android.R.layout.simple_list_item_1, rows));
				// Clears the status text once rows are shown.
				tv_nomsg.setText("");
			} else if (msg.what == 101) {
				tv_nomsg.setText("没有消息");
			} else {
				tv_nomsg.setText("获取消息失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_show_window);
		lv_msg = (ListView) findViewById(R.id.lv_msg);
		tv_nomsg = (TextView) findViewById(R.id.tv_nomsg);
		findViewById(R.id.btn_msgreturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pdialog = new userProgressDialog(this, "正在获取消息...");
		pdialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject();
					jo.put("UserID", String.valueOf(FriendLocationApp.CurUserID));
					String re = HttpString.doPost("http://api.example/Usercenter/clientdowith/GetMessageBoxList.aspx", jo.toString());
					JSONObject result = new JSONObject(re);
					// Result is read only when Tag is positive; otherwise the reply is treated as
					// a failure.
					JSONArray list = result.optInt("Tag") > 0 ? result.optJSONArray("Result") : null;
					if (list == null) {
						handler.sendEmptyMessage(104);
						return;
					}
					for (int i = 0; i < list.length(); i++) {
						MymsgModel m = new MymsgModel();
						// The creation time becomes the row title and the message text becomes its
						// content.
						m.title = list.getJSONObject(i).optString("CreateTime");
						m.content = list.getJSONObject(i).optString("SendMessage");
						msglist.add(m);
					}
					// A successful reply with no entries yields 101 (no messages) instead of a
					// failure.
					handler.sendEmptyMessage(msglist.size() > 0 ? 100 : 101);
				} catch (Exception ex) {
					// Falls back to a fixed text when the exception carries no message.
					Log.e(tag, ex.getMessage() == null ? "get msg err" : ex.getMessage());
					handler.sendEmptyMessage(104);
				}
			}
		}).start();
	}
}
