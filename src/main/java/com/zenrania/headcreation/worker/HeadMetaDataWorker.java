package com.zenrania.headcreation.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.s_2;

import com.zenrania.headcreation.api.ApiEndpoint;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.util.HashMap;

import s3.e_2;

/*
Sends the parameters used to generate a head to the head metadata endpoint.
*/
public class HeadMetaDataWorker extends Worker {
    private static final String TAG = "HeadMetaDataWorker";

    public HeadMetaDataWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public s_2.a_2 doWork() {
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("relationship", getInputData().n("relationship"));
        paramsMap.put("minAge", getInputData().n("minAge"));
        paramsMap.put("maxAge", getInputData().n("maxAge"));
        paramsMap.put("gender", getInputData().n("gender"));
        paramsMap.put("bobbleType", getInputData().n("bobbleType"));

        // When a params filler is registered, it gets the map before the request is built, so
        // anything it adds is sent too. With none registered, only the five input values are sent.
        final HeadCreationSDK.ApiParamsFiller apiParamsFiller = HeadCreationSDK.getApiParamsFiller();
        if (apiParamsFiller != null) {
            apiParamsFiller.add(paramsMap);
        }

        try {
            if (q3.a_2.e(ApiEndpoint.INSTANCE.headMetaData()).y("headId", getInputData().n("headId")).u(paramsMap).H(TAG).G(e_2.IMMEDIATE).D().p().d()) {
                return s_2.a_2.c();
            } else {
                return s_2.a_2.b();
            }
        } catch (Exception ex) {
            return s_2.a_2.b();
        }
    }
}
