/*
 * Opens a URL in an app chosen from those whose activities can handle it. openUrl substitutes a
 * click id into the URL and, when the checked URL contains "_redirect", first follows it
 * asynchronously with a GET. choosePackage ranks the candidate packages and findActivityForPackage
 * picks that package's activity. startUrlIntent then launches it with an explicit intent, falling
 * back to an implicit VIEW intent. Candidate lists come from PackageManager queries for a VIEW
 * intent on the URL.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.quadarix.bobblesdk.core.constants.CommonConstants;

import analytics2.ErrorEventLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Response;

public abstract class UrlLauncher {

  /**
   * Fixed list of package names, checked in this order by findKnownPackage.
   */
  private static final List whatsAppPackages = CollectionsKt.listOf(
      new String[] { "com.whatsapp", "com.gbwhatsapp", "com.whatsapp.w4b",
          "com.fmwhatsapp", "com.yowhatsapp", "com.gbwhatsapp3" });

  /**
   * Replaces every "__CLICK_ID__" occurrence case-sensitively, using a fresh random UUID when
   * clickId is null; e.g. "a?c=__CLICK_ID__" with "42" becomes "a?c=42".
   */
  private static final String appendClickId(String url, String clickId) {
    String id = clickId != null ? clickId : UUID.randomUUID().toString();
    return StringsKt.replace(url, "__CLICK_ID__", id, false);
  }

  /**
   * Returns null when packageName is null or empty, when no activity of that package resolves the
   * URL, or when the query throws; otherwise returns the first matching activity in query order.
   */
  public static final ActivityInfo findActivityForPackage(
      String url,
      Context context,
      String packageName) {
    Intrinsics.checkNotNullParameter(url, "url");
    Intrinsics.checkNotNullParameter(context, "context");
    try {
      if (packageName != null && packageName.length() != 0) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // MATCH_ALL lists every resolving activity, not only those in the default category.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        Intrinsics.checkNotNullExpressionValue(resolveInfos, "queryIntentActivities(...)");

        for (ResolveInfo resolveInfo : resolveInfos) {
          if (Intrinsics.areEqual(resolveInfo.activityInfo.packageName, packageName)) {
            return resolveInfo.activityInfo;
          }
        }
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static final String findBrowserPackage(PackageManager packageManager) {
    Intrinsics.checkNotNullParameter(packageManager, "packageManager");
    try {
      Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
      List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
      Intrinsics.checkNotNullExpressionValue(resolveInfos, "queryIntentActivities(...)");

      for (ResolveInfo resolveInfo : resolveInfos) {
        CharSequence packageName = resolveInfo.activityInfo.packageName;
        if (packageName != null) {
          Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
          if (packageName.length() > 0) {
            return resolveInfo.activityInfo.packageName;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Works in two passes: an exact match of currentPackageName in the list wins, otherwise the
   * first listed package reported installed, otherwise null. If the current package is the third
   * entry, it is returned even when the first entry is installed.
   */
  public static final String findKnownPackage(String currentPackageName) {
    Intrinsics.checkNotNullParameter(currentPackageName, "currentPackageName");

    for (Object obj : whatsAppPackages) {
      String packageName = (String) obj;
      if (Intrinsics.areEqual(packageName, currentPackageName)) {
        return packageName;
      }
    }

    for (Object obj : whatsAppPackages) {
      String packageName = (String) obj;
      if (AppHelper.isPackageInstalled(packageName)) {
        return packageName;
      }
    }

    return null;
  }

  public static final String choosePackage(
      String url,
      String preferredPackage,
      String currentPackage,
      Context context) {
    Intrinsics.checkNotNullParameter(currentPackage, "currentPackage");
    Intrinsics.checkNotNullParameter(context, "context");
    // A null url gives no candidates, so the method returns null.
    List<String> handlingPackages = url != null ? getHandlingPackages(context, url) : null;
    // Computed before the emptiness check, so the installed-package lookup runs even when nothing
    // handles the URL.
    String knownPackage = findKnownPackage(currentPackage);

    if (handlingPackages != null && !handlingPackages.isEmpty()) {
      PackageManager packageManager = context.getPackageManager();
      Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
      String browserPackage = findBrowserPackage(packageManager);

      String selectedPackage;
      // Priority order, each only if present among the handlers: preferredPackage,
      // "com.android.vending", the known package, the current package, the browser package,
      // "com.android.chrome", then the first handler. E.g. handlers [x, com.android.chrome] with
      // no earlier match yield com.android.chrome.
      if (preferredPackage != null && handlingPackages.contains(preferredPackage)) {
        selectedPackage = preferredPackage;
      } else if (handlingPackages.contains("com.android.vending")) {
        selectedPackage = "com.android.vending";
      } else if (knownPackage != null && handlingPackages.contains(knownPackage)) {
        selectedPackage = knownPackage;
      } else if (handlingPackages.contains(currentPackage)) {
        selectedPackage = currentPackage;
      } else if (browserPackage != null && handlingPackages.contains(browserPackage)) {
        selectedPackage = browserPackage;
      } else if (handlingPackages.contains("com.android.chrome")) {
        selectedPackage = "com.android.chrome";
      } else {
        selectedPackage = handlingPackages.get(0);
      }

      return selectedPackage;
    } else {
      return null;
    }
  }

  /**
   * Maps each resolving activity to its package name in query order, so a package with several
   * matching activities appears once per activity. Returns an empty list when nothing resolves and
   * null if the query throws.
   */
  public static final List getHandlingPackages(
      Context mContext,
      String url) {
    Intrinsics.checkNotNullParameter(mContext, "mContext");
    Intrinsics.checkNotNullParameter(url, "url");
    try {
      System.currentTimeMillis();
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      PackageManager packageManager = mContext.getPackageManager();
      Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
      List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
      Intrinsics.checkNotNullExpressionValue(resolveInfos, "queryIntentActivities(...)");
      Iterable resolveInfoIterable = (Iterable) resolveInfos;
      Collection packageNames =
          (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(resolveInfoIterable, 10)));

      for (Object item : resolveInfoIterable) {
        ResolveInfo resolveInfo = (ResolveInfo) item;
        String packageName = resolveInfo.activityInfo.packageName;
        packageNames.add(packageName);
      }

      return (List) packageNames;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Does nothing when baseUrl is null; urlToCheck only decides whether the redirect path is taken,
   * while the URL requested or launched is built from baseUrl.
   */
  public static final void openUrl(
      String preferredPackage,
      String urlToCheck,
      String baseUrl,
      String currentPackage,
      Context context,
      String clickId) {
    Intrinsics.checkNotNullParameter(currentPackage, "currentPackage");
    Intrinsics.checkNotNullParameter(context, "context");
    if (baseUrl == null) {
      return;
    } else {
      String url = appendClickId(baseUrl, clickId);
      Boolean isRedirect = null;
      if (urlToCheck != null) {
        isRedirect = StringsKt.contains(urlToCheck, "_redirect", false);
      }

      // A null urlToCheck leaves isRedirect null, which fails the Boolean.TRUE comparison; e.g.
      // urlToCheck "x_redirect" with a non-empty url takes the resolve path.
      if (url.length() > 0 && Intrinsics.areEqual(isRedirect, Boolean.TRUE)) {
        // Follows the short url first, then opens whatever it resolved to
        Function1 callback = new Function1() {
          // Picks package and activity for the resolved URL rather than the short one, since the
          // two can have different handlers.
          public final void onUrlResolved(String dynamicUrl) {
            Intrinsics.checkNotNullParameter(dynamicUrl, "dynamicUrl");
            String pkg = choosePackage(dynamicUrl, preferredPackage, currentPackage, context);
            ActivityInfo activityInfo = findActivityForPackage(dynamicUrl, context, pkg);
            startUrlIntent(context, dynamicUrl, activityInfo);
          }

          // Adapts the Function1 interface to onUrlResolved, casting the argument to String.
          @Override
          public Object invoke(Object resolvedUrl) {
            this.onUrlResolved((String) resolvedUrl);
            return Unit.INSTANCE;
          }
        };
        resolveShortUrl(url, currentPackage, callback);
      } else {
        // Direct path: the substituted URL is matched and launched as is.
        String pkg = choosePackage(url, preferredPackage, currentPackage, context);
        ActivityInfo activityInfo = findActivityForPackage(url, context, pkg);
        startUrlIntent(context, url, activityInfo);
      }
    }
  }

  /**
   * A null activityInfo hands off to CommonUtils.openUrlInPackage with no package instead of
   * building an explicit intent.
   */
  public static final void startUrlIntent(Context context, String url, ActivityInfo activityInfo) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(url, "url");
    try {
      if (activityInfo == null) {
        CommonUtils.openUrlInPackage(null, context, url);
        return;
      }

      // The explicit component skips system resolution; FLAG_ACTIVITY_NEW_TASK is required when
      // context is not an Activity.
      Intent urlIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      urlIntent.setClassName(activityInfo.packageName, activityInfo.name);
      context.startActivity(urlIntent);
    } catch (Exception e) {
      e.printStackTrace();

      // If the explicit launch throws, for example with ActivityNotFoundException, it retries with
      // an implicit VIEW intent; a second failure is only printed.
      try {
        Intent fallbackIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fallbackIntent);
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
  }

  /**
   * Sends one GET to url. callback receives the Location header of a 300–303, 307 or 308 response,
   * or url itself for any other status or a request error.
   */
  private static final void resolveShortUrl(
      String url,
      String currentPackage,
      Function1 callback) {
    AndroidNetworking.get(url)
        .setPriority(Priority.HIGH)
        .setUserAgent(CommonConstants.CHROME_USER_AGENT)
        .build()
        .getAsOkHttpResponse(new OkHttpResponseListener() {
          @Override
          public void onResponse(Response response) {
            try {
              if (response != null && response.code() == 300
                  || response != null && response.code() == 301
                  || response != null && response.code() == 302
                  || response != null && response.code() == 303
                  || response != null && response.code() == 307
                  || response != null && response.code() == 308) {
                // Falls back to the original url when neither header spelling is present, so
                // callback gets a non-null string in this branch.
                String newUrl = response.headers().get("location");
                if (newUrl == null) {
                  newUrl = response.headers().get("Location");
                  if (newUrl == null) {
                    newUrl = url;
                  }
                }

                callback.invoke(newUrl);
              } else {
                // Other statuses are logged as errors but still open the original url.
                ErrorEventLogger.logError(
                    "kb_home_ad", currentPackage, null,
                    "header code is not matched in short url", "internal_ads", "click");
                callback.invoke(url);
              }
            } catch (Exception e) {
              // Uses a fixed message when the exception carries none.
              String message = e.getMessage();
              ErrorEventLogger.logError(
                  "kb_home_ad", currentPackage, null,
                  message != null ? message
                      : "Error in by pass short url", "internal_ads", "click");
              e.printStackTrace();
            }

          }

          @Override
          public void onError(ANError error) {
            // Network failures open the original url unchanged.
            callback.invoke(url);
          }
        });
  }
}
