/*
 * Four integer resource ids, fixed in a static initializer; they are assigned in a different order
 * from their declarations, which has no effect.
 */
package com.quadarix.bobblesdk.contentsuggestion;

// Generated resource ids of the content suggestion module
public abstract class ContentSuggestionResIdsSet2 {
    public static final int resIdFour;
    public static final int resIdOne;
    public static final int resIdThree;
    public static final int resIdTwo;

    static {
        resIdOne = 2131427516;
        resIdTwo = 2131427692;
        resIdThree = 2131427850;
        resIdFour = 2131429185;
    }
}
