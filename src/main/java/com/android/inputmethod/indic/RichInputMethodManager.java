package com.android.inputmethod.indic;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Collections;
import java.util.List;

/** The system's input method manager, asked about this keyboard and the others enabled. */
public final class RichInputMethodManager {
    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private InputMethodManager mImm;
    private String mPackageName;
    private InputMethodInfo mInputMethodInfo;

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sInstance.mPackageName = context.getPackageName();
        sInstance.mInputMethodInfo = null;
    }

    public InputMethodManager getInputMethodManager() {
        return mImm;
    }

    /** Enabled keyboards and subtypes are read again on the next question. */
    public void clearSubtypeCaches() {
        mInputMethodInfo = null;
    }

    private InputMethodInfo getInputMethodInfoOfThisIme() {
        if (mInputMethodInfo == null && mImm != null) {
            for (final InputMethodInfo imi : mImm.getInputMethodList()) {
                if (imi.getPackageName().equals(mPackageName)) {
                    mInputMethodInfo = imi;
                    break;
                }
            }
        }
        return mInputMethodInfo;
    }

    public List<InputMethodSubtype> getMyEnabledInputMethodSubtypeList(final boolean allowsImplicitlySelectedSubtypes) {
        final InputMethodInfo imi = getInputMethodInfoOfThisIme();
        if (imi == null) return Collections.emptyList();
        return mImm.getEnabledInputMethodSubtypeList(imi, allowsImplicitlySelectedSubtypes);
    }

    /** More than one keyboard, or more than one subtype of this one, to switch between. */
    public boolean hasMultipleEnabledIMEsOrSubtypes(final boolean shouldIncludeAuxiliarySubtypes) {
        if (mImm == null) return false;
        int count = 0;
        for (final InputMethodInfo imi : mImm.getEnabledInputMethodList()) {
            final List<InputMethodSubtype> subtypes = mImm.getEnabledInputMethodSubtypeList(imi, true);
            if (subtypes.isEmpty()) count++;
            for (final InputMethodSubtype subtype : subtypes) {
                if (shouldIncludeAuxiliarySubtypes || !subtype.isAuxiliary()) count++;
            }
            if (count > 1) return true;
        }
        return false;
    }

    public boolean shouldOfferSwitchingToNextInputMethod(final IBinder binder,
            final boolean defaultValue) {
        if (mImm == null || binder == null) return defaultValue;
        return mImm.shouldOfferSwitchingToNextInputMethod(binder);
    }
}
