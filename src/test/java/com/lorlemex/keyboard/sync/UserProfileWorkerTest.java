package com.lorlemex.keyboard.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfileWorkerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
    }

    private ListenableWorker.Result sync() {
        return new UserProfileWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null)).doWork();
    }

    @Test
    public void theLocalProfileGoesUpFirstThenTheServersCopyIsStored() throws Exception {
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        UserPrefs.getInstance().setRegistered(true);
        UserPrefs.getInstance().applyChanges();
        CloudSyncPrefs prefs = CloudSyncPrefs.getInstance();
        prefs.setAccessToken("token-1");
        prefs.setUserName("Asha");
        prefs.applyChanges();
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"userProfile\":{\"name\":\"Asha K\",\"countryCode\":\"IN\"}}"));

        assertEquals(ListenableWorker.Result.success(), sync());
        RecordedRequest push = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /v4/users/profile", push.getMethod() + " " + push.getRequestUrl().encodedPath());
        assertEquals("Bearer token-1", push.getHeader("Authorization"));
        assertEquals("Asha", new JSONObject(push.getBody().readUtf8()).getJSONObject("userProfile").getString("name"));

        sync();
        assertEquals("GET", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        assertEquals("Asha K", prefs.getUserName());
        assertEquals("IN", prefs.getUserCountryCode());
        assertTrue(prefs.isKbUserProfileRetrieved());
    }
}
