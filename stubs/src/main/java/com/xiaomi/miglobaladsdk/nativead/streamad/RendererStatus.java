// Stand-in for the Mi ads SDK's result of rendering an ad view (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.nativead.streamad;

public class RendererStatus {
    public static RendererStatus createInstance() {
        return new RendererStatus();
    }
}
