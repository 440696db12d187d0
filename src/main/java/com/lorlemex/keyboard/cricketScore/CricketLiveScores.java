/*
 * Keeps the live cricket match list fed from incoming data and decides which single match to show,
 * pushing each choice to subscribers through a PublishSubject. onMessageReceived parses the raw
 * data on a new thread, getMatchToShow picks a match under the instance lock, and the result is
 * emitted unless the session must end. changePreference and the blacklist let the user move to
 * another match, and onSessionClose stops work, closes the feed through LiveStreamManager and
 * completes the stream. isActive and the pre-match timeout are static and outlive destroy.
 */
package com.lorlemex.keyboard.cricketScore;

import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;




public class CricketLiveScores {
    public static final String IPL_LIVE_SCORE_TAG = "iplLiveScore";
    /**
     * Sentinel for "no match", compared by identity so it never equals a parsed match.
     */
    private static final Match NULL_MATCH = new Match();
    private static volatile CricketLiveScores mInstance;
    /**
     * Milliseconds; each new instance sets it back to 30000, overwriting an earlier
     * setIdleConnectionTimeout.
     */
    private static int idleConnectionTimeout = 30000;
    private static boolean isActive = true;
    private static int recurringPreMatchStatTimeout = 15000;
    private final Match dummyMatch;
    private Match lastMatchDispatched;
    private ArrayList<Match> matches;
    private Match currentMatch;
    private boolean isPreferredMatchIdSetByUser;
    private boolean isChoicesAvailable;
    private Set<String> blackListedMatches;
    /**
     * Replaced after completion by onSessionClose, so subscribers must call getStream again to
     * receive later matches.
     */
    private PublishSubject<Match> stream = PublishSubject.create();
    /**
     * Handle of the parse in flight; while it is not disposed, new messages are dropped.
     */
    private Disposable disposable;
    private String lastDataReceived = "";


    private CricketLiveScores() {
        this.isPreferredMatchIdSetByUser = false;
        this.dummyMatch = new Match();
        this.blackListedMatches = CricketPrefs.getInstance().getCricketBlackListMatches();
        idleConnectionTimeout = 30000;
    }

    public static CricketLiveScores getInstance() {
        if (mInstance == null) {
            synchronized (CricketLiveScores.class) {
                if (mInstance == null)
                    mInstance = new CricketLiveScores();
            }
        }
        return mInstance;
    }


    /**
     * Returns the static isActive flag, which is true at start and after reset, and false after
     * onSessionClose until a later message is handled.
     */
    public static boolean exists() {
        return isActive;
    }

    public static int getIdleConnectionTimeoutInMillis() {
        return idleConnectionTimeout;
    }

    public static int getRecurringPreMatchStatTimeout() {
        return recurringPreMatchStatTimeout;
    }

    public static void reset() {
        isActive = true;
    }

    public static void setIdleConnectionTimeout(int timeout) {
        idleConnectionTimeout = timeout;
    }

    public static void setRecurringPreMatchStatTimeout(int recurringPreMatchStatTimeout) {
        CricketLiveScores.recurringPreMatchStatTimeout = recurringPreMatchStatTimeout;
    }

    private void checkChoicesAvailable() {
        int matchCounter = 0;
        if (ValueUtils.isListNotEmpty(matches)) {
            for (Match match : matches)
                if (!blackListedMatches.contains(match.getId()))
                    matchCounter++;
        }
        // Choices exist only with two or more non-blacklisted matches; e.g. three matches with two
        // blacklisted give a count of 1 and false.
        isChoicesAvailable = matchCounter > 1;
    }

    private String getCurrentMatchId() {
        return currentMatch == null ? "" : currentMatch.getId();
    }

