/*
 * Holds the exponential backoff configuration as process-wide static state behind a lazily created
 * singleton. Built-in methods supply the defaults: a doubling interval list, three URL-pattern
 * rules, and two URL prefixes that need query parameters. Setters replace the loaded settings or
 * the prefix list, and the getters return whatever was stored last.
 */
package com.lorlemex.keyboard.backoff;

import com.lorlemex.keyboard.model.ExponentialBackoffSettings;

import java.util.ArrayList;

public class ExponentialBackoffConfigLoader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ExponentialBackoffConfigLoader mInstance;
    /**
     * Static and shared by every caller, and null until setExponentialBackoffConfigData stores a
     * value.
     */
    private static ExponentialBackoffSettings exponentialBackoffSettings;

    /**
     * Filled by an instance initializer on an anonymous subclass. The getter hands out this same
     * list, so a caller that changes it changes the shared state.
     */
    private static ArrayList<String> mandatoryQueryParamUrls = new ArrayList<String>() {
        {
            add("https://cdn-contents.app.example");
            add("https://cdn-assets.app.example");
        }
    };

    /**
     * Synchronized on the method and also locked inside. The first call creates the instance and
     * later calls return the same one.
     */
    public synchronized static ExponentialBackoffConfigLoader getInstance() {
        if (mInstance == null) {
            synchronized (ExponentialBackoffConfigLoader.class) {
                if (mInstance == null) {
                    mInstance = new ExponentialBackoffConfigLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each rule pairs the default intervals and a true flag with a regex. The regex matches any
     * string that contains v1/stickers/, v1/gifs/ or v1/contentUpdatePrompts/. A new array is
     * built on every call.
     */
    public ExponentialBackoffSettings.CustomSettings[] getExponentialBackoffConfigDefaultModel() {
        return new ExponentialBackoffSettings.CustomSettings[]{
                new ExponentialBackoffSettings.CustomSettings(new int[]{60, 120, 240, 480, 960, 1800}, true, "^((.*v1/stickers(/.*)))$"),
                new ExponentialBackoffSettings.CustomSettings(new int[]{60, 120, 240, 480, 960, 1800}, true, "^((.*v1/gifs(/.*)))$"),
                new ExponentialBackoffSettings.CustomSettings(new int[]{60, 120, 240, 480, 960, 1800}, true, "^((.*v1/contentUpdatePrompts(/.*)))$")
        };
    }

    public ArrayList<String> getMandatoryQueryParamSettings() {
        // Null only after the setter was given null. In that case an empty list is returned, and
        // it is not stored.
        if (mandatoryQueryParamUrls != null) {
            return mandatoryQueryParamUrls;
        }

        return new ArrayList<String>();
    }

    public int[] getDefaultListOfRequestInterval() {
        // The values double from 60 up to 960, and then 1800 caps the series, since 960 × 2 would
        // be 1920.
        return new int[]{60, 120, 240, 480, 960, 1800};
    }

    public ExponentialBackoffSettings getExponentialBackoffConfigData() {
        return exponentialBackoffSettings;
    }

    public void setExponentialBackoffConfigData(ExponentialBackoffSettings data) {
        exponentialBackoffSettings = data;
    }

    public void setMandatoryQueryParamSettings(ArrayList<String> data) {
        mandatoryQueryParamUrls = data;
    }
}
