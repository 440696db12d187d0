/*
 * Receives a location fix and, separately, a resolved address.
 */
package com.lorlemex.keyboard.util;

import android.location.Location;

public interface LocationCallback {
    public void onLocationReceived(Location location);
    public void onAddressResolved(String address);
}
