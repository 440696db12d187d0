/*
 * Holds the answers collected during head creation, namely the raw image, gender, age group,
 * relation and server response, in one shared instance. It turns them into a stored head once
 * enough of them are set. Each flow-field setter refreshes lastUpdated, so create can drop an
 * instance that has sat for 24 hours. insertInDatabaseIfPossible builds a HeadModel from the
 * response and inserts it, records the default and last heads in preferences, and queues a
 * metadata upload through WorkManager. It then resets the shared instance, and reset discards any
 * response that was never saved.
 */
package com.zenrania.headcreation.model

import android.net.Uri
import android.os.SystemClock

import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zenrania.headcreation.model.headResponse.HeadResponse
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.worker.HeadMetaDataWorker

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

/**
 * Class to keep various parameters that have to be saved before the flow is completed.
 */
class PendingHeadModel {
    /**
     * Keeps the same flow from being inserted twice; it is read and set under the lock on this
     * instance.
     */
    var isSavedInDatabase = false
    /**
     * Each flow setter stamps lastUpdated from elapsedRealtime, a monotonic clock that keeps
     * counting through sleep and ignores wall-clock changes.
     */
    var rawFileURI: Uri? = null
        set(value) {
            field = value
            lastUpdated = SystemClock.elapsedRealtime()
        }
    var rawGalleryImage: Uri? = null
        set(value) {
            field = value
            lastUpdated = SystemClock.elapsedRealtime()
        }
    var rawFileMode: String? = null
        set(value) {
            field = value
            lastUpdated = SystemClock.elapsedRealtime()
        }
    var gender: String? = null
        set(value) {
            field = value
            lastUpdated = SystemClock.elapsedRealtime()
        }
    var ageGroup: String? = null
        set(value) {
            field = value
            lastUpdated = SystemClock.elapsedRealtime()
        }
    var relation: String? = null
        set(value) {
            field = value
            lastUpdated = SystemClock.elapsedRealtime()
        }
    /**
     * Not a flow field, so assigning it does not refresh lastUpdated.
     */
    var headResponse: HeadResponse? = null
    var error: Throwable? = null

    /** updated each time a flow value (raw file, gender, age group, relation) is assigned, to its last updated time in ms.*/
    var lastUpdated: Long = SystemClock.elapsedRealtime()

    /**
     * Completeness is checked when this is called: an incomplete flow gets an already-completed
     * Completable. A complete flow gets a deferred one whose body runs on each subscription and
     * reads the fields only at that time.
     */
    fun insertInDatabaseIfPossible() = if (isFlowCompleted()) {
        Completable.fromCallable {
            // The lock plus the isSavedInDatabase check means repeated or concurrent subscriptions
            // insert at most once.
            synchronized(this@PendingHeadModel) {
                if (!isSavedInDatabase) {
                    // Each !! throws NullPointerException when the response lacks that field, and
                    // fromCallable delivers it as onError before anything is inserted.
                    val head = HeadModel(
                            headResponse!!.head!!.id!!,
                            headResponse!!.head!!.faceFeaturePoints!!,
                            headResponse!!.localHeadPath!!.absolutePath,
                            headResponse!!.localRawImagePath!!.absolutePath,
                            headResponse!!.head!!.image!!.height!!,
                            headResponse!!.head!!.image!!.width!!)
                    head.apply {
                        ageGroup = this@PendingHeadModel.ageGroup
                        // If gender is null by the time this runs, HeadModel keeps its default
                        // empty string.
                        if (this@PendingHeadModel.gender != null) {
                            gender = this@PendingHeadModel.gender as String
                        }
                        relation = this@PendingHeadModel.relation
                        bobbleType = headResponse!!.head!!.type?.toString()
                        // Every head saved here gets source 0, the value that getNumberOfUserHead
                        // and getLatestHead filter on.
                        headSource = 0
                        faceTone = headResponse!!.head!!.faceTone
                    }
                    HeadDB.getInstance().headDao().insertHead(head)
                    //Saving the last used head per gender so that we can load the default head later.
                    if (head.gender == "male") {
                        HeadCreationPrefs.defaultHeadMaleHead = head.serverId
                    } else {
                        HeadCreationPrefs.defaultHeadFemaleHead = head.serverId
                    }
                    if (head.serverId.isNotEmpty()) {
                        HeadCreationPrefs.lastSelectedHead = head.serverId
                    }
                    HeadCreationPrefs.genderOfLastHead = head.gender
                    isSavedInDatabase = true
                    sendMetaDataInfo(head)
                    HeadCreationPrefs.isAnyHeadCreated = true
                    // Calls the companion reset, which replaces the shared instance. When this
                    // object is that instance, isSavedInDatabase is already true, so its response
                    // is kept.
                    reset()
                }
            }
        }
    } else {
        Completable.complete()
    }

