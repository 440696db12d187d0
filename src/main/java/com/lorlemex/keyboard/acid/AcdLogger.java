package com.lorlemex.keyboard.acid;

import android.content.Context;

/**
 * The typing-session logger under the name the remote config uses; it is {@link AcidLogger}.
 */
public class AcdLogger {

    public static AcidLogger getInstance(Context context) {
        return AcidLogger.getInstance(context);
    }
}
