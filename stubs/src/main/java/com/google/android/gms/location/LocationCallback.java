// Stand-in for Play services location (com.google.android.gms:play-services-location), which no reachable
// registry serves: the update callback.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
