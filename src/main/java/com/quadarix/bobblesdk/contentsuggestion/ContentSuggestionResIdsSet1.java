package com.quadarix.bobblesdk.contentsuggestion;

// Generated resource ids of the content suggestion module
public abstract class ContentSuggestionResIdsSet1 {
    /**
     * Values must match the resource table the module is built with; do not edit them by hand.
     */
    public static final int resIdOne;
    public static final int resIdTwo;

    static {
        resIdOne = 2131099698;
        resIdTwo = 2131099699;
    }
}
