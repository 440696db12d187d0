package permissions;

import com.android.inputmethod.latin.permissions.PermissionsManager;

/**
 * Holds the screen that waits for a permission answer the keyboard received (the contacts
 * permission screen registers itself while it is open).
 */
public final class PermissionResultHolder {
    private static PermissionsManager.PermissionsResultCallback listener;

    private PermissionResultHolder() {
    }

    public static synchronized PermissionsManager.PermissionsResultCallback getListener() {
        return listener;
    }

    public static synchronized void setListener(PermissionsManager.PermissionsResultCallback callback) {
        listener = callback;
    }
}
