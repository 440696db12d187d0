/*
 * Shows a three-column grid of keyboard layouts during onboarding, loads it once, and writes the
 * user's choice into the layout repository and language preferences on confirm. updateList asks
 * CountryInfo for the onboarding layouts and resolves them to LayoutsModel rows on an IO thread.
 * There it copies each row's onboarding flags and swaps the current default layout for the country
 * default, then fills the adapter on the main thread. Confirm broadcasts an onboarding action and
 * reorders the layouts, demoting unselected ones first when several are picked, then updates
 * preferences, hides the view and starts the language and voice-language downloads. Every
 * subscription that tracks its disposable goes into one CompositeDisposable, which is cleared on
 * detach, and the Listener hears about add-language taps and a finished selection.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.LanguageAdapter;

import com.quadarix.bobblesdk.core.views.ThemedProgressBar;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.lorlemex.keyboard.languages.LanguageDownloader;
import com.lorlemex.keyboard.languages.LanguageUpdater;
import com.lorlemex.keyboard.languages.data.network.model.OnboardingKeyboardLanguageLayouts;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import country.CountryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;

import app.language3.LanguageRepository;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import kotlin.Pair;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class OnboardingLanguageSelectionView extends RelativeLayout {

    /**
     * May be null; every call on it is guarded, so the view works without a listener, but the host
     * then gets no callbacks.
     */
    private Listener mListener;
    /**
     * Created at field initialisation so it exists before init() runs from the constructor; it
     * owns the selected and unselected ID lists that confirm reads.
     */
    private LanguageAdapter mLanguageButtonAdapter = new LanguageAdapter();
    private Context mContext;
    /**
     * One Intent reused for every confirm; its action and package are set again on each tap before
     * it is broadcast.
     */
    private Intent mIntentFilter = new Intent();
    /**
     * Makes updateList run once per instance; set before the load starts and reset only in
     * onError, so a failed load can be retried.
     */
    private boolean hasUpdateListCalledOnce;
    /**
     * Assigned only when the inflater was found, so each use checks for null.
     */
    private ThemedProgressBar progressbar;
    /**
     * clear() on detach disposes the tracked work but leaves the container usable, so a view that
     * is attached again can add new subscriptions.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Read only through getPackageName, where it is passed to the confirm event log.
     */
    private String mPackageName;

    public OnboardingLanguageSelectionView(Context context) {
        super(context);
        init(context);
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Does nothing when no layout is selected. With selected [5, 9] and unselected [3],
     * reorderLayouts(false, [3]) runs first and its success triggers reorderLayouts(true, [5, 9]);
     * with one selection only the second call runs.
     */
    private void onConfirmButtonTap() {
        List<Long> languageIds = mLanguageButtonAdapter.getSelectedIds();
        if (languageIds.size() <= 0) {
            return;
        }
        List<Long> ids = mLanguageButtonAdapter.getUnselectedIds();
        if (languageIds.size() > 1) {
            updateUnSelectedLayouts(ids, languageIds);
        } else {
            updateSelectedLayouts(languageIds);
        }
        // Sent right after the reorder is started, not after it finishes, so receivers may run
        // before the layouts are updated.
        mIntentFilter.setAction("user_onboarding_action");
        if (mContext != null) {
            mIntentFilter.setPackage(mContext.getPackageName());
        }
        mContext.sendBroadcast(mIntentFilter);
        // The IDs are logged in List.toString form, such as "[5, 9]".
        OnboardingEventLogger.logClickedConfirmOnLanguageSelection(getPackageName(), languageIds.toString());
    }

    /**
     * Promotes the given IDs on an IO thread and handles the resulting full layout list on the
     * main thread.
     */
    private void updateSelectedLayouts(final List<Long> selectedList) {
        LanguageRepository.getInstance().reorderLayouts(true, selectedList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSuccess(List<LayoutsModel> value) {
                        try {
                            // The size checks below count only layouts left after
                            // removeMacronianLayouts, while the value.size() check further down
                            // counts all layouts.
                            List<LayoutsModel> activeExceptMacronian = ActiveLanguages.getInstance().removeMacronianLayouts(value);
                            // More than two counted layouts, not all of them defaults, marks a
                            // language as downloaded once.
                            if (!ActiveLanguages.getInstance().isOnlyDefaultLayouts(value) && activeExceptMacronian.size() > 2) {
                                LanguagePrefs.getInstance().setLanguageDownloadedOnce(1);
                                LanguagePrefs.getInstance().apply();
                            }
                            // With exactly two counted layouts, the one that is not the country
                            // default becomes preferred: [default, 42] makes 42 preferred. If
                            // neither is the default, the preferred layout stays as it was.
                            if (activeExceptMacronian.size() == 2 && !ActiveLanguages.getInstance().isOnlyDefaultLayouts(value)) {
                                LanguagePrefs.getInstance().setLanguageDownloadedOnce(0);
                                LanguagePrefs.getInstance().setLanguageUpdated(false);
                                LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                                if (activeExceptMacronian.get(0).getId() == CountryInfo.getDefaultLayoutId() && activeExceptMacronian.get(1) != null) {
                                    ActiveLanguages.getInstance().setPreferredLayout(activeExceptMacronian.get(1));
                                } else if (activeExceptMacronian.get(1).getId() == CountryInfo.getDefaultLayoutId() && activeExceptMacronian.get(0) != null) {
                                    ActiveLanguages.getInstance().setPreferredLayout(activeExceptMacronian.get(0));
                                }
                                LanguagePrefs.getInstance().apply();
                            } else {
                                LanguagePrefs.getInstance().setLanguageUpdated(true);
                                LanguagePrefs.getInstance().apply();
                            }
                        } catch (Exception ex) {
                            // A failure in this preference bookkeeping is printed and swallowed,
                            // so the steps below still run.
                            ex.printStackTrace();
                        }
                        // The repository's result becomes the active layout set whether or not the
                        // block above threw.
                        ActiveLanguages.getInstance().setActiveLayouts(value, false);
                        // Counts every returned layout, including the ones removed above, so two
                        // layouts where one was filtered out still mark the language view as seen.
                        if (value.size() > 1) {
                            UIPrefs.getInstance().setKbLanguageViewed(true);
                        }
                        // The user counts as onboarded only on this success path; onError leaves
                        // the flag untouched.
                        UserPrefs.getInstance().setUserOnboarded(true);
                        UserPrefs.getInstance().applyChanges();

                        // The listener is told before the view hides itself, and before downloads
                        // start.
                        if (mListener != null) {
                            mListener.onLanguagesSelected();
                        }
                        setVisibility(GONE);

                        // Downloads of keyboard languages and enabling of voice languages both
                        // start from the same final layout list.
                        LanguageDownloader.getInstance().downloadLanguages(value);
                        voiceToTextDownloadLanguage(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the view still hides, but the listener is not called and
                        // nothing is downloaded.
                        setVisibility(GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Tracked so that detaching the view cancels a reorder that is still
                        // running.
                        mCompositeDisposable.add(disposable);
                    }
                });
    }

    /**
     * Demotes the unselected IDs; the selected IDs are applied only after this call succeeds.
     */
    private void updateUnSelectedLayouts(final List<Long> unselectedList, final List<Long> selectedList) {
        LanguageRepository.getInstance().reorderLayouts(false, unselectedList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSuccess(List<LayoutsModel> value) {
                        updateSelectedLayouts(selectedList);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }
                });
    }

    /**
     * For each layout, loads the voice languages for its language ID on an IO thread. It marks
     * voice as enabled on those that LanguageHelper matches to the layout's own ID and writes each
     * one back, and the Boolean result is not used.
     */
    private void voiceToTextDownloadLanguage(final List<LayoutsModel> layouts) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {

                for (LayoutsModel layoutsModel : layouts) {
                    // The long language ID is narrowed to int for the DAO query.
                    int id = (int) layoutsModel.getLanguageId();
                    List<VoiceLanguagesModel> voiceLanguagesModels = AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority(id);
                    // A null or empty query result skips the layout.
                    if (voiceLanguagesModels != null && voiceLanguagesModels.size() > 0) {
                        for (VoiceLanguagesModel voiceLanguagesModel : voiceLanguagesModels) {
                            if (LanguageHelper.isVoiceLanguageForLayout(voiceLanguagesModel, layoutsModel.getId())) {
                                voiceLanguagesModel.setVoiceEnabled(true);
                                AppDatabase.getInstance().voiceToTextDao().updateLanguage(voiceLanguagesModel);
                            }
                        }
                    }
                }
                return true;

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }


    /**
     * Called from every constructor. The grid, its add-language listener and the progress bar are
     * wired only if the inflater is found, while the confirm button lookup always runs.
     */
    public void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.custom_view_onboarding, this);
            RecyclerView rv = view.findViewById(R.id.recyclerViewLanguageButton);
            // Three layout buttons per row.
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            rv.setAdapter(mLanguageButtonAdapter);
            mLanguageButtonAdapter.setListener(new LanguageAdapter.AddLanguageListener() {
                @Override
                public void onAddLanguageClick() {
                    // A tap is logged with the current selection and forwarded only when a
                    // listener is set; without one it is not even logged.
                    if (mListener != null) {
                        if (mLanguageButtonAdapter != null) {
                            LanguageEventLogger.logClickedAddButtonOnLanguageSelection(mLanguageButtonAdapter.getSelectedIds());
                        }
                        mListener.onAddLanguages();
                    }
                }
            });
            progressbar = findViewById(R.id.progressBar);
            progressbar.update(true);
        }

        Button button = findViewById(R.id.language_button_confirm);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmButtonTap();
            }
        });

        // Every construction of this view resets the emoji-view-loaded flag and saves it.
        UIPrefs.getInstance().setEmojiViewLoadedOnce(false);
        UIPrefs.getInstance().saveChanges();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing cancels pending reorders, the list load and voice-language updates, so no
        // callback touches a detached view.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Applies the current keyboard theme to the header, container and confirm button; call it
     * again after the theme changes.
     */
    public void update() {
        Button button = findViewById(R.id.language_button_confirm);
        RelativeLayout container = findViewById(R.id.language_view_container);
        TextView header = findViewById(R.id.language_header);
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // Header text is black on light themes and white otherwise.
        if (theme.isLightTheme()) {
            header.setTextColor(Color.BLACK);
        } else {
            header.setTextColor(Color.WHITE);
        }
        // Image themes get the keyboard colour made fully opaque, so "#80112233" becomes
        // 0xFF112233; other themes use the parsed colour with its own alpha.
        if (theme.getThemeType().equalsIgnoreCase("image")) {
            int color = Color.parseColor(theme.getKeyboardBackgroundColor());
            container.setBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
            int colorKeyBG = Color.parseColor(theme.getKeyBackgroundColor());
            button.setBackground(mContext.getDrawable(R.drawable.white_button_background_language));
            // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the key
            // background colour.
            button.getBackground().setColorFilter(Color.parseColor(theme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
        } else {
            container.setBackgroundColor(Color.parseColor(theme.getKeyboardBackgroundColor()));
            int colorKeyBG = Color.parseColor(theme.getKeyBackgroundColor());
            button.setBackground(mContext.getDrawable(R.drawable.white_button_background_language));
            button.getBackground().setColorFilter(Color.parseColor(theme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Loads once per view instance. Later calls return at once unless the earlier load failed.
     */
    public void updateList() {
        if (hasUpdateListCalledOnce) {
            return;
        }
        hasUpdateListCalledOnce = true;
        // The map body runs on the IO thread chosen by subscribeOn, which is what lets it call
        // blockingGet and the repository without stalling the UI.
        CountryInfo.getOnboardingLayouts().map(new Function() {
            @Override
            public List apply(Object object) {
                // first value is the default layout id, second the onboarding layouts
                Pair keys = (Pair) object;
                // IDs are gathered in the order CountryInfo returns them.
                List<Long> ids = new ArrayList<>();
                for (OnboardingKeyboardLanguageLayouts layout : (List<OnboardingKeyboardLanguageLayouts>) keys.getSecond()) {
                    ids.add(layout.getId());
                }
                // Blocking here is fine because this runs on the IO thread.
                List<LayoutsModel> layouts = (List) LanguageRepository.getInstance().getLayoutsByIds(ids).blockingGet();
                // Onboarding entries are matched to rows by ID; an entry with no matching row is
                // skipped.
                for (OnboardingKeyboardLanguageLayouts generatedLayout : (List<OnboardingKeyboardLanguageLayouts>) keys.getSecond()) {
                    for (LayoutsModel activeLayout : layouts) {
                        if (generatedLayout.getId() == activeLayout.getId()) {
                            activeLayout.setOnBoardingDefault(generatedLayout.getIsDefault());
                            activeLayout.setOnBoardingAutoSelect(generatedLayout.getAutoSelect());
                        }
                    }
                }
                // The current layout is read before the swap below, so the old default is the one
                // demoted.
                long currentDefaultId = ActiveLanguages.getInstance().getCurrentLayout().getId();
                //removing earlier default layout from selection
                subscribeQuietly(LanguageRepository.getInstance().reorderLayouts(false, Collections.singletonList(currentDefaultId)));
                // The country default ID comes as an Integer and is widened to long; neither
                // reorder is awaited, and their results do not change the returned list.
                subscribeQuietly(LanguageRepository.getInstance().reorderLayouts(true, Collections.singletonList(((Integer) keys.getFirst()).longValue())));
                // These are the rows that onSuccess puts into the grid.
                return layouts;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSuccess(List<LayoutsModel> value) {

                // The current layout is replaced and the language list refreshed before the grid
                // is filled. The progress bar hides here and on error.
                ActiveLanguages.getInstance().replaceCurrentLayout();
                LanguageUpdater.getInstance().updateLanguageListForBaseLanguageChange();
                // The adapter gets the rows with their onboarding flags copied in above.
                mLanguageButtonAdapter.updateLanguages(value, mContext);
                if (progressbar != null) {
                    progressbar.setVisibility(GONE);
                }

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mCompositeDisposable.add(disposable);
                if (progressbar != null) {
                    // The progress bar is shown for as long as the load is pending.
                    progressbar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                // Resetting the guard lets a later updateList call try again.
                hasUpdateListCalledOnce = false;
                if (progressbar != null) {
                    progressbar.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Runs a Single, ignores its value and prints any error. The Disposable is not kept, so these
     * calls are not cancelled on detach.
     */
    private static void subscribeQuietly(Single<?> single) {
        single.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object value) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * onAddLanguages follows an add-language tap; onLanguagesSelected follows a successful
     * confirm.
     */
    public interface Listener {
        void onAddLanguages();

        void onLanguagesSelected();
    }
}
