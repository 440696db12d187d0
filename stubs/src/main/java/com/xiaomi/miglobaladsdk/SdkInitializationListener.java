// Stand-in for the Mi ads SDK's init callback (com.xiaomi.miglobaladsdk), which no registry serves.
package com.xiaomi.miglobaladsdk;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
