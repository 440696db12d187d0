package com.lorlemex.keyboard.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.android.inputmethod.indic.settings.Settings;
import androidx.fragment.app.FragmentActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.cre.ContentRecommendationMemeActivity;
import com.lorlemex.keyboard.custom.webSearch.WebViewPreview;
import com.lorlemex.keyboard.dialog.XclusiveFragment;
import com.canhub.cropper.CropImageView;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity;
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState;
import com.quadarix.bobblesdk.stories_ui.StoryUiController;
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity;
import java.io.File;
import java.io.FileOutputStream;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The content screens opened as their callers open them, filled from a local server at mint.api.baseUrl. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentScreensTest {
    // The memes and stories APIs are built once per sandbox on the base URL of that moment. Their tests take a sandbox of
    // their own (the extra instrumented packages change nothing else), so no earlier test's server is the one asked.
    private static final String OWN_SANDBOX_MEMES = "com.quadarix.bobblesdk.memes.repository";
    private static final String OWN_SANDBOX_STORIES = "com.quadarix.bobblesdk.stories.domain.network";
    // So is the content recommendation API that the sticker store asks (an earlier test's panel may have built it).
    private static final String OWN_SANDBOX_CONTENT = "com.quadarix.bobblesdk.cre_data_general.domain.repository";
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new ArrayList<>();

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A sticker's raw resources: a zip with its one background layer. */
    private static byte[] zip(byte[] png) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("background.png"));
            zip.write(png);
        }
        return out.toByteArray();
    }

    private static String items(String format, String id, String base, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) list.append(i > 1 ? "," : "").append(String.format(format, id + i, base));
        return list.toString();
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        String base = server.url("/").toString();
        synchronized (paths) { paths.add(path); }
        String[] parts = path.split("/");
        if (path.endsWith(".png")) return new MockResponse().setBody(new Buffer().write(png()));
        if (path.endsWith(".zip")) return new MockResponse().setBody(new Buffer().write(zip(png())));
        if (path.equals("/v4/contentCategories")) return new MockResponse().setBody("{\"categories\":["
                + "{\"id\":11,\"name\":\"Love\",\"paginationDetails\":{}},{\"id\":12,\"name\":\"Fun\",\"paginationDetails\":{}}]}");
        if (path.startsWith("/v4/contentCategories/")) return new MockResponse().setBody("{\"contents\":[" + items(
                "{\"type\":\"sticker\",\"data\":{\"id\":%1$s,\"layers\":[\"background\"],\"rawResourcesURL\":\"%2$sraw/%1$s.zip\"}}",
                parts[3], base, parts[3].equals("12") ? 15 : 3) + "],\"nextToken\":null}");
        if (path.equals("/v4/stories/featured")) return new MockResponse().setBody("{\"stories\":[" + items(
                "{\"id\":7%1$s,\"contentType\":\"static\",\"title\":\"Story %1$s\",\"displayInterval\":3,\"numShares\":1200,"
                        + "\"rawResourcesURL\":\"%2$sraw/s%1$s.zip\"}", "", base, 3) + "],\"nextToken\":null}");
        if (path.equals("/v4/memes/categories")) return new MockResponse().setBody(
                "{\"categories\":[{\"id\":\"m1\",\"name\":\"Office\"},{\"id\":\"m2\",\"name\":\"Cricket\"}]}");
        if (path.startsWith("/v4/memes/categories/")) return new MockResponse().setBody("{\"memes\":[" + items(
                "{\"externalMemeId\":\"%1$s\",\"previewImageFull\":{\"url\":\"%2$simg/%1$s.png\"}}", parts[4], base, 3)
                + "],\"nextToken\":null}");
        return new MockResponse().setResponseCode(404);
    }

    @Before
    public void startServer() throws Exception {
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
        server.start();
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        // The device is online (the content client answers from its cache only when it is not).
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // What the keyboard service's onCreate does first; the store reads the current settings.
        Settings.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("mint.api.baseUrl");
        try {
            server.shutdown();
        } catch (java.io.IOException slow) {
            // its sockets are closed; a picture still being written to a client may outlast the 5 s it waits
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<BobbleContentView> contentViews(View root) {
        List<BobbleContentView> views = new ArrayList<>();
        RecyclerView list = root.findViewById(com.quadarix.bobblesdk.cre_ui.R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i).findViewById(com.quadarix.bobblesdk.cre_ui.R.id.image_view);
            if (item instanceof BobbleContentView) views.add((BobbleContentView) item);
        }
        return views;
    }

    private static boolean pictured(BobbleContentView view) {
        return view.getChildCount() == 1 && view.getChildAt(0) instanceof ImageView
                && ((ImageView) view.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
    }

    /** Opens the screen and waits until at least {@code count} items are on it, every one with its picture. */
    private List<BobbleContentView> open(Class<? extends Activity> screen, Intent intent, int count) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> contentViews(root).size() >= count && contentViews(root).stream().allMatch(ContentScreensTest::pictured));
        return contentViews(root);
    }

    @Test
    @Config(instrumentedPackages = {OWN_SANDBOX_CONTENT})
    public void theStickerStoreShowsEachCategorysStickers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentRecommendationViewActivity.class)
                .putExtra("intent_coming_from", "stickers");
        // Love's three stickers and Fun's fifteen, three a row: Love's row and Fun's first rows show.
        List<BobbleContentView> items = open(ContentRecommendationViewActivity.class, intent, 6);
        assertEquals(111, items.get(0).getCurrentContent().getId());
        assertEquals(121, items.get(3).getCurrentContent().getId());
        for (BobbleContentView item : items) {
            assertTrue(item.getWidth() > 1 && item.getHeight() > 1);
            assertTrue(pictured(item));
        }
        assertTrue(paths.contains("/v4/contentCategories/12/contents"));
        // A tap on the Fun tab (the categories an earlier panel stored may come before it) selects it and brings
        // Fun's stickers to the top.
        View root = items.get(0).getRootView();
        TabLayout tabs = root.findViewById(com.quadarix.bobblesdk.cre_ui.R.id.tab_layout);
        TabLayout.Tab fun = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(com.quadarix.bobblesdk.cre_ui.R.id.title);
            if ("Fun".contentEquals(title.getText())) fun = tabs.getTabAt(i);
        }
        fun.view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fun.isSelected());
        assertEquals(121, contentViews(root).get(0).getCurrentContent().getId());
    }

    @Test
    @Config(instrumentedPackages = {OWN_SANDBOX_MEMES, OWN_SANDBOX_STORIES})
    public void theMemesScreenShowsEachCategorysMemes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentRecommendationMemeActivity.class)
                .putExtra("intent_coming_from", "meme_chat").putExtra("landing_category_meme_deeplink", new Bundle());
        // Two memes a row, each as wide as a column: the first category's three and the second's first row show.
        List<BobbleContentView> items = open(ContentRecommendationMemeActivity.class, intent, 5);
        assertEquals(5, items.size());
        for (BobbleContentView item : items) assertTrue(pictured(item));
        assertTrue(paths.contains("/img/m21.png"));
    }

    @Test
    public void thePremiumSheetOffersXclusiveWhileItIsNotBought() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // What the settings list's upgrade row does when tapped.
        XclusiveFragment fragment = new XclusiveFragment();
        fragment.setmContext(home);
        fragment.setOwnObject(fragment);
        fragment.show(home.getSupportFragmentManager(), "XCLUSIVE_POPUP");
        shadowOf(Looper.getMainLooper()).idle();
        View offer = fragment.requireDialog().findViewById(ai.mint.keyboard.R.id.buyXclusiveLayout);
        TextView header = fragment.requireDialog().findViewById(ai.mint.keyboard.R.id.textOne);
        // The purchase status is read off the main thread; the billing stand-in answers unpaid.
        waitFor(() -> header.getText().length() > 0);
        assertEquals("Mint Xclusive", header.getText().toString());
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals(View.GONE, fragment.requireDialog().findViewById(ai.mint.keyboard.R.id.xclusiveLayout).getVisibility());
        for (int id : new int[] {ai.mint.keyboard.R.id.getXclusive, ai.mint.keyboard.R.id.restorePurchase, ai.mint.keyboard.R.id.backButton}) {
            View control = fragment.requireDialog().findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
    }

    @Test
    @Config(instrumentedPackages = {OWN_SANDBOX_MEMES, OWN_SANDBOX_STORIES})
    public void theStoryScreenShowsTheStorysPictureAndShareCount() throws Exception {
        // What the story/story deeplink starts.
        Intent intent = StoryUiController.INSTANCE.newBuilder(RuntimeEnvironment.getApplication()).setScreenName("kb_prompt")
                .setKeyboardView(true).setSource(StoryUIController.Source.OTHERS).getIntent();
        Activity activity = Robolectric.buildActivity(BobbleStoriesActivity.class, intent).setup().get();
        int ui = com.quadarix.bobblesdk.stories_ui.R.id.playable_view;
        waitFor(() -> {
            BobbleContentView page = activity.findViewById(ui);
            return page != null && page.getChildCount() == 1 && ((ImageView) page.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        });
        ImageView picture = (ImageView) ((BobbleContentView) activity.findViewById(ui)).getChildAt(0);
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(picture.isShown() && picture.getHeight() > 0);
        TextView shares = activity.findViewById(com.quadarix.bobblesdk.stories_ui.R.id.share_story_description);
        assertEquals("1.2k Shares", shares.getText().toString());
        assertTrue(shares.isShown() && shares.getWidth() > 0);
        // Nothing full-screen lies over the story: the error view waits for an error, the progress bars are a strip.
        assertEquals(View.GONE, activity.findViewById(com.quadarix.bobblesdk.stories_ui.R.id.error_view).getVisibility());
        assertTrue(activity.findViewById(com.quadarix.bobblesdk.stories_ui.R.id.progress_view).getHeight() < picture.getHeight() / 10);
    }

    @Test
    public void whoIsThisListsTheRelationsAndTakesATap() throws Exception {
        // The state after the gallery photo is cropped and its gender read.
        HeadCreationState.Companion.reset().setImageUri(android.net.Uri.parse("file:///face.jpeg"));
        HeadCreationState.Companion.getCurrent().setTag("male");
        HeadCreationActivity activity = Robolectric.buildActivity(HeadCreationActivity.class).setup().get();
        TextView title = activity.getHeadCreationView().getBinding().titleText;
        assertEquals(activity.getString(com.quadarix.bobblesdk.headcreation.R.string.relationSelectionTitle), title.getText().toString());
        RecyclerView options = findList(activity.getHeadCreationView());
        waitFor(() -> options.getChildCount() > 1);
        View first = options.getChildAt(0);
        assertTrue(first.findViewById(com.quadarix.bobblesdk.headcreation.R.id.optionContainer) instanceof androidx.constraintlayout.widget.ConstraintLayout);
        // Taps within half a second of the options' arrival are ignored as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HeadCreationState.Companion.getCurrent().getRelation() != null);
        assertTrue(!title.getText().toString().equals(activity.getString(com.quadarix.bobblesdk.headcreation.R.string.relationSelectionTitle)));
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theWebPreviewShowsTheScreenshotToCrop() throws Exception {
        // What WebSearchView's screenshot hands over: the saved JPEG and the page's address.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "web_screen_sort.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPreview.class)
                .putExtra("COMPANION_WEB_URI", shot.getPath()).putExtra("package_name_to_share", "com.whatsapp")
                .putExtra("comes_from", "search_popup").putExtra("field_id", 3).putExtra("COMPANION_WEB_URL", "https://example.org/page");
        Activity activity = Robolectric.buildActivity(WebViewPreview.class, intent).setup().get();
        CropImageView crop = activity.findViewById(ai.mint.keyboard.R.id.screen_sort_image);
        waitFor(() -> crop.getCroppedImage() != null);
        assertTrue(crop.isShown() && crop.getHeight() > 0);
        TextView share = activity.findViewById(ai.mint.keyboard.R.id.btn_preview_share);
        assertTrue(share.isShown() && share.getText().length() > 0);
        assertEquals("https://example.org/page", ((TextView) activity.findViewById(ai.mint.keyboard.R.id.url_text)).getText().toString());
    }
}
