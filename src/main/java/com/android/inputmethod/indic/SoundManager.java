package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sounds that go beyond the system key clicks: the rising tones while an emoji grows into a
 * sticker and the pop when it is sent.
 */
public final class SoundManager {
    private static final SoundManager sInstance = new SoundManager();

    private AudioManager mAudioManager;
    private ToneGenerator mEmojiTones;

    public static SoundManager getInstance() {
        return sInstance;
    }

    public synchronized void initSounds(final Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized void initEmojiSounds(final Context context) {
        initSounds(context);
        if (mEmojiTones == null) {
            try {
                mEmojiTones = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            } catch (RuntimeException e) {
                // No audio output: the emoji plays silently.
            }
        }
    }

    synchronized boolean isMediaVolumeOn() {
        return mAudioManager != null && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    /** Plays the growing tone, or the pop once the sticker is sent; stop() silences it. */
    synchronized void playEmojiSound(final boolean sent) {
        if (mEmojiTones == null || !isMediaVolumeOn()) return;
        mEmojiTones.startTone(sent ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_PROMPT, sent ? 120 : 400);
    }

    synchronized void stopEmojiSound() {
        if (mEmojiTones != null) mEmojiTones.stopTone();
    }

    public synchronized void removeSounds() {
        if (mEmojiTones != null) {
            mEmojiTones.release();
            mEmojiTones = null;
        }
    }
}
