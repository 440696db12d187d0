/*
 * Immutable value holding how many stories there are, which one is current and its progress,
 * compared and hashed by all three.
 */
package com.quadarix.bobblesdk.stories_ui.domain.data;

public final class StoryStatus {
    private final int currentStory ;
    private final int noOfStories;
    private final int progress;

    /**
     * The constructor takes noOfStories first and then currentStory, which is not the order the
     * fields are declared in, so check the argument order at call sites.
     */
    public StoryStatus(int noOfStories, int currentStory,int progress){
        this.noOfStories = noOfStories;
        this.currentStory = currentStory;
        this.progress = progress;
    }

    public final int getCurrentStory(){
        return this.currentStory;
    }

    public final int getNoOfStories() {
        return this.noOfStories;
    }

    public final int getProgress(){
        return this.progress;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StoryStatus)) return false;
        StoryStatus that = (StoryStatus) other;
        if (this.noOfStories != that.noOfStories) return false;
        if (this.currentStory != that.currentStory) return false;
        if (this.progress != that.progress) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the order count, current, progress; for (3, 1, 50) this gives
        // 3*31+1 = 94, then 94*31+50 = 2964.
        int result = this.noOfStories;
        result = result * 31 + this.currentStory;
        result = result * 31 + this.progress;
        return result;
    }

    @Override
    public String toString() {
        return "StoryStatus(noOfStories=" + this.noOfStories + ", currentStory=" + this.currentStory + ", progress=" + this.progress + ")";
    }
}
