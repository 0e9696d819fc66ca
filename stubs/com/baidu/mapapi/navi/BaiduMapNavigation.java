package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: navigation is handed to the Baidu map
 * app, which this stand-in never has, so it answers as on a phone without that app.
 */
public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviPara para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu map app not installed");
    }
}
