/*
 * Works out from the ad service's placement config whether the clipboard suggestion is switched
 * off, and lets callers ask whether an ad may be shown. updateClipboardVisibility writes the
 * static clipboardDisabled flag and canShowAd reads it. canShowAd therefore reflects the latest
 * update that reached a config, or the starting value true if none has. Both methods query the
 * placement manager through DirectAdsSDK for the quick search view, passing the field type from
 * the ads app interface and false as the third argument.
 */
package ad.suggestion.view;

import android.content.Context;

import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig;
import com.quadarix.smart_suggestions.domain.CalsaRenController;
import com.quadarix.smart_suggestions.initializations.PlacementManager;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AdPlacementChecker {

  /**
   * Shared by every caller through the static field. It starts true, so canShowAd treats the
   * clipboard as off until an update finds a config.
   */
  private static boolean clipboardDisabled = true;
  public static final AdPlacementChecker INSTANCE = new AdPlacementChecker();

  private AdPlacementChecker() {
    super();
  }

  /**
   * Coroutine-shaped entry point. It runs the update synchronously and completes with Unit without
   * suspending.
   */
  public final Object updateClipboardVisibility(String packageName, boolean placementFlag, Continuation<? super Unit> continuation) {
    updateClipboardVisibility(packageName, placementFlag);
    return Unit.INSTANCE;
  }

  /**
   * The same update without the coroutine plumbing; Kotlin callers reach it through the class
   * name, since nothing in it suspends.
   */
  public static void updateClipboardVisibility(String packageName, boolean placementFlag) {
    PlacementManager placementManager;
    SmartSuggestionConfig smartSuggestionConfig;
    DirectAdsSDK directAdsSDK = DirectAdsSDK.INSTANCE;
    CalsaRenController adServiceInstance = directAdsSDK.getAdsAppInterface().getAdServiceInstance();
    // With no ad service or no placement manager, the flag is left unchanged. The assignment
    // inside the condition fetches the manager only once.
    if (!(adServiceInstance == null || (placementManager = adServiceInstance.getPlacementManager()) == null)) {
      kotlin.Pair<String, SmartSuggestionConfig> canShowQuickSearchView = placementManager.canShowQuickSearchView(packageName, directAdsSDK.getAdsAppInterface().getFieldTypeWithHint(), false, placementFlag);
      // A null pair, or a null config in its second slot, also leaves the flag as it was.
      if (!(canShowQuickSearchView == null || (smartSuggestionConfig = canShowQuickSearchView.getSecond()) == null)) {
        boolean disabled = false;
        SmartSuggestionConfig.Ordering ordering = smartSuggestionConfig.getOrdering();
        // set when the clipboard entry is listed in the non-typing ordering, directly or as a sub item
        boolean clipboardOrdered = false;
        if (ordering != null) {
          List<SmartSuggestionConfig.OrderItem> nonTypingState = ordering.getNonTypingState();
          if (nonTypingState != null) {
            // Stops at the first top-level item typed clipBoardText. Otherwise it looks one level
            // down into that item's sub ordering list; deeper nesting is not searched.
            for (SmartSuggestionConfig.OrderItem orderItem : nonTypingState) {
              if (Objects.equals(orderItem.getType(), "clipBoardText")) {
                clipboardOrdered = true;
                break;
              }
              List<SmartSuggestionConfig.OrderItem> subOrderingList = orderItem.getSubOrderingList();
              if (subOrderingList == null) {
                continue;
              }
              for (SmartSuggestionConfig.OrderItem subItem : subOrderingList) {
                if (Objects.equals(subItem.getType(), "clipBoardText")) {
                  clipboardOrdered = true;
                  break;
                }
              }
              if (clipboardOrdered) {
                break;
              }
            }
          }
        }
        // The clipboard is disabled only when the config reports clipBoardText as off and no
        // ordering entry names it. For example, isEnabled false plus a sub item typed
        // clipBoardText gives disabled false, which overwrites the flag.
        if (!smartSuggestionConfig.isEnabled("clipBoardText") && !clipboardOrdered) {
          disabled = true;
        }
        clipboardDisabled = disabled;
      }
    }
  }

  public final boolean canShowAd(Context context, String packageName, boolean placementFlag) {
    DirectAdsSDK directAdsSDK = DirectAdsSDK.INSTANCE;
    CalsaRenController adServiceInstance = directAdsSDK.getAdsAppInterface().getAdServiceInstance();
    PlacementManager value = adServiceInstance != null ? adServiceInstance.getPlacementManager() : null;
    kotlin.Pair<String, SmartSuggestionConfig> canShowQuickSearchView = null;
    if (value != null) {
      canShowQuickSearchView = value.canShowQuickSearchView(packageName, directAdsSDK.getAdsAppInterface().getFieldTypeWithHint(), false, placementFlag);
    }
    // Returns true when the placement manager gives no quick search result, or when the last
    // update marked the clipboard disabled. It returns false only when a result exists and the
    // clipboard is on.
    if (canShowQuickSearchView == null || clipboardDisabled) {
      return true;
    }
    return false;
  }
}
