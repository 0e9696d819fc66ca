package com.baidu.mapapi.navi;

/** Stand-in for the Baidu map SDK's exception: no Baidu map app that can navigate is installed. */
public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
