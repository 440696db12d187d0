/*
 * Holds the in-progress data for one head being created: the picked image and its crop, the user's
 * tag, relation and name, and the server's response or failure. Each user-input setter refreshes a
 * timestamp, so a state left untouched for 24 hours counts as expired, and the companion's current
 * getter then swaps in a new shared instance. save checks readiness when it is called and, once
 * subscribed, stores the head through HeadStore a single time, records it in HeadCreationPrefs and
 * replaces the shared instance. reset calls discard on a response that was never saved, then
 * replaces the shared instance.
 */
package com.quadarix.bobblesdk.headcreation.pojo

import android.net.Uri
import android.os.SystemClock
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import io.reactivex.Completable
import java.util.UUID
import java.util.concurrent.TimeUnit

class HeadCreationState {
    private var _imageUri: Uri? = null
    val imageUri get() = _imageUri
    fun setImageUri(uri: Uri?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _imageUri = uri
    }

    private var _croppedUri: Uri? = null
    val croppedUri get() = _croppedUri
    fun setCroppedUri(uri: Uri?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _croppedUri = uri
    }

    private var _detectionTool: String? = null
    val detectionTool get() = _detectionTool
    fun setDetectionTool(tool: String?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _detectionTool = tool
    }

    private var _isUploaded = false
    val isUploaded get() = _isUploaded
    /**
     * Unlike the input setters, marking the upload, the response or the exception does not refresh
     * lastUpdated, so server activity alone does not postpone expiry.
     */
    fun setUploaded() {
        _isUploaded = true
    }

    private var _response: HeadResponse? = null
    val response get() = _response
    fun setResponse(response: HeadResponse?) {
        _response = response
    }

    private var _exception: HeadCreationException? = null
    val exception get() = _exception
    fun setException(exception: HeadCreationException?) {
        _exception = exception
    }

    private var _tag: String? = null
    val tag get() = _tag
    fun setTag(tag: String?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _tag = tag
    }

    private var _relation: String? = null
    val relation get() = _relation
    fun setRelation(relation: String?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _relation = relation
    }

    private var _name: String? = null
    val name get() = _name
    fun setName(name: String?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _name = name
    }

    private var _isSaved = false
    val isSaved get() = _isSaved

    // Saves the created head once; serialised on this instance
    fun save(): Completable {
        // Readiness is checked when save is called, not when the Completable runs; if it fails,
        // the returned Completable just completes. Otherwise nothing happens until it is
        // subscribed.
        return if (isReadyToSave()) {
            Completable.fromRunnable {
                // Locking on this instance and testing _isSaved means repeated subscriptions store
                // the head at most once; a missing response or relation, or a null result from
                // createHead, ends the run quietly with _isSaved still false, so a later call can
                // retry.
                synchronized(this) {
                    if (!_isSaved) {
                        val headResponse = _response ?: return@fromRunnable
                        val relationship = _relation ?: return@fromRunnable
                        val path = HeadStore.INSTANCE.createHead(
                            headResponse,
                            _name,
                            _tag,
                            relationship,
                            HeadSource.USER_CREATED,
                        ) ?: return@fromRunnable
                        val gender = Gender.from(path.gender)
                        HeadCreationPrefs.setDefaultHeadCharacterId(gender, path.id)
                        HeadCreationPrefs.setLastSelectedHead(path.id)
                        HeadCreationPrefs.setLastSelectedGender(gender)
                        _isSaved = true
                        HeadCreationPrefs.INSTANCE.setAnyHeadCreated(true)
                        // Since _isSaved is already true, resetting does not discard this
                        // response; it swaps in a fresh shared instance if this is still the shared one.
                        if (instance === this) reset()
                    }
                }
            }
        } else {
            Completable.complete()
        }
    }

    private fun isReadyToSave(): Boolean {
        // A relation of "me" also needs a name. For example, relation "me" with tag "x" and no
        // name gives false, while relation "friend" with the same tag and no name gives true.
        return !(relation == "me" && name == null)
                && tag != null
                && relation != null
    }

    private var lastUpdated = SystemClock.elapsedRealtime()
    val isExpired: Boolean
        get() {
            // Uses elapsedRealtime, so the 24-hour window of 86,400,000 ms counts time spent
            // asleep and ignores wall-clock changes.
            return SystemClock.elapsedRealtime() - lastUpdated >= TimeUnit.HOURS.toMillis(24L)
        }

    /**
     * Random per instance, so each replacement made by current or reset gets a new id.
     */
    val id = UUID.randomUUID().toString()
    fun uniqueId() = id

    // Where the image came from ("gallery_import", "cam_back_click", "cam_front_click") and the picked gallery image
    private var _source: String? = null
    fun source() = _source
    fun setSource(source: String?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _source = source
    }

    private var _galleryUri: Uri? = null
    fun galleryUri() = _galleryUri
    fun setGalleryUri(uri: Uri?) {
        lastUpdated = SystemClock.elapsedRealtime()
        _galleryUri = uri
    }

    // A state that already went to the server is not reused for another image
    fun needsReset() = isUploaded || response != null || exception != null

    fun interface CompletionListener {
        fun onCompleted()
    }

    // Once the server head has arrived the head is saved, as soon as the user's choices make it ready
    fun getCompletionListener() = CompletionListener { save().subscribe() }

    companion object {
        var instance = HeadCreationState()

        val current: HeadCreationState
            get() {
                // Expiry is only checked here; code holding an older reference keeps using that
                // instance after it has been replaced.
                if (instance.isExpired) instance = HeadCreationState()
                return instance
            }

        fun reset(): HeadCreationState {
            // Locks the old instance so this check cannot interleave with a save running on it; a
            // response that was never saved has discard called on it before the instance is
            // dropped.
            synchronized(instance) {
                if (instance.response != null && !instance.isSaved) {
                    instance.response!!.discard()
                }
            }
            instance = HeadCreationState()
            return instance
        }
    }
}
