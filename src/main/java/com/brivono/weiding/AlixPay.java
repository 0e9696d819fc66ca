/*
 * Payment screen that builds a summary line from the intent extras, then hands the payment to
 * AlipayBuy and reacts to its success or failure callback. Three intent shapes are handled:
 * renewal for a phone, an order, or a plain service purchase. The summary is captured once and
 * reused as the payment description.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.davidwang.newalipaypage.AlipayBuy;
import com.davidwang.newalipaypage.BuyResults;

/**
 * 支付宝付款：续费(payformtel/payforuid)、订单(orderid/ordermoney)、优惠券购买(couponsid/buynum)。
 * 付款交给支付宝(AlipayBuy)，按它的结果提示。
 */
public class AlixPay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alix_pay);
		Intent it = getIntent();
		final String info;
		// Renewal wins over order when both extras are present. For example, buynum 12 appends
		// "12个月".
		if (it.hasExtra("payformtel")) {
			info = "为 " + it.getStringExtra("payformtel") + " 续费" + (it.hasExtra("buynum") ? it.getIntExtra("buynum", 0) + "个月" : "");
		} else if (it.hasExtra("orderid")) {
			info = "订单号:" + it.getLongExtra("orderid", 0) + " 金额:" + it.getDoubleExtra("ordermoney", 0) + "元";
		} else {
			// Without buynum the default is 12 months.
			info = "购买" + it.getIntExtra("buynum", 12) + "个月的服务";
		}
		((TextView) findViewById(R.id.tv_payinfo)).setText(info);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = getIntent();
				// Orders get a stable trade number. Other payments combine payforuid with the
				// current time, for example renew_1001_<millis>, so repeated attempts differ.
				String tradeNo = it.hasExtra("orderid") ? "order_" + it.getLongExtra("orderid", 0)
						: "renew_" + it.getExtras().get("payforuid") + "_" + System.currentTimeMillis();
				AlipayBuy buy = new AlipayBuy(AlixPay.this, "微定", info,
						String.format("%.2f", it.getDoubleExtra("ordermoney", 0)), tradeNo);
				buy.addChangeListener(new BuyResults() {
					@Override
					public void BuySuccess() {
						Toast.makeText(AlixPay.this, "支付成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success; on failure it stays open so the user
						// can retry.
						finish();
					}

					@Override
					public void BuyFailure() {
						new userDialog(AlixPay.this).showErrorDlg("支付失败", "支付未完成", null);
					}
				});
			}
		});
		findViewById(R.id.btn_paycancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
