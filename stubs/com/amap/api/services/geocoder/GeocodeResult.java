package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's GeocodeResult; the app makes no forward geocode queries. */
public class GeocodeResult {
}
