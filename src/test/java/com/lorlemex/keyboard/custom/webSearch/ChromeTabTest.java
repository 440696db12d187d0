package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChromeTabTest {

    @Test
    public void aShortUrlThatAnswersAfterTheTimeoutOpensNoSecondChooser() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"shortURL\":\"https://s.example/x\"}").setHeadersDelay(800, TimeUnit.MILLISECONDS));
        server.start();
        System.setProperty("mint.api.fallbackHost", server.url("/").toString());
        try {
            Application app = RuntimeEnvironment.getApplication();
            AiKillSwitchPrefs.getInstance().setShortUrlCreationEnabled(true);
            AiKillSwitchPrefs.getInstance().applyChanges();
            WebViewSearchPrefs.Companion.getInstance().setShortUrlTimeout(100L);
            WebViewSearchPrefs.Companion.getInstance().applyEdits();
            ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, send);
            ChromeTab tab = Robolectric.buildActivity(ChromeTab.class, new Intent(app, ChromeTab.class)).setup().get();
            IntentDataStorage.INSTANCE.getIntentData().setShareUrl("https://shop.example/item");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            BobbleApp.getInstance().bus().emit("openIntentChooser");
            int choosers = 0;
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                for (Intent started; (started = shadowOf(tab).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_CHOOSER.equals(started.getAction())) choosers++;
                }
            }
            assertEquals(1, server.getRequestCount());
            assertEquals(1, choosers);
        } finally {
            System.clearProperty("mint.api.fallbackHost");
            server.shutdown();
        }
    }
}
