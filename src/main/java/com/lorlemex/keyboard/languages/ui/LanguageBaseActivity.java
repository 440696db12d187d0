/*
 * Manages keyboard languages in three lists: active layouts in localAdapter, and languages that
 * still have a layout not downloaded, from getFilteredLayouts(false) in serverAdapter and
 * getFilteredLayouts(true) in suggestedAdapter. onCreate runs a language fetch and then loads all
 * three through LanguageRepository, each result observed on the main thread with its subscription
 * kept in disposables. A language is enabled directly by enableLanguage, or opened in
 * LanguagePagerActivity, whose selection returns through onActivityResult to
 * applyDownloadedLayouts. Edit mode collects deletions in removedLayouts until done commits them
 * through updateLayoutSelection and deleteLayouts; the toolbar back button restores the snapshot
 * instead. Search filters all three adapters by language name.
 */
package com.lorlemex.keyboard.languages.ui;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.KeyEventListenerEditText;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.languages.LanguageDownloader;
import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;

import app.language.ActiveLanguages;
import app.language.AutoDownloadManager;
import app.language.LayoutFiles;
import app.language.LayoutLoader;
import com.lorlemex.keyboard.languages.LanguageUpdater;

import app.language2.KeyboardLanguageAdapter;
import app.language2.LanguageAdapter;
import app.language2.LayoutsAdapter;

import app.language3.LanguageRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import country.CountryInfo;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import touch.DragCallback;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

/**
 * The activity is its own listener for the search field's key events, the server list, the
 * suggested list and the layouts adapter, so list clicks, drags and deletions arrive as the
 * callbacks below.
 */
