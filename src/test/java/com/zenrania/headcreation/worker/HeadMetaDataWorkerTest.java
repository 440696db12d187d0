package com.zenrania.headcreation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.util.Collections;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadMetaDataWorkerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ListenableWorker.Result run() {
        HeadCreationSDK.baseUrl = server.url("/v1").toString();
        Data data = new Data.Builder().putString("headId", "h7").putString("gender", "male").putString("minAge", "25").build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), data, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        return new HeadMetaDataWorker(RuntimeEnvironment.getApplication(), params).doWork();
    }

    @Test
    public void postsTheHeadsAnswersToItsMetadataPath() throws Exception {
        server.enqueue(new MockResponse());
        assertEquals(ListenableWorker.Result.success(), run());
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/heads/h7/metadata", request.getRequestUrl().encodedPath()); // the app's client adds its default query
        assertTrue(request.getBody().readUtf8().contains("gender=male"));
    }

    @Test
    public void aServerErrorIsRetriedLater() {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ListenableWorker.Result.retry(), run());
    }
}
