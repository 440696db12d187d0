package com.quadarix.bobblesdk.headcreation.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.headcreation.api.HeadApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Background worker that sends a head's metadata to the head URL. Each key below is both an
 * input-data key and the name of the request parameter its value is copied to.
 */
public class HeadMetaDataWorker extends Worker {
    private static final String TAG = "HeadMetaDataWorker";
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
        String headId = getInputData().n(HEAD_ID);
        String relationship = getInputData().n(RELATIONSHIP);
        String minAge = getInputData().n(MIN_AGE);
        String maxAge = getInputData().n(MAX_AGE);
        String gender = getInputData().n(GENDER);

        try {
            // headId is always added to the request, even when the input has no value for it.
            ak.a_2.c_2 requestBuilder = (ak.a_2.c_2) ak.b_2.d(HeadApi.Companion.getHeadUrl()).y(HEAD_ID, getInputData().n(HEAD_ID));

            // A missing key reads as 0, so a head type of 0 is treated as absent and never sent.
            if(headType!=0) {
                requestBuilder.u(HEAD_TYPE, String.valueOf(headType));
            }
            // Optional fields are added only when the input contains them.
            if(gender!=null) {
                requestBuilder.u(GENDER, gender);
            }
            if(minAge!=null) {
                requestBuilder.u(MIN_AGE, minAge);
            }
            if(maxAge!=null) {
                requestBuilder.u(MAX_AGE, maxAge);
            }
            if(relationship!=null) {
                requestBuilder.u(RELATIONSHIP, relationship);
            }
            if (((ak.a_2.c_2) requestBuilder.w(BobbleCoreSDK.getApiParamsBuilder().withDeviceId("instanceId").withClientId("appId").withVersion().build())).A().r().e()) {
                return ListenableWorker.Result.c();
            }
            return ListenableWorker.Result.b();
        }catch (Exception e){
            return ListenableWorker.Result.b();
        }

    }
}
