/*
 * Adapter for a horizontal list of native app ads that reorders and trims the given ads once, when
 * it is built, and then binds each one to a card. getAdsByViewed decides the order using the ads
 * feature flag and the last viewed package saved in AdPrefs, and getMaxSizeTrendingAds caps the
 * length. Binding reads only the final list and the theme flag, both captured in the constructor,
 * so later theme or preference changes do not affect an existing adapter. Each bound card gets its
 * title, description and icon, and is then attached to its NativeAdView so the ad SDK can track
 * clicks.
 */
package com.lorlemex.keyboard.appnext.adapter;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.appnext.AppNextAd;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AdsFeatureFlags;
import com.lorlemex.keyboard.singletons.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import utils.AppUtils;
import utils.CollectionUtils;

public class BannerAdsAdapter extends RecyclerView.Adapter<BannerAdsAdapter.BannerAdsViewHolder> {

    private final Context mContext;
    /**
     * The reordered and trimmed result of getAdsByViewed. It may be a subList view of the list the
     * caller passed in.
     */
    private final List<AppNextAd> mTrendingNativeAdList;
    /**
     * Read once from ThemeManager at construction. Cards only get dark colours when this is false.
     */
    private final boolean mIsLight;
    private final List<Integer> mBackgroundPlaceholderColorList;

    public BannerAdsAdapter(Context context, List<AppNextAd> appNextAds, List<Integer> backgroundPlaceholderColorList) {
        this.mContext = context;
        // The reordering runs once here; getItemCount and binding never look at appNextAds again.
        this.mTrendingNativeAdList = getAdsByViewed(appNextAds);
        this.mIsLight = ThemeManager.getInstance().getTheme().isLightTheme();
        this.mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
    }

    /**
     * When the feature is enabled and a last viewed package is saved, moves the ads after the
     * last viewed one to the front, followed by the ads up to it, then trims to the banner size
     *
     * @param appNextAds ads
     * @return the list to show in the banner
     */
    private List<AppNextAd> getAdsByViewed(List<AppNextAd> appNextAds) {
        if (AdsFeatureFlags.getInstance().isAdsEnabled()) {
            if (CollectionUtils.isNullOrEmpty(AdPrefs.getInstance().getLastViewedPackage())) {
                return getMaxSizeTrendingAds(appNextAds);
            }
            // priorityAds collects the ads after the match, and ads collects everything up to and
            // including the match. For [A,B,C,D,E] with C last viewed, ads=[A,B,C],
            // priorityAds=[D,E], and the result is [D,E,A,B,C], trimmed to [D,E,A,B] when the cap
            // is 4.
            List<AppNextAd> priorityAds = new ArrayList<>();
            List<AppNextAd> ads = new ArrayList<>();
            int lastViewedIndex = -1;
            for (int i = 0; i < appNextAds.size(); i++) {
                // Only the first ad whose package equals the saved one counts as the match.
                // Entries before it are copied whether or not they are null.
                if (appNextAds.get(i) != null &&
                        appNextAds.get(i).nativeAd != null && appNextAds.get(i).nativeAd.getAppPackageName() != null &&
                        appNextAds.get(i).nativeAd.getAppPackageName().equals(AdPrefs.getInstance().getLastViewedPackage())) {
                    ads.add(appNextAds.get(i));
                    lastViewedIndex = i;
                    break;
                }
                ads.add(appNextAds.get(i));
            }
            // An empty input or no matching package leaves the index unset; the ads then keep their
            // given order.
            if (lastViewedIndex < 0) {
                return getMaxSizeTrendingAds(appNextAds);
            }
            // Entries after the match that are null, have no native ad or have no package name are
            // dropped. The leading part keeps such entries.
            for (int i = lastViewedIndex + 1; i < appNextAds.size(); i++) {
                if (appNextAds.get(i) != null &&
                        appNextAds.get(i).nativeAd != null && appNextAds.get(i).nativeAd.getAppPackageName() != null) {
                    priorityAds.add(appNextAds.get(i));
                }
            }
            // Ads after the last viewed one come first, so the user sees the ones not reached yet;
            // the viewed one goes to the end of the rotation.
            priorityAds.addAll(ads);
            return getMaxSizeTrendingAds(priorityAds);
        }
        return getMaxSizeTrendingAds(appNextAds);
    }

