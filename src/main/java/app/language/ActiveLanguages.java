package app.language;

import android.content.Intent;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import country.CountryInfo;

/**
 * This class manages the layouts (languages) that are currently active (i.e. should be used for the keyboard).
 * This includes switching between active layouts. Any "macronian" (Latin) layouts are skipped when switching.
 *
 * If no layouts are active, it provides a default layout.
 */
public class ActiveLanguages {

    /**
     * Value 0, the initial switcherMode, cycles through the active layouts in order.
     */
    private static final int INLANG_SWITCHER_FLOATING = 0;
    /**
     * Value 1 moves to the user's preferred layout, or back to the default layout when the
     * preferred one is already current.
     */
    private static final int INLANG_SWITCHER_KEYBOARD = 1;
    private static final String LAYOUT_TYPE_MACRONIAN = "macronian";
    private static final String LAYOUT_IDENTIFIER_QWERTY = "qwerty";

    private final String defaultLanguageName = "English";

    private List activeLayouts;
    private int activeIndex;

    private static ActiveLanguages instance = null;

    int switcherMode = 0;

    /**
     * Build an active layouts list.  Add a default if the list is empty.
     */
    private ActiveLanguages() {
        activeLayouts = new ArrayList<>();
        // The returned list is used as activeLayouts directly.
        List<LayoutsModel> storedLayouts = LanguagePrefs.getInstance().getEnabledLayouts();
        if (storedLayouts == null || storedLayouts.size() <= 0) {
            // After construction the list is never empty.
            activeLayouts.add(createDefaultLayout());
        } else {
            activeLayouts = storedLayouts;
        }

        // If the stored mode matches neither constant, switcherMode keeps its initial value 0
        // (floating).
        if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.LANGUAGE_SWITCHER_MODE_FLOATING)) {
            switcherMode = INLANG_SWITCHER_FLOATING;
        } else if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.LANGUAGE_SWITCHER_MODE_KEYBOARD)) {
            switcherMode = INLANG_SWITCHER_KEYBOARD;
        }
    }

    /**
     * Return a singleton instance.
     * @return the singleton instance.
     */
    public static synchronized ActiveLanguages getInstance() {
        // Built on first call; the synchronized method stops two threads from creating separate
        // instances.
        if (instance == null) {
            instance = new ActiveLanguages();
        }
        return instance;
    }

    /**
     * This takes a switcherMode integer and returns the appropriate LayoutsModel.
     *
     * If the preferred layout can't be found, it recursively calls itself with INLANG_SWITCHER_FLOATING
     * as its argument.
     *
     * It never returns null; at worst it returns the default layout.
     *
     * @return the appropriate LayoutsModel.
     */
    private LayoutsModel getLayoutForMode(int mode) {
        // Only looks ahead: the chosen layout is not stored. The getCurrentLayout call below still
        // refreshes activeIndex from LanguagePrefs before the search reads it.
        LayoutsModel layout;
        if (mode == INLANG_SWITCHER_KEYBOARD) {
            // Get the layout the user prefers
            long nativeLanguageId = LanguagePrefs.getInstance().getUserPreferredLayoutId();
            // If the preferred layout is already the current layout, switch to the default layout instead
            if (getCurrentLayout().getId() == nativeLanguageId)
                nativeLanguageId = CountryInfo.getDefaultLayoutId();
            // If no preferred layout is set, fall back to cycling through layouts
            if (nativeLanguageId == -1) {
                // A -1 target, whether from the preference or the country default, falls back to
                // plain cycling.
                layout = getLayoutForMode(INLANG_SWITCHER_FLOATING);
            } else {

                LayoutsModel model = null;
                if (activeLayouts != null && activeLayouts.size() > 0) {
                    // Start with the current active layout
                    int position = activeIndex;
                    // Start from activeIndex and move forward until we get to a layout with the desired layout ID
                    for (int i = 0; i < activeLayouts.size(); i++) {
                        // The search starts one past activeIndex and takes size steps, so the
                        // current entry is checked last. For example, size 3 and activeIndex 1
                        // visit positions 2, 0, 1.
                        position = (position + 1) % activeLayouts.size();
                        LayoutsModel currModel = (LayoutsModel) activeLayouts.get(position);
                        // Macronian entries are never chosen, even when their id matches.
                        if (ValueUtils.isNotBlank(currModel.getType()) && currModel.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) continue;
                        if (currModel.getId() == nativeLanguageId) {
                            // Break keeping position
                            model = currModel;
                            break;
                        }
                    }
                }
                layout = model;
                // No non-macronian active layout has the target id.
                if (layout == null)
                    layout = getLayoutForMode(INLANG_SWITCHER_FLOATING);
            }

        } else if (mode == INLANG_SWITCHER_FLOATING) {

            // Try to switch to the next layout.

            int position = activeIndex;
            if (activeLayouts != null && activeLayouts.size() > 0) {
                // For example, size 3 and activeIndex 2 give position 0.
                position = (position + 1) % activeLayouts.size();
                if (position >= 0 && position < activeLayouts.size()) {
                    LayoutsModel model;
                    model = (LayoutsModel) activeLayouts.get(position);
                    if (ValueUtils.isNotBlank(model.getType()) && model.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) {
                        // This step does not wrap. With size 3 and a macronian entry at index 2,
                        // position becomes 3, fails the range check below and yields the default
                        // layout. A second macronian entry in a row is not skipped.
                        position = position + 1;
                    }
                }
                if (position < 0 || position >= activeLayouts.size()) {
                    layout = null;
                } else {
                    layout = (LayoutsModel)activeLayouts.get(position);
                }
            } else {
                layout = null;
            }

            if (layout == null) {
                // If we couldn't obtain another active layout, use the default layout
                layout = createDefaultLayout();
            }

        } else {

            // Any switcherMode other than 0 or 1 always gets the default layout.
            layout = createDefaultLayout();

        }

        return layout;
    }

    /**
     * Create a default LayoutsModel.  The choice of layout depends on the configured default layout id.
     * @return the default LayoutsModel.
     */
    private LayoutsModel createDefaultLayout() {
        LayoutsModel defaultLayout = new LayoutsModel();
        // Each call returns a new model. Only the two listed ids get their own values; every other
        // default id, including -1, builds the layout with id 1.
        switch (CountryInfo.getDefaultLayoutId()) {
            case 115:
                defaultLayout.setId(115L);
                defaultLayout.setLanguageId(96L);
                defaultLayout.setType("inscript");
                defaultLayout.setIdentifier("portuguese");
                defaultLayout.setLanguageCode("pt_BR");
                defaultLayout.setLanguageLocale("pt_BR");
                break;
            case 34:
                defaultLayout.setId(34L);
                defaultLayout.setLanguageId(28L);
                defaultLayout.setType("inscript");
                defaultLayout.setIdentifier("qwerty");
                defaultLayout.setLanguageCode("in");
                defaultLayout.setLanguageLocale("in_ID");
                break;
            default:
                // Short and long names are set only in this branch; the other two branches leave
                // them unset.
                if (!CountryInfo.skipDefaultLayoutNames()) {
                    defaultLayout.setShortName(defaultLanguageName);
                    defaultLayout.setLongName(defaultLanguageName);
                }
                defaultLayout.setId(1L);
                defaultLayout.setLanguageId(1L);
                defaultLayout.setType("inscript");
                defaultLayout.setIdentifier("qwerty");
                defaultLayout.setLanguageCode("en");
                defaultLayout.setLanguageLocale("en_US");
                defaultLayout.setNativeName(defaultLanguageName);
                break;
        }
        return defaultLayout;
    }

    /**
     * Take the current switcherMode and return the layout to switch to from the current one
     */
    public LayoutsModel getLayoutForCurrentMode() {
        return getLayoutForMode(switcherMode);
    }

    /**
     * This takes the current switcherMode, steps the activeIndex forward by one layout
     * and updates options appropriately.
     */
    public void advanceCurrentMode() {
        advanceLayoutForMode(switcherMode);
    }

    /**
     * This advances the position in the activeList based on the supplied switchMode.
     * @param switcherMode the mode deciding which layout comes next.
     */
    private void advanceLayoutForMode(int switcherMode) {

        // Applies the same selection rules as getLayoutForMode, but moves activeIndex and stores
        // it.
        if (switcherMode == INLANG_SWITCHER_KEYBOARD) {
            long nativeLanguageId = LanguagePrefs.getInstance().getUserPreferredLayoutId();
            // getCurrentLayout runs first, so activeIndex is reloaded from prefs and the search
            // starts from the stored position.
            if (getCurrentLayout().getId() == nativeLanguageId)
                nativeLanguageId = CountryInfo.getDefaultLayoutId();
            if (nativeLanguageId == -1) {
                // The return skips the save at the end of this method; the recursive call stores
                // the index itself.
                advanceLayoutForMode(INLANG_SWITCHER_FLOATING);
                return;
            } else {
                LayoutsModel model = null;
                if (activeLayouts != null && activeLayouts.size() > 0) {
                    int position = activeIndex;
                    // Start from activeIndex and move forward until you find the first layout
                    // with the desired layout id.
                    for (int i = 0; i < activeLayouts.size(); i++) {
                        position = (position + 1) % activeLayouts.size();
                        LayoutsModel currModel = (LayoutsModel) activeLayouts.get(position);
                        if (currModel.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) continue;
                        if (currModel.getId() == nativeLanguageId) {
                            model = currModel;
                            activeIndex = position;
                            break;
                        }
                    }
                }
                if (model == null) {
                    advanceLayoutForMode(INLANG_SWITCHER_FLOATING);
                    return;
                }
            }
        } else if (switcherMode == INLANG_SWITCHER_FLOATING) {
            // Switch to the next layout, skipping a macronian one
            int position = activeIndex;
            if (activeLayouts != null && activeLayouts.size() > 0) {
                position = (position + 1) % activeLayouts.size();
                activeIndex = position;
                LayoutsModel model = (LayoutsModel) activeLayouts.get(activeIndex);
                if (model.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) {
                    // Unlike getLayoutForMode, this step wraps. With size 3 and a macronian entry
                    // at index 2, activeIndex moves to 0. A second macronian entry in a row is not
                    // skipped.
                    activeIndex = (activeIndex + 1) % activeLayouts.size();
                }
            }

        }
        // Persisted so that the next getCurrentLayout call, which reads the position from prefs,
        // sees the move.
        LanguagePrefs.getInstance().setCurrentActiveLayoutPosition(activeIndex);
        LanguagePrefs.getInstance().apply();
    }

    /**
     * Do the active layouts contain anything but macronian layouts or the default layout.
     */
    public boolean hasOtherLayouts() {
        // An empty list gives false.
        boolean otherLayouts = false;
        List layouts = getActiveLayouts();
        for(LayoutsModel layout:(List<LayoutsModel>)layouts) {
            if(layout.getId() != CountryInfo.getDefaultLayoutId() && !layout.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)){
                otherLayouts = true;
                break;
            }
        }
        return otherLayouts;
    }

    /**
     * This function replaces the layout at the current activeIndex with the current layout.
     */
    public void replaceCurrentLayout() {
        try {
            // The check uses activeIndex as last set in memory. getCurrentLayout then reloads it and
            // runs before the removal, so the current layout goes back in its own place. Entries with
            // the default layout id are left in place, index errors are caught and logged, and the
            // list change is not persisted here.
            if (((LayoutsModel) activeLayouts.get(activeIndex)).getId() != CountryInfo.getDefaultLayoutId()) {
                LayoutsModel currentLayout = getCurrentLayout();
                activeLayouts.remove(activeIndex);
                activeLayouts.add(activeIndex, currentLayout);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This function updates the native name and language identifier for all active layouts that match
     * the given language id.
     */
    public void updateNativeNameByLanguage(long lid,String nativeName,String transliterationmode){
        // Edits the models in place; nothing is saved to LanguagePrefs here.
        for (int i = 0; i < activeLayouts.size(); i++) {
            if (((LayoutsModel) activeLayouts.get(i)).getLanguageId() == lid &&
                    !((LayoutsModel) activeLayouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) {
                ((LayoutsModel) activeLayouts.get(i)).setNativeName(nativeName);
                ((LayoutsModel) activeLayouts.get(i)).setLanguageIdentifier(transliterationmode);
            }
        }
    }

    /**
     * This function replaces the active layout that has the same id as the given layout.
     */
    public void replaceActiveLayout(LayoutsModel layoutsModel) {
        try {
            // Captured before the list changes, so updateLanguage receives the previous model.
            LayoutsModel oldLayout = getCurrentLayout();
            boolean matched = false;
            for (int j=0; j<activeLayouts.size(); j++){
                LayoutsModel layout = (LayoutsModel) activeLayouts.get(j);
                // Set inside the loop, so it stays false when the list is empty; the test does not
                // depend on j.
                if (oldLayout.getLanguageId() ==  layoutsModel.getLanguageId())
                    matched=true;
                if (layout.getId() != layoutsModel.getId()) continue;

                String oldDictUri = layout.getDictionaryUri();
                String newDictUri = layoutsModel.getDictionaryUri();
                // A dictionary reload is broadcast only for the default layout, and only when the
                // new URI is non-null and differs, ignoring case.
                if (newDictUri != null && !newDictUri.equalsIgnoreCase(oldDictUri)
                        && layout.getId() == CountryInfo.getDefaultLayoutId()) {
                    Intent reloadDictIntent = new Intent();
                    reloadDictIntent.setAction("com.reload.dictionary");
                    reloadDictIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                    BobbleApp.getInstance().getApplicationContext().sendBroadcast(reloadDictIntent);
                }

                // When the transliteration model URI changes, listeners are notified, then the old
                // file is deleted.
                if(!ValueUtils.equal(layout.getTransliterationModelURI(), layoutsModel.getTransliterationModelURI())){
                    Intent reloadWfstIntent = new Intent("com.wfst.file.changed");
                    reloadWfstIntent.setPackage(BobbleApp.getInstance().getPackageName());
                    BobbleApp.getInstance().sendBroadcast(reloadWfstIntent);
                    FileUtil.delete(layout.getTransliterationModelURI());
                }
                // Only the first entry with a matching id is replaced.
                activeLayouts.set(j,layoutsModel);
                break;
            }
            // Runs even when no id matched. It re-locates activeIndex by the current layout's id
            // and saves the list.
            setActiveLayouts(activeLayouts, false);
            Logger.logDebug("LanguageDebugging","ActiveLanguagesHolder:mActiveLayouts:"+ activeLayouts.toString());
            if(matched) {
                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                if (keyboardSwitcher != null && oldLayout.getLanguageId() ==  layoutsModel.getLanguageId())
                    keyboardSwitcher.updateLanguage(oldLayout, layoutsModel);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This updates the transliteration algorithm preference order.
     */
    public void updateTransliterationOrder(LayoutsModel newLayout) {
        // Updates every active layout of that language in place; nothing is persisted here.
        List layouts = getActiveLayouts();
        for (LayoutsModel layout : (List<LayoutsModel>) layouts) {
            if(layout.getLanguageId() == newLayout.getLanguageId()) {
                layout.setTransliterationAlgorithmPreferenceOrder(newLayout.getTransliterationAlgorithmPreferenceOrder());
            }
        }
    }

    /**
     * Add layouts to the list of active layouts.
     * @param layouts the layouts to add to the list.
     */
    public void addLayouts(List layouts) {
        // This is the same list object as activeLayouts, so layouts are appended in place before
        // setActiveLayouts runs.
        List allLayouts = getActiveLayouts();
        for(LayoutsModel newLayout:(List<LayoutsModel>)layouts) {
            boolean layoutExists = false;
            // Checks the growing list, so a duplicate id within the argument is also added only
            // once.
            for(LayoutsModel layout : (List<LayoutsModel>)getActiveLayouts()) {
                if(layout.getId() == newLayout.getId()){
                    layoutExists = true;
                    break;
                }
            }
            if(layoutExists) continue;
            // Appending keeps existing positions, so the current index stays valid.
            allLayouts.add(newLayout);
        }

        setActiveLayouts(allLayouts, false);

    }

    /**
     * @return the current list of active layouts.
     */
    public List getActiveLayouts() {
        return activeLayouts;
    }

    public List getNonMacronianLayouts() {
        // Returns a new list, but the models in it are shared with activeLayouts.
        List layouts = new ArrayList();
        for (int i = 0; i< activeLayouts.size(); i++){
            if (!((LayoutsModel)activeLayouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN))
                layouts.add((LayoutsModel)activeLayouts.get(i));
        }
        return layouts;
    }

    /**
     * Gets the content icon dictionary uri for the current layout.
     * @return the content icon dictionary uri for the current layout.
     */
    public String getContentPanelIconMappingUri() {
        LayoutsModel layout = getCurrentLayout();
        String uri = layout.getContentPanelIconMappingDictionaryUri();
        // Falls back to the value on a freshly built default layout.
        if(uri == null)
            uri = createDefaultLayout().getContentPanelIconMappingDictionaryUri();
        return uri;
    }

    /**
     * @return a list of language ids for active layouts.
     */
    public List getLanguageIds() {
        List languageIds = new ArrayList();
        for(int i = 0; i < activeLayouts.size(); i ++){
            // Keeps the order of first appearance, with no duplicates.
            if(!languageIds.contains(((LayoutsModel)activeLayouts.get(i)).getLanguageId()))
                languageIds.add(((LayoutsModel)activeLayouts.get(i)).getLanguageId());
        }
        return languageIds;
    }

    /**
     * Gets the layout ids of the active layouts.
     * @return layout ids of the active layouts.
     */
    public List getLayoutIds() {
        List layoutIds = new ArrayList();
        for(int i = 0; i < activeLayouts.size(); i ++){
            layoutIds.add(((LayoutsModel)activeLayouts.get(i)).getId());
        }
        return layoutIds;
    }

    /**
     * @return the current active layout.
     */
    public LayoutsModel getCurrentLayout() {

        // Side effect: activeIndex is overwritten on every call, so code reading it afterwards
        // sees the stored position, not an earlier in-memory value.
        try {
            // Secure fields (outside incognito) always use the first layout
            if (Settings.getInstance().getCurrent() != null &&
                    Settings.getInstance().getCurrent().mInputAttributes.isSecureField() &&
                    !Settings.getInstance().getCurrent().mInputAttributes.mIsIncognito){
                // Forced to 0 only in memory; this position is not written back to LanguagePrefs.
                activeIndex = 0;
            } else {
                activeIndex = LanguagePrefs.getInstance().getCurrentActiveLayoutPosition();
            }

            // Takes one step past a macronian entry, with no wrap. If that entry was the last one,
            // the index equals size and the default layout is returned below.
            if(ValueUtils.isListNotEmpty(activeLayouts) && activeIndex >= 0 && activeIndex < activeLayouts.size() &&
                    ((LayoutsModel) activeLayouts.get(activeIndex)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN))
                activeIndex++;

            if (activeIndex >= 0 && activeIndex < activeLayouts.size())
                return (LayoutsModel) activeLayouts.get(activeIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for an out-of-range position, an empty list or any exception; a new default
        // model is built each time.
        return createDefaultLayout();
    }

    /**
     * Get the name of the macronian (latinised) layout if exactly one is active.
     * If it can't be obtained, an empty string (not null) is returned.
     * If that layout was auto-downloaded and the current layout is English, English is returned.
     * @return the macronian layout name (or an empty String).
     */
    public String getMacronianLayoutName() {
        String layoutName = "";
        try {
            List macronianLayouts = new ArrayList();
            for (int i = 0; i < activeLayouts.size(); i++) {
                if (((LayoutsModel) activeLayouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) {
                    macronianLayouts.add(((LayoutsModel) activeLayouts.get(i)));
                }
            }
            // Zero or several macronian layouts both give an empty string.
            if (macronianLayouts.size() == 1) {
                Set<String> lang = LanguagePrefs.getInstance().getAutoDownloadLayouts();
                // Auto-download ids are stored as strings, hence String.valueOf. Id 1 is the one
                // used by the fallback branch in createDefaultLayout.
                if (lang != null && lang.contains(String.valueOf(((LayoutsModel) macronianLayouts.get(0)).getId())) && getCurrentLayout().getId() == 1L)
                    layoutName = "English";
                else
                    layoutName = ((LayoutsModel) macronianLayouts.get(0)).getLongName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            layoutName = "";
        }
        return layoutName;

    }

    /**
     * @return a list of language codes for active layouts.
     */
    public List getLanguageCodes() {
        List languageCodes = new ArrayList();
        if (activeLayouts != null) {
            for(int i = 0; i < activeLayouts.size(); i ++) {
                // Null entries are skipped; codes keep the order of first appearance.
                if (activeLayouts.get(i) != null && !languageCodes.contains(((LayoutsModel) activeLayouts.get(i)).getLanguageCode())) {
                    languageCodes.add(((LayoutsModel) activeLayouts.get(i)).getLanguageCode());
                }
            }
        }
        return languageCodes;
    }

    /**
     * Gets the list of language identifiers of active layouts, minus the default layout and any
     * macronian layouts.
     * @return the list of language identifiers of active layouts.
     */
    public List getNonMacronianLanguageIds() {
        List languageIds = new ArrayList();
        for(int i = 0; i < activeLayouts.size(); i ++){
            // Exclusion is by layout id, so another layout of the default layout's language can
            // still add that language id.
            if(((LayoutsModel)activeLayouts.get(i)).getId() != CountryInfo.getDefaultLayoutId() &&
                    !languageIds.contains(((LayoutsModel)activeLayouts.get(i)).getLanguageId()) &&
                    !((LayoutsModel)activeLayouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN))
                languageIds.add(((LayoutsModel)activeLayouts.get(i)).getLanguageId());
        }
        return languageIds;
    }

    /**
     * Gets the current keyword-emoji mapping URI.
     */
    public String getKeywordEmojiMappingUri() {
        String uri;
        LayoutsModel currentLayout = getCurrentLayout();
        // Macronian layouts and layouts with language code "en" use the Latin mapping.
        if (!currentLayout.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN) && !currentLayout.getLanguageCode().equalsIgnoreCase("en"))
            uri = currentLayout.getKeywordEmojiMappingDictionaryURI();
        else
            uri = currentLayout.getLatinKeywordEmojiMappingDictionaryURI();
        return uri;
    }

    /**
     * Gets the native languages (a map of languageId to native name) obtained for the
     * current set of languages.  This doesn't include the default layout or macronian layouts
     * and no duplicates.
     * @return the native languages.
     */
    public HashMap getNativeNamesByLanguageId() {
        HashMap nativeLanguages = new HashMap();
        for(int i = 0; i < activeLayouts.size(); i ++) {
            // Keys are the language id cast to int, and containsKey uses the same cast so the
            // boxed types match. The first layout of each language supplies the name.
            if (!nativeLanguages.containsKey((int)((LayoutsModel)activeLayouts.get(i)).getLanguageId()) &&
                    ((LayoutsModel) activeLayouts.get(i)).getId() != CountryInfo.getDefaultLayoutId() &&
                    !((LayoutsModel) activeLayouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN))
                nativeLanguages.put((int) ((LayoutsModel) activeLayouts.get(i)).getLanguageId(), ((LayoutsModel) activeLayouts.get(i)).getNativeName());
        }
        return nativeLanguages;
    }

    /**
     * Gets the non-macronian active layouts with a given languageId.
     * @param languageId the language Id for which the active layouts are to be obtained.
     * @return the non-macronian active layouts for languageId.
     */
    public List getLayoutsForLanguage(long languageId) {
        List layouts = new ArrayList();
        for(int i = 0; i < activeLayouts.size(); i ++) {
            if(((LayoutsModel)activeLayouts.get(i)).getLanguageId() == languageId && !((LayoutsModel)activeLayouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN))
                layouts.add(((LayoutsModel)activeLayouts.get(i)));
        }
        return layouts;
    }

    /**
     * Returns a version of the supplied list of layouts without any macronian layouts.
     * @param layouts the list of layouts to filter.
     * @return a version of the supplied list of layouts without any macronian layouts.
     */
    public List removeMacronianLayouts(List layouts) {
        // Works on a copy, so the caller's list is not changed.
        List filteredList = new ArrayList(layouts);
        for (int i = 0; i < filteredList.size(); i++){
            LayoutsModel model = (LayoutsModel)filteredList.get(i);
            // Null entries and entries without a type are kept.
            if (model!=null && model.getType()!=null && model.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN)) {
                filteredList.remove(model);
                // Steps back so the element shifted into index i is checked too.
                i--;
            }
        }
        return filteredList;
    }

    /**
     * Returns true if the List contains nothing apart from macronian layouts and the default layout.
     * @param layouts the list of layouts to check.
     * @return true if the List contains nothing apart from macronian layouts and the default layout.
     */
    public boolean isOnlyDefaultLayouts(List layouts) {
        // An empty list gives true.
        boolean onlyDefaults = true;
        for (int i = 0; i < layouts.size(); i++)
            if (!((LayoutsModel)layouts.get(i)).getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN) && ((LayoutsModel)layouts.get(i)).getId() != CountryInfo.getDefaultLayoutId()) {
                onlyDefaults = false;
                break;
            }
        return onlyDefaults;
    }

    /**
     * Returns whether the current active layout is a QWERTY or macronian layout.
     * @return whether the current active layout is a QWERTY or macronian layout.
     */
    public boolean isCurrentLayoutQwerty(){
        LayoutsModel layout = getCurrentLayout();
        // A macronian layout counts as QWERTY whatever its identifier.
        return layout.getType().equalsIgnoreCase(LAYOUT_TYPE_MACRONIAN) || layout.getIdentifier().equalsIgnoreCase(LAYOUT_IDENTIFIER_QWERTY);
    }

    /**
     * Remove layouts from the list of activeLayouts.
     * @param layouts the layouts to remove from the list.
     */
    public void removeLayouts(List layouts) {
        // A copy, so setActiveLayouts still finds the current layout in the unchanged list.
        List allLayouts = new ArrayList(getActiveLayouts());
        for(LayoutsModel layoutsToRemove:(List<LayoutsModel>)layouts) {
            for (LayoutsModel layout : (List<LayoutsModel>)allLayouts) {
                if (layout.getId() == layoutsToRemove.getId()) {
                    // The break right after remove is required, because continuing the for-each
                    // over the changed list can throw ConcurrentModificationException. Only the
                    // first entry with each id is removed.
                    allLayouts.remove(layout);
                    break;
                }
            }
        }

        setActiveLayouts(allLayouts, false);
    }

    /**
     * Assign new active layouts.  This does not take macronian layouts into account.
     * @param newLayouts the new layouts.
     * @param resetIndex whether the index (position of the currently selected layout) should be
     *                   reset to zero.
     */
    public void setActiveLayouts(List newLayouts, boolean resetIndex){

        if (resetIndex) {
            activeLayouts = newLayouts;
            activeIndex = 0;
        } else {
            // Resolved against the old list, before activeLayouts is replaced.
            LayoutsModel currLayout = getCurrentLayout();
            int currIndex = 0;
            for (LayoutsModel newLayout:(List<LayoutsModel>)newLayouts) {
                // There is no break, so the last match wins. If the current layout is absent,
                // activeIndex keeps the value getCurrentLayout left.
                if(newLayout.getId() == currLayout.getId())
                    activeIndex = currIndex;
                currIndex++;
            }
            activeLayouts = newLayouts;
        }

        // Must be saved before the getCurrentLayout call below, which reloads activeIndex from
        // prefs.
        LanguagePrefs.getInstance().setCurrentActiveLayoutPosition(activeIndex);
        LanguagePrefs.getInstance().apply();

        // The keyboard language follows the layout at the new position.
        KeyboardLanguageFactory.getInstance().setKeyboardLanguage(getCurrentLayout());
        LanguagePrefs.getInstance().setEnabledLayouts(activeLayouts);
        LanguagePrefs.getInstance().apply();
    }

    /**
     * Set the supplied layout as the user's preferred layout in the system.
     * If the layout that was set is present in the active languages list, set that as the current active layout
     * @param layout The users preferred layout.
     */
    public void setPreferredLayout(LayoutsModel layout) {
        // With an empty list, the method returns without storing the preference either.
        if (activeLayouts == null || activeLayouts.size() == 0) return;
        int index = 0;
        for (LayoutsModel activeLayout : (List<LayoutsModel>) activeLayouts) {
            if (activeLayout.getId() == layout.getId()) {
                activeIndex = index;
                LanguagePrefs.getInstance().setCurrentActiveLayoutPosition(activeIndex);
                LanguagePrefs.getInstance().apply();
                break;
            }
            index ++;
        }
        // Stored even when the layout is not active; activeIndex is then unchanged.
        LanguagePrefs.getInstance().setUserPreferredLayoutId(layout.getId());
        LanguagePrefs.getInstance().apply();
    }

    public void setSwitcherMode(int newSwitcherMode) {
        // Not persisted. Values other than 0 and 1 make getLayoutForMode return the default
        // layout.
        this.switcherMode = newSwitcherMode;
    }
}
