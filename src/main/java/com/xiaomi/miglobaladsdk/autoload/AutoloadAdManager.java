/*
 * Keeps a sorted list of trigger codes for each tag id, and when a trigger fires it starts
 * interstitial loads for the matching tags, either at once or after a 30-second delay on a
 * main-looper handler. addAutoloadAdId registers tags. autoloadInterstitialAd picks either one
 * named tag or, for a null tag, every registered tag that passes the type check. scheduleAutoload
 * then replaces any pending delayed task for that tag. Both maps are shared state, reached through
 * the single instance returned by getInstance.
 */
package com.xiaomi.miglobaladsdk.autoload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import common.NamedRunnable;
import app.logging.Logger;

import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoloadAdManager {
  private static final String TAG = "AutoloadAdManager";
  /**
   * Holds at most one pending delayed load per tag id; an entry is removed when its task runs or
   * is cancelled.
   */
  private final Map<String, Runnable> delayTasks = new HashMap<>();
  /**
   * Each array is sorted by addAutoloadAdId, which binarySearch in autoloadInterstitialAd relies
   * on.
   */
  private final Map<String, int[]> preloadWhenMap = new HashMap<>();
  private volatile Handler handler = null;

  private AutoloadAdManager() {
  }

  public static AutoloadAdManager getInstance() {
    return SingletonHolder.instance;
  }

  private boolean isAutoloadTagId(String tagId) {
    if (tagId == null || tagId.length() == 0) {
      return false;
    }
    // Example: "a.b.17.c" splits into four parts and the third is "17", so it returns true; "a.b"
    // has only two parts, so it returns false.
    String[] splitAdIds = tagId.split("\\.");
    if (splitAdIds.length < 3) {
      return false;
    }
    String adType = splitAdIds[2];
    return "17".equals(adType);
  }

  public boolean hasAutoloadId(String tagId) {
    return preloadWhenMap.containsKey(tagId);
  }

  public void addAutoloadAdId(String tagId, int[] preLoadWhen) {
    // Sorts the caller's array in place and stores that same array, which the binarySearch lookups
    // need.
    Arrays.sort(preLoadWhen);
    Logger.debug(TAG, "addAutoloadAdId: " + tagId + ", preLoadWhen: " + Arrays.toString(preLoadWhen));
    preloadWhenMap.put(tagId, preLoadWhen);
  }

  public void autoloadInterstitialAd(String tagId, int preloadWhen) {
    if(Logger.isMaxLevel()){
      Logger.debug(TAG, "autoloadInterstitialAd, tagId is " + tagId +", preloadWhen is " + preloadWhen);
    }
    // A null tagId means every registered tag. A non-null tag that was never registered, or an
    // empty map, skips all loading.
    if (!preloadWhenMap.isEmpty() && (tagId == null || hasAutoloadId(tagId))) {
      List<String> autoloadTagIds = new ArrayList<>();
      for (String t : preloadWhenMap.keySet()) {
        if (isAutoloadTagId(t)) {
          autoloadTagIds.add(t);
        }
      }
      if (autoloadTagIds.isEmpty()) {
        return;
      }
      // An empty string also takes this path, but it only gets here if an empty tag was
      // registered.
      if (TextUtils.isEmpty(tagId)) {
        for (String t : autoloadTagIds) {
          int[] types = preloadWhenMap.get(t);
          // Example: types {1,2,5} with preloadWhen 2 gives index 1, so the tag is scheduled;
          // preloadWhen 3 gives a negative index and is only logged.
          if (types != null && Arrays.binarySearch(types, preloadWhen) >= 0) {
            scheduleAutoload(t, preloadWhen);
          } else {
            Logger.debug(TAG, "ad preloadWhen type not support, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
          }
        }
      } else {
        if (isAutoloadTagId(tagId)) {
          int[] types = preloadWhenMap.get(tagId);
          if (types != null && Arrays.binarySearch(types, preloadWhen) >= 0) {
            scheduleAutoload(tagId, preloadWhen);
          } else {
            Logger.debug(TAG, "ad preloadWhen type not support, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
          }
        } else {
          Logger.verbose(TAG, "ad type not support, tagId: " + tagId);
        }
      }
    } else {
      Logger.debug(TAG, "no ads to autoload");
    }
  }

  private void scheduleAutoload(String tagId, int preloadWhen) {
    // Cancelling first makes a repeated trigger restart the 30 s wait instead of queueing a second
    // load.
    if (hasDelayTask(tagId)) {
      cancelDelayTask(tagId);
    }
    InterstitialAdManager adManager = GlobalIntersManagerHolder.INSTANCE.getAdManager(tagId);
    // Code 2 posts the load 30,000 ms later on the main looper; any other code loads at once on
    // the calling thread.
    if (preloadWhen == 2) {
      Logger.debug(TAG, "start autoload delay task, load ad after 30s");
      NamedRunnable delayTask = new NamedRunnable(TAG, "delay load ad error, tagId: " + tagId) {
        @Override
        protected void execute() {
          Logger.debug(TAG, "30s end, start loading");
          // Removed before loading, so hasDelayTask no longer sees a pending task once this one
          // runs.
          delayTasks.remove(tagId);
          adManager.loadAdWithPreloadWhen(String.valueOf(preloadWhen));
        }
      };
      getHandler().postDelayed(delayTask, 30 * 1000);
      // Stored under the tag so cancelDelayTask can pass this same Runnable to removeCallbacks.
      delayTasks.put(tagId, delayTask);
    } else {
      adManager.loadAdWithPreloadWhen(String.valueOf(preloadWhen));
    }
  }

  private boolean hasDelayTask(String tagId) {
    return !delayTasks.isEmpty() && delayTasks.containsKey(tagId);
  }

  /**
   * Does nothing when no delayed task is pending for the tag.
   */
  public void cancelDelayTask(String tagId) {
    if (!hasDelayTask(tagId)) return;
    Logger.debug(TAG, "stop autoload delay task");
    Runnable task = delayTasks.remove(tagId);
    if (task != null) {
      getHandler().removeCallbacks(task);
    }
  }

  public Handler getHandler() {
    if (handler == null) {
      if (handler == null) {
        handler = new Handler(Looper.getMainLooper());
      }
    }
    return handler;
  }

  /**
   * Holder idiom: the instance is created when getInstance first touches this class.
   */
  private static class SingletonHolder {
    private static final AutoloadAdManager instance = new AutoloadAdManager();
  }

}
