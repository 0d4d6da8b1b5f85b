// Stand-in for the AMap location SDK's listener, which can't be had here (the SDK needs AMap's
// servers and an API key): AMapLocationClient reports each result through it on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
