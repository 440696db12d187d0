package com.xiaomi.miglobaladsdk;

/** Stand-in for the Mi ads SDK's init result callback. */
public interface InitResultCallback {
    void onResult(boolean success);
}
