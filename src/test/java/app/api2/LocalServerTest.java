package app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import app.language.network.LanguageApi;

import com.google.gson.Gson;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.Sticker;
import com.zenrania.headcreation.stickerCreator.fonts.FontDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stickertext.CustomTextStickerRenderer;

/** A run pointed at one local server: calls to the hosts the code names reach it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getRequestUrl().encodedPath().endsWith(".png")) return new MockResponse().setBody("{}");
                Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, png);
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        server.start();
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        System.setProperty("mint.api.fallbackHost", server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
        System.clearProperty("mint.api.fallbackHost");
    }

    /** The font workers start through the main looper: idle it while waiting (30 s at most). */
    private static void awaitFile(File file) throws Exception {
        for (int i = 0; i < 600 && !file.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(file + " downloaded", file.exists());
    }

    @Test
    public void theLanguageListComesFromTheLocalServer() throws Exception {
        LanguageApi.getInstance().fetchKeyboardLanguages().blockingGet();
        assertEquals("/v2/keyboardLanguages", server.takeRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void aFontStickersServerFontIsDownloadedForItsNextRender() throws Exception {
        String font = "https://cdn.fonts.example/fonts/bold.ttf";
        Sticker sticker = new Gson().fromJson("{\"id\":7,\"fixedWidthMedium\":{\"png\":{\"withoutTextURL\":\"" + server.url("/s.png")
                + "\"}},\"customTextDetails\":{\"font\":{\"size\":10,\"url\":\"" + font + "\"}}}", Sticker.class);
        // the font panel renders off the main thread
        Executors.newSingleThreadExecutor().submit(() -> new CustomTextStickerRenderer(app, sticker, "hi").render(app)).get();
        awaitFile(new app.font.FontDownloader().getFontFile(font));
    }

    @Test
    public void aHeadStickersServerFontIsDownloaded() throws Exception {
        String font = "https://cdn.fonts.example/fonts/comic.ttf";
        FontDownloader fonts = new FontDownloader();
        fonts.downloadFont(font);
        awaitFile(fonts.getLocalFullFontPath(font));
    }
}
