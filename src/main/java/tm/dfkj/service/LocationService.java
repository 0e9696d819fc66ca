package tm.dfkj.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.LinkedList;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;

/**
 * 位置共享: 按定位频率("dwpl", 分钟, 0 为 5 分钟)上传自己的位置;
 * 盲区补传("mqbc")打开时, 上传失败的位置留下, 下次先补传
 */
public class LocationService extends Service implements LocationListener,
		GeocodeSearch.OnGeocodeSearchListener {

	public static boolean isRunning;

	private final Handler handler = new Handler();
	private LocationManager manager;
	private GeocodeSearch search;
	private Location last;
	/** 上传间隔(毫秒), 0 为还没有开始 */
	private long period;
	/** 等地址的位置 */
	private final LinkedList<AMapLocation> waiting = new LinkedList<AMapLocation>();
	/** 待上传的位置, 旧的在前 */
	private final LinkedList<AMapLocation> queue = new LinkedList<AMapLocation>();
	private boolean sending;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			Location l = newest();
			if (l != null) {
				waiting.add(new AMapLocation(l));
				search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(l.getLatitude(),
						l.getLongitude()), 200, GeocodeSearch.AMAP));
			}
			handler.postDelayed(this, period);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		search = new GeocodeSearch(this);
		search.setOnGeocodeSearchListener(this);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				manager.requestLocationUpdates(provider, 10000, 0, this);
			} catch (Exception e) {
				// 没有该定位方式或没有权限
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 首次启动或定位频率改了(isUpdata): 读频率, 立即上传一次, 然后按频率上传
		if (period == 0 || (intent != null && intent.getBooleanExtra("isUpdata", false))) {
			int minutes = prefs().getInt("dwpl", 0);
			period = (minutes > 0 ? minutes : 5) * 60000L;
			handler.removeCallbacks(tick);
			handler.post(tick);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		handler.removeCallbacks(tick);
		manager.removeUpdates(this);
		super.onDestroy();
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("dfkj", MODE_PRIVATE);
	}

	/** 最新的位置: 收到的, 或系统记下的最近一次 */
	private Location newest() {
		Location best = last;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (Exception e) {
			}
		}
		return best;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		AMapLocation location = waiting.poll();
		if (location == null) {
			return;
		}
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			location.setAddress(result.getRegeocodeAddress().getFormatAddress());
		}
		queue.add(location);
		if (!sending) {
			send();
		}
	}

	/** 依次上传队列; 失败时盲区补传打开则留下, 否则丢掉 */
	private void send() {
		final AMapLocation l = queue.peek();
		String id = prefs().getString("id", "");
		if (l == null || id.length() == 0) {
			queue.clear();
			sending = false;
			return;
		}
		sending = true;
		HttpManage.ReceiveGPSData(Long.parseLong(id), l.getLatitude(), l.getLongitude(),
				String.valueOf(l.getAltitude()), prefs().getString("Token", ""), prefs().getString("tel", ""),
				"", String.valueOf(l.getAccuracy()), l.getSpeed(), l.getBearing(),
				l.getAddress() == null ? "" : l.getAddress(), new ResultBack() {
					@Override
					public void callback(boolean type, String content) {
						if (type) {
							queue.remove(l);
							send();
						} else {
							if (!prefs().getBoolean("mqbc", false)) {
								queue.clear();
							}
							sending = false;
						}
					}
				});
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onLocationChanged(Location location) {
		last = location;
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
