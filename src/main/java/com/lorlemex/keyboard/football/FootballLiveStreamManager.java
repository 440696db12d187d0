/*
 * Connects the keyboard to the live football score feed and forwards every payload to
 * FootballLiveScore. fetchLiveScoreHttp uses the cached next match time and schedule to decide
 * between replaying the cached schedule and calling the instant-score endpoint.
 * parseCricketResponse then does one of three things: it opens a server-sent-event stream for live
 * matches, caches the earliest scheduled start, or ends the session. While the stream is open, an
 * idle timer on an Android Handler closes it after the configured timeout, or re-arms if the
 * keyboard is open. A stream error closes the stream and falls back to the HTTP path, and
 * FootballLiveScore calls closeSSELiveFeed when its session ends.
 */
package com.lorlemex.keyboard.football;

import com.rx2androidnetworking.Rx2AndroidNetworking;

import android.os.Handler;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.BLog;

import java.util.HashMap;
import java.util.Map;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;



public class FootballLiveStreamManager {
    private static final String TAG = "FootballLiveStreamManager";
    private static volatile FootballLiveStreamManager sInstance;
    /**
     * Non-null while an idle timer is armed; setCountDownTimer uses it as its guard and
     * closeSSELiveFeed clears it.
     */
    private Handler mHandlerLiveFeedStop = null;
    /**
     * Non-null while a stream exists; setUpLiveFeedListener opens one only when this is null, and
     * fetchLiveScoreHttp refreshes only when it is null.
     */
    private ServerSentEvent liveEventFeedListener = null;
    /**
     * Subscription of the cached-schedule check in fetchLiveScoreHttp, disposed after a successful
     * HTTP fetch.
     */
    private Disposable mDispose;
    private Runnable handlerRunnable;
    /**
     * Holds a built Request despite the name; the constructor may rebuild it with query
     * parameters.
     */
    private Request requestBuilder;
    private OkSse okSSE;
    private boolean isKeyboardOpen = false;

    /**
     * Builds the stream request once per singleton, so its parameters are fixed at construction;
     * when storage is not ready the request goes out without them. The stream client's read
     * timeout of zero means no timeout in OkHttp, so a long-lived event stream is not cut off
     * between messages.
     */
    private FootballLiveStreamManager() {
        requestBuilder =
                new Request.Builder()
                        .url("https://api.scores.example/v2/football/livescore")
                        .build();

        if (CommonUtils.isStorageReady(BobbleApp.getInstance())){

            HashMap<String,String> params = BobbleCoreSDK.INSTANCE.getAppController().getApiParamsBuilder()
                    .withDeviceId(null)
                    .withClientId(null)
                    .withVersion()
                    .build();
            HttpUrl.Builder urlBuilder = requestBuilder.url().newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(
                        entry.getKey(), entry.getValue());
            }

            HttpUrl url = urlBuilder.build();
            requestBuilder = requestBuilder.newBuilder().url(url).build();

        }

