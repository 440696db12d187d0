/*
 * Receives a broadcast and reads its action, its package and the "Original" and "Current" string
 * extras. Nothing it reads is stored or passed on, so the receiver has no visible effect.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class KeyboardSwitchBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "KeyboardSwitchReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String originalIME;
        String currentIME;
        // Log messages are built but not emitted
        new StringBuilder().append("MINT_KEYBOARD_SWITCHED_INTENT_ACTION :-   ").append(intent.getAction());
        new StringBuilder().append("MINT_KEYBOARD_SWITCHED_INTENT_PACKAGE :-   ").append(intent.getPackage());
        Bundle b = intent.getExtras();
        // Without extras, the Original and Current names are never read.
        if (b != null) {
            originalIME = b.getString("Original");
            currentIME = b.getString("Current");
            new StringBuilder().append("onReceive:  originalIME :- ").append(originalIME).append("  currentIME :- ").append(currentIME);

        }
    }
}
