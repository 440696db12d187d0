package com.lorlemex.keyboard.model;

/**
 * Emoji-as-sticker settings handed to the emoji views: phase count (-1 turns the gesture off),
 * the time per phase and the emoji's largest and smallest width.
 */
public class StickerEmojiPrefUpdate {
    private final int phaseCount;
    private final int totalDuration;
    private final int maxWidth;
    private final int minWidth;

    public StickerEmojiPrefUpdate(int phaseCount, int totalDuration, int maxWidth, int minWidth) {
        this.phaseCount = phaseCount;
        this.totalDuration = totalDuration;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    public int getPhaseCount() {
        return phaseCount;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }
}
