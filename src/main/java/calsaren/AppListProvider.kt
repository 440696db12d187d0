/*
 * Builds and caches the list of launchable installed apps as AppInfo entries, preferring an
 * English name from DummyAdStore ad data as the label. loadInstalledApps keys the ad data by appId
 * into cache, then filters, sorts and labels packages and stores the result in apps. fetchApps and
 * hasPackage read that shared singleton state.
 */
package calsaren

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.ad_models.DummyAdDataList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.DummyAdStore

object AppListProvider {

    var apps: List<AppInfo> = emptyList()
    var cache: Map<String, DummyAdData>? = null

    private var lastQuery: String? = null

    /**
     * Compares b against a so newer packages come first: with a at 100 and b at 200 the result is
     * positive, placing b ahead.
     */
    private fun compareByLastUpdate(a: PackageInfo, b: PackageInfo): Int {
        return b.lastUpdateTime.compareTo(a.lastUpdateTime)
    }

    /**
     * Entries without an appId are dropped, a later duplicate appId replaces the earlier entry,
     * and null input yields an empty map.
     */
    private fun toAdMap(data: DummyAdDataList?): Map<String, DummyAdData> {
        val map = mutableMapOf<String, DummyAdData>()
        data?.dataList?.forEach { adData ->
            adData.appId?.let { map[it] = adData }
        }
        return map
    }

    private fun getAppLabel(
        packageInfo: PackageInfo?,
        cache: Map<String, DummyAdData>,
        context: Context
    ): String {
        // A non-empty English name from the ad data wins; otherwise the package manager label is
        // used.
        if (cache.isNotEmpty() && packageInfo != null) {
            cache[packageInfo.packageName]
                ?.name
                ?.get("en")
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it }
        }
        return (packageInfo?.applicationInfo?.loadLabel(context.packageManager)).toString()
    }

    private fun shouldSkip(packageInfo: PackageInfo): Boolean {
        val appInfo = packageInfo.applicationInfo
        // Packages with no applicationInfo, system apps and those under the listed prefixes are
        // excluded unless allApps is set.
        return appInfo == null ||
                (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 ||
                packageInfo.packageName.startsWith("com.android") ||
                packageInfo.packageName.startsWith("com.example") ||
                packageInfo.packageName.startsWith("com.google.android")
    }

    suspend fun loadInstalledApps(
        context: Context,
        allApps: Boolean
    ): List<AppInfo>? = withContext(Dispatchers.Default) {
        // On any exception the trace is printed and null returned; apps keeps its previous list,
        // though cache may already hold the new map.
        return@withContext try {
            val adData = DummyAdStore.complexData
            val dummyAddList = adData.getOnce()
            val adMap = toAdMap(dummyAddList)
            cache = adMap
            val packageManager = context.packageManager
            val allPackages = packageManager.getInstalledPackages(0)
            val installedPackages =
                allPackages
                    .filter { allApps || !shouldSkip(it) }
                    .filter { packageManager.getLaunchIntentForPackage(it.packageName) != null }
                    .sortedWith { a, b -> compareByLastUpdate(a, b) }

            val appData =
                installedPackages
                    .filter { allApps || !shouldSkip(it) }
                    .filter { packageManager.getLaunchIntentForPackage(it.packageName) != null }
                    .map {
                        AppInfo(
                            getAppLabel(
                                it, adMap,
                                context
                            ).toString(),
                            it.packageName
                        )
                    }
                    .toList()
            apps = appData
            apps
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    // Returns the cached list, refreshing it in the background when the query changes.
    suspend fun fetchApps(context: Context, allApps: Boolean, query: String?): List<AppInfo>? {
        // The first call waits for a full load; later calls return the current list at once, and a
        // changed query only starts a background reload seen on a later call.
        return if (apps.isEmpty()) {
            loadInstalledApps(context, allApps)
        } else {
            if (lastQuery == null || lastQuery != query) {
                lastQuery = query
                BobbleCoreSDK.applicationScope.launch {
                    loadInstalledApps(context, allApps)
                }
            }
            apps
        }
    }

    /**
     * Matching ignores case; null or empty names, or an empty apps list, give false.
     */
    fun hasPackage(packageName: String?): Boolean {
        return packageName?.isNotEmpty() == true && apps.any { it.pName.equals(packageName, true) }
    }

}
