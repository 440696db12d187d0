// Stand-in for the Facebook SDK's AppLinkData (com.facebook.android:facebook-applinks), which is not used here:
// with no Facebook server there is never a deferred app link, so the handler is told so at once.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    /** The App Links data an opening intent carries (its "al_applink_data" extra), or null. */
    public static AppLinkData createFromActivity(Activity activity) {
        Bundle data = activity.getIntent() == null ? null : activity.getIntent().getBundleExtra("al_applink_data");
        String target = data == null ? null : data.getString("target_url");
        return target == null ? null : new AppLinkData(Uri.parse(target));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
