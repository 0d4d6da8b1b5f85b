// Stand-in for the AMap location SDK's client, which needs AMap's servers and an API key that
// can't be had here. startLocation() asks the device the way Android itself does: the best last
// known fix of the enabled LocationManager providers, turned into an address by
// android.location.Geocoder. The work runs on a background thread and the result is reported to
// the listener on the main thread. Error codes: 0 = success, 1 = no fix (no location permission,
// no provider or no last known location), 2 = the geocoder found no address for the fix,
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

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 1;
    private static final int ERROR_NO_ADDRESS = 2;
    private static final int ERROR_GEOCODER = 3;
    private static final long TWO_MINUTES = 2 * 60 * 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        Thread worker = new Thread(() -> {
            AMapLocation result = locate();
            mainHandler.post(() -> {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(result);
                }
            });
        }, "AMapLocationClient");
        worker.setDaemon(true);
        worker.start();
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
        } catch (Exception e) {
            return new AMapLocation(ERROR_GEOCODER, null, null, null, null);
        }
    }

    private Location bestLastKnownLocation() {
        // Android throws a SecurityException without the permission; it is checked up front too so
        // the outcome is the same where the platform does not enforce it (e.g. under Robolectric).
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (best == null || isBetter(candidate, best))) {
                    best = candidate;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return best;
        }
        return best;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    // A clearly newer fix wins; within two minutes of each other the more accurate one does.
    private static boolean isBetter(Location candidate, Location best) {
        long age = candidate.getTime() - best.getTime();
        if (age > TWO_MINUTES) {
            return true;
        }
        if (age < -TWO_MINUTES) {
            return false;
        }
        float a = candidate.hasAccuracy() ? candidate.getAccuracy() : Float.MAX_VALUE;
        float b = best.hasAccuracy() ? best.getAccuracy() : Float.MAX_VALUE;
        return a < b || (a == b && age > 0);
    }
}
