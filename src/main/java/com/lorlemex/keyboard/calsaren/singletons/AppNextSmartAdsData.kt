/*
 * Builds lists of ad and app suggestions from several sources: Appnext native ads, internal `Ads`,
 * `DummyAdData` entries for popular and installed apps, contacts, and `a_2` items. The order and
 * per-source caps come from `AppStoreAdsSettings.ordering`. `retrieveAppNextSmartAdsData` checks
 * its gates and then starts loads through `getAds` and `storeAppnextAds`. Their listeners,
 * `NativeAdDataClass` and `NativeAdDataImpl`, fill `mAdListWithPlacementIds` and `qe.a_2.a` as ads
 * arrive. `getMatchingSmartAds` reads those caches to fill a list for typed text, and
 * `getUntypedStateAds` builds one when no text is typed. The typed result sits in
 * `searchSuggestionsList`, which persists between calls, so Appnext results can only appear there
 * after a load has delivered ads.
 */
package com.lorlemex.keyboard.calsaren.singletons

import android.content.Context

import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.model.AppStoreAdsSettings
import com.lorlemex.keyboard.model.ads.Ads
import com.lorlemex.keyboard.calsaren.models.DummyAdData
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils

import io.reactivex.b_2

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import mi.d0_2
import mi.d1_2
import mi.d_2
import mi.e0_2
import mi.u_2
import mi.y_2

import oh.a0_2
import oh.c_2

import ol.m_2

import org.json.JSONArray
import org.json.JSONException

import pe.a_2

import pl.s_2

import so.n_2

/**
 * A process-wide singleton, so every cache and counter below is shared by all callers and kept for
 * the life of the process.
 */
object AppNextSmartAdsData {
    private const val AD_TYPE_INTERNAL_ADS = "internalAds"
    private const val AD_TYPE_APP_NEXT_ADS = "appNextAds"
    private const val AD_TYPE_POPULAR_APPS = "popularApps"
    private const val AD_TYPE_INSTALLED_APPS = "installedApps"
    private const val AD_TYPE_LOCAL_CONTACT_APPS = "contacts"
    private const val AD_TYPE_MI_ADS = "miAds"
    private var requestTimeOut = 0L
    /**
     * Maps placement id to a second map from lowercased ad category to the ads received for it.
     * `NativeAdDataClass.onAdLoaded` writes it and `getMatchingSmartAds` reads it. Only the outer
     * map is concurrent.
     */
    private val mAdListWithPlacementIds = ConcurrentHashMap<String, HashMap<String, ArrayList<NativeAd>>>()
    /**
     * Result buffer reused by `getMatchingSmartAds`. A call with a non-empty token list clears it,
     * but a call with an empty token list returns what the previous call left here.
     */
    private val searchSuggestionsList = ArrayList<Any>()
    /**
     * Starts at 4 and is replaced by `c_2.l().w()` on each refresh. `NativeAdDataClass` compares
     * it with the count of all ads a listener has received, across every category.
     */
    private var noOfAdsPerCategory: Int = 4
    /**
     * Read once when the object is first initialised, falling back to the literal when
     * `c_2.l().u()` is null. It is used as the default source for `miAdsList`.
     */
    private val defaultPlacementId: String = c_2.l().u() ?: "1.529.4.1"

    /**
     * Keyed by placement id. A later `getAds` for the same placement replaces the entry, but the
     * older listener was already handed to `AdLoader` and can still receive callbacks.
     */
    var appNextAdsListenerAndPlacementMap = ConcurrentHashMap<String, NativeAdDataClass>()
    /**
     * Stays true until the first refresh that gets past all gates issues the four by-package
     * requests, so those run once per process.
     */
    var isDataLoadingFirstTime = true
    /**
     * Holds the `NativeAdDataImpl` for each placement. Each `storeAppnextAds` call overwrites the
     * entry for its placement.
     */
    private var mNativeListenerMap = HashMap<String, NativeAdListener>()

    /**
     * Returns false as soon as a blacklisted package passes `d_2.z`, or a whitelisted package
     * fails it, and true otherwise. Null or empty filter lists therefore pass. For example,
     * blacklisted ["p"] with `d_2.z("p")` true rejects the ad.
     */
    private fun checkBlacklistedAndWhitelistedApps(ads: Ads): Boolean {
        ads.packageFilters?.blacklisted?.forEach {
            if (d_2.z(it)) {
                return false
            }
        }
        ads.packageFilters?.whitelisted?.forEach {
            if (!d_2.z(it)) {
                return false
            }
        }
        return true
    }

    /**
     * Issues one asynchronous category load for a placement, and does nothing when `a0_2.M().i()`
     * is false. Each call gets a fresh UUID identifier that ties together the initiated event and
     * the later loaded, result and failure events logged by the listener.
     */
    fun getAds(category: String, placementId: String) {
        if (a0_2.M().i()){
        val apiRequestIdentifier = "" + UUID.randomUUID().toString()
        CalsaRenEventUtils.apiRequestInitiated(
            CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
            category,
            placementId,
            apiRequestIdentifier,
            category
        )
        val nativeAdListener =
            NativeAdDataClass(
                category,
                apiRequestIdentifier, placementId
            )

        // Registered before `AdLoader.load` starts, so the map already holds the listener that
        // will receive this request's callbacks.
        appNextAdsListenerAndPlacementMap[placementId] = nativeAdListener
        // Unlike `storeAppnextAds`, the postback here is built from an empty string. The last
        // argument comes from `c_2.l().d()`.
        AdLoader.load(
            BobbleApp.w().applicationContext,
            placementId,
            NativeAdRequest().setSpecificCategories(category)
                .setPostback(
                    d0_2.a.a("")
                ), nativeAdListener, c_2.l().d()
        )
        }
    }

