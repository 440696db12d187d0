package com.xiaomi.miglobaladsdk;

/** Stand-in for the Mi ads SDK's init listener that also hears failures. */
public interface NewSdkInitializationListener extends SdkInitializationListener {
    void onInitializationFailed(String message);
}
