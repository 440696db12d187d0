// Stand-in for Play services location (com.google.android.gms:play-services-location), which no reachable
// registry serves: a location request's settings as the app sets them.
package com.google.android.gms.location;

public class LocationRequest {
    public long interval, fastestInterval, maxWaitTime;
    public int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        maxWaitTime = millis;
        return this;
    }
}
