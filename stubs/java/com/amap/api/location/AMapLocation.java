// Stand-in for the AMap location SDK's result, which can't be had here (the SDK needs AMap's
// servers and an API key): a plain value holding the address parts of a fix and an error code
// (0 = success; see AMapLocationClient for the others). Missing address parts read as "" so
// callers that join them never show "null".
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNum;

    public AMapLocation(int errorCode, String city, String district, String street, String streetNum) {
        this.errorCode = errorCode;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
        this.street = street == null ? "" : street;
        this.streetNum = streetNum == null ? "" : streetNum;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
