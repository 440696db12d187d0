/*
 * Holds the football live-score state for one session and publishes the match to display on an
 * RxJava PublishSubject. Raw messages enter through onMessageReceived and are parsed on a new
 * thread by parseMatchResponse. That method stores the parsed match list and picks a match with
 * getMatchToShow. The result goes to dispatchMatch, which either emits it or, for the NULL_MATCH
 * sentinel, closes the session. The blacklist of match ids and changePreference change which match
 * is picked, and onSessionClose completes the stream and closes the event feed. The static active
 * flag and idle timeout outlive any one instance, which destroy discards so that getInstance
 * builds a new one.
 */
package com.lorlemex.keyboard.football;

import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.List;
import java.util.Set;



import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;


public class FootballLiveScore {

    /**
     * Idle period in milliseconds, 1000 * 30 = 30000 by default; it is static and is read by the
     * stream manager each time it arms its idle timer.
     */
    private static int idleConnectionTimeout = 1000 * 30;
    /**
     * Static so exists() can answer between instances; dispatchMatch sets it true and
     * onSessionClose sets it false.
     */
    static private boolean isActive = true;
    // Sentinel that ends the session when dispatched
    static private final FootballMatch NULL_MATCH = FootballMatch.Companion.dummy();
    /**
     * Compared by reference in dispatchMatch, so only this exact object is kept off the stream; it
     * is a separate object from NULL_MATCH even though both come from the same factory.
     */
    private final FootballMatch dummyMatch = FootballMatch.Companion.dummy();
    private List<FootballMatch> matches;
    private FootballMatch currentMatch;
    private List<FootBallMatchCache> matchResponse;
    private Disposable disposable;
    private PublishSubject stream = PublishSubject.create();
    private FootballMatch lastMatchDispatched;
    /**
     * Loaded once when the instance is built; addCricketBlackListMatches adds to this same set and
     * writes it back to preferences.
     */
    private Set<String> blackListedMatches = FootballPref.getInstance().getFootballBlackListMatches();
    /**
     * Once changePreference sets this, getMatchToShow stops preferring the subscribed team's match
     * and keeps the user's pick through its current-match pass.
     */
    private boolean isPreferredMatchIdSetByUser = false;
    private boolean isChoicesAvailable;

    /**
     * Resets the shared timeout to 30000 ms, so a value set through setIdleConnectionTimeout
     * before a new instance is built is overwritten.
     */
    private FootballLiveScore() {
        idleConnectionTimeout = 1000 * 30;
    }

    /**
     * Counts the matches not in the blacklist; choices exist only when more than one remains, e.g.
     * three matches with two blacklisted leaves one, so the flag stays false.
     */
    private void checkChoicesAvailable() {
        isChoicesAvailable = false;

        if (ValueUtils.isListNotEmpty(matches)) {
            int numberOfActiveMatches = 0;
            for (FootballMatch match : matches) {
                if (!blackListedMatches.contains(match.getId()))
                    ++numberOfActiveMatches;
            }

            if (numberOfActiveMatches > 1) {
                isChoicesAvailable = true;
            }
        }
    }

    private String getCurrentMatchId() {
        return currentMatch == null ? "" : currentMatch.getId();
    }

    public static FootballLiveScore getInstance() {
        if (mInstance == null) {
            synchronized (FootballLiveScore.class) {
                if (mInstance == null) {
                    mInstance = new FootballLiveScore();
                }
            }
        }
        return mInstance;
    }

    private static volatile FootballLiveScore mInstance;

    /**
     * Returns NULL_MATCH when the parsed list is null or empty or when every match is blacklisted,
     * which makes dispatchMatch end the session.
     */
    private FootballMatch parseMatchResponse(String message, boolean isFromServer) {
        Pair<List<FootBallMatchCache>, List<FootballMatch>> result = FootballLiveDataParserKt.parse(message, matchResponse, isFromServer);

        // The parser's cache is only replaced by a non-empty result, so an empty one keeps the
        // previous cache for the next message.
        if (result.getFirst() != null && !result.getFirst().isEmpty()) {
            matchResponse = result.getFirst();
        }

        // Overwritten unconditionally, unlike matchResponse, so a message with no matches clears
        // the list.
        matches = result.getSecond();

        if (matches != null && !matches.isEmpty()) {
            FootballMatch matchToShow = getMatchToShow();
            if (matchToShow != null) return matchToShow;
        }

        return NULL_MATCH;
    }

    /**
     * NULL_MATCH is checked first so that the session closes instead of emitting the sentinel.
     */
    private void dispatchMatch(FootballMatch match) {
        if (match == NULL_MATCH) {
            onSessionClose();
            return;
        }
        FootballLiveScore.isActive = true;
        if (match != dummyMatch) {
            getStream().onNext(match);
            lastMatchDispatched = match;
        }
    }

