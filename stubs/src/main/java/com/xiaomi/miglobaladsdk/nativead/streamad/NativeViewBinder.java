// Stand-in for the Mi ads SDK's layout binding of a native ad (com.xiaomi.miglobaladsdk, not served here): the
// layout and the ids of its views.
package com.xiaomi.miglobaladsdk.nativead.streamad;

public class NativeViewBinder {
}
