/*
 * Shows one coupon per row with its value and expiry time. While the list holds unused coupons,
 * each row also has a button that starts PayBuyUserCoupons with that coupon's details. The state
 * given at construction applies to every row alike.
 */
package com.brivono.weiding;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ModelDefine.userCouponsModel;

import java.util.ArrayList;

/**
 * 我的优惠券列表。未使用的券可以用来购买服务(PayBuyUserCoupons)
 */
public class userCouponsListAdapter extends BaseAdapter {
	private ArrayList<userCouponsModel> list;
	private Context context;
	private LayoutInflater inflater;
	private int state;// 0 未使用 1 已使用 2 已过期

	public userCouponsListAdapter(ArrayList<userCouponsModel> list, Context context, int state) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.state = state;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field, including the button's visibility and listener, is
		// set again on each bind; otherwise values from the previous coupon would remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_coupons_item, parent, false);
		}
		final userCouponsModel c = list.get(position);
		// typeid 1 reads as a cash coupon, so number 10 gives 10元代金券. Any other typeid is shown as
		// a days-extension coupon.
		String name = c.typeid == 1 ? c.number + "元代金券" : c.number + "天延时券";
		((TextView) convertView.findViewById(R.id.tv_coupon)).setText(name + "\n过期时间：" + c.overtime);
		Button use = (Button) convertView.findViewById(R.id.btn_usecoupon);
		// Only state 0 shows the use button; the used and expired lists hide it.
		use.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, PayBuyUserCoupons.class);
				it.putExtra("typeid", c.typeid);
				it.putExtra("number", c.number);
				it.putExtra("buynum", c.buynum);
				it.putExtra("infoid", c.infoid);
				context.startActivity(it);
			}
		});
		return convertView;
	}
}
