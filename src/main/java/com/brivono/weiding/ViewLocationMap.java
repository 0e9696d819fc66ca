/*
 * Main map screen that shows the device's own position as a single marker, refreshed by a location
 * client every two seconds. Without a stored user name it opens activation instead and finishes.
 * It also opens the welcome screen while the shared flag says so, and starts a service expiry
 * check. The latest instance is published in viewlocationThis and cleared on destroy.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 主界面：地图上显示自己的位置
 */
public class ViewLocationMap extends Activity {
	private String tag = "ViewLocationMap";
	/**
	 * Set in onCreate. It is cleared in onDestroy only if it still points to this instance, so an
	 * older instance never clears a newer one.
	 */
	public static ViewLocationMap viewlocationThis;
	// 欢迎页只显示一次，FirstWelcome 关闭时置为 false
	public static boolean welcomeShowStatus = true;

	private MapView mMapView;
	private LocationClient mLocClient;
	private ItemizedOverlay<OverlayItem> myOverlay;
	private OverlayItem myItem;

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Guards against fixes arriving when there is no map view.
			if (location == null || mMapView == null) {
				return;
			}
			GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			// The first fix creates the marker, and later fixes move it.
			if (myItem == null) {
				myItem = new OverlayItem(pt, "我的位置", location.getAddrStr());
				myOverlay.addItem(myItem);
			} else {
				myItem.setGeoPoint(pt);
				myOverlay.updateItem(myItem);
			}
			// Each fix pans the map to the new point before redrawing.
			mMapView.getController().animateTo(pt, null);
			mMapView.refresh();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewlocationThis = this;
		// 没有激活时先激活
		if (TextUtils.isEmpty(FriendLocationApp.CurUserName)) {
			Log.i(tag, "CurUserName isEmpty");
			Intent intent = new Intent(this, ActiveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// finish plus return skips the rest of setup, which is why the lifecycle methods check
			// mMapView and mLocClient for null.
			finish();
			return;
		}
		setContentView(R.layout.activity_view_location_map);
		((TextView) findViewById(R.id.title)).setText("微定");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(14);
		// Before the first fix arrives, the map starts at the last position the report service
		// saw, if any.
		if (FriendLocationApp.lastGeoPoint != null) {
			mMapView.getController().setCenter(FriendLocationApp.lastGeoPoint);
		}
		myOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.mylocationmark), mMapView);
		mMapView.getOverlays().add(myOverlay);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Requests a fix every 2000 ms while the screen exists.
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		if (welcomeShowStatus) {
			startActivity(new Intent(this, FirstWelcome.class));
		}
		// 检查服务是否到期
		new OverdateCheck(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		if (mMapView != null) mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (mMapView != null) mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the listener no longer touches a destroyed map.
		if (mLocClient != null) mLocClient.stop();
		if (mMapView != null) mMapView.destroy();
		if (viewlocationThis == this) viewlocationThis = null;
		super.onDestroy();
	}
}
