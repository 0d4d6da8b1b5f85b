// Stand-in for the AMap search SDK's input tips, which need AMap's servers and an API key that
// can't be had here. requestInputtipsAsyn() asks android.location.Geocoder for up to 10 places
// named like the keyword (the listener form on API 33+, the blocking form below, on a background
// thread), keeps with the city limit only those whose locality or admin area equals the query's
// city, and reports the tips on the main thread with rCode 1000, or an empty list with rCode 1900
// when there is no geocoder or the lookup fails.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }

    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1900;
    private static final int MAX_RESULTS = 10;

    private final Context context;
    private final InputtipsQuery query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Thread(this::lookUp, "Inputtips").start();
    }

    private void lookUp() {
        try {
            if (!Geocoder.isPresent()) {
                deliver(null);
            } else if (Build.VERSION.SDK_INT >= 33) {
                new Geocoder(context).getFromLocationName(query.keyword, MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        deliver(addresses);
                    }

                    @Override
                    public void onError(String message) {
                        deliver(null);
                    }
                });
            } else {
                deliver(new Geocoder(context).getFromLocationName(query.keyword, MAX_RESULTS));
            }
        } catch (IOException | RuntimeException e) {
            deliver(null);
        }
    }

    // Null addresses mean the lookup failed.
    private void deliver(List<Address> addresses) {
        List<Tip> tips = new ArrayList<>();
        if (addresses != null) {
            for (Address a : addresses) {
                if (!query.cityLimit || inCity(a)) {
                    tips.add(toTip(a));
                }
            }
        }
        int code = addresses == null ? CODE_FAILED : CODE_OK;
        mainHandler.post(() -> listener.onGetInputtips(tips, code));
    }

    private boolean inCity(Address a) {
        String city = query.city;
        return city == null || city.isEmpty() || city.equals(a.getLocality()) || city.equals(a.getAdminArea());
    }

    private static Tip toTip(Address a) {
        String name = a.getFeatureName();
        if (name == null && a.getMaxAddressLineIndex() >= 0) {
            name = a.getAddressLine(0);
        }
        StringBuilder district = new StringBuilder();
        for (String part : new String[] {a.getAdminArea(), a.getLocality(), a.getSubLocality()}) {
            if (part != null) {
                district.append(part);
            }
        }
        LatLonPoint point = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
        return new Tip(name, district.toString(), point);
    }
}
