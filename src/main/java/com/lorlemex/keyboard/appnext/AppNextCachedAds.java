/*
 * Caches native ads by category, plus suggested ads, trending ads and installed apps, in static
 * collections shared through getInstance. Category data comes from the AppNextAdsModel held in
 * AdPrefs and is resolved against the first part of the current language locale.
 * getAppNextAdCategoryList fills the display lists and mAppnextCategories; getStringOfList then
 * turns a category's Appnext names into a comma-joined, percent-encoded string, and that string
 * keys mIdentifier and mCategoryLocalLanguage. Until mAppnextCategories is filled, getStringOfList
 * returns an empty string for every key, so identifiers and translations found before then all
 * share that one key.
 */
package com.lorlemex.keyboard.appnext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.preferences.AdPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nm.w_2;

import languages.LanguageSettings;

public class AppNextCachedAds {
    public static String TAG="AppNextCachedAds";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AppNextCachedAds mAppNextCachedAds;
    /**
     * Category name to cached ads; deleteUnusedCategory keeps only keys that match an English
     * category name from AdPrefs, so ads are expected to be stored under English names.
     */
    public static HashMap<String, List<NativeAd>> mCategoryNativeAdsMap;

    /**
     * Encoded category string to its name in the current language; entries are only added, never
     * removed, in this class.
     */
    static HashMap<String, String> mCategoryLocalLanguage = new HashMap<>();
    private static ArrayList<NativeAd> mSuggestedNativeAdList;
    private static List<NativeAd> mTrendingAdsList;
    private static ArrayList<AppInfo> mInstallApps = new ArrayList<>();

    private final List<String> mAppList = new ArrayList<>();
    /**
     * Display name to the Appnext category names for that category, filled under both the local
     * and the English name so either can be looked up.
     */
    private final HashMap<String, List<String>> mAppnextCategories = new HashMap<>();
    /**
     * Encoded category string to the category's identifier; filled by getIdentifier and the map
     * overload of translateCategoryString and never cleared.
     */
    private final HashMap<String, String> mIdentifier = new HashMap<>();
    List<String> mAppListForEnglish = new ArrayList<>();
    private int mEmojiAdsIndex = 0;
    private static String EN_CODE ="en";

    public AppNextCachedAds() {
    }

    /**
     * Matches on ad title, not package name, and removes every ad with that title; it iterates the
     * original list while removing from a copy, which avoids a ConcurrentModificationException,
     * then stores the copy.
     */
    private static void deleteAdsByPackageName(String adsTitle, String categoryName) {

        if (mCategoryNativeAdsMap.containsKey(categoryName)) {
            List<NativeAd> mAdList = mCategoryNativeAdsMap.get(categoryName);

            if (mAdList == null) {
                mAdList = new ArrayList<>();
            }

            List<NativeAd> tmpAdList = new ArrayList<>(mAdList);

            for (NativeAd nativeAd : mAdList) {
                if (adsTitle.equals(nativeAd.getAdTitle())) {
                    tmpAdList.remove(nativeAd);

                }
            }

            mCategoryNativeAdsMap.put(categoryName, tmpAdList);
        }
    }

    /**
     * Returns the titles of the cached ads for a category, or an empty list when the category is
     * absent or maps to null.
     */
    private ArrayList<String> getAdsByCategory(String mCategory) {

        ArrayList<String> packageNameList = new ArrayList<>();

        if (mCategoryNativeAdsMap.containsKey(mCategory)) {
            List<NativeAd> nativeAdList = mCategoryNativeAdsMap.get(mCategory);
            if (nativeAdList == null) {
                nativeAdList = new ArrayList<>();
            }

            for (NativeAd ads : nativeAdList) {
                packageNameList.add(ads.getAdTitle());
            }
        }

        return packageNameList;
    }

