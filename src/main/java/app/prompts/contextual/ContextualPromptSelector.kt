/*
 * Picks at most one prompt to show from the prompts PromptManager holds. It filters by network,
 * settings, type, keywords and the current package, then checks each candidate against stored
 * session, daily, lifetime and time-of-day limits. The two Single-returning methods run the search
 * only when subscribed. Passing canShowPrompt updates the counters FeaturePromptPref keeps, and a
 * contextual match also writes the current session into the per-package-set rules in the shared
 * contextualRules. isNudgeDue separately checks the global nudge limits.
 */
package app.prompts.contextual

import android.content.Context
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import com.lorlemex.keyboard.preferences.AdPrefs
import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.preferences.FeaturePromptPref
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.NetworkUtils
import com.lorlemex.keyboard.util.SettingsUtil
import io.reactivex.Single
import topbar.prompts.PromptManager
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

class ContextualPromptSelector(private val currentText: String) {
    /**
     * Candidates added by collectAndFindPrompt, then sorted in place and scanned by
     * findMatchingPrompt.
     */
    private val matchedPrompts = ArrayList<Prompt>()

    // Orders prompts by their max count, highest first.
    private class PromptMaxCountComparator() : Comparator<Prompt> {
        override fun compare(o1: Prompt, o2: Prompt): Int {
            // The arguments are swapped so larger counts sort first; compareValues ranks null
            // below any value, so prompts without a max count go last. Example: counts 5, null, 9
            // sort as 9, 5, null.
            return compareValues(o2.settings?.maxCount, o1.settings?.maxCount)
        }
    }

    companion object {
        /**
         * Loaded once when the companion is first used and shared by every instance. It maps a
         * package set to prompt ids and the keyboard session each was last shown in, and
         * findMatchingPrompt updates and saves it.
         */
        private val contextualRules =
            FeaturePromptPref.getInstance().getRulesForContextualPrompts()

        private fun collectAndFindPrompt(
            context: Context, selector: ContextualPromptSelector, currentText: String
        ): Prompt? {
            // Returns null without adding anything to matchedPrompts when offline or when the
            // contextual setting is off.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return null
            }
            if (!AdPrefs.getInstance().getContextualPromptSettingEnabled()) {
                return null
            }
            for ((_, prompt) in PromptManager.getPrompts()) {
                // Only prompts whose keywords list exists and is empty qualify; a null list makes
                // the comparison false.
                if (prompt.type == "prompt" && prompt.settings?.keywords?.isEmpty() == true) {
                    selector.matchedPrompts.add(prompt)
                }
            }

            // currentText here is the field type passed in by fetchPromptForField.
            return selector.findMatchingPrompt(currentText)
        }

