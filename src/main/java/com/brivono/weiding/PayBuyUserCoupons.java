/*
 * Confirms a coupon purchase before payment. It reads typeid, number, buynum and infoid from the
 * starting intent and shows a summary. The next button passes the same values plus a "c"-prefixed
 * coupon id to AlixPay. typeid 1 describes a cash voucher worth num yuan, typeid 2 a delay coupon
 * of num days, and any other typeid shows an empty summary. Page visits are reported to
 * StatService in onResume and onPause.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class PayBuyUserCoupons extends Activity {

	private Button bt_back, btn_nextpay;
	long infoid;

	private TextView tv_payinfo;
	int typeid;
	int num;
	int buynum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_buy_user_coupons);

		bt_back = (Button) findViewById(R.id.bt_back);
		btn_nextpay = (Button) findViewById(R.id.btn_nextpay);
		tv_payinfo = (TextView) findViewById(R.id.tv_payinfo);

		Intent it = getIntent();
		typeid = it.getIntExtra("typeid", 0);
		num = it.getIntExtra("number", 0);
		// buynum defaults to 12 months when the extra is absent, while typeid, number and infoid
		// default to 0.
		buynum = it.getIntExtra("buynum", 12);
		infoid = it.getLongExtra("infoid", 0);

		String show = "";
		if (typeid == 1) {
			show = "您将购买" + buynum + "个月服务，您将使用" + num + "元代金券低用掉" + num + "元资费";
		} else if (typeid == 2) {
			show = "您将购买" + buynum + "个月服务，您将使用" + num + "天的延时券获得" + num
					+ "天的免费期";
		}
		tv_payinfo.setText(show);

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_nextpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent iten = new Intent();
				// For infoid 42 the id sent is "c42"; with no infoid extra it is "c0".
				String Counponsid = "c" + infoid;
				iten.putExtra("couponsid", Counponsid);
				iten.putExtra("buynum", buynum);
				iten.putExtra("typeid", typeid);
				iten.putExtra("number", num);
				Log.i("PayBuyUserCoupons", "couponsid=" + Counponsid);
				iten.setClass(PayBuyUserCoupons.this, AlixPay.class);
				// Calling finish before startActivity still launches AlixPay, and this screen
				// leaves the back stack, so going back from payment does not return here.
				finish();
				startActivity(iten);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pay_buy_user_coupons, menu);
		return true;
	}

	@Override
	protected void onPause() {		
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
