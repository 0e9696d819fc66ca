package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKBusLineResult (its listener callback is never answered by the stand-in search). */
public class MKBusLineResult {
}
