/*
 * Holds a location as three strings, longitude, latitude and accuracy, each starting as an empty
 * string. Every setter rejects null through the Kotlin null check, which reports the parameter
 * name. Because of this, no getter ever returns null.
 */
package com.lorlemex.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class LocationData2 {
    /**
     * The values are stored exactly as given; nothing here parses or range-checks them, so any
     * non-null text is accepted.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";

    public final String getAccuracy() {
        return this.accuracy;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    public final void setAccuracy(String accuracy) {
        Intrinsics.checkNotNullParameter(accuracy, "accuracy");
        this.accuracy = accuracy;
    }

    public final void setLatitude(String latitude) {
        Intrinsics.checkNotNullParameter(latitude, "latitude");
        this.latitude = latitude;
    }

    public final void setLongitude(String longitude) {
        Intrinsics.checkNotNullParameter(longitude, "longitude");
        this.longitude = longitude;
    }
}
