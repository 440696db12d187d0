/*
 * Periodically fetches the mascot head list from the server, downloads each mascot's images into
 * local folders and syncs the head database with the result. onUpdate runs the request on the IO
 * scheduler and passes the response through ResponseValidator, then MascotResponseHandler (which
 * calls saveMascotHeads), then FailureHandler or SuccessHandler. saveMascotHeads first builds the
 * complete new list. It then compares that list with one snapshot of the stored mascot heads by
 * serverId to insert, delete and update rows. Last, it repoints the default and last-selected head
 * preferences.
 */
package com.quadarix.bobblesdk.headcreation.api

import com.androidnetworking.AndroidNetworking
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import io.reactivex.Single

internal object MascotHeadUpdater : PeriodicUpdater() {
    override suspend fun onUpdate() {
        val netRequest = AndroidNetworking
            .get(HeadApi.getMascotHeadsUrl())
            .addQueryParameter("deviceType", "android")
            .addQueryParameter(
                BobbleCoreSDK.getApiParamsBuilder()
                    .withDeviceId()
                    .withClientId()
                    .withVersion()
                    .withLocale()
                    .withGeoLocation()
                    .withUtmCampaign()
                    .build()
            )
            .build()

        // subscribe returns at once, so onUpdate finishes before the request does; errors reach
        // FailureHandler and are then dropped by the empty error consumer.
        Single
            .fromCallable { netRequest.executeForParsed(TypeToken.get(MascotHeadApiResponse::class.java)) }
            .map(ResponseValidator)
            .map(MascotResponseHandler)
            .doOnError(FailureHandler)
            .doOnSuccess(SuccessHandler)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ }, { })
    }

    override fun bypassForce(): Boolean = true

    override suspend fun getTimeIntervalInMillis(): Long = HeadCreationPrefs.INSTANCE.getMascotHeadApiInterval()

    override val id: String = "mascot_head"

    fun saveMascotHeads(mascotHeadApiResponse: MascotHeadApiResponse) {
        mascotHeadApiResponse.validate()
        val newHeadList: MutableList<CombinedHeadModel> = ArrayList()

        //Download resources and validate
        val rawResourceDestination = FileUtil.join(BobbleHeadSDK.rootDir, "heads_raw")
        val headDestination = FileUtil.join(BobbleHeadSDK.rootDir, "heads")
        // Both folders must exist before any download writes into them.
        FileUtil.mkdirs(rawResourceDestination)
        FileUtil.mkdirs(headDestination)
        mascotHeadApiResponse.mascots?.forEach { character ->
            if (character == null) throw NullPointerException("originalImageURL cannot be null")
            val originalImageURL = character.originalImageURL
                ?: throw NullPointerException("originalImageURL cannot be null")
            // The URL is swapped for the local path the downloader returns, so the model built
            // below points at files on disk.
            character.originalImageURL = ResourceDownloader.downloadResource(originalImageURL, rawResourceDestination)
            // A mascot without head variants stops the whole update
            val headVariants = character.headVariants ?: return
            headVariants.forEach { headData ->
                val faceImageURL = headData.faceImageURL
                    ?: throw NullPointerException("faceImageURL cannot be null")
                headData.faceImageURL = ResourceDownloader.downloadResource(faceImageURL, headDestination)
            }
            // A throw here or above ends the save before the database is touched, while images
            // downloaded so far stay on disk.
            val headModel = HeadCharacterUtils.instance.fromMascotHeadCharacter(character) ?: throw IllegalArgumentException("Corrupt model received or failed to download resources")
            newHeadList.add(headModel)
        }

        // This snapshot is taken before any write, and all three diffs below match against it by
        // serverId, so the heads inserted next are never treated as existing or stale.
        val previousMascotHeadCharacters = HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT)
        //Insert new heads
        MascotHeadUpdater.insertNewHeads(newHeadList, previousMascotHeadCharacters)

        //Delete older heads
        MascotHeadUpdater.deleteStaleHeads(newHeadList, previousMascotHeadCharacters)

        // Update existing heads
        MascotHeadUpdater.updateExistingHeads(newHeadList, previousMascotHeadCharacters)

        //Handle defaultHeads
        MascotHeadUpdater.updateSelectedHead(newHeadList, previousMascotHeadCharacters, Gender.MALE)
        MascotHeadUpdater.updateSelectedHead(newHeadList, previousMascotHeadCharacters, Gender.FEMALE)
        MascotHeadUpdater.updateSelectedHead(newHeadList, previousMascotHeadCharacters, Gender.UNISEX)
    }

}

