/*
 * Keyboard panel listing recommended apps in a RecyclerView, fed with suggestion ads, per-category
 * ads, the trending ads passed in, and optionally recent device apps. init inflates and themes the
 * layout, starts one suggestion request plus one NativeAdsLoader per cached category, then
 * attaches an adapter. Results arrive through the AppNextLoaderAdsInterface callbacks, where an
 * empty category name means suggestions. Failed requests fall back to AppNextCachedAds, and
 * detaching drops the loaders and subscriptions.
 */
package com.lorlemex.keyboard.appnext;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.appnext.adapter.AllRecommendedAppsAdapter;
import com.lorlemex.keyboard.content.common.WrapContentLinearLayoutManager;
import com.lorlemex.keyboard.custom.CommonEmptyRecyclerView;
import com.lorlemex.keyboard.preferences.AdPlacementIds;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeManager;

import analytics.AdEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import schedulers.BackgroundScheduler;

import observers.SingleCallback;

import languages.LanguageSettings;

import mainthread.MainScheduler;

import disposables.DisposableBag;
import disposables.DisposableHandle;

public class RecommendedAppView extends RelativeLayout implements AllRecommendedAppsAdapter.RecommendedAppsInterface,
        NativeAdsLoader.AppNextLoaderAdsInterface {

  private AllRecommendedAppsAdapter mAllRecommendedAppsAdapter;
  private WrapContentLinearLayoutManager mLayoutManager;
  private BobbleKeyboardService mBobbleKeyboard;
  private CommonEmptyRecyclerView mAdAppRecyclerView;
  private NativeAdsLoader mSuggestedAppsLoader;
  /**
   * Grows until it holds getSuggestionAdCount ads; then the list is handed to the adapter and the
   * cache.
   */
  private final List<NativeAd> mSuggestedAdList = new ArrayList<>();
  /**
   * Categories still awaiting their first ad or error; removal on either one keeps onError from
   * applying the cached fallback once a category has answered.
   */
  private final ArrayList<String> mCategoryList = new ArrayList<>();
  private int mDefaultPosition = 0;
  private String mPackageName = "";
  /**
   * Set false on detach, after which onAdsLoaded ignores results.
   */
  private boolean isViewAttached = true;
  private final DisposableBag mCompositeDisposable = new DisposableBag();
  private String mLanguageCode = "en";
  private ArrayList<NativeAdsLoader> mCategoryAppsLoaderList = new ArrayList<>();
  private List<NativeAd> mTrendingNativeAdList;


  public RecommendedAppView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Fields are set before init because init starts requests with mPackageName and builds the
   * adapter from these values.
   */
  public RecommendedAppView(Context context, int defaultPosition, BobbleKeyboardService bobbleKeyboardService, String packageName, List<NativeAd> mTrendingNativeAdList) {
    super(context);
    this.mTrendingNativeAdList = mTrendingNativeAdList;
    mDefaultPosition = defaultPosition;
    mBobbleKeyboard = bobbleKeyboardService;
    mPackageName = packageName;
    init(context);
  }

  public RecommendedAppView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Each non-empty category gets its own loader, since a loader keeps only one category listener.
   * The category is recorded in mCategoryList before its request starts. An exception ends the
   * loop, but earlier requests stay in flight.
   */
  private void getCategoryAd(int mMaxAppPerCategory) {
    try {
      ArrayList<String> categoriesList = AppNextCachedAds.getInstance().getCategoryItemList();
      for (String category : categoriesList) {
        if (category.isEmpty()) {
          continue;
        }
        mCategoryList.add(category);
        NativeAdsLoader nativeAdsLoader = new NativeAdsLoader();
        nativeAdsLoader.getCategoryAdList(this, category, mMaxAppPerCategory, mPackageName);
        mCategoryAppsLoaderList.add(nativeAdsLoader);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void getSuggestedAds() {
    try {
      mSuggestedAppsLoader = new NativeAdsLoader();
      mSuggestedAppsLoader.getSuggestedList(mPackageName, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A single try wraps every step, so an exception part-way leaves the view partly set up. Nothing
   * happens if there is no LayoutInflater.
   */
  private void init(Context context) {
    try {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater != null) {
        inflater.inflate(R.layout.layout_app_list_in_keyboard, this);

        final AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAdsModel();
        AdEventTracker.logViewOpened();

        mAdAppRecyclerView = (CommonEmptyRecyclerView) findViewById(R.id.ad_app_recyclerview);
        ImageView ivKeyboard = (ImageView) findViewById(R.id.iv_keyboard);
        TextView menuBottomBarText = (TextView) findViewById(R.id.bottom_menu_bar_text);
        AdEventTracker.setViewVisible(true);
        View viewBottomBar = findViewById(R.id.separatorLine);
        ConstraintLayout viewPagerLayout = (ConstraintLayout) findViewById(R.id.viewPagerLayout);
        HashMap<String, String> languageName = appNextAdsModel.getTitle();
        // Only the language code is kept. It selects the bottom-bar title, falling back to "en",
        // and the inflated text stays if neither key exists.
        mLanguageCode = LocaleUtils.constructLocaleFromString(LanguageSettings.getInstance().getCurrentLanguage()
                .getLanguageLocale()).getLanguage();
        if (languageName != null) {
          if (languageName.containsKey(mLanguageCode)) {
            menuBottomBarText.setText(languageName.get(mLanguageCode));
          } else if (languageName.containsKey("en")) {
            menuBottomBarText.setText(languageName.get("en"));
          }
        }

        boolean isLightTheme = ThemeManager.getInstance().getTheme().isLightTheme();
        // Requests start before setAdapter, so a callback arriving earlier finds no adapter: a
        // suggestion ad is dropped, while a category ad is still cached.
        getSuggestedAds();
        getCategoryAd(appNextAdsModel.getMaxAppsPerCategory());
        AppNextCachedAds.getInstance().setNativeAdsList(appNextAdsModel.getCategories());

        // The dark branch keeps the inflated bottom-bar text color.
        if (isLightTheme) {
          viewPagerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.recommended_ads_view_light_color));
          ivKeyboard.setImageResource(R.drawable.ic_keyboard_clipboard_dark);
          menuBottomBarText.setTextColor(ContextCompat.getColor(context, R.color.app_ads_bottom_menu_color));
          viewBottomBar.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_light));

        } else {
          viewPagerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.recommended_ads_view_dark_color));
          ivKeyboard.setImageResource(R.drawable.ic_keyboard_clipboard_light);
          viewBottomBar.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_dark));
        }

        ivKeyboard.setOnClickListener(v -> KeyboardSwitcher.getInstance().showKeyboardView(false));
        // Starts with no installed apps; recent apps, if enabled, are pushed into the adapter
        // later.
        setAdapter(context, new ArrayList<>());

        if (appNextAdsModel.isDeviceInstallApps()) {
          AppNextCachedAds.getInstance().getRecentAppList(context).n(arrayList -> {
            try {
              // Leave out apps labelled with a package name and Android system apps
              ArrayList<AppNextCachedAds.AppInfo> recentAppList = new ArrayList<>();
              for (AppNextCachedAds.AppInfo appInfo : arrayList) {
                // E.g. an app labelled "com.foo.bar" or with a package starting "com.android" is
                // skipped; any exception yields an empty list.
                if (!appInfo.appname.startsWith("com.") && !appInfo.pname.startsWith("com.android"))
                  recentAppList.add(appInfo);
              }
              return recentAppList;
            } catch (Exception e) {
              e.printStackTrace();
              return new ArrayList<>();
            }
          }).v(BackgroundScheduler.c())
                  .o(MainScheduler.a())
                  .b(new SingleCallback<ArrayList<AppNextCachedAds.AppInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<AppNextCachedAds.AppInfo> model) {
                      if (mAllRecommendedAppsAdapter != null) {
                        mAllRecommendedAppsAdapter.setInstallAppList(model);
                      }
                    }

                    @Override
                    public void onError(Throwable e) {
                      e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(DisposableHandle disposableHandle) {
                      // The handle joins mCompositeDisposable, which onDetachedFromWindow clears
                      // and disposes.
                      mCompositeDisposable.b(disposableHandle);
                    }
                  });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds a new layout manager and adapter on every call and passes this view as the adapter's
   * RecommendedAppsInterface.
   */
  private void setAdapter(Context context, ArrayList<AppNextCachedAds.AppInfo> recentAppList) {
    mLayoutManager = new WrapContentLinearLayoutManager(context);
    mAdAppRecyclerView.setHasFixedSize(true);
    mAdAppRecyclerView.setLayoutManager(mLayoutManager);
    mAllRecommendedAppsAdapter = new AllRecommendedAppsAdapter(context, recentAppList,
            mDefaultPosition, mTrendingNativeAdList, mBobbleKeyboard, mPackageName, mLanguageCode, this);

    mAdAppRecyclerView.setAdapter(mAllRecommendedAppsAdapter);
  }

  @Override
  public CommonEmptyRecyclerView getRecyclerView() {
    return mAdAppRecyclerView;
  }

  @Override
  public LinearLayoutManager getLayoutManager() {
    return mLayoutManager;
  }

  /**
   * Shows cached suggestions if any exist, otherwise hides the suggestion section; does nothing
   * before the adapter exists.
   */
  public void loadSuggestedAdsCachesData() {
    if (mAllRecommendedAppsAdapter != null) {
      List<NativeAd> nativeAdList = AppNextCachedAds.getInstance().getSuggestedNativeAdList();
      if (nativeAdList != null && nativeAdList.size() > 0) {
        mAllRecommendedAppsAdapter.setSuggestedAppAdList(nativeAdList);
      } else {
        mAllRecommendedAppsAdapter.hideMySuggestionAds();
      }
    }
  }

  /**
   * With a suggestion count of 4, the fourth suggestion ad triggers the adapter update, caching
   * and log. A fifth ad is not added, but it repeats all three. Category ads go to the adapter one
   * at a time and are cached per category.
   */
  @Override
  public void onAdsLoaded(String categoryName, NativeAd ad, String apiRequestIdentifier) {
    if (!isViewAttached) {
    } else {
      if (categoryName.isEmpty()) {
        if (mAllRecommendedAppsAdapter != null) {
          if (mSuggestedAdList.size() < AdPrefs.getInstance().getSuggestionAdCount()) {
            mSuggestedAdList.add(ad);
          }
          if (mSuggestedAdList.size() == AdPrefs.getInstance().getSuggestionAdCount()) {
            mAllRecommendedAppsAdapter.setSuggestedAppAdList(mSuggestedAdList);
            AppNextCachedAds.getInstance().setSuggestionAppList(mSuggestedAdList);

            AdEventTracker.logSuggestionAdLoaded(apiRequestIdentifier, "kb_suggestion_ads",
                    categoryName, AdEventTracker.SOURCE_CATEGORY,
                    AdPlacementIds.getInstance().getSuggestionPlacementId());
          }

        }
      } else {
        if (mAllRecommendedAppsAdapter != null) {
          mAllRecommendedAppsAdapter.setCategoryAd(categoryName, ad, apiRequestIdentifier);
        }
        mCategoryList.remove(categoryName);
        AppNextCachedAds.getInstance().storeCategoryAds(categoryName, ad);

      }

    }
  }

  @Override
  public void adImpression(String categoryName, NativeAd ad) {

  }

  /**
   * Sets mCategoryAppsLoaderList to null, so getCategoryAd must not run after detach.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    AdEventTracker.setViewVisible(false);
    if (mAllRecommendedAppsAdapter != null) {
      mAllRecommendedAppsAdapter.detachedView();
    }
    if (mSuggestedAppsLoader != null) {
      mSuggestedAppsLoader = null;
    }
    if (mCategoryAppsLoaderList != null) {
      mCategoryAppsLoaderList.clear();
      mCategoryAppsLoaderList = null;
    }
    isViewAttached = false;
    try {
      if (mCompositeDisposable != null) {
        mCompositeDisposable.clear();
        mCompositeDisposable.dispose();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Glide.c(getContext()).b();
  }

  /**
   * Suggestion errors fall back to cached suggestions. A category error counts only while its
   * category is pending; it then shows that category's cached ads if any exist and the adapter is
   * set.
   */
  @Override
  public void onError(String categoryName, NativeAd ad, AppnextError error) {
    if (categoryName.isEmpty()) {
      loadSuggestedAdsCachesData();
    } else {
      if (mCategoryList.contains(categoryName)) {
        mCategoryList.remove(categoryName);
        HashMap<String, List<NativeAd>> categoryNativeAd = AppNextCachedAds.getInstance().getCategoryNativeAdsMap();
        if (categoryNativeAd.containsKey(categoryName) && mAllRecommendedAppsAdapter != null) {
          mAllRecommendedAppsAdapter.setCategoryAdList(categoryName, categoryNativeAd.get(categoryName));
        }
      }
    }
  }
}