    /**
     * Trims the list to the banner ad count of the saved model, or 4 when no model is saved
     *
     * @param appNextAds ads
     * @return it will return the trim list if length > maxSize else will return original
     */
    private List<AppNextAd> getMaxSizeTrendingAds(List<AppNextAd> appNextAds) {
        try {
            AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
            // The cap comes from the saved model's banner count. A count that subList rejects,
            // such as a negative one, throws inside the try, and the untrimmed list is returned.
            int maxSize = appNextAdsModel == null ? 4 : appNextAdsModel.getBannerAdsCount();
            if (appNextAds.size() > maxSize) {
                // subList returns a view backed by the input list, not a copy.
                return appNextAds.subList(0, maxSize);
            }
            return appNextAds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appNextAds;
    }

    @Override
    public int getItemCount() {
        return this.mTrendingNativeAdList.size();
    }

    @Override
    public void onBindViewHolder(final BannerAdsViewHolder holder, final int i) {
        try {
            // Only dark-theme colours are set here; in the light theme the card keeps the colours
            // from the layout.
            if (!mIsLight) {
                holder.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
                holder.title.setTextColor(mContext.getColor(R.color.white));
                holder.subTitle.setTextColor(mContext.getColor(R.color.sub_title_text_color));
                holder.installBtn.setCardBackgroundColor(mContext.getColor(R.color.install_btn_dark_mode));
            }

            // The adapter position, not i, picks the ad, and anything outside the list range
            // leaves the card unbound.
            if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mTrendingNativeAdList.size()) {
                if (mTrendingNativeAdList.get(holder.getAdapterPosition()) != null && mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd != null) {
                    if (mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdTitle() != null) {
                        holder.title.setText(mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdTitle());
                    } else {
                        // Missing titles and descriptions are cleared so a recycled card does not
                        // keep the previous ad's text.
                        holder.title.setText("");
                    }
                    if (mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdDescription() != null) {
                        holder.subTitle.setText(mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdDescription());
                    } else {
                        holder.subTitle.setText("");
                    }
                    mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.setPrivacyPolicyVisibility(1);
                    // The icon loads only when a network is available. Otherwise the image view
                    // keeps whatever it last showed.
                    if (mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getIconURL() != null && AppUtils.isNetworkAvailable(mContext)) {
                        Glide.with(mContext)
                                .load(mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getIconURL())
                                .placeholder(mBackgroundPlaceholderColorList.isEmpty() ? null : new ColorDrawable(mBackgroundPlaceholderColorList.get(holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                                .into(holder.imageIcon);
                    }

                    // Ties the SDK ad to this card's NativeAdView, then registers that view so
                    // taps on it go to the ad.
                    mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.setNativeAdView(holder.nativeAdView);
                    mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.registerClickableViews(holder.nativeAdView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public BannerAdsViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_ad_list, viewGroup, false);
        return new BannerAdsViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(BannerAdsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Holds the views of one ad card from layout_app_next_ad_list. The theme colours and the ad's
     * content are applied to them in onBindViewHolder.
     */
    public static class BannerAdsViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView imageIcon;
        public TextView title, subTitle;
        public CardView installBtn, cardView;
        public NativeAdView nativeAdView;

        public BannerAdsViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_name);
            subTitle = itemView.findViewById(R.id.app_detail);
            installBtn = itemView.findViewById(R.id.btn_install);
            cardView = itemView.findViewById(R.id.card_container);
            nativeAdView = itemView.findViewById(R.id.ad_view);
        }
    }
}
