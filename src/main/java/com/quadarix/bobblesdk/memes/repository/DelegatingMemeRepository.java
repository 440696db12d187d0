/*
 * Provides a single MemeRepository whose every method forwards its arguments unchanged to the
 * Retrofit-backed api in MemeRepositoryHolder and returns that call's result. The first call
 * triggers the holder's static setup, so no HTTP client or Retrofit service exists until a
 * repository method is used.
 */
package com.quadarix.bobblesdk.memes.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;

public final class DelegatingMemeRepository implements MemeRepository {

    @NonNull
    public static final DelegatingMemeRepository INSTANCE = new DelegatingMemeRepository();

    private DelegatingMemeRepository() {
    }

    @Override
    @Nullable
    public Object getBobbleMemeBySearchString(@NonNull String searchString, @Nullable String nextToken, @NonNull Continuation continuation) {
        // The Continuation parameter is how a Kotlin suspend function looks from Java; the
        // returned Object is either the result or the suspension marker.
        return MemeRepositoryHolder.INSTANCE.getApi().getBobbleMemeBySearchString(searchString, nextToken, continuation);
    }

    @Override
    @Nullable
    public Object getBobbleMemeCategories(@NonNull Continuation continuation) {
        return MemeRepositoryHolder.INSTANCE.getApi().getBobbleMemeCategories(continuation);
    }

    @Override
    @Nullable
    public Object getMemesForCategory(@Nullable String categoryId, @Nullable String nextToken, @NonNull Continuation continuation) {
        return MemeRepositoryHolder.INSTANCE.getApi().getMemesForCategory(categoryId, nextToken, continuation);
    }

    @Override
    @Nullable
    public Object getTrendingSearches(@Nullable String contentTypes, int limit, @Nullable String nextToken, @NonNull Continuation continuation) {
        return MemeRepositoryHolder.INSTANCE.getApi().getTrendingSearches(contentTypes, limit, nextToken, continuation);
    }
}
