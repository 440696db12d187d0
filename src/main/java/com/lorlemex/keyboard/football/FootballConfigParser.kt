/*
 * Copies football score bar settings from a server JSON response into preferences, mostly
 * FootballPref, with one kill switch flag in AiKillSwitchPrefs. Only keys present in the response
 * are written, so absent keys leave stored values untouched. Each group of keys sits in its own
 * try block, so a malformed value skips only the rest of that group. FootballPref changes are
 * applied after the score bar settings group and again at the very end.
 */
package com.lorlemex.keyboard.football

import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Exceptions in each group are caught and printed, not rethrown; the final apply call sits outside
 * every try.
 */
fun parseFootballConfig(response: JSONObject) {
    try {
        if(response.has("enableLiveFootballScoreBar")){
            // The kill switch goes to a separate store, so it is applied at once here rather than
            // by the FootballPref apply calls further down.
            AiKillSwitchPrefs.getInstance().setFootballScoreBarEnabled(response.getBoolean("enableLiveFootballScoreBar"))
            AiKillSwitchPrefs.getInstance().applyChanges()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if(response.has("keyboardLiveFootballScoreBar")){
            // From here on, FootballPref setters are not applied per group; they rely on the apply
            // in the score bar settings finally block or the final apply at the end.
            FootballPref.getInstance().setDefaultScoreBarEnabled(response.getBoolean("keyboardLiveFootballScoreBar"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if(response.has("liveFootballScoreShareMessage")){
            FootballPref.getInstance().putScoreShareText(response.getString("liveFootballScoreShareMessage"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if(response.has("footballSSETimeoutDuration")){
            // Stored as received with no unit conversion, unlike the prompt intervals below that
            // are converted from seconds.
            FootballPref.getInstance().setSSETimeOut(response.getLong("footballSSETimeoutDuration"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if(response.has("footballTossInterval")){
            FootballPref.getInstance().setTossInterval(response.getLong("footballTossInterval"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if(response.has("liveFootballScoreBarSettingName")){
           FootballPref.getInstance().putFootballSettingsName(response.getString("liveFootballScoreBarSettingName"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }


    try {
        if(response.has("footballScoreBarCampaigns")){
            FootballPref.getInstance().setFootballCampaignList(response.getString("footballScoreBarCampaigns"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if(response.has("footballScoreBarBrandCampaignSettings")){
            // getJSONObject throws if this value is not an object, which skips the whole brand
            // campaign group.
            val jsonObject = response.getJSONObject("footballScoreBarBrandCampaignSettings")
            if(jsonObject.has("enableBannerPromption")){
                FootballPref.getInstance().putEnableBannerPromotion(jsonObject.getBoolean("enableBannerPromption"))
            }
            if(jsonObject.has("enableSidebarPromption")){
                FootballPref.getInstance().putEnableSidebarPromotion(jsonObject.getBoolean("enableSidebarPromption"))
            }
            if(jsonObject.has("repeatSessionCount")){
               FootballPref.getInstance().setSessionCount(jsonObject.getInt("repeatSessionCount"))
            }
            if(jsonObject.has("displayInterval")){
               // Scaled by 1000 in Int arithmetic, so 30 is stored as 30000; inputs above 2147483
               // wrap around before being stored.
               FootballPref.getInstance().setIntervalForCampaign(jsonObject.getInt("displayInterval")*1000)
            }
            if(jsonObject.has("repeatBannerDisplayInterval")){
                // optLong yields 0 for a value that is not a number, so a malformed entry stores 0
                // instead of aborting the group; the Long multiply takes 5 to 5000.
                FootballPref.getInstance().setCampaignBannerRepeatIntervalInMilli(jsonObject.optLong("repeatBannerDisplayInterval")*1000)
             }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }




    try {
        if(response.has("liveFootballScoreBarSettings")){
            val jsonObject = response.getJSONObject("liveFootballScoreBarSettings")
            if(jsonObject.has("backgroundColor")){
                FootballPref.getInstance().putLiveScoreBarBackgroundColor(jsonObject.optString("backgroundColor", "#712534"))
            }
            if (jsonObject.has("shareIconAnimationSettings")){
                // optJSONObject returns null for a non-object value, so that case just skips the
                // share icon setting; optInt falls back to 8 when repeatSessionCount is not a
                // number.
                val shareIconAnimation = jsonObject.optJSONObject("shareIconAnimationSettings")
                if(shareIconAnimation != null && shareIconAnimation.has("repeatSessionCount")){
                    FootballPref.getInstance().putShareIconAnimSession(shareIconAnimation.optInt("repeatSessionCount", 8))
                }
            }
            if(jsonObject.has("actions")){
                // If actions is not an object this throws, skipping the remaining action links and
                // the matchStats, poweredBy and logoImage keys below.
                val jsonObject1 = jsonObject.getJSONObject("actions")
                if(jsonObject1.has("scoreShare")){
                   val jsonObject2 = jsonObject1.getJSONObject("scoreShare")
                    // Each action is stored as its serialized JSON text rather than parsed into
                    // fields here.
                    FootballPref.getInstance().setLiveFootballScoreShareDeeplink(jsonObject2.toString())
                }

                if(jsonObject1.has("matchStatsClick")){
                    val jsonObject2 = jsonObject1.getJSONObject("matchStatsClick")
                    FootballPref.getInstance().setLiveFootballMatchStatsDeeplink(jsonObject2.toString())
                }

                if(jsonObject1.has("matchScoreClick")){
                    val jsonObject2 = jsonObject1.getJSONObject("matchScoreClick")
                    FootballPref.getInstance().setLiveFootballMatchScoreDeeplink(jsonObject2.toString())
                }



                // jsonObject is still the score bar settings object, so matchStats, poweredBy and
                // logoImage are read from it, not from actions, yet only when an actions key
                // exists.
                jsonObject?.let {

                    if (jsonObject.has("matchStats")) {
                        // Each of these keys has its own try, so a bad matchStats value does not
                        // block poweredBy or logoImage.
                        try {
                            val jsonObject2 = jsonObject.getJSONObject("matchStats")
                            jsonObject2?.let {
                                FootballPref.getInstance()
                                    .setLiveFootballMatchStats(jsonObject2.toString())
                            }
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }

                    if (jsonObject.has("poweredBy")) {
                        try {
                            val jsonObject2 = jsonObject.getJSONObject("poweredBy")
                            jsonObject2?.let {
                                FootballPref.getInstance()
                                    .setLiveFootballMatchPoweredBy(jsonObject2.toString())
                            }
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }


                    if (jsonObject.has("logoImage")) {
                        try {
                            val jsonObject2 = jsonObject.getJSONObject("logoImage")
                            jsonObject2?.let {
                                FootballPref.getInstance()
                                    .setLiveFootballSideBarLogo(jsonObject2.toString())
                            }
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                }
                FootballPref.getInstance().apply()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }finally {
        // The finally runs apply even when this group throws, so values set before the failure,
        // here or in earlier groups, are still applied; with actions present apply runs twice.
        FootballPref.getInstance().apply()
    }

    try {
        if(response.has("enableFootballScoreBarPromptSettings")){
            val jsonObject = response.getJSONObject("enableFootballScoreBarPromptSettings")
            // Keys are read in order inside one try, so a non-numeric maxCount or any other
            // mistyped value leaves every later key in this group unwritten.
            if(jsonObject.has("maxCount")){
                FootballPref.getInstance().setPromtMaxCount(jsonObject.getInt("maxCount"))
            }
            if(jsonObject.has("repeatKBSessionCount")){
                FootballPref.getInstance().setRepeatKbSessionCount(jsonObject.getInt("repeatKBSessionCount"))
            }
            if(jsonObject.has("minKBSessionCount")){
                FootballPref.getInstance().setMinKbSession(jsonObject.getInt("minKBSessionCount"))
            }
            if(jsonObject.has("repeatInterval")){
                // Seconds become milliseconds through TimeUnit, e.g. 3600 becomes 3600000; huge
                // values saturate at Long.MAX_VALUE instead of wrapping.
                FootballPref.getInstance().setRepeatInterval(TimeUnit.SECONDS.toMillis(jsonObject.getLong("repeatInterval")))
            }
            if(jsonObject.has("displayDuration")){
                FootballPref.getInstance().setMinFootballPromptDisplayDurationInMs(
                    TimeUnit.SECONDS.toMillis(jsonObject.getLong("displayDuration"))
                )
            }
            if(jsonObject.has("preMatchInterval")){
                // Stored as received, with no seconds conversion, unlike repeatInterval and
                // displayDuration.
                FootballPref.getInstance().setPreMatchInterval(jsonObject.getLong("preMatchInterval"))
            }

            if(jsonObject.has("textMaxLines")){
                FootballPref.getInstance().setMaxLine(jsonObject.getInt("textMaxLines"))
            }

            if(jsonObject.has("logoURL")){
                FootballPref.getInstance().setLogoUrl(jsonObject.getString("logoURL"))
            }

            if(jsonObject.has("brandCampaignId")){
                FootballPref.getInstance().setLogoCampaignId(jsonObject.getString("brandCampaignId"))
            }

            if(jsonObject.has("backgroundColor")){
                FootballPref.getInstance().setBgColor(jsonObject.getString("backgroundColor"))
            }

            if(jsonObject.has("textColor")){
                FootballPref.getInstance().setPromptTextColor(jsonObject.getString("textColor"))
            }

            if(jsonObject.has("text")){
                // text is stored as serialized JSON, while ctaText below is passed on as the
                // JSONObject itself.
                FootballPref.getInstance().putPromptText(jsonObject.getJSONObject("text").toString())
            }
            if(jsonObject.has("ctaTextColor")){
                FootballPref.getInstance().putCtaTextColor(jsonObject.getString("ctaTextColor"))
            }

            if(jsonObject.has("ctaBackgroundColor")){
                FootballPref.getInstance().putCtaBgColor(jsonObject.getString("ctaBackgroundColor"))
            }

            if(jsonObject.has("ctaText")){
                FootballPref.getInstance().putCtaText(jsonObject.getJSONObject("ctaText"))
            }

            if(jsonObject.has("impressionTrackers")){
                // The tracker array is serialized to JSON text for storage.
                FootballPref.getInstance().putImpressionTrackers(jsonObject.getJSONArray("impressionTrackers").toString())
            }

        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Outside every try, this applies the prompt group and any other values written since the last
    // apply.
    FootballPref.getInstance().apply()
}
