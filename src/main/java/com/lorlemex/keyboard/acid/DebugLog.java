package com.lorlemex.keyboard.acid;

import android.content.Context;

/**
 * The typing-session logs' uploader, as the sync worker calls it; the work is {@link AcidLogger}'s.
 */
public class DebugLog {

    public static AcidLogger getInstance(Context context) {
        return AcidLogger.getInstance(context);
    }
}
