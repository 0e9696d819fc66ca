/*
 * Map screen that places one marker per entry in the shared FriendsDIC map. Vehicles get a car
 * icon and everyone else the default person icon. Tapping a marker toasts its title and details.
 * The map centers on the first marker, and the screen forwards pause, resume and destroy to the
 * map view.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示选中的好友和车辆(ArrayListValues.FriendsDIC)
 */
public class FriendsMapView extends Activity {
	private MapView mMapView;
	/**
	 * Kept in the same order as the overlay's items so the index passed to onTap maps back to the
	 * tapped marker.
	 */
	private List<OverlayItem> items = new ArrayList<OverlayItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_map_view);
		((TextView) findViewById(R.id.title)).setText("好友位置");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(14);
		Drawable ren = getResources().getDrawable(R.drawable.list_ren_icon);
		Drawable car = getResources().getDrawable(R.drawable.list_car_icon);
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(ren, mMapView) {
			@Override
			protected boolean onTap(int index) {
				OverlayItem item = items.get(index);
				Toast.makeText(FriendsMapView.this, item.getTitle() + "\n" + item.getSnippet(), Toast.LENGTH_LONG).show();
				return true;
			}
		};
		for (FriendModel f : ArrayListValues.FriendsDIC.values()) {
			// Falls back to the phone number when no name is set.
			String name = f.friendname.equals("") ? f.Mtel : f.friendname;
			// A "|" in the name marks a vehicle named "plate|contact|miles", and only the plate is
			// kept as the title.
			boolean isCar = name.contains("|");// 车辆
			if (isCar) {
				name = name.split("\\|")[0];
			}
			// The map API takes integer microdegrees. For example, latitude 30.5 becomes 30500000.
			GeoPoint pt = new GeoPoint((int) (f.Latitude * 1E6), (int) (f.Longitude * 1E6));
			OverlayItem item = new OverlayItem(pt, name, "时间:" + f.gettime + "\n速度:" + f.Speed + "km/h");
			if (isCar) {
				item.setMarker(car);
			}
			items.add(item);
			overlay.addItem(item);
		}
		// Added once after all items are in, then refresh makes the overlay draw.
		mMapView.getOverlays().add(overlay);
		if (items.size() > 0) {
			mMapView.getController().setCenter(items.get(0).getPoint());
		}
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
