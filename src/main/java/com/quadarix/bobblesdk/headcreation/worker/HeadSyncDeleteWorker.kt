package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import java.util.concurrent.TimeUnit

/**
 * Deletes a character the user removed from the server too; retried until the server answers.
 */
internal class HeadSyncDeleteWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val serverId = inputData.getString(SERVER_ID) ?: return Result.failure()
        val credentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials()
        val response = AndroidNetworking.delete(HeadApi.getSyncUpstreamUrl() + "/{characterId}")
            .addPathParameter("characterId", serverId)
            .addHeaders("Authorization", "Bearer ${credentials.accessToken}")
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build())
            .setOkHttpClient(BobbleHeadSDK.okHttpClient)
            .build()
            .executeForString()
        return if (response.isSuccess) Result.success() else Result.retry()
    }

    companion object {
        private const val SERVER_ID = "server_id"

        fun enqueue(serverId: String) {
            val request = OneTimeWorkRequest.Builder(HeadSyncDeleteWorker::class.java)
                .setInputData(Data.Builder().putString(SERVER_ID, serverId).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                .addTag(HeadSyncDeleteWorkerTag.getTag())
                .build()
            BobbleCoreSDK.workManager?.enqueue(request)
        }
    }
}
