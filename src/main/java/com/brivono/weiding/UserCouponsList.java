/*
 * Shows the user's coupons of one type, read from the typeid extra, filtered by state 0, 1 or 2
 * through three tab buttons. getData clears the shown list, opens a spinner and starts a worker
 * that posts the query as JSON and parses the reply into luc. The worker reports back to handler
 * on the main thread with 100 for data, 101 for no data or 104 for an exception. The handler
 * closes the spinner before binding a new adapter or showing a dialog. CouponsState is shared, so
 * the adapter built on 100 gets the state last requested.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ModelDefine.userCouponsModel;
import com.http.HttpString;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserCouponsList extends Activity {
	private String tag = "UserCouponsList";
	private Button bt_back,btn_nouse,btn_used,btn_overdate,btn_useit;
	private TextView item_tv,tv_title;
	private userCouponsListAdapter ucla;
	private int CouponsState=0;
	private ArrayList<userCouponsModel> luc = new ArrayList<userCouponsModel>();
	private ListView lv;
	private ProgressDialog progDialog = null;
	private int uctypeid=0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message closes the spinner, whatever outcome it carries.
			closeProgress();
			if (msg.what == 100) {
				// A fresh adapter is built over the list the worker assigned, since luc now points
				// to a new object rather than the one the previous adapter held.
				ucla = new userCouponsListAdapter(luc, UserCouponsList.this, CouponsState);
				lv.setAdapter(ucla);
			} 
			else if (msg.what == 101)
			{
				new userDialog(UserCouponsList.this).showErrorDlg("无数据",
						"没有符合条件的数据", null);
				if (ucla != null) {
					ucla.notifyDataSetChanged();
				}
			
			}
			else
			{
				new userDialog(UserCouponsList.this).showErrorDlg("失败",
						"获取数据失败", null);
				if (ucla != null) {
					ucla.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};

	private void showProgess() {
		this.progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取信息...");
		progDialog.show();
	}

	private void closeProgress() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	private void getData(final int state,final int pageindex){
		CouponsState = state;
		// The shown results are cleared here, on the UI thread, and the list is told, before the
		// worker fetches the new ones.
		luc.clear();
		if (ucla != null) {
			ucla.notifyDataSetChanged();
		}
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				String url = "http://t2.locservice.example/UserCenter/ClientDoWith/getuserpoucons.aspx";
				String data = getPostdata(state,pageindex);
				try
				{
					String re = HttpString.doPost(url, data);
					if(!TextUtils.isEmpty(re)){
						// A reply containing No_data anywhere is treated as empty before any
						// parsing; an empty reply, or one that parses to an empty list, posts no
						// message at all.
						if(re.contains("No_data"))
							handler.sendMessage(Message.obtain(handler,101));
						else{
							luc = userCouponsModel.from(re);
							if(luc.size()>0)
								handler.sendMessage(Message.obtain(handler, 100));
						}
					}
				}catch(Exception ex){
					handler.sendMessage(Message.obtain(handler, 104));
				}
			}
		});
		// Both calls run inside the same main-thread call, so handler cannot process the worker's
		// message before the dialog exists.
		showProgess();
		t.start();
	}

	/**
	 * Builds the request body from the stored user ID and password plus the state, the type ID and
	 * the page; for example, the used tab sends state 1 and pageindex 1. Returns an empty string
	 * if anything throws.
	 */
	private String getPostdata(int state,int pageindex){
		String re = "";
		try{
			JSONObject json = new JSONObject();
			json.put("uid", FriendLocationApp.CurUserID);
			json.put("pw", FriendLocationApp.CurUserPw);
			json.put("state", state);
			json.put("typeid", uctypeid);
			json.put("pageindex", pageindex);
			re = json.toString();
		}catch(Exception ex){
			Log.i(tag,ex.getMessage()==null?"":ex.getMessage());
		}
		return re;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_coupons_list);
		// Falls back to type 1 when the extra is absent.
		uctypeid = getIntent().getIntExtra("typeid",1);
		loadview();
		getData(0,1);
		bt_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_nouse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tab reloads its state from page 1, then marks itself by swapping in its
				// active background.
				getData(0,1);
				tv_title.setText("未使用的优惠券");
				btn_nouse.setBackgroundResource(R.drawable.res_no_use_a);
				btn_used.setBackgroundResource(R.drawable.res_use);
				btn_overdate.setBackgroundResource(R.drawable.res_past);
				setPadding();
			}
		});
		btn_used.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getData(1,1);
				tv_title.setText("已使用的优惠券");
				btn_nouse.setBackgroundResource(R.drawable.res_no_use);
				btn_used.setBackgroundResource(R.drawable.res_use_a);
				btn_overdate.setBackgroundResource(R.drawable.res_past);
				setPadding();
			}
		});
		btn_overdate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getData(2,1);
				tv_title.setText("已过期的优惠券");
				btn_nouse.setBackgroundResource(R.drawable.res_no_use);
				btn_used.setBackgroundResource(R.drawable.res_use);
				btn_overdate.setBackgroundResource(R.drawable.res_past_a);
				setPadding();
			}
		});
	}
	
	/**
	 * Setting a background can replace a view's padding with the drawable's own, so the bottom
	 * padding of 2 is reapplied after every swap.
	 */
	private void setPadding(){
		btn_nouse.setPadding(0, 0, 0, 2);
		btn_overdate.setPadding(0, 0, 0, 2);
		btn_used.setPadding(0, 0, 0, 2);
	}
	
	private void loadview(){
		bt_back = (Button) this.findViewById(R.id.bt_back);
		btn_nouse = (Button) this.findViewById(R.id.btn_nouse);
		btn_used = (Button) this.findViewById(R.id.btn_used);
		btn_overdate = (Button) this.findViewById(R.id.btn_overdate);
		item_tv = (TextView) this.findViewById(R.id.item_tv);
		btn_useit = (Button) this.findViewById(R.id.btn_overdate);
		lv = (ListView) this.findViewById(R.id.lvCoupons);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_coupons_list, menu);
		return true;
	}

}
