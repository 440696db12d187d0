/*
 * Captures the generic type List of TransparentGifSharingSettings so that Gson can deserialize
 * that list at runtime.
 */
package com.lorlemex.keyboard.preferences;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.model.TransparentGifSharingSettings;

import java.util.List;

class TransparentGifSharingSettingsListToken extends TypeToken<List<TransparentGifSharingSettings>>
{
}
