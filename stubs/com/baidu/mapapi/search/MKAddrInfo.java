package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKAddrInfo: an address result. */
public class MKAddrInfo {
    public String strAddr;
    public String strBusiness;
}
