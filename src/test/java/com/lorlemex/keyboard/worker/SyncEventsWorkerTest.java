package com.lorlemex.keyboard.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import analytics2.EventLogger;
import analytics2.SessionLogger;

import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.swipeData.SwipeLogger;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SyncEventsWorkerTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
    }

    private RecordedRequest sync() throws Exception {
        new SyncEventsWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null)).doWork();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // the answer is handled on the logger's thread, which ends the upload
        for (int i = 0; i < 500 && (Boolean) ReflectionHelpers.getField(SwipeLogger.getInstance(context), "uploading"); i++) Thread.sleep(20);
        return request;
    }

    @Test
    public void storedSwipesGoUpInOneRequestAndStayUntilTheServerTakesThem() throws Exception {
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        UserPrefs.getInstance().setRegistered(true);
        UserPrefs.getInstance().applyChanges();
        EventLogger.getInstance(context).startLogger(); // as the app's start does
        SessionLogger.getInstance(context).startThread();
        ReflectionHelpers.setStaticField(SwipeLogger.class, "instance", null); // an earlier test's app ended it (onTerminate)
        SwipeLogger swipes = SwipeLogger.getInstance(context);
        swipes.start();
        swipes.switchToNewSession("com.example.chat", "text", "en");
        swipes.logSwipe("hello", "{\"x\":[10,30],\"y\":[20,40]}");
        swipes.closeCurrentSession();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());

        assertEquals("/logs/swipeData", sync().getRequestUrl().encodedPath());
        assertTrue(sync().getBody().readUtf8().contains("hello"));
        assertNull(sync());
    }
}
