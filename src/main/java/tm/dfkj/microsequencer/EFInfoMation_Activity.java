/*
 * Shows one fence alarm on a map, using values passed as intent extras. onCreate reads the extras
 * first and starts the MapView. init() then gets and configures the map, and Listener() draws the
 * two markers and the circle and moves the camera. The only interaction is the back button, which
 * closes the screen.
 */
package tm.dfkj.microsequencer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.brivono.weiding.R;

/**
 * Read-only view of one fence alarm: the friend's position, the fence centre and its radius circle.
 */
public class EFInfoMation_Activity extends BaseActivity {
	private MapView mapView;
	private AMap aMap;
	private LatLng point;
	private LatLng friendPoint;//好友坐标


	/**
	 * Radius in metres from the "radius" extra, used directly as the circle radius.
	 */
	private double xzmax;//围栏半径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_efinfomation);
		
		mapView = (MapView) findViewById(R.id.efinfomation_map);
		// The extras must be read before Listener() draws markers from friendPoint and point.
		initIntent();
		// MapView must receive onCreate before init() calls getMap().
		mapView.onCreate(savedInstanceState);
		InData();
		findID();
		// init() must run before Listener(); otherwise aMap is null and Listener() draws nothing.
		init();
		Listener();
	}
	
	@Override
	protected void Listener() {
		super.Listener();
		// The hue-0 marker is the friend's position. The hue-210 marker and the circle are at the fence centre.
		if(aMap!=null)
		{
			// 添加实体
			aMap.addMarker(new MarkerOptions().position(friendPoint).icon(
					BitmapDescriptorFactory.defaultMarker(0)));
			aMap.addMarker(new MarkerOptions().position(point).icon(
					BitmapDescriptorFactory.defaultMarker(210)));
							// 添加盘子
			aMap.addCircle(new CircleOptions().center(point).radius(xzmax)
							.strokeColor(Color.argb(50, 1, 1, 1))
							.fillColor(Color.argb(50, 1, 1, 1)).strokeWidth(0));
			// The camera centres on the friend's position, not the fence, at zoom 14, tilt 0 and
			// bearing 55.
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(friendPoint,
							14, 0, 55)), null);
		}
	}
	
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// Hides the location and zoom buttons and shows the scale bar.
			UiSettings uis = aMap.getUiSettings();
			uis.setMyLocationButtonEnabled(false);
			uis.setZoomControlsEnabled(false);
			uis.setScaleControlsEnabled(true);
		}
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		Intent intent=getIntent();
		// Each missing extra defaults to 0, so an absent point is drawn at latitude 0, longitude
		// 0.
		double latitude = intent.getDoubleExtra("latitude",0);
		double longitude = intent.getDoubleExtra("longitude",0);
		double friendLatitude = intent.getDoubleExtra("friendLatitude",0);
		double friendLongitude = intent.getDoubleExtra("friendLongitude",0);
		xzmax = intent.getDoubleExtra("radius",0);
		Log.e("88888",latitude+":"+longitude+":"+friendLatitude+":"+friendLongitude);
		friendPoint = new LatLng(friendLatitude, friendLongitude);
		point = new LatLng(latitude, longitude);
	}
	
	/**
	 * Lifecycle calls are forwarded so the MapView resumes, pauses and frees its resources
	 * together with the activity.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	protected void findID() {
		super.findID();
		back.setVisibility(View.VISIBLE);
		title.setText("围栏预警");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	@Override
	public void InData() {
		super.InData();
	}
	
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// The move animates over 1000 ms; the only caller passes a null callback.
		aMap.animateCamera(update, 1000, callback);
	}
}
