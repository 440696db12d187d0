/*
 * Holds one shared set of package-name lists and answers yes/no questions about a package against
 * them. getInstance lazily builds the single instance, and its constructor fills built-in defaults
 * for every list except the contact-app package list, which starts empty. Each check method reads
 * one list, and several also accept the package in BobbleConstants.PACKAGE_NAME, ignoring case,
 * whatever the list holds. At runtime, the app-store and launcher setters copy a non-empty list
 * into the existing collection. The other setters store the caller's object itself, so the
 * caller's later edits show up in lookups.
 */
package com.lorlemex.keyboard.singletons;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationManager {

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ApplicationManager sInstance;
    private List<String> mContentEnabledApplicationList = new ArrayList<String>();
    private List<String> mOnboardingApplicationList = new ArrayList<String>();
    private List<String> mFontEnabledApplicationList = new ArrayList<String>();
    private List<String> mContactApplicationList = new ArrayList<String>();
    private Collection<String> mAppStoresPackageList = new ArrayList<String>();
    private Collection<String> mLauncherPackageList = new ArrayList<String>();
    private Collection<String> mBrowserList = new ArrayList<>();
    /**
     * The constructor does not fill this one. It stays empty until setContactAppPackagesURL
     * supplies a list, so isContactList answers false before then.
     */
    private Collection<String> mContactAppPackagesList = new ArrayList<>();
    /**
     * Read by isValidAutofillImeBlackListedApplication. Membership there is exact and
     * case-sensitive.
     */
    private List<String> mAutofillImeBlackListedPackages = new ArrayList<String>();
    private List<String> mContactAppRedirectPackages = new ArrayList<>();
    private List<String> mContactAppDoneMaskedList = new ArrayList<>();
    /**
     * A HashSet, so contains is a hash lookup. It is filled in the constructor and can be swapped
     * through setBackwardCompatibleEmojiAppList.
     */
    private Set<String> mBackwardCompatibleEmojiAppList;

    /**
     * Reached only through getInstance. It fills every list below except mContactAppPackagesList.
     */
    private ApplicationManager() {
        mOnboardingApplicationList.clear();
        mFontEnabledApplicationList.clear();
        mContentEnabledApplicationList.clear();
        mContactApplicationList.clear();
        mAppStoresPackageList.clear();
        mBrowserList.clear();
        mLauncherPackageList.clear();
        mAutofillImeBlackListedPackages.clear();
        mContactAppRedirectPackages.clear();
        mContactAppDoneMaskedList.clear();

        // Default packages for which isBackwardCompatibleEmojiApp returns true, until the set is
        // replaced.
        mBackwardCompatibleEmojiAppList = new HashSet<>(Arrays.asList("com.whatsapp", "com.whatsapp.w4b",
                "com.facebook.katana", "org.telegram.messenger", "com.facebook.orca", "com.yowhatsapp",
                "com.gbwhatsapp", "org.thoughtcrime.securesms"));

        // Onboarding defaults. The entries match the font and content lists, plus com.android.mms.
        // Lookups use contains, so the repeated com.google.android.talk entry changes no result.
        mOnboardingApplicationList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.whatsapp",
                        "com.bsb.hike",
                        "com.google.android.talk",
                        "com.facebook.orca",
                        "com.tencent.mm",
                        "com.whatsapp.w4b",
                        "com.google.android.apps.messaging",
                        "com.promessage.message",
                        "com.google.android.gm",
                        "com.google.android.gm.lite",
                        "com.samsung.android.email.provider",
                        "com.yahoo.mobile.client.android.mail",
                        "com.gbwhatsapp",
                        "com.facebook.mlite",
                        "com.facebook.katana",
                        "com.facebook.lite",
                        "com.instagram.android",
                        "org.telegram.messenger",
                        "org.thunderdog.challegram",
                        "in.mohalla.sharechat",
                        "com.tencent.mobileqq",
                        "com.snapchat.android",
                        "com.azarlive.android",
                        "com.viber.voip",
                        "jp.naver.line.android",
                        "com.vkontakte.android",
                        "com.twitter.android",
                        "com.twitter.android.lite",
                        "com.tumblr",
                        "com.unearby.sayhi",
                        "com.imo.android.imoim",
                        "com.jio.jiomeet",
                        "com.jiochat.jiochatapp",
                        "com.zhiliaoapp.musically",
                        "com.michatapp.im",
                        "com.google.android.talk",
                        "com.google.android.apps.dynamite",
                        "app.buzz.share",
                        "com.sgiggle.production",
                        "sg.bigo.live",
                        "com.quora.android",
                        "com.reddit.frontpage",
                        "com.ideashower.readitlater.pro",
                        "com.evernote",
                        "com.uc.vmate",
                        "com.ss.android.ugc.boom",
                        "com.linkedin.android",
                        "com.mi.global.bbs",
                        "com.okcupid.okcupid",
                        "com.ftw_and_co.happn",
                        "com.tinder",
                        "com.bumble.app",
                        "com.skype.raider",
                        "com.skype.m2",
                        "com.google.android.keep",
                        "com.samsung.android.app.notes",
                        "com.sina.weibo",
                        "com.miui.notes",
                        "com.android.mms",
                        "ru.ok.android")));

        // Font defaults read by isValidFontApplication. The order differs from the onboarding
        // list, but contains does not depend on order.
        mFontEnabledApplicationList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.whatsapp",
                        "com.bsb.hike",
                        "com.google.android.talk",
                        "com.facebook.orca",
                        "com.tencent.mm",
                        "com.whatsapp.w4b",
                        "com.google.android.apps.messaging",
                        "com.promessage.message",
                        "com.google.android.gm",
                        "com.google.android.gm.lite",
                        "com.samsung.android.email.provider",
                        "com.yahoo.mobile.client.android.mail",
                        "com.gbwhatsapp",
                        "com.facebook.mlite",
                        "com.facebook.katana",
                        "com.facebook.lite",
                        "com.instagram.android",
                        "org.telegram.messenger",
                        "org.thunderdog.challegram",
                        "in.mohalla.sharechat",
                        "com.tencent.mobileqq",
                        "com.snapchat.android",
                        "com.azarlive.android",
                        "com.viber.voip",
                        "jp.naver.line.android",
                        "com.vkontakte.android",
                        "com.twitter.android",
                        "com.twitter.android.lite",
                        "com.tumblr",
                        "com.unearby.sayhi",
                        "com.imo.android.imoim",
                        "com.jio.jiomeet",
                        "com.jiochat.jiochatapp",
                        "com.zhiliaoapp.musically",
                        "com.michatapp.im",
                        "com.google.android.talk",
                        "com.google.android.apps.dynamite",
                        "app.buzz.share",
                        "com.sgiggle.production",
                        "sg.bigo.live",
                        "com.quora.android",
                        "com.reddit.frontpage",
                        "com.ideashower.readitlater.pro",
                        "com.evernote",
                        "com.uc.vmate",
                        "com.ss.android.ugc.boom",
                        "com.linkedin.android",
                        "com.mi.global.bbs",
                        "com.okcupid.okcupid",
                        "com.ftw_and_co.happn",
                        "com.tinder",
                        "com.bumble.app",
                        "com.miui.notes",
                        "com.skype.raider",
                        "com.skype.m2",
                        "com.google.android.keep",
                        "com.samsung.android.app.notes",
                        "com.sina.weibo",
                        "ru.ok.android")));



        // Content defaults read by isValidContentApplication. That method adds the own-package
        // rule and the one excluded package on top of this list.
        mContentEnabledApplicationList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.whatsapp",
                        "com.bsb.hike",
                        "com.google.android.talk",
                        "com.facebook.orca",
                        "com.tencent.mm",
                        "com.whatsapp.w4b",
                        "com.google.android.apps.messaging",
                        "com.promessage.message",
                        "com.google.android.gm",
                        "com.google.android.gm.lite",
                        "com.samsung.android.email.provider",
                        "com.yahoo.mobile.client.android.mail",
                        "com.gbwhatsapp",
                        "com.facebook.mlite",
                        "com.facebook.katana",
                        "com.facebook.lite",
                        "com.instagram.android",
                        "org.telegram.messenger",
                        "org.thunderdog.challegram",
                        "in.mohalla.sharechat",
                        "com.tencent.mobileqq",
                        "com.snapchat.android",
                        "com.azarlive.android",
                        "com.viber.voip",
                        "jp.naver.line.android",
                        "com.vkontakte.android",
                        "com.twitter.android",
                        "com.twitter.android.lite",
                        "com.tumblr",
                        "com.unearby.sayhi",
                        "com.imo.android.imoim",
                        "com.jio.jiomeet",
                        "com.jiochat.jiochatapp",
                        "com.zhiliaoapp.musically",
                        "com.michatapp.im",
                        "com.google.android.talk",
                        "com.google.android.apps.dynamite",
                        "app.buzz.share",
                        "com.sgiggle.production",
                        "sg.bigo.live",
                        "com.quora.android",
                        "com.reddit.frontpage",
                        "com.ideashower.readitlater.pro",
                        "com.evernote",
                        "com.uc.vmate",
                        "com.ss.android.ugc.boom",
                        "com.linkedin.android",
                        "com.mi.global.bbs",
                        "com.okcupid.okcupid",
                        "com.ftw_and_co.happn",
                        "com.tinder",
                        "com.bumble.app",
                        "com.skype.raider",
                        "com.skype.m2",
                        "com.google.android.keep",
                        "com.samsung.android.app.notes",
                        "com.sina.weibo",
                        "com.miui.notes",
                        "ru.ok.android")));

        // Defaults read by isValidContactApplication. This is a separate list from
        // mContactAppPackagesList, which isContactList reads. The repeated com.android.incallui
        // entry changes no result.
        mContactApplicationList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.whatsapp",
                        "com.android.contacts",
                        "com.gbwhatsapp",
                        "com.google.android.contacts",
                        "com.truecaller",
                        "com.whatsapp.w4b",
                        "org.telegram.messenger",
                        "com.samsung.android.dialer",
                        "com.samsung.android.app.contacts",
                        "com.android.phone",
                        "com.android.dialer",
                        "com.samsung.android.incallui",
                        "com.android.incallui",
                        "com.android.incallui",
                        "com.fmwhatsapp",
                        "com.samsung.android.contacts",
                        "com.yowhatsapp")));

        // App-store defaults for isAppStoreApp. com.android.vending also appears in the browser
        // list, but each check reads only its own list.
        mAppStoresPackageList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.android.vending",
                        "com.vivo.appstore",
                        "com.sec.android.app.samsungapps",
                        "com.oppo.market",
                        "com.xiaomi.mipicks")));

        // Launcher defaults read by isLauncherApp. The emptiness of this list is also tested at
        // the start of isValidBrowserListApplication.
        mLauncherPackageList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.mi.android.globallauncher",
                        "com.oppo.launcher",
                        "com.sec.android.app.launcher",
                        "com.bbk.launcher2",
                        "com.vivo.hiboard",
                        "com.miui.home",
                        "com.android.launcher3",
                        "com.huawei.android.launcher",
                        "com.transsion.hilauncher",
                        "net.oneplus.launcher",
                        "com.transsion.xoslauncher",
                        "com.motorola.launcher3",
                        "com.google.android.launcher",
                        "com.teslacoilsw.launcher",
                        "com.fihtdc.seniorlauncher",
                        "com.lenovo.olauncher",
                        "com.gionee.amisystem",
                        "com.microsoft.launcher",
                        "com.asus.launcher",
                        "com.mi.android.go.globallauncher",
                        "com.anddoes.launcher",
                        "com.transsion.itel.launcher",
                        "com.lge.launcher3",
                        "com.oppo.quicksearchbox",
                        "com.samsung.android.app.galaxyfinder",
                        "com.huawei.search",
                        "com.mi.launcher"
                )));

        // Browser defaults whose membership isValidBrowserListApplication reports.
        mBrowserList.addAll(new ArrayList<String>
                (Arrays.asList(
                        "com.android.chrome",
                        "com.google.android.googlequicksearchbox",
                        "com.chrome.beta",
                        "com.chrome.canary",
                        "com.chrome.dev",
                        "com.sec.android.app.sbrowser.beta",
                        "net.fast.web.browser",
                        "com.UCMobile.intl",
                        "org.mozilla.firefox",
                        "com.opera.mini.native",
                        "fast.private.secure.browser",
                        "mark.via.gp",
                        "org.mozilla.rocket",
                        "com.mi.globalbrowser.mini",
                        "com.opera.browser",
                        "org.easyweb.browser",
                        "com.ucturbo",
                        "com.uc.browser.en",
                        "in.kabratechnologies.browserapp",
                        "com.jio.web",
                        "com.brave.browser",
                        "com.sampledeveloper.privatebrowser",
                        "com.eagle.web.browser.internet.privacy.browser",
                        "com.transsion.phoenix",
                        "com.cloudmosa.puffinFree",
                        "com.duckduckgo.mobile.android",
                        "tools.browser.webbrowser",
                        "org.torproject.torbrowser",
                        "tools.browser.webbrowser",
                        "mobi.mgeek.TunnyBrowser",
                        "com.microsoft.emmx",
                        "com.sec.android.app.sbrowser",
                        "com.mx.browser",
                        "com.mi.globalbrowser",
                        "com.android.vending"
                )));

        // Autofill defaults. The own package is matched by a rule in
        // isValidAutofillImeBlackListedApplication, not listed here.
        mAutofillImeBlackListedPackages.addAll(new ArrayList<String>
                (Arrays.asList("com.facebook.katana",
                        "com.twitter.android")));

        // Redirect defaults. In this class they are reached only through
        // getContactAppRedirectPackages.
        mContactAppRedirectPackages.addAll(new ArrayList<String>
                        (Arrays.asList("com.whatsapp",
                                "com.gbwhatsapp",
                                "com.whatsapp.w4b",
                                "com.fmwhatsapp",
                                "com.yowhatsapp",
                                "com.gbwhatsapp3")));

        // Defaults that setContactAppDoneMaskedList can replace outright.
        mContactAppDoneMaskedList.addAll(new ArrayList<String>
                (Arrays.asList("com.android.contacts",
                        "com.android.mms",
                        "com.android.phone",
                        "com.android.dialer")));
    }

    /**
     * The first, unlocked check keeps calls lock-free once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static ApplicationManager getInstance() {

        if (sInstance == null) {
            synchronized (ApplicationManager.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns false if the list is null or empty, or if the name fails ValueUtils.isNotBlank.
     * Otherwise the result is exact, case-sensitive membership.
     */
    public boolean isAppStoreApp(String packageName) {
        boolean isAppStoresPack = false;
        try {
            if (mAppStoresPackageList != null && mAppStoresPackageList.size() > 0 && ValueUtils.isNotBlank(packageName))
                isAppStoresPack = mAppStoresPackageList.contains(packageName);
        } catch (Exception e) {
            // Any exception from the check is printed, and the method still returns false.
            e.printStackTrace();
        }
        return isAppStoresPack;
    }

    /**
     * HashSet accepts a null lookup, so a null name returns false with the default set.
     */
    public boolean isBackwardCompatibleEmojiApp(String packageName) {
        return mBackwardCompatibleEmojiAppList.contains(packageName);
    }

    public boolean isContactList(String packageName) {
        // Reads mContactAppPackagesList, not mContactApplicationList. With the default empty list,
        // every name gives false.
        if (mContactAppPackagesList == null || mContactAppPackagesList.size() == 0)
            return false;
        return mContactAppPackagesList.contains(packageName);
    }

    /**
     * Follows the same guard and exception handling as isAppStoreApp, applied to the launcher
     * list.
     */
    public boolean isLauncherApp(String packageName) {
        boolean isLauncherPack = false;

        try {
            if (mLauncherPackageList != null && mLauncherPackageList.size() > 0 && ValueUtils.isNotBlank(packageName))
                isLauncherPack = mLauncherPackageList.contains(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLauncherPack;
    }

    public boolean isPlaystoreApp(String packageName) {
        // Case-insensitive match against one literal, so "COM.ANDROID.VENDING" gives true. The
        // name must be non-null, since equalsIgnoreCase is called on it.
        return packageName.equalsIgnoreCase("com.android.vending");
    }

    public boolean isValidAutofillImeBlackListedApplication(String packageName) {
        // A null name gives false. List membership is case-sensitive, while the own-package
        // comparison ignores case.
        return (packageName != null && (mAutofillImeBlackListedPackages.contains(packageName) || packageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)));
    }

    public boolean isValidBrowserListApplication(String packageName) {

        // Returns false when the launcher list is null or empty. Otherwise it reports browser-list
        // membership.
        if (mLauncherPackageList == null || mLauncherPackageList.size() == 0) {
            return false;
        }
        return mBrowserList.contains(packageName);
    }

    public boolean isValidContactApplication(String packageName) {
        // True if the name is listed, or equals the own package ignoring case. The name must be
        // non-null, since an unlisted name reaches equalsIgnoreCase.
        return mContactApplicationList.contains(packageName) || packageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME);
    }


    public boolean isValidContentApplication(String packageName) {
        // Listed names and the own package pass, except the one literal package here, which is
        // rejected in any letter case even if the list holds it. The name must be non-null.
        return (mContentEnabledApplicationList.contains(packageName) || packageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME))
                && !packageName.equalsIgnoreCase("ai.bobble.tools.keyboardmonkey");
    }

    public boolean isValidFontApplication(String packageName) {
        // Applies the autofill check's rule to the font list: null-safe, exact list match,
        // case-insensitive own-package match.
        return (packageName != null && (mFontEnabledApplicationList.contains(packageName) || packageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)));
    }


    public boolean isValidOnboardingApplication(String packageName) {
        // For an unlisted name, this compares it, ignoring case, with what
        // AppHelper.getHomePackageName returns for the application context. That call runs only
        // when the list has no match, and BobbleApp.getInstance must then be usable. The name must
        // be non-null.
        return mOnboardingApplicationList.contains(packageName)
                || packageName.equalsIgnoreCase(AppHelper.getHomePackageName(BobbleApp.getInstance().getApplicationContext()));
    }

    public void setAppStoresPackageList(List<String> appStoresPackageList) {
        // A list that fails ValueUtils.isListNotEmpty is ignored, and the current entries stay in
        // place.
        if (ValueUtils.isListNotEmpty(appStoresPackageList)) {
            this.mAppStoresPackageList.clear();
            // Entries are copied into the existing collection, so the caller's later edits to its
            // own list are not seen.
            this.mAppStoresPackageList.addAll(appStoresPackageList);
        }
    }

    /**
     * Follows the same copy-in rule as setAppStoresPackageList, for the launcher list that
     * isLauncherApp and the browser guard read.
     */
    public void setLauncherPackageList(List<String> launcherPackageList) {
        if (ValueUtils.isListNotEmpty(launcherPackageList)) {
            this.mLauncherPackageList.clear();
            this.mLauncherPackageList.addAll(launcherPackageList);
        }
    }


    /**
     * Gets the contact app packages.
     *
     * @return the contact app packages
     */
    public Collection<String> getContactAppPackagesList() {
        // Returns the live collection, so changes made through it alter isContactList results.
        return mContactAppPackagesList;
    }


    public List<String> getContactAppRedirectPackages() {
        // Returns the stored list itself, not a copy.
        return mContactAppRedirectPackages;
    }

    public void setAutofillImeBlackListedApplicationList(List<String> applicationList) {
        // Stores the caller's list object and drops the defaults. Unlike the copy-in setters, an
        // empty list is accepted, and then only the own package matches.
        this.mAutofillImeBlackListedPackages = applicationList;
    }

    public void setBackwardCompatibleEmojiAppList(HashSet<String> backwardCompatibleEmojiAppList) {
        // Replaces the set object that isBackwardCompatibleEmojiApp reads, dropping every default
        // entry.
        this.mBackwardCompatibleEmojiAppList = backwardCompatibleEmojiAppList;
    }

    public void setContactAppDoneMaskedList(List<String> contactAppDoneMaskedList) {
        // Keeps the given list by reference in place of the defaults.
        this.mContactAppDoneMaskedList = contactAppDoneMaskedList;
    }

    public void setContactAppPackagesURL(List<String> packagesList) {
        // Sets the list that isContactList reads. A null or empty list makes it answer false for
        // every name.
        this.mContactAppPackagesList = packagesList;
    }

    public void setContactAppRedirectPackages(List<String> contactAppRedirectPackages) {
        // Kept by reference, so getContactAppRedirectPackages returns this same object.
        this.mContactAppRedirectPackages = contactAppRedirectPackages;
    }

    public void setContactApplicationList(List<String> applicationList) {
        // Replaces the list for isValidContactApplication. The own package still matches whatever
        // this list contains.
        this.mContactApplicationList = applicationList;
    }

    public void setContentEnabledApplicationList(List<String> applicationList) {
        // Replaces the list for isValidContentApplication. The excluded package is rejected
        // whatever this list contains.
        this.mContentEnabledApplicationList = applicationList;
    }

    public void setFontEnabledApplicationList(List<String> applicationList) {
        // Replaces the list for isValidFontApplication. It is stored by reference, not copied.
        this.mFontEnabledApplicationList = applicationList;
    }

    public void setOnboardingApplicationList(List<String> applicationList) {
        // Replaces the list for isValidOnboardingApplication. The home-package comparison still
        // applies to unlisted names.
        this.mOnboardingApplicationList = applicationList;
    }
}
