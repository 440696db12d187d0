package com.zenrania.headcreation.utils

import com.zenrania.headcreation.R
import com.zenrania.headcreation.model.HeadDB
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable

/**
 * Seeds the bundled mascot heads into the database once, tracked by a prefs flag.
 */
object SeedUtils {

    fun seedMascotHead(): Completable {
        return Completable.fromCallable { seededMascotHead() }
    }

    private fun seededMascotHead() {
        // The flag is set only after the insert, so a failure before that point means the next
        // call seeds again.
        if (!HeadCreationPrefs.isMascotHeadSeeded) {
            val rawFileContent =
                // Its own list; raw/seeded_mascots is the {"mascots":[...]} file of the head SDK's MascotHeadSeeder.
                FileUtil.getRawFileContents(R.raw.legacy_seeded_mascots)
            val type = object : TypeToken<List<HeadModel?>?>() {}.type
            val headList = Gson().fromJson<MutableList<HeadModel>>(
rawFileContent, type)

            val path = SaveUtils.createDirAndGetPath(
                "head_creation",
                "mascot_heads"
            )
            for (i in headList) {
                val assetPath = i.headPath
                var destPath: String
                try {
                    // A head whose asset cannot be copied stops the seeding before the insert,
                    // so the flag stays unset and the next call seeds again.
                    destPath = Utils.convertAssetsToUri(assetPath, path)
                } catch (e: Exception) { throw e }
                i.headPath = destPath
            }

            HeadDB.getInstance().headDao().insertHead(headList)
            HeadCreationPrefs.isMascotHeadSeeded = true
            HeadCreationPrefs.apply()
        }
    }

}
