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

        // Without login credentials there is no token or user id to send, so the work fails
        // instead of retrying.
        val loginCredentials = BobbleCoreSDK.crossAppInterface.loginCredentials ?: return Result.failure()

        // The flag is set only after a successful response, so every later run returns success
        // without a request.
        if (HeadCreationPrefs.instance.isLastSyncedFromServer()) {
            BLog.d(TAG, "Heads already synced")
            return Result.success()
        }
        runCatching {
            ak.b_2
                .b(HeadApi.instance.getSyncDownstreamUrl())
                .p("Authorization", "Bearer ${loginCredentials.accessToken}")
                .s(
                    BobbleCoreSDK.apiParamsBuilder
                        .withClientId()
                        .withDeviceId()
                        .withVersion()
                        .build()
                )
                .r(
                    "userId",
                    loginCredentials.userId
                )
                .t()
                .q(ApiSyncDownstreamResponse::class.java)
        }.onFailure {
            // Any exception while building or sending the request ends this run with a retry.
            BLog.w(TAG, "error, retrying", it)
            return Result.retry()
        }.getOrThrow().let { response: a4.b_2 ->
            if (response.e() && response.d() is ApiSyncDownstreamResponse) {
                val responseData = response.d() as ApiSyncDownstreamResponse

                // A parse failure leaves characters null, but the sync is still marked done below
                // and never retried.
                val characters = kotlin.runCatching {
                    HeadCharacterUtils.instance.parseServerResponse(responseData.userCharacters)
                }.onFailure {
                    BLog.w(TAG, "error in parsing response", it)
                }.getOrNull()

                BLog.d(TAG, "No of head characters synced from server: ${characters?.size ?: 0}")
                // Each head is inserted on its own, so one failed insert does not stop the rest.
                characters?.forEach { headModel: CombinedHeadModel ->
                    kotlin.runCatching {
                        HeadDB.instance.headDao().insertCombinedHeadModel(headModel)
                    }.onFailure { throwable: Throwable ->
                        BLog.w(TAG, "error in saving in database", throwable)
                    }
                }
                HeadCreationPrefs.instance.setLastSyncedFromServer(true)
                return Result.success()
            } else {
                // Any other response is reported and falls through to the retry at the end.
                BobbleCoreSDK.crossAppInterface.handleGeneralANErrorResponse(
                    response.b(),
                    "headSync"
                )
                BLog.w(TAG, "error in parsing response", response.b())
            }
        }

        return Result.retry()
    }

    companion object {
        private const val TAG = "HeadSyncDownstreamWorker"
    }
}
