/*
 * Shows one place, handed in through intent extras, as a marker on a map, and lets the user open a
 * detail popup for it, phone it, or start navigation to it. onCreate reads the extras into fields:
 * title, address, phone, distance, and latitude and longitude as E6 integers. initOverlay then
 * makes showPOILocation wrap that point in a single OverlayItem, which addPoiOverlay places on a
 * fresh OverlayPOI and centers. The bottom buttons, the PopupWindow built by popwindowINIT and the
 * marker's own three-image popup all lead to the same callPoi, naviPoi and showPopWin, which read
 * those shared fields. Activity lifecycle calls are forwarded to the MapView.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.FriendModel;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiMapView extends Activity {
	static final String TAG = "MainActivty";
	FriendLocationApp app;
	private MapController mMapController = null;
	private GeoPoint point;
	private int curOverlayIndex = 0;
	private OverlayItem mCurItem = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	private List<FriendModel> listData = new ArrayList<FriendModel>();
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private List<Drawable> res = new ArrayList<Drawable>();
	/**
	 * Static, so it outlives this instance; it holds only the dialog from the most recent
	 * showProgress call.
	 */
	public static ProgressDialog progDialog = null;// 进度条
	String tag = "FriendsMapView";
	private MapView mPoiMapView = null;
	private String vuids = "";
	private Button btnrefresh;
	private MKMapViewListener mMapListener = null;
	FrameLayout mMapViewContainer = null;
	private int currentGeoIndex = 0;
	private Boolean isbestfeel = false;
	EditText indexText = null;
	int index = 0;
	/**
	 * Copied from the application's current user name in onCreate; an empty value sends the user
	 * to ActiveActivity instead of showing the map.
	 */
	private static String phone = "";
	private FriendModel bestFeelFriend;
	int cLat = 24492394;
	int cLon = 118142158;
	private String poiaddress;
	private String poidistance;
	private String poititle;
	private PopupWindow m_popupWindow;
	private Button btn_tel;
	private Button btn_nav;
	private Button btn_loc;
	private OverlayPOI poiOverLay;
	private GeoPoint bestfeelPoint;
	/**
	 * The place's location built from the extras; the refresh button recenters on it and naviPoi
	 * uses it as the navigation end point.
	 */
	private GeoPoint ptCenter;
	private int poilat;
	private int poilng;
	private String poitel;

	/**
	 * Static; holds the title of the item last tapped in OverlayPOI.onTap.
	 */
	public static String curKey = "";
	private Button btn_poiinfo;
	private Button btn_poitel;
	private Button btn_poinav;
	private View viewpoiinfo;
	private TextView tv_addr;
	private TextView tv_poititle;
	private TextView tv_tel;
	private Button btn_refresh;
	private Button bt_back;

	private void initOverlay() {
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				if (index == 0) {
					// 移动OverlayItem的位置并更新
					pop.hidePop();
					// Adds 5000 to both E6 coordinates, which is 0.005 degrees, so a latitude of
					// 24492394 becomes 24497394.
					GeoPoint p = new GeoPoint((int) (mCurItem.getPoint()
							.getLatitudeE6() + 5000), (int) (mCurItem
							.getPoint().getLongitudeE6() + 5000));
					mCurItem.setGeoPoint(p);
					poiOverLay.updateItem(mCurItem);
					mPoiMapView.refresh();
				} else if (index == 2) {
					// 更新OverlayItem
					poiOverLay.updateItem(mCurItem);
					mPoiMapView.refresh();
				}
			}
		};
		// This activity-level popup is separate from the one each OverlayPOI builds for itself.
		pop = new PopupOverlay(mPoiMapView, popListener);
		// Reads poilat, poilng and poititle, so the extras must be stored before this method runs.
		showPOILocation();
	}

	private void loadView() {
		this.btn_poiinfo = (Button) findViewById(R.id.btn_poiinfo);
		this.btn_poitel = (Button) findViewById(R.id.btn_poitel);
		this.btn_poinav = (Button) findViewById(R.id.btn_poinav);
		this.bt_back = (Button) findViewById(R.id.bt_back);

		this.btn_refresh = (Button) findViewById(R.id.btn_refresh);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() does not end this method, so the code below still runs after the overdate
		// screen is started.
		if (FriendLocationApp.serverOverdate) {
			this.startActivity(new Intent(this, ServerOverdateWindow.class));
			this.finish();
		}

		app = (FriendLocationApp) this.getApplication();
		// The map manager lives on the application object and is created and initialized only
		// once, ahead of setContentView inflating the MapView.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager
					.init("YOUR_BAIDU_MAP_KEY",
							new FriendLocationApp.MyGeneralListener());
		}

		phone = FriendLocationApp.CurUserName;
		// With no user name the activity closes and returns before setContentView, so none of the
		// views or the map below are set up.
		if (TextUtils.isEmpty(phone)) {
			this.startActivity(new Intent(this, ActiveActivity.class));
			this.finish();
			return;
		} else {
			// The layout must be set before loadView, because findViewById only finds views in the
			// content view.
			setContentView(R.layout.activity_poi_map_view);
			this.loadView();
			mPoiMapView = (MapView) findViewById(R.id.POIMapView);

			mMapController = mPoiMapView.getController();
			initMapView();
			mPoiMapView.getController().setZoom(13);
			mPoiMapView.getController().enableClick(true);
			mPoiMapView.setBuiltInZoomControls(true);
			mMapListener = new MKMapViewListener() {

				@Override
				public void onMapMoveFinish() {

				}

				@Override
				public void onClickMapPoi(MapPoi mapPoiInfo) {
					String title = "";
					if (mapPoiInfo != null) {
						title = mapPoiInfo.strText;
						Toast.makeText(PoiMapView.this, title,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onGetCurrentMap(Bitmap b) {
				}

				@Override
				public void onMapAnimationFinish() {
				}

			};

			mPoiMapView.regMapViewListener(
					FriendLocationApp.getInstance().mBMapManager, mMapListener);
			bt_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PoiMapView.this.finish();

				}
			});
			// ptCenter is assigned further down in onCreate, but clicks are only delivered after
			// onCreate returns, so it is set by then.
			this.btn_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMapController.setCenter(ptCenter);

				}
			});
			// Must run before any showPopWin call, since it creates m_popupWindow and the text
			// views that showPopWin fills.
			popwindowINIT();
			this.btn_poiinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showPopWin(v);
					Log.i(tag, "SHOW POP ");
				}
			});
			Intent iten = this.getIntent();
			poiaddress = iten.getStringExtra("address");
			poitel = iten.getStringExtra("phonenum");
			poidistance = iten.getStringExtra("distance");
			// A missing lat or lng extra defaults to 0, so the marker and centre fall at
			// coordinate 0.
			poilat = iten.getIntExtra("lat", 0);
			poilng = iten.getIntExtra("lng", 0);
			poititle = iten.getStringExtra("title");
			ptCenter = new GeoPoint(poilat, poilng);
			// Called only after all extras are stored, since the overlay is built from them.
			initOverlay();

			btn_poitel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					callPoi();
				}
			});
			btn_poinav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					naviPoi();
				}
			});

		}
	}

	/**
	 * Dismisses a popup that is already showing before it is shown again, so repeated taps never
	 * stack popups. The texts come from the extra fields; a missing string extra shows as "null"
	 * through string concatenation. The x position is the anchor's left edge and the y position is
	 * the anchor's top minus getHeight(). Any exception is reported only as a toast of its
	 * message.
	 */
	private void showPopWin(View v) {
		try {
			if (m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
			}
			tv_poititle.setText(poititle);
			tv_addr.setText(poiaddress + "\n距离：" + poidistance);
			tv_tel.setText("电话：" + poitel);

			int[] location = new int[2];
			// 获取自定义按钮的在屏幕所在的X﹑Y坐标
			v.getLocationOnScreen(location);
			// 设置自定义菜单的位置
			m_popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
					location[1] - m_popupWindow.getHeight());
		} catch (Exception e) {
			Toast.makeText(PoiMapView.this, e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Inflates the detail layout once and keeps its views in fields for showPopWin. The popup is
	 * as wide as the screen and as tall as its content. PopupWindow needs a background drawable
	 * for outside touches to close it, hence the empty BitmapDrawable. A tap anywhere on the
	 * content closes it, and its call and navigate buttons reuse callPoi and naviPoi.
	 */
	private void popwindowINIT() {
		this.viewpoiinfo = getLayoutInflater().inflate(
				R.layout.pop_viewpoiinfo, null, true);
		this.tv_addr = (TextView) this.viewpoiinfo
				.findViewById(R.id.tv_address);
		this.tv_poititle = (TextView) this.viewpoiinfo
				.findViewById(R.id.tv_poiname);
		this.tv_tel = (TextView) this.viewpoiinfo.findViewById(R.id.tv_phone);
		this.btn_tel = (Button) this.viewpoiinfo.findViewById(R.id.btn_tel);
		this.btn_nav = (Button) this.viewpoiinfo.findViewById(R.id.btn_nav);
		this.btn_loc = (Button) this.viewpoiinfo.findViewById(R.id.btn_loc);

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		Log.i(tag, "screenWidth= " + screenWidth);
		Log.i(tag, "screenHeight= " + screenHeight);

		m_popupWindow = new PopupWindow(this);
		m_popupWindow.setFocusable(true);
		m_popupWindow.setWidth(screenWidth);
		m_popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		m_popupWindow.setContentView(viewpoiinfo);
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow.setOutsideTouchable(true);
		m_popupWindow.setAnimationStyle(R.style.PopupAnimation);
		viewpoiinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();

			}
		});
		btn_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPoi();

			}
		});
		btn_nav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				naviPoi();

			}
		});

	}

	/**
	 * Strips parentheses and keeps only the text before the first comma, so
	 * "(0592)1234567,7654321" dials "05921234567". An empty result shows a toast instead.
	 * ACTION_CALL places the call directly rather than opening the dialer.
	 */
	private void callPoi() {
		String telcall = poitel.replace(")", "").replace("(", "")
				.split("\\,")[0];
		if (TextUtils.isEmpty(telcall)) {
			Toast.makeText(PoiMapView.this, "电话号码不正确", Toast.LENGTH_LONG).show();

		} else {
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + telcall));
			startActivity(intent);
		}
	}

	/**
	 * Any message closes the progress dialog; only WHAT_NO_DATA also shows the no-results toast.
	 */
	private Handler handlerLocation = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PoiMapView.this.closeProgress();
			if (msg.what == WHAT_NO_DATA) {

				Toast.makeText(PoiMapView.this, "没有结果数据", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	private static final int WHAT_NO_DATA = 464;

	/**
	 * Each call creates a new dialog and overwrites the static field, so closeProgress can only
	 * dismiss the latest one.
	 */
	private void showProgress() {

		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取我最关心的好友信息...");
		progDialog.show();

	}

	/**
	 * showPOILocation calls this even when no dialog was shown, so a null field is expected and
	 * only logged.
	 */
	private void closeProgress() {
		Log.i(tag, "closeProgress");
		if (progDialog != null) {
			progDialog.dismiss();
			Log.i(tag, "dismiss");
		} else {
			Log.i(tag, "progDialog is null");
		}

	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mPoiMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mPoiMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mPoiMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPoiMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		if (mPoiMapView != null) {
			mPoiMapView.destroy();
		}
		super.onDestroy();
	}

	private void initMapView() {
		mPoiMapView.setLongClickable(true);
	}

	/**
	 * Clears the list first so the map shows exactly one item, built with the title as both its
	 * title and snippet. Any exception while building it is only logged, leaving the map without a
	 * marker.
	 */
	private void showPOILocation() {
		mGeoList.clear();
		try {
			point = new GeoPoint(poilat, poilng);

			String key = poititle;

			OverlayItem item = new OverlayItem(point, key, key);

			Log.d("MainActivty",
					"OverlayItem item = new OverlayItem(point, String.valueOf( key), infotitle); end ");
			mGeoList.add(item);
			addPoiOverlay();

			mMapController.setCenter(point);
			Log.d(toString(), "朋友定位完成");
			closeProgress();
		} catch (Exception e) {
			Log.d("MainActivty", "生成朋友定位地图时+" + e.getMessage());
		}
	}

	public void testRemoveAllItemClick() {
		mPoiMapView.getOverlays().clear();
		mPoiMapView.refresh();
	}

	/**
	 * Removes every overlay from the map, including any earlier OverlayPOI, before adding a new
	 * one. The marker passed to the constructor is only the default; each item gets its own bitmap
	 * from BPUtil, made from the address icon and the item's snippet. Centering uses the last list
	 * item, so the list must not be empty; showPOILocation always adds one first. The toast shows
	 * the number of overlays, which is 1 after this clear-and-add.
	 */
	public void addPoiOverlay() {
		Log.d("MainActivty", "开始添加overlayitem");
		// 加载图标
		Drawable marker = getResources()
				.getDrawable(R.drawable.icon_mark_poi);
		mPoiMapView.getOverlays().clear();
		poiOverLay = new OverlayPOI(marker, this, mPoiMapView);
		new BitmapDrawable();
		for (OverlayItem item : mGeoList) {
			Log.i(tag, "overlayitem add item lat="
					+ item.getPoint().getLatitudeE6() + " lng="
					+ item.getPoint().getLongitudeE6());

			BitmapDrawable bmp = new BitmapDrawable(BPUtil.getInstance()
					.createBitmap(this, R.drawable.user_center_address_icon,
							item.getSnippet()));
			item.setMarker(bmp);
			poiOverLay.addItem(item);

		}
		mPoiMapView.getOverlays().add(poiOverLay);
		mPoiMapView.refresh();
		OverlayItem itemForCenter = mGeoList.get(mGeoList.size() - 1);
		mPoiMapView.getController().setCenter(itemForCenter.getPoint());
		Toast.makeText(PoiMapView.this,
				String.valueOf(mPoiMapView.getOverlays().size()),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Item overlay whose popup shows three images in order; popup index 0 calls, index 1 opens the
	 * detail popup and index 2 starts navigation.
	 */
	class OverlayPOI extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		private Context mContext = null;
		private PopupOverlay pop = null;
		private Toast mToast = null;
		private String tag = "OverlayFriends";
		private MapView mMapView;

		public OverlayPOI(Drawable marker, Context context, MapView mMapView) {
			super(marker, mMapView);
			this.mMapView = mMapView;
			mContext = context;
			pop = new PopupOverlay(mMapView, new PopupClickListener() {
				@Override
				public void onClickedPopup(int index) {
					Log.i(tag, "curOverlayIndex:" + curOverlayIndex);
					GeoPoint pt = mGeoList.get(curOverlayIndex).getPoint();
					if (index == 1) {
						showPopWin(btn_poiinfo);
						Log.d(tag, "onClickedPopup获取地址");
					}
					if (index == 0) {
						callPoi();
					}
					if (index == 2) {
						if (pop != null) {
							naviPoi();

						}
					}
				}
			});
		}

		@Override
		protected boolean onTap(int index) {
			// 在此处理item点击事件
			curOverlayIndex = index;
			Log.i(tag, "onTap1111111111111");
			curKey = mGeoList.get(curOverlayIndex).getTitle();
			Log.i(tag, "onTap2222222222222");

			Bitmap[] bmps = new Bitmap[3];
			try {
				bmps[0] = BitmapFactory.decodeStream(mContext.getAssets().open(
						"marker_ask.png"));
				bmps[1] = BitmapFactory.decodeStream(mContext.getAssets().open(
						"marker2.png"));

				bmps[2] = BitmapFactory.decodeStream(mContext.getAssets().open(
						"marker3.png"));
				Log.i(tag, "onTap3333333333333");
			} catch (IOException e) {
				if (e != null && e.getMessage() != null) {
					Log.e("onTap", e.getMessage());
				} else {
					Log.e("onTap", " e  = null ");

				}
				e.printStackTrace();
			}
			mMapView.getController().setZoom(20);
			Log.i(tag, "onTap3333333333333");
			pop.showPopup(bmps, mGeoList.get(index).getPoint(), 32);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (pop != null) {
				pop.hidePop();

			}
			super.onTap(pt, mapView);
			return false;
		}

	}

	/**
	 * Navigation starts at the application's last known location and ends at ptCenter. If the
	 * installed map app cannot navigate, the caught exception opens a dialog offering a download,
	 * and oklis handles the confirm button.
	 */
	private void naviPoi() {
		NaviPara para = new NaviPara();
		para.startPoint = FriendLocationApp.lastGeoPoint;
		para.startName = "我的位置";
		para.endPoint = ptCenter;
		para.endName = poititle;
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			userDialog dlg = new userDialog(this);
			dlg.showMsgBox("提示", "导航功能需要安装百度地图5.0以上版本，现下载？", oklis, null);

			e.printStackTrace();
		}

	}

	/**
	 * Opens a web search for the map app through ACTION_VIEW, so a browser handles it.
	 */
	private DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Uri uri = Uri.parse("http://m.baidu.com/s?word=百度地图安卓版");

			Intent iten = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(iten);

		}
	};
}
