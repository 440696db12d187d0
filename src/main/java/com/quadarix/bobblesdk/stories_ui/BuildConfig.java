package com.quadarix.bobblesdk.stories_ui;

/** Build constants of the stories UI module. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
