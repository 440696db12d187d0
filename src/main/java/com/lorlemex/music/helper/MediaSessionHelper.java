/*
 * Links the app to a specific music player's media session. The connection is held as a browser
 * that is kept on the shared MediaEventBus singleton, so all helpers use the same one. The
 * constructor connects at once: it reuses the shared browser if it is already connected, or
 * replaces it with a new one and connects asynchronously. Once connected, attachController builds
 * a controller from the session token, registers for callbacks and reports the current title and
 * play state to the bus listener. Playback state changes later reach the local refresh listener
 * set with setListener. disconnect undoes the registration and closes the shared browser.
 */
package com.lorlemex.music.helper;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import kotlin.jvm.internal.Intrinsics;
import media.MediaEventBus;

import java.util.List;

public final class MediaSessionHelper {

    /**
     * Stays null until a browser connection succeeds and attachController runs.
     */
    private MediaControllerCompat controller;

    /**
     * A one-shot hook: it is forwarded a single connect or failure result and then cleared.
     */
    private MediaBrowserCompat.ConnectionCallback browserCallback;

    private final MediaControllerCompat.Callback controllerCallback;

    private Context context;

    private MediaRefreshListener listener;


    public MediaSessionHelper(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Of these overrides, only playback state changes reach the refresh listener; the other
        // callbacks send nothing onward.
        this.controllerCallback = new MediaControllerCompat.Callback() {

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                MediaRefreshListener listener = getListener();
                // With no listener set, the change is simply dropped.
                if (listener != null) {
                    listener.onMediaRefresh();
                    return;
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
                new StringBuilder().append("onMetadataChanged ").append(mediaMetadata);
            }

            @Override
            public void onSessionReady() {
            }

            @Override
            public void onSessionDestroyed() {
            }

            @Override
            public void onSessionEvent(String event, Bundle extras) {
            }

            @Override
            public void onExtrasChanged(Bundle extras) {
                new StringBuilder().append("onExtrasChanged ").append(extras);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                new StringBuilder().append("onRepeatModeChanged ").append(repeatMode);
            }

            @Override
            public void onCaptioningEnabledChanged(boolean enabled) {
                new StringBuilder().append("onCaptioningEnabledChanged ").append(enabled);
            }

            @Override
            public void onShuffleModeChanged(int shuffleMode) {
                new StringBuilder().append("onCaptioningEnabledChanged ").append(shuffleMode);

            }

            @Override
            public void onQueueChanged(List queue) {
                new StringBuilder().append("onQueueChanged ").append(queue);
            }

            @Override
            public void onQueueTitleChanged(CharSequence title) {
                new StringBuilder().append("onQueueTitleChanged ").append(title);
            }

            @Override
            public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
                new StringBuilder().append("onAudioInfoChanged ").append(info);
            }
        };
        this.context = context;
        // Connection starts in the constructor, so the helper begins working as soon as it is
        // created.
        connectBrowser();
    }

    /**
     * Needs a connected browser: a missing browser or the session token lookup on an unconnected
     * one throws, and the catch block absorbs it, leaving the controller unset.
     */
    private final void attachController() {
        try {
            MediaBrowserCompat browser= MediaEventBus.instance.getBrowser();
            Intrinsics.checkNotNull(browser);
            MediaSessionCompat.Token token = browser.getSessionToken();
            controller = new MediaControllerCompat(this.context, token);
            controller.registerCallback(this.controllerCallback);

            // Sync existing MediaController state to the UI.
            PlaybackStateCompat playbackState = controller != null ? controller.getPlaybackState() : null;
            // Only STATE_PLAYING counts as playing; paused, buffering or a missing state all give
            // false.
            boolean isPlaying = playbackState != null &&
                    playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;

            MediaMetadataCompat metadata = controller != null ? controller.getMetadata() : null;
            CharSequence mediaTitle = metadata != null ?
                    metadata.getText(MediaMetadataCompat.METADATA_KEY_TITLE) : null;

            // The bus listener is told about the connection only when a nonempty title exists, so
            // a session with no track loaded stays silent.
            if (mediaTitle != null && mediaTitle.length() > 0) {
                MediaEventBus.MediaEventListener listener =MediaEventBus.instance.getListener();
                if (listener!=null)
                    listener.getMediaConnection(true, isPlaying, this);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private final void connectBrowser() {
        try {
            MediaBrowserCompat browser = MediaEventBus.instance.getBrowser();
            // The null check comes first because isConnected throws when no browser is stored.
            if (browser != null && isConnected()) {
                attachController();
                return;
            }
            // An old browser that is not connected is closed before it is replaced, so only one
            // shared instance remains.
            if (browser != null)
                browser.disconnect();

            // The target is a fixed player package and service; if that service is absent, only
            // the failure callback fires.
            MediaEventBus.instance.setBrowser(
                    new MediaBrowserCompat(
                            this.context,
                            new ComponentName(
                                    "com.miui.player",
                                    "com.miui.player.service.MediaPlaybackService"
                            ),
                            new MediaBrowserCompat.ConnectionCallback() {
                                @Override
                                public void onConnected() {
                                    // The controller is attached before the one-shot hook runs, so
                                    // the hook's code can already use getController.
                                    attachController();
                                    if (browserCallback != null) {
                                        MediaBrowserCompat.ConnectionCallback it = browserCallback;

                                        if (it != null)
                                            it.onConnected();

                                        browserCallback = null;
                                    }

                                }
                                @Override
                                public void onConnectionFailed() {
                                    if (browserCallback != null) {
                                        MediaBrowserCompat.ConnectionCallback it = browserCallback;

                                        if (it != null)
                                            it.onConnectionFailed();

                                        browserCallback = null;
                                    }
                                }
                            },
                            null));

            MediaBrowserCompat browser1 = MediaEventBus.instance.getBrowser();
            if (browser1 != null) {
                // connect() is asynchronous; the result arrives later through the callbacks above.
                browser1.connect();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The browser being closed is the shared one, so this also cuts off any other user of
     * MediaEventBus. The controller field is left in place.
     */
    public final void disconnect() {
        if (controller != null)
            controller.unregisterCallback(this.controllerCallback);
        MediaBrowserCompat browser1 = MediaEventBus.instance.getBrowser();
        if (browser1 != null)
            browser1.disconnect();
    }

    public final MediaRefreshListener getListener() {
        return listener;
    }

    public final MediaControllerCompat getController() {
        return controller;
    }

    /**
     * Throws if the bus holds no browser, so callers must check for one first.
     */
    public final boolean isConnected() {
        MediaBrowserCompat browser1 = MediaEventBus.instance.getBrowser();
        Intrinsics.checkNotNull(browser1);
        return (browser1.isConnected());
    }

    public interface MediaRefreshListener {
        void onMediaRefresh();
    }

    public final void setListener(MediaRefreshListener mediaConnectionInterface) {
        Intrinsics.checkNotNullParameter(mediaConnectionInterface, "mediaConnectionInterface");
        this.listener = mediaConnectionInterface;
    }

}
