/*
 * A base class that turns a callback-style task into a blocking Worker. A subclass gets the input
 * data and a latch, and must count the latch down when it finishes. If it has stored a result
 * through getOutputData before that, the run succeeds with that data; otherwise the run fails.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;

public abstract class WorkerBase extends Worker {
    Data mData;

    public WorkerBase(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    @WorkerThread
    public abstract void doWork(Data inputData, CountDownLatch latch);

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The count of one means a single countDown from the subclass releases the wait; without
        // it the worker thread blocks forever.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            doWork(getInputData(), countDownLatch);
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return ListenableWorker.Result.failure();


        }
        // A null result, including a subclass that never stored one, ends the run as a failure.
        if (mData != null) {
            return ListenableWorker.Result.success(mData);

        }
        return ListenableWorker.Result.failure();
    }

    /**
     * Despite its name, this stores the result. Call it before counting the latch down so that
     * doWork sees the value.
     */
    public void getOutputData(Data inputData) {
        mData = inputData;
    }
}
