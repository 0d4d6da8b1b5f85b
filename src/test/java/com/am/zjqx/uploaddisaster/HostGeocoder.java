package com.am.zjqx.uploaddisaster;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoder: every Geocoder answers with the addresses a test gives (ShadowGeocoder keeps them per instance). */
@Implements(Geocoder.class)
public class HostGeocoder {
    public static volatile List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        return new ArrayList<>(addresses);
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<>(addresses));
    }
}
