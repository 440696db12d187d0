// Stand-in for Google Play services' module install API, which needs Play services on the device: here no
// optional module (such as ML Kit's face detection) is ever installed, so callers take their fallback.
package com.google.android.gms.common.moduleinstall;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

public final class ModuleInstall {
    private ModuleInstall() {
    }

    public static ModuleInstallClient getClient(Context context) {
        return apis -> Tasks.forResult(new ModuleAvailabilityResponse(false));
    }
}
