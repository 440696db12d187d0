// Stand-in for Play services location (com.google.android.gms:play-services-location), which no reachable
// registry serves: without Play services there is no settings dialog to offer, so the check just completes.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    public Task<Void> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(null);
    }
}
