package com.android.inputmethod.indic.inputlogic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.services.BobbleKeyboard;

/**
 * Looks suggestions up on a thread of its own, so the keyboard stays responsive while a gesture is
 * drawn: each gesture update asks for new words, and the end of the gesture (the tail) has its
 * best word committed on the main thread.
 */
class InputLogicHandler implements Handler.Callback {
    private static final int MSG_GET_SUGGESTED_WORDS = 1;
    /** Input styles of a batch (gesture) lookup: while drawn, and at its end. */
    private static final int INPUT_STYLE_UPDATE_BATCH = 2;
    private static final int INPUT_STYLE_TAIL_BATCH = 3;

    /** Stands for "no handler yet": it does nothing. */
    static final InputLogicHandler NULL_HANDLER = new InputLogicHandler();

    private final Handler mNonUIThreadHandler;
    private final BobbleKeyboard mLatinIME;
    private final InputLogic mInputLogic;
    private final Object mLock = new Object();
    private final Object mBatchUpdateToken = new Object();
    private boolean mInBatchInput;

    private InputLogicHandler() {
        mNonUIThreadHandler = null;
        mLatinIME = null;
        mInputLogic = null;
    }

    InputLogicHandler(BobbleKeyboard latinIME, InputLogic inputLogic) {
        HandlerThread handlerThread = new HandlerThread(InputLogicHandler.class.getSimpleName());
        handlerThread.start();
        mNonUIThreadHandler = new Handler(handlerThread.getLooper(), this);
        mLatinIME = latinIME;
        mInputLogic = inputLogic;
    }

    void reset() {
        if (mNonUIThreadHandler != null) {
            mNonUIThreadHandler.removeCallbacksAndMessages(null);
        }
    }

    void destroy() {
        if (mNonUIThreadHandler != null) {
            mNonUIThreadHandler.getLooper().quitSafely();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_GET_SUGGESTED_WORDS) {
            mLatinIME.getSuggestedWords(msg.arg1, msg.arg2, (Suggest.OnGetSuggestedWordsCallback) msg.obj);
        }
        return true;
    }

    boolean isInBatchInput() {
        return mInBatchInput;
    }

    void onStartBatchInput() {
        synchronized (mLock) {
            mInBatchInput = true;
        }
    }

    void onCancelBatchInput() {
        synchronized (mLock) {
            mInBatchInput = false;
        }
    }

    /** A gesture moved on: its new words are shown as a preview, off the main thread. */
    void onUpdateBatchInput(InputPointers batchPointers, int sequenceNumber) {
        if (mNonUIThreadHandler == null || !mInBatchInput) {
            return;
        }
        final InputPointers pointers = new InputPointers(batchPointers.getPointerSize());
        pointers.set(batchPointers);
        mNonUIThreadHandler.removeCallbacksAndMessages(mBatchUpdateToken);
        mNonUIThreadHandler.postAtTime(() -> updateBatchInput(pointers, sequenceNumber, false),
                mBatchUpdateToken, SystemClock.uptimeMillis());
    }

    /** The gesture ended: its words are looked up now and the best one is committed. */
    void updateTailBatchInput(InputPointers batchPointers, int sequenceNumber) {
        updateBatchInput(batchPointers, sequenceNumber, true);
    }

    private void updateBatchInput(InputPointers batchPointers, int sequenceNumber, final boolean isTailBatchInput) {
        synchronized (mLock) {
            if (mLatinIME == null || !mInBatchInput) {
                return;
            }
            mInputLogic.mWordComposer.setBatchInputPointers(batchPointers);
            mLatinIME.getSuggestedWords(isTailBatchInput ? INPUT_STYLE_TAIL_BATCH : INPUT_STYLE_UPDATE_BATCH,
                    sequenceNumber, suggestedWords -> {
                        if (isTailBatchInput) {
                            mInBatchInput = false;
                            mLatinIME.mHandler.queueTailBatchCommit(suggestedWords);
                        } else {
                            mLatinIME.mHandler.queueSuggestions(suggestedWords, false);
                        }
                    });
        }
    }

    /** Suggestions for the word being typed, looked up on this handler's thread. */
    void getSuggestedWords(int inputStyle, int sequenceNumber, Suggest.OnGetSuggestedWordsCallback callback) {
        if (mNonUIThreadHandler == null) {
            callback.onGetSuggestedWords(SuggestedWords.EMPTY);
            return;
        }
        mNonUIThreadHandler.obtainMessage(MSG_GET_SUGGESTED_WORDS, inputStyle, sequenceNumber, callback).sendToTarget();
    }
}
