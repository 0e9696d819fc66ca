/*
 * An activity that orders the product held in BaseApplication.mtinfo. It shows the product's
 * title, model, colour and price, adds one selectable button per colour, and keeps a quantity that
 * updates the total. On submit it saves the address fields to shared preferences, appends an
 * SCInfo to the application's cart list and opens ShoppingCart. initIntent must run before findID,
 * because findID reads mtinfo.
 */
package tm.dfkj.threepageall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.model.MTInfo;
import tm.dfkj.model.SCInfo;

public class FillOrders extends BaseActivity {

	private LinearLayout addview;
	private MTInfo mtinfo;
	private View view;
	private Button add_button;
	private List<Button> btdata;
	private String max_ys[] = new String[] {};
	private EditText dz_edit;
	private EditText sjr_edit;
	private EditText lxdh_edit;
	private EditText yb_edit;
	private EditText bz_edit;
	private EditText fo_num;
	private float money;
	private TextView max_money;
	private TextView bt;
	private TextView xh;
	private TextView ys;
	private TextView jg;
	private String ys_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillorders);
		initIntent();
		findID();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		BaseApplication application = (BaseApplication) getApplication();
		// Taken from the application object rather than the Intent, so some earlier screen must
		// have set it.
		mtinfo = application.mtinfo;
	}

	@Override
	protected void findID() {
		super.findID();
		back.setVisibility(View.VISIBLE);
		title.setText("填写订单");
		addview = (LinearLayout) findViewById(R.id.addview);

		bt = (TextView) findViewById(R.id.bt);
		bt.setText(mtinfo.title);
		xh = (TextView) findViewById(R.id.xh);
		xh.setText("型号：" + mtinfo.XH);
		ys = (TextView) findViewById(R.id.ys);
		ys.setText("颜色：" + mtinfo.YS);
		jg = (TextView) findViewById(R.id.jg);
		jg.setText("价格：" + mtinfo.money + "元");

		dz_edit = (EditText) findViewById(R.id.dz_edit);
		sjr_edit = (EditText) findViewById(R.id.sjr_edit);
		lxdh_edit = (EditText) findViewById(R.id.lxdh_edit);
		yb_edit = (EditText) findViewById(R.id.yb_edit);
		bz_edit = (EditText) findViewById(R.id.bz_edit);
		fo_num = (EditText) findViewById(R.id.fo_num);
		max_money = (TextView) findViewById(R.id.max_money);
		// Parsed once as the unit price; a non-numeric value throws NumberFormatException here.
		money = Float.valueOf(mtinfo.money);
		max_money.setText("总价：" + money + "元");

		// The saved address fills the form only when the saved address line is non-empty. The
		// other four values are then copied as stored, even when empty.
		String dz = getShareValue("dz");
		if (dz.length() > 0) {
			String sjr = getShareValue("sjr");
			String lxdh = getShareValue("lxdh");
			String yb = getShareValue("yb");
			String bz = getShareValue("bz");

			dz_edit.setText(dz);
			sjr_edit.setText(sjr);
			lxdh_edit.setText(lxdh);
			yb_edit.setText(yb);
			bz_edit.setText(bz);
		}

	}

	@Override
	public void InData() {
		super.InData();
		btdata = new ArrayList<Button>();
		// Splits the colour string on "、". For example, two names joined by it give two buttons,
		// and a string without it gives one button.
		max_ys = mtinfo.YS.split("、");
		for (int i = 0; i < max_ys.length; i++) {
			view = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.view_foaddview, null);
			add_button = (Button) view.findViewById(R.id.add_button);
			// The first colour is selected by default, so ys_content has a value even if no button
			// is tapped.
			if (i == 0) {
				ys_content = max_ys[i];
				add_button.setBackgroundResource(R.drawable.fill_in);
			}
			btdata.add(add_button);
			add_button.setText(max_ys[i]);
			add_button.setOnClickListener(new abonclick(i));
			addview.addView(view);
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

	/**
	 * Quantity starts at 1. This field, not the fo_num text, is what SureOnclick stores, so typing
	 * into fo_num does not change the order.
	 */
	private int num = 1;

	public void LessOnclick(View view) {
		// Keeps the quantity at least 1. For example, with a unit price of 10.0 and num 3, one tap
		// gives num 2 and a total of 20.0.
		if (num > 1) {
			num = num - 1;
			fo_num.setText(num + "");
			max_money.setText("总价：" + (money * num) + "元");
		}
	}

	public void AddOnclick(View view) {
		num = num + 1;
		fo_num.setText(num + "");
		max_money.setText("总价：" + (money * num) + "元");
	}

	public void SureOnclick(View view) {
		String dz = dz_edit.getText().toString();
		String sjr = sjr_edit.getText().toString();
		String lxdh = lxdh_edit.getText().toString();
		String yb = yb_edit.getText().toString();
		String bz = bz_edit.getText().toString();
		// All five fields must be non-empty; if any is empty, nothing is saved and no message is
		// shown.
		if (dz.length() > 0) {
			if (sjr.length() > 0) {
				if (lxdh.length() > 0) {
					if (yb.length() > 0) {
						if (bz.length() > 0) {
							setShareValue("dz", dz);
							setShareValue("sjr", sjr);
							setShareValue("lxdh", lxdh);
							setShareValue("yb", yb);
							setShareValue("bz", bz);
							// setCommit is called after the five setShareValue calls, so the form
							// values are kept for prefilling next time.
							setCommit();
							SCInfo scInfo = new SCInfo();
							scInfo.choose = true;
							scInfo.num = num;
							scInfo.title = mtinfo.title;
							scInfo.cc = mtinfo.XH;
							scInfo.ys = ys_content;
							scInfo.bt = mtinfo.top;
							// Stores the unit price; ShoppingCart multiplies it by num when it
							// builds the total.
							scInfo.money = money;

							BaseApplication application = (BaseApplication) getApplication();
							application.data.add(scInfo);

							Intent intent = new Intent(this,
									ShoppingCart.class);
							startActivity(intent);
							// This screen is finished, so going back from the cart does not return
							// to the filled form.
							finish();
						}
					}
				}
			}
		}
	}

	class abonclick implements View.OnClickListener {
		int num;

		public abonclick(int num) {
			super();
			this.num = num;
		}

		@Override
		public void onClick(View arg0) {
			// Highlights only the tapped button and records its colour in ys_content; all other
			// buttons get the plain background.
			Button button;
			for (int i = 0; i < btdata.size(); i++) {
				button = btdata.get(i);
				if (i == num) {
					ys_content = max_ys[num];
					button.setBackgroundResource(R.drawable.fill_in);
				} else {
					button.setBackgroundResource(R.drawable.fill);
				}
			}

		}
	}
}
