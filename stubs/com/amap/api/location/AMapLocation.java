package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation (the SDK itself needs native libraries): an
 * android.location.Location that also carries an address text.
 */
public class AMapLocation extends Location {
    private String address;

    /** A copy of the fix; the address is empty until setAddress. */
    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