    public void addCricketBlackListMatches(final String matchId) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                blackListedMatches.add(matchId);
                CricketPrefs.getInstance().setCricketBlackListMatches(blackListedMatches);
                CricketPrefs.getInstance().apply();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    public void changePreference(final boolean shouldLog) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (CricketLiveScores.this) {
                    checkChoicesAvailable();
                    // A null list or a single match returns without switching; an empty list falls
                    // through to onSessionClose.
                    if (matches == null || matches.size() == 1) {
                        return;
                    }
                    // Picks the first match in list order that is neither current nor blacklisted,
                    // e.g. with A, B, C it picks B when A is current and A when B is current.
                    // Marking the choice as user-set stops getMatchToShow from going back to the
                    // subscribed team.
                    for (int i = 0; i < matches.size(); i++) {
                        Match nextCurrentMatch = matches.get(i);
                        if (!nextCurrentMatch.getId().equals(getCurrentMatchId()) &&
                                !blackListedMatches.contains(nextCurrentMatch.getId())) {
                            if (shouldLog)
                                CricketScoreEvents.instance.logSwitchMatchClicked(currentMatch, nextCurrentMatch);
                            currentMatch = nextCurrentMatch;
                            isPreferredMatchIdSetByUser = true;
                            stream.onNext(nextCurrentMatch);
                            lastMatchDispatched = nextCurrentMatch;
                            return;
                        }
                    }
                    // No other allowed match exists, so the session ends.
                    onSessionClose();
                }
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Disposes pending work and drops the singleton, so the next getInstance builds a fresh one
     * and reloads the blacklist from CricketPrefs; the stream is not completed here.
     */
    public void destroy() {
        if (CricketLiveScores.mInstance != null) {
            if (CricketLiveScores.mInstance.disposable != null) {
                CricketLiveScores.mInstance.disposable.dispose();
            }
        }
        CricketLiveScores.mInstance = null;
    }

    public void dispatchLastMatchIfAvailable() {
        // Replays the last emitted match for new subscribers, since a PublishSubject keeps no
        // history; the no-match sentinel is skipped.
        if (lastMatchDispatched != null && lastMatchDispatched != NULL_MATCH) {
            stream.onNext(lastMatchDispatched);
        }
    }

    /**
     * Called under the instance lock from onMessageReceived. Unless the user has switched, it
     * returns the first allowed match of the subscribed team, whose id must be non-null; otherwise
     * it keeps the current match if still allowed, then the first allowed match, else null.
     */
    public Match getMatchToShow() {
        if (matches == null) {
            currentMatch = null;
            isChoicesAvailable = false;
            return null;
        }

        checkChoicesAvailable();

        // give preference to original team id for match selection
        if (!isPreferredMatchIdSetByUser) {
            String originalTeamId = CricketPrefs.getInstance().cricketSubscriptionTeamId();
            for (Match match : matches) {
                // check for blacklist
                if (blackListedMatches.contains(match.getId())) {
                    continue;
                }
                if (originalTeamId.equals(match.getTeamOne().getId()) ||
                        originalTeamId.equals(match.getTeamTwo().getId())) {
                    currentMatch = match;
                    return match;
                }
            }
        }
        for (Match match : matches)
            if (match.getId().equals(getCurrentMatchId()) &&
                    !blackListedMatches.contains(match.getId())) {
                currentMatch = match;
                return match;
            }
        for (Match match : matches)
            if (!blackListedMatches.contains(match.getId())) {
                currentMatch = match;
                return match;
            }


        currentMatch = null;
        return null;
    }

    public PublishSubject<Match> getStream() {
        return stream;
    }

    public void onMessageReceived(final String data, final boolean hasTimeLeft, final boolean shouldDie) {
        if (disposable == null || disposable.isDisposed()) {
            // Parses and selects on a new thread under the instance lock; null becomes NULL_MATCH
            // because a Single cannot emit null.
            disposable = Single.fromCallable(new Callable<Match>() {
                @Override
                public Match call() {
                    synchronized (CricketLiveScores.this) {
                        matches = CricketMatchParser.parseMatches(data, hasTimeLeft);
                        Match match = getMatchToShow();
                        return match == null ? NULL_MATCH : match;
                    }
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Match>() {
                @Override
                public void accept(Match match) {
                    synchronized (CricketLiveScores.this) {
                        // With no match and shouldDie the session closes; with no match otherwise,
                        // NULL_MATCH itself is emitted and stored, and
                        // dispatchLastMatchIfAvailable then skips it.
                        if (match == NULL_MATCH && shouldDie) {
                            onSessionClose();
                            return;
                        }
                        isActive = true;
                        if (match == dummyMatch) {
                            return;
                        }
                        stream.onNext(match);
                        lastMatchDispatched = match;
                    }
                }
            });

        }
    }

    public void onSessionClose() {
        isActive = false;
        // Disposing first stops a pending parse from emitting after close; the old subject is then
        // completed and replaced under the lock so getStream hands out a live stream.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        LiveStreamManager.getInstance().closeSSELiveFeed();
        synchronized (this) {
            stream.onComplete();
            stream = PublishSubject.create();
        }
    }

    public boolean isChoicesAvailable() {
        return isChoicesAvailable;
    }
}
