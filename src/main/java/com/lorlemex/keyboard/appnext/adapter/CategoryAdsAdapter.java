/*
 * Adapter for the ads of one category, kept in a mutable list that callers fill either in bulk or
 * one ad at a time. Package names identify ads: bulk loads drop later duplicates, and single
 * inserts replace an ad with the same package in place. setData must supply the context, theme
 * flag, placeholder colours and title pattern before any bind, because onBindViewHolder uses them
 * all. The category name and adapter position are plain values stored for the caller and are not
 * used in binding.
 */
package com.lorlemex.keyboard.appnext.adapter;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CategoryAdsAdapter extends RecyclerView.Adapter<CategoryAdsAdapter.CalegoryAppsAdapterViewHolder> {

    private Context mContext;
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private boolean mIsLight;
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    /**
     * A value kept for the caller; -1 until setAdapterPosition is called. It is unrelated to any
     * view holder's position.
     */
    private int mAdapterPosition = -1;
    private String mCategoryName = "";
    /**
     * Applied to each title in onBindViewHolder; the title is shown only up to where the pattern
     * first matches.
     */
    private Pattern mPattern;


    /**
     * Keeps the first ad for each package name and drops later ones, so [A1, B, A2] becomes [A1,
     * B]. List.contains makes this quadratic in the number of ads.
     */
    private List<NativeAd> deleteRepeatedAds() {
        List<String> addedPackageNames = new ArrayList<>();
        List<NativeAd> nativeAdsList = new ArrayList<>();
        for (NativeAd nativeAd : mNativeAds) {
            if (!addedPackageNames.contains(nativeAd.getAppPackageName())) {
                nativeAdsList.add(nativeAd);
                addedPackageNames.add(nativeAd.getAppPackageName());
            }
        }
        return nativeAdsList;
    }

    static class CalegoryAppsAdapterViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView appIcon;
        TextView appName;
        NativeAdView adView;

        public CalegoryAppsAdapterViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            adView = itemView.findViewById(R.id.adView);
        }
    }

    @Override
    public int getItemCount() {
        return mNativeAds.size();
    }

    public int getListSize() {
        return mNativeAds.size();
    }

    /**
     * Upserts an ad by package name. A match is replaced at the same index and reported as a
     * change, so its position stays put; otherwise the ad is appended and reported as an insert at
     * the end.
     */
    public void insertCategoryAd(NativeAd nativeAd) {
        int isPresent = -1;
        for (int i = 0; i < mNativeAds.size(); i++) {
            if (mNativeAds.get(i).getAppPackageName().equals(nativeAd.getAppPackageName())) {
                isPresent = i;
                break;
            }
        }
        if (isPresent == -1) {
            mNativeAds.add(nativeAd);
            notifyItemInserted(mNativeAds.size() - 1);
        } else {
            mNativeAds.set(isPresent, nativeAd);
            notifyItemChanged(isPresent);
        }
    }

    /**
     * New ads are appended after the existing ones before deduplication, so an ad already in the
     * list wins over a new one with the same package. Observers are not notified here.
     */
    public void setCategoryAdsList(List<NativeAd> categoryAds) {
        mNativeAds.addAll(categoryAds);
        mNativeAds = new ArrayList<>(deleteRepeatedAds());
    }

    @Override
    public void onBindViewHolder(final CalegoryAppsAdapterViewHolder holder, final int i) {
        try {
            // The adapter position, not i, picks the ad; a holder without a position is left as it
            // is.
            if (holder.getAdapterPosition() < 0) return;
            if (holder.getAdapterPosition() < mNativeAds.size()) {
                mNativeAds.get(holder.getAdapterPosition()).setPrivacyPolicyVisibility(1);
                if (mNativeAds.get(holder.getAdapterPosition()) != null) {
                    if (mNativeAds.get(holder.getAdapterPosition()).getIconURL() != null) {
                        Glide.with(mContext)
                                .load(mNativeAds.get(holder.getAdapterPosition()).getIconURL())
                                .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                                .into(holder.appIcon);
                    }
                    if (mNativeAds.get(holder.getAdapterPosition()).getAdTitle() != null) {
                        // Shows the title only up to the start of the first pattern match. If the
                        // pattern matched ':', the title "Chess: Classic" would show as "Chess".
                        // With no match, the full title is shown.
                        Matcher matcher = mPattern.matcher(mNativeAds.get(holder.getAdapterPosition()).getAdTitle());
                        if (matcher.find()) {
                            holder.appName.setText(mNativeAds.get(holder.getAdapterPosition()).getAdTitle().subSequence(0, matcher.start()));
                        } else {
                            holder.appName.setText(mNativeAds.get(holder.getAdapterPosition()).getAdTitle());
                        }
                    }
                    // Only dark mode overrides the text colour; the light theme keeps the layout's
                    // colour.
                    if (!mIsLight) {
                        holder.appName.setTextColor(mContext.getColor(R.color.my_app_text_color));
                    }
                    // Registers the card's NativeAdView for clicks and attaches the ad to it so
                    // the SDK can track this card.
                    mNativeAds.get(holder.getAdapterPosition()).registerClickableViews(holder.adView);
                    mNativeAds.get(holder.getAdapterPosition()).setNativeAdView(holder.adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CalegoryAppsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_common_card_view, parent, false);
        return new CalegoryAppsAdapterViewHolder(v);
    }

    public int getAdapterPosition() {
        return this.mAdapterPosition;
    }

    public String getCategoryName() {
        return this.mCategoryName;
    }

    public List<NativeAd> getNativeAds() {
        return this.mNativeAds;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.mAdapterPosition = adapterPosition;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setData(Context context, boolean isLight, List<Integer> backgroundPlaceholderColorList, Pattern pattern) {
        this.mContext = context;
        this.mIsLight = isLight;
        this.mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        this.mPattern = pattern;
    }
}
