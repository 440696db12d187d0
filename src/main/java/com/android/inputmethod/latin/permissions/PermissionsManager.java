package com.android.inputmethod.latin.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions on behalf of the keyboard, which has no activity of its own: the
 * request runs in {@link PermissionsActivity} and its answer goes back to the caller's callback.
 */
public class PermissionsManager {

    public interface PermissionsResultCallback {
        /** allGranted: every requested permission was granted. */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean allGranted);
    }

    private static PermissionsManager sInstance;
    private final Context mContext;
    private final Map<Integer, PermissionsResultCallback> mCallbacks = new HashMap<>();
    private int mNextRequestCode = 1;

    private PermissionsManager(Context context) {
        mContext = context;
    }

    public static synchronized PermissionsManager get(Context context) {
        if (sInstance == null) {
            sInstance = new PermissionsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Answers at once when everything is granted; else asks from the given activity or, when it is
     * null, from a new PermissionsActivity. reopenKeyboard brings the keyboard back to the editor
     * field fieldId once the user has answered.
     */
    public synchronized void requestPermissions(PermissionsResultCallback callback, Activity activity,
                                                boolean reopenKeyboard, int fieldId, String... permissions) {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(mContext, permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        int requestCode = mNextRequestCode++;
        if (allGranted) {
            callback.onRequestPermissionsResult(requestCode, permissions, results, true);
            return;
        }
        mCallbacks.put(requestCode, callback);
        if (activity != null) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            PermissionsActivity.run(mContext, requestCode, reopenKeyboard, fieldId, permissions);
        }
    }

    /** Called by the asking activity with the system's answer. */
    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsResultCallback callback = mCallbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults, allGranted);
    }
}
