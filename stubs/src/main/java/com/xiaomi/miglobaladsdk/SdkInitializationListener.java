package com.xiaomi.miglobaladsdk;

/** Stand-in for the Mi ads SDK's init listener. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
