/*
 * Downloads the signed-in user's head characters once and saves them in the local head database as
 * a WorkManager job. If there are no credentials, the job fails. If the sync flag is already set,
 * it succeeds without sending a request. The GET request carries a bearer token, the SDK's client,
 * device and version parameters, and the user id. A successful response is parsed, each head is
 * inserted separately, and the flag is set; thrown errors and unsuccessful responses end in a
 * retry.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.ApiSyncDownstreamResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils

internal class HeadSyncDownstreamWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        BLog.d(TAG, "Syncing heads from server")

        // Without credentials there is no token or user id to send, so the job fails instead of
        // retrying.
        val loginCredentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: return Result.failure()

        // While this flag is true the worker succeeds without any network call, so another
        // download only happens after the flag is cleared.
        if (HeadCreationPrefs.INSTANCE.isLastSyncedFromServer()) {
            BLog.d(TAG, "Heads already synced")
            return Result.success()
        }
        // Exceptions thrown while building or running the request are caught here and become a
        // retry; a response that reports failure goes to the else branch below.
        runCatching {
            com.androidnetworking.AndroidNetworking
                .get(HeadApi.getSyncDownstreamUrl())
                .addHeaders("Authorization", "Bearer ${loginCredentials.accessToken}")
                .addQueryParameter(
                    BobbleCoreSDK.getApiParamsBuilder()
                        .withClientId()
                        .withDeviceId()
                        .withVersion()
                        .build()
                )
                .addQueryParameter(
                    "userId",
                    loginCredentials.userId
                )
                .build()
                .executeForObject(ApiSyncDownstreamResponse::class.java)
        }.onFailure {
            BLog.w(TAG, "error, retrying", it)
            return Result.retry()
        }.getOrThrow().let { response: com.androidnetworking.common.ANResponse ->
            if (response.isSuccess && response.result is ApiSyncDownstreamResponse) {
                val responseData = response.result as ApiSyncDownstreamResponse

                // A parse failure is logged and yields null, which counts as zero characters, yet
                // the sync is still marked done below.
                val characters = kotlin.runCatching {
                    HeadCharacterUtils.instance.parseSyncResponse(responseData.userCharacters)
                }.onFailure {
                    BLog.w(TAG, "error in parsing response", it)
                }.getOrNull()

                BLog.d(TAG, "No of head characters synced from server: ${characters?.size ?: 0}")
                // Each insert has its own catch, so a row that fails to save is logged and skipped
                // while the rest are still written.
                characters?.forEach { headModel: CombinedHeadModel ->
                    kotlin.runCatching {
                        HeadDB.getInstance().headDao().insertCombinedHeadModel(headModel)
                    }.onFailure { throwable: Throwable ->
                        BLog.w(TAG, "error in saving in database", throwable)
                    }
                }
                HeadCreationPrefs.INSTANCE.setLastSyncedFromServer(true)
                return Result.success()
            } else {
                // The error goes to the shared handler tagged "headSync", then control falls
                // through to the retry at the end.
                BobbleCoreSDK.crossAppInterface.handleGeneralANErrorResponse(
                    response.error,
                    "headSync"
                )
                BLog.w(TAG, "error in parsing response", response.error)
            }
        }

        return Result.retry()
    }

    companion object {
        private const val TAG = "HeadSyncDownstreamWorker"
    }
}
