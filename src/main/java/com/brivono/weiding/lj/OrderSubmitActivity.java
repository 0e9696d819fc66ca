/*
 * Hosts the order flow on one screen. On creation it puts the address-entry fragment into the
 * order_detail container and passes on the product index the screen was started with. It also
 * reports pause and resume to StatService page statistics.
 */
package com.brivono.weiding.lj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.R;

/**
 * 提交订单：先填收货地址(SendProductAddrFragment)，再确认订单(ConfirmOrderFragment)，
 * 两步都放在 order_detail 中。intent 的 index 为所选商品在商品列表中的位置。
 */
public class OrderSubmitActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit_lj);
		SendProductAddrFragment mAddrFragment = new SendProductAddrFragment();
		Bundle bundle = new Bundle();
		// A missing index extra falls back to 0, the first position in the product list.
		bundle.putInt("index", getIntent().getIntExtra("index", 0));
		mAddrFragment.setArguments(bundle);
		FragmentTransaction mFT = getSupportFragmentManager().beginTransaction();
		mFT.add(R.id.order_detail, mAddrFragment);
		mFT.commit();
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
