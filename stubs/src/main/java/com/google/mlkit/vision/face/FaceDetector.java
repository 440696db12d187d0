// Stand-in for ML Kit's FaceDetector (see FaceDetection).
package com.google.mlkit.vision.face;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface FaceDetector extends OptionalModuleApi {
    Task<List<Face>> process(InputImage image);
}
