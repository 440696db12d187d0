package com.lorlemex.keyboard.preferences;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.model.Bigmoji.Watermark;

import java.util.List;

/**
 * Subclassing keeps List<Watermark> available at runtime for Gson deserialization.
 */
class EmojiAsStickerPrefs$1 extends TypeToken<List<Watermark>> {
}
