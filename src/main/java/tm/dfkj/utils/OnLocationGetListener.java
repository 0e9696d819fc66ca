/*
 * Callback through which an AMapLocation result is passed to its implementer.
 */
package tm.dfkj.utils;

import com.amap.api.location.AMapLocation;

public  interface  OnLocationGetListener{
    public void onLocationResult(AMapLocation amapLocation);
}
