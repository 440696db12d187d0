/*
 * Keeps one shared cricket live-score server-sent-event stream and decides when to open it.
 * fetchLiveScoreHttp first runs a background check against CricketPrefs (known match time, cached
 * schedule, call throttle). If that passes, it calls the one-shot instant-score endpoint on the
 * main thread. Live matches in the reply are forwarded to CricketLiveScores and the stream is
 * opened; otherwise the schedule is cached, or cleared and the score UI destroyed. An open stream
 * is guarded by a Handler idle timer that re-arms while the keyboard is open and closes the feed
 * otherwise. Stream errors route back into fetchLiveScoreHttp, and the feed and timer fields are
 * guarded by the instance monitor.
 */
package com.lorlemex.keyboard.singletons;

import com.rx2androidnetworking.Rx2AndroidNetworking;

import android.os.Handler;

import app.identity.AnonymousIdManager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.DebugLog;
import com.lorlemex.keyboard.util.KeyboardHandler;

import java.util.concurrent.TimeUnit;

import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class LiveStreamManager {

    private static final String TAG = "LiveStreamManager";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile LiveStreamManager sInstance;

    /**
     * Task posted by setCountDownTimer, kept so closeSSELiveFeed can remove it before it fires.
     */
    private Runnable handlerRunnable;

    /**
     * Current stream; null means none is open, which is the condition both setUpLiveFeedListener
     * and fetchLiveScoreHttp test before opening one.
     */
    private ServerSentEvent liveEventFeedListener = null;
    /**
     * Built once in the constructor with the identity and device query parameters, and reused for
     * every stream opened.
     */
    private Request requestBuilder;
    /**
     * Non-null only while an idle timer is pending; setCountDownTimer arms a new one only when
     * this is null.
     */
    private Handler mHandlerLiveFeedStop = null;
    private OkSse okSSE;

    /**
     * Last callback given to fetchLiveScoreHttp, stored even on calls that return early; the retry
     * path reuses it.
     */
    private LiveStreamInterface mLiveStreamInterface;
    /**
     * Subscription to the background precheck, disposed once the instant-score reply has been
     * handled.
     */
    private Disposable mDispose;

    /**
     * Read by the idle timer at each expiry to decide between re-arming and closing the feed.
     */
    private boolean isKeyboardOpen = false;

    /**
     * Only called when an instant-score reply holds neither live nor scheduled matches.
     */
    public interface LiveStreamInterface {
        void onLiveStreamFailed();
    }

    private LiveStreamManager() {
        requestBuilder = new Request.Builder().url("https://sports-api.scores.example/v2/cricket/livescore").build();
        // Request objects are immutable, so the URL is rebuilt with the extra query parameters and
        // then the request is rebuilt around it.
        HttpUrl modifiedUrl = requestBuilder.url().newBuilder()
                .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance()))
                .addQueryParameter("advertisingId", UserPrefs.getInstance().getAdvertisingId())
                .addQueryParameter("enableURLMacros", "1")
                .addQueryParameter("deviceType", "android")
                .build();

        requestBuilder = requestBuilder.newBuilder()
                .url(modifiedUrl)
                .build();

        // A read timeout of 0 disables OkHttp's read timeout, so a long-lived stream that goes
        // quiet between events is not dropped.
        okSSE = new OkSse(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).addInterceptor(new app.api2.HostFallbackInterceptor()).build());
    }

    public static LiveStreamManager getInstance() {
        // The first check skips locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (LiveStreamManager.class) {
                if (sInstance == null) {
                    sInstance = new LiveStreamManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens a stream and starts its idle timer only when none is open, so repeated calls while
     * streaming do nothing.
     */
    private synchronized void setUpLiveFeedListener() {
        if (liveEventFeedListener == null) {
            liveEventFeedListener = okSSE.newServerSentEvent(requestBuilder, new ServerSentEvent.Listener() {
                @Override
                public void onOpen(final ServerSentEvent liveEventFeed, final Response response) {
                    DebugLog.logWarning(TAG, "onOpen: " + response);
                }

                @Override
                public void onMessage(final ServerSentEvent liveEventFeed, final String id, final String event, final String message) {
                    DebugLog.logDebug("iplLiveScore", message);
                    CricketLiveScores instance = CricketLiveScores.getInstance();
                    // Stream messages go to CricketLiveScores with both flags false, unlike the
                    // schedule replay and instant-score paths, which pass true for one of them.
                    if (instance != null)
                        instance.onMessageReceived(message, false, false);
                    DebugLog.logWarning(TAG, "setUpLiveFeedListener: connectionCounts :-" + okSSE.getClient().connectionPool().connectionCount());
                    DebugLog.logWarning(TAG, "setUpLiveFeedListener: idleConnectionCounts :-" + okSSE.getClient().connectionPool().idleConnectionCount());
                    DebugLog.logWarning(TAG, "onMessage: ID:- " + id + " event :- " + event + " message :- " + message);
                }

                @Override
                public void onComment(final ServerSentEvent liveEventFeed, final String comment) {
                    DebugLog.logWarning(TAG, "onComment: " + comment);
                }

                @Override
                public Request onPreRetry(final ServerSentEvent liveEventFeed, final Request originalRequest) {
                    return null;
                }

                @Override
                public boolean onRetryTime(final ServerSentEvent liveEventFeed, long suggestedRetryTime) {
                    return false;
                }

                @Override
                public boolean onRetryError(ServerSentEvent liveEventFeed, Throwable throwable, Response response) {
                    try {
                        synchronized (LiveStreamManager.this) {
                            // Only closes the stream if the failing one is still current, so a
                            // late error from an old stream cannot tear down a newer one; nulling
                            // it lets fetchLiveScoreHttp pass its null check and reopen.
                            if (liveEventFeedListener != null && liveEventFeedListener == liveEventFeed) {
                                liveEventFeedListener.close();
                                liveEventFeedListener = null;
                            }
                        }
                            // Passing true forces the full session path with the last stored
                            // callback, so recovery goes through the precheck and instant call
                            // again.
                            fetchLiveScoreHttp(true, mLiveStreamInterface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns false; recovery from the error is handled by the fetchLiveScoreHttp
                    // call above.
                    return false;
                }

                @Override
                public void onClosed(final ServerSentEvent liveEventFeed) {
                    DebugLog.logWarning(TAG, "onClosed: " + liveEventFeed.toString());
                    // Closing here also cancels the pending idle timer.
                    if (CricketLiveScores.getInstance() != null) {
                        closeSSELiveFeed();
                    }
                }
            });
            setCountDownTimer();
        }
    }

    /**
     * Null checks make a second call do nothing, and any exception during close is swallowed.
     */
    public synchronized void closeSSELiveFeed() {
        try {
            if (liveEventFeedListener != null) {
                DebugLog.logWarning(TAG, "closeSSELiveFeed: ");
                liveEventFeedListener.close();
                liveEventFeedListener = null;
            }

            if (mHandlerLiveFeedStop != null && handlerRunnable != null) {
                mHandlerLiveFeedStop.removeCallbacks(handlerRunnable);
            }
            // Nulling lets setCountDownTimer arm a fresh timer when the next stream opens.
            mHandlerLiveFeedStop = null;
        } catch (Exception e) {
        }
    }

    /**
     * Derives a client with 5-second connect, read and write timeouts from the app's shared
     * client. The returned Single is cold: nothing is sent until it is subscribed.
     */
    public Single<JSONObject> fetchLiveScore() {
        OkHttpClient client = BobbleApp.getInstance().getOkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        return Rx2AndroidNetworking.get("https://sports-api.scores.example/v2/cricket/instantScore")
                .setOkHttpClient(client)
                .build()
                .getJSONObjectSingle();
    }


    /**
     * Storing the callback happens before any check, so even a call with false replaces it.
     * Nothing else runs while a stream is open or the kill switch disables the score bar.
     */
    public void fetchLiveScoreHttp(boolean isSessionCallRequired, LiveStreamInterface liveStreamInterface) {
        mLiveStreamInterface = liveStreamInterface;
        if (!isSessionCallRequired) {
            return;
        }
        boolean isCricketBarEnabled = AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled();
        if (liveEventFeedListener == null && isCricketBarEnabled) {
            Single.fromCallable(() -> {
                // Counts a keyboard session on every pass through the check, whatever its outcome.
                CricketPrefs.getInstance().incrementUserKbSession(true);
                long upcomingMatchTime = CricketPrefs.getInstance().getUpcomingMatchTime();
                long tossInterval = CricketPrefs.getInstance().getTossInterval();
                // A known match time of 0 means none. Example: a match at 20:00 with a 30-minute
                // toss interval returns true from 19:30 on, bypassing the schedule cache and the
                // throttle.
                if (upcomingMatchTime > 0 && (upcomingMatchTime - tossInterval) < System.currentTimeMillis()) {
                    return true;
                }
                try {
                    String scheduleMatchData = CricketPrefs.getInstance().getScheduleMatchData();
                    // A cached schedule with at least one match is replayed to CricketLiveScores
                    // with no network call. When no CricketLiveScores instance exists, the code
                    // falls through to the throttle.
                    if (KeyboardHandler.isNotBlank(scheduleMatchData)) {
                        JSONObject jsonObject = new JSONObject(scheduleMatchData);
                        JSONArray scheduleArray = new JSONArray();
                        if (jsonObject.has("scheduledMatches")) {
                            scheduleArray = jsonObject.getJSONArray("scheduledMatches");
                        }
                        if (scheduleArray.length() > 0) {
                            CricketLiveScores instance = CricketLiveScores.getInstance();
                            if (instance != null) {
                                instance.onMessageReceived(jsonObject.toString(), true, false);
                                return false;
                            }
                        }
                    }

                    // Example: an interval of 300 s gives 300000 ms, so a last call 120000 ms ago
                    // returns false. A stored time of 0 makes the difference huge, so the check
                    // passes.
                    long lastCallTimeDiff = System.currentTimeMillis() - CricketPrefs.getInstance().getLastInstantScoreApiIntervalInMs();
                    long lastCallFreqInMillis = CricketPrefs.getInstance().getInstantScoreApiIntervalInSeconds() * 1000L;
                    if (lastCallTimeDiff < lastCallFreqInMillis) {
                        return false;
                    }

                    // The call time is recorded before the request is sent, so a failed request
                    // still counts toward the throttle.
                    CricketPrefs.getInstance().setLastInstantScoreApiIntervalInMs(System.currentTimeMillis());
                    CricketPrefs.getInstance().apply();
                    return true;
                } catch (JSONException e) {
                }
                // Reached when the cached schedule fails to parse, so the instant-score API is
                // called anyway.
                return true;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so the inner success handler can dispose this subscription.
                            mDispose = d;
                        }

                        @Override
                        public void onSuccess(Boolean xStatus) {
                            // The kill switch is checked again because it may have changed while
                            // the background check ran.
                            if (xStatus && AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                                fetchLiveScore().subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleObserver<JSONObject>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onSuccess(JSONObject object) {
                                                try {
                                                    JSONArray upcomingMatchArray = new JSONArray();
                                                    if (object.has("scheduledMatches")) {
                                                        upcomingMatchArray = object.getJSONArray("scheduledMatches");
                                                    }
                                                    // "matches" is required: if it is absent,
                                                    // getJSONArray throws, every branch is skipped, and
                                                    // nothing is cached or shown.
                                                    JSONArray liveMatchArray = object.getJSONArray("matches");
                                                    CricketLiveScores instance = CricketLiveScores.getInstance();


                                                    // Live matches take priority over any schedule. The
                                                    // stream is opened, and the cached schedule, match
                                                    // time and throttle are all reset so later sessions
                                                    // start clean.
                                                    if (liveMatchArray.length() > 0) {
                                                        if (instance != null) {
                                                            instance.onMessageReceived(object.toString(), false, true);
                                                        }
                                                        setUpLiveFeedListener();
                                                        CricketPrefs.getInstance().setUpcomingMatchTime(0L);
                                                        CricketPrefs.getInstance().setScheduleMatchData("");
                                                        CricketPrefs.getInstance().setLastInstantScoreApiIntervalInMs(0L);
                                                        CricketPrefs.getInstance().apply();
                                                    } else if (upcomingMatchArray != null && upcomingMatchArray.length() > 0) {
                                                        // Seeds with the first match, then scans all of them
                                                        // for the earliest start, converting seconds to
                                                        // milliseconds. Example: start times 1700003600 and
                                                        // 1700000000 give 1700000000000.
                                                        long lowestTime = upcomingMatchArray.getJSONObject(0).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                        for (int i = 0; i < upcomingMatchArray.length(); i++) {
                                                            long matchTime = upcomingMatchArray.getJSONObject(i).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                            if (matchTime < lowestTime) {
                                                                lowestTime = matchTime;
                                                            }
                                                        }
                                                        CricketPrefs.getInstance().setScheduleMatchData(object.toString());
                                                        CricketPrefs.getInstance().setUpcomingMatchTime(lowestTime);
                                                        // Clears the throttle so that, once the cached
                                                        // schedule is emptied, the next check is not held
                                                        // back.
                                                        CricketPrefs.getInstance().setLastInstantScoreApiIntervalInMs(0L);
                                                        CricketPrefs.getInstance().apply();

                                                        // Example: a pre-match interval of 3600 s and an
                                                        // earliest start at 20:00 show the schedule from
                                                        // 19:00; before then the score UI is closed and
                                                        // destroyed.
                                                        if (instance != null && (lowestTime - TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval())) < System.currentTimeMillis()) {
                                                            instance.onMessageReceived(object.toString(), true, true);
                                                        } else {
                                                            if (instance != null) {
                                                                instance.onSessionClose();
                                                                instance.destroy();
                                                            }
                                                        }
                                                    } else {
                                                        /*In case no matches are there then  clear upcoming data .*/
                                                        CricketPrefs.getInstance().setScheduleMatchData("");
                                                        // Unlike the other branches, the throttle time set
                                                        // before the call is kept, so the next instant call
                                                        // waits out the full interval.
                                                        CricketPrefs.getInstance().setUpcomingMatchTime(0L);
                                                        CricketPrefs.getInstance().apply();

                                                        if (instance != null) {
                                                            instance.onSessionClose();
                                                            instance.destroy();
                                                        }
                                                        // This is the only path that reports failure to the
                                                        // stored callback.
                                                        if (mLiveStreamInterface != null) {
                                                            mLiveStreamInterface.onLiveStreamFailed();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Runs even after a JSONException, so the outer
                                                // subscription is always released after a reply; it
                                                // is not disposed on a network error.
                                                if (mDispose != null && !mDispose.isDisposed()) {
                                                    mDispose.dispose();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A network or parse failure of the instant call
                                                // closes and destroys the score UI, and no stream is
                                                // opened.
                                                CricketLiveScores instance = CricketLiveScores.getInstance();
                                                if (instance != null) {
                                                    instance.onSessionClose();
                                                    instance.destroy();
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached if the precheck throws something other than the
                            // JSONException it catches itself.
                            CricketLiveScores instance = CricketLiveScores.getInstance();
                            if (instance != null) {
                                instance.onSessionClose();
                                instance.destroy();
                            }
                        }
                    });
        }
    }

    /**
     * Keeps an open stream alive in steps of the idle timeout while the keyboard stays open.
     * Example: with a 60000 ms timeout and the keyboard closed at 150 s, the feed closes at the
     * 180 s expiry.
     */
    public synchronized void setCountDownTimer() {
        if (mHandlerLiveFeedStop == null) {
            // The Handler binds to the calling thread's Looper; callers here run on the main
            // thread, through the main-thread observer or the timer itself.
            mHandlerLiveFeedStop = new Handler();
            handlerRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mHandlerLiveFeedStop != null) {
                            // Clearing the field first is required because setCountDownTimer only
                            // arms when it is null.
                            mHandlerLiveFeedStop.removeCallbacks(this);
                            mHandlerLiveFeedStop = null;
                        }

                        if (isKeyboardOpen()) {
                            DebugLog.logWarning(TAG, "onFinish:  setCountDownTimer :" + isKeyboardOpen());
                            setCountDownTimer();
                        } else {
                            DebugLog.logWarning(TAG, "onFinish:  closeSSELiveFeed :" + isKeyboardOpen());
                            closeSSELiveFeed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (mHandlerLiveFeedStop != null) {
                mHandlerLiveFeedStop.postDelayed(handlerRunnable, CricketLiveScores.getIdleConnectionTimeoutInMillis()); // Stop live feed streaming after specific interval of time.
            }
        }
    }

    /**
     * Drops the stored callback so a later no-match result is reported to no one.
     */
    public void clearKBInstance() {
        if (mLiveStreamInterface != null) {
            mLiveStreamInterface = null;
        }
    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    /**
     * Only takes effect at the next idle-timer expiry, not immediately.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        isKeyboardOpen = keyboardOpen;
    }
}
