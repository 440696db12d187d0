package com.android.inputmethod.keyboard.emoji;

import java.util.ArrayList;

/**
 * Recently used emoji, oldest first, as stored by RecentEmojiHolder.
 */
public class RecentEmojiList extends ArrayList<Emoji.Fitzpatrick> {
}
