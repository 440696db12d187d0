/*
 * Shows a RecyclerView list of native ads as icon-and-name items, or coloured placeholders while
 * no ads are loaded. Ads come in through the constructor or setSuggestedAppsList, and each path
 * keeps one ad per app package name. On bind, the icon is loaded with Glide when an icon URL
 * exists and the network is up; otherwise a solid colour from the placeholder list is used. The
 * title is cut at the first match of the supplied pattern. The ad's name, icon and ad view are
 * then handed to the ad object so it can handle clicks on them.
 */
package com.lorlemex.keyboard.appnext.adapter;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.Utils;

public class SuggestedAppsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "AllRecommendedApp";

    /**
     * Holds the deduplicated ads; it is replaced whole, never edited in place.
     */
    private List<NativeAd> mSuggestedAdsList = new ArrayList<>();
    private final Context mContext;
    private final boolean mIsLight;
    /**
     * Only the text before the first match of this pattern is shown as the app name.
     */
    private final Pattern mPattern;


    /**
     * Bind picks a colour by adapter position modulo this list's size, so the list must not be
     * empty.
     */
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();

    public SuggestedAppsAdapter(final Context context, List<NativeAd> adsList,
                                final boolean isLight, List<Integer> placeholderColorList,
                                final Pattern pattern) {
        super();
        this.mContext = context;
        // The field is set to the raw list first because deleteRepeatedAds reads the field; a null
        // list keeps the empty default.
        if (null != adsList) {
            this.mSuggestedAdsList = adsList;
            this.mSuggestedAdsList = new ArrayList<>(deleteRepeatedAds());
        }
        this.mIsLight = isLight;
        this.mBackgroundPlaceholderColorList = placeholderColorList;
        this.mPattern = pattern;
    }

    /**
     * Keeps the first ad for each package name and preserves order, so packages a, b, a become a,
     * b. The lookup in the string list is linear, so the cost grows with the square of the list
     * length.
     */
    private List<NativeAd> deleteRepeatedAds() {

        final List<NativeAd> list = new ArrayList<>();
        final List<String> stringList = new ArrayList<>();
        for (final NativeAd nativeAd : this.mSuggestedAdsList) {
            if (!stringList.contains(nativeAd.getAppPackageName())) {
                list.add(nativeAd);
                stringList.add(nativeAd.getAppPackageName());
            }
        }
        return list;
    }

    // With no ads loaded, a fixed number of placeholder items is shown.
    @Override
    public int getItemCount() {
        return mSuggestedAdsList.size() != 0 ? mSuggestedAdsList.size() : 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates this holder type.
        onBindViewHolder((SuggestedAppsAdapterViewHolder) viewHolder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A null list keeps the current ads, but the view is still told to redraw.
     */
    public void setSuggestedAppsList(List<NativeAd> adsList) {
        if (null != adsList) {
            mSuggestedAdsList = adsList;
            mSuggestedAdsList = new ArrayList<>(deleteRepeatedAds());
        }
        notifyDataSetChanged();
    }


    public void onBindViewHolder(final SuggestedAppsAdapterViewHolder holder, int position) {
        try {
            // A negative adapter position means the item is no longer bound to a position, so
            // there is nothing to draw.
            if (holder.getAdapterPosition() < 0) {
                return;
            }
            // Placeholder mode: with 4 colours, position 9 gets colour index 9 % 4 = 1.
            if (mSuggestedAdsList.size() == 0) {
                Glide.with(mContext).
                        load(new ColorDrawable
                                (mBackgroundPlaceholderColorList.get
                                        (holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                        .into(holder.appIcon);
            } else if (holder.getAdapterPosition() < mSuggestedAdsList.size()) {
                mSuggestedAdsList.get(holder.getAdapterPosition()).setPrivacyPolicyVisibility(1);

                if (null != mSuggestedAdsList.get(holder.getAdapterPosition())) {
                    // Offline, or with no icon URL, the icon falls back to the position's solid
                    // colour instead of a network load.
                    if (null != mSuggestedAdsList.get(holder.getAdapterPosition()).getIconURL() && Utils.isNetworkConnected(mContext)) {
                        Glide.with(mContext).
                                load(mSuggestedAdsList.get(holder.getAdapterPosition())
                                        .getIconURL()).
                                placeholder(new ColorDrawable
                                        (mBackgroundPlaceholderColorList.get
                                                (holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                                .into(holder.appIcon);
                    } else {
                        Glide.with(mContext).
                                load(new ColorDrawable
                                        (mBackgroundPlaceholderColorList.get
                                                (holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                                .into(holder.appIcon);
                    }

                    if (null != mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle()) {
                        // If the first match starts at index 5, the name shows title characters 0
                        // to 4; with no match, the full title is shown.
                        Matcher matcher = this.mPattern.matcher((CharSequence) this.mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle());
                        if (matcher.find()) {
                            holder.appName.setText(this.mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle().subSequence(0, matcher.start()));
                        } else {
                            holder.appName.setText(this.mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle());
                        }

                    } else {
                        holder.appName.setText("");
                    }
                    // Only the non-light theme overrides the text colour; the light theme keeps
                    // the layout's colour.
                    if (!this.mIsLight) {
                        holder.appName.setTextColor(this.mContext.getResources().getColor(R.color.my_app_text_color));
                    }
                    // Registering the name and icon, then attaching the ad view, lets the ad
                    // object handle clicks on this item.
                    mSuggestedAdsList.get(holder.getAdapterPosition()).registerClickableViews(holder.appName);
                    mSuggestedAdsList.get(holder.getAdapterPosition()).registerClickableViews(holder.appIcon);
                    mSuggestedAdsList.get(holder.getAdapterPosition()).setNativeAdView(holder.adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public SuggestedAppsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View movieView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_single_item_suggested_apps, parent, false);

        return new SuggestedAppsAdapterViewHolder(movieView);
    }

    static class SuggestedAppsAdapterViewHolder extends RecyclerView.ViewHolder {


        public RoundCornerImageView appIcon;
        public TextView appName;
        public NativeAdView adView;

        /**
         * The item layout must hold views with these three ids and types, or the casts here fail.
         */
        public SuggestedAppsAdapterViewHolder(final View view) {
            super(view);
            this.appIcon = (RoundCornerImageView) view.findViewById(R.id.app_icon);
            this.appName = (TextView) view.findViewById(R.id.app_name);
            this.adView = (NativeAdView) view.findViewById(R.id.adView);
        }
    }

}
