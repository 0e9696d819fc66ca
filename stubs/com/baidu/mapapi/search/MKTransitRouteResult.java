package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKTransitRouteResult (its listener callback is never answered by the stand-in search). */
public class MKTransitRouteResult {
}
