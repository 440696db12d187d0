package com.xiaomi.miglobaladsdk.core;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.MiAdManager;

import app.logging.ProcessUtil;

/** Stand-in for the Mi ads SDK's per-process flags. */
public final class ProcessState {
    private static volatile boolean configSpCleared;

    public static boolean isConfigSpCleared() {
        return configSpCleared;
    }

    public static void markConfigSpCleared() {
        configSpCleared = true;
    }

    public static boolean isMainProcess() {
        String name = ProcessUtil.getProcessName();
        return TextUtils.isEmpty(name) || MiAdManager.getContext() == null
                || name.equals(MiAdManager.getContext().getPackageName());
    }
}
