/*
 * Loads one order from the server and lets the user pay for it, cancel it, call support or confirm
 * receipt. onCreate binds the views, keeps the launching intent in mIntent and starts
 * OrderDetailInfo. That task's JSON reply goes to setContentView(JSONObject), which fills the
 * labels, stores orderid, totalMoney and the picture path, and chooses which action buttons show;
 * then AsyncImageLoader fetches the picture. Cancel and confirm-receipt each run their own task
 * that posts the user id, password and order id and reacts to a plain-text reply. Every task reads
 * mIntent, so initData must run before any button can start one.
 */
package com.brivono.weiding.lj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.AlixPay;
import com.brivono.weiding.FriendLocationApp;
import com.brivono.weiding.R;
import com.brivono.weiding.lj.http.HttpHelper;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity {
	
	/**
	 * The product picture path from the reply is appended to this base to build the image address.
	 */
	private static final String BASE_URL = "http://orders.example";
	private static final String ORDER_URL = BASE_URL + "/UserCenter/ClientDoWith/orderlistapp.aspx";		//删除订单地址
	private static final String ORDER_DETAIL_URL = BASE_URL + "/UserCenter/ClientDoWith/orderInfoApp.aspx";	//获取订单信息地址
	private static final String CONFIRM_TAKE_GOODS_URL = BASE_URL + "/UserCenter/ClientDoWith/orderUserGoodsCheck.aspx";
	
	/**
	 * Compared with the intent extra "ordertype" after a successful cancel; the default of 3
	 * matches neither, so the screen then only shows the toast.
	 */
	private static final int FLAG_ORDER_SUBMIT = 0;	//用于判断销毁订单列表还是销毁VehcileMounted
	private static final int FLAG_ORDER_LIST = 1;
	
	private Context mContext;
	private ImageView mGoodsImg;
	private TextView mAmount;
	private TextView mOrderId;
	private TextView mGoodsName;
	private TextView mGoodsModel;
	private TextView mGoodsPrice;
	private TextView mOrderDate;
	private TextView mTotal;
	private TextView mChargestatus;
	private TextView mStatus;
	private Button mPay;
	private Button mCancle;
	private Button mAsk;
	private Button mTakeGoods;
	private Intent mIntent;
	private String mImgUrl;
	/**
	 * orderid and totalMoney are filled only by setContentView, so a pay click before the details
	 * arrive sends 0 and null.
	 */
	private long orderid;
	private Double totalMoney;
	private int status;
	private ProgressDialog mPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_lj);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mContext = this;
		mGoodsImg = (ImageView) findViewById(R.id.order_detail_img);
		mOrderId = (TextView) findViewById(R.id.order_id);
		mOrderDate = (TextView) findViewById(R.id.order_date);
		mGoodsName = (TextView) findViewById(R.id.order_detail_name);
		mGoodsPrice = (TextView) findViewById(R.id.order_detail_price);
		mGoodsModel = (TextView) findViewById(R.id.order_detail_model);
		mAmount = (TextView) findViewById(R.id.order_amount);
		mTotal = (TextView) findViewById(R.id.order_total);
		mChargestatus = (TextView) findViewById(R.id.order_chargestatus);
		mStatus = (TextView) findViewById(R.id.order_status);
		mPay = (Button) findViewById(R.id.pay_order);
		mCancle = (Button) findViewById(R.id.cancle_order);
		mAsk = (Button) findViewById(R.id.ask_service);
		mTakeGoods = (Button) findViewById(R.id.confirm_take_goods);
	}
	
	private void initData() {
		// Stored before the task starts because every background task reads the order id from this
		// intent.
		mIntent = getIntent();
		//开启任务加载订单信息
		new OrderDetailInfo(mContext).execute(ORDER_DETAIL_URL);
	}

	private void initEvent() {
		mPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// AlixPay receives the order id and amount; the VehicleMounted screen is then
				// closed too, and any exception from that, such as when it was never opened, is
				// swallowed.
				intent.putExtra("orderid", orderid);
				intent.putExtra("ordermoney", totalMoney);
				intent.setClass(OrderDetailActivity.this, AlixPay.class);
				OrderDetailActivity.this.startActivity(intent);
				try{VehicleMounted.vehicleMounted.finish();}
				catch ( Exception e ) { }	//结束VehicleMounted
				finish();
			}
		});
		
		//取消订单
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DelOrderTask().execute(ORDER_URL);
			}
		});
		
		//联系客服
		mAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri tel = Uri.parse("tel:400-000-0000");
				// ACTION_CALL dials straight away rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, tel);
				startActivity(intent);
			}
		});	
		
		//确认收货
		mTakeGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ConfirmTakeGoodsTask().execute(CONFIRM_TAKE_GOODS_URL);
			}
		});
	}
	
	/**
	 * 设置界面上的订单信息
	 * @param object	服务器上订单信息的Json对象
	 */
	private void setContentView(JSONObject object) {
		try {
			// Any missing or mistyped key throws JSONException and stops the remaining updates, so
			// fields set before that point keep their new values.
			orderid = object.getLong("orderid");
			totalMoney = object.getDouble("Amount");
			mOrderId.setText("订单号：" + object.getInt("orderid"));
			mGoodsName.setText("品名：" + object.getString("productname"));
			mGoodsModel.setText("型号：" + object.getString("modelname"));
			mGoodsPrice.setText("价格：" + object.getDouble("price") + "元");
			mAmount.setText("数量：" + object.getInt("ordernum") + object.getString("priceunit"));
			mTotal.setText("共需支付：" + totalMoney + "元");
			mOrderDate.setText("订单日期：" + object.getString("orderdate"));
			mImgUrl = object.getString("productpic");
			status = object.getInt("status");
			int chargesstatus = object.getInt("chargestatus");
			int checked2 = object.getInt("checked2");
			// A chargestatus other than 0 or 1 leaves the payment label as it was in the layout.
			if (object.getInt("chargestatus") == 1) {
				mChargestatus.setText("付款：已付款");
			} else if (object.getInt("chargestatus") == 0) {
				mChargestatus.setText("付款：未付款");
			}
			
			boolean receivedGoodsd = false;
			if (object.getInt("status") == 1) {
				mStatus.setText("收货：已收货");
				receivedGoodsd = true;
			} else if (object.getInt("status") == 0) {
				if (checked2 == 1) {
					mStatus.setText("收货：厂家已发货 用户未收货");
				} else {
					mStatus.setText("收货：厂家未发货");
				}
			}
			
			// Button visibility by state: unpaid keeps the layout defaults; paid but not shipped
			// (1, 0) hides pay and cancel and shows support; paid and shipped (1, 1) shows
			// confirm-receipt and hides support; a received order then hides confirm-receipt
			// again.
			if (chargesstatus == 1) {
				mPay.setVisibility(View.GONE);
				mCancle.setVisibility(View.GONE);
			}
			
			if (chargesstatus == 1 && checked2 == 0) {
				mAsk.setVisibility(View.VISIBLE);
			} else if (chargesstatus == 1 && checked2 == 1) {
				mTakeGoods.setVisibility(View.VISIBLE);
				mAsk.setVisibility(View.GONE);
			}
			
			if (receivedGoodsd) {
				mTakeGoods.setVisibility(View.GONE);
				Log.i("orderdetail", "receivedGoodsd 显示");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showProgressDialog(Context context) {
		// Indeterminate dialog; the key listener returns true for every key, so only back can
		// close it, through cancleProDialog.
		mPro = ProgressDialog.show(context, "", "正在加载订单信息...", true);
        mPro.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancleProDialog();
                }
                return true;
            }
        });
	}
	
	/**
	 * Setting mPro to null makes a second call do nothing, since both the error path and
	 * onPostExecute may call it.
	 */
	private void cancleProDialog() {
        if (mPro != null) {
            mPro.dismiss();
            mPro = null;
        }
	}

	class OrderDetailInfo extends AsyncTask<String, Void, JSONObject> {
		
		JSONObject param;
		
		/**
		 * The dialog is shown at construction, before execute, so it is already visible when the
		 * request starts.
		 */
		public OrderDetailInfo(Context mContext) {
			showProgressDialog(mContext);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			if (params != null) {
				try {
					param = new JSONObject();
					param.put("uid", FriendLocationApp.CurUserID);
					param.put("PW", FriendLocationApp.CurUserPw);
					// Falls back to order id 0 when the launching intent carries no "orderid".
					param.put("orderid", mIntent.getLongExtra("orderid", 0));
					result = HttpHelper.post4Object(params[0], param);
				} catch (Exception e) {
					e.printStackTrace();
					cancleProDialog();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result covers both a failed request and a missing URL argument.
			if (result == null) {
				Toast.makeText(mContext, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
				cancleProDialog();
			} else {
				setContentView(result);
								
				// Started only after setContentView has stored mImgUrl from the same reply.
				new AsyncImageLoader().execute(BASE_URL + mImgUrl);
				cancleProDialog();
			}
		}
	}

	/**
	 *	异步加载图片
	 *
	 */
	private class AsyncImageLoader extends AsyncTask<String, Void, Bitmap>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			
			try {
				// A malformed address raises MalformedURLException, which is an IOException, so it
				// is caught here and the image view keeps its layout content.
				URL aURL = new URL(params[0]);				
				bmp = BitmapFactory.decodeStream(aURL.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				mGoodsImg.setImageBitmap(result);
			}
		}
	}
	
	/**
	 *	删除未提交的订单
	 */
	private class DelOrderTask extends AsyncTask<String, Void, String>{

		JSONObject params;
		
		@Override
		protected String doInBackground(String... param) {
			String result = null;
			params = new JSONObject();
			try{
				params.put("uid", FriendLocationApp.CurUserID);
				params.put("pw", FriendLocationApp.CurUserPw);
				params.put("orderid", mIntent.getLongExtra("orderid", 0));
				// The "del" action with status "0" asks the server to delete the order, under a
				// lowercase "pw" key unlike the details request.
				params.put("action", "del");
				params.put("status", "0");
				
				result = HttpHelper.postWithJSON(param[0], params);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);		
			if(result != null){
				
				// The server's text reply picks the outcome; a null reply or any string other than
				// these three leaves the screen unchanged with no message.
				if(result.equals("nopromit")){
					Toast.makeText(mContext, "取消失败！", Toast.LENGTH_SHORT).show();
					Log.d("result", "没有删除权限！");
				}
				
				else if(result.equals("orderdeletesucc")){
					Toast.makeText(mContext, "取消成功！", Toast.LENGTH_SHORT).show();
					
					// ordertype tells which screen opened this one: from the order list, a fresh
					// list is started; from order submission, the VehicleMounted screen is closed
					// as well.
					switch(mIntent.getIntExtra("ordertype", 3)){
					case FLAG_ORDER_LIST:
						startActivity(new Intent(OrderDetailActivity.this, OrderListActivity.class));
						finish();
						break;
					case FLAG_ORDER_SUBMIT:
						VehicleMounted.vehicleMounted.finish();
						finish();
						break;
					}
				}
				
				else if(result.equals("error")){
					Toast.makeText(mContext, "取消失败！", Toast.LENGTH_SHORT).show();
					Log.d("result", "请求格式不正确！");
				}
			}
		}
	}
	
	/**
	 *	确认收货
	 */
	private class ConfirmTakeGoodsTask extends AsyncTask<String, Void, String> {
		
		JSONObject param;
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			param = new JSONObject();
			try {
				param.put("uid", FriendLocationApp.CurUserID);
				param.put("pw", FriendLocationApp.CurUserPw);
				param.put("orderid", mIntent.getLongExtra("orderid", 0));
				// Status 1 marks the order as received on the server.
				param.put("status", 1);
				result = HttpHelper.postWithJSON(params[0], param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null){
				Toast.makeText(mContext, "确认失败！", Toast.LENGTH_SHORT).show();
			}else if (result.equals("succ")) {
				Toast.makeText(mContext, "确认成功，祝您使用愉快！", Toast.LENGTH_SHORT).show();
				// On success the label and button are updated locally without reloading the order;
				// replies other than "succ", "fail" or null are ignored.
				mStatus.setText("收货：已收货");
				mTakeGoods.setVisibility(View.GONE);
			} else if (result.equals("fail")) {
				Toast.makeText(mContext, "确认失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
