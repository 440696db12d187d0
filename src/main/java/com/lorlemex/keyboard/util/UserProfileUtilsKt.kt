/*
 * Reads the user's profile off the main thread on the IO dispatcher: an age derived from the
 * stored birthday, and the age group and gender of the first self head from the head SDK. Both
 * functions swallow failures and return sentinel values instead: -1 for the age, and a pair of
 * nulls for the age group and gender.
 */
package com.lorlemex.keyboard.util

import com.lorlemex.keyboard.preferences.CloudSyncPrefs
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.utils.parseOrNull
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

suspend fun getUserAge(): Int = withContext(Dispatchers.IO) {
    runCatching {
        val birthDate = CloudSyncPrefs.getInstance().userBirthday

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // A birthday that does not parse as yyyy-MM-dd gives null and therefore -1.
        val birthDay = dateFormat.parseOrNull(birthDate)

        if (birthDay != null) {
            val dob = Calendar.getInstance().apply { time = birthDay }
            val year = dob.get(Calendar.YEAR)

            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            // Only calendar years are compared, so someone born in December reads as 1 in January
            // of the following year.
            currentYear - year
        } else {
            -1
        }
    }.getOrElse {
        -1
    }
}

suspend fun getUserAgeAndGender(): Pair<CharSequence?, String?> = withContext(Dispatchers.IO) {
    val head = runCatching {
        // Only the first emission of the self-head list is awaited, and its first head is used;
        // any error becomes null.
        BobbleHeadSDK.headManager.getBobbleHeads(
            BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF)
        ).firstOrError().await()?.firstOrNull()
    }.getOrNull()

    head?.let {
        // Empty strings become null, so callers need to check only for null; with no head, both
        // values are null.
        val age = it.ageGroup.takeIf { it?.isNotEmpty() == true }
        val gender = it.gender.takeIf { it?.isNotEmpty() == true }
        Pair(age, gender)
    } ?: Pair(null, null)
}
