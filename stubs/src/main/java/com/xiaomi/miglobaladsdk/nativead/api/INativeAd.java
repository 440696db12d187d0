// Stand-in for the Xiaomi Mi ads SDK's native ad (com.xiaomi.miglobaladsdk), which no registry serves.
package com.xiaomi.miglobaladsdk.nativead.api;

public interface INativeAd {
    String getAdPackageName();
}
