// Stand-in for the AMap search SDK's coordinate pair, which can't be had here (the SDK needs AMap's
// servers and an API key): a plain latitude/longitude value.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
