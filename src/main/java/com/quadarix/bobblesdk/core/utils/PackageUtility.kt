/*
 * Looks up installed apps through the PackageManager and opens URLs with a chosen app.
 * getSupportedPackagesForUrl, getDefaultSupportedPackageForUrl and getDefaultBrowserPackageName
 * find the packages that can handle a VIEW intent. getSpecificPackageToOpen combines those results
 * with a server default and getPackageToOpenContact to pick a single package.
 * getActivityInfoToOpen narrows that choice to one activity, and openIntentActivity or
 * openLinkInBrowser then launch it, each retrying with an untargeted intent if the launch fails.
 * Lookup failures are caught and returned as null or false rather than thrown.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * Order matters: getPackageToOpenContact returns the first installed entry in this order.
 */
val WHATSAPP_PACKAGE_LIST = listOf("com.whatsapp", "com.gbwhatsapp", "com.whatsapp.w4b", "com.fmwhatsapp", "com.yowhatsapp", "com.gbwhatsapp3")

/**
 * Returns the app's label, or null if the package is not installed or its label cannot be read.
 */
fun getAppName(packageName: String): String? {
    val packageManager = BobbleCoreSDK.applicationContext.packageManager
    var applicationInfo: ApplicationInfo? = null

    try {
        applicationInfo = packageManager.getApplicationInfo(packageName, 0)
    } catch (e: Exception) {
        //doing nothing
    }

    var appName: String? = null
    if (applicationInfo != null) {
        try {
            appName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            //doing nothing
        }
    }

    return appName
}

fun getAppNameAndIcon(packageName: String): Pair<String?, String?> {
    val packageManager = BobbleCoreSDK.applicationContext.packageManager
    var applicationInfo: ApplicationInfo? = null

    try {
        applicationInfo = packageManager.getApplicationInfo(packageName, 0)
    } catch (e: Exception) {
        //doing nothing
    }

    // An unknown package gives both values as null; a known package with an unreadable label still
    // gets its icon URI.
    if (applicationInfo == null) {
        return Pair(null, null)
    }

    var appName: String? = null
    try {
        appName = packageManager.getApplicationLabel(applicationInfo).toString()
    } catch (e: Exception) {
        //doing nothing
    }

    return Pair(appName, "android.resource://$packageName/${applicationInfo.icon}")
}

/**
 * The argument is used as a package name; any exception from the lookup, not only a missing
 * package, counts as not installed.
 */
fun isAppInstalled(uri: String): Boolean {
    val pm = BobbleCoreSDK.applicationContext.packageManager
    var installed: Boolean
    try {
        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
        installed = true
    } catch (e: Exception) {
        e.printStackTrace()
        installed = false
    }
    return installed
}

/**
 * Returns the package that should open url, following the priority list below, or null if nothing
 * can handle url.
 */
fun getSpecificPackageToOpen(url: String?, defaultPackageFromServer: String?, currentPackage: String?, context: Context): String? {
    val supportedPackagesForUrl = url?.let { getSupportedPackagesForUrl(context, it) }
    // Lazy, so this query runs only if the fallback chain reaches that step.
    val defaultSupportedPackage by lazy { url?.let { getDefaultSupportedPackageForUrl(context, it) } }
    val packageToOpenContact = getPackageToOpenContact(currentPackage)
    val defaultBrowserPackageName by lazy { getDefaultBrowserPackageName(context.packageManager) }
    /***
     * Priority for specific package to open is
     * If there are no supported packages for the url return null
     *
     * default package from server, if it supports the url
     * play_store -- "com.android.vending"
     * package to open from messaging app
     * current package
     * default package for given url
     * default package for browser
     * chrome -- "com.android.chrome"
     * any other third party app
     */
    var packageToOpen = defaultPackageFromServer
    // With no handlers for url, null is returned even when a server default is given.
    if (supportedPackagesForUrl == null || supportedPackagesForUrl.isEmpty()) {
        return null
    } else if (packageToOpen == null || !supportedPackagesForUrl.contains(packageToOpen)) {
        packageToOpen = "com.android.vending"
        // If "com.android.vending" can handle url, it is returned and no other step runs.
        if (!supportedPackagesForUrl.contains("com.android.vending")) {
            if (packageToOpenContact != null && supportedPackagesForUrl.contains(packageToOpenContact)) {
                packageToOpen = packageToOpenContact
            } else if (currentPackage != null && supportedPackagesForUrl.contains(currentPackage)) {
                packageToOpen = currentPackage
            } else if (defaultSupportedPackage != null) {
                packageToOpen = defaultSupportedPackage
            } else if (defaultBrowserPackageName != null && supportedPackagesForUrl.contains(defaultBrowserPackageName)) {
                packageToOpen = defaultBrowserPackageName
            } else if (!supportedPackagesForUrl.contains("com.android.chrome")) {
                packageToOpen = supportedPackagesForUrl[0]
            } else {
                packageToOpen = "com.android.chrome"
            }
        }
    }
    return packageToOpen
}

/**
 * Returns the current package if it is a WhatsApp variant, else the first installed WhatsApp variant
 */
