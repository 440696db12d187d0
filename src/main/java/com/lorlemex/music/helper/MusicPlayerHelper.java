/*
 * A singleton with helpers for the music feature: opening the system music app, logging that
 * click, checking whether a context can still show UI, and showing toasts with a rate limit. The
 * rate limit uses one static timestamp, so every caller shares the same two-second window.
 */
package com.lorlemex.music.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import org.json.JSONObject;

import analytics.AnalyticsLogger;

public final class MusicPlayerHelper {
    public static final MusicPlayerHelper instance;

    private static long lastThrottleTime;

    static {
        instance = new MusicPlayerHelper();
        // The window starts at class load, so a toast within two seconds of first use is
        // suppressed.
        lastThrottleTime = SystemClock.elapsedRealtime();
    }

    private MusicPlayerHelper() {
    }

    public final void openMusicPlayer(Context context, String sessionId, String packageName, boolean isMusicOn){
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.miui.player");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the player's home screen through its own URI scheme; if it is not installed, the
        // exception is caught and only logged.
        intent.setData(Uri.parse("miui-music://display/home"));
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The analytics event is sent only when isMusicOn is set, and whether the launch succeeded
        // does not matter.
        if (isMusicOn){
            try {
                JSONObject properties = new JSONObject();
                properties.put("session_id", sessionId);
                properties.put("package_name", packageName);
                AnalyticsLogger.log(properties,"clicked_music_icon_on_kb_home");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public final boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }

        // A finishing or destroyed activity cannot show a toast; any other non-null context is
        // accepted.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }

        return true;
    }

    public final void showToast(Context context, String message) {
        try {
            // No toasts on API 24 and 25
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
                return;
            // A throttled call returns before the context check, and the window moves forward only
            // on calls that pass.
            if (!acquireThrottle()) return;

            if (isContextValid(context))
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
        }
    }

    // Allows at most one call every two seconds
    public final boolean acquireThrottle() {
        long currentTime = SystemClock.elapsedRealtime();
        // For example, with the last timestamp at 10000 ms, a call at 11500 returns false; a call
        // at 12100 returns true and resets the timestamp to 12100.
        if ((currentTime - lastThrottleTime) < 2000) {
            return false;
        }

        lastThrottleTime = currentTime;
        return true;
    }

}
