/*
 * Keeps a set of user-installed, launchable app package names and streams the names of newly added
 * packages. requestAdsPermission asks the ads SDK for user permission and then rebuilds the set on
 * a background dispatcher. monitor registers a package broadcast receiver tied to the caller's
 * scope, and that receiver adds or removes names under the tracker's lock and emits added names to
 * the returned flow. The set stays empty until a load completes.
 */
package app.clustering

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstalledAppsTracker(val context: Context) {

    private var installedPackages: MutableSet<String> = mutableSetOf()

    /**
     * With no replay or buffer, emit suspends until every current collector takes the name, and
     * names emitted while nobody collects are lost.
     */
    private val events = MutableSharedFlow<String>()
    private val sharedEvents: SharedFlow<String> = events

    private var receiver: BroadcastReceiver? = null

    fun monitor(scope: CoroutineScope): Flow<String> {
        receiver = PackageChangeReceiver(scope, this)

        scope.launch {
            try {
                val filter = IntentFilter().apply {
                    addAction(Intent.ACTION_PACKAGE_ADDED)
                    addAction(Intent.ACTION_PACKAGE_REMOVED)
                    // Package broadcasts carry the package as a "package:" URI, so without this
                    // scheme the filter matches none of them.
                    addDataScheme("package")
                }
                // The overload that takes flags exists only from API 26, so older devices use the
                // two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.registerReceiver(
                        receiver,
                        filter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    context.registerReceiver(receiver, filter)
                }
                // Keep the receiver registered until the scope is cancelled
                awaitCancellation()
            } finally {
                // The coroutine is already cancelled when finally runs, so NonCancellable is what
                // lets the unregister call complete.
                withContext(NonCancellable) {
                    context.unregisterReceiver(receiver)
                }
            }
        }

        // Only additions reach this flow; removals just update the set.
        return events
    }

    /**
     * Reflects the last completed load plus broadcast changes since then.
     */
    fun getInstalledPackages(): Set<String> {
        return installedPackages
    }

    suspend fun requestAdsPermission() {
        // The package scan starts only after requestUserPermission returns.
        withContext(Dispatchers.Default) {
            DirectAdsSDK.adsAppInterface.requestUserPermission()
            loadInstalledPackages()
        }
    }

    // System apps, apps without application info and platform packages are excluded
    private fun isExcludedPackage(packageInfo: PackageInfo): Boolean {
        val applicationInfo = packageInfo.applicationInfo
        if (applicationInfo != null &&
            (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0)) {
            val packageName = packageInfo.packageName
            // Prefix match, so a non-system "com.example.notes" is excluded while
            // "org.sample.notes" is kept.
            return packageName.startsWith("com.android") ||
                    packageName.startsWith("com.example") ||
                    packageName.startsWith("com.google.android")
        }
        // Reached when application info is null or FLAG_SYSTEM is set.
        return true
    }

    @Synchronized
    private fun loadInstalledPackages() {
        try {
            val pm = context.packageManager
            val packages = pm.getInstalledPackages(0)
            val packageNames = mutableSetOf<String>()
            for (packageInfo in packages) {
                if (isExcludedPackage(packageInfo)) {
                    continue
                }
                // Packages without a launcher entry are dropped even after passing the exclusion
                // check.
                val launchIntent = pm.getLaunchIntentForPackage(packageInfo.packageName)
                if (launchIntent == null) {
                    continue
                }
                packageNames.add(packageInfo.packageName)
            }
            // The set is built separately and swapped in at the end, so a failure partway leaves
            // the previous set untouched.
            installedPackages = packageNames
        } catch (e: Exception) {
            // Any scan exception is logged and swallowed, keeping the old set.
            BobbleCoreSDK.appController.logException(
                "InstalledAppsProcessor",
                e,
            )
        }
    }

    private class PackageChangeReceiver(
        private val scope: CoroutineScope,
        private val tracker: InstalledAppsTracker,
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return

            if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
                // Launching into the monitor scope keeps the suspending emit out of onReceive.
                scope.launch {
                    // For "package:org.sample.notes" this yields "org.sample.notes"; a missing URI
                    // ends the coroutine without effect.
                    val packageName = intent.data?.schemeSpecificPart ?: return@launch
                    // Names added here skip the exclusion and launch-intent checks that the full
                    // load applies.
                    synchronized(tracker) { tracker.installedPackages.add(packageName) }
                    tracker.events.emit(packageName)
                }
            }
            if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
                scope.launch {
                    val packageName = intent.data?.schemeSpecificPart ?: return@launch
                    synchronized(tracker) { tracker.installedPackages.remove(packageName) }
                }
            }
        }
    }
}
