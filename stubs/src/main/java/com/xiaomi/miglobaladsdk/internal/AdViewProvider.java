// Stand-in for the Mi ads SDK's view source of an AdView (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.internal;

import android.view.View;

import com.xiaomi.miglobaladsdk.nativead.view.AdView;

public interface AdViewProvider {
    View createView(AdView adView);
}
