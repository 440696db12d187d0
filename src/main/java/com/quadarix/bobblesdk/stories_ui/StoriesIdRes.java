package com.quadarix.bobblesdk.stories_ui;

/** View, destination and action ids of the stories screens (navigation/stories_nav_graph). */
public abstract class StoriesIdRes {
    public static final int navHostFragment = R.id.nav_host_fragment;
    public static final int menuItem = R.id.report_story;
    public static final int playStoryDestination = R.id.storiesFragment;
    public static final int storiesDestination = R.id.verticalStoriesFragment;
    public static final int storyDetailFragment = R.id.verticalStoriesFragment;
    public static final int searchFragment = R.id.searchFragment;
    public static final int searchStoryDestination = R.id.searchFragment;
    public static final int searchResultFragment = R.id.searchResultsFragment;
    public static final int searchResultsDestination = R.id.searchResultsFragment;
    public static final int savedStoriesDestinationId = R.id.savedStoriesFragment;
    public static final int shareDestination = R.id.shareStoryFragment;
    public static final int storyDetailDestinationId = R.id.shareStoryFragment;
    public static final int shareStoryAction = R.id.action_share_story;
    public static final int closeStoryAction = R.id.action_close_story;
}
