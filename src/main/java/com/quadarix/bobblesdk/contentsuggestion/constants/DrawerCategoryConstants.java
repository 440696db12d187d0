/*
 * Holds a built-in CategoryApiResponseDTO with two drawer categories, built once in the static
 * initializer; getDefaultResponse returns that same instance on every call. Category 1 has
 * localized "All" titles and eight sticker, GIF, pop-text and meme item types. Category 2 has
 * localized "Videos" titles and only the "story" type.
 */
package com.quadarix.bobblesdk.contentsuggestion.constants;

import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO;
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public abstract class DrawerCategoryConstants {
    // Fallback drawer categories used when no server response is available
    private static final CategoryApiResponseDTO defaultResponse;

    static {
        List<String> allItemTypes = kotlin.collections.CollectionsKt.listOf("sticker", "movieGif", "emojiSticker", "popTextStyle", "animatedSticker", "premiumSticker", "premiumAnimatedSticker", "meme");
        // Titles are keyed by language code: ten codes plus a "default" entry.
        Map allTitles = MapsKt.mapOf(TuplesKt.to("default", "All"), TuplesKt.to("hi", "सभी"), TuplesKt.to("bn", "সব"), TuplesKt.to("pa", "ਸਾਰੇ"), TuplesKt.to("te", "అన్నీ"), TuplesKt.to("mr", "सर्व"), TuplesKt.to("ml", "എല്ലാം"), TuplesKt.to("gu", "બધા"), TuplesKt.to("ta", "அனைத்தும்"), TuplesKt.to("kn", "ಎಲ್ಲರೂ"), TuplesKt.to("or", "ସମସ୍ତ"));
        Map videoTitles = MapsKt.mapOf(TuplesKt.to("default", "Videos"), TuplesKt.to("hi", "वीडियो"), TuplesKt.to("bn", "ভিডিও"), TuplesKt.to("pa", "ਵੀਡੀਓ"), TuplesKt.to("te", "వీడియోలు"), TuplesKt.to("mr", "व्हिडिओ"), TuplesKt.to("ml", "വീഡിയോകൾ"), TuplesKt.to("gu", "વિડિઓઝ"), TuplesKt.to("ta", "வீடியோக்கள்"), TuplesKt.to("kn", "ವೀಡಿಯೊಗಳು"), TuplesKt.to("or", "ଭିଡିଓଗୁଡିକ"));
        defaultResponse = new CategoryApiResponseDTO(kotlin.collections.CollectionsKt.listOf(new DrawerCategoryDTO(1, allTitles, null, 3.6f, 1.0f, true, allItemTypes), new DrawerCategoryDTO(2, videoTitles, null, 2.045f, 0.5625f, true, kotlin.collections.CollectionsKt.listOf("story"))));
    }

    public static final CategoryApiResponseDTO getDefaultResponse() {
        return defaultResponse;
    }
}
