package com.quadarix.bobblesdk.content_suggestions.module;

import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPrefs;
import com.quadarix.bobblesdk.core.utils.BLog;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Copies optional drawer settings from a server JSON response into ContentSuggestionPrefs.
 */
public final class ContentSuggestionSettingsLoader {
    public static final ContentSuggestionSettingsLoader instance = new ContentSuggestionSettingsLoader();

    /**
     * Every key is read in its own try block. A missing or wrongly typed value is logged and
     * skipped, and the other keys still apply.
     */
    public final void applySettings(JSONObject response) {
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            // If this section is absent, no setter runs, but applyEdits is still called.
            if (response.has("contentSuggestionDrawerSettings")) {
                try {
                    JSONObject jSONObject = response.getJSONObject("contentSuggestionDrawerSettings");
                    Intrinsics.checkNotNull(jSONObject);
                    if (jSONObject.has("enableClientSideBigmoji")) {
                        try {
                            boolean z = jSONObject.getBoolean("enableClientSideBigmoji");
                            ContentSuggestionPrefs contentSuggestionPrefs = ContentSuggestionPrefs.INSTANCE;
                            contentSuggestionPrefs.setClientSideBigmojiEnabled(z);
                        } catch (Exception e) {
                            BLog.printStackTrace(e);
                        }
                    }
                    // If paginationDetails cannot be read as an object, both limit and
                    // prefetchDistance are skipped.
                    if (jSONObject.has("paginationDetails")) {
                        try {
                            JSONObject jSONObject2 = jSONObject.getJSONObject("paginationDetails");
                            Intrinsics.checkNotNull(jSONObject2);
                            if (jSONObject2.has("limit")) {
                                try {
                                    int i = jSONObject2.getInt("limit");
                                    ContentSuggestionPrefs contentSuggestionPrefs2 = ContentSuggestionPrefs.INSTANCE;
                                    contentSuggestionPrefs2.setContentLoadCount(i);
                                } catch (Exception e2) {
                                    BLog.printStackTrace(e2);
                                }
                            }
                            if (jSONObject2.has("prefetchDistance")) {
                                try {
                                    int i2 = jSONObject2.getInt("prefetchDistance");
                                    ContentSuggestionPrefs contentSuggestionPrefs3 = ContentSuggestionPrefs.INSTANCE;
                                    contentSuggestionPrefs3.setPrefetchDistance(i2);
                                } catch (Exception e3) {
                                    BLog.printStackTrace(e3);
                                }
                            }
                        } catch (Exception e4) {
                            BLog.printStackTrace(e4);
                        }
                    }
                    if (jSONObject.has("typingStateAPITriggerDebounceInterval")) {
                        try {
                            // org.json getLong accepts numbers and numeric strings. Any other
                            // value throws and leaves the stored debounce unchanged.
                            long j = jSONObject.getLong("typingStateAPITriggerDebounceInterval");
                            ContentSuggestionPrefs contentSuggestionPrefs4 = ContentSuggestionPrefs.INSTANCE;
                            contentSuggestionPrefs4.setContentLoadApiDebounce(j);
                        } catch (Exception e5) {
                            BLog.printStackTrace(e5);
                        }
                    }
                    if (jSONObject.has("enableServerSidePopText")) {
                        try {
                            boolean z2 = jSONObject.getBoolean("enableServerSidePopText");
                            ContentSuggestionPrefs contentSuggestionPrefs5 = ContentSuggestionPrefs.INSTANCE;
                            contentSuggestionPrefs5.setServerSidePoptextEnabled(z2);
                        } catch (Exception e6) {
                            BLog.printStackTrace(e6);
                        }
                    }
                    if (jSONObject.has("apiTimeout")) {
                        try {
                            long j2 = jSONObject.getLong("apiTimeout");
                            ContentSuggestionPrefs contentSuggestionPrefs6 = ContentSuggestionPrefs.INSTANCE;
                            contentSuggestionPrefs6.setApiCallTimeoutMs(j2);
                        } catch (Exception e7) {
                            BLog.printStackTrace(e7);
                        }
                    }
                } catch (Exception e8) {
                    BLog.printStackTrace(e8);
                }
            }
            // Runs once, after all setters, whatever subset of them succeeded.
            ContentSuggestionPrefs.INSTANCE.applyEdits();
        } catch (Exception e9) {
            // The outer catch logs with printStackTrace, not BLog.
            e9.printStackTrace();
        }
    }

    private ContentSuggestionSettingsLoader() {
    }
}
