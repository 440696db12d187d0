/*
 * Hosts the emoji keyboard panel inside the keyboard view. loadView inflates the emoji layout into
 * a parent LinearLayout, hooks an EmojiView and a backspace touch listener to the keyboard action
 * listener, and sets up the suggestion list. Emoji taps are typed through that listener, and after
 * a tap, a key-up or an input start the current text is read again and passed to onTextUpdate so
 * suggestions follow the field. Holding an emoji reaches the BigmojiManager only after a chain of
 * checks. Teardown runs on window detach or through selfDestroy, except for a detach flagged by
 * onSearchClicked.
 */
package com.android.inputmethod.keyboard.emoji.module;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import listeners.StartInputListener;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.DeleteKeyOnTouchListener;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.voiceToText.rippleview.KeyPressListener;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class EmojiViewLoader extends EmojiSuggestionView implements KeyPressListener, EmojiView.EmojiListener, StartInputListener {
    private RelativeLayout emojiKeyboardLayout;
    /**
     * Both managers are taken from the running keyboard service when the instance is created and
     * are passed on to the BigmojiManager.
     */
    BigmojiSoundManager bigmojiSoundManager = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiSoundManager;
    BigmojiSearchManager bigmojiSearchManager = KeyboardSwitcher.getInstance().getBobbleKeyboard().bigmojiSearchManager;
    /**
     * Stays null when the host reports no supported MIME types, so every hold and release call
     * checks it first.
     */
    BigmojiManager bigmojiManager = null;

    protected RecyclerView bigmojiSuggestionsRV;
    private EmojiView mEmojiView;
    private String mInputText = "";
    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;
    private KeyboardActionListener keyboardActionListener;
    private Context context;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Picks which variant getDefaultEmoji returns, for both the typed text and the share log; set
     * by each loadView.
     */
    private @Emoji.EmojiType
    int mEmojiType = 0;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Disposable mPublicDispose;
    private KeyboardSwitcher mKeyboardSwitcher;
    /**
     * Set by onSearchClicked; the next detach reads it, skips all cleanup and clears it again.
     */
    private boolean searchBoxClicked = false;

    /**
     * Registers itself as the start-input listener so that onStartInputView refreshes the
     * suggestion text; the manager is built only when MIME types are available.
     */
    public EmojiViewLoader(Context context, KeyboardSwitcher keyboardSwitcher, Collection<String> languageCodes) {
        super(context, languageCodes);
        this.context = context;
        this.mKeyboardSwitcher = keyboardSwitcher;
        keyboardSwitcher.setStartInputListener(this);
        String[] supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes();
        if (supportedMimeTypes != null) {
            bigmojiManager = new BigmojiManager(context, EmojiAsStickerHelper.getStickerEmojiPrefData(), bigmojiSearchManager, bigmojiSoundManager, Arrays.asList(supportedMimeTypes), 0, "kb_emoji_screen");
        }
    }


    /**
     * Reads the field's text from the KeyboardSwitcher singleton and hands it to the inherited
     * onTextUpdate.
     */
    private void updateCurrentText() {
        String currentText = KeyboardSwitcher.getInstance().getCurrentText();
        onTextUpdate(currentText);
    }

    /**
     * The parent must be a LinearLayout because of the casts; the old EmojiView is destroyed and
     * the old layout removed first, so repeated calls replace the panel instead of stacking a
     * second one.
     */
    public void loadView(@NonNull View view, @NonNull KeyboardActionListener keyboardActionListener, @NonNull @Emoji.EmojiType int type, String searchText, @Nullable ArrayList<String> copyPacks) {
        if (mEmojiView != null)
            mEmojiView.destroy();
        if (emojiKeyboardLayout != null)
            ((LinearLayout) view).removeView(emojiKeyboardLayout);
        emojiKeyboardLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_emoji_keyboard, null);
        ((LinearLayout) view).addView(emojiKeyboardLayout);
        mEmojiView = emojiKeyboardLayout.findViewById(R.id.emoji_view);
        bigmojiSuggestionsRV = emojiKeyboardLayout.findViewById(R.id.bigmojiSuggestionRV);
        mEmojiView.load(type);
        mInputText = searchText;
        mEmojiType = type;
        // A new delete listener is made on each load and also reports to this object as its
        // KeyPressListener, so a backspace key-up triggers onKeyUp and a text refresh.
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener(this.context);
        mDeleteKeyOnTouchListener.setKeyboardActionListener(keyboardActionListener);
        mDeleteKeyOnTouchListener.setOnBackSpaceEvent(this);
        mEmojiView.setBackspaceIconTouchListener(mDeleteKeyOnTouchListener);
        this.keyboardActionListener = keyboardActionListener;
        mEmojiView.setEmojiListener(this);

        // setting up bigmojiSuggestionsRv
        setUpBigmojiSuggestion(bigmojiSuggestionsRV);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detach caused by the search box is treated as temporary: only the superclass runs, so
        // the emoji view, disposables and listener registration stay in place.
        if (searchBoxClicked) {
            super.onDetachedFromWindow();
            searchBoxClicked = false;
            return;
        }
        destroyEmojiSuggestionView();

        if (mPublicDispose != null && !mPublicDispose.isDisposed()) {
            mPublicDispose.dispose();
        }
        if (bigmojiManager != null) {
            bigmojiManager = null;
        }
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }
        if (mEmojiView != null)
            mEmojiView.destroy();

        // Pack views are logged and the unicode mapper synced once for each full teardown, not on
        // search detaches.
        ContentEventLogger2.logViewedEmojiPacks();
        EmojiUnicodeMapper.getInstance().sync();

        // Unregistering stops onStartInputView calls after the panel is gone.
        KeyboardSwitcher.getInstance().setStartInputListener(null);

        searchBoxClicked = false;

        bigmojiSuggestionsRV.setAdapter(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEmojiClick(Emoji emoji, View view, int position) {
        try {
            if (keyboardActionListener != null) {
                keyboardActionListener.onTextInput(emoji.getDefaultEmoji(mEmojiType), 0);
            }
            updateCurrentText();
            ContentEventLogger2.logSharedEmoji(emoji.getDefaultEmoji(mEmojiType), "content_emoji", position,"emoji panel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmojiDoubleClick(Emoji emoji, View view) {
        // Gives feedback with key code -1, then cancels the pending input.
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(
                -1, view);
        if (keyboardActionListener != null) {
            keyboardActionListener.onCancelInput();
        }
    }

    @Override
    public void onEmojiHold(Emoji emoji, View view, int position) {
        if (AppHelper.isKnownBuggyBuild()) {
            return;
        }
        if (!CommonUtils.canShareToPackage(KeyboardSwitcher.getInstance().getCurrentPackageName(), this.context, KeyboardSwitcher.getInstance())) {
            return;
        }
        if (!SslPinningPrefs.getInstance().migrateSslKeyIfNeeded()) {
            return;
        }
        if (BobbleKeyboard.packageName == null) {
            return;
        }

        if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon) {
            return;
        }

        if (!(ApplicationManager.getInstance().isValidContentApplication(BobbleKeyboard.packageName))) {
            return;
        }

        if (KeyboardSwitcher.getInstance().getCurrentPackageName()!=null &&
                KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)){
            return;
        }
        if (bigmojiManager != null) {
            bigmojiManager.onEmojiHold(emoji, view);
        }
    }

    @Override
    public void onEmojiRelease(Emoji emoji, View view) {
        // Release is forwarded even when the matching hold was filtered out by the checks above.
        if (bigmojiManager != null) {
            bigmojiManager.onEmojiRelease();
        }
    }

    @Override
    public void onKeyDown(View v) {

    }

    @Override
    public void onKeyUp() {
        updateCurrentText();
    }

    @Override
    public void onStartInputView(boolean restarting) {
        updateCurrentText();
    }

    public void performSearch(String string) {
        // Does nothing before loadView or for blank text such as "  "; the string itself must not
        // be null because trim is called on it.
        if (mEmojiView == null) return;
        if (string.trim().isEmpty()) return;
        mEmojiView.performSearch(string);
    }

    /**
     * Explicit teardown that also drops context and the switcher; all steps sit in one try block,
     * so an exception stops the remaining steps and is only printed.
     */
    public void selfDestroy(View parentView) {

        try {
            if (emojiKeyboardLayout != null)
                ((LinearLayout) parentView).removeView(emojiKeyboardLayout);
            if (bigmojiManager != null) {
                bigmojiManager.selfDestroy();
            }
            emojiKeyboardLayout = null;
            if (mEmojiView != null)
                mEmojiView.destroy();
            mDeleteKeyOnTouchListener.removeKeyboardActionListener();
            mDeleteKeyOnTouchListener = null;
            mKeyboardSwitcher.setStartInputListener(null);
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
            mKeyboardSwitcher = null;
            // Glide's memory cache is cleared only while the context can still be used.
            if (CommonUtils.isContextUsable(context)) {
                Glide.get(context).clearMemory();
            }
            context = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchClicked() {
        searchBoxClicked = true;
    }
}
