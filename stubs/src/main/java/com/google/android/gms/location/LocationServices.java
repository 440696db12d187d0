// Stand-in for Play services location (com.google.android.gms:play-services-location), which no reachable
// registry serves: services' entry points.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
