/*
 * Builds the vertical list of an app discovery screen: three fixed rows (a horizontally scrolling
 * banner list with dot indicators, a four-column suggested-apps grid and a row of installed apps),
 * followed by one horizontal row per ad category. Ads reach it through setCategoryAd,
 * setCategoryAdList, setSuggestedAppAdList and setInstallAppList. These post runnables to the host
 * list supplied by RecommendedAppsInterface, update the shared AdsListObject there and then notify
 * the affected rows. Category ads are buffered per category and get a row only once their count
 * reaches the configured minimum. A 3-second timer started by the constructor either falls back to
 * cached suggested ads or hides the suggestion row, unless detachedView has run first.
 */
package com.lorlemex.keyboard.appnext.adapter;

import ai.mint.keyboard.R;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.s_2;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.appnext.AdsListObject;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.custom.CommonEmptyRecyclerView;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AdPlacementIds;
import com.lorlemex.keyboard.singletons.ThemeManager;

import analytics.AdEventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import utils.CollectionUtils;
import utils.AppUtils;
import utils.DimenUtils;

public class AllRecommendedAppsAdapter extends RecyclerView.Adapter {

    /**
     * View types double as row positions: getItemViewType maps positions 0, 1 and 2 to these three
     * values, and every later position to ITEM_TYPE_ALL_APP.
     */
    private static final int ITEM_TYPE_ADD_VIEW_PAGER = 0;
    private static final int ITEM_TYPE_SUGGESTION_APP_VIEW = 1;
    private static final int ITEM_MY_APP = 2;
    private static final int ITEM_TYPE_ALL_APP = 4;
    /**
     * Number of fixed rows that come before the category rows; both getItemCount and the row-index
     * arithmetic for new categories add it.
     */
    private static final int COUNT_STATIC_CATEGORY = 3;
    private final Context mContext;
    /**
     * Handed to the category and suggested-app child adapters; it matches any one of '-', '\', '|'
     * or ':'.
     */
    private final Pattern mPattern;
    /**
     * Shuffled once in the constructor and shared with every child adapter, so all rows draw
     * placeholder colors from the same order.
     */
    public List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    AdsListObject mAdsList;
    Handler mHandler;
    MyAppsAdapter mMyAppsAdapter;
    boolean mIsMessagingApp;
    RecommendedAppsInterface mRecommendedAppsInterface;
    /**
     * Cleared by detachedView so that the delayed runnable from hideViewWithTimeout no longer
     * hides or refills the suggestion row.
     */
    private boolean isAdapterAttached = true;
    /**
     * Starts true and is only ever set to false in this class, so once the suggestion row is
     * hidden it stays hidden for this adapter.
     */
    private boolean mShouldShowSuggestionBar = true;
    private final boolean misLight;
    private final int mDefaultPosition;
    /**
     * Per-category buffer of ads that have arrived but may not yet have a displayed row;
     * setCategoryAd compares its sizes with mAddLimit.
     */
    private final HashMap<String, CategoryAdsAdapter> mTempHashMap = new HashMap<>();
    private final MyAppsAdapter.AppNextAdsInterface mAppNextAdsInterface;
    private final String mPackageName;
    private final String mBannerAdsTitle;
    private final HashMap<String, String> mCategoryList;
    /**
     * Minimum number of buffered ads a category needs before it gets a row, read from the ad
     * config at construction.
     */
    private final int mAddLimit;

