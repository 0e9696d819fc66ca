package com.baidu.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.platform.comapi.PlaceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, fed by Android's LocationManager (GPS
 * when the option opens it, and NETWORK; updates plus the newest last-known fix at start).
 * start() and requestLocation() each ask for one onReceiveLocation, answered from the newest fix
 * (or at the next one); with a scan span of at least 1000 ms the newest fix is also delivered
 * every span while started. requestPoi() answers onReceivePoi with the fix and the stand-in POIs
 * nearby. Listeners are called on the main looper. While started it binds the service f.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean bound;
    private Location last;
    private boolean locationWanted;
    private boolean poiWanted;
    private boolean answerPosted;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            newFix(location);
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
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (started && last != null) {
                deliver(last, false);
            }
            scheduleScan();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        bound = context.bindService(new Intent(context, f.class), connection, Context.BIND_AUTO_CREATE);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            List<String> providers = new ArrayList<String>();
            if (option.openGps) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            providers.add(LocationManager.NETWORK_PROVIDER);
            for (String provider : providers) {
                try {
                    Location known = lm.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                    lm.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
                } catch (IllegalArgumentException e) {
                    // no such provider on this device
                } catch (SecurityException e) {
                    // no location permission: no fixes from this provider
                }
            }
        }
        locationWanted = true;
        answerWanted();
        scheduleScan();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationWanted = false;
        poiWanted = false;
        answerPosted = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(updates);
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    /** 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        locationWanted = true;
        answerWanted();
        return 0;
    }

    /** 0 when asked, 1 when the client is not started. */
    public int requestPoi() {
        if (!started) {
            return 1;
        }
        poiWanted = true;
        answerWanted();
        return 0;
    }

    private void newFix(Location location) {
        last = location;
        answerWanted();
    }

    private void answerWanted() {
        if (last == null) {
            return;
        }
        if (locationWanted) {
            // requests made before a pending answer is delivered share that answer
            locationWanted = false;
            if (!answerPosted) {
                answerPosted = true;
                deliver(last, false);
            }
        }
        if (poiWanted) {
            poiWanted = false;
            deliver(last, true);
        }
    }

    private void scheduleScan() {
        handler.removeCallbacks(scan);
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(scan, option.scanSpan);
        }
    }

    private void deliver(Location fix, final boolean withPoi) {
        final BDLocation location = new BDLocation(fix, "all".equals(option.addrType));
        if (withPoi) {
            location.setPoi(nearbyPois(fix));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!withPoi) {
                    answerPosted = false;
                }
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    if (withPoi) {
                        l.onReceivePoi(location);
                    } else {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    private String nearbyPois(Location fix) {
        JSONArray array = new JSONArray();
        try {
            for (PlaceData.Poi p : PlaceData.near(fix.getLatitude(), fix.getLongitude(), option.poiDistance)) {
                if (array.length() >= option.poiNumber) {
                    break;
                }
                JSONObject o = new JSONObject();
                o.put("name", p.name);
                o.put("dis", (int) PlaceData.distance(fix.getLatitude(), fix.getLongitude(), p.lat, p.lng));
                if (option.poiExtraInfo) {
                    o.put("addr", p.address);
                    o.put("tel", p.phone);
                }
                array.put(o);
            }
        } catch (JSONException e) {
            // only thrown for non-finite numbers, which the table has none of
        }
        return array.toString();
    }
}
