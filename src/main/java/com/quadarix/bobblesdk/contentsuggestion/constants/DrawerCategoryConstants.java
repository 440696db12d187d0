package com.quadarix.bobblesdk.contentsuggestion.constants;

import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO;
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO;

import java.util.List;
import java.util.Map;

import tm.q_2;

import um.l0_2;

public abstract class DrawerCategoryConstants {
    // Fallback drawer categories used when no server response is available
    private static final CategoryApiResponseDTO defaultResponse;

    static {
        // Item types shown under the "All" category.
        List<String> allItemTypes = um.q_2.o("sticker", "movieGif", "emojiSticker", "popTextStyle", "animatedSticker", "premiumSticker", "premiumAnimatedSticker", "meme");
        // Titles are keyed by language code, with "default" as the fallback key.
        Map allTitles = l0_2.m(q_2.a("default", "All"), q_2.a("hi", "सभी"), q_2.a("bn", "সব"), q_2.a("pa", "ਸਾਰੇ"), q_2.a("te", "అన్నీ"), q_2.a("mr", "सर्व"), q_2.a("ml", "എല്ലാം"), q_2.a("gu", "બધા"), q_2.a("ta", "அனைத்தும்"), q_2.a("kn", "ಎಲ್ಲರೂ"), q_2.a("or", "ସମସ୍ତ"));
        Map videoTitles = l0_2.m(q_2.a("default", "Videos"), q_2.a("hi", "वीडियो"), q_2.a("bn", "ভিডিও"), q_2.a("pa", "ਵੀਡੀਓ"), q_2.a("te", "వీడియోలు"), q_2.a("mr", "व्हिडिओ"), q_2.a("ml", "വീഡിയോകൾ"), q_2.a("gu", "વિડિઓઝ"), q_2.a("ta", "வீடியோக்கள்"), q_2.a("kn", "ವೀಡಿಯೊಗಳು"), q_2.a("or", "ଭିଡିଓଗୁଡିକ"));
        // Two categories: id 1 "All" with the item types above, and id 2 "Videos" with only
        // "story" items.
        defaultResponse = new CategoryApiResponseDTO(um.q_2.o(new DrawerCategoryDTO(1, allTitles, null, 3.6f, 1.0f, true, allItemTypes, 4, null), new DrawerCategoryDTO(2, videoTitles, null, 2.045f, 0.5625f, true, um.q_2.e("story"), 4, null)));
    }

    public static final CategoryApiResponseDTO getDefaultResponse() {
        return defaultResponse;
    }
}
