package com.quadarix.bobblesdk.content_suggestions.data.repository;

import com.quadarix.bobblesdk.content_suggestions.utils.SuggestionType;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.List;
import java.util.Map;

import tm.AuthorisationKeyAndValue;

import kotlin.coroutines.Continuation;

public interface ContentSuggestionRepository {

    Object getContentSuggestion(String str, String str2, Integer num, int i10, BobbleHead bobbleHead, boolean z10, String str3, String str4, String str5, List list, boolean z11, List list2, AuthorisationKeyAndValue authorisationKeyAndValue, Map map, Continuation continuation);

    Object fetchSuggestions(String str, SuggestionType suggestionType, String str2, Continuation continuation);

    Object reportSuggestion(String str, boolean z10, String str2, boolean z11, Continuation continuation);

    abstract class ContentSuggestionRepositoryDefaults {
        /**
         * Fills omitted arguments from mask i11. Bit 8 sets i10 to 5, and bits 2048, 4096 and 8192
         * set list2, authorisationKeyAndValue and map to null. All other arguments pass through as
         * given.
         */
        public static Object getContentSuggestion$default(ContentSuggestionRepository contentSuggestionRepository, String str, String str2, Integer num, int i10, BobbleHead bobbleHead, boolean z10, String str3, String str4, String str5, List list, boolean z11, List list2, AuthorisationKeyAndValue authorisationKeyAndValue, Map map, Continuation continuation, int i11, Object obj) {
            // A non-null obj is rejected with UnsupportedOperationException.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContentSuggestion-p3iPjrY");
            }
            return contentSuggestionRepository.getContentSuggestion(str, str2, num, (i11 & 8) != 0 ? 5 : i10, bobbleHead, z10, str3, str4, str5, list, z11, (i11 & 2048) != 0 ? null : list2, (i11 & 4096) != 0 ? null : authorisationKeyAndValue, (i11 & 8192) != 0 ? null : map, continuation);
        }
    }
}
