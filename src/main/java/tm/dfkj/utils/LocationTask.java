/*
 * Turns platform location fixes from the GPS and network providers into AMapLocation objects with
 * an address, and hands them to one listener. startLocate registers for updates and replays the
 * newest cached fix. Every fix, live or cached, is queued in pending and sent to reverse
 * geocoding. onRegeocodeSearched pairs each answer with the oldest queued fix, adds the address
 * when the search succeeded and passes the fix on. The locating flag gates both steps, so fixes
 * and answers that arrive after stopLocate are dropped. onDestroy also releases the shared
 * instance.
 */
package tm.dfkj.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.LinkedList;

/**
 * 定位: 系统定位(GPS、网络)得到位置, 查出地址后交给监听者
 */
public class LocationTask implements LocationListener, GeocodeSearch.OnGeocodeSearchListener {

	private static LocationTask instance;
	private final Context context;
	private final LocationManager manager;
	private final GeocodeSearch search;
	private OnLocationGetListener listener;
	private boolean locating;
	/** 等待地址的定位, 与查询次序相同 */
	private final LinkedList<AMapLocation> pending = new LinkedList<AMapLocation>();

	private LocationTask(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		search = new GeocodeSearch(context);
		search.setOnGeocodeSearchListener(this);
	}

	/**
	 * The instance is keyed on the application context: callers share one instance until a
	 * different application context arrives, which replaces it.
	 */
	public static synchronized LocationTask getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LocationTask(app);
		}
		return instance;
	}

	public void setOnLocationGetListener(OnLocationGetListener listener) {
		this.listener = listener;
	}

	/** 开始定位; 有最近的位置时先交出它 */
	public void startLocate() {
		locating = true;
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				// Asks for an update at most every 2000 ms with a 0 m minimum distance, delivered
				// on the main looper.
				manager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(provider);
				// Keeps the newest cached fix across providers by time: a GPS fix at t=100 and a
				// network fix at t=150 pick the network fix.
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (Exception e) {
				// 没有该定位方式或没有权限
			}
		}
		// A cached fix takes the same geocoding path as a live one, so the listener can get it
		// before any new fix arrives.
		if (last != null) {
			onLocationChanged(last);
		}
	}

	public void stopLocate() {
		locating = false;
		// Emptying the queue means answers to searches already sent find no fix, or find locating
		// false, and are dropped.
		pending.clear();
		manager.removeUpdates(this);
	}

	public void onDestroy() {
		stopLocate();
		listener = null;
		synchronized (LocationTask.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!locating) {
			return;
		}
		// The fix is queued before the search starts so the answer, matched in arrival order,
		// finds it. The 200 is the query radius in metres.
		pending.add(new AMapLocation(location));
		search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(),
				location.getLongitude()), 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The queue is polled before the locating check, so every answer uses up one queued fix
		// even when that fix is then dropped.
		AMapLocation location = pending.poll();
		if (location == null || !locating) {
			return;
		}
		// When rCode is not 0 or no address comes back, the fix is still delivered, just without
		// an address.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			location.setAddress(result.getRegeocodeAddress().getFormatAddress());
		}
		if (listener != null) {
			listener.onLocationResult(location);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
