/*
 * Shows a device's track history: it queries positions up to a chosen date and time, lists them,
 * and places a numbered marker for each one on an AMap map. onCreate must run findID before
 * mapView.onCreate, and mapView.onCreate before init, because init takes the map object from the
 * MapView; InData then queries with the current date and time. Each result replaces infodata,
 * rebuilds the adapter and redraws the markers, keeping markerlst in the same order as infodata,
 * so marker title "n" and list row n both map to element n-1. The right button passes infodata to
 * FootprintsPlay through BaseApplication.
 */
package tm.dfkj.microsequencer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivono.weiding.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tm.dfkj.adapter.GLlistAdapter;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.GLlistInfo;

public class Footprints extends BaseActivity implements AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	private static final String TAG = "Footprints";
	private Button show_sure, show_data, show_time;
	private MapView mapView;
	private AMap aMap;//定义AMap对象
	private UiSettings mUiSettings;//UiSettings负责对地图的一些 UI 设置，比如设置地图 View 缩放按钮、比例尺等。

	/**
	 * Number of the tracked device, read from the intent and sent with every history query.
	 */
	private String curMtel;
	private Marker marker;
	/**
	 * Null until the first successful query; the right button, render and onItemClick all read it.
	 */
	private List<GLlistInfo> infodata;
	/**
	 * Holds the markers in the same order as infodata, so onItemClick can find a row's marker by
	 * index.
	 */
	private List<Marker> markerlst=new ArrayList<Marker>();

	private PullToRefreshListView listView;
	private GLlistAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprints);
		initIntent();
		findID();
		//初始化界面
		mapView.onCreate(savedInstanceState);/*在 activity 的 onCreate 时调用，实例化地图*/
		init();//初始化AMap对象,对地图的UI设定进行初始化
		Listener();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		curMtel=getIntent().getStringExtra("curMtel");
	}

	@Override
	protected void findID() {
		super.findID();
		mapView = (MapView)findViewById(R.id.map);
		listView =(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		title.setText("轨迹回放");
		right.setBackgroundResource(R.drawable.icon_locus);
		show_sure = (Button) findViewById(R.id.show_sure);
		show_data = (Button) findViewById(R.id.show_data);
		show_time = (Button) findViewById(R.id.show_time);
	}

	@Override
	public void InData() {
		super.InData();
		// The query string has the form "yyyy-MM-dd HH:mm", the same format the date and time
		// buttons show, so show_sure can rebuild it from their text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String sj=formatter.format(curDate);//当前日期
		String tm=timeFormatter.format(curDate);//时间
		show_data.setText(sj);
		show_time.setText(tm);
		getgj(sj+" "+tm);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check means the UI settings and listeners are set only once, even if init runs
		// again.
		if (aMap == null) {
			aMap = mapView.getMap();//获取地图对象   
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
			mUiSettings.setZoomControlsEnabled(false);//设置缩放按钮
			mUiSettings.setScaleControlsEnabled(true);//设置比例尺
			setUpMap();
		}
	}

	@Override
	protected void Listener() {
		super.Listener();
		show_sure.setOnClickListener(this);
		show_data.setOnClickListener(this);
		show_time.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getApplication(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-to-refresh does not query again; it runs the runnable below, which only
				// ends the refresh animation after a one-second wait.
				Thread thread = new Thread(runnable);
				thread.start();
			}
		});listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
				listView.setOnItemClickListener(this);
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 模拟请求时间
			try {
				Thread.sleep(1000);
				// The wait runs on a background thread, but onRefreshComplete must touch the view,
				// so completion is passed to the handler on the main thread.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	// 定义一个handler用来调用下来刷新完毕
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 下拉刷新完毕
			listView.onRefreshComplete();
		
		}
	};
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
	}

	/**
	 * 在地图生成所有标记。
	 */
	private void addMarkersToMap() {
		// Clearing both the map and markerlst before adding keeps marker positions matched to the
		// new infodata indices.
		aMap.clear();//换一个时间查询时去掉上次的标记
		markerlst.clear();
		for(int i=0;i<infodata.size();i++){
			GLlistInfo info=infodata.get(i);
			// Coordinates come as strings; a value that is not a number throws here, and getgj's
			// catch block swallows it, which stops marker placement at that point.
			double lat=Double.valueOf(info.Latitude);
			double lon=Double.valueOf(info.Longitude);
			LatLng latLng=new LatLng(lat, lon);
			// Titles are 1-based, e.g. element 0 gets title "1", and render turns the title back
			// into an index.
			int num=i+1;
			marker= aMap.addMarker(new MarkerOptions().position(latLng)
					.title(num+"").snippet(info.des)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			markerlst.add(marker);
			// Only the first point moves the camera (zoom 18, over 1000 ms) and opens its info
			// window.
			if(i==0){
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							latLng, 18.0f, 0, 55)), null);
			marker.showInfoWindow();
			}
		}
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * 监听点击Marker事件回调
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps AMap's default marker click behaviour.
		return false;
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// AMap asks for both views through the InfoWindowAdapter; both are filled by render.
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);

		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口 如果要对弹出的infowindow进行定制 可以参考修改此方法
	 */
	public void render(Marker marker, View view) {
		LinearLayout showview = (LinearLayout) view.findViewById(R.id.showview);
		String title1="轨迹"+marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		titleUi.setText(title1);

		String snippet =marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
				snippetUi.setText(snippet);
				// The showview block is hidden, so only the title, snippet and time appear.
				showview.setVisibility(View.INVISIBLE);
		// A marker titled "3" reads infodata element 2; the time comes from that record's
		// CreateTime.
		GLlistInfo info=infodata.get(Integer.valueOf(marker.getTitle())-1);


		TextView time = ((TextView) view
					.findViewById(R.id.time));
			time.setText(info.CreateTime);
	}

	@Override
	public void onClick(View v) {
		// The pickers open at the current date and time, not at what the buttons currently show.
		final Calendar c = Calendar.getInstance();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.show_data:
			new DatePickerDialog(Footprints.this, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.show_time:
			new TimePickerDialog(Footprints.this, timeListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			break;
		case R.id.show_sure:
			// The query uses the button texts as they stand, so picker choices take effect only
			// when show_sure is pressed.
			String data=show_data.getText().toString();
			String time=show_time.getText().toString();
			String str=data+" "+time;
			getgj(str);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right:
				// Playback needs at least one point; the list is passed through the shared
				// application object, and FootprintsPlay starts without a request code.
				if (infodata!=null) {
					if (infodata.size()>0) {
						BaseApplication application = (BaseApplication) getApplication();
						application.infodata=infodata;
						Intent intent = new Intent(Footprints.this,FootprintsPlay.class);
						startActivity(intent);
					}else{
						showToast("没有数据，无法进行轨迹播放");
					}
				} else {
					showToast("没有数据，无法进行轨迹播放");
				}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			super.onItemClick(parent, view, position, id);
			// Positions here are one higher than data indices, so row position 1 maps to infodata
			// element 0 and marker 0.
			GLlistInfo info=infodata.get(position-1);
			// Marks the tapped row in the adapter, then redraws the list so the mark shows.
			adapter.setnum(position-1);
			adapter.notifyDataSetChanged();
			listView.requestLayout();
			
			double lat=Double.valueOf(info.Latitude);
			double lon=Double.valueOf(info.Longitude);
			LatLng latLng=new LatLng(lat, lon);
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							latLng, 18.0f, 0, 55)), null);
			Marker marker=markerlst.get(position-1);
			marker.showInfoWindow();
	}

	/**
	 * 地图视角可以通过CameraUpdate调整，设置传入的参数为特定的CameraUpdate，就可以达到不同的视角变换效果。由于调整地图视角涉及动画效果，所以此方法中可以添加动画监听器，如果不需要可以直接传入null。
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Every camera move in this activity animates over 1000 ms.
		aMap.animateCamera(update, 1000, callback);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The MapView is driven by the activity lifecycle, so each lifecycle method forwards the
		// same call to it.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	
	/**
	 * 查询轨迹
	 */
	private void getgj(String date_time) {
		ShowDialog();
		String token=getShareValue("Token");
		String phone=getShareValue("tel");
		// The token and phone come from shared preferences, and curMtel picks the device;
		// date_time is the "yyyy-MM-dd HH:mm" text; the two numeric strings go to the request
		// unchanged.
		HttpManage.GetlaloHistorybynum(token, curMtel, phone, date_time, "50", "500", new ResultBack() {
			
			@Override
			public void callback(boolean type, String content) {
				// A "No_data" body shows a toast and empties the list and the markers that are
				// already loaded.
				if (content!=null) {
					if (content.equals("No_data")) {
						showToast("该时间段以前没有数据");
						if (infodata!=null) {
							infodata.clear();
							adapter.notifyDataSetChanged();
							addMarkersToMap();
						}
						
					}
				}
				// The dialog is closed only here, after the "No_data" check, and before the type
				// check, so it also closes on network failure.
				disDialog();
				if (type) {
					try {
						
					
				
					infodata=JSON.parseArray(content, GLlistInfo.class);
					// The adapter is rebuilt over the new list before markers are redrawn, so list
					// rows and markers describe the same data.
					adapter = new GLlistAdapter(Footprints.this, infodata, null);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					addMarkersToMap();
				// A parsed but empty array still resets the list and map before this toast.
				if (infodata.size()<=0) {
					showToast("暂无数据，无法显示");
				}
				
					} catch (Exception e) {
					}
				}

			}
		});
}

	/**
	 * 时间控件的监听器
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					// The month is shifted from the picker's 0-based value and padded to two
					// digits, but the day is not, e.g. 2024, 0, 5 gives "2024-01-5".
					show_data.setText(new StringBuilder().append(year).append( "-").append(formatTime(month + 1)).append("-") .append(dayOfMonth) );
				}
			};
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener(){
				@Override
				public void onTimeSet(TimePicker arg0, int hour, int minute) {
					// Hour and minute are not padded, so 9:05 shows as "9:5".
					show_time.setText( new StringBuilder().append(hour).append(":").append(minute) );
				}
			};
			/**
			 * Pads values below 10 with a leading zero, e.g. 3 gives "03" and 12 stays "12".
			 */
			private String formatTime(int t) {
				if (t >= 10) {
					return "" + t;
				} else {
					return "0" + t;
				}
			}
	
}
