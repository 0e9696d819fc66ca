/*
 * Renewal screen. A background thread fetches the service plans as a JSON array into prices, and
 * the handler lists them as "subject price unit" rows. Tapping a row opens AlixPay with the
 * current user, the plan's months and its price. Code 100 means plans exist; any other code shows
 * an error dialog.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.http.HttpString;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 续费：选择服务套餐后转到支付宝付款
 */
public class PAY extends Activity {
	private ListView lv_pay;
	private TextView tv_payfor;
	/**
	 * Written by the worker thread before it posts 100, and read afterwards by the handler and the
	 * item click listener.
	 */
	private JSONArray prices;
	private userProgressDialog pdialog;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdialog.dismiss();
			if (msg.what != 100) {
				new userDialog(PAY.this).showErrorDlg("失败", "获取服务套餐失败", null);
				return;
			}
			ArrayList<String> rows = new ArrayList<String>();
			for (int i = 0; i < prices.length(); i++) {
				JSONObject p = prices.optJSONObject(i);
				// For example, subject "Year", price 120 and unit "yuan" become "Year  120yuan".
				rows.add(p.optString("subject") + "  " + p.optString("price") + p.optString("priceunit"));
			}
			lv_pay.setAdapter(new ArrayAdapter<String>(PAY.this, android.R.layout.simple_list_item_1, rows));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		lv_pay = (ListView) findViewById(R.id.lv_pay);
		tv_payfor = (TextView) findViewById(R.id.tv_payfor);
		tv_payfor.setText("续费帐号：" + FriendLocationApp.CurUserName);
		findViewById(R.id.btn_payreturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(PAY.this, AlixPay.class);
				it.putExtra("payformtel", FriendLocationApp.CurUserName);
				it.putExtra("payforuid", FriendLocationApp.CurUserID);
				// The row position equals the array index because rows are built in array order.
				it.putExtra("buynum", prices.optJSONObject(position).optInt("months"));
				it.putExtra("ordermoney", prices.optJSONObject(position).optDouble("price"));
				startActivity(it);
			}
		});
		pdialog = new userProgressDialog(this, "正在获取服务套餐...");
		pdialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request body is a fixed JSON object, and the reply is expected to be a
					// JSON array.
					String re = HttpString.doPost("http://api.example/Usercenter/clientdowith/pay.aspx", "{\"productid\":3}");
					prices = new JSONArray(re);
					// An empty array is reported the same way as a failure.
					handler.sendEmptyMessage(prices.length() > 0 ? 100 : 104);
				} catch (Exception ex) {
					handler.sendEmptyMessage(104);
				}
			}
		}).start();
	}
}