    /**
     * Example: with relation "me", gender and ageGroup must be set. With any other relation,
     * gender and relation must be set, so a null relation never completes.
     */
    private fun isFlowCompleted(): Boolean {
        return if (relation == "me") {
            !(gender == null || ageGroup == null)
        } else {
            gender != null && relation != null
        }
    }

    private fun sendMetaDataInfo(head: HeadModel) {
        var ageArray = emptyList<String>()
        head.ageGroup?.let {
            // Example: "18–24" splits on the en dash into min 18 and max 24, while "55+" loses its
            // plus and gives min 55 with an empty max. With no age group, both values stay empty
            // strings.
            val ageFormatArr = it.removeSuffix("+").split("\u2013")
            if (ageFormatArr.isNotEmpty()) {
                ageArray = ageFormatArr
            }
        }
        var minAge = ""
        var maxAge = ""
        if (ageArray.isNotEmpty()) {
            minAge = ageArray[0]
            if (ageArray.size >= 2) {
                maxAge = ageArray[1]
            }
        }

        // Errors while building or enqueueing the work are printed and swallowed, so the head
        // stays saved even if the upload is never queued.
        try {
            val data = Data.Builder()
                    .putString("headId", head.serverId)
                    .putString("gender", head.gender)
                    .putString("minAge", minAge)
                    .putString("maxAge", maxAge)
                    .putString("relationship", head.relation)
                    .putString("bobbleType", head.bobbleType)
                    .build()

            // Retries back off exponentially from a two-hour base, and WorkManager applies its own
            // maximum delay.
            val request =
                    OneTimeWorkRequest.Builder(HeadMetaDataWorker::class.java)
                            .setInputData(data)
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2L, TimeUnit.HOURS)
                            .build()

            val workManager = WorkManager.getInstance(HeadCreationSDK.context)
            workManager.enqueue(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Tells whether 24 hours have passed since the last update.
     * @return true if 24 hours passed since last update, else false.
     */
    fun isOutdated(): Boolean {
        // Example: a value set at elapsed 1,000 ms becomes outdated once the clock reaches
        // 86,401,000 ms.
        return SystemClock.elapsedRealtime() - lastUpdated >= TimeUnit.HOURS.toMillis(24)
    }

    companion object {
        const val MODE_CAMERA = "mode_camera"
        const val MODE_GALLERY = "mode_gallery"

        /**
         * The shared flow state. create and reset replace it rather than change it, so anyone
         * holding an old reference keeps the old object.
         */
        var instance: PendingHeadModel = PendingHeadModel()
        /**
         * Returns the current instance, unless 24 hours have passed since its last flow update. In
         * that case a fresh instance replaces it, and the old response is not discarded.
         */
        fun create(): PendingHeadModel {
            if (instance.isOutdated()) {
                instance = PendingHeadModel()
            }
            return instance
        }

        fun reset(): PendingHeadModel {
            // Discards the response only if it was never saved, then installs a fresh instance.
            // The lock covers the check and discard but not the replacement.
            synchronized(instance) {
                if (instance.headResponse != null && !instance.isSavedInDatabase) {
                    instance.headResponse?.discard()
                }
            }
            instance = PendingHeadModel()
            return instance
        }
    }
}