    /**
     * Reads the category list fresh from AdPrefs on each call and keeps only entries that have an
     * "en" key; categories or name maps that are null are skipped.
     */
    public static List<String> getAllCategoryListInEnglish() {
        ArrayList<String> appNextCategoryList = new ArrayList<>();
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        if (appNextAdsModel != null && appNextAdsModel.getCategories() != null) {
            for (AppNextAdsModel.Categories mCategories : appNextAdsModel.getCategories()) {
                if (mCategories != null) {
                  HashMap<String,String > categoryNameMap=mCategories.getName();
                  if(categoryNameMap!=null) {
                      if (categoryNameMap.containsKey(EN_CODE)) {
                          appNextCategoryList.add(categoryNameMap.get(EN_CODE));

                      }
                  }
                }
            }
        }

        return appNextCategoryList;
    }

    /**
     * For each category, records its English name and then registers it through
     * storeCategoryInList; an exception stops the loop and is only printed, leaving the lists
     * partly filled.
     */
    private void getCategories(ArrayList<AppNextAdsModel.Categories> categoryList) {
        try {
            for (AppNextAdsModel.Categories mCategories : categoryList) {
                if (mCategories != null) {
                    HashMap<String, String> categoryNameMap = mCategories.getName();
                    if (categoryNameMap != null){
                    if (categoryNameMap.containsKey(EN_CODE) && categoryNameMap.get(EN_CODE) != null) {
                        mAppListForEnglish.add(categoryNameMap.get(EN_CODE));
                    }
                    String sysLang = EN_CODE;

                    // Only the part before the first underscore is used, so a locale such as
                    // "de_DE" gives "de"; a locale made only of underscores splits to nothing and
                    // keeps "en".
                    String locale = LanguageSettings.getInstance().getCurrentLanguage().getLanguageLocale();
                    String[] words = locale.split("_");

                    if (words.length > 0) {
                        sysLang = words[0];
                    }

                        storeCategoryInList(mCategories, categoryNameMap, sysLang);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call also replaces the static ad collections with new empty ones, so anything
     * stored statically before that is dropped. The constructor is public, so instances made
     * directly share these static caches but keep their own category lists.
     */
    public static AppNextCachedAds getInstance() {
        if (mAppNextCachedAds == null) {
            synchronized (AppNextCachedAds.class) {
                if (mAppNextCachedAds == null) {
                    mAppNextCachedAds = new AppNextCachedAds();
                    mCategoryNativeAdsMap = new HashMap<>();
                    mSuggestedNativeAdList = new ArrayList<>();
                    mTrendingAdsList = new ArrayList<>();
                    mInstallApps = new ArrayList<>();

                }
            }
        }

        return mAppNextCachedAds;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // FLAG_SYSTEM is the lowest bit, so comparing the masked value with 1 tests that bit;
        // packages under the com.example prefix are left out as well.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) || pkgInfo.packageName.startsWith("com.example");
    }

    /**
     * Builds mAppList from category display names, but only for categories whose English name
     * already has at least one cached ad. The local name is used when the category has one,
     * otherwise the English name. mAppnextCategories is keyed the same way and also by the English
     * name, so getStringOfList accepts either name.
     */
    private void storeCategoryInList(AppNextAdsModel.Categories mCategories, HashMap<String, String> mCategoryNameMap, String sysLang) {


        if (mCategoryNameMap == null) {
            return;
        }


        if (mCategoryNameMap.containsKey(sysLang)) {
            // Compares the language code, not a category name, against mAppList, so this check
            // passes unless a display name equals the code.
            if (!mAppList.contains(sysLang)) {
                if(mCategoryNameMap.get(EN_CODE)!=null && mCategoryNativeAdsMap.containsKey(mCategoryNameMap.get(EN_CODE) )) {
                    List<NativeAd> nativeAdList = mCategoryNativeAdsMap.get(mCategoryNameMap.get(EN_CODE));
                    if(nativeAdList!=null && nativeAdList.size() > 0 ) {
                        if (sysLang != null) {
                            mAppList.add(mCategoryNameMap.get(sysLang));
                        }
                    }
                }
            }


            if (mCategories.getAppnextCategories() != null && mCategoryNameMap.get(sysLang) != null) {
                mAppnextCategories.put(mCategoryNameMap.get(sysLang), mCategories.getAppnextCategories());
            }
            if (mCategories.getAppnextCategories() != null && mCategoryNameMap.get(EN_CODE) != null) {
                mAppnextCategories.put(mCategoryNameMap.get(EN_CODE), mCategories.getAppnextCategories());
            }

        } else {
            // Without a local name, the English name is listed, again only when ads are cached
            // under it.
            if (!mAppList.contains(EN_CODE) && !mAppList.contains(sysLang)) {
                if(mCategoryNameMap.get(EN_CODE)!=null && mCategoryNativeAdsMap.containsKey(mCategoryNameMap.get(EN_CODE))) {
                    List<NativeAd> nativeAdList = mCategoryNativeAdsMap.get(mCategoryNameMap.get(EN_CODE));
                    if(nativeAdList!=null && nativeAdList.size() > 0 ) {
                        mAppList.add(mCategoryNameMap.get(EN_CODE));
                    }
                }

            }


            if (mCategories.getAppnextCategories() != null && mCategoryNameMap.get(EN_CODE) != null) {
                mAppnextCategories.put(mCategoryNameMap.get(EN_CODE), mCategories.getAppnextCategories());
            }
        }
        // If no earlier category qualified, the current English name is added even though it has
        // no cached ads, so a category list with an English name never leaves mAppList empty.
        if(mAppList.size()==0){
            if(mCategoryNameMap.get(EN_CODE)!=null){
                mAppList.add(mCategoryNameMap.get(EN_CODE));
            }
        }
    }

    /**
     * Looks for the category whose English name matches categoryName ignoring case and, if it has
     * a name in the current language, stores that name under categoryListString. Nothing is stored
     * for English-only categories.
     */
    private void translateCategoryString(String categoryName, String categoryListString, ArrayList<AppNextAdsModel.Categories> categoryList) {

        try {

            String sysLang = EN_CODE;
            String locale = LanguageSettings.getInstance().getCurrentLanguage().getLanguageLocale();
            String[] words = locale.split("_");

            if (words.length > 0) {
                sysLang = words[0];
            }

            for (AppNextAdsModel.Categories mCategories : categoryList) {
                HashMap<String, String> mCategoryNameMap = mCategories.getName();

                    if (mCategoryNameMap.containsKey(EN_CODE)) {
                     String englishCategory = mCategoryNameMap.get(EN_CODE);
                      if (englishCategory != null && englishCategory.equalsIgnoreCase(categoryName)) {
                        if (mCategoryNameMap.containsKey(sysLang)) {
                            mCategoryLocalLanguage.put(categoryListString, mCategoryNameMap.get(sysLang));
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearSuggestedAds() {
        mSuggestedNativeAdList.clear();
    }

    /**
     * Does nothing when AdPrefs yields no English names, so a missing model keeps every cached
     * category; otherwise every key that is not an English name from AdPrefs is dropped.
     */
    public void deleteUnusedCategory() {
        List<String> categoryList = getAllCategoryListInEnglish();
        if (mCategoryNativeAdsMap != null) {
            if (categoryList != null && categoryList.size() > 0 && mCategoryNativeAdsMap.size()>0) {
                // Iterates a copy so entries can be removed from the live map during the loop.
                HashMap<String, List<NativeAd>> temp = new HashMap<>(mCategoryNativeAdsMap);
                for (Map.Entry ads : temp.entrySet()) {
                    if (!categoryList.contains(ads.getKey())) {
                        mCategoryNativeAdsMap.remove(ads.getKey());
                    }
                }
            }
        }
    }

    /**
     * Empties the collections in place rather than replacing them, so references already handed
     * out by the getters see the clearing; category names, identifiers and translations are kept.
     */
    public void disposeAdsViewData() {
        if (mCategoryNativeAdsMap != null) {
            mCategoryNativeAdsMap.clear();
        }
        if (mTrendingAdsList != null) {
            mTrendingAdsList.clear();
        }
        if (mSuggestedNativeAdList != null) {
            mSuggestedNativeAdList.clear();
        }

        if (mInstallApps != null) {
            mInstallApps.clear();
        }


    }

    public w_2<ArrayList<AppInfo>> getAllInstalledApps(Context context) {

        // Everything inside this lambda builds the list; any exception is printed and null is
        // returned in place of a list.
        return w_2.l(() -> {
            try {
                PackageManager manager = context.getPackageManager();
                List<PackageInfo> packageList = manager.getInstalledPackages(0);
                ArrayList<PackageInfo> tempPackageList = new ArrayList<>();

                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo p = packageList.get(i);
                    if (!isSystemPackage(p)) {
                        tempPackageList.add(p);
                    }
                }

                //sort packages by last update time, most recent first
                Collections.sort(tempPackageList, (first, second) -> Long.compare(second.lastUpdateTime, first.lastUpdateTime));

                // Labels are loaded through the package manager per app, so the cost grows with
                // the number of non-system packages.
                ArrayList<AppInfo> recentInstalledAppList = new ArrayList<>();
                for (int i = 0; i < tempPackageList.size(); i++) {
                    PackageInfo p = tempPackageList.get(i);
                    if (!isSystemPackage(p)) {
                        AppInfo newInfo = new AppInfo();
                        newInfo.appname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        newInfo.pname = p.packageName;
                        recentInstalledAppList.add(newInfo);
                    }
                }
                // Replaces the cached list so later getRecentAppList calls can return it without
                // scanning packages again.
                mInstallApps = recentInstalledAppList;
                return recentInstalledAppList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }).v(mn.a_2.c()).o(qm.a_2.a());

    }

    /**
     * Clears both display lists before rebuilding; with a null argument they simply stay empty.
     */
    public void getAppNextAdCategoryList(ArrayList<AppNextAdsModel.Categories> categoryList) {
        try {
            mAppList.clear();
            mAppListForEnglish.clear();

            if (categoryList != null) {
                getCategories(categoryList);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Returns one encoded string per English category from AdPrefs, taking the name at the same
     * position from mAppListForEnglish. It assumes the two lists line up entry for entry, which
     * holds when both come from the same categories in the same order.
     */
    public ArrayList<String> getCategoryItemList() {
        ArrayList<AppNextAdsModel.Categories> categoriesList = AdPrefs.getInstance().getAppNextAdsModel().getCategories();
        List<String> appNextAdCategories = getAllCategoryListInEnglish();
        ArrayList<String> stringList = new ArrayList<>();
        int ind = 0;
        for (String category : appNextAdCategories) {
            // Builds the lists on demand, so the first call works even before
            // getAppNextAdCategoryList has been run.
            if(mAppListForEnglish.size()==0){
                getAppNextAdCategoryList(categoriesList);
            }
            stringList.add(getStringOfList(mAppListForEnglish.get(ind), categoriesList));
            ind++;
        }
        return stringList;
    }
    /**
     * Maps each category's encoded Appnext string to its identifier, adding to whatever earlier
     * calls stored; categories without an "en" name are skipped.
     */
    public HashMap<String,String> getIdentifier() {
        ArrayList<AppNextAdsModel.Categories> categoriesArrayList = AdPrefs.getInstance().getAppNextAdsModel().getCategories();
        for (AppNextAdsModel.Categories categories : categoriesArrayList) {
                HashMap<String, String> mCategoryNameMap = categories.getName();
                if (mCategoryNameMap.containsKey(EN_CODE)) {
                    mIdentifier.put(getStringOfList(mCategoryNameMap.get(EN_CODE),categoriesArrayList), categories.getIdentifier());
                }
        }
        return mIdentifier;
    }


    /**
     * With apps already cached, it still invokes getAllInstalledApps through q(), whose lambda
     * replaces mInstallApps when it runs, and returns the cached list through the same wrapper
     * chain; otherwise it returns the scan itself.
     */
    public w_2<ArrayList<AppInfo>> getRecentAppList(Context context) {
        if (mInstallApps.size() > 0) {
            getAllInstalledApps(context).q();
            return w_2.l(() -> mInstallApps).v(mn.a_2.c()).o(qm.a_2.a());
        }
        return getAllInstalledApps(context);
    }

    /**
     * Joins the trimmed Appnext names for key with commas, writing '&' as %26 and space as %20.
     * For example, ["Games & Fun", " Tools"] gives "Games%20%26%20Fun,Tools". It also records a
     * local-language name for the result; an unknown key or an exception yields an empty string.
     */
    public String getStringOfList(String key, ArrayList<AppNextAdsModel.Categories> categoriesList) {
        try {
            if (mAppnextCategories.containsKey(key)) {
                StringBuilder stringBuilder = new StringBuilder();
                List<String> appNextCategories = mAppnextCategories.get(key);
                if (appNextCategories != null) {
                    int index = 0;
                    for (String tmp : appNextCategories) {
                        String temp = tmp.trim();
                        for (int i = 0; i < temp.length(); i++) {
                            if (temp.charAt(i) == '&') {
                                stringBuilder.append("%26");
                            } else if (temp.charAt(i) == ' ') {
                                stringBuilder.append("%20");
                            } else {
                                stringBuilder.append(temp.charAt(i));
                            }
                        }

                        // The index counts written names, so the comma goes between names and
                        // never after the last one.
                        index++;
                        if (index != appNextCategories.size()) {
                            stringBuilder.append(",");
                        }
                    }
                }
                // Runs for every lookup, so each successful call may add or overwrite an entry in
                // mCategoryLocalLanguage.
                translateCategoryString(key, stringBuilder.toString(), categoriesList);
                return stringBuilder.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public List<NativeAd> getSuggestedNativeAdList() {
        // A new list is returned, so callers can change it without touching the cache; the
        // NativeAd objects themselves are shared.
        return new ArrayList<>(mSuggestedNativeAdList);
    }

    public void setNativeAdsList(final ArrayList<AppNextAdsModel.Categories> categoryList) {

        // The returned map is not kept; the call's lasting effect is the identifiers and
        // translations it records through getStringOfList.
        translateCategoryString(mCategoryNativeAdsMap, categoryList);

    }


    public void setSuggestionApp(NativeAd nativeAd) {
        mSuggestedNativeAdList.add(nativeAd);
    }

    public void setSuggestionAppList(List<NativeAd> nativeAdList) {
        // Empties and refills the existing list instead of replacing it, so the list object stays
        // the same.
        mSuggestedNativeAdList.clear();
        mSuggestedNativeAdList.addAll(nativeAdList);
    }

    public void setTrendingAds(List<NativeAd> nativeAdList) {
        // Stores a copy, so later changes to the caller's list do not reach the cache.
        this.mTrendingAdsList = new ArrayList<>(nativeAdList);
    }

    /**
     * Replaces any cached ad with the same title before appending, so storing B again in [A, B]
     * gives [A, B'] with the new ad last. Any exception is swallowed without logging.
     */
    public void storeCategoryAds(String mCategoryName, NativeAd mAd) {
        try {

            if (getAdsByCategory(mCategoryName).contains(mAd.getAdTitle())) {
                deleteAdsByPackageName(mAd.getAdTitle(), mCategoryName);
            }

            if (mCategoryNativeAdsMap.containsKey(mCategoryName)) {

                List<NativeAd> nativeAdList = mCategoryNativeAdsMap.get(mCategoryName);
                if (nativeAdList == null) {
                    nativeAdList = new ArrayList<>();
                }
                nativeAdList.add(mAd);
                // Stores a fresh copy, so the map never holds the list object read from it.
                mCategoryNativeAdsMap.put(mCategoryName, new ArrayList<>(nativeAdList));


            } else {
                List<NativeAd> nativeApkList = new ArrayList<>();
                nativeApkList.add(mAd);
                mCategoryNativeAdsMap.put(mCategoryName, nativeApkList);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * First records identifiers for categories whose encoded string is a key of the given map. For
     * English it returns the map unchanged; otherwise it returns a new map from local names to the
     * lists held under English names. It reads mAppnextCategories, so results depend on
     * getAppNextAdCategoryList having run.
     */
    private HashMap<String, List<NativeAd>> translateCategoryString(HashMap<String, List<NativeAd>> mAppNextAppWithCategoryList, ArrayList<AppNextAdsModel.Categories> categoriesList) {

        try {
            HashMap<String, List<NativeAd>> mAppNextAppWithCategoryListInLocal = new HashMap<>();
            String sysLang = EN_CODE;
            String locale = LanguageSettings.getInstance().getCurrentLanguage().getLanguageLocale();
            String[] words = locale.split("_");

            if (words.length > 0) {
                sysLang = words[0];
            }
            //store identifiers of the categories present in the map
            for (AppNextAdsModel.Categories mCategory : categoriesList) {
                HashMap<String, String> mCategoryNameMap = mCategory.getName();
                if (mCategoryNameMap.containsKey(EN_CODE) && mAppNextAppWithCategoryList.containsKey(getStringOfList(mCategoryNameMap.get(EN_CODE),categoriesList))) {
                    mIdentifier.put(getStringOfList(mCategoryNameMap.get(EN_CODE),categoriesList), mCategory.getIdentifier());
                }
            }
            if (sysLang.equalsIgnoreCase(EN_CODE)) {
                return mAppNextAppWithCategoryList;
            }
            for (AppNextAdsModel.Categories mCategories : categoriesList) {

                HashMap<String, String> mCategoryNameMap = (HashMap<String, String>) mCategories.getName();
                if (mCategoryNameMap.containsKey(sysLang) && mAppNextAppWithCategoryList.containsKey(getStringOfList(mCategoryNameMap.get(EN_CODE), categoriesList))) {
                    // A category whose English name has no entry in the map gets a null list under
                    // its local name.
                    mAppNextAppWithCategoryListInLocal.put(mCategoryNameMap.get(sysLang), mAppNextAppWithCategoryList.get(mCategoryNameMap.get(EN_CODE)));

                }

            }

            return mAppNextAppWithCategoryListInLocal;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }
    public HashMap<String, String> getCategoryListInLocalLanguage() {
        // Returns the live map, so caller changes affect later lookups.
        return mCategoryLocalLanguage;
    }

    public HashMap<String,List<NativeAd>> getCategoryNativeAdsMap(){
        // Returns the live map rather than a copy.
        return mCategoryNativeAdsMap;
    }

    public int getEmojiAdsIndex() {
        return mEmojiAdsIndex;
    }

    public ArrayList<AppInfo> getInstallApps() {
        return mInstallApps;
    }

    public List<NativeAd> getTrendingNativeAdList() {
        return mTrendingAdsList;
    }


    /**
     * Only stored and returned here; nothing in this class reads the index.
     */
    public void setEmojiAdsIndex(int mEmojiAdsIndex) {
        this.mEmojiAdsIndex = mEmojiAdsIndex;
    }

    /**
     * Plain holder for an installed app's label and package name; both fields start empty, never
     * null.
     */
    public static class AppInfo {
        public String appname = "";
        public String pname = "";
    }

}
