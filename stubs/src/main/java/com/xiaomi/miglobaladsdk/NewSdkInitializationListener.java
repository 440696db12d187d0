// Stand-in for the Mi ads SDK's init callback that also hears failures (com.xiaomi.miglobaladsdk),
// which no registry serves.
package com.xiaomi.miglobaladsdk;

public interface NewSdkInitializationListener extends SdkInitializationListener {
    void onInitializationFailed(String message);
}
