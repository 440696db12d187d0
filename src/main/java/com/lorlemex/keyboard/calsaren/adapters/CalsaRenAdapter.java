/*
 * Feeds a RecyclerView with a mixed list of ad items and shows each one as an icon plus a
 * shortened title. updateList replaces the list. getItemViewType maps each element's runtime class
 * to one of four view types, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * hands off to setupViewPagerHolder, which fills the holder and wires its clicks. NativeAd items
 * use their own layout and SDK calls, while pe.a_2 wrappers, campaign Ads and DummyAdData share
 * one layout. View and click events go through CalsaRenEventUtils, and the typed text from the
 * last updateList sets a flag in each of those events.
 */
package com.lorlemex.keyboard.calsaren.adapters;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.k_2;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.ads.Ads;
import com.lorlemex.keyboard.calsaren.models.DummyAdData;
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mi.d1_2;
import mi.d_2;
import mi.m_2;
import mi.y_2;

import oh.c_2;

/**
 * Keeps its items in nativeAds. The list must hold only NativeAd, Ads, pe.a_2 or DummyAdData,
 * because any other element is typed as a dummy ad and is later cast to DummyAdData.
 */
public class CalsaRenAdapter extends RecyclerView.h_2<RecyclerView.d0_2> {
    // Titles are cut at the first '-', '\', '|' or ':' separator
    Pattern pattern = Pattern.compile("[-\\\\|:]");
    /**
     * View type codes 1 to 4 are returned by getItemViewType and matched again in
     * onCreateViewHolder, so they only need to be distinct.
     */
    private final int TYPE_NATIVE_AD = 1;
    private final int TYPE_DUMMY_AD = 2;
    private final int TYPE_BOBBLE_AD = 3;
    /**
     * Host callback that may be null, in which case updateList skips the showViewOnAdsLoad call.
     */
    private SmartSuggestionInterface mSmartSuggestionInterface;
    private final int TYPE_MI_ADS = 4;

    private String mPlacementId = "";
    /**
     * Typed text stored by updateList. Whether y_2.e(mTypedText) holds becomes the 1 or 0 argument
     * in every view and click event this adapter logs.
     */
    private String mTypedText = "";
    private String mApiRequestIdentifier = "";
    /**
     * Package name passed on to m_2.h and m_2.i when an ad click is handed off.
     */
    private String mCurrentPackageName = "";
    /**
     * Starts as an empty list so that a failed resource read in the constructor still leaves a
     * list to shuffle. An item at position p takes the color at p modulo the list size, so with 6
     * colors position 8 uses index 2.
     */
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    private Context mContext;
    /**
     * Ad items in display order. They are replaced as a whole by updateList and never edited in
     * place here.
     */
    private List<Object> nativeAds;


