/*
 * Singleton factory whose every call wraps a newly built repository, backed by the shared API
 * provider instance, in a new CachedContentLoader.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import com.quadarix.bobblesdk.content_suggestions.api.ContentSuggestionApiProvider
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepositoryImpl

internal object RepositoryProvider: () -> CachedContentLoader{

    override fun invoke(): CachedContentLoader {
        // No instance is kept here, so separate calls yield separate loaders.
        return CachedContentLoader(ContentSuggestionRepositoryImpl(ContentSuggestionApiProvider.INSTANCE, true))
    }
}
