package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.indic.settings.SettingsValues;

/** Key clicks and vibration on key presses, as the sound and vibration settings say. */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    private SettingsValues mSettingsValues;
    private boolean mSoundOn;

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sInstance.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        SoundManager.getInstance().initSounds(context);
    }

    public boolean hasVibrator() {
        return mVibrator != null && mVibrator.hasVibrator();
    }

    public void vibrate(final long milliseconds) {
        if (hasVibrator()) mVibrator.vibrate(milliseconds);
    }

    public void onSettingsChanged(final SettingsValues settingsValues) {
        mSettingsValues = settingsValues;
        onRingerModeChanged();
    }

    public void onSoundAndVibrateChange(final SettingsValues settingsValues, final View keyboardView) {
        onSettingsChanged(settingsValues);
    }

    /** Key clicks stay quiet while the phone is on silent or vibrate. */
    public void onRingerModeChanged() {
        mSoundOn = mSettingsValues != null && mSettingsValues.mSoundOn && mAudioManager != null
                && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean getIfMediaVolumeOn() {
        return SoundManager.getInstance().isMediaVolumeOn();
    }

    public void performHapticAndAudioFeedback(final int code, final View viewToPerformHapticFeedbackOn) {
        performHapticFeedback(viewToPerformHapticFeedbackOn);
        performAudioFeedback(code);
    }

    public void performAudioFeedback(final int code) {
        if (!mSoundOn || mAudioManager == null) return;
        final int sound;
        switch (code) {
            case -5: sound = AudioManager.FX_KEYPRESS_DELETE; break;
            case '\n': sound = AudioManager.FX_KEYPRESS_RETURN; break;
            case ' ': sound = AudioManager.FX_KEYPRESS_SPACEBAR; break;
            default: sound = AudioManager.FX_KEYPRESS_STANDARD;
        }
        mAudioManager.playSoundEffect(sound, -1.0f);
    }

    public void performHapticFeedback(final View viewToPerformHapticFeedbackOn) {
        if (mSettingsValues == null || !mSettingsValues.mVibrateOn) return;
        if (mSettingsValues.mKeypressVibrationDuration > 0) {
            vibrate(mSettingsValues.mKeypressVibrationDuration);
        } else if (viewToPerformHapticFeedbackOn != null) {
            viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    /** While an emoji grows into a sticker a tone plays; sending pops; "Stop" silences it. */
    public void performEmojiAsStickerSound(final String emoji, final boolean sent) {
        if ("Stop".equals(emoji)) {
            SoundManager.getInstance().stopEmojiSound();
        } else {
            SoundManager.getInstance().playEmojiSound(sent);
        }
    }
}
