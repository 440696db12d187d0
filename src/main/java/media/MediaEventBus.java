package media;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import analytics.AnalyticsLogger;

import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.music.helper.MediaSessionHelper;
import com.lorlemex.music.model.MintMusicData;
import com.lorlemex.music.views.MintMusicView;

/**
 * Joins the keyboard to the music bar: holds the shared media browser, the keyboard's listener for
 * media events, the music view on screen and the app's event listener.
 */
public class MediaEventBus {
    /** What the music view asks of the keyboard. */
    public interface MediaControllerListener {
        void onCloseMediaBar(boolean isForced);

        void onInitMediaRedirection();

        void onMediaStateChanged(boolean isPlaying);

        void onShareMedia(String sharableLink);

        void onTapMediaCancelTutorialPrompt();

        void onShowMediaCancelTutorialPrompt(long startTimeMillis);
    }

    /** The keyboard side: told when a media session is found. */
    public interface MediaEventListener extends MediaControllerListener {
        void getMediaConnection(boolean isMediaAdded, boolean isMediaEmpty, MediaSessionHelper mediaSessionHelper);
    }

    /** The music view side. */
    public interface MusicViewCallback {
        void onDisconnectMediaConnection();

        void onShowMiMusicBar();

        void onShowMediaCancelTutorial();
    }

    public static final MediaEventBus instance = new MediaEventBus();

    private MediaBrowserCompat browser;
    private MediaEventListener listener;
    private MusicViewCallback musicView;
    private AnalyticsLogger.EventListener eventListener;

    public MediaBrowserCompat getBrowser() {
        return browser;
    }

    public void setBrowser(MediaBrowserCompat browser) {
        this.browser = browser;
    }

    public MediaEventListener getListener() {
        return listener;
    }

    public static void setListener(MediaEventListener listener) {
        instance.listener = listener;
    }

    public static MediaEventListener currentListener() {
        return instance.listener;
    }

    public static void register(MusicViewCallback callback) {
        instance.musicView = callback;
    }

    public static void setEventListener(AnalyticsLogger.EventListener listener) {
        instance.eventListener = listener;
    }

    /** Looks for a playing session when the music bar is on. */
    public static void init(Context context) {
        if (MiMusicPrefs.getInstance().isMIMusicBarEnabled()) {
            initialize(context);
        }
    }

    /** Connects to the music player's session; the listener hears of it through getMediaConnection. */
    public static void initialize(Context context) {
        new MediaSessionHelper(context);
    }

    public static MintMusicView createMusicView(Context context, MintMusicData data, String packageName, MediaSessionHelper helper) {
        return new MintMusicView(context, data, packageName, helper);
    }

    public static void onMusicViewAdded() {
        if (instance.musicView != null) instance.musicView.onShowMiMusicBar();
    }

    public static void showCancelTutorial() {
        if (instance.musicView != null) instance.musicView.onShowMediaCancelTutorial();
    }

    /** The keyboard closed: the music view lets go of its session and is forgotten. */
    public static void clear() {
        if (instance.musicView != null) instance.musicView.onDisconnectMediaConnection();
        instance.musicView = null;
    }

    /** Paused for more sessions than allowed: the shared browser is let go. */
    public static void onPauseSessionLimitReached() {
        if (instance.browser != null && instance.browser.isConnected()) instance.browser.disconnect();
        instance.browser = null;
    }

    /** The music bar was switched on or off in settings. */
    public static void notifyMusicBarSettingChanged(Context context) {
        if (MiMusicPrefs.getInstance().isMIMusicBarEnabled()) {
            initialize(context);
        } else {
            clear();
            onPauseSessionLimitReached();
        }
    }

    public static void logMusicIconTap(Context context, String sessionId, String packageName) {
        AnalyticsLogger.EventListener logger = instance.eventListener;
        if (logger != null) {
            logger.onEvent("feature", "music_icon_tap", "kb_home", packageName, 1, "{\"session_id\":\"" + sessionId + "\"}");
        }
    }
}
