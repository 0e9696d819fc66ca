/*
 * Account page that shows the stored phone number and service end date, refreshes that date from
 * the server, toggles location sharing, and opens the settings, friend list, recharge, contact,
 * recommendation, about and app-store pages. Saved values go through getShareValue and
 * setShareValue and the "dfkj" preferences. Results from the friend list or settings pages are
 * passed back to this activity's caller through onActivityResult, which then finishes this page.
 */
package tm.dfkj.microsequencer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivono.weiding.R;

import tm.dfkj.constants.Constants;
import tm.dfkj.fourpageall.ContactUs;
import tm.dfkj.fourpageall.GYWDActivity;
import tm.dfkj.fourpageall.Recharge;
import tm.dfkj.fourpageall.SettingActivity;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.DevGPSDataEntity;
import tm.dfkj.model.FriendListModel;
import tm.dfkj.view.AddDialogBack;
import tm.dfkj.view.ShowMP;

public class MainFour_ extends BaseActivity {

	private Intent intent;
	private static final String TAG = "MainFour_";
	public SharedPreferences preferences;
	private Context mContext = this;
	/**
	 * Set to the latest instance at the end of onCreate.
	 */
	public static MainFour_ mainFour_;
	private RelativeLayout scpf_view,hylb_view,xf_view,lx_view,gy_view,gxwz,tj_view;
	private Button setting,back_;
	private ImageView wz_img;
	private TextView phone,dqtime;
	private ShowMP showMP;
	/**
	 * True means location sharing is on; it is read from the "open" share value and drives the
	 * gxwz toggle.
	 */
	private boolean open = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main_four_);
		findID();
		Listener();
		InData();
		mainFour_ = this;
	}

	@Override
	protected void findID() {
		// Preferences must be loaded before the stored phone number is read below.
		preferences = getSharedPreferences("dfkj",Context.MODE_PRIVATE);
		scpf_view = (RelativeLayout) findViewById(R.id.scpf_view);
		hylb_view = (RelativeLayout) findViewById(R.id.hylb_view);
		xf_view = (RelativeLayout) findViewById(R.id.xf_view);
		lx_view = (RelativeLayout) findViewById(R.id.lx_view);
		gy_view = (RelativeLayout) findViewById(R.id.gy_view);
		gxwz = (RelativeLayout) findViewById(R.id.gxwz);
		wz_img = (ImageView) findViewById(R.id.wz_img);
		setting = (Button) findViewById(R.id.setting);
		back_ = (Button) findViewById(R.id.back);
		phone = (TextView) findViewById(R.id.phone);
		dqtime = (TextView) findViewById(R.id.dqtime);
		tj_view = (RelativeLayout) findViewById(R.id.tj_view);
		phone.setText(preferences.getString("tel", ""));
		setting.setOnClickListener(this);
		back_.setVisibility(View.VISIBLE);
		back_.setOnClickListener(this);
		// The cached end date is shown until the server answer replaces it.
		String servertime = getShareValue("servertime");
		setendtime(servertime);
		// "open" 非空为已关闭共享
		open = getShareValue("open").length() == 0;
		wz_img.setBackgroundResource(open ? R.drawable.on : R.drawable.off);
	}
	/**
	 * 到期时间
	 */
	public void setendtime(String time){
		dqtime.setText(time);
	}
	@Override
	protected void Listener() {
		super.Listener();
		xf_view.setOnClickListener(this);
		lx_view.setOnClickListener(this);
		gy_view.setOnClickListener(this);
		gxwz.setOnClickListener(this);
		scpf_view.setOnClickListener(this);
		tj_view.setOnClickListener(this);
		hylb_view.setOnClickListener(this);
		
	}

	@Override
	public void InData() {
		super.InData();
		// 到期时间: 服务器答复的 overdate 存为 "servertime"
		HttpManage.serviceOverDateOnly(mContext, getShareValue("tel"), getShareValue("Token"), new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				if (type) {
					try {
						String overdate = JSON.parseObject(content).getString("overdate");
						if (overdate != null) {
							setShareValue("servertime", overdate);
							setendtime(overdate);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setting:
			intent = new Intent(mContext, SettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.gxwz:
			// Turning sharing off waits for confirmation in the ShowMP dialog: only its Back
			// callback flips open and stores "true".
			if (open) {
				showMP = new ShowMP(mContext, R.style.Theme_dialog2,
						new AddDialogBack() {
							@Override
							public void MainOneBack() {
								
							}
							@Override
							public void Back() {
								wz_img.setBackgroundResource(R.drawable.off);
								open = !open;
								setShareValue("open", "true");
								setCommit();
							}
						});
				showMP.show();
			} else {
				// Turning sharing on is immediate and stores an empty string, which findID reads
				// as on.
				wz_img.setBackgroundResource(R.drawable.on);
				open = !open ? true : false;
				setShareValue("open", "");
				setCommit();
			}
			break;
		case R.id.hylb_view://好友列表
			// The friend list opens only while Constants.is_ff is true; otherwise an expiry toast
			// is shown.
			if (Constants.is_ff) {
				
				intent = new Intent(mContext, FriendsList.class);
				startActivityForResult(intent, 0);
			}else
				showToast("服务已到期，请续费充值");
			break;
		case R.id.xf_view://充值
			intent = new Intent(mContext, Recharge.class);
			startActivity(intent);//跳转充值
			break;
		case R.id.scpf_view://去应用市场评分
			Uri uri = Uri.parse("market://details?id="+"com.brivono.weiding");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app able to handle the market link, startActivity throws and a toast is
			// shown instead.
			try 
			{
				startActivity(intent);
			}
			catch (Exception e) 
			{
				showToast("无应用市场");
			}
			break;
		case R.id.lx_view://联系我们
			 intent = new Intent(mContext,ContactUs.class);
			 startActivity(intent);
			break;
		case R.id.tj_view://产品推荐
			 intent = new Intent(mContext,Recommend.class);
			 startActivity(intent);
			break;
		case R.id.gy_view://关于我们
			 intent = new Intent(mContext,GYWDActivity.class);
			 startActivity(intent);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 4915:
			// A child page returned 4915: D defaults to 1, and a friend (1) or device (2) object
			// is forwarded under the same key with F set to the type and result code 100.
			int type = data.getIntExtra("D", 1);
			if (type==1) {//好友对象
				FriendListModel fm = (FriendListModel) data.getSerializableExtra("infoF");
				Intent intent = new Intent();
				intent.putExtra("F", 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("infoF", fm);
				intent.putExtras(bundle);
				setResult(100, intent);
				finish();
			}else if (type==2) {//设备对象
				DevGPSDataEntity DevGPSData = (DevGPSDataEntity) data.getSerializableExtra("infoD");
				Intent intent = new Intent();
				intent.putExtra("F", 2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("infoD", DevGPSData);
				intent.putExtras(bundle);
				setResult(100, intent);
				finish();
			}
			
			break;
		}
		// Result 200 from a child is passed straight up and this page closes.
		switch (resultCode) {
		case 200:
			new Intent(this, MainActivity.class);
			setResult(200);
			finish();
			break;
		}
	}

}
