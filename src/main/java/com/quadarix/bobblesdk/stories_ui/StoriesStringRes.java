package com.quadarix.bobblesdk.stories_ui;

/** String resource ids of the stories screens. */
public abstract class StoriesStringRes {
    public static final int alreadyDownloaded = R.string.stories_already_downloaded;
    public static final int errorMessage = R.string.stories_error_message;
    public static final int errorSubtitle = R.string.stories_error_subtitle;
    public static final int errorTitle = R.string.stories_error_title;
    public static final int noAppToast = R.string.stories_no_app_toast;
    public static final int noSavedStoriesMessage = R.string.stories_no_saved_message;
    public static final int shareCount = R.string.stories_share_count;
    public static final int shareToast = R.string.stories_share_toast;
    public static final int somethingWentWrong = R.string.stories_something_went_wrong;
    public static final int storiesLoadErrorMessage = R.string.stories_load_error_message;
    public static final int storySaved = R.string.stories_story_saved;
}
