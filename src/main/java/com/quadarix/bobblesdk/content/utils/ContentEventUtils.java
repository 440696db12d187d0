/*
 * Builds the event parameters for one content output, copying the head details plus the
 * translation, text and cache fields into a ContentEventParams. When no head was used, every
 * head-derived value is null.
 */
package com.quadarix.bobblesdk.content.utils;

import com.quadarix.bobblesdk.content.model.db.ContentEventParams;
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ContentEventUtils {

    public static final ContentEventParams toContentEventParams(ContentOutput contentOutput) {
        Intrinsics.checkNotNullParameter(contentOutput, "<this>");
        BobbleHead mascotHead = contentOutput.getBobbleHeadUsed();
        // The server sync id is read only from a mascot head; a user head leaves it, and therefore
        // mascotId, null.
        if (!(mascotHead != null && mascotHead.isMascotHead())) {
            mascotHead = null;
        }
        String serverSyncId = mascotHead != null ? mascotHead.getServerSyncId() : null;
        BobbleHead headForId = contentOutput.getBobbleHeadUsed();
        String headId = headForId != null ? headForId.getHeadId() : null;
        BobbleHead headForKind = contentOutput.getBobbleHeadUsed();
        // The head type is "mascot" or "user" according to isMascotHead, or null when no head was
        // used.
        String headType = headForKind != null ? (headForKind.isMascotHead() ? "mascot" : "user") : null;
        BobbleHead headForRelation = contentOutput.getBobbleHeadUsed();
        String relation = headForRelation != null ? headForRelation.getRelation() : null;
        BobbleHead headForGender = contentOutput.getBobbleHeadUsed();
        String gender = headForGender != null ? headForGender.getGender() : null;
        BobbleHead headForAgeGroup = contentOutput.getBobbleHeadUsed();
        String ageGroup = headForAgeGroup != null ? headForAgeGroup.getAgeGroup() : null;
        BobbleHead headForBobbleType = contentOutput.getBobbleHeadUsed();
        Integer bobbleType = headForBobbleType != null ? Integer.valueOf(headForBobbleType.getBobbleType()) : null;
        // A non-numeric sync id yields a null mascotId through toIntOrNull instead of throwing,
        // e.g. "42" gives 42 and "abc" gives null.
        Integer mascotId = serverSyncId != null ? StringsKt.toIntOrNull(serverSyncId) : null;
        boolean isTranslated = contentOutput.isTranslated();
        String translationLocale = contentOutput.getTranslationLocale();
        String otfText = contentOutput.getOtfText();
        String cacheStatus = contentOutput.getCacheStatus();
        return new ContentEventParams(headId, headType, relation, gender, bobbleType, ageGroup, mascotId, isTranslated, translationLocale, otfText, cacheStatus);
    }
}
