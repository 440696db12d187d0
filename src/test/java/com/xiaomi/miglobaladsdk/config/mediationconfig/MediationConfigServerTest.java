package com.xiaomi.miglobaladsdk.config.mediationconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediationConfigServerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
    }

    @Test
    public void aRefusedAnswerKeepsTheCachedConfig() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"busy\"}"));
        server.start();
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MediationConfigCache.class, "instance", null);
        MediationConfigCache cache = MediationConfigCache.getInstance(app);
        cache.save(app.getPackageName() + "native", "{\"ct\":\"native\"}");
        // All retries counted as made at start, so the failure is the final result.
        app.getSharedPreferences("mediation_config", Context.MODE_PRIVATE).edit()
                .putInt("init_retry_times", ConstantManager.getInstace().getMaxRetryCount()).commit();
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[2];
        MediationConfigServer configServer = new MediationConfigServer(app, 1, new String[]{"native"}, "test",
                new OnGetConfigListener() {
                    public void onGetConfig(Map<String, String> config, int resultCode, String message) {
                        if (resultCode == -1) return;
                        result[0] = config;
                        result[1] = resultCode;
                        done.countDown();
                    }
                });

        configServer.doRequest();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(-100, result[1]);
        assertEquals("{\"ct\":\"native\"}", ((Map<?, ?>) result[0]).get("native"));
        assertEquals("{\"ct\":\"native\"}", cache.get(app.getPackageName() + "native"));
    }
}
