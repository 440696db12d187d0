/*
 * Drives the press-and-hold emoji-to-sticker effect on the keyboard's emoji grid. A hold fetches
 * matching big emoji content through the search manager. It then shows an enlarged copy of the
 * emoji in a popup above the pressed key and grows it over a timed sequence of phases. When the
 * timer ends or the key is released early, the content is rendered and sent through the share
 * utility, then the popup and animations are reset. The rendering context, sound manager, popup
 * view and a shared CompositeDisposable are reused across holds, and dispose() ends all pending
 * work.
 */
package com.android.inputmethod.keyboard.emoji.module;

import ai.mint.keyboard.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.lorlemex.keyboard.emojirow.BigmojiManagerKt;
import com.lorlemex.keyboard.emojirow.BigmojiShareUtilKt;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;

import java.util.List;

import rendering.ContentRenderer;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BigmojiManager {

    /**
     * Number of timed phases in one hold, set from preferences; the value -1 switches the whole
     * hold feature off, as checked in onEmojiHold and onEmojiRelease.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = 3;
    /**
     * Phase counter starting at 1; timer ticks advance it and every reset puts it back to 1.
     */
    private int mEmojiAsStickerCurrentPhase = 1;
    /**
     * Length of one phase in milliseconds; the total hold duration is this times the phase count,
     * e.g. 300 * 3 = 900 ms.
     */
    private int EMOJI_AS_STICKER_TIME_FACTOR = 300;
    /**
     * True from the start of a hold until the timer finishes or a reset runs; onEmojiRelease only
     * sends content while it is set, so content is sent once per hold.
     */
    private boolean isLongClickFlag = false;
    /**
     * elapsedRealtime of the last accepted hold, used to ignore holds that come within 1200 ms of
     * it.
     */
    private long mLastOnLongClickTime = 0;
    private final Context mContext;
    private final List<String> supportedMimeTypes;
    private final BigmojiSearchManager bigmojiSearchManager;
    private final BigmojiSoundManager bigmojiSoundManager;
    private final ContentRenderer renderingContext;
    private final View stickerPopupView;
    private final AppCompatTextView stickerPopupChildTextView;

    /**
     * Set only after renderNow completes, so a failed start is tried again on the next send.
     */
    private boolean isRenderingContextStarted = false;
    /**
     * Holds the content fetch and send subscriptions so dispose() can stop them together.
     */
    final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Timer for the current hold; it stays null until the fetched content arrives.
     */
    CountDownTimer countDownTimer;
    @Emoji.EmojiType
    final int emojiType;

    private PopupWindow popupWindowEmojiAsSticker;

    public BigmojiManager(Context mContext, StickerEmojiPrefUpdate uiModel, BigmojiSearchManager bigmojiSearchManager, BigmojiSoundManager bigmojiSoundManager, List<String> supportedMimeTypes, @Emoji.EmojiType int emojiType, String caller) {
        this.mContext = mContext;
        this.supportedMimeTypes = supportedMimeTypes;
        this.bigmojiSearchManager = bigmojiSearchManager;
        this.bigmojiSoundManager = bigmojiSoundManager;

        // The SDK rendering context is set up for keyboard use, with the host package and the
        // caller's screen name, before being wrapped.
        ContentRenderingContext rendererContext = BigmojiSDK.INSTANCE.newContentRenderingInstance();
        rendererContext.setKeyboardView(true);
        rendererContext.setPackageName(BobbleKeyboard.packageName);
        rendererContext.setScreenName(caller);
        renderingContext = new ContentRenderer(rendererContext);
        this.emojiType = emojiType;
        // The popup view is inflated once here and reused by every hold; only its text and the
        // popup window around it change.
        stickerPopupView = LayoutInflater.from(mContext).inflate(R.layout.popup_emoji_as_sticker, null);
        stickerPopupChildTextView = (AppCompatTextView) stickerPopupView.findViewById(R.id.popup_emoji_sticker_view);
        updatePreferences(uiModel);
    }

    /**
     * Dismisses and forgets the sticker popup; if the popup exists but is not showing, nothing is
     * done.
     */
    private void dismissPopupWindowEAS() {

        try {
            if (popupWindowEmojiAsSticker != null && popupWindowEmojiAsSticker.isShowing()) {
                popupWindowEmojiAsSticker.dismiss();
                popupWindowEmojiAsSticker = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns the popup text view to rest: zero-duration animators snap scale to 1 and vertical
     * offset to 0, and the popup is closed. The phase counter is reset even when the view is null.
     */
    private void mResetEmojiAnimationsAndOthers(TextView gifView) {
        try {
            if (gifView != null) {
                gifView.clearAnimation();
                dismissPopupWindowEAS();
                isLongClickFlag = false;
                ObjectAnimator animXPullGifView = ObjectAnimator.ofFloat(gifView, "scaleX", 1f);
                ObjectAnimator animYPullGifView = ObjectAnimator.ofFloat(gifView, "scaleY", 1f);
                ObjectAnimator animateYTranslatePopupGifView = ObjectAnimator.ofFloat(gifView, "translationY", 0f);

                animXPullGifView.setDuration(0);
                animYPullGifView.setDuration(0);
                animateYTranslatePopupGifView.setDuration(0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animXPullGifView).with(animYPullGifView).with(animateYTranslatePopupGifView);
                animatorSet.start();
            }
            mEmojiAsStickerCurrentPhase = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Grows the popup text to four times its size and lifts it 194 px over the full hold duration
     * (phase count times phase length), while a 50 ms side-to-side shake of up to 5 px runs
     * alongside.
     */
    private void mScaleAndTranslatePopupTextView(TextView gifView) {
        try {
            ObjectAnimator animXPullGifView = ObjectAnimator.ofFloat(gifView, "scaleX", 4f);
            ObjectAnimator animYPullGifView = ObjectAnimator.ofFloat(gifView, "scaleY", 4f);
            ObjectAnimator animateYTranslatePopupGifView = ObjectAnimator.ofFloat(gifView, "translationY", -194f);
            ObjectAnimator animateXTranslatePopupGifView = ObjectAnimator.ofFloat(gifView, "translationX", 0f, 3f, 5f, 3f, 0f,-3f, -5f, -3f, 0f);

            animXPullGifView.setDuration((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            animYPullGifView.setDuration((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            animateYTranslatePopupGifView.setDuration((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            // Fifty reversing repeats keep the shake going for about 51 * 50 = 2550 ms, longer
            // than a 900 ms growth with default settings.
            animateXTranslatePopupGifView.setRepeatCount(50);
            animateXTranslatePopupGifView.setRepeatMode(ValueAnimator.REVERSE);
            animateXTranslatePopupGifView.setDuration(50);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animXPullGifView).with(animYPullGifView).with(animateYTranslatePopupGifView).with(animateXTranslatePopupGifView);
            animatorSet.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After one successful start, later calls get an already completed Completable, so sends do
     * not wait on rendering setup again.
     */
    private Completable startRenderingContext() {

        if (isRenderingContextStarted) {
            return Completable.complete();
        }

        return renderingContext
                .renderNow()
                .doOnComplete(() -> {
                    isRenderingContextStarted = true;
                });
    }

    /**
     * Copies phase count and per-phase length from the UI model; when the current input field
     * cannot show GIF and sticker icons, phase count becomes -1 and the hold feature is off.
     */
    private void updatePreferences(StickerEmojiPrefUpdate uiModel) {
        EMOJI_AS_STICKER_PHASE_COUNT = uiModel.getPhaseCount();
        EMOJI_AS_STICKER_TIME_FACTOR = uiModel.getTotalDuration();

        if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon)
            EMOJI_AS_STICKER_PHASE_COUNT = -1;
    }

    /**
     * Disposes the shared CompositeDisposable and the renderer; a disposed CompositeDisposable
     * disposes anything added later at once, so holds after this do not complete.
     */
    public void dispose() {
        try {
            disposable.dispose();
            renderingContext.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a hold on one emoji key. Holds within 1200 ms of the last accepted one, or while the
     * feature is off, are ignored; otherwise any earlier popup, sound and timer are cleared before
     * new content is fetched.
     */
    public void onEmojiHold(Emoji emoji, View emojiView) {
        // Part of the emoji as sticker feature, which is disabled when EMOJI_AS_STICKER_PHASE_COUNT is -1
        try {
            if (SystemClock.elapsedRealtime() - mLastOnLongClickTime < 1200 || EMOJI_AS_STICKER_PHASE_COUNT == -1)
                return;

            String mEmojiString = emoji.getDefaultEmoji(emojiType);
            // The debounce time is recorded before the fetch, so a second hold is blocked even
            // while the first fetch is still running.
            mLastOnLongClickTime = SystemClock.elapsedRealtime();

            mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
            if (bigmojiSoundManager != null)
                bigmojiSoundManager.stopSound();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            isLongClickFlag = true;
            // Content is observed on the main thread before it touches views, the sound manager
            // and the popup.
            Disposable bigmojiDisposable = BigmojiManagerKt.getBigmoji(bigmojiSearchManager, mEmojiString, supportedMimeTypes, true).observeOn(AndroidSchedulers.mainThread()).subscribe(bigmojiBobbleContent -> {

                if (SettingsUtil.getBooleanSetting("bigMojiSoundsEnabled") && bigmojiSoundManager != null) {
                    bigmojiSoundManager.playEnlarge(bigmojiBobbleContent);
                }

                stickerPopupChildTextView.setText(mEmojiString);

                Rect rect = new Rect();
                emojiView.getGlobalVisibleRect(rect);

                // The popup is three keys wide and nine keys tall, placed one key width left of
                // the key and 5.5 key heights above it; e.g. a 100 x 120 px key at (400, 1500)
                // gives a 300 x 1080 popup at (300, 840).
                popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView, emojiView.getWidth() * 3, emojiView.getHeight() * 9, false);
                popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                popupWindowEmojiAsSticker.showAtLocation(emojiView, Gravity.START | Gravity.TOP, rect.left - emojiView.getWidth(), (int) (rect.top - emojiView.getHeight() * 5.5));

                //Now Animate
                countDownTimer = new CountDownTimer((long) EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT, EMOJI_AS_STICKER_TIME_FACTOR) {
                    // Each tick moves to the next phase; a tick with exactly 1 ms left is not
                    // counted.
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished != 1) {
                            mEmojiAsStickerCurrentPhase += 1;
                        }
                    }

                    // Runs when the hold time runs out or when onEmojiRelease calls it directly.
                    // It stops the sound, clears the hold flag, makes sure the renderer is
                    // started, then sends the content; the popup is reset right away and again
                    // when the send completes or fails.
                    public void onFinish() {
                        try {
                            if (bigmojiSoundManager != null)
                                bigmojiSoundManager.stopSound();
                            isLongClickFlag = false;

                            CompositeDisposable compositeDisposable = BigmojiManager.this.disposable;
                            Completable renderingContextBackgroundTask = startRenderingContext();
                            compositeDisposable.add(renderingContextBackgroundTask.andThen(BigmojiShareUtilKt.sendBigmojiRx(bigmojiBobbleContent, emojiType, true, renderingContext.getRenderingContext(), bigmojiSoundManager, stickerPopupChildTextView, "kb_emoji_screen").observeOn(BobbleSchedulers.main()).doFinally(() -> mResetEmojiAnimationsAndOthers(stickerPopupChildTextView)).ignoreElement()).subscribe(() -> {
                            }, Throwable::printStackTrace));

                            mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.start();

                // The growth animation starts together with the timer, so the popup reaches full
                // size as the timer ends.
                mScaleAndTranslatePopupTextView(stickerPopupChildTextView);

            }, Throwable::printStackTrace);
            // Added to the shared disposable so dispose() cancels a fetch still in flight.
            disposable.add(bigmojiDisposable);
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Ends a hold early: the running timer is cancelled and, while the hold flag is still set,
     * onFinish is called at once, sending the content at its current size. After the timer has
     * finished on its own, the flag is false and nothing is sent again. Returns early when no
     * timer exists yet, such as a release before content arrives.
     */
    public void onEmojiRelease() {
        try {
            if (countDownTimer == null)
                return;

            if (EMOJI_AS_STICKER_PHASE_COUNT != -1)
                countDownTimer.cancel();

            if (isLongClickFlag)
                countDownTimer.onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only closes the popup; subscriptions and the renderer stay alive until dispose().
     */
    public void selfDestroy() {
        dismissPopupWindowEAS();
    }
}