        private fun findAutoOpenPrompt(context: Context, selector: ContextualPromptSelector): Prompt? {
            try {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return null
                }
                if (!SettingsUtil.getBooleanSetting("auto_open_sd")) {
                    return null
                }
                for ((_, prompt) in PromptManager.getPrompts()) {
                    // && binds before ||, so this accepts drawer-type prompts with null keywords
                    // or any prompt with empty keywords; the next check keeps only drawer-type
                    // ones.
                    if (prompt.type == PromptManager.getSuggestionDrawerType() && prompt.settings?.keywords == null || prompt.settings?.keywords?.isEmpty() == true) {
                        if (prompt.type == PromptManager.getSuggestionDrawerType()) {
                            // Only the first action decides auto-open. The first prompt that
                            // canShowPrompt accepts is returned, and that acceptance already
                            // counts as a showing.
                            if (prompt.actions.size > 0 && prompt.actions[0].type != null && prompt.actions[0].type == PromptManager.getAutoOpenSuggestionDrawerType()) {
                                if (selector.canShowPrompt(prompt)) return prompt
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is printed, and the method falls through to null.
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Returns true only when every limit passes, and then adds one to the stored lifetime and
     * daily counts and saves them, so it should be called only for a prompt that will be shown.
     */
    private fun canShowPrompt(prompt: Prompt): Boolean {
        val promptRules = FeaturePromptPref.getInstance().getPromptRules()
        val promptRule = promptRules[prompt.id]
        // Sessions since any keyboard prompt was last shown; used only for non-contextual types.
        val sessionCount = FeaturePromptPref.getInstance().getKeyboardPromptShownSession() - FeaturePromptPref.getInstance().getLastKeyboardPromptShownSession()

        if (prompt.type == "prompt") {
            prompt.settings?.packageSets?.apply {
                for (packageSet in this) {
                    val packageRules = contextualRules[packageSet] ?: ConcurrentHashMap()
                    val lastSeenSession = packageRules[prompt.id] ?: 0
                    val packageSessionCount = FeaturePromptPref.getInstance().getKeyboardPromptShownSession() - lastSeenSession
                    // Blocks until the gap is strictly larger than repeatSessionCount in every
                    // package set. Example: current session 10, last seen 7, repeat 3 gives a gap
                    // of 3, which is blocked; session 11 gives 4, which is allowed. A prompt never
                    // seen in a set counts from session 0.
                    if (prompt.settings?.repeatSessionCount != null && packageSessionCount <= prompt.settings?.repeatSessionCount!!) return false
                }
            }
        } else {
            // Unlike the contextual branch, a gap equal to repeatSessionCount is allowed here.
            if (prompt.settings?.repeatSessionCount != null && sessionCount < prompt.settings?.repeatSessionCount!!) return false
        }

        prompt.settings?.dailyMaxCount?.let {
            val dateString = AppHelper.getTodayDateString()
            // On a new day the stored daily count restarts at 0 before the limit check.
            if (promptRule?.currentDate != dateString) {
                promptRule?.dailyMaxCount = 0
                promptRule?.currentDate = dateString
            }
            if (promptRule?.dailyMaxCount!! >= it) return false
        }

        prompt.settings?.maxCount?.run {
            // Blocked once the stored count reaches the configured max; for example, max 3 blocks
            // after 3 recorded showings.
            if (this <= promptRule?.maxCount!!) return false
        }
        prompt.settings?.apply {
            // The time window applies only when both ends are set.
            if (startTime != null && endTime != null && !CommonUtils.isNowInTimeRange(
                    startTime,
                    endTime
                )
            ) return false
        }

        // The counters change only after every check has passed.
        promptRule?.maxCount = (promptRule?.maxCount ?: 0) + 1
        promptRule?.dailyMaxCount = (promptRule?.dailyMaxCount ?: 0) + 1
        promptRules[prompt.id] = promptRule
        FeaturePromptPref.getInstance().setPromptRules(promptRules)
        FeaturePromptPref.getInstance().apply()
        return true
    }

    private fun findMatchingPrompt(currentText: String): Prompt? {
        try {
            if (matchedPrompts.isEmpty()) return null

            if (matchedPrompts.size > 1) {
                // Sorting in place lets prompts with a higher max count win when several would
                // pass.
                matchedPrompts.sortWith(PromptMaxCountComparator())
            }

            for (index in 0 until matchedPrompts.size) {
                // Skip prompts without a package list or when the current package is unknown.
                if (matchedPrompts[index].packageList != null && BobbleKeyboard.packageName != null) {
                    // Check if there are specific app set keywords for this prompt
                    val keywords = matchedPrompts[index].packageList.get(BobbleKeyboard.packageName)
                    // If the current package has a keyword list, currentText must be in it.
                    if (keywords != null && !keywords.contains(currentText)) {
                        continue
                    }
                } else {
                    continue
                }

                // A prompt reaches canShowPrompt only when the current package is a key in
                // packageList, and then only if its keyword list is null or contains currentText.
                if (BobbleKeyboard.packageName != null && matchedPrompts[index].packageList.containsKey(
                        BobbleKeyboard.packageName
                    )
                ) {
                    if (canShowPrompt(matchedPrompts[index])) {
                        val promptId = matchedPrompts[index].id
                        matchedPrompts[index].settings?.packageSets?.apply {
                            for (packageSet in this) {
                                val packageRules = contextualRules[packageSet] ?: ConcurrentHashMap()
                                // Stores the current session for each package set so that the
                                // repeatSessionCount check in canShowPrompt spaces out later
                                // showings in those sets.
                                packageRules[promptId] =
                                    FeaturePromptPref.getInstance().getKeyboardPromptShownSession()
                                contextualRules[packageSet] = packageRules
                            }
                        }
                        FeaturePromptPref.getInstance().setRulesForContextualPrompts(contextualRules)
                        FeaturePromptPref.getInstance().apply()
                        // The first accepted prompt is returned; later prompts are never checked,
                        // so their counters stay unchanged.
                        return matchedPrompts[index]
                    } else {
                        continue
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * True only when the session gap exceeds the repeat count, today's count is below both the
     * overall and the daily maximum, and now is inside the configured window; any exception gives
     * false.
     */
    fun isNudgeDue(): Boolean {
        try {
            val todayDate = AppHelper.getTodayDateString()
            val sessionCount = AppPrefs.getInstance().getKeyboardSessions()
            val nudgeContextSessionDiff =
                FeaturePromptPref.getInstance().getContextualNudgeRepeatSessionCount()
            val lastContextSession =
                FeaturePromptPref.getInstance().getLastShownContextualPromptSession()
            var dailyNudgeCount =
                FeaturePromptPref.getInstance().getTotalNumberOfDailySessionCount()
            val contextNudgeStartTime = FeaturePromptPref.getInstance().getContextualNudgeStartTime()
            val contextNudgeEndTime = FeaturePromptPref.getInstance().getContextualNudgeEndTime()

            // A date change resets both the stored daily count and the local copy, so the check
            // below compares against 0.
            if (FeaturePromptPref.getInstance().getLastShownPromptDate() != todayDate) {
                FeaturePromptPref.getInstance().setTotalNumberOfDailySessionCount(0)
                FeaturePromptPref.getInstance().setLastShownPromptDate(todayDate)
                FeaturePromptPref.getInstance().apply()
                dailyNudgeCount = 0
            }

            // Strict comparison: with last session 15 and repeat count 4, the nudge is due at
            // session 20, not at 19.
            if ((sessionCount - lastContextSession) > nudgeContextSessionDiff
                && dailyNudgeCount < FeaturePromptPref.getInstance().getContextualNudgeMaxCount()
                && FeaturePromptPref.getInstance()
                    .getContextualNudgeDailyMaxCount() > dailyNudgeCount
                && CommonUtils.isNowInTimeRange(contextNudgeStartTime, contextNudgeEndTime)
            ) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The search runs on subscription, not on this call; a null field type is matched as an empty
     * string.
     */
    fun fetchPromptForField(context: Context, fieldType: String?): Single<Prompt?> = Single.fromCallable {
        return@fromCallable collectAndFindPrompt(context = context, selector = this, currentText = fieldType.orEmpty())
    }

    /**
     * Returns the drawer prompts for the given text.
     * If the text is empty, returns null.
     *
     * @param text The text that must not be empty.
     * @return The drawer prompts, or null if the text is empty.
     */
    fun getSuggestedPrompts(text: String): List<Prompt>? {
        if (text.length == 0) {
            return null
        }
        return PromptManager.getDrawerPrompts()
    }

    /**
     * Deferred the same way; returns the auto-open drawer prompt found by findAutoOpenPrompt, or
     * null.
     */
    fun fetchAutoOpenPrompt(context: Context): Single<Prompt?> = Single.fromCallable {
        return@fromCallable findAutoOpenPrompt(context, this)
    }
}
