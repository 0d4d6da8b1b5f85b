// Stand-in for the AMap location SDK's client, which needs AMap's servers and an API key that
// can't be had here. startLocation() asks the device the way Android itself does: the best last
// known fix of the enabled LocationManager providers, turned into an address by
// android.location.Geocoder. The work runs on a background thread and the result is reported to
// the listener on the main thread. Error codes: 0 = success, 1 = no fix (no location permission
// or no last known location), 2 = the geocoder found no address for the fix,
// 3 = no geocoder on the device or the lookup failed.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 1;
    private static final int ERROR_NO_ADDRESS = 2;
    private static final int ERROR_GEOCODER = 3;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** One fix per startLocation() is what every caller asks for, so no option changes anything. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        new Thread(() -> {
            AMapLocation result = locate();
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            });
        }, "AMapLocationClient").start();
    }

    /** Drops the listener, so a fix that arrives after its screen is gone reaches no one. */
    public void onDestroy() {
        listener = null;
    }

    private AMapLocation locate() {
        Location fix = bestLastKnownLocation();
        if (fix == null) {
            return new AMapLocation(ERROR_NO_FIX, null, null, null, null);
        }
        if (!Geocoder.isPresent()) {
            return new AMapLocation(ERROR_GEOCODER, null, null, null, null);
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty() || found.get(0) == null) {
                return new AMapLocation(ERROR_NO_ADDRESS, null, null, null, null);
            }
            Address a = found.get(0);
            return new AMapLocation(0, a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare());
        } catch (IOException e) {
            return new AMapLocation(ERROR_GEOCODER, null, null, null, null);
        }
    }

    // The newest last known fix of the enabled providers; none without the location permission
    // (checked up front as well, since Robolectric's LocationManager doesn't enforce it).
    private Location bestLastKnownLocation() {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location candidate = manager.getLastKnownLocation(provider);
            if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                best = candidate;
            }
        }
        return best;
    }
}
