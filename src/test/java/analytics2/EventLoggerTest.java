package analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;

import com.lorlemex.keyboard.database.LogEvents;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.preferences.FirebaseEventsPref;
import com.lorlemex.keyboard.preferences.SessionPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EventLogger logger = EventLogger.getInstance(context);

    private void log(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            LogEvents event = new LogEvents();
            event.setEventType("keyboard");
            event.setEventAction("typed_" + i);
            logger.logEvent(event);
        }
        // the events are queued on the logger's own thread
        shadowOf(((HandlerThread) ReflectionHelpers.getField(logger, "loggerThread")).getLooper()).idle();
    }

    /** A setting clicked by a user who has always agreed to analytics, so no event waits from a time without consent. */
    @Test
    public void anAppEventWithConsentAndNoneWaitingReachesTheLogger() throws Exception {
        logger.startLogger();
        log(0);
        ReflectionHelpers.setField(logger, "pendingEvents", null); // the app's own start events
        UserPrefs user = UserPrefs.getInstance();
        user.setRegistered(true);
        user.setGcmSent(true);
        user.setUserExperienceProgramme(true);
        user.applyChanges();
        FirebaseEventsPref.getInstance(); // the app's own start events, stored while consent was off, are gone
        ReflectionHelpers.<SharedPreferences.Editor>getStaticField(FirebaseEventsPref.class, "editor").remove("events").commit();

        BobbleEvent.getInstance().logEvent("setting", "clicked_ok_on_popup_font_size_change", "", "popup_font_size_changed", 1, "");
        log(0);
        List<?> queued = ReflectionHelpers.getField(logger, "pendingEvents"); // null until an event comes
        assertEquals(1, queued == null ? 0 : queued.size());
        assertTrue(queued.get(0).toString(), queued.get(0).toString().contains("clicked_ok_on_popup_font_size_change"));
    }

    /** An event logged as soon as a logger starts, before its thread has made its handler, is queued, not lost to a crash. */
    @Test
    public void anEventLoggedRightAfterStartIsQueued() throws Exception {
        logger.startLogger();
        log(0);
        ReflectionHelpers.setField(logger, "pendingEvents", null); // the app's own start events
        EventLogger fresh = ReflectionHelpers.callConstructor(EventLogger.class, ClassParameter.from(Context.class, context));
        HandlerThread thread = ReflectionHelpers.getField(fresh, "loggerThread");
        LogEvents event = new LogEvents();
        event.setEventType("keyboard");
        event.setEventAction("typed_at_start");

        synchronized (thread) { // the thread runs, but cannot make its handler until this block is left or waits
            fresh.startLogger();
            fresh.logEvent(event);
        }
        shadowOf(thread.getLooper()).idle();
        thread.quitSafely();
        List<?> queued = ReflectionHelpers.getField(logger, "pendingEvents");
        assertTrue(String.valueOf(queued), queued != null && queued.toString().contains("typed_at_start"));
    }

    @Test
    public void eventsAreStoredInFivesAndPastTheBufferGoToAnUploadFile() throws Exception {
        logger.startLogger();
        log(0);
        ReflectionHelpers.setField(logger, "pendingEvents", null); // the app's own start events
        EventPrefs prefs = EventPrefs.getInstance();
        prefs.setEvents("");
        prefs.setEventsCount(0);
        prefs.setEventDataMemoryBufferSize(10);
        prefs.setLastUploadedEventTime(System.currentTimeMillis()); // no upload due
        prefs.apply();
        File gzip = new File(context.getFilesDir(), "event/gzip");
        int files = gzip.exists() ? gzip.list().length : 0;

        log(4);
        assertEquals(0, prefs.getEventsCount());
        log(1);
        assertEquals(5, prefs.getEventsCount());
        assertEquals(5, new JSONArray(prefs.getEvents()).length());
        log(5);
        assertEquals(10, new JSONArray(prefs.getEvents()).length());

        log(5); // 15 events pass the buffer of 10: all of them are written out for upload
        assertEquals(0, prefs.getEventsCount());
        assertEquals("", prefs.getEvents());
        assertEquals(files + 1, gzip.list().length);
    }

    private static String part(RecordedRequest request, String name) {
        String body = request.getBody().readUtf8();
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n", start));
    }

    /** The app's events, the keyboard's session events and the session logs go up with the version the app stored, which names their files too. */
    @Test
    public void eachEventUploadSendsTheAppsOwnVersion() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        System.setProperty("mint.api.fallbackHost", server.url("/").toString()); // the log host is not reachable from here
        UserPrefs.getInstance().setRegistered(true);
        UserPrefs.getInstance().applyChanges();
        String version = String.valueOf(AppPrefs.getInstance().getAppVersion());
        try {
            logger.startLogger();
            log(0);
            ReflectionHelpers.setField(logger, "pendingEvents", null); // the app's own start events
            EventPrefs.getInstance().setLastUploadedEventTime(-1); // an upload is due
            EventPrefs.getInstance().apply();
            log(5);
            RecordedRequest events = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/v1/logs/events", events.getRequestUrl().encodedPath());
            assertEquals(version, part(events, "appVersion"));

            KbSessionEventLogger sessions = KbSessionEventLogger.getInstance(context);
            sessions.startThread();
            LogEvents event = new LogEvents();
            event.setEventType("keyboard");
            event.setEventAction("session_ended");
            sessions.logEvent(event);
            sessions.forceSync(true);
            RecordedRequest sessionEvents = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/v1/logs/events/keyboardSessions", sessionEvents.getRequestUrl().encodedPath());
            assertEquals(version, part(sessionEvents, "appVersion"));

            SessionLogger sessionLog = SessionLogger.getInstance(context);
            sessionLog.startThread();
            SessionPrefs.getInstance().setLastUploadedEventTime(-1); // a save is due
            SessionPrefs.getInstance().applyChanges();
            for (int i = 0; i < 5; i++) { // five events are written out together
                app.analytics.AnalyticsEvent sessionEvent = new app.analytics.AnalyticsEvent();
                sessionEvent.setEventName("typed_" + i);
                sessionLog.logSessionEvent(sessionEvent);
            }
            sessionLog.forceSync(true);
            RecordedRequest sessionLogs = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/v1/logs/OASED", sessionLogs.getRequestUrl().encodedPath());
            assertEquals(version, part(sessionLogs, "appVersion"));
        } finally {
            System.clearProperty("mint.api.fallbackHost");
            UserPrefs.getInstance().setRegistered(false);
            UserPrefs.getInstance().applyChanges();
            server.shutdown();
        }
    }
}