    public AllRecommendedAppsAdapter(Context context, ArrayList<AppNextCachedAds.AppInfo> appInstallAppList, int defaultPosition, List<NativeAd> trendingBannerAdList, MyAppsAdapter.AppNextAdsInterface appNextAdsInterface, String packageName, String appDiscoveryText, RecommendedAppsInterface recommendedAppsInterface) {
        mAdsList = new AdsListObject();
        this.mContext = context;
        this.mDefaultPosition = defaultPosition;
        if (trendingBannerAdList != null)
            mAdsList.setTrendingBannerAdList(trendingBannerAdList);
        mAdsList.setSuggestedAdsList(new ArrayList<>());
        if (appInstallAppList != null)
            mAdsList.setInstalledAppList(appInstallAppList);
        // The theme is read once, so a theme change after construction does not restyle rows this
        // adapter binds later.
        misLight = ThemeManager.getInstance().getTheme().isLightTheme();
        mPattern = Pattern.compile("[-\\\\|:]");
        try {
            // If reading the color array throws, the list stays empty, and shuffling and passing
            // an empty list on still works.
            mBackgroundPlaceholderColorList = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(mBackgroundPlaceholderColorList);
        mAppNextAdsInterface = appNextAdsInterface;
        mPackageName = packageName;
        mCategoryList = AppNextCachedAds.getInstance().getCategoryListInLocalLanguage();
        // Started from the constructor, so the 3-second countdown runs from adapter creation, not
        // from when the list is attached or shown.
        hideViewWithTimeout();
        mIsMessagingApp = AppUtils.isMessagingApp(packageName);
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        mAddLimit = appNextAdsModel.getMinAppsPerCategory();
        // Use the configured title for this key if present, else the default one
        if (appNextAdsModel.getAppDiscoveryTitle() != null) {
            HashMap<String, String> data = appNextAdsModel.getAppDiscoveryTitle();
            if (data.containsKey(appDiscoveryText)) {
                mBannerAdsTitle = data.get(appDiscoveryText);
            } else {
                mBannerAdsTitle = mContext.getString(R.string.specially_selected_for_you);
            }
        } else {
            mBannerAdsTitle = mContext.getString(R.string.specially_selected_for_you);
        }
        mRecommendedAppsInterface = recommendedAppsInterface;
    }

    /**
     * Adds one 4dp dot per banner, spaced by a 5dp left margin, to circleView, capped at the
     * configured banner count (4 when there is no config). For example, 6 banners with a count of
     * 4 give 4 dots. Returns the dots so setSelectedBullets can highlight one of them.
     */
    private ArrayList<ImageView> getBulletsUI(LinearLayout circleView, int size) {
        ArrayList<ImageView> arrowViewList = new ArrayList<>();
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        int maxCount = appNextAdsModel == null ? 4 : appNextAdsModel.getBannerAdsCount();
        if (maxCount < size)
            size = maxCount;
        for (int j = 0; j < size; j++) {
            ImageView arrowView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dpToPx(4.0f, mContext), DimenUtils.dpToPx(4.0f, mContext));
            params.leftMargin = DimenUtils.dpToPx(5.0f, mContext);
            arrowView.setLayoutParams(params);
            arrowView.setImageResource(R.drawable.circle_emojirow_unsel);
            circleView.addView(arrowView);
            arrowViewList.add(arrowView);
        }
        return arrowViewList;
    }

