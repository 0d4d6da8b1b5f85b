// Stand-in for the AMap location SDK's options, which can't be had here (the SDK needs AMap's
// servers and an API key). Nothing is kept: the stand-in client makes one request per
// startLocation(), which is what every caller asks for (setOnceLocation(true)).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setInterval(long millis) {
    }

    public void setOnceLocation(boolean once) {
    }
}
