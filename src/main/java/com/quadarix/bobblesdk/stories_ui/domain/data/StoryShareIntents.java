/*
 * Builds the Android share Intent for posting a story image to a chosen app. createShareIntent
 * picks a factory by package name: Instagram and Facebook get their own ADD_TO_STORY actions, and
 * any other value gets a generic ACTION_SEND carrying the image stream and the story link as text.
 * The generic intent is either aimed at that package or wrapped in a system chooser. Each factory
 * is a stateless lambda in a static field, and every intent grants read permission on the URI so
 * the receiving app can open it.
 */
package com.quadarix.bobblesdk.stories_ui.domain.data;

import android.content.Intent;
import android.net.Uri;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.enums.AppElements;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class StoryShareIntents {
    public static final StoryShareIntents INSTANCE = new StoryShareIntents();

    private static final Function2<Uri, String, Intent> instagramIntentFactory =
            (uri, imageType) -> new Intent("com.instagram.share.ADD_TO_STORY")
                    .setDataAndType(uri, imageType)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    /**
     * The Facebook application id is read from the core SDK each time this lambda runs, not when
     * the class loads.
     */
    private static final Function2<Uri, String, Intent> facebookIntentFactory =
            (uri, imageType) -> new Intent("com.facebook.stories.ADD_TO_STORY")
                    .setDataAndType(uri, imageType)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(
                            "com.facebook.platform.extra.APPLICATION_ID",
                            BobbleCoreSDK.INSTANCE
                                    .getCrossAppInterface()
                                    .getAppElement(AppElements.FACEBOOK_ID)
                    );

    private static final Function4<String, Uri, String, String, Intent> genericIntentFactory =
            (packageName,uri, storyAppLink, imageType) -> {
                // setFlags replaces any flags on the intent, so read-URI permission is the only
                // flag set here.
                Intent shareIntent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .putExtra(Intent.EXTRA_TEXT, storyAppLink)
                        .setType(imageType)
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // A blank package or the "more" entry opens the system chooser instead of a fixed app
                if (packageName != null &&
                        !StringsKt.isBlank(packageName) &&
                        !(packageName.length() > 0 && packageName.equals("more"))) {
                    return shareIntent.setPackage(packageName);
                } else {
                    return Intent.createChooser(shareIntent,"Share via");
                }
            };

    /**
     * Matching is exact and tolerates null: "com.instagram.android" uses the Instagram factory,
     * while null or any unknown package falls through to the generic factory, where null leads to
     * the chooser.
     */
    public final Intent createShareIntent(String packageName,Uri uri, String storyAppLink,String imageType){
        if (Intrinsics.areEqual(packageName, "com.instagram.android")) {
            return instagramIntentFactory.invoke(uri, imageType);
        } else if (Intrinsics.areEqual(packageName, "com.facebook.katana")) {
            return facebookIntentFactory.invoke(uri, imageType);
        } else {
            return genericIntentFactory.invoke(packageName,uri,storyAppLink,imageType);
        }
    }

    private StoryShareIntents() {}
}