/**
 * Repoints a stored head id, using the last-selected head for UNISEX and the gender default
 * otherwise. It replaces a negative id, or an id whose stored mascot's serverId is absent from the
 * new list. For example, stored id 7 that matches an old mascot with serverId a, when a is missing
 * from the new list, is replaced by the first new head of that gender (the first head of any
 * gender for UNISEX). An id that matches no old mascot is kept, and an empty new list changes
 * nothing. It runs after updateExistingHeads, so matched heads already carry their stored ids.
 */
private fun MascotHeadUpdater.updateSelectedHead(
    newHeadList: List<CombinedHeadModel>,
    previousMascotHeadCharacters: List<CombinedHeadModel>,
    gender: Gender
) {
    val id =
        if (gender === Gender.UNISEX) {
            HeadCreationPrefs.getLastSelectedHead()
        } else {
            HeadCreationPrefs.getDefaultHeadCharacterId(gender)
        }
    val lastSelected = previousMascotHeadCharacters.firstOrNull { it.headCharacter.id == id }
    val shouldReplace = id < 0 || (lastSelected?.headCharacter?.headSource == HeadSource.MASCOT &&
        newHeadList.none { it.headCharacter.serverId == lastSelected?.headCharacter?.serverId })
    if (shouldReplace) {
        if (gender === Gender.UNISEX) {
            newHeadList.getOrNull(0)?.let {
                HeadCreationPrefs.setLastSelectedHead(it.headCharacter.id)
            }
        } else {
            newHeadList.firstOrNull { it.headCharacter.gender == gender.value }
                ?.let { HeadCreationPrefs.setDefaultHeadCharacterId(gender, it.headCharacter.id) }
        }
    }
}

/**
 * Removes each stored mascot whose serverId is missing from the new list, deleting its row, its
 * raw image file and every variant's head file.
 */
private fun MascotHeadUpdater.deleteStaleHeads(
    newHeadList: List<CombinedHeadModel>,
    previousMascotHeadCharacters: List<CombinedHeadModel>
) {
    val filteredList = arrayListOf<CombinedHeadModel>()
    previousMascotHeadCharacters.forEach {
        if (newHeadList.firstOrNull { newHead -> newHead.headCharacter.serverId == it.headCharacter.serverId } == null) {
            filteredList.add(it)
        }
    }
    filteredList.forEach {
        HeadDB.getInstance().headDao().deleteHeadCharacter(it.headCharacter)
        FileUtil.delete(it.headCharacter.rawImagePath)
        it.headData.forEach { headData ->
            FileUtil.delete(headData.headPath)
        }
    }
}

/**
 * Inserts only the new heads whose serverId has no match in the snapshot; matched ones are handled
 * by updateExistingHeads.
 */
private fun MascotHeadUpdater.insertNewHeads(
    newHeadList: List<CombinedHeadModel>,
    previousMascotHeadCharacters: List<CombinedHeadModel>
) {
    val filteredList = arrayListOf<CombinedHeadModel>()
    newHeadList.forEach {
        previousMascotHeadCharacters.firstOrNull { oldHead -> oldHead.headCharacter.serverId == it.headCharacter.serverId }
            ?: run {
                filteredList.add(it)
            }
    }
    filteredList.forEach {
        HeadDB.getInstance().headDao().insertCombinedHeadModel(it)
    }
}

/**
 * For each serverId match, this copies the stored local id onto the new character and updates that
 * row; only the character is passed to update, not its head data.
 */
private fun MascotHeadUpdater.updateExistingHeads(
    newHeadList: List<CombinedHeadModel>,
    previousMascotHeadCharacters: List<CombinedHeadModel>
) {
    newHeadList.forEach { newHead ->
        previousMascotHeadCharacters.forEach { oldHead ->
            if (newHead.headCharacter.serverId == oldHead.headCharacter.serverId) {
                // Reuse the stored local id so the update targets the existing row
                newHead.headCharacter.id = oldHead.headCharacter.id
                HeadDB.getInstance().headDao().update(newHead.headCharacter)
            }
        }
    }
}
