/*
 * Replays a stored track of GPS points on an AMap 2D map. Setup takes the point list from the
 * application object, draws the whole route as a polyline with start and end markers, and opens
 * the view on the first point. Playback then moves one shared index, i, through the list. The
 * previous/next buttons move it directly. While playing, a Timer posts a message every 1.5 s to a
 * main-thread handler that advances it. Each step swaps the moving marker and animates the camera
 * to the new point. The back key, the cancel button and onDestroy cancel the timer.
 */
package tm.dfkj.microsequencer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.brivono.weiding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tm.dfkj.model.GLlistInfo;

/**
 * 云轨迹回放的界面
 */
public class FootprintsPlay extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener{
	private AMap aMap;
	private ImageView left_img;
	private ImageView right_img;
	private ImageView  qx_img;  //取消按钮
	private ImageView  start;   //开始自动播放图片
	private UiSettings mUiSettings;
	/**
	 * True means auto-play is paused. The timer task only posts a step when this is false, so the
	 * timer keeps running while paused and pressing start simply flips this flag.
	 */
	private boolean is_open = true;
	private Timer timer;
	private TimerTask task;
	private MapView mapView;
	/**
	 * Index into infodata of the point shown. The buttons and the handler change it, and
	 * PlayFootRoute reads it.
	 */
	private int i = 0;   //当前播放的点
	/**
	 * Used only while addMarkersToMap builds the markers. It runs one ahead of that loop's index
	 * to find the last point, and is reset to 0 once it passes the end.
	 */
	private int j = 0;   //添加标记时下一个点的下标
	/**
	 * Marker of the current playback step. PlayFootRoute and the step buttons remove it before a
	 * new one is placed.
	 */
	private Marker marker;
	/**
	 * Points to replay, taken from BaseApplication in findID. Coordinates are strings that
	 * getLatLng parses.
	 */
	public List<GLlistInfo> infodata; //地图数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprintsplay);
		findID();   // 将布局使用在这个对象中
		// The MapView must get onCreate with the saved state before init calls getMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		// The task runs on the Timer's own thread, so it only posts message 1. The handler then
		// changes i and the map on the main thread. The task is created once and scheduled only
		// the first time start is pressed.
		task = new TimerTask() {
			@Override
			public void run() { // 启动线程
				if (!is_open) {
					handler.sendEmptyMessage(1);
				}
			}
		};
	}
	
	@Override
	protected void findID() {//添加地图所需的数据
		mapView = (MapView) findViewById(R.id.mapfoot);
		findViewById(R.id.map).setVisibility(View.GONE);// 布局与车辆回放共用, 这里只用2D地图
		BaseApplication baseApplication = (BaseApplication) getApplication();
		// The field is only overwritten when the application actually holds a list.
		if(baseApplication.infodata != null){
			this.infodata = baseApplication.infodata;
		}
		left_img = (ImageView)findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		start = (ImageView)findViewById(R.id.start);
		start.setOnClickListener(this);
		right_img = (ImageView)findViewById(R.id.right_img);
		right_img.setOnClickListener(this);
		qx_img = (ImageView)findViewById(R.id.qx_img);
		qx_img.setOnClickListener(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean call = false;  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {     // 捕获返回按键  
	        // Camera animation and the timer are stopped before finishing, so no further steps are
	        // posted after the screen closes. The back key then reports false.
	        aMap.stopAnimation();
	        if(timer != null){
	        	timer.cancel();
	        }
	        finish();
	    } else {  
	    	call = super.onKeyDown(keyCode, event);  
	    }  
	    return call;  
	} 
	
	
	
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps the map listeners and the route from being set up twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(false);  //设置默认定位按钮是否显示
			mUiSettings.setZoomControlsEnabled(false);       //设置缩放按钮是否显示
			mUiSettings.setScaleControlsEnabled(true);       //设置比例尺
			setUpMap();
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);      // 绑定marker点击事件
		aMap.setOnInfoWindowClickListener(this);  // 绑定marker窗口点击事件
		aMap.setInfoWindowAdapter(this);// 自定义标记窗口适配器 
		aMap.setOnMapLoadedListener(this);
		// 设置amap加载的回调函数
		addMarkersToMap();// 往地图上添加marker
	}
	
     /**
      * 在地图上添加起点、终点标记和轨迹线
      */
    private void addMarkersToMap() {  //添加跳跃标志
  
    	ArrayList<LatLng> lineList = new ArrayList<LatLng>();
    	for(int i = 0;i<infodata.size();i++){
    		GLlistInfo info = infodata.get(i);
    		LatLng point = getLatLng(info);   //转换为对应的点
    		String address = info.des;
    		String time = info.CreateTime;
    		// Only tracks with two or more points feed the polyline. A single point leaves
    		// lineList empty.
    		if(infodata.size()>1){
    			LatLng latLng = getLatLng(info);
    			lineList.add(latLng);
    		}
    		// A single point gets just a start marker with its info window open, and a closer zoom
    		// of 15.
    		if(infodata.size() == 1){
    			Marker markers = aMap.addMarker(new MarkerOptions()
    			.position(point)
    			.title("\u8f68\u8ff91")
    			.snippet(address+"\\|"+time)
    			.icon(BitmapDescriptorFactory.fromResource(R.drawable.footplay_start_icon)));
    			 changeCamera(
    					 CameraUpdateFactory.newCameraPosition(new CameraPosition(
    					 point, 15, 0, 0)), null);
    	 	    markers.showInfoWindow();
    		} else {
    			// Trace for 3 points: at i=0, j becomes 1 and PlayOnce marks point 0. At i=1, j
    			// becomes 2, the last index, so the end marker goes on point 2. At i=2, j becomes
    			// 3, passes the end, is reset to 0 and the loop breaks. The end marker is placed
    			// once.
    			j++;
    			if(j>infodata.size()-1){   
    				j = 0 ;  //解决最后一个点重复添加的方法
    				break;
    			}
    			GLlistInfo infonext = infodata.get(j);
    			
    			if(j == infodata.size()-1){//最后一个点
    				LatLng endPoint = getLatLng(infonext);   //转换为对应的点
    				Marker markerend = aMap.addMarker(new MarkerOptions()
    	    				.position(endPoint)
    	    				.icon(BitmapDescriptorFactory.fromResource(R.drawable.footplay_end_icon)));
    				markerend.setVisible(true);
    			}
    			if(i == 0){  //启动第一个设配的GPS数据追忆
    				PlayOnce(address,time,point);
    			}
    		}
    	}
    	// lineList is never null here, so a polyline is always added, with no points for a
    	// single-point track.
    	if(lineList != null){
    		aMap.addPolyline(new PolylineOptions().
    				addAll(lineList).width(8).geodesic(true).color(Color.argb(130, 0, 110, 209)));
    	}
    }
    
    /**
     * Coordinates are parsed with Double.valueOf, so a null or non-numeric string throws here.
     */
    private LatLng getLatLng(GLlistInfo info) {
    	String latitude = info.Latitude;
    	String longitude = info.Longitude;
    	double l = Double.valueOf(latitude);
    	double n = Double.valueOf(longitude);
    	return new LatLng(l, n);
    	
	}

	/**
	 * Places a start-icon marker with its info window open and animates to zoom 14. The marker is
	 * not kept in the marker field, so later steps do not remove it.
	 */
	private void PlayOnce(String address, String time, LatLng point) {
    	Marker markeronce = aMap.addMarker(new MarkerOptions()
    	.position(point)
    	.snippet(address+"\\|"+time)
    	.icon(BitmapDescriptorFactory.fromResource(R.drawable.footplay_start_icon))
    	.title("\u8f68\u8ff91"));
    	markeronce.setVisible(true);
 	    markeronce.showInfoWindow();
 	    // 设置所需转换的地址
		changeCamera(
				 CameraUpdateFactory.newCameraPosition(new CameraPosition(
				 point, 14, 0, 0)), null);
	}

	/**
	 * 使用RelativeLayout自定义view
	 */
	private BitmapDescriptor CreatViewIcon(int id){
		
		ImageView view = new ImageView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(130, 130);
		view.setLayoutParams(layoutParams);
		view.setImageResource(id);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
		return bitmapDescriptor;
	}
	
	
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(// 自定义标记的使用R.layout.custom_info_contents
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(//自定义窗口使用R.layout.custom_info_window
				R.layout.custom_info_window, null);
		render(marker, infoWindow);// 设置值
		return infoWindow;
	}

	/**
	 * 填充自定义infowindow窗口的内容
	 */
	public void render(Marker marker, View view) {
		//判断是否显示内容
		LinearLayout showview = (LinearLayout)view.findViewById(R.id.showview);
		// The title is set as the marker carries it. The number added in PlayFootRoute is i+1, so
		// it counts from 1.
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		titleUi.setText(title);
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		TextView time = ((TextView) view.findViewById(R.id.time));
		// snippet为"地址\|时间",去掉地址末尾的反斜杠
		String[] split = snippet.split("\\|");
		// For example, the snippet "Road A\|10:00" splits into "Road A\" and "10:00", and dropping
		// the last character leaves "Road A".
		snippetUi.setText(split[0].substring(0,split[0].length()-1));
		time.setText(split[1]);
		// The extra section of the shared layout is always hidden on this screen.
		showview.setVisibility(View.GONE);
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}

	/**
	 * 改变地图中心点位置和缩放级别的方法
	 *  @param update
	 *          option 目标位置值
	 *  @param callback 
	 *          动画执行后监听
	 */
	private void changeCamera(CameraUpdate update,
                              AMap.CancelableCallback callback) {
		// Each camera move is animated over 2000 ms, and the callback may be null.
		aMap.animateCamera(update, 2000, callback);
	}

	@Override
	public void onMapLoaded() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The left button calls right(), which steps back, and the right button calls left(),
			// which steps forward.
			case R.id.left_img: //向左
				right();
				break;
			case R.id.start: 
				if(is_open){  //启动播放
					// A TimerTask can be scheduled only once, so the timer is created on the first
					// press. Later presses only toggle is_open, which the task checks on each
					// tick.
					if(timer == null){  //初始化自动播放
						timer = new Timer();   
						timer.schedule(task, 0, 1500);   
					}
					// Going from paused to playing shows the stop image. Going the other way shows
					// the start image.
					start.setBackgroundResource(R.drawable.stop);
				}else{
					start.setBackgroundResource(R.drawable.start);
				}
			    is_open = !is_open;
				break;
			case R.id.right_img: //向右
				left();
				break;
			case R.id.qx_img:
				// The timer is cancelled before finishing, so the handler receives no more ticks.
				if(timer != null){
					timer.cancel();   
				}
				finish();
				aMap.stopAnimation();
				break;
	
			default:
				break;
			}
	}
		/**
		 * Steps forward and pauses auto-play. Past the last point it wraps to 0, e.g. with 3
		 * points i goes 2 → 3 → 0.
		 */
		private void left() { //向右
			if(marker != null){
				marker.remove();
			}
			i++;
			is_open = true;
			start.setBackgroundResource(R.drawable.stop);
			if(i > infodata.size()-1){
				i=0;
			}
			PlayFootRoute();
		}
	
		/**
		 * Steps back and pauses auto-play. When i drops below 0 it is set to infodata.size() and
		 * nothing is drawn for that press.
		 */
		private void right() { //向左
			if(marker != null){
				marker.remove();
			}
			i--;
			is_open = true;
			start.setBackgroundResource(R.drawable.stop);
			if(i<0){
				i=infodata.size();
			}else{
				PlayFootRoute();
			}
		}
	
	// 开启一个Handler对象 
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) { // 事件监听
			super.handleMessage(msg);
			i++; // i加1
			// Passing the last point resets i to 0, pauses play and shows a toast. Point 0 is not
			// redrawn on that tick.
			if (i > infodata.size() - 1) { // 播放到最后一个点之后重新开始
				i = 0;
				is_open = true;
				showToast("\u8f68\u8ff9\u7ed3\u675f");
				start.setBackgroundResource(R.drawable.stop);
			}else{
				PlayFootRoute();
			}
		}
	};

	/**
	 * Removes the previous step marker, then draws the point at i. Index 0 reuses PlayOnce with
	 * the start icon, the last index gets the end icon and the rest the jump icon, and the camera
	 * centres on the point at zoom 14.
	 */
	private void PlayFootRoute() {
		GLlistInfo info = infodata.get(i);
		LatLng latLng = getLatLng(info);
		if(marker != null){
			marker.remove();
		 }
		if(i == 0){
			PlayOnce(info.des, info.CreateTime, latLng);
		}else if(i==infodata.size()-1){
			marker =  aMap.addMarker(new MarkerOptions()
			.position(latLng)
			.title("\u8f68\u8ff9"+(i+1))
			.snippet(info.des+"\\|"+info.CreateTime)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.footplay_end_icon)));
			marker.showInfoWindow();
			marker.setVisible(true);
		    changeCamera(
					 CameraUpdateFactory.newCameraPosition(new CameraPosition(
					 latLng, 14, 0, 0)), null);
		}else{
			 marker =  aMap.addMarker(new MarkerOptions()  //添加标记
	    	 .position(latLng)
	    	 .title("\u8f68\u8ff9"+(i+1))
	    	 .snippet(info.des+"\\|"+info.CreateTime)
	    	 .icon(BitmapDescriptorFactory.fromResource(R.drawable.footplay_jump_ico)));
	         marker.showInfoWindow();
	         marker.setVisible(true);
	         changeCamera(
					 CameraUpdateFactory.newCameraPosition(new CameraPosition(
					 latLng, 14, 0, 0)), null);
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
		// Stops any camera move still running while the screen is in the background.
		aMap.stopAnimation();// 使之停止播放marker的paly动画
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
		aMap.stopAnimation();// 使之停止播放marker的paly动画
		// The timer is cancelled here too, so ticks stop once the screen is destroyed.
		if(timer != null){
			timer.cancel();   
		}
	}
	
}