        okSSE = new OkSse(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).addInterceptor(new app.api2.HostFallbackInterceptor()).build());
    }

    public static FootballLiveStreamManager getInstance() {

        if (sInstance == null) {
            synchronized (FootballLiveStreamManager.class) {
                if (sInstance == null) {
                    sInstance = new FootballLiveStreamManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized with closeSSELiveFeed and the retry handler so that the listener field is not
     * opened and nulled at the same time. It does nothing when a stream already exists and starts
     * the idle timer only for a newly opened stream.
     */
    private synchronized void setUpLiveFeedListener() {
        if (liveEventFeedListener == null) {
            liveEventFeedListener = okSSE
                    .newServerSentEvent(requestBuilder, new ServerSentEvent.Listener() {
                        @Override
                        public void onOpen(ServerSentEvent eventSource, Response response) {

                            BLog.e(TAG, "onOpen: " + response);
                        }

                        @Override
                        public void onClosed(ServerSentEvent eventSource) {
                            // Closing this way also cancels the pending idle timer.
                            closeSSELiveFeed();
                        }

                        @Override
                        public boolean onRetryError(ServerSentEvent eventSource,
                                                    Throwable throwable,
                                                    Response response) {

                            try{

                                // The listener is cleared before the HTTP fallback because
                                // fetchLiveScoreHttp refreshes only when no stream is set.
                                synchronized (FootballLiveStreamManager.this) {
                                    if (liveEventFeedListener != null){
                                        liveEventFeedListener.close();
                                    }

                                    liveEventFeedListener = null;
                                }

                            }catch (Exception e){
                                CommonUtils.logError("LiveStreamManager", e);
                            }

                            fetchLiveScoreHttp(true);

                            // False declines the library's own retry; recovery goes through the
                            // HTTP path instead.
                            return false;
                        }

                        // No retry delay and no retried request, in line with declining retries
                        // above.
                        @Override
                        public boolean onRetryTime(ServerSentEvent eventSource, long milliseconds) {
                            return false;
                        }

                        @Override
                        public Request onPreRetry(ServerSentEvent eventSource, Request originalRequest) {
                            return null;
                        }

                        @Override
                        public void onComment(ServerSentEvent eventSource, String comment) {
                            BLog.e(TAG, "onComment: " + comment);
                        }

                        @Override
                        public void onMessage(ServerSentEvent eventSource, String id,
                                              String type, String data) {

                            BLog.d("iplLiveScore", data);

                            // Stream payloads are passed with isFromServer false, while the cached
                            // schedule in fetchLiveScoreHttp is passed with true; both go through
                            // the same parse-and-dispatch path.
                            FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                            if (footballLiveScore != null) {
                                footballLiveScore.onMessageReceived(data, false, false);
                            }

                            BLog.i(TAG, "setUpLiveFeedListener: connectionCounts :-" +
                                    okSSE.getClient().connectionPool().connectionCount());
                            BLog.i(TAG, "setUpLiveFeedListener: idleConnectionCounts :-" +
                                    okSSE.getClient().connectionPool().idleConnectionCount());
                            BLog.i(TAG, "onMessage: ID:- " + id + " event :- " + type + " message :- " + data);
                        }
                    });

            setCountDownTimer();
        }
    }




    /**
     * Every step checks for null, so this can run when nothing is open. Removing the pending
     * runnable stops the idle timer from firing later, and nulling the handler lets
     * setCountDownTimer arm a new one. Any exception raised while closing is ignored.
     */
    public synchronized void closeSSELiveFeed() {
        try {
            if (liveEventFeedListener != null) {
                BLog.e(TAG, "closeSSELiveFeed: ");
                liveEventFeedListener.close();
                liveEventFeedListener = null;
            }


            // remove call back
            if (mHandlerLiveFeedStop != null && handlerRunnable != null) {
                mHandlerLiveFeedStop.removeCallbacks(handlerRunnable);
            }
            mHandlerLiveFeedStop = null;


        } catch (Exception ex) {
        }
    }

    /**
     * One-shot request on a fresh client per call with 5-second connect, read and write timeouts;
     * the query parameters are empty when storage is not ready.
     */
    public Single<JSONObject> fetchLiveScore() {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(new app.api2.HostFallbackInterceptor())
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        HashMap<String,String> params = new HashMap<>();
        if (CommonUtils.isStorageReady(BobbleApp.getInstance())){
            params = BobbleCoreSDK.INSTANCE.getAppController().getApiParamsBuilder()
                    .withDeviceId(null)
                    .withClientId(null)
                    .withVersion()
                    .build();
        }

        return Rx2AndroidNetworking.get("https://api.scores.example/v2/football/instantScore")
                .setOkHttpClient(client)
                .addQueryParameter(params)
                .build()
                .getJSONObjectSingle();

    }

    /**
     * Runs only for a refresh while no stream is open and the score bar is enabled. The first
     * stage runs on an io thread and returns true when the network must be asked. That happens
     * when the cached next start time has passed, or when the cached schedule has no scheduled
     * matches or cannot be parsed. The start time of 0 that parseCricketResponse stores once live
     * matches are seen is always in the past, so the next refresh calls the endpoint.
     */
    public void fetchLiveScoreHttp( boolean isRefresh){

        if (isRefresh && liveEventFeedListener == null){

            if (AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled()) {

                Single.fromCallable(() -> {

                    if (FootballPref.getInstance().getUpcomingMatchTime() < System.currentTimeMillis()) {
                        return true;
                    }

                    try {
                        JSONObject matchesJson = new JSONObject(FootballPref.getInstance().getScheduleMatchData());
                        JSONArray scheduledMatch = new JSONArray();
                        if (matchesJson.has("scheduledMatches")) {
                            scheduledMatch = matchesJson.getJSONArray("scheduledMatches");
                        }

                        // A non-empty cached schedule is replayed to FootballLiveScore instead of
                        // calling the endpoint, and false skips the request.
                        if (scheduledMatch.length() > 0) {
                            FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                            if (footballLiveScore != null) {
                                footballLiveScore.onMessageReceived(matchesJson.toString(), true, false);
                                return false;
                            }
                        }

                        return true;

                    } catch (JSONException e) {
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Boolean>() {


                            @Override
                            public void onSubscribe(Disposable disposable) {
                                FootballLiveStreamManager.this.mDispose = disposable;
                            }

                            @Override
                            public void onSuccess(Boolean isReqToAPI) {
                                // The enable switch is checked again because it may have changed
                                // while the first stage ran.
                                if (isReqToAPI && AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled()) {
                                    fetchLiveScore().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new SingleObserver<JSONObject>() {
                                                @Override
                                                public void onSubscribe(Disposable disposable) {

                                                }

                                                @Override
                                                public void onSuccess(JSONObject jsonObject) {
                                                    parseCricketResponse(jsonObject);
                                                    // Disposes the first-stage subscription, which has
                                                    // already delivered its result by this point.
                                                    if (mDispose != null && !mDispose.isDisposed()) {
                                                        mDispose.dispose();
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    BLog.printStackTrace(throwable);

                                                    // A failed request closes the session and discards
                                                    // the FootballLiveScore instance; a later message
                                                    // builds a fresh one through getInstance.
                                                    FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                                                    if (footballLiveScore != null) {
                                                        footballLiveScore.onSessionClose();
                                                        footballLiveScore.destroy();
                                                    }
                                                }
                                            });

                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                BLog.printStackTrace(throwable);

                                // A failure in the first stage ends the session the same way as a
                                // failed request.
                                FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                                if (footballLiveScore != null) {
                                    footballLiveScore.onSessionClose();
                                    footballLiveScore.destroy();
                                }
                            }
                        });



            }
        }

    }

    /**
     * Expects a "matches" array; if it is missing, the JSONException is caught and nothing
     * changes. Live matches take priority: they are sent with isFromServer false, the stream is
     * opened and the cached schedule is cleared. Otherwise scheduled matches are cached with their
     * earliest start, and when there are neither the session ends.
     */
    public void parseCricketResponse(JSONObject jsonObject) {

        try {
            JSONArray scheduledMatch = new JSONArray();
            if (jsonObject.has("scheduledMatches")){
                scheduledMatch = jsonObject.getJSONArray("scheduledMatches");
            }

            JSONArray liveMatch = jsonObject.getJSONArray("matches");

            FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
            if (liveMatch.length() > 0) {

                if (footballLiveScore != null) {
                    footballLiveScore.onMessageReceived(jsonObject.toString(), false, true);
                }

                setUpLiveFeedListener();

                FootballPref.getInstance().setUpcomingMatchTime(0);
                FootballPref.getInstance().setScheduleMatchData("");
                FootballPref.getInstance().apply();

                return;
            }

            if (scheduledMatch.length() > 0) {
                // startTime is read as seconds and scaled to milliseconds; with start times 200
                // and 150 the loop keeps 150 * 1000 = 150000. The first element seeds the minimum,
                // so the loop compares it with itself once.
                long lowestMatchStartTime = scheduledMatch.getJSONObject(0).getJSONObject("data").getJSONObject("matchDetails").getLong("startTime") * 1000;

                for (int i = 0; i < scheduledMatch.length(); i++) {
                    long matchStartTime = scheduledMatch.getJSONObject(i).getJSONObject("data").getJSONObject("matchDetails").getLong("startTime") * 1000;
                    if (matchStartTime < lowestMatchStartTime) {
                        lowestMatchStartTime = matchStartTime;
                    }
                }

                FootballPref.getInstance().setScheduleMatchData(jsonObject.toString());
                FootballPref.getInstance().setUpcomingMatchTime(lowestMatchStartTime);
                FootballPref.getInstance().apply();

                // The pre-match interval is in seconds. With an interval of 600 and a match
                // starting in 300 seconds, the start minus 600000 ms is before now, so the
                // schedule is shown. A match starting an hour away instead ends the session until
                // the next refresh.
                if (footballLiveScore != null && lowestMatchStartTime - TimeUnit.SECONDS.toMillis(FootballPref.getInstance().getPreMatchInterval()) < System.currentTimeMillis()) {
                    footballLiveScore.onMessageReceived(jsonObject.toString(), true, true);
                } else {
                    if (footballLiveScore != null) {
                        footballLiveScore.onSessionClose();
                        footballLiveScore.destroy();
                    }
                }

                return;
            }

            if (footballLiveScore != null) {
                footballLiveScore.onSessionClose();
                footballLiveScore.destroy();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms at most one timer, because the null check on the handler skips the call while one is
     * pending. new Handler() binds to the calling thread's Looper, so the caller's thread must
     * have one. The delay is read from FootballLiveScore at every arming, so a changed timeout
     * applies from the next period.
     */
    public synchronized void setCountDownTimer() {
        if (mHandlerLiveFeedStop == null) {
            mHandlerLiveFeedStop = new Handler();
            handlerRunnable = new Runnable() {
                @Override
                public void run() {

                    if (mHandlerLiveFeedStop != null) {
                        mHandlerLiveFeedStop.removeCallbacks(this);
                    }

                    // With the keyboard open, the handler is nulled first so that the recursive
                    // call passes its guard and arms a new period; otherwise the idle stream is
                    // closed.
                    if (isKeyboardOpen()) {
                        BLog.e(TAG, "onFinish:  setCountDownTimer :" + isKeyboardOpen());
                        synchronized (FootballLiveStreamManager.this) {
                            mHandlerLiveFeedStop = null;
                            setCountDownTimer();
                        }
                    } else {
                        BLog.e(TAG, "onFinish:  closeSSELiveFeed :" + isKeyboardOpen());
                        closeSSELiveFeed();
                    }
                }
            };

            if (mHandlerLiveFeedStop != null) {
                mHandlerLiveFeedStop.postDelayed(handlerRunnable, FootballLiveScore.getIdleConnectionTimeoutInMillis());
            }
        }

    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    /**
     * Read only when the idle timer fires, so closing the keyboard takes effect at the end of the
     * current period.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        isKeyboardOpen = keyboardOpen;
    }

}
