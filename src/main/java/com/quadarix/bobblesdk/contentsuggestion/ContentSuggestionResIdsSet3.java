package com.quadarix.bobblesdk.contentsuggestion;

// Generated resource ids of the content suggestion module
public abstract class ContentSuggestionResIdsSet3 {
    /**
     * Assigned in the static block, so the values are set when the class first loads.
     */
    public static final int resIdOne;
    public static final int resIdThree;
    public static final int resIdTwo;

    static {
        resIdOne = 2131624062;
        resIdTwo = 2131624110;
        resIdThree = 2131624111;
    }
}
