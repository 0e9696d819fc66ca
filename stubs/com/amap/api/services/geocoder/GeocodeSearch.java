package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.baidu.platform.comapi.PlaceData;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch, whose reverse geocoding asks the maker's
 * servers. Here the address comes from the stand-in place table (PlaceData.addressAt), e.g.
 * "福建省厦门市思明区莲岳路", or is "" for a point far from every district, answered later on the
 * main looper with result code 0.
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
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(describe(query.getPoint())));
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
        String address = PlaceData.addressAt(p.getLatitude(), p.getLongitude());
        return address == null ? "" : address;
    }
}
