/*
 * Posts the parameters used to generate a head to a metadata endpoint as a WorkManager background
 * job, with the head ID from the input data as a path parameter. An optional SDK hook may add
 * fields to the body before the request is sent. A successful response completes the job; anything
 * else asks WorkManager to retry.
 */
package com.zenrania.headcreation.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.zenrania.headcreation.api.ApiEndpoint;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.util.HashMap;

import com.androidnetworking.common.Priority;

/*
Sends the parameters used to generate a head to the head metadata endpoint.
*/
public class HeadMetaDataWorker extends Worker {
    /**
     * Attached to the request so the networking library can identify requests from this worker.
     */
    private static final String TAG = "HeadMetaDataWorker";

    public HeadMetaDataWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Each value is read as a string from the input data, so a missing key puts null into the
        // map.
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("relationship", getInputData().getString("relationship"));
        paramsMap.put("minAge", getInputData().getString("minAge"));
        paramsMap.put("maxAge", getInputData().getString("maxAge"));
        paramsMap.put("gender", getInputData().getString("gender"));
        paramsMap.put("bobbleType", getInputData().getString("bobbleType"));

        // The filler is optional; when set, it can add to the body map before the request is
        // built.
        final HeadCreationSDK.ApiParamsFiller apiParamsFiller = HeadCreationSDK.getApiParamsFiller();
        if (apiParamsFiller != null) {
            apiParamsFiller.add(paramsMap);
        }

        try {
            // The call runs synchronously, so doWork waits for the response before choosing a
            // result.
            if (AndroidNetworking.post(ApiEndpoint.INSTANCE.headMetaData()).addPathParameter("headId", getInputData().getString("headId")).addBodyParameter(paramsMap).setTag(TAG).setPriority(Priority.IMMEDIATE).build().executeForString().isSuccess()) {
                return Result.success();
            } else {
                // Neither branch returns failure, so an unsuccessful response or a thrown
                // exception always leads to another attempt.
                return Result.retry();
            }
        } catch (Exception ex) {
            return Result.retry();
        }
    }
}
