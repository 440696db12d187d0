package app.prefs

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.user_preference.model.UserPreferenceData

/** The user's preference scores per bucket, kept between sessions. */
object UserPreferenceStore : BobbleDataStore("user_preference_data_store") {
    val complexData by complexData("user_preference", UserPreferenceData(emptyMap()))
}
