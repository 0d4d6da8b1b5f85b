// Stand-in for the AMap search SDK's input tip, which can't be had here (the SDK needs AMap's
// servers and an API key): a plain value built by Inputtips from a geocoder address.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name;
    private final String district;
    private final LatLonPoint point;

    Tip(String name, String district, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    /** The place's coordinates, or null when the geocoder gave none. */
    public LatLonPoint getPoint() {
        return point;
    }
}
