/*
 * Lets the user choose a nearby place category or type a keyword, then opens PoiNearbyFriends with
 * that keyword and the coordinates this screen was started with. The category TextViews all share
 * this activity's onClick, which uses the tapped label as the keyword, while the keyword box goes
 * through the search button. Both paths end in SearchDo, which builds the outgoing intent. Other
 * buttons close the screen, open YaoyiyaoActivity or Estate, or clear the keyword box. Pause and
 * resume are reported to StatService.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKSearch;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PoiTypeActivity extends Activity implements OnClickListener {

	private Button btn_neartypebyback, btn_dirsearch;

	private RelativeLayout btn_mymoney, tv_btn_nearby_yaoyao;
	private ImageButton btn_cleartext;

	private TextView tv_caiyingpoi, tv_holetelpoi, tv_jindianpoi_h,
			tv_marketpoi_h, tv_ktvpoi_h, tv_yiyuanpoi_h, tv_bankpoi_h,
			tv_compoi_h, tv_dashapoi_h;

	private EditText et_keysearch;

	/**
	 * Static, so it is shared by every instance and keeps the point from an earlier launch when a
	 * later intent lacks coordinates or a title.
	 */
	private static GeoPoint byPoint;
	/**
	 * Integer coordinates read from the "lat" and "lng" extras, 0 when an extra is absent;
	 * SearchDo forwards them unchanged.
	 */
	private int latE6, lngE6;

	MKSearch mSearch = null;
	


	private String tag="NearbypoiType";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_poi_type);

		Intent itent = this.getIntent();
		latE6 = itent.getIntExtra("lat", 0);
		lngE6 = itent.getIntExtra("lng", 0);
		String title = itent.getStringExtra("title");
	
		try{
			
			Log.i(tag, " you  "+String.valueOf(latE6)+" "+String.valueOf(lngE6));
			// A zero on either axis counts as no position, so byPoint is set only when both values
			// are nonzero and a non-empty title came with them.
			if(!(latE6==0 || lngE6==0))
			{
				if(!TextUtils.isEmpty(title)){
					byPoint=new GeoPoint(latE6, lngE6);
				}
	
			}
		}catch(Exception ex)
		{
			Log.e(tag, ex.getMessage()==null?" no errormessage ":ex.getMessage());
		}
		

		btn_neartypebyback = (Button) findViewById(R.id.btn_neartypebyback);
		btn_dirsearch = (Button) findViewById(R.id.btn_diysearch);
		btn_mymoney = (RelativeLayout) findViewById(R.id.btn_mymoney);
		btn_cleartext = (ImageButton) findViewById(R.id.btn_cleartext);

		tv_caiyingpoi = (TextView) findViewById(R.id.tv_caiyingpoi);
		tv_holetelpoi = (TextView) findViewById(R.id.tv_holetelpoi);
		tv_jindianpoi_h = (TextView) findViewById(R.id.tv_jindianpoi_h);
		tv_marketpoi_h = (TextView) findViewById(R.id.tv_marketpoi_h);
		tv_ktvpoi_h = (TextView) findViewById(R.id.tv_ktv_h);
		tv_yiyuanpoi_h = (TextView) findViewById(R.id.tv_yiyuanpoi_h);

		tv_bankpoi_h = (TextView) findViewById(R.id.tv_bankpoi_h);
		tv_compoi_h = (TextView) findViewById(R.id.tv_compoi_h);
		tv_dashapoi_h = (TextView) findViewById(R.id.tv_dashapoi_h);
		
		tv_btn_nearby_yaoyao= (RelativeLayout) findViewById(R.id.tv_btn_nearby_yaoyao);

		et_keysearch = (EditText) findViewById(R.id.et_keysearch);

		btn_neartypebyback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		
		tv_btn_nearby_yaoyao.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
					Intent it=new Intent(PoiTypeActivity.this,YaoyiyaoActivity.class);
				
					startActivity(it);
				
			}
		});
		
		
		btn_mymoney.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent it=new Intent(PoiTypeActivity.this,Estate.class);
			
				startActivity(it);
			}
		});
		btn_dirsearch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				String keystr = et_keysearch.getText().toString();

				// An empty keyword shows a toast and starts no search.
				if (TextUtils.isEmpty(keystr)) {
					Toast.makeText(PoiTypeActivity.this, "请输入要查询的关键字", Toast.LENGTH_LONG).show();
				} else {
					SearchDo(byPoint, keystr);

				}

			}
		});

		btn_cleartext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				et_keysearch.setText("");
			}
		});

		tv_caiyingpoi.setOnClickListener(this);
		tv_holetelpoi.setOnClickListener(this);
		tv_jindianpoi_h.setOnClickListener(this);
		tv_marketpoi_h.setOnClickListener(this);
		tv_ktvpoi_h.setOnClickListener(this);
		tv_yiyuanpoi_h.setOnClickListener(this);

		tv_bankpoi_h.setOnClickListener(this);
		tv_compoi_h.setOnClickListener(this);
		tv_dashapoi_h.setOnClickListener(this);

	}

	public void onClick(View v) {

		// The cast holds because this listener is registered only on the category TextViews below;
		// their visible text becomes the search keyword.
		TextView tv = (TextView) v;
		String searchkey = tv.getText().toString();

		SearchDo(byPoint, searchkey);
	}

	/**
	 * Builds the next screen's intent from a fixed title, the latE6 and lngE6 fields read in
	 * onCreate, and the keyword under "poikey".
	 */
	void SearchDo(GeoPoint point, String poikey) {

		Intent iten = new Intent();

		iten.putExtra("title", "我的周边详情");
		iten.putExtra("lat", latE6);
		iten.putExtra("lng", lngE6);
		iten.putExtra("poikey", poikey);

		Log.i(tag, "poikey=" + poikey);
		iten.setClass(this, PoiNearbyFriends.class);
		startActivity(iten);
	}
	
	

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nearbypoi_type, menu);
		return true;
	}

	
	
	
	/**
	 * Page statistics: StatService.onPause here pairs with StatService.onResume below.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		StatService.onPause(this);
	}

	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	
	
}