public class LanguageBaseActivity extends BaseActivity implements KeyEventListenerEditText.DispatchKeyEventListener,
    KeyboardLanguageAdapter.LanguageActionListener, LanguageAdapter.Listener,
    LayoutsAdapter.LayoutsAdapterListener {
    private AppCompatImageButton doneButton;
    private AppCompatImageView searchButton;
    private KeyEventListenerEditText searchEdit;
    private Button clearButton;
    private TextView toolbarTitle;
    private AppCompatImageButton backButton;
    private LanguageAdapter suggestedAdapter;
    private KeyboardLanguageAdapter serverAdapter;
    private LayoutsAdapter localAdapter;
    /**
     * Set to this in onCreate before localAdapter is built, so the adapter's layout callbacks come
     * back to this activity.
     */
    private LayoutsAdapter.LayoutsAdapterListener listener;
    private NestedScrollView scrollView;
    private RecyclerView suggestedRecycler;
    /**
     * Shown only in edit mode; it receives localAdapter and is the one view the ItemTouchHelper is
     * attached to.
     */
    private RecyclerView tempRecycler;
    private RecyclerView localRecycler;
    private RecyclerView serverRecycler;
    private ItemTouchHelper touchHelper;
    /**
     * Filled and broadcast in onDestroy only when the launch intent has source 0.
     */
    private Intent resultIntent = new Intent();
    /**
     * Starts as "setting"; an "action_previous" extra replaces it on every resume, and
     * onActivityResult sets "clicked_back" or "clicked_confirm". Its value is logged on each
     * resume.
     */
    private String action = "setting";
    /**
     * layouts holds the active layouts shown by localAdapter; localLanguages feeds serverAdapter
     * and serverLanguages feeds suggestedAdapter; layoutsBackup is the snapshot taken on entering
     * edit mode; removedLayouts collects deletions until done commits them. The lists are raw, so
     * each use casts its elements.
     */
    List layouts = new ArrayList<>(), localLanguages = new ArrayList<>(), serverLanguages = new ArrayList<>(), layoutsBackup = new ArrayList<>(), removedLayouts = new ArrayList<>();
    /**
     * Starts at creation time, so isClickAllowed rejects clicks in the first 500 ms after the
     * activity is created.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Set by a reorder, by deleting the preferred layout in updateLayoutSelection, or in
     * deleteLayouts when the current layout is deleted; cleared when editing is discarded.
     * deleteLayouts passes it to ActiveLanguages.setActiveLayouts.
     */
    private boolean layoutSelectionChanged = false;
    /**
     * After enterEditMode this refers to the same list object as layoutsBackup, so finishEditing
     * reads the layout order from the moment editing started.
     */
    private List tempLayouts = new ArrayList<>();
    /**
     * While true, filterLanguages("") returns at once, so clearing the search text does not
     * restore the adapters' full lists.
     */
    private boolean inProgress = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable pendingDisposables = new CompositeDisposable();
    private boolean busy = false;
    /**
     * Set true in onCreate just before loadLanguagesWithTimeout and false in onPause.
     */
    private boolean resumed = false;

    /**
     * Closes the search UI: hides the field and clear button, shows title, back and search buttons
     * again, hides the soft keyboard and resets the filter with an empty query, which restores all
     * lists unless inProgress is set.
     */
    @Override
    public void onActionUp() {
        clearButton.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        hideKeyboard(this);
        toolbarTitle.setVisibility(View.VISIBLE);
        filterLanguages("");
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each call has side effects: it first closes the search UI through onActionUp and hides the
     * search button, then reports whether localAdapter is in edit mode. Both
     * updateDoneButtonVisibility and the toolbar back button go through it.
     */
    public boolean isEditingAfterReset() {
        onActionUp();
        hideSearchButton();
        return localAdapter.isEditing();
    }

    /**
     * Overwritten by the "action_previous" extra on the next resume when the launch intent carries
     * it.
     */
    public void setResultAction(String resultAction) {
        action = resultAction;
    }

    /**
     * Order matters here: listener must be set before localAdapter is built, and localAdapter
     * before the DragCallback that wraps it. resumed is set just before loadLanguagesWithTimeout
     * so the network fetch path is taken.
     */
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_language_base);
        listener = this;
        AppHelper.showPinningError((CustomSSLPinningErrorView) findViewById(R.id.ssl_errorview), false, this,"language");
        searchButton = findViewById(R.id.store_search);
        searchButton.setVisibility(View.VISIBLE);
        searchEdit = findViewById(R.id.store_edit);
        clearButton = findViewById(R.id.clearTextButton);
        toolbarTitle = findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.btn_back);
        // Passes this activity as the field's DispatchKeyEventListener, the interface whose
        // onActionUp closes the search UI.
        searchEdit.initEventListener(this);
        localRecycler = findViewById(R.id.languageLocalRecyclerView);
        serverRecycler = findViewById(R.id.languageServerRecyclerView);
        suggestedRecycler = findViewById(R.id.languageSuggestedRecyclerView);
        tempRecycler = findViewById(R.id.languageLocalTemp);
        scrollView = findViewById(R.id.parentScrollView);
        // One LayoutsAdapter instance serves both localRecycler and, in edit mode, tempRecycler.
        localAdapter = new LayoutsAdapter(this, listener);
        localRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        localRecycler.setAdapter(localAdapter);
        serverAdapter = new KeyboardLanguageAdapter(this);
        serverRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        serverRecycler.setAdapter(serverAdapter);
        suggestedAdapter = new LanguageAdapter(this);
        suggestedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestedRecycler.setAdapter(suggestedAdapter);
        DragCallback dragCallback = new DragCallback(localAdapter);
        touchHelper = new ItemTouchHelper(dragCallback);
        // Dragging works only in tempRecycler, so reordering is possible only while the edit list
        // is shown.
        touchHelper.attachToRecyclerView(tempRecycler);
        // The three lists sit inside one NestedScrollView; with nested scrolling off they scroll
        // with the parent instead of separately.
        serverRecycler.setNestedScrollingEnabled(false);
        localRecycler.setNestedScrollingEnabled(false);
        suggestedRecycler.setNestedScrollingEnabled(false);
        resumed = true;
        loadLanguagesWithTimeout();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                LanguageBaseActivity.this.finish();
            }
        });
        // Every text change re-filters; an empty text hides the clear button, any other text shows
        // it. Both branches pass the current text to filterLanguages.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    LanguageBaseActivity.this.filterLanguages(charSequence.toString());
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    LanguageBaseActivity.this.filterLanguages(charSequence.toString());
                }
            }

            @Override    public void afterTextChanged(Editable editable) {
            }
        });
        // Setting empty text fires the TextWatcher, which hides the clear button and filters with
        // "".
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        // Opening search is throttled by CommonUtils.isActionCooldownElapsed, separate from
        // isClickAllowed. The text is reset before the field is shown, which also runs
        // filterLanguages("") through the TextWatcher.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override    public void onClick(View view) {
                if (!CommonUtils.isActionCooldownElapsed()) {
                    return;
                }
                searchEdit.setText("");
                searchEdit.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                searchEdit.requestFocus();
                toolbarTitle.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                toggleInputMethod(view);
            }
        });
    }

    /**
     * Hides the soft keyboard from the search field so it does not stay up when the activity
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (searchEdit != null) {
            hideSoftInput(searchEdit);
        }
    }

    /**
     * Runs on every resume, so setupToolbar rebinds the toolbar listeners and reassigns doneButton
     * each time. The extras come from the launch intent; a missing source_icon or icon_type is
     * logged as an empty string.
     */
    @Override protected void onResume() {
        super.onResume();
        setupToolbar();
        Intent intent = getIntent();
        boolean hasKeyboardSource = intent != null && intent.hasExtra("keyboard_source");
        if (intent != null && intent.hasExtra("action_previous")) {
            action = intent.getExtras().getString("action_previous");
        }
        String sourceIcon = intent != null && intent.hasExtra("source_icon") ? intent.getExtras().getString("source_icon") : "";
        String iconType = intent != null && intent.hasExtra("icon_type") ? intent.getExtras().getString("icon_type") : "";
        LanguageEventLogger.logLandedOnLanguageSetting(action, hasKeyboardSource, sourceIcon, iconType);
        // Records that the language screen has been viewed; saveChanges stores it.
        UIPrefs.getInstance().setKbLanguageViewed(true);
        UIPrefs.getInstance().saveChanges();
    }

    /**
     * Marks the user onboarded once more than one active layout exists. Example: not onboarded
     * with two active layouts sets the flag; with one active layout, or when already onboarded,
     * nothing changes. onBackPressed applies the same rule.
     */
    @Override protected void onStop() {
        super.onStop();
        hideKeyboard(this);
        if (UserPrefs.getInstance().isUserOnboarded() || ActiveLanguages.getInstance().getActiveLayouts().size() <= 1) {
            return;
        }
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().applyChanges();
    }

    /**
     * doneButton is assigned in setupToolbar, which runs from onResume, so this needs an activity
     * that has been resumed. It also closes the search UI through isEditingAfterReset.
     */
    public void updateDoneButtonVisibility() {
        doneButton.setVisibility(isEditingAfterReset() ? View.VISIBLE : View.GONE);
    }

    /**
     * Throttled to one accepted click per 500 ms through isClickAllowed, like every adapter
     * callback here except the drag and reorder ones.
     */
    @Override public void onEditModeEntered() {
        if (!isClickAllowed()) {
            return;
        }
        enterEditMode();
        LanguageEventLogger.logClickedPencilOnLanguageSetting();
    }

    @Override public void onLanguageDetailsRequested(KeyboardLanguageModel keyboardLanguageModel, int i) {
        if (!isClickAllowed()) {
            return;
        }
        // inProgress stays true until an enable ends, the pager is left with back or its selection
        // is applied. Meanwhile an empty search does not reset the lists.
        inProgress = true;
        openLanguagePager(keyboardLanguageModel, i);
        LanguageEventLogger.logClickedLanguageArrowOnLangSetting(keyboardLanguageModel);
    }

    /**
     * Starts the drag on tempRecycler, the view the helper is attached to.
     */
    @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Enables the language like onLanguageSelected but without setting inProgress and without
     * enabling the voice language, so clearing the search text here restores the full lists unless
     * inProgress is already set.
     */
    @Override public void onLanguageSelected2(KeyboardLanguageModel keyboardLanguageModel) {
        if (!isClickAllowed()) {
            return;
        }
        enableLanguage(keyboardLanguageModel);
        clearSearchText();
    }

    /**
     * Only records that the order changed; deleteLayouts later passes the flag to
     * setActiveLayouts.
     */
    @Override public void onLayoutsReordered() {
        layoutSelectionChanged = true;
    }

    @Override public void onLayoutDelete(LayoutsModel layoutsModel) {
        if (!isClickAllowed()) {
            return;
        }
        // The removal is only recorded here; the preferred-layout update runs when done commits
        // it. Removal from layouts uses LayoutsModel equality.
        removedLayouts.add(layoutsModel);
        layouts.remove(layoutsModel);
        localAdapter.updateList(layouts);
    }

    /**
     * Sets inProgress before clearing the search, so the empty-text filter triggered by
     * clearSearchText returns early and the lists keep their state until enableLanguage finishes.
     * Exceptions from any step are printed and dropped.
     */
    @Override public void onLanguageSelected(KeyboardLanguageModel keyboardLanguageModel) {
        try {
            if (!isClickAllowed()) {
                return;
            }
            inProgress = true;
            enableLanguage(keyboardLanguageModel);
            clearSearchText();
            // The cast keeps the low 32 bits of the long language id.
            enableVoiceLanguage((int) keyboardLanguageModel.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same pager as onLanguageDetailsRequested but leaves inProgress as it is.
     */
    @Override public void onLanguageClicked(KeyboardLanguageModel keyboardLanguageModel, int i) {
        if (!isClickAllowed()) {
            return;
        }
        openLanguagePager(keyboardLanguageModel, i);
        LanguageEventLogger.logClickedLanguageArrowOnLangSetting(keyboardLanguageModel);
    }

    /**
     * Runs LanguageRepository.setLayoutEnabled on the io scheduler and handles its layout list on
     * the main thread, so the list and adapter changes in handleResult run on the UI thread.
     */
    private void enableLanguage(final KeyboardLanguageModel keyboardLanguageModel) {
        LanguageRepository.getInstance().setLayoutEnabled(true, keyboardLanguageModel.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            // An empty or null result ends the progress and re-applies the search, then returns
            // before any list, preference or download change.
            public void handleResult(List list) {
                if (list == null || list.size() <= 0) {
                    LanguageBaseActivity.setInProgress(LanguageBaseActivity.this, false);
                    LanguageBaseActivity.this.filterLanguages(LanguageBaseActivity.this.searchEdit.getText().toString());
                    return;
                }
                // Checked before setActiveLayouts below, so the count is the one before this
                // language was added. Example: with one non-macronian layout stored, the first
                // returned layout becomes preferred and languageUpdated is set false; with two or
                // more it is set true.
                if (ActiveLanguages.getInstance().getNonMacronianLayouts().size() == 1) {
                    ActiveLanguages.getInstance().setPreferredLayout((LayoutsModel) list.get(0));
                    LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                    LanguagePrefs.getInstance().setLanguageUpdated(false);
                    LanguagePrefs.getInstance().apply();
                } else {
                    LanguagePrefs.getInstance().setLanguageUpdated(true);
                    LanguagePrefs.getInstance().apply();
                }
                // contains and remove rely on KeyboardLanguageModel equality with the model the
                // adapter passed in; the language is dropped from both language lists once it is
                // enabled.
                if (LanguageBaseActivity.this.localLanguages != null && LanguageBaseActivity.this.localLanguages.contains(keyboardLanguageModel)) {
                    LanguageBaseActivity.this.localLanguages.remove(keyboardLanguageModel);
                    if (LanguageBaseActivity.getServerAdapter(LanguageBaseActivity.this) != null) {
                        LanguageBaseActivity.getServerAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.localLanguages);
                    }
                }
                if (LanguageBaseActivity.this.serverLanguages != null && LanguageBaseActivity.this.serverLanguages.contains(keyboardLanguageModel)) {
                    LanguageBaseActivity.this.serverLanguages.remove(keyboardLanguageModel);
                    if (LanguageBaseActivity.getSuggestedAdapter(LanguageBaseActivity.this) != null) {
                        LanguageBaseActivity.getSuggestedAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.serverLanguages);
                    }
                }
                // The returned layouts are appended after the existing ones, so they end up last
                // in the active order stored below.
                if (LanguageBaseActivity.this.layouts != null) {
                    LanguageBaseActivity.this.layouts.addAll(list);
                }
                if (LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.layouts);
                }
                CommonUtils.showToastIfAllowed(LanguageBaseActivity.this, String.format(LanguageBaseActivity.this.getString(R.string.language_downloaded), keyboardLanguageModel.getName()));
                UserPrefs.getInstance().setUserOnboarded(true);
                UserPrefs.getInstance().applyChanges();
                // Passes false as the second argument, where applyDownloadedLayouts passes true.
                ActiveLanguages.getInstance().setActiveLayouts(LanguageBaseActivity.this.layouts, false);
                // Only the first returned layout is downloaded, though all of them were added to
                // layouts.
                LanguageDownloader.getInstance().downloadLanguage((LayoutsModel) list.get(0));
                LanguageEventLogger.logClickedLanguageDownloadWithLayout(keyboardLanguageModel, list);
                LanguageBaseActivity.setInProgress(LanguageBaseActivity.this, false);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            // A failure logs the download click without layouts, ends the progress and re-applies
            // the current search text, leaving the lists as they were.
            @Override
            public void onError(Throwable e) {
                LanguageEventLogger.logClickedLanguageDownload(keyboardLanguageModel);
                LanguageBaseActivity.setInProgress(LanguageBaseActivity.this, false);
                LanguageBaseActivity.this.filterLanguages(LanguageBaseActivity.this.searchEdit.getText().toString());
            }
        });
    }

    /**
     * Called by finishEditing before deleteLayouts, so ActiveLanguages still holds the stored set
     * that includes the removed layouts. An exception is printed and the remaining steps are
     * skipped.
     */
    private void updateLayoutSelection(List removedLayoutList, List editedLayoutList) {
        try {
            // With a single non-macronian layout stored the preferred id is reset to -1; the
            // method then goes on to the checks below.
            if (ActiveLanguages.getInstance().getNonMacronianLayouts().size() == 1) {
                LanguagePrefs.getInstance().setUserPreferredLayoutId(-1L);
                LanguagePrefs.getInstance().apply();
            }
            // Reads the edited list: when only default layouts remain, languageUpdated becomes
            // true and nothing else changes.
            if (ActiveLanguages.getInstance().isOnlyDefaultLayouts(layouts)) {
                LanguagePrefs.getInstance().setLanguageUpdated(true);
                LanguagePrefs.getInstance().apply();
                return;
            }
            // With exactly two non-macronian layouts stored, the one whose id differs from
            // CountryInfo.getCountryId() becomes preferred. If neither matches, the preferred
            // layout stays as it was. Both are read from the stored active set, as the edited
            // list has only one of them left.
            if (ActiveLanguages.getInstance().getNonMacronianLayouts().size() == 2) {
                List<LayoutsModel> activeLayoutsWithPreferred = ActiveLanguages.getInstance().removeMacronianLayouts(ActiveLanguages.getInstance().getActiveLayouts());
                LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                if (activeLayoutsWithPreferred.get(0).getId() == CountryInfo.getCountryId() && activeLayoutsWithPreferred.get(1) != null) {
                    ActiveLanguages.getInstance().setPreferredLayout(activeLayoutsWithPreferred.get(1));
                } else if (activeLayoutsWithPreferred.get(1).getId() == CountryInfo.getCountryId() && activeLayoutsWithPreferred.get(0) != null) {
                    ActiveLanguages.getInstance().setPreferredLayout(activeLayoutsWithPreferred.get(0));
                }
                LanguagePrefs.getInstance().setLanguageUpdated(false);
                LanguagePrefs.getInstance().apply();
                return;
            }
            // Each removed layout writes languageUpdated, so the last one decides its final value.
            // Example: removed [A, B] with A preferred: A sets it true, replaces the current
            // layout and sets layoutSelectionChanged; B then sets it false.
            for (int i = 0; i < removedLayoutList.size(); i++) {
                if (((LayoutsModel) removedLayoutList.get(i)).getId() == LanguagePrefs.getInstance().getUserPreferredLayoutId()) {
                    LanguagePrefs.getInstance().setLanguageUpdated(true);
                    LanguagePrefs.getInstance().apply();
                    ActiveLanguages.getInstance().replaceCurrentLayout();
                    layoutSelectionChanged = true;
                } else {
                    LanguagePrefs.getInstance().setLanguageUpdated(false);
                    LanguagePrefs.getInstance().apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from applyDownloadedLayouts before the new layouts are stored, so ActiveLanguages
     * still reflects the set from before this selection. Exceptions are printed and dropped.
     */
    private void updateLanguageState(List selectedLayouts) {
        try {
            // Example: a selection of one macronian layout while two non-macronian layouts are
            // stored sets languageUpdated false; two selected layouts under the same stored set
            // give true.
            if (selectedLayouts.size() == 1 && ((LayoutsModel) selectedLayouts.get(0)).getType().equalsIgnoreCase("macronian") && ActiveLanguages.getInstance().getNonMacronianLayouts().size() != 1) {
                LanguagePrefs.getInstance().setLanguageUpdated(false);
                LanguagePrefs.getInstance().apply();
                return;
            } else if (selectedLayouts.size() > 1 && ActiveLanguages.getInstance().getNonMacronianLayouts().size() != 1) {
                LanguagePrefs.getInstance().setLanguageUpdated(true);
                LanguagePrefs.getInstance().apply();
                return;
            } else {
                // Reached when exactly one non-macronian layout is stored, or when the selection
                // is a single non-macronian layout.
                List<LayoutsModel> activeLayoutsWithPreferred = ActiveLanguages.getInstance().removeMacronianLayouts(selectedLayouts);
                // A single non-macronian layout in the selection becomes preferred only when its
                // id equals CountryInfo.getCountryId(); the counter is raised either way.
                if (activeLayoutsWithPreferred.size() == 1 && !ActiveLanguages.getInstance().isOnlyDefaultLayouts(selectedLayouts)) {
                    if (activeLayoutsWithPreferred.get(0) != null && activeLayoutsWithPreferred.get(0).getId() == CountryInfo.getCountryId()) {
                        ActiveLanguages.getInstance().setPreferredLayout(activeLayoutsWithPreferred.get(0));
                    }
                    LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                    LanguagePrefs.getInstance().setLanguageUpdated(false);
                    LanguagePrefs.getInstance().apply();
                    return;
                } else {
                    LanguagePrefs.getInstance().setLanguageUpdated(true);
                    LanguagePrefs.getInstance().apply();
                    // The first selected layout is compared by language with each stored layout; a
                    // match while the counter is above zero sets languageUpdated and
                    // languageSelectedFromKB false and returns. Otherwise languageUpdated stays
                    // true.
                    for (int i = 0; i < ActiveLanguages.getInstance().getActiveLayouts().size(); i++) {
                        if (((LayoutsModel) selectedLayouts.get(0)).getLanguageId() == ((LayoutsModel) ActiveLanguages.getInstance().getActiveLayouts().get(i)).getLanguageId() && LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() > 0) {
                            LanguagePrefs.getInstance().setLanguageUpdated(false);
                            LanguagePrefs.getInstance().setLanguageSelectedFromKB(false);
                            return;
                        }
                        LanguagePrefs.getInstance().setLanguageUpdated(true);
                        LanguagePrefs.getInstance().apply();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the layouts chosen in the pager: their ids go to LanguageRepository.reorderLayouts on
     * the io scheduler and the stored layouts come back on the main thread.
     */
    private void applyDownloadedLayouts(final List selectedLayouts, final boolean allLayoutsSelected) {
        List layoutIds = new ArrayList();
        for (LayoutsModel layoutsModel : (List<LayoutsModel>) selectedLayouts) {
            layoutIds.add(Long.valueOf(layoutsModel.getId()));
        }
        LanguageRepository.getInstance().reorderLayouts(true, layoutIds).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(List storedLayouts) {
                // Runs first so updateLanguageState reads the stored active set and counters
                // before this selection is added and stored below.
                LanguageBaseActivity.updateLanguageStateFor(LanguageBaseActivity.this, selectedLayouts);
                // Layouts are appended in selection order; returned layouts whose ids were not
                // selected are ignored.
                for (LayoutsModel layoutsModel2 : (List<LayoutsModel>) selectedLayouts) {
                    for (LayoutsModel layoutsModel3 : (List<LayoutsModel>) storedLayouts) {
                        if (layoutsModel3.getId() == layoutsModel2.getId()) {
                            LanguageBaseActivity.this.layouts.add(layoutsModel3);
                        }
                    }
                }
                if (LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.layouts);
                }
                // Active layouts are stored and downloads started only if the repository returned
                // layouts; the downloads use the models from the pager, not the returned ones.
                if (storedLayouts.size() > 0) {
                    ActiveLanguages.getInstance().setActiveLayouts(LanguageBaseActivity.this.layouts, true);
                    if (selectedLayouts.size() > 0) {
                        for (LayoutsModel layoutsModel4 : (List<LayoutsModel>) selectedLayouts) {
                            LanguageDownloader.getInstance().downloadLanguage(layoutsModel4);
                        }
                    }
                }
                // allLayoutsSelected comes from the "all_selected_layout_count" extra. Only the
                // language of the first selected layout is removed from the lists. If that
                // language is not in a list, the index ends at the list size and nothing is
                // removed.
                if (allLayoutsSelected) {
                    int i = 0;
                    while (true) {
                        if (i >= LanguageBaseActivity.this.localLanguages.size() || storedLayouts.size() <= 0) {
                            break;
                        }
                        KeyboardLanguageModel keyboardLanguageModel = (KeyboardLanguageModel) LanguageBaseActivity.this.localLanguages.get(i);
                        if (keyboardLanguageModel != null && keyboardLanguageModel.getId() == ((LayoutsModel) selectedLayouts.get(0)).getLanguageId()) {
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (i >= 0 && i < LanguageBaseActivity.this.localLanguages.size()) {
                        LanguageBaseActivity.this.localLanguages.remove(i);
                        if (LanguageBaseActivity.getServerAdapter(LanguageBaseActivity.this) != null) {
                            LanguageBaseActivity.getServerAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.localLanguages);
                        }
                    }
                    int i2 = 0;
                    while (true) {
                        if (i2 >= LanguageBaseActivity.this.serverLanguages.size() || storedLayouts.size() <= 0) {
                            break;
                        }
                        KeyboardLanguageModel keyboardLanguageModel2 = (KeyboardLanguageModel) LanguageBaseActivity.this.serverLanguages.get(i2);
                        if (keyboardLanguageModel2 != null && keyboardLanguageModel2.getId() == ((LayoutsModel) selectedLayouts.get(0)).getLanguageId()) {
                            break;
                        } else {
                            i2++;
                        }
                    }
                    if (i2 >= 0 && i2 < LanguageBaseActivity.this.serverLanguages.size()) {
                        LanguageBaseActivity.this.serverLanguages.remove(i2);
                        if (LanguageBaseActivity.getSuggestedAdapter(LanguageBaseActivity.this) != null) {
                            LanguageBaseActivity.getSuggestedAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.serverLanguages);
                        }
                    }
                }
                // Joins non-blank short names with ", ": short names "A", a blank one and "B" give
                // "A, B"; with none left no toast is shown.
                StringBuilder sb = new StringBuilder("");
                for (LayoutsModel layoutsModel5 : (List<LayoutsModel>) selectedLayouts) {
                    if (layoutsModel5 != null && ValueUtils.isNotBlank(layoutsModel5.getShortName())) {
                        if (sb.length() == 0) {
                            sb.append(layoutsModel5.getShortName());
                        } else {
                            sb.append(", ");
                            sb.append(layoutsModel5.getShortName());
                        }
                    }
                }
                if (sb.length() > 0) {
                    CommonUtils.showToastIfAllowed(LanguageBaseActivity.this, String.format(LanguageBaseActivity.this.getString(R.string.downloaded), sb.toString()));
                }
                UserPrefs.getInstance().setUserOnboarded(true);
                UserPrefs.getInstance().applyChanges();
                LanguageEventLogger.logClickedConfirmOnLayoutSelectionWithLayouts(selectedLayouts);
                LanguageBaseActivity.setInProgress(LanguageBaseActivity.this, false);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            // A failure only logs the empty confirmation; layouts and the lists stay unchanged.
            @Override
            public void onError(Throwable e) {
                LanguageEventLogger.logClickedConfirmOnLayoutSelectionEmpty();
            }
        });
    }

    /**
     * Deletes the given layouts through LanguageRepository.updateLayouts and, on success, stores
     * the new active set and clears files, merged dictionary and auto-download entries for them.
     */
    private void deleteLayouts(final List layoutsToDelete) {
        List layoutIds = new ArrayList();
        for (LayoutsModel layoutsModel : (List<LayoutsModel>) layoutsToDelete) {
            layoutIds.add(Long.valueOf(layoutsModel.getId()));
        }
        // With nothing to delete it only leaves edit mode and reloads both language lists, without
        // a repository call or a new active set.
        if (layoutIds.size() == 0) {
            localAdapter.disableEditMode();
            localAdapter.notifyDataSetChanged();
            loadLocalLanguages();
            loadServerLanguages();
            return;
        }
        LanguageRepository.getInstance().updateLayouts(layoutIds).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(Integer num) {
                // Edit mode in the adapter is left only once the repository call succeeds.
                if (LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this).disableEditMode();
                    LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this).notifyDataSetChanged();
                }
                // The caller passes removedLayouts itself, so this copy has to be taken before
                // removedLayouts.clear() below. The current-layout check, file deletion and the
                // dictionary and auto-download clean-up all work from the copy.
                ArrayList deletedLayouts = new ArrayList(layoutsToDelete);
                LanguageBaseActivity.this.removedLayouts.clear();
                LanguageBaseActivity.refreshLocalLanguages(LanguageBaseActivity.this);
                LanguageBaseActivity.refreshServerLanguages(LanguageBaseActivity.this);
                // The current layout's id is compared with each deleted one until a match sets the
                // flag. Example: current id 7 and deleted ids [3, 7, 9] give false, then true, and
                // 9 is skipped. A flag already set by a reorder skips the check.
                if (!LanguageBaseActivity.isLayoutSelectionChanged(LanguageBaseActivity.this)) {
                    LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
                    for (LayoutsModel layoutsModel2 : (List<LayoutsModel>) deletedLayouts) {
                        if (!LanguageBaseActivity.isLayoutSelectionChanged(LanguageBaseActivity.this)) {
                            LanguageBaseActivity.setLayoutSelectionChanged(LanguageBaseActivity.this, layoutsModel2.getId() == currentLayout.getId());
                        }
                    }
                }
                // Active layouts are stored before the layout files are deleted. The second
                // argument carries whether a reorder or a preferred-layout change was recorded
                // during editing, or the current layout was deleted.
                ActiveLanguages.getInstance().setActiveLayouts(LanguageBaseActivity.this.layouts, LanguageBaseActivity.isLayoutSelectionChanged(LanguageBaseActivity.this));
                LayoutFiles.deleteLayoutFilesAsync(deletedLayouts);
                LanguageDownloader.getInstance().checkAndDownloadMergedDictOnDelete(deletedLayouts);
                AutoDownloadManager.removeDeletedAutoDownloadLayouts(deletedLayouts);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((Integer) result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Clears layouts before the request, so it stays empty until the result arrives, and on
     * failure, where only a toast is shown.
     */
    private void loadLayouts() {
        layouts.clear();
        LanguageRepository.getInstance().getLayouts(true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(List list) {
                // Refills the existing list object rather than replacing the field, so code
                // holding the layouts reference sees the new contents.
                if (LanguageBaseActivity.this.layouts != null) {
                    LanguageBaseActivity.this.layouts.clear();
                    LanguageBaseActivity.this.layouts.addAll(list);
                }
                if (LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getLocalAdapter(LanguageBaseActivity.this).updateList(LanguageBaseActivity.this.layouts);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.showToastIfAllowed(LanguageBaseActivity.this, getApplicationContext().getResources().getString(R.string.error_in_fetching_languages));
            }
        });
    }

    /**
     * Clears the list at once; the result later replaces the field with a new list, so a list
     * object handed out before is not refilled.
     */
    private void loadLocalLanguages() {
        localLanguages.clear();
        // The map step runs on the io thread, as it follows subscribeOn and comes before
        // observeOn.
        LanguageRepository.getInstance().getFilteredLayouts(false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function() {
            // Groups layouts by language and keeps only languages that still have a layout not downloaded
            public List toLanguageModels(List filteredLayouts) {
                HashMap layoutsByLanguage = new HashMap();
                for (LayoutsModel layoutsModel : (List<LayoutsModel>) filteredLayouts) {
                    long languageId = layoutsModel.getLanguageId();
                    if (layoutsByLanguage.containsKey(languageId)) {
                        List languageLayouts = (List) layoutsByLanguage.get(languageId);
                        languageLayouts.add(layoutsModel);
                        layoutsByLanguage.put(languageId, languageLayouts);
                    } else {
                        ArrayList newLanguageLayouts = new ArrayList();
                        newLanguageLayouts.add(layoutsModel);
                        layoutsByLanguage.put(languageId, newLanguageLayouts);
                    }
                }
                Iterator it = layoutsByLanguage.keySet().iterator();
                while (it.hasNext()) {
                    List languageLayouts = (List) layoutsByLanguage.get(((Long) it.next()).longValue());
                    if (languageLayouts.size() > 0) {
                        Iterator it2 = languageLayouts.iterator();
                        boolean allDownloaded = true;
                        while (true) {
                            if (it2.hasNext()) {
                                if (!((LayoutsModel) it2.next()).isDownloaded()) {
                                    allDownloaded = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (allDownloaded) {
                            it.remove();
                        }
                    }
                }
                // One model per kept language, in the order the language first appears in
                // filteredLayouts; contains relies on KeyboardLanguageModel equality to drop
                // repeats.
                ArrayList languageModels = new ArrayList();
                for (LayoutsModel layoutsModel2 : (List<LayoutsModel>) filteredLayouts) {
                    if (layoutsByLanguage.containsKey(layoutsModel2.getLanguageId())) {
                        KeyboardLanguageModel keyboardLanguageModel = new KeyboardLanguageModel();
                        keyboardLanguageModel.setId(layoutsModel2.getLanguageId());
                        keyboardLanguageModel.setName(layoutsModel2.getLanguageName());
                        if (!languageModels.contains(keyboardLanguageModel)) {
                            languageModels.add(keyboardLanguageModel);
                        }
                    }
                }
                Iterator it3 = languageModels.iterator();
                while (it3.hasNext()) {
                    KeyboardLanguageModel keyboardLanguageModel2 = (KeyboardLanguageModel) it3.next();
                    // The count is every layout of the language, downloaded or not. Example:
                    // layouts a (language 1, downloaded), b (language 1, not downloaded) and c
                    // (language 2, downloaded) give a single model for language 1 with a count of
                    // 2.
                    keyboardLanguageModel2.setLayoutCount(((List) layoutsByLanguage.get(keyboardLanguageModel2.getId())).size());
                }
                return languageModels;
            }

            @Override
            public Object apply(Object result) {
                return toLanguageModels((List) result);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(List keyboardLanguageModels) {
                localLanguages = keyboardLanguageModels;
                if (LanguageBaseActivity.getServerAdapter(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getServerAdapter(LanguageBaseActivity.this).updateList(localLanguages);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Loads the language's layouts on the io scheduler and, on the main thread, starts
     * LanguagePagerActivity with them; an empty result opens nothing.
     */
    private void openLanguagePager(final KeyboardLanguageModel keyboardLanguageModel, int i) {
        LanguageRepository.getInstance().getLayoutsByLanguage(keyboardLanguageModel.getId(), false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(List list) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(LanguageBaseActivity.this, LanguagePagerActivity.class);
                // putParcelableArrayListExtra needs an ArrayList, so the result is copied;
                // onActivityResult reads the chosen layouts back under "selected_layout_model".
                intent.putParcelableArrayListExtra("layout_model_key", new ArrayList<>(list));
                intent.putExtra("selected_language_model", keyboardLanguageModel);
                // Request code 1000 is the one onActivityResult handles.
                LanguageBaseActivity.this.startActivityForResult(intent, 1000);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Same grouping as loadLocalLanguages, but from getFilteredLayouts(true); the result replaces
     * serverLanguages and is shown by suggestedAdapter.
     */
    private void loadServerLanguages() {
        serverLanguages.clear();
        LanguageRepository.getInstance().getFilteredLayouts(true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function() {
            // Groups layouts by language and keeps only languages that still have a layout not downloaded
            public List toLanguageModels(List filteredLayouts) {
                HashMap layoutsByLanguage = new HashMap();
                for (LayoutsModel layoutsModel : (List<LayoutsModel>) filteredLayouts) {
                    long languageId = layoutsModel.getLanguageId();
                    if (layoutsByLanguage.containsKey(languageId)) {
                        List languageLayouts = (List) layoutsByLanguage.get(languageId);
                        languageLayouts.add(layoutsModel);
                        layoutsByLanguage.put(languageId, languageLayouts);
                    } else {
                        ArrayList newLanguageLayouts = new ArrayList();
                        newLanguageLayouts.add(layoutsModel);
                        layoutsByLanguage.put(languageId, newLanguageLayouts);
                    }
                }
                Iterator it = layoutsByLanguage.keySet().iterator();
                while (it.hasNext()) {
                    List languageLayouts = (List) layoutsByLanguage.get(((Long) it.next()).longValue());
                    if (languageLayouts.size() > 0) {
                        Iterator it2 = languageLayouts.iterator();
                        boolean allDownloaded = true;
                        while (true) {
                            if (it2.hasNext()) {
                                if (!((LayoutsModel) it2.next()).isDownloaded()) {
                                    allDownloaded = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (allDownloaded) {
                            it.remove();
                        }
                    }
                }
                ArrayList languageModels = new ArrayList();
                for (LayoutsModel layoutsModel2 : (List<LayoutsModel>) filteredLayouts) {
                    if (layoutsByLanguage.containsKey(layoutsModel2.getLanguageId())) {
                        KeyboardLanguageModel keyboardLanguageModel = new KeyboardLanguageModel();
                        keyboardLanguageModel.setId(layoutsModel2.getLanguageId());
                        keyboardLanguageModel.setName(layoutsModel2.getLanguageName());
                        if (!languageModels.contains(keyboardLanguageModel)) {
                            languageModels.add(keyboardLanguageModel);
                        }
                    }
                }
                Iterator it3 = languageModels.iterator();
                while (it3.hasNext()) {
                    KeyboardLanguageModel keyboardLanguageModel2 = (KeyboardLanguageModel) it3.next();
                    keyboardLanguageModel2.setLayoutCount(((List) layoutsByLanguage.get(keyboardLanguageModel2.getId())).size());
                }
                return languageModels;
            }

            @Override
            public Object apply(Object result) {
                return toLanguageModels((List) result);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(List list) {
                serverLanguages = list;
                if (LanguageBaseActivity.getSuggestedAdapter(LanguageBaseActivity.this) != null) {
                    suggestedAdapter.updateList(serverLanguages);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * A new LinearLayoutManager is built each time because a LayoutManager can be attached to only
     * one RecyclerView. localAdapter stays set on localRecycler as well.
     */
    private void showTempList() {
        scrollView.setVisibility(View.GONE);
        tempRecycler.setVisibility(View.VISIBLE);
        tempRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tempRecycler.setAdapter(localAdapter);
    }

    /**
     * Snapshots layouts before any edit so finishEditing(true) can restore it. Both language lists
     * are emptied and pushed to their adapters, leaving only the layouts visible; finishEditing
     * reloads them.
     */
    public void enterEditMode() {
        showTempList();
        layoutsBackup.clear();
        layoutsBackup.addAll(layouts);
        localLanguages.clear();
        serverLanguages.clear();
        serverAdapter.updateList(localLanguages);
        suggestedAdapter.updateList(serverLanguages);
        removedLayouts.clear();
        updateDoneButtonVisibility();
        // Aliases the snapshot; a later enterEditMode clears layoutsBackup and so also this list's
        // contents.
        tempLayouts = layoutsBackup;
        LanguageEventLogger.logLandedOnLanguageEdit();
        busy = true;
    }

    /**
     * Uses the window's decor view token, so it hides the soft keyboard whichever view has focus;
     * the activity argument only provides the system service.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View rootView = getWindow().getDecorView().getRootView();
        if (inputMethodManager == null || rootView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * discard true restores the snapshot and throws the edits away; false commits removals.
     * Exceptions are printed, and busy is reset either way.
     */
    public void finishEditing(boolean discard) {
        try {
            showSearchButton();
            // The id arrays are built before either path changes the lists, so the logged event
            // records the state when editing ended. Example: original [1, 2, 3] with 2 deleted and
            // 3 moved first gives edited [3, 1], original [1, 2, 3], removed [2].
            long[] originalIds = new long[tempLayouts.size()];
            for (int i = 0; i < tempLayouts.size(); i++) {
                originalIds[i] = ((LayoutsModel) tempLayouts.get(i)).getId();
            }
            long[] editedIds = new long[layouts.size()];
            for (int i2 = 0; i2 < layouts.size(); i2++) {
                editedIds[i2] = ((LayoutsModel) layouts.get(i2)).getId();
            }
            long[] removedIds = new long[removedLayouts.size()];
            for (int i3 = 0; i3 < removedLayouts.size(); i3++) {
                removedIds[i3] = ((LayoutsModel) removedLayouts.get(i3)).getId();
            }
            JSONObject jSONObject = new JSONObject();
            if (discard) {
                // Reset so a reorder made during the discarded edit is not passed on by a later
                // deleteLayouts.
                layoutSelectionChanged = false;
                layouts.clear();
                layouts.addAll(layoutsBackup);
                localAdapter.disableEditMode();
                localAdapter.updateList(layouts);
                scrollView.setVisibility(View.VISIBLE);
                tempRecycler.setVisibility(View.GONE);
                // The language lists were emptied by enterEditMode and are reloaded here.
                refreshLocalLanguages(this);
                refreshServerLanguages(this);
                scrollView.setVisibility(View.VISIBLE);
                tempRecycler.setVisibility(View.GONE);
                LanguageEventLogger.logClickedConfirmOnLanguageEdit(editedIds, originalIds, removedIds);
            } else {
                scrollView.setVisibility(View.VISIBLE);
                tempRecycler.setVisibility(View.GONE);
                if (removedLayouts.size() > 0) {
                    // updateLayoutSelection must run first: it reads the stored active set before
                    // deleteLayouts replaces it, and it may set layoutSelectionChanged, which
                    // deleteLayouts then passes to setActiveLayouts.
                    updateLayoutSelection(removedLayouts, layouts);
                    deleteLayouts(removedLayouts);
                } else {
                    // Without removals, edit mode ends in the adapter and both language lists are
                    // reloaded from the repository.
                    localAdapter.disableEditMode();
                    localAdapter.updateList(layouts);
                    loadLocalLanguages();
                    loadServerLanguages();
                }
                LanguageEventLogger.logClickedBackOnLanguageEdit(editedIds, originalIds, removedIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        busy = false;
    }

    /**
     * Allows one click per 500 ms; a rejected click does not move lastClickTime. Example: with the
     * last accepted click at 1000 ms, a click at 1300 is rejected and one at 1500 is accepted.
     */
    private boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 500) {
            return false;
        }
        lastClickTime = currentTimeMillis;
        return true;
    }

    /**
     * resumed is set to true in onCreate just before this call, so the network fetch path is the
     * one taken from there. The timeout from LanguagePrefs is read in seconds. Errors are
     * logged, and the lists are read all the same.
     */
    private void loadLanguagesWithTimeout() {
        // An exception while building the chain is printed and no list is loaded.
        try {
            if (resumed) {
                // The fetch handle goes into disposables alongside the repository calls. The lists
                // are read once the sync has stored the server's languages, or it failed.
                disposables.add(LayoutLoader.fetchLanguages(true, true).andThen(Completable.defer(() -> LanguageUpdater.getInstance().whenUpdated())).timeout(LanguagePrefs.getInstance().getApiRequestTimeout(), TimeUnit.SECONDS).observeOn(BobbleSchedulers.main()).doOnError(error -> Logger.logException(error)).onErrorComplete().doOnComplete(() -> refreshAllLists()).subscribe());
            } else {
                // Without the fetch the lists are read straight from the repository.
                refreshAllLists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three loads run independently and their results may arrive in any order.
     */
    private void refreshAllLists() {
        loadLayouts();
        loadLocalLanguages();
        loadServerLanguages();
    }

    /**
     * Runs on the io scheduler; the result and any error are ignored.
     */
    private void enableVoiceLanguage(final int i) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The language id from onLanguageSelected is passed as the lookup argument. Each
                // returned row is enabled and updated on its own, and loadMicView(0) runs once per
                // row.
                List<VoiceLanguagesModel> voiceLanguages = AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority(i);
                if (voiceLanguages != null && voiceLanguages.size() > 0) {
                    for (VoiceLanguagesModel voiceLanguagesModel : voiceLanguages) {
                        voiceLanguagesModel.setVoiceEnabled(true);
                        AppDatabase.getInstance().voiceToTextDao().updateLanguage(voiceLanguagesModel);
                        MintMicViewLoader.Companion.loadMicView(0);
                    }
                }
                return Boolean.TRUE;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override public void onSubscribe(Disposable disposable) {
                if (LanguageBaseActivity.getDisposables(LanguageBaseActivity.this) != null) {
                    LanguageBaseActivity.getDisposables(LanguageBaseActivity.this).add(disposable);
                }
            }

            public void handleResult(Boolean bool) {
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((Boolean) result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * The window token comes from the given view; any exception is printed and dropped.
     */
    private void hideSoftInput(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the activity was opened with source 0, its end broadcasts OPEN_KEYBOARD_ACTION with the
     * field_id extra, or -1 if that extra was absent.
     */
    @Override    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            int intExtra = intent.getIntExtra("source", -1);
            int intExtra2 = intent.getIntExtra("field_id", -1);
            if (intExtra == 0) {
                resultIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
                resultIntent.putExtra("field_id", intExtra2);
                // setPackage limits the broadcast to receivers in this app's own package.
                resultIntent.setPackage(BobbleApp.getInstance().getPackageName());
                sendBroadcast(resultIntent);
            }
        }
    }

    /**
     * toggleSoftInput toggles, so a soft keyboard already showing is hidden rather than shown
     * again.
     */
    private void toggleInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * super.onBackPressed runs first; the onboarding rule from onStop then applies.
     */
    @Override    public void onBackPressed() {
        super.onBackPressed();
        if (UserPrefs.getInstance().isUserOnboarded() || ActiveLanguages.getInstance().getActiveLayouts().size() <= 1) {
            return;
        }
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().applyChanges();
    }

    /**
     * Runs on each resume; it sets the title, installs the toolbar as action bar and binds the
     * back and done buttons.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton appCompatImageButton = toolbar.findViewById(R.id.btn_back);
        textView.setText(R.string.languages);
        setSupportActionBar(toolbar);
        // setOnClickListener replaces any earlier listener on this button, including the one set
        // in onCreate if it is the same view. Back while editing discards the edits; otherwise the
        // activity finishes.
        appCompatImageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (isEditingAfterReset()) {
                    doneButton.setVisibility(View.GONE);
                    finishEditing(true);
                    return;
                }
                finish();
            }
        });
        doneButton = (AppCompatImageButton) findViewById(R.id.buttonDone);
        // Hides itself and commits the edit.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButton.setVisibility(View.GONE);
                finishEditing(false);
            }
        });
    }

    /**
     * clearSearchText runs first and filters through the TextWatcher unless inProgress is set. A
     * null intent counts as leaving the pager with back: inProgress ends and the full lists
     * return.
     */
    @Override    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            clearSearchText();
            if (intent == null) {
                setResultAction("clicked_back");
                inProgress = false;
                filterLanguages("");
            } else if (requestCode == 1000) {
                ArrayList<LayoutsModel> parcelableArrayListExtra = intent.getParcelableArrayListExtra("selected_layout_model");
                if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() != 0) {
                    // Both writes can apply to one selection; when it is a single macronian
                    // layout, the later write of 0 is the value left.
                    if (ActiveLanguages.getInstance().getActiveLayouts().size() == 1 && !ActiveLanguages.getInstance().isOnlyDefaultLayouts(parcelableArrayListExtra) && parcelableArrayListExtra.size() > 0) {
                        LanguagePrefs.getInstance().setLanguageDownloadedOnce(1);
                    }
                    if (parcelableArrayListExtra.size() == 1 && parcelableArrayListExtra.get(0).getType().equalsIgnoreCase("macronian")) {
                        LanguagePrefs.getInstance().setLanguageDownloadedOnce(0);
                    }
                    // The "all_selected_layout_count" extra defaults to false when absent.
                    applyDownloadedLayouts(parcelableArrayListExtra, intent.getBooleanExtra("all_selected_layout_count", false));
                    setResultAction("clicked_confirm");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSearchButton() {
        searchButton.setVisibility(View.GONE);
    }

    public void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Filters each adapter by a case-insensitive substring of the language name. An empty query
     * restores all three lists, unless inProgress is set, when nothing changes.
     */
    public void filterLanguages(String query) {
        if (inProgress && query.isEmpty()) {
            return;
        }
        int i = 0;
        if (query.isEmpty()) {
            serverAdapter.restoreLanguages();
            serverAdapter.notifyDataSetChanged();
            localAdapter.restoreList();
            localAdapter.notifyDataSetChanged();
            suggestedAdapter.resetItems();
            suggestedAdapter.notifyDataSetChanged();
            return;
        }
        // Each adapter is restored before it is read, so every query filters the full list rather
        // than the previous result. Example: typing "hi" then "hin" matches "Hindi" both times
        // against the whole list.
        serverAdapter.restoreLanguages();
        List languages = serverAdapter.getLanguages();
        ArrayList matchingLanguages = new ArrayList();
        for (int i2 = 0; i2 < languages.size(); i2++) {
            KeyboardLanguageModel keyboardLanguageModel = (KeyboardLanguageModel) languages.get(i2);
            // toLowerCase uses the default locale on both the name and the query.
            if (keyboardLanguageModel.getName().toLowerCase().contains(query.toLowerCase())) {
                matchingLanguages.add(keyboardLanguageModel);
            }
        }
        serverAdapter.setLanguages(matchingLanguages);
        suggestedAdapter.resetItems();
        ArrayList matchingSuggestions = new ArrayList();
        List<KeyboardLanguageModel> items = suggestedAdapter.getItems();
        for (int i3 = 0; i3 < items.size(); i3++) {
            KeyboardLanguageModel keyboardLanguageModel2 = items.get(i3);
            if (keyboardLanguageModel2.getName().toLowerCase().contains(query.toLowerCase())) {
                matchingSuggestions.add(keyboardLanguageModel2);
            }
        }
        suggestedAdapter.setItems(matchingSuggestions);
        localAdapter.restoreList();
        List items2 = localAdapter.getItems();
        ArrayList matchingLayouts = new ArrayList();
        while (i < items2.size()) {
            LayoutsModel layoutsModel = (LayoutsModel) items2.get(i);
            // Layouts match by their language name, so every layout of a matching language stays
            // visible.
            if (layoutsModel.getLanguageName().toLowerCase().contains(query.toLowerCase())) {
                matchingLayouts.add(layoutsModel);
            }
            i++;
        }
        localAdapter.setItems(matchingLayouts);
    }

    /**
     * setText fires the TextWatcher, which filters with the empty query.
     */
    public void clearSearchText() {
        TextView textView = searchEdit;
        if (textView != null) {
            textView.setText("");
        }
    }

    /**
     * Static accessors taking the activity instance; the anonymous observers above reach its
     * fields and private methods through several of them.
     */
    static AppCompatImageButton getBackButton(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.backButton;
    }

    static AppCompatImageButton getDoneButton(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.doneButton;
    }

    static Button getClearButton(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.clearButton;
    }

    static CompositeDisposable getDisposables(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.disposables;
    }

    static KeyEventListenerEditText getSearchEdit(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.searchEdit;
    }

    static LayoutsAdapter getLocalAdapter(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.localAdapter;
    }

    static boolean isLayoutSelectionChanged(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.layoutSelectionChanged;
    }

    static AppCompatImageView getSearchButton(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.searchButton;
    }

    static KeyboardLanguageAdapter getServerAdapter(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.serverAdapter;
    }

    static LanguageAdapter getSuggestedAdapter(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.suggestedAdapter;
    }

    static TextView getToolbarTitle(LanguageBaseActivity languageBaseActivity) {
        return languageBaseActivity.toolbarTitle;
    }

    /**
     * Used by the observers to end the progress state once a repository call finishes.
     */
    static void setInProgress(LanguageBaseActivity languageBaseActivity, boolean inProgress) {
        languageBaseActivity.inProgress = inProgress;
    }

    /**
     * deleteLayouts sets the flag through this while checking whether the current layout was
     * deleted.
     */
    static void setLayoutSelectionChanged(LanguageBaseActivity languageBaseActivity, boolean changed) {
        languageBaseActivity.layoutSelectionChanged = changed;
    }

    /**
     * Forwards to loadLocalLanguages, as refreshServerLanguages forwards to loadServerLanguages.
     */
    static void refreshLocalLanguages(LanguageBaseActivity languageBaseActivity) {
        languageBaseActivity.loadLocalLanguages();
    }

    static void refreshServerLanguages(LanguageBaseActivity languageBaseActivity) {
        languageBaseActivity.loadServerLanguages();
    }

    static void toggleInputMethodFor(LanguageBaseActivity languageBaseActivity, View view) {
        languageBaseActivity.toggleInputMethod(view);
    }

    /**
     * Called from the result handler in applyDownloadedLayouts.
     */
    static void updateLanguageStateFor(LanguageBaseActivity languageBaseActivity, List list) {
        languageBaseActivity.updateLanguageState(list);
    }

}
