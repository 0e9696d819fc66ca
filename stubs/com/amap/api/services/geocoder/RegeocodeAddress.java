package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point. */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
