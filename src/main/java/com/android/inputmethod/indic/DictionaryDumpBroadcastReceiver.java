package com.android.inputmethod.indic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlemex.keyboard.services.BobbleKeyboard;

/** On the DICT_DUMP broadcast, writes the words of the dictionary named in "dictName" to the log. */
public class DictionaryDumpBroadcastReceiver extends BroadcastReceiver {
    public static final String DICTIONARY_DUMP_INTENT_ACTION = "com.android.inputmethod.latin.DICT_DUMP";
    public static final String DICTIONARY_NAME_KEY = "dictName";
    private final BobbleKeyboard mLatinIme;

    public DictionaryDumpBroadcastReceiver(final BobbleKeyboard latinIme) {
        mLatinIme = latinIme;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String dictName = intent.getStringExtra(DICTIONARY_NAME_KEY);
        if (DICTIONARY_DUMP_INTENT_ACTION.equals(intent.getAction()) && dictName != null) {
            mLatinIme.dumpDictionaryForDebug(dictName);
        }
    }
}