    /**
     * The id is added and the whole set persisted on a new thread; later picks see it, but nothing
     * is re-dispatched here.
     */
    public void addCricketBlackListMatches(String matchId) {

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                blackListedMatches.add(matchId);

                FootballPref.getInstance().setFootballBlackListMatches(blackListedMatches);
                FootballPref.getInstance().apply();

            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Walks the list from the start and takes the first match that is neither the current one nor
     * blacklisted. With matches A, B, C, current A and B blacklisted, C is chosen; with current B
     * and A allowed, A is chosen. A null or single-match list leaves the selection unchanged, and
     * if no other match qualifies the session is closed.
     */
    public void changePreference(boolean isLogRequired) {

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                checkChoicesAvailable();

                // Local copy so that a parse replacing the field does not swap the list during the
                // loop.
                List<FootballMatch> matchList = matches;
                if (matchList == null || matchList.size() == 1) return;

                for (int i = 0; i < matchList.size(); i++) {
                    FootballMatch match = matchList.get(i);
                    if (!match.getId().equals(getCurrentMatchId())) {
                        if (!blackListedMatches.contains(match.getId())) {
                            if (isLogRequired) FootballEventListener.INSTANCE.logMatchChangeEvent(currentMatch, match);
                            currentMatch = match;
                            isPreferredMatchIdSetByUser = true;
                            getStream().onNext(match);
                            lastMatchDispatched = match;
                            return;
                        }
                    }
                }

                onSessionClose();

            }
        }).subscribeOn(Schedulers.newThread()).subscribe();

    }

    public void destroy() {
        //this method is used to dereference the instance of FootballLiveScore class as well as the underlying Disposable object
        if (mInstance != null) {
            if (mInstance.disposable != null) {
                mInstance.disposable.dispose();
            }
        }
        // Clearing the reference makes the next getInstance build a new object with a fresh stream
        // and a reloaded blacklist; the static flag and timeout are not touched here.
        mInstance = null;
    }

    /**
     * A PublishSubject does not replay, so a new subscriber calls this to receive the last emitted
     * match; the NULL_MATCH check keeps the sentinel off the stream.
     */
    public void dispatchLastMatchIfAvailable() {
        if (lastMatchDispatched != null && lastMatchDispatched != NULL_MATCH)
            getStream().onNext(lastMatchDispatched);
    }

    /**
     * Picks in priority order: first a non-blacklisted match of the subscribed team (only until
     * the user has chosen), then the current match if it is still listed and allowed, then the
     * first allowed match. The pick is stored in currentMatch, which becomes null when nothing is
     * allowed or the list is null.
     */
    public FootballMatch getMatchToShow() {

        if (matches == null) {
            currentMatch = null;
            isChoicesAvailable = false;
            return null;
        }

        checkChoicesAvailable();

        if (!isPreferredMatchIdSetByUser) {
            String favouriteTeamId = FootballPref.getInstance().footballSubscriptionTeamId();
            for (FootballMatch match : matches) {
                if (!blackListedMatches.contains(match.getId()) && (favouriteTeamId.equals(match.getTeam1Id()) || favouriteTeamId.equals(match.getTeam2Id()))) {
                    currentMatch = match;
                    return match;
                }
            }
        }

        for (FootballMatch match : matches) {
            if (match.getId().equals(getCurrentMatchId()) && !blackListedMatches.contains(match.getId())) {
                currentMatch = match;
                return match;
            }
        }

        for (FootballMatch match : matches) {
            if (!blackListedMatches.contains(match.getId())) {
                currentMatch = match;
                return match;
            }
        }

        currentMatch = null;

        return null;
    }

    /**
     * Recreated only after setStreamNull; a subject completed by onSessionClose stays terminated
     * until then and ignores further items.
     */
    public PublishSubject getStream() {
        if (stream == null) {
            stream = PublishSubject.create();
        }
        return stream;
    }

    /**
     * A message that arrives while the previous parse is still running is dropped, not queued; the
     * last argument is not read.
     */
    public void onMessageReceived(final String message, final boolean isFromServer, boolean isScheduledMatch) {
        if (disposable == null || disposable.isDisposed()) {
            disposable = Single.fromCallable(() -> parseMatchResponse(message, isFromServer)).subscribeOn(Schedulers.newThread()).subscribe(it -> dispatchMatch(it));
        }
    }

    /**
     * The flag, the pending parse, the network feed and then the stream are shut in that order, so
     * subscribers see completion last.
     */
    public void onSessionClose() {

        isActive = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        FootballLiveStreamManager.getInstance().closeSSELiveFeed();
        if (stream != null) {
            stream.onComplete();
        }

    }

    /**
     * Reads only the static flag, so it is true before any instance has been created.
     */
    public static boolean exists() {
        return isActive;
    }

    public static int getIdleConnectionTimeoutInMillis() {
        return idleConnectionTimeout;
    }

    public static void reset() {
        isActive = true;
    }

    public static void setIdleConnectionTimeout(int time) {
        idleConnectionTimeout = time;
    }

    public boolean isChoicesAvailable() {
        return isChoicesAvailable;
    }

    public void setStreamNull() { this.stream = null; }
}
