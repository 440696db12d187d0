package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Stand-in for the Mi ads SDK's mediation config cache (a preferences file and a cache file): configs by file name,
 * refresh intervals and request counts by type, the last fetch time and the pending track info.
 */
public final class MediationConfigCache {
    private static MediationConfigCache instance;
    private final Context context;

    private MediationConfigCache(Context context) {
        this.context = context;
    }

    public static synchronized MediationConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new MediationConfigCache(context);
        }
        return instance;
    }

    public void clear() {
        context.getSharedPreferences("mediation_config", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void deleteCatchFile() {
        new File(context.getCacheDir(), "mediation_config").delete();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("mediation_config", Context.MODE_PRIVATE);
    }

    public boolean containsKey(String fileName) {
        return prefs().contains(fileName);
    }

    public String get(String fileName) {
        return prefs().getString(fileName, null);
    }

    public void save(String fileName, String config) {
        prefs().edit().putString(fileName, config).apply();
    }

    /** Drops the cached config of a type. */
    public void reset(String configType) {
        prefs().edit().remove(context.getPackageName() + configType).apply();
    }

    public int getConfigInterval(String configType) {
        return prefs().getInt("interval_" + configType, 0);
    }

    public void saveConfigInterval(String configType, int minutes) {
        prefs().edit().putInt("interval_" + configType, minutes).apply();
    }

    public void saveCountRequest(String configType) {
        prefs().edit().putInt("count_" + configType, prefs().getInt("count_" + configType, 0) + 1).apply();
    }

    /** Retries already made at start; -1 when none was recorded. */
    public int getInitRetryTimes() {
        return prefs().getInt("init_retry_times", -1);
    }

    public long getLastClockTime() {
        return prefs().getLong("last_clock_time", 0);
    }

    public void saveLastClockTime() {
        prefs().edit().putLong("last_clock_time", System.currentTimeMillis()).apply();
    }

    public void resetLastClockTime() {
        prefs().edit().putLong("last_clock_time", 0).apply();
    }

    /** Appends one request's track record; it is sent with the next request. */
    public void saveTrackInfo(String trackInfo) {
        prefs().edit().putString("track_info", prefs().getString("track_info", "") + trackInfo).apply();
    }

    /** The pending track records of the package, cleared once read. */
    public String getTrackInfo(String packageName) {
        String trackInfo = prefs().getString("track_info", "");
        prefs().edit().remove("track_info").apply();
        return trackInfo;
    }
}
