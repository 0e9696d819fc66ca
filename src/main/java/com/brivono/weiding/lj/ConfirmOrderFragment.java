/*
 * Shows the order confirmation screen for one product and submits the order as JSON. onCreateView
 * runs initView, initData and initEvent in that order: initData fills the views that initView
 * looks up, and the listeners set by initEvent read the argument Bundle that initData stores. The
 * product comes from the static GoodsListFragment.curGoods, and its picture comes from the shared
 * soft-reference cache at the "index" argument. The contact and address come from string
 * arguments. Submit runs OrderSubmitTask, and a reply containing "ordersucc" opens
 * OrderDetailActivity with the new order id.
 */
package com.brivono.weiding.lj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.FriendLocationApp;
import com.brivono.weiding.R;
import com.brivono.weiding.lj.bean.GoodsInfo;
import com.brivono.weiding.lj.http.HttpHelper;

import org.json.JSONObject;

public class ConfirmOrderFragment extends Fragment {

	private View mView;
	private FragmentManager mFM;
	private final static String ORDER_SUBMIT_URL = "http://t2.shop.example/UserCenter/ClientDoWith/ClientBuy.aspx";
	private TextView mContact, mTel, mAddr, mAmount, mGoodsName, mModel,
			mPrice, mTotalPay, mModify;
	private Button mMinus, mPlus, mSubmit;
	private ImageView mGoodsImg;
	private Bundle bundle;
	/**
	 * The quantity starts at 1. Minus never lowers it below 1, and plus has no upper limit.
	 */
	private int mGoodsAmount = 1;
	private double mGoodsPrice;
	private GoodsInfo mGoodsInfo;
	/**
	 * Holds the text after the first comma of a success reply; setUpActivity parses it as a long,
	 * so it must be decimal digits.
	 */
	public String orderid;// 返回成功的订单号

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_confirm_order_lj, container,
				false);
		initView();
		initData();
		initEvent();
		return mView;
	}

	private void initView() {
		mFM = getActivity().getSupportFragmentManager();
		mContact = (TextView) mView.findViewById(R.id.contact_name);
		mTel = (TextView) mView.findViewById(R.id.contact_tel);
		mAddr = (TextView) mView.findViewById(R.id.contact_addr);
		mMinus = (Button) mView.findViewById(R.id.minus_amount);
		mPlus = (Button) mView.findViewById(R.id.plus_amount);
		mAmount = (TextView) mView.findViewById(R.id.buy_amount);
		mAmount.setText(mGoodsAmount + "");

		mGoodsName = (TextView) mView.findViewById(R.id.order_name);
		mPrice = (TextView) mView.findViewById(R.id.order_price);
		mModel = (TextView) mView.findViewById(R.id.order_model);
		mGoodsImg = (ImageView) mView.findViewById(R.id.order_img);

		mTotalPay = (TextView) mView.findViewById(R.id.pay_amount);
		mSubmit = (Button) mView.findViewById(R.id.submit_order);
		mModify = (TextView) mView.findViewById(R.id.order_modify);
	}

	private void initEvent() {
		mMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGoodsAmount > 1) {
					mGoodsAmount--;
					// The total is recomputed from the unit price each time, e.g. a price of 99.5
					// with 3 items shows "298.5元".
					double total = mGoodsPrice * mGoodsAmount;
					mAmount.setText(mGoodsAmount + "");
					mTotalPay.setText(total + "元");
				}

			}
		});
		mPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGoodsAmount++;
				double total = mGoodsPrice * mGoodsAmount;
				mAmount.setText(mGoodsAmount + "");
				mTotalPay.setText(total + "元");

			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled until onPostExecute re-enables it, so repeated taps cannot post the
				// same order twice.
				mSubmit.setEnabled(false);
				OrderSubmitTask mOrderTask = new OrderSubmitTask();
				mOrderTask.execute(ORDER_SUBMIT_URL);
			}
		});

		mModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendProductAddrFragment mAddrContent = new SendProductAddrFragment();
				Bundle mBundle = new Bundle();
				// Passes on only the goods index this fragment received; the address form replaces
				// this fragment inside R.id.order_detail.
				mBundle.putInt("index", bundle.getInt("index"));
				FragmentTransaction mFT = mFM.beginTransaction();
				mAddrContent.setArguments(mBundle);
				mFT.setCustomAnimations(R.anim.move_in, R.anim.move_out);
				mFT.replace(R.id.order_detail, mAddrContent);
				mFT.commit();
			}
		});
	}

	private void initData() {
		bundle = getArguments();
		int index = bundle.getInt("index");
		// Must be non-null here because getProductName is called on it below; a successful order
		// sets it to null.
		mGoodsInfo = GoodsListFragment.curGoods;
		// If the GC has cleared the cached bitmap, get returns null and the ImageView is left
		// without an image.
		GoodsListFragment.MySoftRef refer = GoodsListFragment.hashRefs.get(index);
		if (refer != null) {
			Bitmap bmp = refer.get();
			mGoodsImg.setImageBitmap(bmp);
		}
		mContact.setText(bundle.getString("s_name") + " （收）");
		mTel.setText("联系电话：" + bundle.getString("s_tel"));
		// Province, city, area and street are joined with no separators.
		mAddr.setText("寄送地址：" + bundle.getString("s_pro")
				+ bundle.getString("s_city") + bundle.getString("s_area")
				+ bundle.getString("s_addr"));
		mGoodsName.setText("品名：" + mGoodsInfo.getProductName());
		mPrice.setText("价格：" + mGoodsInfo.getPrice() + " 元");
		mModel.setText("型号：" + mGoodsInfo.getModelName());
		mGoodsPrice = mGoodsInfo.getPrice();
		mTotalPay.setText(mGoodsPrice + " 元");
	}

	private void setUpActivity() {
		Intent intent = new Intent();
		// A reply such as "ordersucc,1024" gives 1024 here. Any text that is not a number throws
		// NumberFormatException.
		intent.putExtra("orderid", Long.parseLong(orderid));
		intent.putExtra("ordertype", 0);
		intent.setClass(getActivity(), OrderDetailActivity.class);
		startActivity(intent);
		// Finishing the host activity means Back from the order details does not return to this
		// confirm screen.
		getActivity().finish();

	}

	class OrderSubmitTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String mOrderResult = null;
			try {
				JSONObject param = new JSONObject();
				param.put("UId", FriendLocationApp.CurUserID);
				param.put("PW", FriendLocationApp.CurUserPw);
				// The tactics ID identifies the chosen product to the server, and the credentials
				// come from the static FriendLocationApp fields.
				param.put("tacticsID", mGoodsInfo.getTacticsID());
				param.put("Contactor", bundle.getString("s_name"));
				param.put("MPhone", bundle.getString("s_tel"));
				// Only the street part goes into Address; province, city and area are sent under
				// their own keys.
				param.put("Address", bundle.getString("s_addr"));
				param.put("VehicleType", "小轿车");
				param.put("OrderCaption", "OrderCaption");
				param.put("OrderNum", mGoodsAmount + "");
				param.put("province", bundle.getString("s_pro"));
				param.put("city", bundle.getString("s_city"));
				param.put("area", bundle.getString("s_area"));
				// Any JSON or network exception leaves the result null, and onPostExecute shows
				// the same failure toast as "Orderfail".
				mOrderResult = HttpHelper.postWithJSON(params[0], param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mOrderResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mSubmit.setEnabled(true);
			if (result != null) {
				// Replies are matched against fixed keywords, ignoring case. Success is tested
				// with contains because the reply also carries the order id after a comma.
				if (result.equalsIgnoreCase("Conditionfaily")) {
					Log.d("debug", "请求数据失败！");
				} else if (result.equalsIgnoreCase("Orderfail")) {
					Toast.makeText(getActivity(), "抱歉，提交订单失败",
							Toast.LENGTH_LONG).show();
					Log.d("debug", "订单失败！");
				} else if (result.contains("ordersucc")) { // 订单成功，返回orderid
					orderid = result.substring(result.indexOf(",") + 1);
					// 下单成功后清空当前购买商品信息
					GoodsListFragment.curGoods = null;
					setUpActivity();
					Log.d("debug", "订单成功！");

				} else if (result.equalsIgnoreCase("Editfail")) {
					Log.d("debug", "修改订单失败！");
				} else if (result.equalsIgnoreCase("editsucc")) {
					Log.d("debug", "修改订单成功！");
				}
			} else {
				Toast.makeText(getActivity(), "抱歉，提交订单失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the stats library can time how long this page is
		// visible.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);

	}

}
