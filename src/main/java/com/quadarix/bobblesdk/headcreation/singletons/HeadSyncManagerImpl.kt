/*
 * Exposes head sharing and synchronisation on top of WorkManager and server helpers. sync enqueues
 * a unique chain named headSync: a downstream worker runs first, then an upstream worker and a
 * resource-download worker run side by side, each needing a network connection. resetSync cancels
 * that same unique name, and that shared name is the only link between the two calls. Sharing and
 * connection-head downloads delegate to HeadSyncUtil and ConnectionCharacterLoader.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.rx.LiveDataObservable
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.utils.ConnectionCharacterLoader
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncUtil
import com.quadarix.bobblesdk.headcreation.worker.HeadResourcesDownloadWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDownstreamWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncUpstreamWorker
import org.json.JSONException
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object HeadSyncManagerImpl : BobbleHeadSyncManager {
    private fun uploadCharacterHead(bobbleHead: BobbleHead): String {
        // Throws IllegalArgumentException when the head's characterId has no stored row; otherwise
        // the upload returns the link string.
        val headCharacter = requireNotNull(HeadDB.getInstance().headDao().getHeadById(bobbleHead.characterId))
        return HeadSyncUtil.uploadHeadToServer(headCharacter)
    }

    /**
     * Each request waits for a connected network and, on retry, backs off linearly starting from
     * one hour.
     */
    private fun createWorkRequest(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest {
        return OneTimeWorkRequest.Builder(workerClass)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS).build()
    }

    override fun downloadConnectionHead(
        characterId: Long,
        characterName: String,
        downloadSource: String
    ): Single<BobbleHead> {
        return ConnectionCharacterLoader.getCharacterById(characterId, characterName, downloadSource)
    }

    override fun downloadConnectionHead(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String
    ): Single<BobbleHead> {
        return ConnectionCharacterLoader.getCharacterByShareKey(connectionCharacterShareKey, connectionCharacterShareId, downloadSource)
    }

    /**
     * An existing share URL is returned at once; otherwise the upload is deferred into a callable,
     * so it runs only when subscribed and on the subscriber's scheduler.
     */
    override fun getShareableLink(bobbleHead: BobbleHead): Single<String> {
        val shareUrl = bobbleHead.shareUrl
        if (shareUrl == null) {
            return Single.fromCallable { uploadCharacterHead(bobbleHead) }
        } else {
            return Single.just(shareUrl)
        }
    }

    override fun resetSync() {
        BobbleCoreSDK.workManager?.cancelUniqueWork("headSync")
    }

    override fun sync(): Completable {
        val downstreamWorkRequest = createWorkRequest(HeadSyncDownstreamWorker::class.java)
        val headResourcesDownloadWorkRequest = createWorkRequest(HeadResourcesDownloadWorker::class.java)
        val upstreamWorkRequest = createWorkRequest(HeadSyncUpstreamWorker::class.java)
        // Without a WorkManager nothing is enqueued and the Completable fails; the requests built
        // above then go unused.
        val workManager = BobbleCoreSDK.workManager ?: return Completable.error(Exception("Work manager is null"))
        // REPLACE cancels any headSync chain that is still pending or running and starts this one
        // fresh.
        val chain = workManager
            .beginUniqueWork("headSync", ExistingWorkPolicy.REPLACE, downstreamWorkRequest)
            .then(listOf(upstreamWorkRequest, headResourcesDownloadWorkRequest)) // upstream and resource download workers works parallel
        chain.enqueue()
        // Progress is observed by unique name, so the LiveData reports every worker in the chain,
        // and the mapper below picks one of them.
        val workInfoListLiveData = workManager.getWorkInfosForUniqueWorkLiveData("headSync")
        // ignoreElements discards the emitted booleans, so the Completable carries only completion
        // or the errors raised by the mapper; subscription happens on the main thread, where
        // LiveData is observed.
        return LiveDataObservable(workInfoListLiveData) {
            // Only the resource-download worker is watched, found by the class-name tag that
            // WorkManager adds. SUCCEEDED gives true, ENQUEUED, BLOCKED and RUNNING give false, and
            // every other state raises an error.
            val workInfo = it.firstOrNull { it.tags.contains(HeadResourcesDownloadWorker::class.java.name) } ?: throw Exception()
            if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                true
            } else if (workInfo.state == WorkInfo.State.ENQUEUED || workInfo.state == WorkInfo.State.BLOCKED || workInfo.state == WorkInfo.State.RUNNING) {
                false
            } else {
                throw Exception("head sync in blocked")
            }
        }.ignoreElements().subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Delegates to ServerHeadCreator and lets its JSONException reach the caller.
     */
    @Throws(JSONException::class)
    override fun syncPremiumContent() {
        ServerHeadCreator.premiumContentAPICall()
    }
}
