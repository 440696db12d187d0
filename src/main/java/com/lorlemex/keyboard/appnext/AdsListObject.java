/*
 * Holds the ad data for one screen in four collections: suggested native ads, trending ads wrapped
 * as AppNextAd with their package name, category adapters by key, and installed-app entries. The
 * getters hand back the live collections, so a caller that changes a returned list or map changes
 * this object.
 */
package com.lorlemex.keyboard.appnext;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.appnext.adapter.CategoryAdsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsListObject {

    List<NativeAd> suggestedAdsList = new ArrayList<>();
    List<AppNextAd> TrendingBannerAdList = new ArrayList<>();
    HashMap<String, CategoryAdsAdapter> categoryAdsMap = new HashMap<>();
    List<AppNextCachedAds.AppInfo> appInstallAppList = new ArrayList<>();


    public void putCategoryAdsMap(String key, CategoryAdsAdapter categoryAdsAdapter) {
        categoryAdsMap.put(key, categoryAdsAdapter);
    }

    /**
     * Appends rather than replaces: each NativeAd becomes an AppNextAd keyed by its package name,
     * so passing the same two ads twice leaves four entries.
     */
    public void setTrendingBannerAdList(List<NativeAd> trendingAds) {
        for (int i = 0; i < trendingAds.size(); i++) {
            TrendingBannerAdList.add(new AppNextAd(trendingAds.get(i).getAppPackageName(), trendingAds.get(i)));
        }
    }

    public List<AppNextCachedAds.AppInfo> getAppInstallAppList() {
        return appInstallAppList;
    }

    public HashMap<String, CategoryAdsAdapter> getCategoryAdsMap() {
        return categoryAdsMap;
    }

    public List<NativeAd> getSuggestedAdsList() {
        return suggestedAdsList;
    }

    public List<AppNextAd> getTrendingBannerAdList() {
        return TrendingBannerAdList;
    }

    /**
     * Swaps in the caller's map, so adapters added earlier through putCategoryAdsMap can no longer
     * be reached here.
     */
    public void setCategoryAdsMap(HashMap<String, CategoryAdsAdapter> categoryAdsMap) {
        this.categoryAdsMap = categoryAdsMap;
    }

    public void setInstalledAppList(List<AppNextCachedAds.AppInfo> appInstallAppList) {
        this.appInstallAppList = appInstallAppList;
    }

    public void setSuggestedAdsList(List<NativeAd> suggestedAdsList) {
        this.suggestedAdsList = suggestedAdsList;
    }
}
