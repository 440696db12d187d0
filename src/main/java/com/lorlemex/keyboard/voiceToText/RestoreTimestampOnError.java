package com.lorlemex.keyboard.voiceToText;

import com.lorlemex.keyboard.preferences.ApiCallPrefs;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Error callback holding the last call time as it was before the request updated it.
 */
final class RestoreTimestampOnError
        extends
        Lambda
        implements
        Function1 {
    /**
     * A value of 0 means no earlier call, so restoring it lets the next fetch skip the interval
     * check.
     */
    final long timestamp;

    RestoreTimestampOnError(long lastApiCallTime) {
        super(1);
        timestamp = lastApiCallTime;
    }

    // Put back the previous call time so a failed request does not delay the next attempt
    public final void invoke(Throwable throwable) {
        ApiCallPrefs.getInstance().setLastVoiceToTextCall(timestamp);
        ApiCallPrefs.getInstance().applyChanges();
        throwable.printStackTrace();
    }

    @Override
    public Object invoke(Object arg) {
        // Arguments that are not a Throwable throw ClassCastException.
        invoke((Throwable) arg);
        return Unit.INSTANCE;
    }
}
