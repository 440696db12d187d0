package com.lorlemex.keyboard.custom.editext.customedittext;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.indic.RichInputConnection;

/**
 * While an edit text inside the keyboard is the input target, its editor info and input
 * connection stand in for the host app's.
 */
public final class BobbleEditTextManager {

    private static BobbleEditTextManager sInstance;

    private final RichInputConnection mConnection;
    private final InputMethodService mService;
    private EditText mEditText;
    private EditorInfo mEditorInfo;
    private InputConnection mInputConnection;

    private BobbleEditTextManager(RichInputConnection connection, InputMethodService service) {
        mConnection = connection;
        mService = service;
    }

    public static void init(RichInputConnection connection, InputMethodService service) {
        sInstance = new BobbleEditTextManager(connection, service);
    }

    public static BobbleEditTextManager getInstance() {
        return sInstance;
    }

    /** Makes editText the input target and re-reads the text around its cursor. */
    public void setCustomInputTarget(EditText editText) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = mService.getPackageName();
        mInputConnection = editText.onCreateInputConnection(editorInfo);
        mEditorInfo = editorInfo;
        mEditText = editText;
        mConnection.onStartInput();
    }

    /** Null unless an edit text inside the keyboard is the input target. */
    public EditorInfo getEditorInfo() {
        return mEditText != null ? mEditorInfo : null;
    }

    /** Null unless an edit text inside the keyboard is the input target. */
    public InputConnection getInputConnection() {
        return mEditText != null ? mInputConnection : null;
    }

    public boolean isBobbleEditTextInUse() {
        return mEditText != null;
    }

    /** Input goes back to the host app; with clearFocus the edit text also gives up its focus. */
    public void resetCustomActiveInputTargetState(boolean clearFocus) {
        if (mEditText != null && clearFocus) {
            mEditText.clearFocus();
        }
        mEditText = null;
        mEditorInfo = null;
        mInputConnection = null;
    }
}
