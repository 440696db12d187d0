/*
 * Runs as a WorkManager job that sends a head's metadata to the server in one synchronous PATCH
 * request. doWork reads the head id, type, gender, age range and relationship from the worker's
 * input Data. It sends only the fields that were supplied and adds the SDK's common query
 * parameters. WorkManager gets success when the response succeeds, and retry on any failed
 * response or thrown exception, so the same input is sent again later.
 */
package com.quadarix.bobblesdk.headcreation.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.headcreation.api.HeadApi;

import java.util.HashMap;
import java.util.Map;

public class HeadMetaDataWorker extends Worker {
    private static final String TAG = "HeadMetaDataWorker";
    /**
     * Each key names both the input Data entry and the request parameter it fills, so callers must
     * build the input with these constants.
     */
    public static final String RELATIONSHIP = "relationship";

    public static final String MIN_AGE = "minAge";

    public static final String MAX_AGE = "maxAge";
    public static final String GENDER = "gender";

    public static final String HEAD_TYPE = "headType";
    public static final String HEAD_ID = "headId";


    public HeadMetaDataWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Map<String, String> hashMap = new HashMap<>();
        int headType = getInputData().getInt(HEAD_TYPE, 0);
        String headId = getInputData().getString(HEAD_ID);
        String relationship = getInputData().getString(RELATIONSHIP);
        String minAge = getInputData().getString(MIN_AGE);
        String maxAge = getInputData().getString(MAX_AGE);
        String gender = getInputData().getString(GENDER);

        try {
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.patch(HeadApi.Companion.getHeadUrl()).addPathParameter(HEAD_ID, getInputData().getString(HEAD_ID));

            // getInt defaults to 0, so a missing type and a type of 0 both leave headType out of
            // the body.
            if(headType!=0) {
                requestBuilder.addBodyParameter(HEAD_TYPE, String.valueOf(headType));
            }
            if(gender!=null) {
                requestBuilder.addBodyParameter(GENDER, gender);
            }
            if(minAge!=null) {
                requestBuilder.addBodyParameter(MIN_AGE, minAge);
            }
            if(maxAge!=null) {
                requestBuilder.addBodyParameter(MAX_AGE, maxAge);
            }
            if(relationship!=null) {
                requestBuilder.addBodyParameter(RELATIONSHIP, relationship);
            }
            // Blocks the worker thread until the response arrives; any non-success response falls
            // through to retry.
            if (requestBuilder.addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withDeviceId("instanceId").withClientId("appId").withVersion().build()).build().executeForString().isSuccess()) {
                return ListenableWorker.Result.success();
            }
            return ListenableWorker.Result.retry();
        }catch (Exception e){
            return ListenableWorker.Result.retry();
        }

    }
}
