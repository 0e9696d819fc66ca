/*
 * Plays back a vehicle's GPS track on an AMap map. onCreate reads the device id, sets up the map
 * and a timer task, then requests the history up to the current minute. Each returned point is
 * sent for asynchronous reverse geocoding, and once row has counted every answer a red marker is
 * drawn per point with its address as the snippet. Playback walks markerlst through the shared
 * index, either on timer ticks handed to the handler while is_open is false, or through the two
 * step buttons. render fills each info window from the point whose list position is stored in the
 * marker title.
 */
package tm.dfkj.microsequencer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.brivono.weiding.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.ResultInfo;
import tm.dfkj.model.VLInfo;

/**
 * 车辆轨迹回放
 */
public class CarFootprintsPlay extends BaseActivity implements AMap.OnMarkerClickListener, // 添加Marker图标点击事件所需的接口
		AMap.OnInfoWindowClickListener, // 添加Marker的InfoWindow点击事件监听器所需的接口
		AMap.InfoWindowAdapter,
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Device id taken from the "systemno" intent extra and sent with the history request.
	 */
	private String systemno;
	// 地图控件
	private MapView mapView;
	// 地图实例
	private AMap aMap;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	private GeocodeSearch geocoderSearch;

	/**
	 * Points in the order the server returned them; entry i matches markerlst entry i and the
	 * marker titled i.
	 */
	public List<VLInfo> infodata;
	/**
	 * Filled once by addMarkersToMap. It stays empty until every geocoding answer has arrived, and
	 * the step and playback code check it to do nothing before then.
	 */
	private List<Marker> markerlst = new ArrayList<Marker>();
	private Marker marker;
	private ImageView left_img;
	private ImageView start;
	private ImageView right_img;
	private ImageView qx_img;
	/**
	 * True means paused: the timer task posts a tick only while this is false, and the start
	 * button flips it.
	 */
	private boolean is_open = true;
	/**
	 * Next point the handler shows and the point the step buttons move from; addMarkersToMap
	 * already opens point 0, so playback begins at 1.
	 */
	private int index = 1;
	/**
	 * Number of reverse-geocode answers received so far, compared with infodata.size() to know
	 * when to draw the markers.
	 */
	private int row = 0;

	/**
	 * 定时器
	 */
	private Timer timer;
	/**
	 * 定时器任务
	 */
	private TimerTask task;

	private ImageView img_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprintsplay);
		initIntent();
		findID();
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		init();
		// The task runs on the timer thread, so it only posts message 1 and the handler does the
		// map work on the main thread; the same task object is scheduled at most once because a
		// TimerTask cannot be scheduled twice.
		task = new TimerTask() {

			@Override
			public void run() {
				// The boolean is switched on as text, so only "false" (playing) posts a tick.
				switch (is_open + "") {
				case "false":
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					break;
				}
			}
		};
		InData();

	}

	@Override
	protected void initIntent() {
		super.initIntent();
		systemno = getIntent().getStringExtra("systemno");
	}

	@Override
	protected void findID() {
		super.findID();
		mapView = (MapView) findViewById(R.id.map);
		findViewById(R.id.mapfoot).setVisibility(View.GONE);// 布局与云轨迹回放共用, 这里只用3D地图
		back.setVisibility(View.VISIBLE);
		title.setText("轨迹回放");

		left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setOnClickListener(this);

		start = (ImageView) findViewById(R.id.start);
		start.setOnClickListener(this);

		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setOnClickListener(this);

		qx_img = (ImageView) findViewById(R.id.qx_img);
		qx_img.setOnClickListener(this);

		img_data = (ImageView) findViewById(R.id.img_data);
		img_data.setOnClickListener(this);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		vehicleHistory_num();
	}

	/**
	 * 车辆历史轨迹
	 */
	private void vehicleHistory_num() {
		// The request time is the current time formatted to the minute.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String sdate = formatter.format(curDate);
		ShowDialog();
		HttpManage.GetDevGPSHistory(systemno, sdate, new ResultBack() {

			@Override
			public void callback(boolean type, String content) {
				disDialog();
				// type false means the request itself failed; otherwise Tag greater than 0 means
				// Result holds a JSON array of VLInfo.
				if (type) {

					ResultInfo resultInfo = JSON.parseObject(content,
							ResultInfo.class);
					if (resultInfo.Tag > 0) {
						infodata = JSON.parseArray(resultInfo.Result,
								VLInfo.class);

						// One query per point. With an empty list no query is sent,
						// onRegeocodeSearched never runs, and no markers are drawn.
						for (int i = 0; i < infodata.size(); i++) {
							VLInfo info = infodata.get(i);
							// The dialog is closed again in onRegeocodeSearched when the last
							// answer arrives.
							ShowDialog();
							LatLonPoint latLonPoint = new LatLonPoint(
									info.GaodeLatitude, info.GaodeLongitude);
							getAddress(latLonPoint);
						}
					} else {
						showToast(resultInfo.Message);
					}
					System.out.println("content-" + content);

				} else {
					showToast("数据获取失败，请检查网络");
				}
			}
		});
	}

	public void getAddress(LatLonPoint latLonPoint) {
		// 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 地图准备就绪
	 */
	private void init() {
		// The map and its listeners are set up only the first time.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();// UiSettings实例化
			mUiSettings.setMyLocationButtonEnabled(false);// 地图上去除定位按钮的小蓝点
			mUiSettings.setZoomControlsEnabled(false);// 地图上去除加减号
			mUiSettings.setScaleControlsEnabled(true);
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
		aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
	}

	/**
	 * 完成轨迹点
	 */
	private void addMarkersToMap() {
		// 绘制marker
		for (int i = 0; i < infodata.size(); i++) {
			VLInfo info = infodata.get(i);
			double lat = info.GaodeLatitude;
			double lng = info.GaodeLongitude;
			LatLng latLng = new LatLng(lat, lng);
			// The title stores the list position as text for render to look up; the snippet is
			// whatever dtstatus holds, which is the address when geocoding supplied one.
			marker = aMap.addMarker(new MarkerOptions()
					.position(latLng)
					.title(i + "")
					.snippet(info.dtstatus)
					.icon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_RED))
					.perspective(true).setInfoWindowOffset(85, 20));
			markerlst.add(marker);
			// The first point gets a close view, zoom 18 with bearing 85, and its info window
			// opened.
			if (i == 0) {
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								latLng, 18, 0, 85)), null);
				marker.showInfoWindow();
			}
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		// Both adapter methods inflate their own layout and fill it the same way through render.
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infoWinWow窗口
	 */
	public void render(Marker marker, View view) {

		String num = marker.getTitle();
		// The title is parsed back to a list position, e.g. title "4" reads infodata.get(4) and
		// shows "轨迹：5".
		VLInfo clInfo = infodata.get(Integer.valueOf(num));
		LinearLayout showview = (LinearLayout) view.findViewById(R.id.showview);

		String title = "轨迹：" + (Integer.valueOf(num) + 1);
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		titleUi.setText(title);

		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		snippetUi.setText(snippet);

		// showview is hidden; only title, address and GPS time are shown.
		showview.setVisibility(View.INVISIBLE);
		TextView time = (TextView) view.findViewById(R.id.time);
		time.setText(clInfo.GPSTime);
	}

	/**
	 * 点击infowiniow事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * 监听点击Marker事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default click handling in place.
		return false;
	}

	/**
	 * 以动画方式移动地图视角
	 */
	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback paramCancelableCallback) {
		// animateCamera()有动画，moveCamera()就没有动画
		this.aMap.animateCamera(update, 1000L, paramCancelableCallback);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// left_img calls right(), which steps back; right_img calls left(), which steps forward.
		case R.id.left_img:
			right();
			break;

		case R.id.start:
			switch (is_open + "") {
			case "true":
				// The first press while paused creates the timer, ticking every 1500 ms from now;
				// later presses only flip is_open, because the timer keeps running.
				if (timer == null) {
					timer = new Timer();
					timer.schedule(task, 0, 1500);
				}
				start.setBackgroundResource(R.drawable.stop);
				break;

			default:
				start.setBackgroundResource(R.drawable.start);
				break;
			}
			is_open = !is_open;

			break;
		case R.id.right_img:
			left();
			break;

		case R.id.qx_img:
			finish();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 左移
	 */
	private void left() {
		// Steps forward one point and wraps to 0 past the last one. Setting is_open to true pauses
		// timed playback. Until the markers are drawn there is nothing to step to.
		if (markerlst.isEmpty()) {
			return;
		}
		index++;
		is_open = true;
		start.setBackgroundResource(R.drawable.stop);
		// Wraps past the end, e.g. with 5 points index 4 becomes 5, then 0.
		if(index >= infodata.size()){
			index = 0;
		}
		// 显示当前轨迹点
		Marker marker = markerlst.get(index);
		marker.showInfoWindow();
		VLInfo info = infodata.get(index);
		double lat = info.GaodeLatitude;
		double lng = info.GaodeLongitude;
		LatLng latLng = new LatLng(lat, lng);
		// Stepped views use zoom 14 with no tilt or bearing.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				latLng, 14, 0, 0)), null);
	}

	/**
	 * 右移
	 */
	private void right() {

		// Steps back one point. Setting is_open to true pauses timed playback. Until the markers
		// are drawn there is nothing to step to.
		if (markerlst.isEmpty()) {
			return;
		}
		index--;
		is_open = true;
		start.setBackgroundResource(R.drawable.stop);

		// Stepping back past the first point shows nothing on this press and sets index to the
		// list size, so the next press lands on the last point.
		if (index < 0) {
			index = infodata.size();
		} else {
			Marker marker = markerlst.get(index);
			marker.showInfoWindow();
			VLInfo info = infodata.get(index);
			double lat = info.GaodeLatitude;
			double lng = info.GaodeLongitude;
			LatLng latLng = new LatLng(lat, lng);
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0)),
					null);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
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
		// Cancelling stops further ticks once the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 解析result获取地址描述信息
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress() + "附近";
				// The answers may come in any order: the address goes to the point it was asked for.
				LatLonPoint point = result.getRegeocodeQuery().getPoint();
				// Coordinates are compared exactly because the query point was built from these
				// same values; points sharing coordinates all get the same address.
				for (VLInfo info : infodata) {
					if (info.GaodeLatitude == point.getLatitude()
							&& info.GaodeLongitude == point.getLongitude()) {
						info.dtstatus = addressName;
					}
				}
				System.out.println("addressName-" + addressName + "row-" + (row + 1)
						+ "size-" + infodata.size());
			}
		}
		// Every answer counts, with or without an address. When the count reaches the list size,
		// every point has been answered and the markers are drawn.
		row++;
		if (row == infodata.size()) {
			disDialog();
			addMarkersToMap();
		}
	}

	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Until the markers are drawn there is nothing to play.
			if (markerlst.isEmpty()) {
				return;
			}
			// After the last point, playback pauses and wraps: with 3 points, ticks show 1 and 2,
			// then index 3 resets to 0, point 0 is shown and index becomes 1.
			if (index > infodata.size() - 1) {
				index = 0;
				right.setText("播放");
				is_open = true;
				showToast("轨迹结束");
				start.setBackgroundResource(R.drawable.stop);
			}
			// 显示当前轨迹点
			Marker marker = markerlst.get(index);
			marker.showInfoWindow();
			VLInfo info = infodata.get(index);
			double lat = info.GaodeLatitude;
			double lng = info.GaodeLongitude;
			LatLng latLng = new LatLng(lat, lng);
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					latLng, 14, 0, 0)), null);
			// Advanced after showing, so index always names the next point to play.
			index++;
		};
	};
}
