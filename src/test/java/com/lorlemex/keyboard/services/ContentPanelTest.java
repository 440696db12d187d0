package com.lorlemex.keyboard.services;

import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.start;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.ImageView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import app.api2.RemoteConfigApplier;

import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB;
import com.quadarix.bobblesdk.moviegif.mapper.MovieGifContent;
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The keyboard's stickers, GIFs and memes panel on a chat field that takes pictures, filled from one local server: a tap
 * on a listed item, or on a searched one, puts the picture into the field. The memes API is built once per sandbox on the
 * base URL of that moment, so this class takes a sandbox of its own (the extra instrumented packages change nothing else).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {ContentPanelTest.OWN_SANDBOX})
public class ContentPanelTest {
    static final String OWN_SANDBOX = "com.quadarix.bobblesdk.memes.repository";
    private static final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private static final MockWebServer server = new MockWebServer();
    private static final String STICKER = "{\"type\":\"sticker\",\"data\":{\"id\":%1$s,\"layers\":[\"background\"],"
            + "\"rawResourcesURL\":\"%2$sraw/%1$s.zip\"}}";
    private static final String MOVIE_GIF = "{\"type\":\"movieGif\",\"data\":{\"gifId\":\"g%1$s\","
            + "\"fixedWidthSmall\":{\"gif\":{\"url\":\"%2$sgif/%1$s.gif\"},\"width\":200,\"height\":200},"
            + "\"fixedWidth512\":{\"height\":512,\"width\":512,\"webp\":{\"size\":100,\"url\":\"%2$swebp/%1$s.webp\"}}}}";
    private static final String MEME = "{\"externalMemeId\":\"%1$s\",\"previewImageFull\":{\"url\":\"%2$simg/%1$s.png\"}}";

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        serveApp(server);
    }

    private final List<InputContentInfo> committed = new ArrayList<>();
    private View input;

    private static byte[] png() {
        final Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A sticker's raw resources: a zip with its one background layer. */
    private static byte[] zip() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("background.png"));
            zip.write(png());
        }
        return out.toByteArray();
    }

    /** Three items whose ids are the category's (or the search's) id followed by 1, 2 and 3. */
    private static String items(String format, String id) {
        final StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 3; i++) list.append(i > 1 ? "," : "").append(String.format(format, id + i, server.url("/")));
        return list.toString();
    }

    /** Two categories each of stickers (11, 12), movie GIFs (21, 22) and memes; a search answers stickers 81-83 or GIFs 91-93. */
    private static MockResponse answer(RecordedRequest request) throws Exception {
        final String path = request.getRequestUrl().encodedPath();
        final boolean gifs = String.valueOf(request.getRequestUrl().queryParameter("contentTypes")).contains("movieGif");
        final String[] parts = path.split("/");
        paths.add(request.getPath());
        if (path.endsWith(".png") || path.endsWith(".webp")) return new MockResponse().setBody(new Buffer().write(png()));
        if (path.endsWith(".zip")) return new MockResponse().setBody(new Buffer().write(zip()));
        if (path.equals("/v4/contentCategories")) return new MockResponse().setBody("{\"categories\":[{\"id\":" + (gifs ? 21 : 11)
                + ",\"name\":\"Love\",\"paginationDetails\":{}},{\"id\":" + (gifs ? 22 : 12) + ",\"name\":\"Fun\",\"paginationDetails\":{}}]}");
        if (path.startsWith("/v4/contentCategories/")) return new MockResponse().setBody("{\"contents\":["
                + items(gifs ? MOVIE_GIF : STICKER, parts[3]) + "],\"nextToken\":null}");
        if (path.equals("/v4/contents")) return new MockResponse().setBody("{\"contents\":["
                + items(gifs ? MOVIE_GIF : STICKER, gifs ? "9" : "8") + "],\"nextToken\":null}");
        if (path.equals("/v4/memes/categories")) return new MockResponse().setBody(
                "{\"categories\":[{\"id\":\"m1\",\"name\":\"Office\"},{\"id\":\"m2\",\"name\":\"Cricket\"}]}");
        if (path.startsWith("/v4/memes/categories/")) return new MockResponse().setBody("{\"memes\":[" + items(MEME, parts[4])
                + "],\"nextToken\":null}");
        return new MockResponse().setResponseCode(404);
    }

    /** The switches go off again, and the shares' recents go (the databases outlive the test; a recent heads the list). */
    @After
    public void switchContentOffAndForgetRecents() throws Exception {
        AiKillSwitchPrefs.getInstance().setMovieGifEnabled(false);
        AiKillSwitchPrefs.getInstance().setMemeChatEnabled(false);
        AiKillSwitchPrefs.getInstance().applyChanges();
        Executors.newSingleThreadExecutor().submit(() -> {
            ContentRoomDB.getInstance().clearAllTables();
            MovieGifDatabase.InstanceProvider.getInstance().clearAllTables();
            BobbleMemeDB.getInstance().clearAllTables();
        }).get(30, TimeUnit.SECONDS);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
        System.clearProperty("mint.api.fallbackHost");
    }

    /** As the keyboard's window does: the input view fills the window's height (BobbleKeyboard.updateFullscreenMode). */
    private void layOut() {
        input.measure(View.MeasureSpec.makeMeasureSpec(input.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(input.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
    }

    /**
     * Runs the main looper while the background work goes on, until the condition holds (60 s at most: on a loaded
     * two-core machine a search's pictures once took over 20 s to show).
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int round = 0; round < 3 && !condition.getAsBoolean(); round++) {
            KeyboardTestSupport.waitFor(null, () -> {
                layOut();
                return condition.getAsBoolean();
            });
        }
    }

    /**
     * A phone on line; the system starts the keyboard on a chat field that takes PNGs, GIFs and WhatsApp stickers; the user
     * accepts the policy and the language; the user config switches movie GIFs and memes on; the panel opens on the type.
     */
    private void openPanel(ContentType type) throws Exception {
        putOnLine();
        final MintKeyboard keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        final BaseInputConnection field = new BaseInputConnection(new View(keyboard), true) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        input = start(keyboard, chatField("image/png", "image/gif", "image/webp.wasticker"), field);
        RemoteConfigApplier.applyUserConfig(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"enableMovieGifs\":true,\"memesSettings\":{\"enable\":true}}"));
        waitFor(() -> AiKillSwitchPrefs.getInstance().isMovieGifEnabled() && AiKillSwitchPrefs.getInstance().isMemeChatEnabled());
        keyboard.toggleContent(type);
        idle();
        // the panel asks once more for the privacy policy
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
    }

    private static void collect(View view, List<BobbleContentView> out) {
        if (view instanceof BobbleContentView) out.add((BobbleContentView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static boolean pictured(BobbleContentView item) {
        return item.getChildCount() == 1 && item.getChildAt(0) instanceof ImageView
                && ((ImageView) item.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
    }

    /** The first item on the panel that the test picks, once it shows its picture. */
    private BobbleContentView shown(Predicate<BobbleContentView> pick) throws InterruptedException {
        final BobbleContentView[] found = new BobbleContentView[1];
        waitFor(() -> {
            final List<BobbleContentView> items = new ArrayList<>();
            collect(input, items);
            found[0] = items.stream().filter(item -> item.getWidth() > 0 && pictured(item) && pick.test(item)).findFirst().orElse(null);
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** The item's content id: a sticker's own id; -1 while it holds none. */
    private static int id(BobbleContentView item) {
        return item.getCurrentContent() == null ? -1 : item.getCurrentContent().getId();
    }

    /** A finger's tap; the item takes it as a tap once no second tap follows. */
    private String tapAndCommit(View item) throws InterruptedException {
        final long time = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        waitFor(() -> !committed.isEmpty());
        assertEquals(1, committed.size());
        return committed.get(0).getDescription().getMimeType(0);
    }

    /** The view's rect in the input view's coordinates. */
    private Rect rect(View view) {
        final Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) input).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Test
    public void aStickerTappedOnThePanelGoesIntoTheField() throws Exception {
        openPanel(ContentType.STICKER);
        final BobbleContentView sticker = shown(item -> id(item) == 111);
        // the floating head icon, shown after the stickers load, covers neither the search box nor the tabs
        final View icon = input.findViewById(R.id.iv_head_icon);
        waitFor(() -> icon.getVisibility() == View.VISIBLE && icon.getWidth() > 0);
        final Rect head = rect(icon);
        assertTrue(head.width() > 0);
        assertTrue(!Rect.intersects(head, rect(input.findViewById(com.quadarix.bobblesdk.cre_ui.R.id.search_box)))
                && !Rect.intersects(head, rect(input.findViewById(com.quadarix.bobblesdk.cre_ui.R.id.tab_layout))));
        assertEquals("image/webp.wasticker", tapAndCommit(sticker));
    }

    @Test
    public void aMovieGifTappedOnThePanelGoesIntoTheField() throws Exception {
        openPanel(ContentType.GIF_MOVIES);
        assertEquals("image/webp.wasticker", tapAndCommit(shown(item -> item.getCurrentContent() instanceof MovieGifContent)));
        assertTrue(new ArrayList<>(paths).stream().anyMatch(path -> path.startsWith("/webp/211.webp")));
    }

    @Test
    public void aMemeTappedOnThePanelGoesIntoTheField() throws Exception {
        openPanel(ContentType.MEME_CHAT);
        assertEquals("image/png", tapAndCommit(shown(item -> true)));
    }

    /** A second share of one kind in a sandbox, from the next test's keyboard service, reaches no listener: a sandbox of its own. */
    @Test
    @Config(instrumentedPackages = {OWN_SANDBOX, "com.quadarix.bobblesdk.cre_ui.sdk"})
    public void aQueryTypedInThePanelsSearchBoxListsItsStickersAndOneTappedGoesIntoTheField() throws Exception {
        openPanel(ContentType.STICKER);
        shown(item -> true);
        final View searchBox = input.findViewById(com.quadarix.bobblesdk.cre_ui.R.id.search_box);
        assertEquals(View.VISIBLE, searchBox.getVisibility());
        searchBox.performClick();
        idle();
        layOut();
        // the search bar shows, sized, past its back icon, in the overlay over the window above the keys
        final View bar = input.findViewById(com.quadarix.bobblesdk.cre_ui.R.id.search_bar), overlay = input.findViewById(R.id.topOverlayView);
        final Rect box = new Rect(0, 0, bar.getWidth(), bar.getHeight());
        ((ViewGroup) input).offsetDescendantRectToMyCoords(bar, box);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(box.height() > 0 && box.left > 0 && box.top >= 0 && box.bottom <= overlay.getBottom());
        // the keys now type into the panel's search bar; the enter key searches
        touch("love");
        touch("\n");
        final BobbleContentView found = shown(item -> id(item) == 81);
        assertTrue(new ArrayList<>(paths).stream().anyMatch(path -> path.startsWith("/v4/contents?searchString=love&")));
        assertEquals("image/webp.wasticker", tapAndCommit(found));
    }
}
