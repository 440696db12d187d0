// Stand-in for ML Kit's face detection (com.google.mlkit:face-detection, served only from Google's Maven;
// its model ships with Play services). Without the model no face is ever found: process answers an empty
// list, which the callers treat as "face not found". The module check (ModuleInstall) also reports the
// module missing, so head creation uses Android's own FaceDetector instead.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient() {
        return image -> Tasks.forResult(Collections.<Face>emptyList());
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return getClient();
    }
}
