package com.quadarix.bobblesdk.stories_ui.domain.interfaces;

import kotlin.coroutines.Continuation;

/**
 * Every method takes a Continuation last and returns Object, so the result type is not fixed here
 * and callers must cast it.
 */
public interface StoriesRepository {
    public Object getListOfStories_IoAF18A(Continuation continuation);

    public Object getListOfStoriesWithoutAds_IoAF18A(Continuation continuation);

    public Object getListOfVerticalStories_BWLJW6A(String id,int page,String type, Continuation continuation);

    public Object getSearches_gIAlu_s(String query, Continuation continuation);

    public Object getSavedSearches(String url, Continuation continuation);

    public Object getTopSavedSearches(Continuation continuation);

    public Object getStoryById_gIAlu_s(int storyId, Continuation continuation);

    public Object insertSearchKeyword(String keyword, Continuation continuation);

    public Object getTrendingSearches_IoAF18A(Continuation continuation);

    public Object getStoryAdByID_0E7RQCE( int storyId, String storyAppLink, Continuation continuation);

    public Object submitFeedback_0E7RQCE( String storyId, String feedback, Continuation continuation);
}
