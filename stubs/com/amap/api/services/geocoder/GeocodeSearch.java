package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch, whose reverse geocoding asks the maker's
 * servers. Here the address is the query point written out in degrees, e.g.
 * "北纬39.90923度,东经116.39743度", answered later on the main looper with result code 0.
 */
public class GeocodeSearch {
    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers in onRegeocodeSearched, posted to the main looper in the order of the queries. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(describe(query.getPoint())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    private static String describe(LatLonPoint p) {
        return String.format(Locale.US, "%s%.5f度,%s%.5f度",
                p.getLatitude() < 0 ? "南纬" : "北纬", Math.abs(p.getLatitude()),
                p.getLongitude() < 0 ? "西经" : "东经", Math.abs(p.getLongitude()));
    }
}
