/*
 * Turns the settings collected by the BobbleHeadCreator.Builder base class into an explicit Intent
 * for HeadCreationActivity and starts it, either on a new task from the SDK application context or
 * for a result from a caller's Activity or Fragment. Each start method rebuilds the intent through
 * getIntent, which also sets the BaseLocaleActivity locale from the builder's context.
 */
package com.quadarix.bobblesdk.headcreation.singletons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.headcreation.activity.BaseLocaleActivity;
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

public final class HeadCreationBuilder extends BobbleHeadCreator.Builder {
    final Context context;

    /**
     * Package-private, so instances are made inside this package, as HeadCreator.newBuilder does.
     */
    HeadCreationBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Intent getIntent() {
        Intent intent = HeadCreationActivity.Companion.createIntent(isKeyboardView(),
                ContextUtils.isDarkMode(context), getScreenName(),
                getInitialSource(), isPremiumHead());
        // Android applies FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK,
        // which startActivity adds and the result-based starts do not.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = getBundle();
        if (bundle != null)
            intent.putExtras(bundle);
        // Sets the target class explicitly against the SDK application context after the extras
        // are merged.
        intent.setClass(BobbleHeadSDK.INSTANCE.getApplicationContext(), HeadCreationActivity.class);
        if (isKeyboardView()) {
            BobbleCoreSDK.modifyActivityIntentForKeyboard(intent, getKeyboardDeepLink());
        }
        // Side effect on every getIntent call: the activity locale follows the locale of the
        // context given to the builder.
        BaseLocaleActivity.Companion.setLocale(ContextUtils.INSTANCE.getLocale(context).toString());
        return intent;
    }

    @Override
    public void startActivity() {
        Intent intent = getIntent();
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BobbleHeadSDK.INSTANCE.getApplicationContext().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(), requestCode);
    }

    @Override
    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(), requestCode);
    }
}
