/*
 * One process-wide circular loading spinner, configured and started during class initialization,
 * so every holder shares one running animation.
 */
package com.quadarix.bobblesdk.stories.domain;

import android.graphics.Color;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK;

public final class StoryLoadingDrawable extends CircularProgressDrawable {

    public static final StoryLoadingDrawable spinner = new StoryLoadingDrawable();

    // Configures the shared spinner once and starts its animation
    static {
        spinner.setStrokeWidth(7.0F);
        spinner.setCenterRadius(32.0F);
        spinner.setColorSchemeColors(Color.CYAN);
        spinner.start();
    }

    private StoryLoadingDrawable() {
        // The SDK app context must already be set when this class is first used.
        super(BobbleStorySDK.INSTANCE.getAppContext());
    }
}
