// Stand-in for the AMap location SDK's options, which can't be had here (the SDK needs AMap's
// servers and an API key). The values are only kept: the stand-in client always makes one
// request per startLocation(), which is what every caller asks for (setOnceLocation(true)).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }
}
