/*
 * Lets the user pick a date and lists a friend's or vehicle's positions up to the end of that day.
 * The target is the first entry of the shared FriendsDIC map. The query runs on a background
 * thread and posts its result through the handler. The handler closes the progress dialog and then
 * shows the rows, a no-data notice or an error.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;
import com.http.HttpString;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择日期，查看好友(或车辆)到这一天为止的历史位置
 */
public class FriendHistoryDateSet extends Activity {
	private String url = "http://t2.tracker.example/usercenter/clientdowith/GetlaloHistorybynum.aspx";
	private DatePicker dp_date;
	private ListView lv_history;
	private ProgressDialog progDialog;
	private FriendModel friend;

	/**
	 * Runs on the main thread. Code 100 carries the rows in msg.obj, 464 means no data, and any
	 * other code is treated as an error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			if (msg.what == 100) {
				lv_history.setAdapter(new ArrayAdapter<String>(FriendHistoryDateSet.this,
						android.R.layout.simple_list_item_1, (ArrayList<String>) msg.obj));
			} else if (msg.what == 464) {
				Toast.makeText(FriendHistoryDateSet.this, "没有符合条件的数据", Toast.LENGTH_LONG).show();
			} else {
				new userDialog(FriendHistoryDateSet.this).showErrorDlg("获取数据失败", "获取历史位置失败，请检查网络连接是否正常", null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_history_date_set);
		((TextView) findViewById(R.id.title)).setText("历史位置");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String name = getIntent().getStringExtra("friendname");
		if (ArrayListValues.FriendsDIC.size() > 0) {
			// Only the first selected entry is used, taken in insertion order.
			friend = ArrayListValues.FriendsDIC.values().iterator().next();
		}
		if (TextUtils.isEmpty(name) && friend != null) {
			name = friend.Mtel;
		}
		((TextView) findViewById(R.id.tv_friendname)).setText("好友:" + (name == null ? "" : name.split("\\|")[0]));
		dp_date = (DatePicker) findViewById(R.id.dp_date);
		lv_history = (ListView) findViewById(R.id.lv_history);
		progDialog = new ProgressDialog(this);
		((Button) findViewById(R.id.btn_query)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when no friend was selected.
				if (friend != null) {
					// DatePicker months are zero-based, hence the +1. For example, month index 2
					// is written as "03", and the time is fixed to the last second of the day.
					loadHistory(String.format("%d-%02d-%02d 23:59:59", dp_date.getYear(), dp_date.getMonth() + 1,
							dp_date.getDayOfMonth()));
				}
			}
		});
	}

	private void loadHistory(final String endTime) {
		final String phone = AppSettings.getPhone(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jo = new JSONObject();
					jo.put("curMtel", phone);
					jo.put("desUserName", friend.Mtel);
					jo.put("startTime", endTime);
					// Requests up to 50 points, with the chosen end-of-day time sent as startTime.
					jo.put("num", 50);
					String re = HttpString.doPost(url, jo.toString());
					// An empty reply, or one containing "No_data", counts as no data rather than
					// an error.
					if (TextUtils.isEmpty(re) || re.contains("No_data")) {
						handler.sendEmptyMessage(464);
						return;
					}
					JSONArray arr = new JSONArray(re);
					ArrayList<String> rows = new ArrayList<String>();
					for (int i = arr.length() - 1; i >= 0; i--) {// 最新的在前
						JSONObject o = arr.getJSONObject(i);
						rows.add(o.optString("CreateTime") + "\n" + o.optString("Latitude") + "," + o.optString("Longitude"));
					}
					handler.sendMessage(Message.obtain(handler, 100, rows));
				} catch (Exception e) {
					// JSON and network failures end here and lead to the error dialog.
					handler.sendEmptyMessage(444);
				}
			}
		}).start();
		// Shown after the worker starts; the handler dismisses it whatever the outcome.
		progDialog.setMessage("正在获取历史位置...");
		progDialog.show();
	}
}
