package tm.dfkj.microsequencer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.brivono.weiding.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tm.dfkj.adapter.GLlistAdapter;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.GLlistInfo;

/**
 * 好友某一天的轨迹: 停留/移动列表和地图上的轨迹点, 右上角进入轨迹播放。
 * curMtel 是好友的 uid。
 */
public class FootWeekActivity extends BaseActivity {
	private String friendUid;//好友编号
	private MapView mapView;
	private AMap aMap;
	private ListView listView;
	private TextView tv_currdate_show;
	private Calendar day = Calendar.getInstance();//查询的日期
	private List<GLlistInfo> infodata = new ArrayList<GLlistInfo>();
	private List<Marker> markerlst = new ArrayList<Marker>();
	private GLlistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foot_week);
		initIntent();
		findID();
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		Listener();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		friendUid = getIntent().getStringExtra("curMtel");
	}

	@Override
	protected void findID() {
		super.findID();
		back.setVisibility(View.VISIBLE);
		title.setText("历史轨迹");
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.icon_locus);
		mapView = (MapView) findViewById(R.id.mapfootinfo);
		listView = (ListView) findViewById(R.id.footweek_list);
		tv_currdate_show = (TextView) findViewById(R.id.tv_currdate_show);
	}

	@Override
	protected void Listener() {
		super.Listener();
		findViewById(R.id.week_prev).setOnClickListener(this);
		findViewById(R.id.week_next).setOnClickListener(this);
		tv_currdate_show.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		tv_currdate_show.setText(date);
		GetLaloHistory(date);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			// 与 Footprints 相同: 轨迹点经 application 交给 FootprintsPlay
			if (infodata.size() > 0) {
				BaseApplication application = (BaseApplication) getApplication();
				application.infodata = infodata;
				startActivity(new Intent(this, FootprintsPlay.class));
			} else {
				showToast("没有数据，无法进行轨迹播放");
			}
			break;
		case R.id.week_prev:
			day.add(Calendar.DATE, -1);
			InData();
			break;
		case R.id.week_next:
			day.add(Calendar.DATE, 1);
			InData();
			break;
		case R.id.tv_currdate_show:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					day.set(year, month, dayOfMonth);
					InData();
				}
			}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		GLlistInfo info = infodata.get(position);
		setSerachHot(info.des, new LatLonPoint(Double.valueOf(info.Latitude), Double.valueOf(info.Longitude)), position);
	}

	/**
	 * 定位到列表第 position 个轨迹点, 并显示它的信息
	 */
	public void setSerachHot(String city, LatLonPoint lp, int position) {
		adapter.setnum(position);
		LatLng latLng = new LatLng(lp.getLatitude(), lp.getLongitude());
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)), 1000, null);
		markerlst.get(position).showInfoWindow();
	}

	/**
	 * 查询好友当天的轨迹
	 */
	private void GetLaloHistory(String date) {
		ShowDialog();
		HttpManage.GetLaloHistory(getShareValue("id"), friendUid, date + " 00:00:00", date + " 23:59:59", new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				disDialog();
				if (!type) {
					showToast("网络异常");
					return;
				}
				JSONObject jsonObject = JSON.parseObject(content);
				if (jsonObject.getIntValue("Tag") > 0) {
					infodata = JSON.parseArray(jsonObject.getString("Result"), GLlistInfo.class);
				} else {
					infodata = new ArrayList<GLlistInfo>();
					showToast(jsonObject.getString("Message"));
				}
				adapter = new GLlistAdapter(FootWeekActivity.this, infodata, FootWeekActivity.this);
				listView.setAdapter(adapter);
				addMarkersToMap();
				if (infodata.size() <= 0 && jsonObject.getIntValue("Tag") > 0) {
					showToast("当天没有轨迹");
				}
			}
		});
	}

	/**
	 * 轨迹点编号标记和连线
	 */
	private void addMarkersToMap() {
		aMap.clear();
		markerlst.clear();
		List<LatLng> line = new ArrayList<LatLng>();
		for (int i = 0; i < infodata.size(); i++) {
			GLlistInfo info = infodata.get(i);
			LatLng latLng = new LatLng(Double.valueOf(info.Latitude), Double.valueOf(info.Longitude));
			line.add(latLng);
			markerlst.add(aMap.addMarker(new MarkerOptions().position(latLng).title("轨迹" + (i + 1))
					.snippet(info.des + " " + info.CreateTime)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
		}
		if (line.size() > 1) {
			aMap.addPolyline(new PolylineOptions().addAll(line).width(8).color(Color.argb(130, 0, 110, 209)));
		}
		if (line.size() > 0) {
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(line.get(0), 14, 0, 0)), 1000, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
