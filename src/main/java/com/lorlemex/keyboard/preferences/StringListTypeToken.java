/*
 * Named Gson TypeToken subclass carrying the List of String type.
 */
package com.lorlemex.keyboard.preferences;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
}