fun getPackageToOpenContact(currentPackageName: String?): String? {
    // A null current package gives null, even when a listed package is installed.
    if (currentPackageName == null) return null
    // An exact match wins; otherwise the first installed entry is used. For example, current
    // "com.yowhatsapp" returns itself, while current "com.other" with only "com.fmwhatsapp"
    // installed returns "com.fmwhatsapp".
    return WHATSAPP_PACKAGE_LIST.firstOrNull { it == currentPackageName } ?: WHATSAPP_PACKAGE_LIST.firstOrNull { isAppInstalled(it) // Trying to check if any whatsapp app is installed
    }
}

/**
 * @param url
 * @return [List] of packages for a particular platform
 */
fun getSupportedPackagesForUrl(mContext: Context, url: String): List<String>? {
    // MATCH_ALL includes handlers beyond the defaults, and a package with several matching
    // activities appears once per activity. The result is empty when nothing matches and null on
    // an exception.
    return try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val resolvedActivityList = mContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        resolvedActivityList.map { it.activityInfo.packageName }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Returns the first activity of packageName that handles url, or null for a null or empty package,
 * when there is no match, or on an exception.
 */
fun getActivityInfoToOpen(url: String, context: Context, packageName: String?): ActivityInfo? {
    return try {
        if (packageName?.isNotEmpty() == true) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val resInfos = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
            var activityInfo: ActivityInfo? = null
            for (resInfo in resInfos) {
                if (resInfo.activityInfo.packageName == packageName) {
                    activityInfo = resInfo.activityInfo
                    break
                }
            }
            activityInfo
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Returns the URI string unchanged unless it is an android.resource URI for another package. In
 * that case it returns that app's icon Drawable, or null if the app is not found.
 */
fun loadResourceAsDrawableIfRequired(uriString: String): Any? {
    val uri = Uri.parse(uriString)
    val applicationContext = BobbleCoreSDK.applicationContext
    val packageName = applicationContext.packageName
    if (uri.scheme == "android.resource") {
        val packageNameFromIconUrl = uri.authority ?: ""
        // Resources of this app are returned as the URI string.
        if (packageNameFromIconUrl == packageName) {
            return uriString
        }
        val applicationInfo = try {
            applicationContext.packageManager.getApplicationInfo(packageNameFromIconUrl, 0)
        } catch (e: Exception) {
            null
        }
        return if (applicationInfo != null) {
            val packageManager = applicationContext.packageManager
            packageManager.getApplicationIcon(applicationInfo)
        } else {
            null
        }
    } else {
        return uriString
    }
}

/**
 * Returns the first non-empty package name among default-category handlers of a bare http URL, or
 * null.
 */
fun getDefaultBrowserPackageName(packageManager: PackageManager): String? {
    try {
        val httpIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val resolveInfos = packageManager.queryIntentActivities(httpIntent, PackageManager.MATCH_DEFAULT_ONLY)
        resolveInfos.forEach {
            if (it.activityInfo.packageName?.isNotEmpty() == true) {
                return it.activityInfo.packageName
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Like getDefaultBrowserPackageName but for url; it catches Throwable, so errors are swallowed
 * too.
 */
fun getDefaultSupportedPackageForUrl(mContext: Context, url: String): String? {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val resInfos = mContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        resInfos.forEach {
            if (it.activityInfo.packageName?.isNotEmpty() == true) {
                return it.activityInfo.packageName
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return null
}

/**
 * A null url does nothing. Any failure other than the first ActivityNotFoundException is logged,
 * not thrown.
 */
fun openLinkInBrowser(packageToOpen: String?, context: Context, url: String?) {
    val browserIntent: Intent
    try {
        if (url != null) {
            browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Needed when context is not an Activity, since starting an activity from such a
            // context requires a new task.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            browserIntent.setPackage(packageToOpen)
            try {
                context.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                // Retries without a target package, so the system chooses a handler.
                browserIntent.setPackage(null)
                context.startActivity(browserIntent)
            }
        }
    } catch (exception: Exception) {
        BLog.printStackTrace(exception)
    }
}

/**
 * Lists the packages of default-category handlers for uri, or null on an exception.
 */
fun getDefaultContactApp(mContext: Context, uri: Uri): List<String>? {
    try {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val resolvedActivityList = mContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolvedActivityList.map { it.activityInfo.packageName }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * @param context with which call is made
 * @param url to be opened by the intent
 * @param info activity whose packageName, className is used for the intent
 * if given activityInfo is null the url is opened in browser, if launching the
 * activity throws the url is fired with a plain view intent
 */

fun openIntentActivity(context: Context, url: String, info: ActivityInfo?) {
    if (LogKeeper.enabled) {
        LogKeeper.addLog(LogKeeper.Log("qa_logs", "intent fired with url: $url", null))
    }
    try {
        // Without an activity, the url is opened with no target package.
        if (info == null) {
            openLinkInBrowser(null, context, url)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Assigning flags replaces any flags already set on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName(info.packageName, info.name)
            context.startActivity(intent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Fallback after any failure: a plain VIEW intent without a class; if that fails too, the
        // error is only printed.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
