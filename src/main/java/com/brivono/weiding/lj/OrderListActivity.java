/*
 * Shows the current user's orders in a list. onCreate starts a background fetch that posts the
 * user's id and password, parses the returned JSON array into OrderInfo objects appended to
 * mOrders, and only then inflates one prebuilt row per order into mOrderViews and attaches the
 * adapter. mOrders and mOrderViews are filled in the same order, so a list position indexes both.
 * Tapping a row opens OrderDetailActivity; rows whose order has isPay set get working pay and
 * cancel buttons, where pay hands the order to AlixPay and cancel posts a delete request and, on
 * success, restarts this activity to reload the list.
 */
package com.brivono.weiding.lj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.AlixPay;
import com.brivono.weiding.FriendLocationApp;
import com.brivono.weiding.R;
import com.brivono.weiding.lj.bean.OrderInfo;
import com.brivono.weiding.lj.http.HttpHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity {
	/* 我的订单列表界面服务端接口 */
	private final static String ORDER_URL = "http://t2.orderserver.example/UserCenter/ClientDoWith/orderlistapp.aspx";

	/* 视图对象 */
	private Button mPay, mCancle;
	/**
	 * Prebuilt row views, one per order and index-aligned with mOrders; the adapter hands these
	 * out instead of recycling convertView.
	 */
	private List<View> mOrderViews;
	private View mOrderItemView;
	private ListView mOrderList;

	/* 其他对象 */
	private long orderid;
	/**
	 * Created in initData but only attached to mOrderList after a successful fetch, so getCount is
	 * not asked before mOrderViews is filled.
	 */
	private OrderListAdapter mAdapter;
	/**
	 * Shared by parseToOrderInfo, which appends to it on the worker thread, by the row click
	 * listener and by the adapter; parsing returns this same list.
	 */
	private List<OrderInfo> mOrders;
	private LayoutInflater mInflater;
	/**
	 * Kept so cancleProDialog can dismiss it; set to null once dismissed.
	 */
	private ProgressDialog mPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_lj);

		// Order matters: initView creates mOrderViews and mOrderList before initData's task can
		// use them, and initEvent needs mOrderList.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mInflater = LayoutInflater.from(OrderListActivity.this);
		mOrderViews = new LinkedList<View>();
		mOrderList = (ListView) findViewById(R.id.order_list);
	}

	private void initData() {
		mOrders = new LinkedList<OrderInfo>();
		// The task runs asynchronously, so the dialog and adapter created on the next lines exist
		// before onPostExecute runs on the UI thread.
		new OrderDisTask().execute(ORDER_URL);
		showProgressDialog(this);
		mAdapter = new OrderListAdapter();
	}

	private void initEvent() {
		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position maps straight into mOrders because the adapter's rows are
				// index-aligned with it.
				orderid = mOrders.get(position).getOrderId();
				setUpActivity(orderid);
			}
		});
	}

	/**
	 * 功能：获得视图列表 各类的值
	 * 
	 * @param List
	 *            <OrderInfo> mOrders 数据信息 返回值：void
	 */

	private void setOrderView(List<OrderInfo> mOrders) {
		// Builds every row up front and appends to mOrderViews without clearing it; for three
		// orders it ends with three views in the same order as mOrders.
		for (int i = 0; i < mOrders.size(); i++) {
			OrderInfo order = mOrders.get(i);
			// The total shown is price times ordernum as a double, e.g. price 12.5 and 4 units
			// gives "总价：50.0 元"; the pay button sends the separate amount field instead.
			mOrderItemView = mInflater.inflate(R.xml.order_lj, null);
			((TextView) mOrderItemView.findViewById(R.id.order_date))
					.setText("订单日期：" + order.getOrderDate());
			((TextView) mOrderItemView.findViewById(R.id.total_price))
					.setText("总价：" + order.getPrice() * order.getOrderNum()
							+ " 元");
			((TextView) mOrderItemView.findViewById(R.id.order_id))
					.setText("订单号：" + order.getOrderId());
			((TextView) mOrderItemView.findViewById(R.id.g_amount))
					.setText("购买数量：" + order.getOrderNum()
							+ order.getPriceUnit());
			((TextView) mOrderItemView.findViewById(R.id.pay_state))
					.setText("付款状态：" + order.getChargestatus());
			((TextView) mOrderItemView.findViewById(R.id.state))
					.setText("交易状态：" + order.getStatus());
			// Appended at the same index as its order so the adapter can pair them by position.
			mOrderViews.add(mOrderItemView);
		}
	}

	/*
	 * 获取订单信息
	 */
	private List<OrderInfo> parseToOrderInfo(JSONArray array)
			throws JSONException {
		// A null array returns null, which onPostExecute treats as no orders; an empty array
		// returns the empty mOrders, which shows an empty list instead.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A missing key makes the getter throw JSONException, ending the loop; orders
				// already appended stay in mOrders, while doInBackground's catch leaves its result
				// null.
				JSONObject object = array.getJSONObject(i);
				OrderInfo order = new OrderInfo();
				order.setOrderId(object.getInt("orderid"));
				order.setOrderDate(object.getString("orderdate"));
				order.setPrice(object.getDouble("price"));
				order.setAskPrice(object.getDouble("askPrice"));
				order.setOrderDateLen(object.getInt("orderdatelen"));
				order.setPriceUnit(object.getString("priceunit"));
				order.setChecked1(object.getInt("checked1"));
				order.setChecked2(object.getInt("checked2"));
				order.setChargestatus(object.getInt("chargestatus"));
				order.setStatus(object.getInt("status"));
				order.setOrderNum(object.getInt("ordernum"));
				order.setAmount(object.getDouble("amount"));
				Log.i(tag, "order amout ="+String.valueOf(order.getAmount()));
				// Only orders with chargestatus 0 get isPay, and only those rows get active pay
				// and cancel buttons in the adapter.
				if (object.getInt("chargestatus") == 0) {
					order.isPay = true;
				}
				mOrders.add(order);
			}
			return mOrders;
		} else {
			return null;
		}
	}

	private String tag = "orderlistactivity";

	/**
	 * 功能：跳转到订单详情界面 参数：订单号 返回值：void
	 */
	private void setUpActivity(long orderid) {
		// The detail screen receives the order id as a long extra together with ordertype 1.
		Intent intent = new Intent();
		intent.putExtra("orderid", orderid);
		intent.putExtra("ordertype", 1);
		intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 功能：进度对话框提示 参数：Context mContext 返回值：void
	 */
	private void showProgressDialog(Context mContext) {
		// 第一个参数为标题，第二个为提示信息，第三个为进度条是否为不确定模式。
		mPro = ProgressDialog.show(mContext, "", "正在加载订单信息...", true);
		mPro.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog but the fetch keeps running; returning true consumes
				// every key, so the dialog's own key handling never runs.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancleProDialog();
				}
				return true;
			}
		});
	}

	private void cancleProDialog() {
		// The null check lets both the Back key and onPostExecute call this without dismissing
		// twice.
		if (mPro != null) {
			mPro.dismiss();
			mPro = null;
		}
	}

	/*
	 * 订单类的适配器 订单LIST适配器
	 */
	class OrderListAdapter extends BaseAdapter {
		private View view;
		private OrderInfo order;

		@Override
		public int getCount() {
			// Row count comes from mOrderViews, which matches mOrders after setOrderView.
			return mOrderViews.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; click handling reads mOrders directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Captured as final for the click listeners below, which run later and look the order
			// up again by this index.
			final int index= position;
			// Returns the prebuilt view for this position and ignores convertView, so each row
			// keeps its own buttons and listeners.
			view = mOrderViews.get(position);
			order = mOrders.get(position);

			// mPay and mCancle are activity fields overwritten on every getView call; the
			// listeners rely on the captured index, not on these fields.
			mPay = (Button) view.findViewById(R.id.go_pay);
			mCancle = (Button) view.findViewById(R.id.del_order);
			mCancle.setTag(order.getOrderId());
			// Rows whose order does not have isPay hide both buttons; the others get listeners
			// bound to this position.
			if (mOrders != null && !order.isPay) {
				mPay.setVisibility(View.GONE);
				mCancle.setVisibility(View.GONE);
			} else {
				mCancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cancel request goes to the same address as the list fetch, told
						// apart by the action "del".
						new DelOrderTask(index)
								.execute(new String[] { ORDER_URL });
					}

				});

				mPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the order at click time and sends its amount field, not the price
						// times count shown in the row.
						OrderInfo _order = mOrders.get(index);
						long orderid = _order.getOrderId();
						double totalMoney = _order.getAmount();
						Intent intent = new Intent();
						intent.putExtra("orderid", orderid);
						intent.putExtra("ordermoney", totalMoney);
						intent.setClass(OrderListActivity.this, AlixPay.class);
						startActivity(intent);
					}
				});
			}

			return view;
		}

	}
	
	/*
	* 功能：异步取消订单
	* 参数：
	* 返回值：void
	* */
	private class DelOrderTask extends AsyncTask<String, Void, String> {
		JSONObject params;
		/**
		 * Resolved from mOrders at construction on the UI thread, so doInBackground never indexes
		 * the list.
		 */
		final long orderid;
		View view;
		OrderInfo order;

		public DelOrderTask(int index) {
			this.orderid = mOrders.get(index).getOrderId();
			Log.d("22222222222222",orderid+"");
			this.view = view;
			this.order = order;
		}

		@Override
		protected String doInBackground(String... param) {
			// Same parameters as the list fetch but with action "del" and status "0"; result stays
			// null if building or posting throws.
			params = new JSONObject();
			String result = null;
			try {
				params.put("uid", FriendLocationApp.CurUserID);
				params.put("pw", FriendLocationApp.CurUserPw);
				params.put("orderid", orderid);
				params.put("action", "del");
				params.put("status", "0");
				result = HttpHelper.postWithJSON(param[0], params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null result or any reply other than the three known strings shows nothing.
			if (result != null) {
				if (result.equals("nopromit")) {
					Toast.makeText(OrderListActivity.this, "取消失败！",
							Toast.LENGTH_SHORT).show();
					Log.d("result","没有删除权限");
				} else if (result.equals("orderdeletesucc")) {
					Toast.makeText(OrderListActivity.this, "取消成功！",
							Toast.LENGTH_SHORT).show();
					// On success this activity restarts itself and finishes, so the list is
					// fetched anew rather than edited in place.
					OrderListActivity.this.startActivity(new Intent(
							OrderListActivity.this, OrderListActivity.class));
					OrderListActivity.this.finish();
				} else if (result.equals("error")) {
					Toast.makeText(OrderListActivity.this, "取消失败！",
							Toast.LENGTH_SHORT).show();
					Log.d("result", "请求格式不正确！");
				}
			}
		}
	}

	/*
	 * 功能：异步请求数据
	 */
	class OrderDisTask extends AsyncTask<String, Void, List<OrderInfo>> {
		@Override
		protected List<OrderInfo> doInBackground(String... params) {
			// The list request sends orderid "0" with empty action and status, and reads the reply
			// as a JSON array.
			JSONObject param = new JSONObject();
			List<OrderInfo> listObject = null;
			try {
				param.put("orderid", "0");
				param.put("uid", FriendLocationApp.CurUserID);
				param.put("pw", FriendLocationApp.CurUserPw);
				param.put("action", "");
				param.put("status", "");

				JSONArray array = HttpHelper
						.post4Array(params[0], param);
				// Exceptions from posting or parsing are caught here, leaving listObject null.
				listObject = parseToOrderInfo(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listObject;
		}

		@Override
		protected void onPostExecute(List<OrderInfo> result) {
			super.onPostExecute(result);
			// Null closes the screen with a no-orders toast; any non-null list, even empty, builds
			// rows and attaches the adapter.
			if (result == null) {
				Toast.makeText(OrderListActivity.this, "您没有订单数据", Toast.LENGTH_LONG).show();
				cancleProDialog();
				OrderListActivity.this.finish();
			} else {
				setOrderView(result);
				mOrderList.setAdapter(mAdapter);
				cancleProDialog();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The statistics calls are paired here and in onResume.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
