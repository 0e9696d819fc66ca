/*
 * Shows the user's position on a Baidu map and asks the Baidu search service for a driving route
 * from that position to a destination passed in the launching intent. onCreate either sends a user
 * with no name to the login activity, or builds the map, starts a LocationClient that reports
 * every 2000 ms, and registers an MKSearch listener. Each fix passes through
 * MyMAPLocationListenner, which updates the shared fields curlocation, curpoint and locData and
 * redraws the marker overlay. The first fix it accepts calls exeNavi, and the route comes back
 * through onGetDrivingRouteResult as a map overlay. isMapActive, toggled by onResume and onPause,
 * decides whether fixes are handled, and navingFlag decides whether the map follows them.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Navigation extends Activity {
	private String tag = "Navigation";
	/**
	 * Marker overlay for the latest fix. Each fix removes the old one and adds a new one, so only
	 * one marker stays on the map.
	 */
	private OverItemT  curLocOverlay;
	private List<OverlayItem> mCurGeoList = new ArrayList<OverlayItem>();
	private Button bt_back,btn_carnav;//导界面的返回按钮
	private Button btnBestfeel;
	private Button btn_mylocation;//定位
	private Button btn_close;//关闭
	private TextView tv_accuracy;//定位精度
	private TextView tv_speed;//获取速度
	private TextView tv_address;//当前地址
	private Button btn_driver,btn_bus,btn_walk;//导航类型
	private LinearLayout ll_btn;
	private RelativeLayout ll_status;	
	private Button btn_navtype;
	/**
	 * Latest accepted fix. It stays null until onReceiveLocation first passes its guard, and
	 * exeNavi and both info dialogs read it.
	 */
	private BDLocation curlocation;
	private boolean isMapActive=false;//地图是否运行态标志
	private MapView mMYMapView=null;
	private Drawable myloc_marker;
	String TAG="Navigation";
	private MapController mMapController = null;
	/**
	 * Latest fix in microdegrees (degrees times 1e6), as GeoPoint expects. While it is null, the
	 * my-location button requests a fix instead of centering the map.
	 */
	private GeoPoint curpoint;
	private boolean navingFlag = false;//定位跟踪标志，只有在开始导航后，才可以自动跟踪定位
	/**
	 * Set in onCreate to the running instance, so it points at the most recently created screen.
	 */
	public static Navigation viewlocationThis;
	private MKMapViewListener mMapListener = null;
	private String poiInfo="";
	/**
	 * Destination in microdegrees, read from the intent extras "lat" and "lng", which default to 0
	 * when absent.
	 */
	int nav_lat=0;
	int nav_lng=0;
	String nav_title;
	/**
	 * MapView 是地图主控件
	 */
	FrameLayout mMapViewContainer = null;
	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;
	/**
	 * 定位监听函数
	 */
	private MyMAPLocationListenner myListener = new MyMAPLocationListenner();
	private NotifyLister mNotifyer=null;	
	//格式化浮点数
	DecimalFormat df=new DecimalFormat();
	
	EditText indexText=null;
	int index = 0;
	//定位图层
	LocationData locData = null;
	
	private String curAddr = "";
	public static boolean welcomeShowStatus=true;
	private PopupWindow m_popupWindow;
	private View contentView;
	private MKSearch mSearch = null;//搜索
	private String curKey = "";
	/**
	 * Stays false until the first accepted fix calls exeNavi, so the route search runs once per
	 * activity instance.
	 */
	private boolean naviFlag = false;
	private boolean isGetedServerMSG=false;
	
	/**
	 * The first call creates an indeterminate, cancelable dialog. Later calls only show that same
	 * dialog again, so their title and message are ignored.
	 */
	void showProgressDlg(String title, String msg) {
		if (mLoadingDlg == null)
			mLoadingDlg = ProgressDialog.show(this, title, msg, true, true);
		else
			mLoadingDlg.show();
	}
		
	/**
	 * Does nothing when the dialog was never created or is already hidden, so every result
	 * callback can call it freely.
	 */
	void dismissProgressDlg() {
		if (mLoadingDlg != null)
			if (mLoadingDlg.isShowing())
				mLoadingDlg.dismiss();
	}

	private void closeSelf() {
	}

	@Override
	protected void onPause() {
		// 百度统计
		StatService.onPause(this);
		// Clearing isMapActive makes the location listener drop fixes while the screen is hidden.
		// The location client itself keeps running until onDestroy.
		mMYMapView.onPause();
		isMapActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 百度统计
		StatService.onResume(this);
		mMYMapView.onResume();
		isMapActive = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		// Both checks matter because the login branch of onCreate finishes before the client and
		// map view are created.
		if(mLocClient!=null){
			mLocClient.stop();
		}
		if (mMYMapView != null){
			mMYMapView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards the bundle so the map view can save its own state across recreation.
		mMYMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMYMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 主动定位接口
	 */
	public void testUpdateClick(){
		// Asks for one extra fix outside the 2000 ms cycle. The result arrives through myListener
		// like any other fix.
		mLocClient.requestLocation();
	}

		
	/**
	 * 初始化mapview
	 */
	private void initMapView() {
		 mMYMapView.setLongClickable(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewlocationThis = this;
		
		//检查当前用户是否已经更新过用户名，如果没有，则跳转到登录界面
		if (TextUtils.isEmpty(FriendLocationApp.CurUserName)) {
			Log.i(tag, "CurUserName isEmpty");
			// Without a user name, the login activity starts and this one finishes, leaving the
			// map, location client and search fields null.
			startActiveActivity(this);
			finish();
		} else {
			myloc_marker = getResources().getDrawable(R.drawable.mylocationmark);
			// Two decimals for the first dialogs. onReceiveLocation later replaces df with a "0.0"
			// format, so a 35.456 m radius shows as "35.46" before the first fix and "35.5" after
			// it.
			df.applyPattern("0.00");
			Utility.startService("com.brivono.weiding.LocationReportService", "位置发送服务", this);
			FriendLocationApp app = (FriendLocationApp) this.getApplication();
			// The map manager lives on the application object and is created only once, so later
			// screens reuse it. It is set up before setContentView inflates the MapView and before
			// mSearch.init uses it.
			if (app.mBMapManager == null) {
				app.mBMapManager = new BMapManager(this);
				app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new FriendLocationApp.MyGeneralListener());
			}
			setContentView(R.layout.activity_navigation);
			// Must run right after setContentView and before any listener is attached, because it
			// assigns the buttons and panels used below.
			loadview();			
			/**
			 * 返回按钮事件
			 */
			bt_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});			
			mMYMapView = (MapView) findViewById(R.id.bmapView);
			mMapController = mMYMapView.getController();
			// Starts at the last point the application kept, if any. The map is not re-centered on
			// new fixes until the user centers it or following is turned on.
			if (FriendLocationApp.lastGeoPoint != null) {
				mMapController.setCenter(FriendLocationApp.lastGeoPoint);// 设置中心点
			}
			initMapView();
			isMapActive = true;
			/**
			 * 创建一个定位的client
			 */
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 设置是否使用gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 设置坐标类型
			option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiNumber(3); // 最多返回POI个数
			option.setPoiDistance(200.0f); // poi查询距离
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			mLocClient.setLocOption(option);
			// From here, fixes reach myListener every 2000 ms, and the first accepted one starts
			// the route search.
			mLocClient.start();
			btn_mylocation.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// With a fix, the map animates to it, a progress dialog appears, and
					// requestPoi gets its answer in onReceivePoi, which closes the dialog. Without
					// a fix, a toast explains the wait and a single fix is requested.
					if (curpoint != null) {
						mMapController.animateTo(curpoint, mHandler.obtainMessage(1)); 
						showProgressDlg("我的位置","正在获取位置,如果长时间没有响应,请重试......");						
						mLocClient.requestPoi();
					} else {
						Toast.makeText(Navigation.this, "正在获取位置,如果长时间没有响应,请重试......", Toast.LENGTH_LONG).show();
						if (mLocClient != null) {
							mLocClient.requestLocation();
						}
					}
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Undoes OverItemT.onTap: hides the status panel, brings back the button row
					// and stops following the fix.
					ll_status.setVisibility(View.GONE);
					ll_btn.setVisibility(View.VISIBLE);
					navingFlag = false;
				}
			});			
			// The popup is inflated once. The driver, bus and walk buttons are looked up again
			// inside it, replacing the activity-layout lookups from loadview, so setListener must
			// come after this.
			contentView = getLayoutInflater().inflate(R.layout.navtype_popupmenu, null, true);
			m_popupWindow=new PopupWindow(contentView,120, 120,true);;
			// A background drawable is set together with outside-touchable so that touching
			// outside the popup dismisses it.
			m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
			m_popupWindow.setOutsideTouchable(true);
			m_popupWindow.setAnimationStyle(R.style.PopupAnimation);							
			btn_driver=(Button)contentView.findViewById(R.id.btn_driver);
			btn_bus=(Button)contentView.findViewById(R.id.btn_bus);
			btn_walk=(Button)contentView.findViewById(R.id.btn_walk);										
			setListener();		
			
			mMYMapView.getController().setZoom(14);
			mMYMapView.getController().enableClick(true);
			mMYMapView.setBuiltInZoomControls(true);
			// Of these callbacks, only onClickMapPoi has a body: tapping a map POI shows its text
			// in a toast.
			mMapListener = new MKMapViewListener(){
				@Override
				public void onMapMoveFinish(){					
				}
				@Override
				public void onClickMapPoi(MapPoi mapPoiInfo){
					String title = "";
					if (mapPoiInfo != null){
						title = mapPoiInfo.strText;
						Toast.makeText(Navigation.this,title,Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onGetCurrentMap(Bitmap b) {
				}
				
				@Override
				public void onMapAnimationFinish() {
				}
			};
			
			/**
			 * 注册地图事件监听器
			 */
			mMYMapView.regMapViewListener(FriendLocationApp.getInstance().mBMapManager, mMapListener);
			//定位图层初始化
			locData = new LocationData();
			mMYMapView.refresh();
			btn_carnav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
																			
				}
			});
			
			// Every search result, including the driving route requested by exeNavi, comes back
			// through the listener passed to init.
			mSearch = new MKSearch();
			
			mSearch.init(app.mBMapManager, new MKSearchListener() {
				
				@Override
				public void onGetPoiResult(MKPoiResult res, int type, int error) {
					
					// A non-zero error code or a null result ends the handling with a failure
					// toast.
					if (error != 0 || res == null) {
						Toast.makeText(Navigation.this, "解析失败", Toast.LENGTH_LONG).show();
						return;
					}
					if( res != null && res.getCurrentNumPois()>0){
						// Coordinates of the first POI turn into degrees, for example a latitude
						// of 39915000 becomes 39.915000. The names of all POIs are then joined
						// with ";".
						GeoPoint poiPoint = res.getAllPoi().get(0).pt;
						String strInfo=String.format("纬度：%f 经度：%f\r\n",poiPoint.getLatitudeE6()/1e6, poiPoint.getLongitudeE6()/1e6);						
						strInfo+="\r\n附近有：";
						for(int i =0; i < res.getAllPoi().size(); i++) {
							strInfo+=(res.getAllPoi().get(i).name)+";";
						}
						Toast.makeText(Navigation.this, strInfo, Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onGetDrivingRouteResult(MKDrivingRouteResult result,
						int iError) {
					// Only the first route of the first plan is drawn, and only when the search
					// succeeded.
					if (iError == 0 && result != null) {
						// Each successful result adds a new overlay and none is removed. Because
						// exeNavi runs once, there is normally only one route on the map.
						RouteOverlay routeOverlay = new RouteOverlay(Navigation.this, mMYMapView);
						routeOverlay.setData(result.getPlan(0).getRoute(0));
						mMYMapView.getOverlays().add(routeOverlay);
						mMYMapView.refresh();
					}
				}
				
				@Override
				public void onGetWalkingRouteResult(MKWalkingRouteResult result,
						int iError) {

				}
				
				@Override
				public void onGetTransitRouteResult(MKTransitRouteResult result,
						int iError) {

				}
				
				@Override
				public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

				}
				
				@Override
				public void onGetPoiDetailSearchResult(int arg0, int arg1) {

				}
				
				@Override
				public void onGetBusDetailResult(MKBusLineResult result, int iError) {

				}
				
				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
					// The dialog is dismissed before the error check so it closes on failure as
					// well as on success.
					dismissProgressDlg();
					if (error != 0) {
						 String str = String.format("错误号：%d", error);
				            Toast.makeText(Navigation.this, str, Toast.LENGTH_LONG).show();
				            return;			            
			        }else if(curlocation==null){
			        	Log.e(TAG, "curlocation is null");
			        }else{			        	
			        	// The fix details come from curlocation and the address from the result. A
			        	// speed of 0 prints "0" instead of a formatted number.
			        	String strInfo="我的定位信息：\n时间："+ curlocation.getTime() + "\n" +
										"精度:" + df.format(curlocation.getRadius()) + "米 "+(curlocation.getLocType() == BDLocation.TypeGpsLocation ? "GPS定位":"网络定位")+"\n" +
										"速度:"+ (curlocation.getSpeed()==0?"0":df.format(curlocation.getSpeed())) + "\n"+
										"地址：" + res.strAddr+ "附近"+"\n"+ 
										(res.strBusiness==null?"":res.strBusiness)+"更详细位置信息请点击\"周边\"";		
			        	AlertDialog alertDialog=new AlertDialog.Builder(Navigation.this).setMessage(strInfo)
						.setPositiveButton("确定", null).create();
						Window win=alertDialog.getWindow();
						WindowManager.LayoutParams params = win.getAttributes();
						// 0.6 alpha leaves the dialog window 60% opaque so the map stays visible
						// behind it.
						params.alpha = (float) 0.6;
						win.setAttributes(params);
						alertDialog.show();
						
			        }						
				}
			});			
			
			Intent iten=getIntent();
			  
			// The launching intent must carry a "title" extra, because the value is dereferenced
			// directly.
			nav_title=iten.getStringExtra("title").toString();
			nav_lng=iten.getIntExtra("lng", 0);
			nav_lat=iten.getIntExtra("lat", 0);
			
			Toast.makeText(this,"正在获取"+nav_title+"线路",Toast.LENGTH_LONG).show();
		}	 

	}

	/**
	 * Needs contentView, m_popupWindow and the popup buttons assigned first, which onCreate does
	 * just before calling it.
	 */
	private void setListener() {
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
			}
		});
		// A popup that is already showing is dismissed first, then shown again below the tapped
		// button. Any exception is shown as a toast instead of being thrown.
		btn_navtype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try  
		        {  
		            if (m_popupWindow.isShowing())  
		            	m_popupWindow.dismiss();  
		            int[] location = new int[2];
		            v.getLocationOnScreen(location);
		            m_popupWindow.showAsDropDown(v);
		        }  
		        catch (Exception e)  
		        {  
		            Toast.makeText(Navigation.this, e.getMessage(), Toast.LENGTH_SHORT).show();  
		        }  
			}
		});
		// The three route-type buttons only dismiss the popup and show a toast. They do not start
		// a search.
		btn_driver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
				Toast.makeText(Navigation.this, "驾车线路", Toast.LENGTH_SHORT).show();				
			}
		});
		btn_bus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
				Toast.makeText(Navigation.this, "公效线路", Toast.LENGTH_SHORT).show();
				;
			}
		});
		btn_walk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
				Toast.makeText(Navigation.this, "步行线路", Toast.LENGTH_SHORT).show();;
			}
		});
		
	}
	/**
	 * Requires the activity layout to be set. The status panel background alpha of 150 out of 255
	 * makes it translucent.
	 */
	private void loadview(){
		btn_carnav=(Button)findViewById(R.id.btn_carnav);
		bt_back=(Button)findViewById(R.id.bt_navback);
		btnBestfeel=(Button)findViewById(R.id.btn_Bestfeel);
		btn_mylocation=(Button)findViewById(R.id.btn_mylocation);
		ll_btn=(LinearLayout)findViewById(R.id.linearLayout2);
		ll_status=(RelativeLayout)findViewById(R.id.ll_status);
		ll_status.getBackground().setAlpha(150);
		btn_close=(Button)findViewById(R.id.btn_close);
		btn_navtype=(Button)findViewById(R.id.btn_navtype);		
		tv_accuracy= (TextView)findViewById(R.id.tv_accuracy);
		tv_speed= (TextView)findViewById(R.id.tv_speed);
		tv_address = (TextView)findViewById(R.id.tv_address);        
        btn_driver=(Button)findViewById(R.id.btn_driver);
		btn_bus=(Button)findViewById(R.id.btn_bus);
		btn_walk=(Button)findViewById(R.id.btn_walk);
				
	}
	/**
	 * Converts the current fix to microdegrees by truncation, for example 39.9151234 becomes
	 * 39915123. It then asks for a distance-first driving route to the intent's destination, with
	 * null city arguments. It is only called after curlocation has been set.
	 */
	private void exeNavi() {
		MKPlanNode stNode = new MKPlanNode();
		GeoPoint curLocalPoint = new GeoPoint((int) (curlocation.getLatitude() * 1E6),
				(int) (curlocation.getLongitude() * 1E6));
		stNode.pt = curLocalPoint;
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = new GeoPoint(nav_lat, nav_lng);
		mSearch.setDrivingPolicy(MKSearch.ECAR_DIS_FIRST);
		mSearch.drivingSearch(null, stNode, null, enNode);
	}
	/**
     * 定位SDK监听函数
     */
	class MyMAPLocationListenner implements BDLocationListener {

		/**
		 * Order per fix: store the fix, update locData, the address and curpoint, follow if
		 * enabled, replace the marker, update speed and accuracy text, start the route on the
		 * first fix, then add the marker and refresh.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {			
			
			// Fixes are dropped while paused, so curlocation and curpoint keep their last values.
			if (!isMapActive || location == null){								
				return;
			}
			//更新当前定位信息
			curlocation=location;
			
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			locData.speed=location.getSpeed();
			// When the fix has no address, a placeholder text is shown in its place.
			if (location.hasAddr()){
				curAddr = location.getAddrStr();
			}else{
				curAddr="地址获取中...";
			}          
            tv_address.setText(curAddr);
			mMYMapView.refresh();
			Log.d(TAG, "运行到这里了MyMAPLocationListenner---------------");
			// Degrees times 1e6, truncated to int, for example 31.2304 becomes 31230400.
			curpoint = new GeoPoint((int) (locData.latitude * 1e6),(int) (locData.longitude * 1e6));
			// 设置地图中心点
			if (navingFlag) {
				mMapController.animateTo(curpoint, mHandler.obtainMessage(1));
			}			
			if (location.hasRadius()) {
				int radius = (int)location.getRadius();		
			}
			// The old marker is removed before the new one is built. The new one is added only at
			// the end, after the route search may have started.
			mMYMapView.getOverlays().remove(curLocOverlay);					
				curLocOverlay = new OverItemT(myloc_marker, mMYMapView, Navigation.this,curpoint, curAddr);			
			//格式化浮点数
			df= new DecimalFormat("0.0");
			//更新定位精度_速度
			if (location.getSpeed()!=0){
				tv_speed.setText(df.format(location.getSpeed())+"km/h");
			}else{
				if (location.getLocType() == BDLocation.TypeGpsLocation){
					if(location.hasRadius()&&location.getRadius()<=10.0f){
						tv_speed.setText("000.00km/h");
					}else{
						tv_speed.setText("速度计算中...");
					}
				}else{
					tv_speed.setText("速度计算中...");
				}
			}
			String s = (location.getLocType() == BDLocation.TypeGpsLocation ? "GPS定位":"网络定位");
			if (location.hasRadius()){
				tv_accuracy.setText(s + " 精度:"+df.format(location.getRadius()) + "米");
			}
			// Only the first accepted fix triggers the route search, and naviFlag then stays true.
			if(naviFlag==false){
				exeNavi();
				naviFlag=true;
			}		 
			mMYMapView.getOverlays().add(curLocOverlay);
			mMYMapView.refresh();			
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {			
			// A null result is only logged and leaves the progress dialog open.
			if (poiLocation == null) {
				Log.i("onReceivePoi", "poi is null");
				return;
			}
			dismissProgressDlg();
			StringBuffer sb = new StringBuffer(256);
			// Only network-based fixes add the address line. For a GPS fix, poiInfo ends up empty.
			if (poiLocation.getLocType()==BDLocation.TypeNetWorkLocation){
				sb.append(poiLocation.getAddrStr()+"附近");
				sb.append("\n");
			}
			Log.i(tag, poiLocation.getPoi());
			poiInfo=sb.toString();
			// Time, radius, type and speed come from curlocation, the last fix stored by
			// onReceiveLocation, and not from poiLocation.
			String strInfo="我的定位信息:\n"+"时间:" + curlocation.getTime() + "\n精度:" 
					+ df.format(curlocation.getRadius()) + "米 " 
					+ (curlocation.getLocType() == BDLocation.TypeGpsLocation ? "GPS定位" : "网络定位") +"\n" 
					+ "速度:"+ (curlocation.getSpeed()==0?"0":df.format(curlocation.getSpeed())) + "公里/小时" + "\n"
					+"地址:"	+ poiInfo+"\n"				
					+"更详细位置信息请点击\"周边\"";
			AlertDialog alertDialog=new AlertDialog.Builder(Navigation.this).setMessage(strInfo)
					.setPositiveButton("确定", null).create();
			Window win=alertDialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			params.alpha = (float) 0.6;
			win.setAttributes(params);
			alertDialog.show();			
		}
	}

	private class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
		
		}
	}

	/**
	 * One-item overlay holding the current marker, with the fix address as its title. Tapping it
	 * zooms in to level 20, swaps the button row for the status panel and turns on following.
	 */
	class OverItemT extends ItemizedOverlay {

		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private Context context;		
		public OverItemT(Drawable marker, MapView mapview,Context context,GeoPoint pt, String title) {
			super(marker, mapview);

			mGeoList.add(new OverlayItem(pt, title, null));
			addItem(mGeoList.get(0));
			
			this.context = context;

		}
				
		@Override
		protected boolean onTap(int index) {			
			
			mMYMapView.getController().setZoom(20);
			ll_btn.setVisibility(View.GONE);
			ll_status.setVisibility(View.VISIBLE);
			navingFlag=true;
			return false;
		}
		
	}

	/**
	 * Passed as the completion message for animateTo. handleMessage has no body, so those messages
	 * cause no action.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		}
	};
	ProgressDialog mLoadingDlg = null;
	private void startActiveActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ActiveActivity.class);
		// NEW_TASK lets the start work when the context passed in is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	
}
