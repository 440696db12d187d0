/*
 * Copies content suggestion drawer settings from a server JSON response into
 * ContentSuggestionPrefs, then calls applyEdits once. Only keys found under
 * contentSuggestionDrawerSettings are read, and absent keys leave the stored values untouched.
 * Each key is read in its own try block, so a value of the wrong type is logged and skipped while
 * the others are still stored. The pagination limit and prefetchDistance sit one level deeper,
 * under paginationDetails.
 */
package com.quadarix.bobblesdk.content_suggestions.module;

import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPrefs;
import com.quadarix.bobblesdk.core.utils.BLog;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ContentSuggestionSettingsLoader {
    public static final ContentSuggestionSettingsLoader instance = new ContentSuggestionSettingsLoader();

    /**
     * response must be non-null. A response without contentSuggestionDrawerSettings reads nothing
     * and goes straight to applyEdits.
     */
    public final void applySettings(JSONObject response) {
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            if (response.has("contentSuggestionDrawerSettings")) {
                try {
                    // getJSONObject throws if the value is not a JSON object. The catch at the end
                    // of this block logs it, and every key below is skipped.
                    JSONObject drawerSettings = response.getJSONObject("contentSuggestionDrawerSettings");
                    Intrinsics.checkNotNull(drawerSettings);
                    if (drawerSettings.has("enableClientSideBigmoji")) {
                        try {
                            // getBoolean throws when the value can't be read as a boolean, for
                            // example the number 1, and the stored flag is then kept.
                            boolean clientSideBigmojiEnabled = drawerSettings.getBoolean("enableClientSideBigmoji");
                            ContentSuggestionPrefs.INSTANCE.setClientSideBigmojiEnabled(clientSideBigmojiEnabled);
                        } catch (Exception e) {
                            BLog.printStackTrace(e);
                        }
                    }
                    if (drawerSettings.has("paginationDetails")) {
                        try {
                            // If paginationDetails is not an object, both limit and
                            // prefetchDistance are skipped, but the keys after this block are
                            // still read.
                            JSONObject paginationDetails = drawerSettings.getJSONObject("paginationDetails");
                            Intrinsics.checkNotNull(paginationDetails);
                            if (paginationDetails.has("limit")) {
                                try {
                                    // limit and prefetchDistance are independent, so a bad limit
                                    // still lets prefetchDistance be stored.
                                    int limit = paginationDetails.getInt("limit");
                                    ContentSuggestionPrefs.INSTANCE.setContentLoadCount(limit);
                                } catch (Exception e2) {
                                    BLog.printStackTrace(e2);
                                }
                            }
                            if (paginationDetails.has("prefetchDistance")) {
                                try {
                                    int prefetchDistance = paginationDetails.getInt("prefetchDistance");
                                    ContentSuggestionPrefs.INSTANCE.setPrefetchDistance(prefetchDistance);
                                } catch (Exception e3) {
                                    BLog.printStackTrace(e3);
                                }
                            }
                        } catch (Exception e4) {
                            BLog.printStackTrace(e4);
                        }
                    }
                    // Read directly under the drawer settings, not under paginationDetails.
                    if (drawerSettings.has("typingStateAPITriggerDebounceInterval")) {
                        try {
                            long debounceInterval = drawerSettings.getLong("typingStateAPITriggerDebounceInterval");
                            ContentSuggestionPrefs.INSTANCE.setContentLoadApiDebounce(debounceInterval);
                        } catch (Exception e5) {
                            BLog.printStackTrace(e5);
                        }
                    }
                    if (drawerSettings.has("enableServerSidePopText")) {
                        try {
                            boolean serverSidePopTextEnabled = drawerSettings.getBoolean("enableServerSidePopText");
                            ContentSuggestionPrefs.INSTANCE.setServerSidePoptextEnabled(serverSidePopTextEnabled);
                        } catch (Exception e6) {
                            BLog.printStackTrace(e6);
                        }
                    }
                    if (drawerSettings.has("apiTimeout")) {
                        try {
                            long apiTimeout = drawerSettings.getLong("apiTimeout");
                            ContentSuggestionPrefs.INSTANCE.setApiCallTimeoutMs(apiTimeout);
                        } catch (Exception e7) {
                            BLog.printStackTrace(e7);
                        }
                    }
                } catch (Exception e8) {
                    BLog.printStackTrace(e8);
                }
            }
            // Reached once per call, whether or not any key was present or any read failed, so the
            // setters' changes go through a single applyEdits.
            ContentSuggestionPrefs.INSTANCE.applyEdits();
        } catch (Exception e9) {
            // Only failures outside the per-key blocks end up here, such as one thrown by
            // applyEdits.
            e9.printStackTrace();
        }
    }

    /**
     * Private; callers use the shared instance.
     */
    private ContentSuggestionSettingsLoader() {
    }
}
