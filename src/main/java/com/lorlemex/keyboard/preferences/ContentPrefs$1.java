/*
 * Captures the generic type ArrayList<String> as a Gson TypeToken for deserialization.
 */
package com.lorlemex.keyboard.preferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ContentPrefs$1 extends TypeToken<ArrayList<String>> {
}