    // Returns the adapter bound to this position, otherwise an unbound one which gets this position
    private CategoryAdsAdapter getCategoryAdsAdapter(int pos) {

        // Walks every category adapter. An exact position match returns at once; otherwise the
        // last unbound adapter (position -1) seen in iteration order is kept. If none is unbound,
        // a fresh adapter outside the map gets the position.
        Iterator myVeryOwnIterator = mAdsList.getCategoryAdsMap().entrySet().iterator();
        CategoryAdsAdapter adapter = new CategoryAdsAdapter();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry<String, CategoryAdsAdapter> mapValue = (Map.Entry<String, CategoryAdsAdapter>) myVeryOwnIterator.next();
            CategoryAdsAdapter data = mapValue.getValue();
            if (data.getAdapterPosition() == pos) {
                return data;
            }
            if (data.getAdapterPosition() == -1) {
                adapter = data;
            }
        }
        adapter.setAdapterPosition(pos);
        return adapter;
    }

    /**
     * Reads the size of the buffered list, not of the displayed one. An absent category gives 0,
     * and a category mapped to null gives the size of an empty adapter.
     */
    private int getSizeOfCategoryAds(String category) {
        if (mTempHashMap.containsKey(category)) {
            CategoryAdsAdapter adsAdapter = mTempHashMap.get(category);
            if (adsAdapter == null)
                adsAdapter = new CategoryAdsAdapter();
            return adsAdapter.getListSize();
        } else {
            return 0;
        }
    }

    private void hideViewWithTimeout() {
        mHandler = new Handler();
        // Runs once after 3000 ms. It asks hideMySuggestionAds to refill or hide the suggestion
        // row only while the adapter is attached and no suggested ads have arrived.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdapterAttached) {
                    if (mAdsList.getSuggestedAdsList() != null && mAdsList.getSuggestedAdsList().size() <= 0)
                        hideMySuggestionAds();
                }
                mHandler.removeCallbacks(this);
            }
        }, 3000);
    }

    /**
     * Sets up the banner carousel for row 0. onBindViewHolder calls this only while the dot
     * container is empty, so the adapter, dots and scroll listener are created once per holder.
     */
    private void setBannerAdapterData(CommonEmptyRecyclerView recyclerView, LinearLayout circleView) {
        try {
            final BannerAdsAdapter allAppBannerAdsAdapter = new BannerAdsAdapter(mContext, mAdsList.getTrendingBannerAdList(), mBackgroundPlaceholderColorList);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            final s_2 snapHelper = new s_2();
            // The helper is attached only when the list has no fling listener yet, so binding the
            // row again does not attach a second one.
            if (recyclerView.getOnFlingListener() == null) {
                snapHelper.attachToRecyclerView(recyclerView);
            }
            ArrayList<ImageView> arrowImages = getBulletsUI(circleView, mAdsList.getTrendingBannerAdList().size());
            // The initial highlighted dot comes from the constructor's defaultPosition, before any
            // scroll has happened.
            setSelectedBullets(arrowImages, mDefaultPosition);
            recyclerView.setAdapter(allAppBannerAdsAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        // When no banner is fully visible this returns -1, which matches no dot
                        // index, so every dot is drawn unselected until a banner settles.
                        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        setSelectedBullets(arrowImages, firstVisibleItemPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a category row: the shared context, theme flag, colors and pattern go into the
     * category adapter first, then it becomes the row's horizontal list. The title uses the
     * localized name from mCategoryList when present, else the raw category key.
     */
    private void setCategoryAdsAdapter(final CategoriesAdsViewHolader categoriesAdsViewHolader, final CommonEmptyRecyclerView recyclerView, final CategoryAdsAdapter adsAdapter) {
        adsAdapter.setData(mContext, misLight, mBackgroundPlaceholderColorList, mPattern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adsAdapter);
        if (adsAdapter.getCategoryName() != null) {
            if (mCategoryList.containsKey(adsAdapter.getCategoryName())) {
                categoriesAdsViewHolader.title.setText(mCategoryList.get(adsAdapter.getCategoryName()));
            } else {
                categoriesAdsViewHolader.title.setText(adsAdapter.getCategoryName());
            }
        }
        // Dark-theme colors are applied here; the light theme keeps the layout's own colors.
        if (!misLight) {
            categoriesAdsViewHolader.title.setTextColor(mContext.getColor(R.color.white));
            categoriesAdsViewHolader.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
        }
    }

    private void setMyAppsAdapter(MyAppViewHolder myAppViewHolder, CommonEmptyRecyclerView recyclerView) {
        // A new adapter is built on every bind and stored in the field, so setInstallAppList can
        // push later updates to the most recently bound row.
        mMyAppsAdapter = new MyAppsAdapter(mContext, mAdsList.getAppInstallAppList(), mBackgroundPlaceholderColorList, mAppNextAdsInterface, mPackageName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mMyAppsAdapter);
        if (!misLight) {
            myAppViewHolder.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
            myAppViewHolder.myAppTextView.setTextColor(mContext.getColor(R.color.white));
            myAppViewHolder.tapToShareTextView.setTextColor(mContext.getColor(R.color.primary_text_color));
        }
    }

    /**
     * Highlights exactly the dot whose index equals pos and resets every other dot, choosing light
     * or dark drawables to match the theme.
     */
    private void setSelectedBullets(ArrayList<ImageView> images, int pos) {
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = (ImageView) images.get(i);
            if (pos == i) {
                imageView.setImageResource(misLight ? R.drawable.circle_emojirow_sel : R.drawable.circle_emojirow_sel_dark);
            } else {
                imageView.setImageResource(misLight ? R.drawable.circle_emojirow_unsel : R.drawable.circle_emojirow_unsel_dark);
            }
        }
    }

    private void setSuggestedAdsAdapter(CommonEmptyRecyclerView commonEmptyRecyclerView) {
        ArrayList<NativeAd> nativeAdList = new ArrayList<>();
        // The adapter starts with an empty list, and the current suggested ads are then set on it,
        // so it always reflects mAdsList at bind time.
        final SuggestedAppsAdapter allAppBannerAdsAdapter = new SuggestedAppsAdapter(mContext, nativeAdList, misLight, mBackgroundPlaceholderColorList, mPattern);
        allAppBannerAdsAdapter.setSuggestedAppsList(mAdsList.getSuggestedAdsList());
        // Four columns, so for example 8 suggested apps fill two rows of the grid.
        commonEmptyRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        commonEmptyRecyclerView.setAdapter(allAppBannerAdsAdapter);
    }

    /**
     * Buffers one ad under its category. The category-loaded event is logged only when the
     * category's buffer is first created, so it fires once per category, not once per ad.
     */
    private void storeAdsInTemp(String category, NativeAd appsList, String packageName) {
        if (mTempHashMap.containsKey(category)) {
            CategoryAdsAdapter data = mTempHashMap.get(category);
            if (data == null)
                data = new CategoryAdsAdapter();
            data.insertCategoryAd(appsList);
            mTempHashMap.put(category, data);
        } else {
            CategoryAdsAdapter nextAds = new CategoryAdsAdapter();
            nextAds.insertCategoryAd(appsList);
            nextAds.setCategoryName(category);
            mTempHashMap.put(category, nextAds);
            AdEventTracker.logCategoryAdLoaded(packageName, "kb_suggestion_ads", category, AdEventTracker.eventSource, AdPlacementIds.getInstance().getPlacementId());
        }
    }

    public void detachedView() {
        try {
            // Installed apps are logged when the screen is detached, from whatever list
            // setInstallAppList or the constructor last stored.
            AdEventTracker.logInstalledApps(mAdsList.getAppInstallAppList());
            isAdapterAttached = false;
            if (mHandler != null)
                mHandler.removeCallbacks(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed rows plus one row per displayed category; for example 3 categories give 6 rows. It
        // is never below 3.
        return mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY;
    }

    public void hideMySuggestionAds() {
        // Posted to the host list so the list changes and the notify run as a later message on the
        // UI thread.
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // Re-checks both conditions inside the runnable because a suggested list may have
                // arrived after the post. An empty cache hides row 1 for good; otherwise the
                // cached ads fill it.
                if (mShouldShowSuggestionBar && mAdsList.getSuggestedAdsList().size() <= 0) {
                    List<NativeAd> data = AppNextCachedAds.getInstance().getSuggestedNativeAdList();
                    if (data.size() <= 0) {
                        mShouldShowSuggestionBar = false;
                        notifyItemChanged(ITEM_TYPE_SUGGESTION_APP_VIEW);
                    } else {
                        mAdsList.setSuggestedAdsList(data);
                        notifyItemChanged(ITEM_TYPE_SUGGESTION_APP_VIEW);
                    }
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // getItemCount is never below 3, so this tracking listener is added whenever the host uses
        // a LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager && getItemCount() > 0) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                    // ITEM_MY_APP equals the my-apps row position 2, so this marks the
                    // installed-apps row as seen once it is the last fully visible row in a
                    // messaging app.
                    if (lastVisibleItemPosition == ITEM_MY_APP && mIsMessagingApp) {
                        AdEventTracker.setMyAppsSeen(true);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof RecommendedAppViewHolder) {
            RecommendedAppViewHolder holder = (RecommendedAppViewHolder) viewHolder;
            CommonEmptyRecyclerView commonEmptyRecyclerView = holder.recyclerView;
            if (!misLight)
                holder.heading.setTextColor(mContext.getColor((R.color.white)));
            // With an empty banner list the heading is hidden; a null list or null mAdsList still
            // shows the configured title.
            if (mAdsList != null && mAdsList.getTrendingBannerAdList() != null && mAdsList.getTrendingBannerAdList().size() == 0)
                holder.heading.setVisibility(View.GONE);
            else
                holder.heading.setText(mBannerAdsTitle);
            LinearLayout llayout = holder.circleView;
            // getBulletsUI adds the dots to this container, which is what makes this check skip
            // the setup on later binds.
            if (llayout.getChildCount() == 0)
                setBannerAdapterData(commonEmptyRecyclerView, llayout);

        } else if (viewHolder instanceof SuggestedAppsAdapterViewHolder) {
            SuggestedAppsAdapterViewHolder holder = (SuggestedAppsAdapterViewHolder) viewHolder;
            // Hiding the title, card and grid collapses the row visually while keeping row 1 in
            // place, so the positions of later rows stay the same.
            if (!mShouldShowSuggestionBar) {
                holder.title.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.myappRecyclerView.setVisibility(View.GONE);
                return;
            }
            if (!misLight) {
                holder.title.setTextColor(mContext.getColor(R.color.white));
                holder.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
            }
            setSuggestedAdsAdapter(holder.myappRecyclerView);
        } else if (viewHolder instanceof MyAppViewHolder) {
            MyAppViewHolder holder = (MyAppViewHolder) viewHolder;
            AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
            // The installed-apps row is filled only for messaging apps and only when the ad config
            // enables installed apps; otherwise its parent and card are hidden.
            if (mIsMessagingApp && appNextAdsModel.isDeviceInstallApps()) {
                setMyAppsAdapter(holder, holder.recyclerView);
            } else {
                holder.parentView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof CategoriesAdsViewHolader) {
            CategoriesAdsViewHolader holder = (CategoriesAdsViewHolader) viewHolder;
            // The holder's current adapter position selects the category adapter, binding an
            // unbound one to this row on first use.
            setCategoryAdsAdapter(holder, holder.recyclerView, getCategoryAdsAdapter(viewHolder.getAdapterPosition()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        if (i == ITEM_TYPE_ADD_VIEW_PAGER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_all_category_view_pager, viewGroup, false);
            return new RecommendedAppViewHolder(v);
        } else if (i == ITEM_TYPE_SUGGESTION_APP_VIEW) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_all_category_suggested_app, viewGroup, false);
            return new SuggestedAppsAdapterViewHolder(v);
        } else if (i == ITEM_MY_APP) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_all_my_app_list, viewGroup, false);
            return new MyAppViewHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_category_last_item, viewGroup, false);
            return new CategoriesAdsViewHolader(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Every ad is buffered first. When the buffer reaches mAddLimit exactly, the whole buffered
     * list is published as a new row. While the buffer is at or above the limit, the ad is also
     * appended to the displayed category on the host's UI thread. For example, with a limit of 3,
     * ads 1 and 2 are only buffered, ad 3 creates the row, and ad 4 is appended to it.
     */
    public void setCategoryAd(final String category, final NativeAd appsList, final String packageName) {
        storeAdsInTemp(category, appsList, packageName);
        // The equality test makes the row-creating call happen once per category, at the moment
        // the buffer first reaches the limit.
        if (getSizeOfCategoryAds(category) == mAddLimit && mTempHashMap.containsKey(category)) {
            CategoryAdsAdapter data = mTempHashMap.get(category);
            if (data != null)
                setCategoryAdList(category, data.getNativeAds());
        }
        if (getSizeOfCategoryAds(category) >= mAddLimit) {
            mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    // Runs after any row-creating runnable posted just before it, because both go
                    // through the same host queue in order.
                    if (mAdsList.getCategoryAdsMap().containsKey(category)) {
                        CategoryAdsAdapter data = mAdsList.getCategoryAdsMap().get(category);
                        if (data == null) {
                            data = new CategoryAdsAdapter();
                        }
                        data.insertCategoryAd(appsList);
                        /**
                         * Replace list of the category with the extra ad
                         */
                        mAdsList.getCategoryAdsMap().put(category, data);
                        mAdsList.putCategoryAdsMap(category, data);
                        // Only a category not yet bound to a row triggers a refresh, and the
                        // refresh targets the last row, which is where such a category is expected
                        // to appear.
                        if (data.getAdapterPosition() == -1) {
                            // Map size plus 2, since rows 0 to 2 are always fixed. For example, 2
                            // categories gives 4.
                            int itemValue = mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY - 1;
                            notifyItemChanged(itemValue);
                        }
                    } else {
                        CategoryAdsAdapter data = new CategoryAdsAdapter();
                        data.insertCategoryAd(appsList);
                        data.setCategoryName(category);
                        mAdsList.getCategoryAdsMap().put(category, data);
                        mAdsList.putCategoryAdsMap(category, data);
                        // Inserts at the new last row; for example the first category makes the
                        // map size 1, giving index 3, the first row after the fixed ones.
                        int itemValue = mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY - 1;
                        notifyItemInserted(itemValue);
                    }
                }
            });
        }
    }

    /**
     * Adds a row for the category with the given list unless the category is already displayed, so
     * repeated calls for one category never add a second row.
     */
    public void setCategoryAdList(final String category, List<NativeAd> appAdsList) {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                if (!mAdsList.getCategoryAdsMap().containsKey(category)) {
                    CategoryAdsAdapter data = new CategoryAdsAdapter();
                    data.setCategoryAdsList(appAdsList);
                    data.setCategoryName(category);
                    mAdsList.getCategoryAdsMap().put(category, data);
                    mAdsList.putCategoryAdsMap(category, data);
                    // The map already includes the new category here, so size + 3 - 1 is the index
                    // of the newly appended last row.
                    int itemValue = mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY - 1;
                    notifyItemInserted(itemValue);
                }
            }
        });
    }

    public void setInstallAppList(final ArrayList<AppNextCachedAds.AppInfo> appInstallAppList) {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // The list is stored even when null. If the installed-apps row has not been bound
                // yet, its next bind builds from this stored list instead.
                mAdsList.setInstalledAppList(appInstallAppList);
                if (mMyAppsAdapter != null && appInstallAppList != null)
                    mMyAppsAdapter.setInstallAppList(mAdsList.getAppInstallAppList());
            }
        });
    }

    public void setSuggestedAppAdList(List<NativeAd> appAdList) {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // The list is stored unconditionally, but row 1 is rebound only for a non-empty
                // list, so an empty update leaves the row as it was drawn.
                mAdsList.setSuggestedAdsList(appAdList);
                if (appAdList != null && appAdList.size() > 0)
                    notifyItemChanged(ITEM_TYPE_SUGGESTION_APP_VIEW);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_ADD_VIEW_PAGER;
        } else if (position == 1) {
            return ITEM_TYPE_SUGGESTION_APP_VIEW;
        } else if (position == 2) {
            return ITEM_MY_APP;
        } else {
            return ITEM_TYPE_ALL_APP;
        }
    }

    /**
     * Supplies the host list whose post queue orders every data update from this adapter.
     */
    public interface RecommendedAppsInterface {
        CommonEmptyRecyclerView getRecyclerView();

        LinearLayoutManager getLayoutManager();
    }

    /**
     * Holder for row 0: the banner list, the container that the dot views are added to, and the
     * heading above them.
     */
    static class RecommendedAppViewHolder extends RecyclerView.ViewHolder {

        public CommonEmptyRecyclerView recyclerView;
        public LinearLayout circleView;
        TextView heading;

        public RecommendedAppViewHolder(@NonNull View view) {
            super(view);
            recyclerView = view.findViewById(R.id.app_next_viewPager);
            circleView = view.findViewById(R.id.pagerMenu);
            heading = view.findViewById(R.id.heading);
        }
    }

    /**
     * Holder for row 1; all three views are hidden together when the suggestion row is turned off.
     */
    static class SuggestedAppsAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CardView cardView;
        CommonEmptyRecyclerView myappRecyclerView;

        public SuggestedAppsAdapterViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            myappRecyclerView = view.findViewById(R.id.myapp_recycler_view);
            cardView = view.findViewById(R.id.card_container);
        }
    }

    /**
     * Holder for row 2; parentView and cardView are hidden when installed apps are not shown.
     */
    static class MyAppViewHolder extends RecyclerView.ViewHolder {

        public CommonEmptyRecyclerView recyclerView;
        public ConstraintLayout parentView;
        public CardView cardView;
        public TextView myAppTextView;
        public TextView tapToShareTextView;

        public MyAppViewHolder(@NonNull View view) {
            super(view);
            recyclerView = view.findViewById(R.id.app_next_viewPager);
            parentView = view.findViewById(R.id.parentView);
            cardView = view.findViewById(R.id.card_container);
            tapToShareTextView = view.findViewById(R.id.tap_to_share);
            myAppTextView = view.findViewById(R.id.myapp);
        }
    }

    /**
     * Holder for every category row; setCategoryAdsAdapter sets the title, card color and
     * horizontal list.
     */
    static class CategoriesAdsViewHolader extends RecyclerView.ViewHolder {

        public CommonEmptyRecyclerView recyclerView;
        public TextView title;
        public CardView cardView;
        public TextView tapToshareTextView;
        AppCompatImageView firstPage;
        AppCompatImageView secondPage;
        AppCompatImageView thirdPage;
        ConstraintLayout container;

        public CategoriesAdsViewHolader(@NonNull View view) {
            super(view);
            recyclerView = view.findViewById(R.id.app_next_viewPager);
            title = view.findViewById(R.id.myapp);
            cardView = view.findViewById(R.id.card_container);
            tapToshareTextView = view.findViewById(R.id.tap_to_share);
            firstPage = view.findViewById(R.id.firstPage);
            secondPage = view.findViewById(R.id.secondPage);
            thirdPage = view.findViewById(R.id.thirdPage);
            container = view.findViewById(R.id.apps_container);
        }
    }
}