    /**
     * Returns the typed text paired with at most `adCount` items, collected in two passes over
     * `ordering.typingState`. The first pass matches titles or names against the text with
     * `n_2.G`. The second matches by category against `adCategory`. The per-type counters are
     * shared by both passes, so each type's `maxCount` caps its total across the whole call. The
     * method returns as soon as the buffer reaches `adCount`. The `miAdsList` default is evaluated
     * on every call that omits it.
     */
    fun getMatchingSmartAds(
        adCount: Int = 3, horizontalAds: ArrayList<Any>,
        adCategory: ArrayList<String>, listDummyAds: List<DummyAdData>,
        canShowLauncherApps: Boolean, placementId: String,
        appStoreAdsSettings: AppStoreAdsSettings, bobbleAdsPlacementIds: String,
        context: Context, appNextPlacementID: String, fetchContactsHelper: gf.c_2?,
        miAdsList: List<a_2> = pe.c_2.c(defaultPlacementId)
    ): m_2<String, List<Any>> {
        // When no ads are cached for this placement, an empty map is used, so the cached-Appnext
        // loops below find nothing.
        val nativeAdsMap =
            mAdListWithPlacementIds[placementId] ?: HashMap<String, ArrayList<NativeAd>>()
        val textToBeSearched = d1_2.J(me.d_2.e().g())
        // The token list comes from the lowercased text passed through `n_2.U0`, `n_2.y0` with a
        // single-space delimiter, and `s_2.w0`. Matching below uses `textToBeSearched`; the tokens
        // are only checked for emptiness.
        var list = ArrayList(
            s_2.w0(
                n_2.y0(
                    n_2.U0(textToBeSearched.lowercase(Locale.getDefault())).toString(),
                    arrayOf(" "),
                    false,
                    0
                )
            )
        )
        // Keeps only the first two tokens. For example, tokens [a, b, c] become [a, b].
        if (list.size > 2) {
            list.subList(0, 2).let { list = ArrayList(it) }
        }
        // With two tokens, the full lowercased text is put in front. For example, [a, b] becomes
        // [a b c, a, b].
        if (list.size > 1) {
            list.add(0, textToBeSearched.lowercase(Locale.getDefault()))
        }

        // An empty token list skips the search and returns the previous call's buffer, cut down by
        // `s_2.E0` to `adCount`.
        if (list.isEmpty()) {
            s_2.E0(searchSuggestionsList, adCount).let {
                return m_2(
                    textToBeSearched,
                    it
                )
            }
        }

        // Clearing here, after the empty check, is what lets the early return above reuse old
        // results.
        searchSuggestionsList.clear()

        // Counters are shared by both passes over the typing state ordering
        var installedAdsCount = 0
        var miAdMaxCount = 0
        var popularAdsCount = 0
        var appNextAdsCount = 0
        var internalAdsCount = 0
        // When `ordering` or `typingState` is null, both passes are skipped and the method returns
        // an empty result.
        val typingStates = appStoreAdsSettings.ordering?.typingState

        // Entries are handled in configured order. A type runs only when its enable flag is set,
        // and unrecognised types are ignored. A type listed twice draws on the same counter both
        // times.
        typingStates?.forEach { typingState ->

            if (typingState.type.equals(AD_TYPE_INTERNAL_ADS) && appStoreAdsSettings.enableInternalAds) {

                val internalAdList = qe.a_2.a.c(bobbleAdsPlacementIds)
                internalAdList?.forEachIndexed() { index, it ->
                    if (it.enableInTypingState) {
                        // A null title counts as no match. The counter check stops matching once
                        // this type has reached its cap.
                        if ((it.title?.let {
                                n_2.G(
                                    it, textToBeSearched,
                                    true
                                )
                            } ?: false) && internalAdsCount < typingState.maxCount
                        ) {
                            if (checkBlacklistedAndWhitelistedApps(it)) {
                                // Duplicates are detected by package name through `containsAd`,
                                // with an empty string standing in for a null package.
                                if (searchSuggestionsList.containsAd(it.appPackageName ?: "") == -1) {
                                    searchSuggestionsList.add(internalAdList[index])
                                    internalAdsCount += 1
                                }
                                // Checked even when nothing was added, so a buffer that is already
                                // full ends the call at the first match.
                                if (searchSuggestionsList.size >= adCount) {
                                    return m_2(
                                        textToBeSearched,
                                        s_2.E0(searchSuggestionsList, adCount)
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (typingState.type.equals(AD_TYPE_APP_NEXT_ADS) && appStoreAdsSettings.enableAppNextAds) {

                // Scans the ads cached for this placement in every category. The cap is checked
                // again right before adding because earlier matches in the same loop can use it
                // up.
                nativeAdsMap.forEach { keyValue ->
                    keyValue.value.forEachIndexed { _, nativeAd ->
                        if (appNextAdsCount < typingState.maxCount && nativeAd is NativeAd && n_2.G(
                                nativeAd.adTitle,
                                textToBeSearched,
                                true
                            )
                        ) {
                            if (appNextAdsCount < typingState.maxCount
                                && (searchSuggestionsList.containsAd(nativeAd.appPackageName) == -1)
                            ) {
                                appNextAdsCount += 1
                                searchSuggestionsList.add(nativeAd)
                            }
                            if (searchSuggestionsList.size >= adCount)
                                return m_2(
                                    textToBeSearched,
                                    s_2.E0(searchSuggestionsList, adCount)
                                )
                        }
                    }
                }

                // A second Appnext source, `qe.a_2.a.e(appNextPlacementID)`. It shares
                // `appNextAdsCount` with the cached scan above, so both together stay within one
                // `maxCount`.
                qe.a_2.a.e(appNextPlacementID)?.forEachIndexed { _, nativeAd ->
                    if (appNextAdsCount < typingState.maxCount && nativeAd is NativeAd && n_2.G(
                            nativeAd.adTitle,
                            textToBeSearched,
                            true
                        )
                    ) {
                        if (appNextAdsCount < typingState.maxCount
                            && (searchSuggestionsList.containsAd(nativeAd.appPackageName) == -1)
                        ) {
                            appNextAdsCount += 1
                            searchSuggestionsList.add(nativeAd)
                        }
                        if (searchSuggestionsList.size >= adCount)
                            return m_2(
                                textToBeSearched,
                                s_2.E0(searchSuggestionsList, adCount)
                            )
                    }
                }
            } else if (typingState.type.equals(AD_TYPE_MI_ADS) && appStoreAdsSettings.isEnableMIAds) {
                miAdsList.forEach {
                    if (miAdMaxCount < typingState.maxCount && n_2.G(
                            it.b().adTitle, textToBeSearched, true
                        )
                    ) {
                        // Besides skipping duplicates, drops any item whose package passes
                        // `d_2.z`.
                        if (
                            (searchSuggestionsList.containsAd(it.b().adPackageName) == -1) && !d_2.z(
                                it.b().adPackageName
                            )
                        ) {
                            miAdMaxCount += 1
                            searchSuggestionsList.add(it)
                        }
                        if (searchSuggestionsList.size >= adCount)
                            return m_2(
                                textToBeSearched,
                                s_2.E0(searchSuggestionsList, adCount)
                            )
                    }
                }
            } else if (typingState.type.equals(AD_TYPE_LOCAL_CONTACT_APPS) && appStoreAdsSettings.isEnableContacts) {
                // Unlike the other types, the contact budget is local to this branch. The second
                // pass has no contacts branch, so this is the only place contacts are added.
                var contactAdMaxCount = typingState.maxCount
                // The remaining budget is passed to the helper. A null helper or a null result
                // adds nothing.
                val contactsList =
                    fetchContactsHelper?.e(context, d1_2.J(textToBeSearched), contactAdMaxCount)
                // Contacts are added without the package check that the other sources use.
                contactsList?.forEach {
                    if (contactAdMaxCount > 0) {
                        contactAdMaxCount--
                        searchSuggestionsList.add(it)
                        if (searchSuggestionsList.size >= adCount) {
                            return m_2(
                                textToBeSearched,
                                s_2.E0(searchSuggestionsList, adCount)
                            )
                        }
                    }
                }
            } else if (typingState.type.equals(AD_TYPE_POPULAR_APPS) && appStoreAdsSettings.enablePopularApps) {

                // Names are read from the "en" entry, using an empty string when it is missing.
                // Duplicates are detected by object equality, not by package.
                listDummyAds.forEach {
                    if (popularAdsCount < typingState.maxCount && n_2.G(
                            n_2.U0((it.name["en"] ?: "").ifEmpty { it.name["en"] ?: "" }).toString(),
                            textToBeSearched,
                            true
                        )
                    ) {
                        if (!AppNextSmartAdsData.searchSuggestionsList.contains(it)) {
                            // Sets the flag on the shared `DummyAdData` object, and only when it
                            // is added. The installed-apps branch sets the same objects to true.
                            searchSuggestionsList.add(it.also { it.installedApps = false })
                            popularAdsCount += 1
                        }

                        if (searchSuggestionsList.size >= adCount) {
                            return m_2(
                                textToBeSearched,
                                s_2.E0(searchSuggestionsList, adCount)
                            )
                        }

                    }
                }

            } else if (typingState.type.equals(AD_TYPE_INSTALLED_APPS) && appStoreAdsSettings.enableInstalledApps) {

                // Scans the same `listDummyAds` as the popular branch but also requires
                // `d_2.z(it.appId)`. An entry already added by either branch fails the `contains`
                // check and keeps its flag.
                if (installedAdsCount < typingState.maxCount)
                    listDummyAds.forEach {
                        if (installedAdsCount < typingState.maxCount &&
                            n_2.G(
                                n_2.U0((it.name["en"] ?: "").ifEmpty { it.name["en"] ?: "" }).toString(),
                                textToBeSearched,
                                true
                            ) &&
                            d_2.z(it.appId)
                        ) {
                            if (!AppNextSmartAdsData.searchSuggestionsList.contains(it)) {
                                searchSuggestionsList.add(it.also { it.installedApps = true })
                                installedAdsCount += 1
                            }

                            if (searchSuggestionsList.size >= adCount) {
                                return m_2(
                                    textToBeSearched,
                                    s_2.E0(searchSuggestionsList, adCount)
                                )
                            }

                        }
                    }
            }

        }

        // The second pass fills any remaining room by category. It has branches for only four
        // types, so installed apps and contacts are never added here.
        typingStates?.forEach { typingState ->
            if (typingState.type.equals(AD_TYPE_INTERNAL_ADS) && appStoreAdsSettings.enableInternalAds) {
                val internalAdList = qe.a_2.a.c(bobbleAdsPlacementIds)
                internalAdList?.forEachIndexed() { position, ads ->
                    if (ads.enableInTypingState) {
                        // Each of the ad's categories goes through `n_2.E` twice (with "_"/" " and
                        // "and"/"&") and is lowercased with `Locale.ROOT`. It is then compared
                        // with `equals` against each lowercased `adCategory` entry. An ad matching
                        // several categories is added once because of the package check.
                        ads.categories?.forEach { category ->
                            adCategory.forEach { categoryName ->
                                if (checkBlacklistedAndWhitelistedApps(ads) && n_2.E(
                                        n_2.E(category, "_", " ", false).lowercase(Locale.ROOT),
                                        "and",
                                        "&",
                                        false
                                    ).equals(
                                        categoryName.lowercase(Locale.ROOT)
                                    )
                                ) {
                                    if (searchSuggestionsList.containsAd(ads.appPackageName ?: "") == -1) {
                                        if (internalAdsCount < typingState.maxCount) {
                                            internalAdsCount += 1
                                            searchSuggestionsList.add(internalAdList[position])
                                        }
                                    }
                                    if (searchSuggestionsList.size >= adCount) {
                                        return m_2(
                                            textToBeSearched,
                                            s_2.E0(searchSuggestionsList, adCount)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (typingState.type.equals(AD_TYPE_APP_NEXT_ADS) && appStoreAdsSettings.enableAppNextAds) {

                // The `try` is the lambda's value. An exception stops only this Appnext branch for
                // the current entry and is printed, while the non-local `return m_2` inside still
                // ends the whole method.
                return@forEach try {
                    adCategory.forEach {
                        // Lowercased with the default locale, the same way `NativeAdDataClass`
                        // builds the keys, so lookups hit the stored categories.
                        val categoryName = it.lowercase(Locale.getDefault())
                        if (nativeAdsMap.containsKey(categoryName) && appNextAdsCount < typingState.maxCount) {
                            nativeAdsMap[categoryName]?.forEach { nativeAd ->
                                if ((searchSuggestionsList.containsAd(nativeAd.appPackageName) == -1)) {
                                    if (appNextAdsCount < typingState.maxCount) {
                                        appNextAdsCount += 1
                                        searchSuggestionsList.add(nativeAd)
                                    }
                                    if (searchSuggestionsList.size >= adCount)
                                        return m_2(
                                            textToBeSearched,
                                            s_2.E0(
                                                searchSuggestionsList,
                                                adCount
                                            )
                                        )
                                }
                            }
                        }
                    }
                    // `qe.a_2.a.e` is called again for each `adCategory` entry, and its ads are
                    // matched on their `categories` string, lowercased with `Locale.ROOT`.
                    adCategory.forEach {
                        qe.a_2.a.e(appNextPlacementID)?.forEachIndexed { _, nativeAd ->
                            if (appNextAdsCount < typingState.maxCount && it.lowercase(Locale.ROOT) == nativeAd.categories?.lowercase(
                                    Locale.ROOT
                                ).toString()
                            ) {
                                if (searchSuggestionsList.containsAd(nativeAd.appPackageName) == -1) {
                                    appNextAdsCount += 1
                                    searchSuggestionsList.add(nativeAd)
                                }
                                if (searchSuggestionsList.size >= adCount) {
                                    return m_2(
                                        textToBeSearched,
                                        s_2.E0(searchSuggestionsList, adCount)
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (typingState.type.equals(AD_TYPE_POPULAR_APPS) && appStoreAdsSettings.enablePopularApps) {

                // Compares each requested category with `n_2.u` (ignore case) against the ad's
                // normalised category. Duplicates are checked both by `appId` through `containsAd`
                // and by object equality. This pass leaves `installedApps` unchanged.
                listDummyAds.forEach {
                    if (popularAdsCount < typingState.maxCount) {
                        adCategory.forEach { category ->

                            if (n_2.u(
                                    category, n_2.E(
                                        n_2.E(it.category, "_", " ", false).lowercase(Locale.ROOT),
                                        "and",
                                        "&",
                                        false
                                    ), true
                                )
                            ) {
                                if (searchSuggestionsList.containsAd(
                                        it.appId ?: ""
                                    ) == -1
                                ) {
                                    if (!AppNextSmartAdsData.searchSuggestionsList.contains(it)) {
                                        searchSuggestionsList.add(it)
                                        popularAdsCount += 1
                                    }
                                    if (searchSuggestionsList.size >= adCount) {
                                        return m_2(
                                            textToBeSearched,
                                            s_2.E0(searchSuggestionsList, adCount)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (typingState.type.equals(AD_TYPE_MI_ADS) && appStoreAdsSettings.isEnableMIAds) {

                // Besides the package checks, items whose `b().isDownLoadApp` is true are skipped
                // in this pass.
                miAdsList.forEach {
                    if (miAdMaxCount < typingState.maxCount ) {
                        adCategory.forEach { category ->
                            if (n_2.u(
                                    category, n_2.E(
                                        n_2.E(it.b().categoryName, "_", " ", false).lowercase(Locale.ROOT),
                                        "and",
                                        "&",
                                        false
                                    ), true
                                )
                            ) {
                                if (
                                    (searchSuggestionsList.containsAd(it.b().adPackageName ?: "") == -1)
                                    && !d_2.z(it.b().adPackageName)
                                ) {
                                    if (!AppNextSmartAdsData.searchSuggestionsList.contains(it) && !it.b().isDownLoadApp ) {
                                        searchSuggestionsList.add(it)
                                        miAdMaxCount += 1
                                    }
                                    if (searchSuggestionsList.size >= adCount)
                                        return m_2(
                                            textToBeSearched,
                                            s_2.E0(searchSuggestionsList, adCount)
                                        )
                                }
                            }
                        }
                    }
                }
            }
        }


        // Reached when neither pass filled the buffer, so the result can hold fewer than `adCount`
        // items.
        return m_2(
            textToBeSearched,
            s_2.E0(searchSuggestionsList, adCount)
        )
    }

    /**
     * Returns the index of the first element whose package equals `packageName` under `n_2.u` with
     * ignore case, or -1 when none does. The package is read according to the element type. Any
     * other type, such as contact entries, is compared by exact `toString()` equality.
     */
    fun ArrayList<Any>.containsAd(packageName: String) = indexOfFirst {
        when (it) {
            is NativeAd -> n_2.u(packageName, it.appPackageName, true)
            is DummyAdData -> n_2.u(packageName, it.appId, true)
            is Ads -> n_2.u(packageName, it.appPackageName, true)
            is a_2 -> n_2.u(packageName, it.b().adPackageName, true)
            else -> packageName == it.toString()
        }
    }

    /**
     * Appends each item of `newList` whose package is not already present. The key is
     * `appPackageName` for a `NativeAd` and `toString()` for anything else. With `index` >= 0,
     * every item is inserted at that same index, so they end up in reverse order: newList [x, y]
     * at 0 puts y before x.
     */
    fun ArrayList<Any>.addUniqueData(newList: List<Any>, index: Int = -1) {
        newList.forEach { any ->
            val packageName =
                if (any is NativeAd) any.appPackageName else any.toString()
            if (this.containsAd(n_2.U0(packageName).toString()) == -1) {
                if (index > -1)
                    this.add(index, any)
                else
                    this.add(any)
            }
        }
    }


    /**
     * Builds a fresh list for the no-text state from `ordering.nonTypingState`. Each entry has its
     * own `maxCount` budget, which is spent only when something is added. The method returns once
     * the list size equals `adCount`. Any exception is printed and the partial list is returned.
     */
    fun getUntypedStateAds(

        appStoreAdsSettings: AppStoreAdsSettings, bobbleAdsPlacementIds: String,
        nativeAdList: ArrayList<NativeAd>?, adCount: Int,
        dummyAdList: List<DummyAdData>, untypedStateContactList: List<ef.a_2>?,
        miAdsList: List<Any>?
    ): List<Any> {
        val returnAdsList = ArrayList<Any>()
        try {
            appStoreAdsSettings.ordering?.nonTypingState?.forEach { nonTypingState ->

                if (nonTypingState.type.equals(AD_TYPE_INTERNAL_ADS) && appStoreAdsSettings.enableInternalAds) {

                    val internalAdList = qe.a_2.a.c(bobbleAdsPlacementIds)
                    var maxCount = nonTypingState.maxCount
                    internalAdList?.forEach { item ->
                        if (maxCount > 0) {
                            if (returnAdsList.containsAd(item.appPackageName ?: "") == -1) {
                                // An internal ad must be enabled for the non-typing state and pass
                                // the package filters. The size check below runs even when the ad
                                // was skipped.
                                if (item.enableInNonTypingState && checkBlacklistedAndWhitelistedApps(
                                        item
                                    )
                                ) {
                                    maxCount -= 1
                                    returnAdsList.add(item)
                                }
                            }
                            if (adCount == returnAdsList.size) {
                                return returnAdsList
                            }
                        }
                    }
                } else if (nonTypingState.type.equals(AD_TYPE_APP_NEXT_ADS) && appStoreAdsSettings.enableAppNextAds) {
                    var maxCount = nonTypingState.maxCount
                    // Appnext ads come straight from the caller's list and are de-duplicated by
                    // package only.
                    nativeAdList?.forEach {
                        if (maxCount > 0) {
                            if (returnAdsList.containsAd(it.appPackageName ?: "") == -1) {
                                maxCount -= 1
                                returnAdsList.add(it)
                            }
                            if (adCount == returnAdsList.size) {
                                return returnAdsList
                            }
                        }
                    }

                } else if (nonTypingState.type.equals(AD_TYPE_LOCAL_CONTACT_APPS) && appStoreAdsSettings.isEnableContacts) {

                    var maxCount = nonTypingState.maxCount
                    // Contacts use up the budget and are added without any duplicate check.
                    untypedStateContactList?.forEach {
                        if (maxCount > 0) {
                            maxCount--
                            returnAdsList.add(it)
                            if (adCount == returnAdsList.size) {
                                return returnAdsList
                            }
                        }
                    }
                } else if (nonTypingState.type.equals(AD_TYPE_POPULAR_APPS) && appStoreAdsSettings.enablePopularApps) {
                    var maxCount = nonTypingState.maxCount
                    // Keeps the first `maxCount` entries not already present, in list order, then
                    // shuffles only that subset. For example, with `maxCount` 2 and [A, B, C], A
                    // and B are shown in random order and C never is.
                    val tempAds = ArrayList<DummyAdData>()
                    dummyAdList.forEach {
                        if (maxCount > 0 && returnAdsList.containsAd(
                                it.appId ?: ""
                            ) == -1
                        ) {
                            maxCount -= 1
                            tempAds.add(it)
                        }
                    }

                    Collections.shuffle(tempAds)
                    tempAds.forEach {
                        if ( returnAdsList.containsAd(
                                it.appId ?: ""
                            ) == -1) {
                            returnAdsList.add(it)
                        }
                        if (adCount == returnAdsList.size) {
                            return returnAdsList
                        }
                    }
                } else if (nonTypingState.type.equals(AD_TYPE_INSTALLED_APPS) && appStoreAdsSettings.enableInstalledApps) {
                    var maxCount = nonTypingState.maxCount
                    dummyAdList.forEach {
                        if (maxCount > 0) {
                            if ((returnAdsList.containsAd(
                                    it.appId ?: ""
                                ) == -1) && d_2.z(it.appId)
                            ) {
                                maxCount -= 1
                                // Sets the flag on the caller's `DummyAdData` instance itself, so
                                // the change is visible wherever that object is shared.
                                it.installedApps = true
                                returnAdsList.add(it)
                            }

                            if (adCount == returnAdsList.size) {
                                return returnAdsList
                            }
                        }
                    }
                } else if (nonTypingState.type.equals(AD_TYPE_MI_ADS) && appStoreAdsSettings.isEnableMIAds) {
                    var maxCount = nonTypingState.maxCount

                    miAdsList?.forEach {
                        // Each element is cast to `a_2`. A failed cast throws inside the outer
                        // `try`, which ends all remaining types and returns what was collected.
                        // Items with `it.c()` true or with a package passing `d_2.z` are skipped.
                        if (
                            (returnAdsList.containsAd((it as a_2).b().adPackageName ?: "") == -1) && maxCount > 0 && !it.c()
                            && !d_2.z(it.b().adPackageName)
                        ) {
                            returnAdsList.add(it)
                            maxCount -= 1
                            if (adCount == returnAdsList.size) {
                                return returnAdsList
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return returnAdsList
    }

    /**
     * The body is wrapped in `b_2.m` and started with `.q(ll.a_2.c()).o()`. The text goes through
     * `u_2.B`, and when `y_2.e` accepts the result it is parsed as a JSON array, stored, and its
     * size reported through `iCall.a`. On any exception, `c_2.l().a0(false)` reverses the
     * `a0(true)` that `storePrefetchAds` sets on success.
     */
    fun retrieveAndSetDummyAddList(dummyAdJson: String, iCall: com.lorlemex.keyboard.interfaces.c_2?) {
        b_2.m {
            try {
                val jsonObject = u_2.B(dummyAdJson)
                if (y_2.e(jsonObject)) {
                    val dummyAppAdArrayList = JSONArray(jsonObject)
                    val dummyAds = storePrefetchAds(dummyAppAdArrayList)
                    iCall?.a(dummyAds.size)
                }
            } catch (e: Exception) {
                e.fillInStackTrace()
                c_2.l().a0(false)
                c_2.l().a()
            }
        }
            .g {
            }
            .q(ll.a_2.c())
            .o()
    }

    /**
     * Returns early unless every gate (`d1_2.d()`, `e0_2.a`, `a0_2.M().D()`, `C()` and
     * `c_2.l().N()`) passes. After that it refreshes only when forced, when the interval `y()` is
     * 0, or when the interval has passed. Any exception is printed.
     */
    fun retrieveAppNextSmartAdsData(forceFetch: Boolean, context: Context) {
        try {
            if (!d1_2.d()) {
                return
            }
            if (!e0_2.a(context)) {
                return
            }
            if (!a0_2.M().D()) {
                return
            }
            if (!a0_2.M().C() || !c_2.l().N())
                return

            // `y()` is compared as seconds and the stored time `n()` as milliseconds. For example,
            // with `y()` = 3600 and `n()` = T, a call at T + 3,600,000 ms refreshes.
            if (forceFetch || c_2.l().y() == 0L || System.currentTimeMillis() - c_2.l().n() >= c_2.l()
                    .y() * 1000
            ) {
                noOfAdsPerCategory = c_2.l().w()
                requestTimeOut = c_2.l().e()
                // The timestamp is stored before any request starts, so a refresh whose loads fail
                // still delays the next one.
                c_2.l().c0(System.currentTimeMillis())
                c_2.l().a()

                // Four category loads share the category `c_2.l().c()` but use placements `p()`,
                // `q()`, `r()` and `s()`. Each call replaces that placement's entry in
                // `appNextAdsListenerAndPlacementMap`.
                getAds(
                    c_2.l().c(), oh.d_2.k()
                        .p()
                )


                getAds(
                    c_2.l()
                        .c(), oh.d_2.k().q()
                )

                getAds(
                    c_2.l().c(), oh.d_2.k()
                        .r()
                )
                getAds(
                    c_2.l().c(), oh.d_2.k()
                        .s()
                )
                // The four by-package requests (`o()`, `t()`, `m()`, `n()`) each ask for
                // `c_2.l().x()` ads with an empty current package. Each is logged under its own
                // identifier before it starts.
                if (isDataLoadingFirstTime) {
                    val requestPlayStoreApi =
                        "" + (java.util.UUID.randomUUID().toString())
                    CalsaRenEventUtils.apiRequestInitiated(
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        "",
                        oh.d_2.k().o(),
                        requestPlayStoreApi,
                        ""
                    )
                    storeAppnextAds(
                        requestPlayStoreApi,
                        c_2.l().x(),
                        oh.d_2.k()
                            .o(),
                        ""
                    )

                    val requestThirdPartyApi =
                        "" + (java.util.UUID.randomUUID().toString())
                    CalsaRenEventUtils.apiRequestInitiated(
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        "",
                        oh.d_2.k().t(),
                        requestThirdPartyApi,
                        ""
                    )
                    storeAppnextAds(
                        requestThirdPartyApi,
                        c_2.l().x(),
                        oh.d_2.k().t(), ""
                    )

                    val requestBrowserApi =
                        "" + (java.util.UUID.randomUUID().toString())
                    CalsaRenEventUtils.apiRequestInitiated(
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        "",
                        oh.d_2.k().m(),
                        requestBrowserApi,
                        ""
                    )
                    storeAppnextAds(
                        requestBrowserApi,
                        c_2.l().x(),
                        oh.d_2.k().m(),
                        ""
                    )


                    val requestLauncherApi =
                        "" + (java.util.UUID.randomUUID().toString())
                    CalsaRenEventUtils.apiRequestInitiated(
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        "",
                        oh.d_2.k().n(),
                        requestLauncherApi,
                        ""
                    )
                    storeAppnextAds(
                        requestLauncherApi,
                        c_2.l().x(),
                        oh.d_2.k().n(), ""
                    )

                    // Cleared only after all four requests are issued. An exception part-way
                    // through leaves it true, so the next refresh issues all four again.
                    isDataLoadingFirstTime = false


                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same `a0_2.M().i()` gate as `getAds`. `numberOfAds` goes both to the loader and to
     * the listener, which uses it to decide when the list is complete.
     */
    fun storeAppnextAds(
        apiRequestIdentifier: String,
        numberOfAds: Int,
        placementId: String,
        currentPackage: String
    ) {

        if (a0_2.M().i()){
        // The listener is stored before being passed on by map lookup, replacing any earlier
        // listener for this placement.
        mNativeListenerMap[placementId] =
            NativeAdDataImpl(apiRequestIdentifier, numberOfAds, placementId)
        com.appnext.nativeads.AdLoader.getAdsByPackage(
            BobbleApp.w().applicationContext,
            placementId, currentPackage, NativeAdRequest().setPostback(d0_2.a.a(currentPackage)),
            mNativeListenerMap[placementId], numberOfAds
        )
        }
    }

    /**
     * Converts each array element into a `DummyAdData`. Fields missing from the element become
     * empty strings through `optString`, `category` is lowercased with the default locale, and
     * `installedApps` starts false. An element that is not an object makes `getJSONObject` throw,
     * which skips the success flag and the hand-off below.
     */
    @Throws(JSONException::class)
    fun storePrefetchAds(dummyAppAdArrayList: JSONArray): List<DummyAdData> {
        val dummyAdList = mutableListOf<DummyAdData>()
        for (i in 0 until dummyAppAdArrayList.length()) {
            val jsonObject = dummyAppAdArrayList.getJSONObject(i)
            val nameMap = hashMapOf<String, String>()
            if (jsonObject.has("name")) {
                // Copies every key of the "name" object, so the map holds one entry per key
                // present, such as "en".
                val subItems = jsonObject.getJSONObject("name").keys()
                while (subItems.hasNext()) {
                    val key = subItems.next()
                    if (jsonObject.has("name")) {
                        val subJsonValue = jsonObject.getJSONObject("name")
                            .optString(key)
                        nameMap[key] = subJsonValue
                    }
                }
            }
            dummyAdList += DummyAdData(
                jsonObject.optString(
                    "appId"
                ),
                jsonObject.optString(
                    "clickURL"
                ),
                jsonObject.optString(
                    "iconURL"
                ),
                jsonObject.optString("category")
                    .lowercase(Locale.getDefault()),
                false,
                nameMap
            )
        }
        // The success flag and the singleton hand-off happen only after the whole array has been
        // parsed.
        c_2.l().a0(true)
        c_2.l().a()
        com.lorlemex.keyboard.singletons.a_2.getInstance().setDummyAdList(dummyAdList)
        return dummyAdList

    }



    /**
     * Listener for by-package requests. It collects ads into `mSmartAds` and passes them to
     * `qe.a_2.a`, and it logs impressions and clicks with the placement and request identifier it
     * was built with.
     */
    class NativeAdDataImpl(
        var apiRequestIdentifier: String, var numberOfAds: Int,
        var placementId: String
    ) : NativeAdListener() {
        var mSmartAds: ArrayList<NativeAd> = ArrayList()
        var mOneAdReceived = false
        override fun adImpression(ad: NativeAd?) {
            super.adImpression(ad)
            CalsaRenEventUtils.logViewSmartADs(
                ad?.appPackageName,
                ad?.categories,
                "appnext",
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                placementId,
                apiRequestIdentifier,
                if (y_2.e(me.d_2.e().g())) 1 else 0,
                -1,
                0L
            )
        }

        override fun onAdClicked(ad: NativeAd?) {
            super.onAdClicked(ad)
            CalsaRenEventUtils.logClickOnSmartADs(
                ad?.appPackageName,
                ad?.categories,
                "appnext",
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                placementId,
                apiRequestIdentifier,
                if (y_2.e(me.d_2.e().g())) 1 else 0,
                -1
            )
        }

        /**
         * On the first ad, the stored list for this placement is reset to empty. Each ad is then
         * added to `mSmartAds` and given to `qe.a_2.a.i`. The full list goes to `qe.a_2.a.j` only
         * when the count equals `numberOfAds` exactly: with 5 requested, this happens on the fifth
         * ad. If fewer than `numberOfAds` arrive, `j` holds only the empty list.
         */
        override fun onAdLoaded(ad: NativeAd?, type: AppnextAdCreativeType?) {
            super.onAdLoaded(ad, type)
            ad?.let { nativeAd ->
                if (!mOneAdReceived) {
                    qe.a_2.a.j(placementId, ArrayList())
                    mOneAdReceived = true

                    CalsaRenEventUtils.atLeastOneAdLoadedForSmartSuggestion(
                        apiRequestIdentifier,
                        nativeAd.categories,
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        placementId
                    )
                }

                mSmartAds.add(nativeAd)
                qe.a_2.a.i(placementId, nativeAd)
                if (mSmartAds.size == numberOfAds) {
                    qe.a_2.a.j(placementId, mSmartAds)
                    CalsaRenEventUtils.apiResultReceived(
                        apiRequestIdentifier, "",
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        placementId
                    )
                }
            }
        }

        /**
         * Logs the failure under this request's identifier.
         */
        override fun onError(ad: NativeAd?, error: AppnextError?) {
            super.onError(ad, error)
            CalsaRenEventUtils.apiRequestFailed(
                apiRequestIdentifier, error!!.errorMessage
            )
        }
    }

    /**
     * Listener for category loads. Each ad it receives goes into `mAdListWithPlacementIds`, under
     * this placement and the ad's lowercased category. Unlike `NativeAdDataImpl`, it always logs
     * typed state 1.
     */
    class NativeAdDataClass(
        categoryName: String, apiRequestIdentifier: String,
        var placementId: String
    ) : NativeAdListener() {
        var nativeAdListSize = 0
        var mApiRequestIdentifier: String = apiRequestIdentifier
        var isFirstAds = true
        override fun adImpression(ad: NativeAd?) {
            super.adImpression(ad)
            CalsaRenEventUtils.logViewSmartADs(
                ad?.appPackageName,
                ad?.categories,
                "appnext",
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                placementId,
                mApiRequestIdentifier,
                1,
                -1,
                0L
            )
        }

        override fun onAdClicked(ad: NativeAd?) {
            super.onAdClicked(ad)
            CalsaRenEventUtils.logClickOnSmartADs(
                ad?.appPackageName,
                ad?.categories,
                "appnext",
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                placementId,
                mApiRequestIdentifier,
                1,
                -1
            )
        }

        override fun onAdLoaded(ad: NativeAd?, type: AppnextAdCreativeType?) {
            super.onAdLoaded(ad, type)
            // `nativeAdListSize` counts every ad received, whatever its category and including ads
            // whose category is null.
            ad?.let { nativeAd ->

                var mApiAdList =
                    mAdListWithPlacementIds[placementId] ?: HashMap<String, ArrayList<NativeAd>>()
                nativeAdListSize++

                if (isFirstAds) {
                    CalsaRenEventUtils.atLeastOneAdLoadedForSmartSuggestion(
                        mApiRequestIdentifier,
                        nativeAd.categories,
                        CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                        placementId
                    )
                    isFirstAds = false
                }
                // Ads are grouped by their lowercased category
                val categoryZAdName = nativeAd.categories?.lowercase(Locale.getDefault())

                // For a category already present, any earlier ad with the same package is removed
                // and the new one appended, so each package appears once, as its latest copy, at
                // the end. A new category starts a list from `s_2.g(nativeAd)`, and an ad with a
                // null category is not stored.
                if (categoryZAdName != null && mApiAdList.containsKey(categoryZAdName)) {
                    var sameCategoryAdList = mApiAdList[categoryZAdName]
                    if (sameCategoryAdList.isNullOrEmpty()) {
                        sameCategoryAdList = s_2.g(nativeAd)
                    } else {
                        // Remove Older ads if any then insert the new one
                        (sameCategoryAdList as ArrayList<Any>).containsAd(nativeAd.appPackageName)
                            .let { positionOfOlderAds ->
                                if (positionOfOlderAds != -1) {
                                    sameCategoryAdList.removeAt(positionOfOlderAds)
                                }
                            }
                    }
                    sameCategoryAdList.add(nativeAd)
                    mApiAdList[categoryZAdName] = sameCategoryAdList
                    // Fires only when the running total equals `noOfAdsPerCategory` and the ad
                    // falls into an existing category. With the default of 4, a fourth ad that
                    // opens a new category logs no result.
                    if (noOfAdsPerCategory == nativeAdListSize) {
                        CalsaRenEventUtils.apiResultReceived(
                            mApiRequestIdentifier, categoryZAdName,
                            CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                            placementId
                        )
                    }
                } else {
                    if (categoryZAdName != null) {
                        mApiAdList[categoryZAdName] = s_2.g(nativeAd)
                    }
                }
                // Writing the map back is what stores a newly created map. For an existing map, it
                // puts the same instance back.
                mAdListWithPlacementIds[placementId] = mApiAdList
            }
        }

        override fun onError(ad: NativeAd?, error: AppnextError?) {
            super.onError(ad, error)
            // Unlike `NativeAdDataImpl`, a null error passes a null message instead of failing.
            CalsaRenEventUtils.apiRequestFailed(
                mApiRequestIdentifier,
                error?.errorMessage
            )
        }
    }
}
