// Stand-in for Play services location (com.google.android.gms:play-services-location), which no reachable
// registry serves: a batch of fixes.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