    /**
     * Stores the arguments and loads the color list. The list is shuffled once per adapter, so a
     * position keeps the same color across rebinds but may get a different color in another
     * adapter instance.
     */
    public CalsaRenAdapter(Context context, SmartSuggestionInterface mSmartSuggestionInterface, String placementId, String mApiRequestIdentifier, String packageName) {
        this.mContext = context;
        this.mSmartSuggestionInterface = mSmartSuggestionInterface;
        mPlacementId = placementId;
        nativeAds = new ArrayList<>();
        this.mApiRequestIdentifier = mApiRequestIdentifier;
        this.mCurrentPackageName = packageName;
        try {
            // If reading or converting the resource array throws, the stack trace is printed and
            // the list stays empty.
            mBackgroundPlaceholderColorList = d1_2.B(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(mBackgroundPlaceholderColorList);
    }

    /**
     * Caps a title at the length c_2.l().A() returns, appending c_2.l().z() plus two spaces when
     * it cuts and just two spaces otherwise. With a limit of 10, "Weather Forecast Pro" becomes
     * "Weather Fo" followed by z() and two spaces. Any exception, including one from a null title,
     * is swallowed and the title comes back unchanged, because the reassignment happens only once
     * concat has finished.
     */
    private String getFormattedNativeAdsTitle(String mAdsTitle) {
        try {
            int maxLength = c_2.l().A();
            if (mAdsTitle.length() > maxLength) {
                mAdsTitle = mAdsTitle.substring(0, maxLength).concat(c_2.l().z() + "  ");
            } else {
                mAdsTitle = mAdsTitle.concat("  ");
            }
        } catch (Exception e) {
        }
        return mAdsTitle;
    }

    /**
     * Checks the element's class in this order. An object that is none of NativeAd, Ads or pe.a_2,
     * including null, falls through to TYPE_DUMMY_AD.
     */
    @Override
    public int getItemViewType(int position) {
        if (nativeAds.get(position) instanceof NativeAd) {
            return TYPE_NATIVE_AD;
        } else if (nativeAds.get(position) instanceof Ads) {
            return TYPE_BOBBLE_AD;
        } else if (nativeAds.get(position) instanceof pe.a_2) {
            return TYPE_MI_ADS;
        } else {
            return TYPE_DUMMY_AD;
        }
    }

    /**
     * NativeAd items inflate smart_suggestion_layout_item. The other three types share
     * layout_smart_search and differ only in the holder class that binds them.
     */
    @Override
    public RecyclerView.d0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_NATIVE_AD) {
            View view = inflater.inflate(R.layout.smart_suggestion_layout_item, parent, false);
            return new ViewPagerHolder(view);
        } else if (viewType == TYPE_MI_ADS) {
            View view = inflater.inflate(R.layout.layout_smart_search, parent, false);
            return new MiAdViewHolder(view);
        } else if (viewType == TYPE_BOBBLE_AD) {
            View view = inflater.inflate(R.layout.layout_smart_search, parent, false);
            return new CampaignAdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_smart_search, parent, false);
            return new DummyAdViewPagerHolder(view);
        }
    }

    /**
     * Binds a DummyAdData item: it loads the icon, shows a shortened title, logs a view event and
     * installs a plain click listener.
     */
    @SuppressLint("CheckResult")
    private void setDummyDataAd(final DummyAdData dummyAdData, DummyAdViewPagerHolder holder, int position) {

        // The icon request runs only when d1_2.z0(mContext) holds and the icon URL is non-empty.
        // getIconURL must not return null here, since isEmpty is called on it.
        if (d1_2.z0(mContext) && !dummyAdData.getIconURL().isEmpty()) {
            ((k_2) ((k_2) com.bumptech.glide.c_2
                    .u(mContext)
                    .r(dummyAdData.getIconURL())
                    .j(i4.a_2.c))
                    .m0(new ColorDrawable(mBackgroundPlaceholderColorList.get(Long.valueOf(position % mBackgroundPlaceholderColorList.size()).intValue()))))
                    .P0(holder.mDummyIcon);
        }

        // Takes the English entry of the name map, so the cast needs that value to be a String or
        // null.
        String title = (String) dummyAdData.getName().get("en");
        Matcher matcher;
        // When y_2.e(title) fails, the matcher runs on an empty string, where the pattern cannot
        // match, so the full title is formatted.
        if (y_2.e(title)) {
            matcher = pattern.matcher(title);
        } else {
            matcher = pattern.matcher("");
        }
        // Shows the text before the first separator when y_2.e accepts that prefix, so "Cricket
        // Live - Scores" shows "Cricket Live " before formatting. Otherwise the full title is
        // used.
        if (matcher.find()) {
            if (y_2.e(title) && y_2.e(title.subSequence(0, matcher.start()).toString())) {
                holder.mDummyTitle.setText(getFormattedNativeAdsTitle(title.subSequence(0, matcher.start()).toString()));
            } else {
                holder.mDummyTitle.setText(getFormattedNativeAdsTitle(title));
            }
        } else {
            holder.mDummyTitle.setText(getFormattedNativeAdsTitle(title));
        }

        // Logged on every bind because dummy items have no viewed flag, unlike campaign ads. The
        // identifier is the app id when y_2.e accepts it, else the click URL, and the source is
        // installed_apps or local.
        CalsaRenEventUtils.logViewSmartADs(y_2.e(dummyAdData.getAppId()) ?
                        dummyAdData.getAppId() : dummyAdData.getClickURL(),
                "", dummyAdData.isInstalledApps() ? "installed_apps" : "local",
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS, "", "",
                y_2.e(mTypedText) ? 1 : 0, -1, 0L);

        // Opens the ad by trying three cases in order. It launches the package when both y_2.e and
        // d_2.z accept it, else passes the package to d1_2.J0, else hands the click URL to m_2.h.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String clickUrl = dummyAdData.getClickURL();
                String packageName = dummyAdData.getAppId();
                try {
                    if (y_2.e(packageName) && d_2.z(packageName)) {
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                        mContext.startActivity(intent);
                    } else if (y_2.e(packageName)) {
                        d1_2.J0(packageName, mContext);
                    } else {
                        m_2.h(null, null, clickUrl, mCurrentPackageName, mContext);
                    }
                    // The click event is logged only after the open step returns. If the open step
                    // throws, the catch below retries the open and no click event is logged.
                    if (dummyAdData.isInstalledApps()) {
                        CalsaRenEventUtils.logClickOnSmartADs(
                                y_2.e(packageName) ? packageName : clickUrl, "",
                                "installed_apps", CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS, "", "",
                                (y_2.e(mTypedText) ? 1 : 0), -1);
                    } else {
                        CalsaRenEventUtils.logClickOnSmartADs(
                                y_2.e(packageName) ? packageName : clickUrl, "",
                                "local", CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS, "", "",
                                (y_2.e(mTypedText) ? 1 : 0), -1);
                    }
                } catch (Exception exception) {
                    // Runs when opening threw. If there is a package id, d1_2.J0 gets the click
                    // URL rather than the package name; if not, m_2.h is called again with the
                    // click URL. An exception thrown here is not caught.
                    if (y_2.e(packageName)) {
                        d1_2.J0(clickUrl, mContext);
                    } else {
                        m_2.h(null, null, clickUrl, mCurrentPackageName, mContext);
                    }
                }

            }
        });
    }

    /**
     * Binds any holder type by dispatching on the holder's class rather than on the item. Holder
     * and item types agree because onCreateViewHolder builds holders from getItemViewType. A null
     * or empty list binds nothing.
     */
    @SuppressLint("CheckResult")
    private void setupViewPagerHolder(RecyclerView.d0_2 holder, int position) {
        if (nativeAds != null && nativeAds.size() > 0) {
            if (!(holder instanceof ViewPagerHolder)) {
                if (holder instanceof MiAdViewHolder) {
                    if (nativeAds != null && nativeAds.size() != 0) {
                        // Re-checks the bounds and the element type before unwrapping the
                        // INativeAd through b(). A null INativeAd leaves the holder's views
                        // untouched.
                        if (nativeAds.size() > position && nativeAds.get(position) instanceof pe.a_2) {
                            INativeAd nativeAd = ((pe.a_2) nativeAds.get(position)).b();
                            if (nativeAd != null) {

                                // The icon load uses the same position-based color as the other
                                // item types and runs only when d1_2.z0(mContext) holds.
                                if (d1_2.z0(mContext)) {
                                    ((k_2) ((k_2) com.bumptech.glide.c_2
                                            .u(mContext)
                                            .r(nativeAd.getAdIconUrl())
                                            .m0(new ColorDrawable(mBackgroundPlaceholderColorList.get(Long.valueOf(position % mBackgroundPlaceholderColorList.size()).intValue()))))
                                            .j(i4.a_2.c))
                                            .P0(((MiAdViewHolder) holder).mDummyIcon);
                                }

                                ((MiAdViewHolder) holder).mDummyTitle.setText(getFormattedNativeAdsTitle(nativeAd.getAdTitle()));
                                // Only view_dummyClick goes into the clickable list, while the
                                // icon view is passed as the first argument of
                                // registerViewForInteraction.
                                ArrayList<View> clickableArea = new ArrayList<>();
                                clickableArea.add(((MiAdViewHolder) holder).view_dummyClick);
                                nativeAd.registerViewForInteraction(((MiAdViewHolder) holder).mDummyIcon, clickableArea);
                            }
                        }
                    }
                } else if (holder instanceof CampaignAdViewHolder) {
                    if (nativeAds != null && nativeAds.size() != 0) {
                        if (nativeAds.size() > position) {
                            // The cast relies on getItemViewType having mapped this position to
                            // TYPE_BOBBLE_AD, so the element is an Ads.
                            final Ads ads = (Ads) nativeAds.get(position);
                            if (ads != null) {

                                Matcher matcher;
                                String adsTitle = ads.getTitle();

                                // Same separator cut as in setDummyDataAd: the text before the
                                // first separator is shown when y_2.e accepts it, otherwise the
                                // whole title.
                                if (y_2.e(adsTitle)) {
                                    matcher = pattern.matcher(adsTitle);
                                } else {
                                    matcher = pattern.matcher("");
                                }

                                if (matcher.find()) {
                                    if (y_2.e(adsTitle) && y_2.e(adsTitle.subSequence(0, matcher.start()).toString())) {
                                        ((CampaignAdViewHolder) holder).mDummyTitle.setText(getFormattedNativeAdsTitle(adsTitle.subSequence(0, matcher.start()).toString()));
                                    } else {
                                        ((CampaignAdViewHolder) holder).mDummyTitle.setText(getFormattedNativeAdsTitle(adsTitle));
                                    }
                                } else {
                                    ((CampaignAdViewHolder) holder).mDummyTitle.setText(getFormattedNativeAdsTitle(adsTitle));
                                }

                                // The icon load is skipped when the icon URL is null or when
                                // d1_2.z0(mContext) fails.
                                if (ads.getIconURL() != null && d1_2.z0(mContext)) {
                                    ((k_2) ((k_2) com.bumptech.glide.c_2
                                            .u(mContext)
                                            .r(ads.getIconURL())
                                            .j(i4.a_2.c))
                                            .m0(new ColorDrawable(mBackgroundPlaceholderColorList.get(Long.valueOf(position % mBackgroundPlaceholderColorList.size()).intValue()))))
                                            .P0(((CampaignAdViewHolder) holder).mDummyIcon);
                                }

                                // The viewed flag lives on the Ads object, so impression trackers
                                // and the view event fire at most once per object, even when the
                                // item scrolls back into view and binds again.
                                if (!ads.isViewed()) {
                                    if (ads.getTrackers() != null) {
                                        ArrayList<Tracker> impressions = ads.getTrackers().getImpression();
                                        if (impressions != null) {
                                            Tracker.Companion.logMultiple(impressions);
                                        }
                                    }

                                    CalsaRenEventUtils.logViewSmartADs(ads.getAppPackageName(),
                                            BobbleApp.w().v().s(ads.getCategories()), "internal_ad", CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                                            ads.getPlacementId(), ads.getApiRequestIdentifier(),
                                            (y_2.e(mTypedText) ? 1 : 0), ads.getId(), 0L);

                                    ads.setViewed(true);
                                }

                                ((CampaignAdViewHolder) holder).itemView.setOnClickListener(new DebounceOnClickListener(2000L) {
                                    // The DebounceOnClickListener gets 2000L, so the tap handling
                                    // lives in onDebounceClick rather than onClick.
                                    @Override
                                    public void onDebounceClick(View view) {

                                        // Taps do nothing when the action type is null. Otherwise
                                        // one random requestId is created so that the click
                                        // trackers and the m_2.i hand-off share it. Trackers are
                                        // logged first, then the click event, and then m_2.i runs.
                                        if (ads.getActionType() != null) {
                                            String actionType = ads.getActionType();
                                            String requestId = UUID.randomUUID().toString();
                                            if (ads.getTrackers() != null && ads.getTrackers().getClick() != null) {
                                                ArrayList<Tracker> clickTrackers = ads.getTrackers().getClick();
                                                Tracker.Companion.logMultiple(clickTrackers, requestId);
                                            }

                                            CalsaRenEventUtils.logClickOnSmartADs(ads.getAppPackageName(),
                                                    BobbleApp.w().v().s(ads.getCategories()), "internal_ad",
                                                    CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS, ads.getPlacementId(),
                                                    ads.getApiRequestIdentifier(), y_2.e(mTypedText) ? 1 : 0,
                                                    ads.getId());
                                            m_2.i(ads.getAppPackageName(), actionType, ads.getClickURL(), mCurrentPackageName, mContext, requestId);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // The remaining holders are DummyAdViewPagerHolder, so the element is cast to
                    // DummyAdData.
                    if (nativeAds != null && nativeAds.size() != 0) {
                        if (nativeAds.size() > position) {
                            setDummyDataAd((DummyAdData) nativeAds.get(position), (DummyAdViewPagerHolder) holder, position);
                        }
                    }
                }

            } else {
                // In the NativeAd case a ColorDrawable is first loaded into the icon view, and
                // then the SDK's downloadAndDisplayImage fills the same view from the icon URL.
                NativeAd nativeAd = (NativeAd) nativeAds.get(position);

                if (d1_2.z0(mContext)) {
                    ((k_2) com.bumptech.glide.c_2
                            .u(mContext)
                            .n(new ColorDrawable(mBackgroundPlaceholderColorList.get(position % mBackgroundPlaceholderColorList.size())))
                            .j(i4.a_2.c))
                            .P0(((ViewPagerHolder) holder).mSuggestionIcon);
                }

                // After the title is set, privacy policy visibility is set to 1 and nativeAdView
                // is registered both as the clickable view and as the ad's view. The visibility
                // swap after this block runs even when nativeAd is null.
                if (nativeAd != null) {
                    nativeAd.downloadAndDisplayImage(mContext, ((ViewPagerHolder) holder).mSuggestionIcon, nativeAd.getIconURL());
                    nativeAd.setPrivacyPolicyVisibility(1);
                    ((ViewPagerHolder) holder).mSuggestionTitle.setText(getFormattedNativeAdsTitle(nativeAd.getAdTitle()));
                    nativeAd.registerClickableViews(((ViewPagerHolder) holder).nativeAdView);
                    nativeAd.setNativeAdView(((ViewPagerHolder) holder).nativeAdView);
                }
                ((ViewPagerHolder) holder).view_dummyClick.setVisibility(View.GONE);
                ((ViewPagerHolder) holder).nativeAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return nativeAds == null ? 0 : nativeAds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.d0_2 holder, int position) {
        setupViewPagerHolder(holder, position);
    }

    /**
     * Copies the caller's list into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter. It then stores the typed text used for the event flag, rebinds every item
     * and calls showViewOnAdsLoad(false) on the host.
     */
    public void updateList(ArrayList<Object> mAdsData, String typedText) {
        this.nativeAds = new ArrayList<>(mAdsData);
        mTypedText = typedText;
        notifyDataSetChanged();
        if (mSmartSuggestionInterface != null) {
            mSmartSuggestionInterface.showViewOnAdsLoad(false);
        }
    }

    /**
     * Host callbacks. Within this adapter only the one-argument showViewOnAdsLoad is called, with
     * false, at the end of updateList.
     */
    public interface SmartSuggestionInterface {
        void openContactPermission();

        void closeSmartSearchView(boolean closeSmartSearch);

        void setDirectSharingAttributes(ef.c_2 directSharingAttributes);

        void showViewOnAdsLoad(boolean isViewVisible);

        void showViewOnAdsLoad(boolean fromFacebookAd, boolean isFirstAd, boolean singleAd);
    }


    /**
     * Holder for NativeAd items. As an inner class it reads mContext to choose its styling when it
     * is created.
     */
    private class ViewPagerHolder extends RecyclerView.d0_2 {

        private final AppCompatImageView mSuggestionIcon;
        private final TextView mSuggestionTitle;
        private final NativeAdView nativeAdView;
        private final View view_dummyClick;

        ViewPagerHolder(View view) {
            super(view);
            this.mSuggestionIcon = view.findViewById(R.id_2.suggestion_icon);
            this.mSuggestionTitle = view.findViewById(R.id_2.suggestion_title);
            this.nativeAdView = view.findViewById(R.id_2.native_ad);
            this.view_dummyClick = view.findViewById(R.id_2.view_dummyClick);
            try {
                // When d1_2.u0(mContext) holds, the title turns white and nativeAdView gets the
                // dark rounded drawable; otherwise the title turns black and nativeAdView gets the
                // light one. Any exception is printed and the layout's defaults stay in place.
                if (d1_2.u0(mContext)) {
                    mSuggestionTitle.setTextColor(Color.WHITE);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_dark);
                    if (buttonDrawable != null) {
                        nativeAdView.setBackground(buttonDrawable);
                    }
                } else {
                    mSuggestionTitle.setTextColor(Color.BLACK);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_light);
                    if (buttonDrawable != null) {
                        nativeAdView.setBackground(buttonDrawable);
                    }
                    nativeAdView.setBackground(buttonDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for DummyAdData items. The rounded background goes on the view_dummyClick view found
     * here, not on the item root.
     */
    private class DummyAdViewPagerHolder extends RecyclerView.d0_2 {

        private final AppCompatImageView mDummyIcon;
        private final TextView mDummyTitle;

        DummyAdViewPagerHolder(View view) {
            super(view);
            this.mDummyIcon = view.findViewById(R.id_2.dummy_icon);
            this.mDummyTitle = view.findViewById(R.id_2.dummy_title);
            View click = view.findViewById(R.id_2.view_dummyClick);
            try {
                // Uses the same styling choice as ViewPagerHolder, keyed on d1_2.u0(mContext).
                if (d1_2.u0(mContext)) {
                    mDummyTitle.setTextColor(Color.WHITE);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_dark);
                    if (buttonDrawable != null) {
                        click.setBackground(buttonDrawable);
                    }
                } else {
                    mDummyTitle.setTextColor(Color.BLACK);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_light);
                    if (buttonDrawable != null) {
                        click.setBackground(buttonDrawable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for pe.a_2 items. view_dummyClick is kept as a field because setupViewPagerHolder
     * registers it as the clickable area.
     */
    private class MiAdViewHolder extends RecyclerView.d0_2 {

        private final AppCompatImageView mDummyIcon;
        private final TextView mDummyTitle;
        FrameLayout view_dummyClick;

        MiAdViewHolder(View view) {
            super(view);
            this.mDummyIcon = view.findViewById(R.id_2.dummy_icon);
            this.mDummyTitle = view.findViewById(R.id_2.dummy_title);
            view_dummyClick = view.findViewById(R.id_2.view_dummyClick);
            try {
                // White text with the dark background when d1_2.u0(mContext) holds, else black
                // text with the light one. Exceptions are printed and ignored.
                if (d1_2.u0(mContext)) {
                    mDummyTitle.setTextColor(Color.WHITE);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_dark);
                    if (buttonDrawable != null) {
                        view_dummyClick.setBackground(buttonDrawable);
                    }
                } else {
                    mDummyTitle.setTextColor(Color.BLACK);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_light);
                    if (buttonDrawable != null) {
                        view_dummyClick.setBackground(buttonDrawable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for Ads items. Its click listener is set on itemView at each bind in
     * setupViewPagerHolder, while the background styling here goes on view_dummyClick.
     */
    private class CampaignAdViewHolder extends RecyclerView.d0_2 {

        private final AppCompatImageView mDummyIcon;
        private final TextView mDummyTitle;

        CampaignAdViewHolder(View view) {
            super(view);
            this.mDummyIcon = view.findViewById(R.id_2.dummy_icon);
            this.mDummyTitle = view.findViewById(R.id_2.dummy_title);
            View click = view.findViewById(R.id_2.view_dummyClick);
            try {
                // Same dark or light choice as the other holders, applied to the view_dummyClick
                // view.
                if (d1_2.u0(mContext)) {
                    mDummyTitle.setTextColor(Color.WHITE);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_dark);
                    if (buttonDrawable != null) {
                        click.setBackground(buttonDrawable);
                    }
                } else {
                    mDummyTitle.setTextColor(Color.BLACK);
                    Drawable buttonDrawable = mContext.getDrawable(R.drawable.corner_radius_suggestion_shape_light);
                    if (buttonDrawable != null) {
                        click.setBackground(buttonDrawable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
