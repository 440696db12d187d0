/*
 * Named Gson TypeToken subclass carrying the HashMap of String to Emoji lists type.
 */
package com.lorlemex.keyboard.preferences;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

class EmojiMapTypeToken extends TypeToken<HashMap<String, List<Emoji>>> {
}
