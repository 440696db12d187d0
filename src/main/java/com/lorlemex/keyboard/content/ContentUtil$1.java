/*
 * A Gson type token that keeps the generic type List of ImpressionTracker for JSON
 * deserialization.
 */
package com.lorlemex.keyboard.content;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

class ContentUtil$1 extends TypeToken<List<ImpressionTracker>> {
}
