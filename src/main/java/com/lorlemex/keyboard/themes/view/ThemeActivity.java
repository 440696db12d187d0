/*
 * Shows the keyboard theme screen: it fills ThemeCategoryAdapter with gallery images, saved local
 * themes, and either server or seeded theme categories, and it previews a tapped theme before
 * saving or discarding it. A preview sets a temporary theme on CurrentKeyboardTheme and opens
 * SetThemeView. Applying saves it through ThemeRepository and makes it current. Resetting clears
 * the temporary theme and reloads the stored one. The fields shared across callbacks are the
 * selection id lists fed by ThemeEvent bus events, the static lastAppliedTheme, and one
 * CompositeDisposable that collects every Rx subscription. onCreate must bind views and the
 * adapter before loadThemes and subscribeToBus run, because their callbacks write straight to
 * those views.
 */
package com.lorlemex.keyboard.themes.view;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.LocalThemeAdapter;
import app.theme.ServerThemeAdapter;
import app.theme.ThemeCategoryAdapter;

import api.ThemeApi;

import listeners.ThemeDownloadCallback;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.permissions.PermissionsUtil;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.custom.CustomBindedEditText;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.custom.SelectionPromptView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.ThemeBroadcastReceiver;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.data.local.model.GalleryImageModel;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.DefaultThemeProperties;
import com.lorlemex.keyboard.themes.data.network.model.ThemeCategories;
import com.lorlemex.keyboard.themes.data.network.model.ThemeVariation;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ConnectivityUtil;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ThemeResourceUtil;

import app.api2.ThemeDownloader;

import event.ThemeEvent;

import app.gallery.CameraImageLoader;

import listeners.ExpandListener;
import listeners.MyThemeListener;
import listeners.ThemeClickListener;
import listeners.ThemeSelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import repository.ThemeRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.functions.Function;

/**
 * The implemented listener interfaces are how the adapter, the bound search field, SetThemeView
 * and ThemeDownloader report back. Each one is wired to this instance in onCreate, initToolbar or
 * showSelectedTheme.
 */
public class ThemeActivity extends BaseActivity implements CustomBindedEditText.BindedKeyboardView, ThemeSelectionListener, MyThemeListener, ExpandListener, ThemeClickListener, ThemeDownloadCallback {

    /**
     * Every subscription made here is added in its onSubscribe, and onDestroy clears and disposes
     * the whole set. Once disposed, a CompositeDisposable disposes anything added later at once,
     * so a stream that subscribes after destroy is cut off too.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private ThemeCategoryAdapter themeAdapter;
    private ProgressBar progressBar;
    private SetThemeView setThemeView;
    private SelectionPromptView selectionPromptView;
    private CustomBindedEditText searchEditText;
    private Button clearTextButton;

    private Toolbar toolbar;
    /**
     * Set in onCreate to 20dp converted to pixels. The scroll listener compares the summed
     * vertical scroll against it before refreshing visibility tracking.
     */
    private int scrollThreshold;
    private AppCompatImageButton doneButton;
    private Context context;
    /**
     * Holds the camera images minus the first one, whose uri moves to selectedImageUri. It is
     * passed to the adapter together with the local themes.
     */
    private List galleryImages = new ArrayList<GalleryImageModel>();
    /**
     * Stays empty unless the gallery load returns at least one image.
     */
    private String selectedImageUri = "";
    /**
     * Sent as a broadcast from onDestroy, but only when the screen was opened with source 0.
     */
    private Intent resultIntent = new Intent();
    /**
     * Filled from ThemeEvent ids and emptied by finishSelection, so it only covers the current
     * selection round.
     */
    private List selectedThemeIds = new ArrayList<>();

    /**
     * Gets the same ids as selectedThemeIds but is emptied only when the selection is closed from
     * the toolbar back button or the system back key. Ids from rounds finished with the done
     * button therefore carry over into the next close event.
     */
    private List pendingThemeIds = new ArrayList<>();

    RecyclerView themeRecycler;

    /**
     * Static, so it outlives this activity instance. It is written after apply and reset. When
     * UIPrefs.useLastAppliedTheme is true, loadLocalThemes reads it to pick which saved theme goes
     * first.
     */
    public static Theme lastAppliedTheme;

    /**
     * Assigned only inside updateVisibleAdapters, when a visible category row holds a
     * LocalThemeAdapter. If no such row was ever visible it stays null, and onDestroy skips
     * disposing it.
     */
    private LocalThemeAdapter categoryAdapter;


    /**
     * Maps the launch extra "source" to an event label: 0 gives "kb_setting", and any other value,
     * including a missing extra read as -1, gives "setting". It is called once local themes load,
     * with their count.
     */
    private void sendThemeSourceEvent(int totalThemes) {
        Intent intent = getIntent();
        if(intent!=null){
            int source = intent.getIntExtra("source", -1);
            String sourceName = "setting";
            if (source == 0) {
                sourceName = "kb_setting";
            }
            ThemeEventUtils.logThemeScreenOpened(totalThemes, sourceName);
        }


    }

    /**
     * Must run after setContentView. The back handler reads themeAdapter and setThemeView, which
     * are assigned later in onCreate; that works because clicks can only arrive after onCreate
     * returns.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        doneButton = toolbar.findViewById(R.id.buttonDone);
        textView.setText(R.string.themes);

        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A locked adapter means selection mode (see showDoneButton). Back then ends the
                // selection and logs the pending ids instead of leaving the screen.
                if (themeAdapter.isLocked()) {
                    finishSelection(selectedThemeIds);
                    ThemeEventUtils.logSelectionClosedFromToolbar(pendingThemeIds);
                    pendingThemeIds.clear();
                } else {
                    // An open preview is reset first, so its temporary theme does not outlive the
                    // screen.
                    if (setThemeView.getVisibility() == View.VISIBLE) {
                        resetTheme();
                    }
                    UIPrefs.getInstance().setThemeScreenSource(0);
                    UIPrefs.getInstance().apply();
                    finish();
                }
            }
        });

        // The done button ends the selection without logging or clearing pendingThemeIds, unlike
        // the back paths.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection(selectedThemeIds);
            }
        });

    }

    /**
     * Focuses the given view and asks the input method to show the soft keyboard for it. It stops
     * any live cricket or football score card, then shows the prompt only when the theme carries
     * prompt details.
     */
    private void showSelectionPrompt(View selectedThemeFeatureView, Theme theme) {
        if (selectedThemeFeatureView.requestFocus()) {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(selectedThemeFeatureView, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        SelectionPromptDetails selectionPromptDetails = theme.getSelectionPromptDetails();

        if (CricketLiveScores.exists()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }

        if (FootballLiveScore.exists()) {
            KeyboardSwitcher.getInstance().stopFootballScoreCard(true);
        }


        // The cricket acknowledgement is recorded whenever any prompt details exist, whatever the
        // theme is.
        if (selectionPromptDetails != null) {
            CricketPrefs.getInstance().setUserAcknowledgedCricketTheme();
            selectionPromptView.setVisibility(View.VISIBLE);
            selectionPromptView.setSelectionPromptDetails(selectionPromptDetails);
        } else {
            selectionPromptView.setVisibility(View.GONE);
        }
    }

    /**
     * Enters selection mode. The adapter's locked flag is what onBackPressed and the toolbar back
     * button test.
     */
    private void showDoneButton() {
        doneButton.setVisibility(View.VISIBLE);
        themeAdapter.setLocked(true);
    }

    /**
     * Lays content out behind the status bar and tints it. The string goes to Color.parseColor,
     * which takes "#AARRGGBB": "#80000000" is black at alpha 0x80 (128/255) and "#CC000000" is
     * black at alpha 0xCC (204/255). A string it cannot parse throws IllegalArgumentException.
     */
    private void setStatusBar(String color) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        getWindow().setStatusBarColor(Color.parseColor(color));
    }

    /**
     * The clear button is shown only while the field has text. Clearing sets the text to "", which
     * fires onTextChanged with length 0 and hides the button again.
     */
    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearTextButton.setVisibility(View.VISIBLE);
                } else {
                    clearTextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

    }

    /**
     * The ids are logged before the clear because every caller passes selectedThemeIds itself, and
     * clearing first would log an empty list.
     */
    private void finishSelection(List themeIds) {
        doneButton.setVisibility(View.GONE);
        themeAdapter.setLocked(false);
        ThemeEventUtils.logSelectionFinished(themeIds);
        selectedThemeIds.clear();
    }

    /**
     * Starts two independent loads: the gallery-to-local chain fills the adapter through setData,
     * and the remote or seeded load fills it through setCategories. Connectivity only chooses
     * between the server request and the seeded data.
     */
    private void loadThemes() {
        loadGalleryImages();

        if (ConnectivityUtil.isConnected(this)) {
            loadRemoteThemes();
        } else {
            loadRemoteThemeVariations();
        }
    }

    /**
     * On API 33 and above without the storage permission, the gallery is skipped and only local
     * themes load. Otherwise the camera images are read on the io scheduler with argument 50 and
     * delivered on the main thread.
     */
    private void loadGalleryImages(){

        String permissionString = PermissionsUtil.getExternalStoragePermissionName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, permissionString) != PackageManager.PERMISSION_GRANTED) {
            loadLocalThemes();
            return;
        }

        CameraImageLoader.getInstance().loadCameraImages(context, 50).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GalleryImageModel>>(){
                    @Override
                    public void onNext(List<GalleryImageModel> galleryImages) {
                        hideProgressBar();
                        // The first image becomes the selected image and is removed from the
                        // emitted list. For example, four images leave the first uri in
                        // selectedImageUri and three in galleryImages.
                        if (galleryImages != null && galleryImages.size() > 0) {
                            selectedImageUri = galleryImages.get(0).imageUri;
                            galleryImages.remove(0);
                        }
                        // Assigned even when the list is null or empty, so the adapter may receive
                        // either.
                        ThemeActivity.this.galleryImages = galleryImages;
                        // Local themes load only after the images arrive, so setData in
                        // loadLocalThemes sees the final gallery list.
                        loadLocalThemes();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A gallery failure still shows local themes, with galleryImages left at
                        // its earlier value.
                        loadLocalThemes();
                    }

                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                });
    }

    /**
     * Reads saved theme models on the io scheduler, reloading the current keyboard theme in the
     * same background step. On the main thread it moves the active theme to the front, stores
     * every server id, hands the list to the adapter, logs the screen open, and marks the first
     * entry viewed on a background executor.
     */
    private void loadLocalThemes() {
        ThemeRepository.getInstance().loadThemes().map(new Function<List<ThemeModel>, List<ThemeModel>>() {
            @Override
            public List<ThemeModel> apply(List<ThemeModel> themeModels) {
                CurrentKeyboardTheme.getInstance().loadCurrentTheme(ThemeActivity.this);
                return themeModels;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ThemeModel>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<ThemeModel> themeModels) {
                        hideProgressBar();
                        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                        // When enabled, the static lastAppliedTheme replaces the current theme. If
                        // it is null, the null check below leaves the order unchanged.
                        if (UIPrefs.getInstance().useLastAppliedTheme()) {
                            theme = lastAppliedTheme;
                        }
                        Set<String> themeIdSet = new HashSet<>();
                        for (ThemeModel localModel : themeModels) {
                            themeIdSet.add(String.valueOf(localModel.serverThemeId));
                        }
                        // Only the first match moves to index 0, and the break ends the loop right
                        // after the list is changed.
                        for (int i=0;i<themeModels.size();i++){
                            themeIdSet.add(String.valueOf(themeModels.get(i).serverThemeId));
                            // A theme with a server id (anything but -1) matches by serverThemeId.
                            // A theme with id -1 matches by local row id instead. For example, a
                            // theme with id -1 and getId 7 moves the model whose id is 7 to the
                            // front.
                            if (theme!=null && ((theme.getThemeId() != -1 && theme.getThemeId() == themeModels.get(i).serverThemeId) || (theme.getThemeId() == -1 && theme.getId() == themeModels.get(i).id))){
                                ThemeModel model = themeModels.get(i);
                                themeModels.remove(i);
                                themeModels.add(0,model);
                                break;
                            }
                        }
                        // The stored id set is checked later by onThemeApplied and
                        // hideKeyboardBindedContainer, to decide whether a previewed theme's
                        // downloaded folders are kept.
                        ThemePrefs.getInstance().setLocalThemeIds(themeIdSet);
                        ThemePrefs.getInstance().apply();
                        themeAdapter.setData(themeModels, galleryImages, selectedImageUri);

                        sendThemeSourceEvent(themeModels.size());

                        // Index 0 is the active theme after reordering, or simply the first row if
                        // nothing matched. With an empty list, get(0) throws, and the catch below
                        // prints the error.
                        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<Object>() {
                            @Override
                            public Object call() {
                                try {
                                    if (themeModels != null) {
                                        themeModels.get(0).setIsThemeViewed(1);
                                        themeModels.get(0).setTimeStampVisited(System.currentTimeMillis());
                                        AppDatabase.getInstance().themeDao().update(themeModels.get(0));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                    }
                });
    }

    /**
     * Offline path: the seeded theme variation is read on the io scheduler. Its categories are
     * shown if present; otherwise a no-connection toast appears.
     */
    private void loadRemoteThemeVariations() {
        Single.fromCallable(new Callable<ThemeVariation>() {
            @Override
            public ThemeVariation call() {
                return ThemeResourceUtil.getSeededThemeVariation();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ThemeVariation>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(ThemeVariation themeVariation) {
                        hideProgressBar();
                        if (themeVariation != null && themeVariation.getThemeCategories()!=null) {
                            List<ThemeCategories> themeCategories = Arrays.asList(themeVariation.getThemeCategories());
                            themeAdapter.setCategories(themeCategories);
                        } else {
                            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                    }
                });
    }

    /**
     * Online path. It returns early without a request when analytics is disabled, which leaves
     * only the local themes on screen.
     */
    private void loadRemoteThemes() {
        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }
        ThemeApi.getInstance().fetchKeyboardThemes().map( new Function<ThemeVariation, List<ThemeCategories>>() {
            @Override
            public List<ThemeCategories> apply(ThemeVariation themeVariation) {
                List<ThemeCategories> themeCategories = new ArrayList<>();
                String defaultThemeProperties =  BobbleApp.getInstance().getGson().toJson(themeVariation.getDefaultThemeProperties());
                ThemePrefs.getInstance().setDefaultThemeProperties(defaultThemeProperties);
                if (themeVariation.getThemeCategories() != null) {
                    themeCategories = Arrays.asList(themeVariation.getThemeCategories());
                }
                return themeCategories;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ThemeCategories>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }

                    }

                    @Override
                    public void onSuccess(List<ThemeCategories> themeCategories) {
                        AppHelper.ensureFlagEnabled();
                        hideProgressBar();
                        if (themeCategories != null && themeCategories.size() > 0) {

                            // Walks every theme in every category and preloads each
                            // selection-prompt logo into Glide's disk cache. DATA caches the
                            // original fetched bytes, so later loads of the same URL can be served
                            // from disk.
                            for(int i = 0; i < themeCategories.size(); i++){
                                List<ApiTheme> apiThemeList = themeCategories.get(i).themes;
                                if(apiThemeList != null){
                                    for(ApiTheme apiTheme: apiThemeList){

                                        if(apiTheme.getSelectionPromptDetails()!=null){
                                            Glide.with(BobbleApp.getInstance())
                                                    .load(apiTheme.getSelectionPromptDetails().logoURL)
                                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                                    .preload();
                                        }
                                    }
                                }
                            }
                            themeAdapter.setCategories(themeCategories);
                        } else {
                            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();

                        // Certificate errors are left to AppHelper. The no-connection toast is
                        // shown only for other failures.
                        boolean isSslError = AppHelper.handleCertificateError(e);
                        if (!isSslError) {
                            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                        }
                    }
                });
    }


    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Requests the permission at runtime only on API 24 (N) or lower, and only when it is not
     * granted. Request code 1000 is the one onRequestPermissionsResult matches. In every other
     * case the picker opens straight away.
     */
    private void requestStoragePermission(){

        String permissionString = PermissionsUtil.getExternalStoragePermissionName();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && ContextCompat.checkSelfPermission(this, permissionString) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissionString}, 1000);
            ThemeEventUtils.logStoragePermissionRequested();
        } else {
            openImagePicker();
        }

    }

    /**
     * Opens an image chooser so the user can pick an image for a custom theme
     */
    private void openImagePicker() {
        // Request code 1 marks the picker result in onActivityResult. When no app can handle the
        // pick intent, resolveActivity returns null and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(this.context.getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(intent, getString(R.string.select_app));
            startActivityForResult(chooser, 1);
        } else {
            CommonUtils.showToastIfAllowed(this.context, getResources().getString(R.string.no_image_chooser_app));
        }
    }

    /**
     * @param theme Theme would be set to the view
     */
    private void showSelectedTheme(Theme theme) {
        // The darker status bar tint marks preview mode. Registering this as the listener routes
        // apply and reset back to onThemeApplied and resetTheme.
        setStatusBar("#CC000000");
        setThemeView.setVisibility(View.VISIBLE);
        setThemeView.setTheme(theme);
        setThemeView.setListener(this);

        // The search text is cleared and the prompt is refreshed for each preview, so text or a
        // prompt from an earlier preview does not remain.
        if (searchEditText != null) {
            searchEditText.setText("");
            showSelectionPrompt(searchEditText, theme);
        }
        // INVISIBLE hides the toolbar but keeps its layout space; apply and reset make it VISIBLE
        // again.
        toolbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Listens on the app-wide bus and reacts only to ThemeEvent objects. The subscription joins
     * the shared disposables, so onDestroy stops it.
     */
    private void subscribeToBus() {
        disposables.add(BobbleApp.getInstance().bus().observe().subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof ThemeEvent) {
                    ThemeEvent themeEvent = (ThemeEvent) o;

                    // An id of -1 adds nothing to either list, but the event still toggles
                    // selection mode.
                    if (themeEvent.getId() != -1L) {
                        selectedThemeIds.add(themeEvent.getId());
                        pendingThemeIds.add(themeEvent.getId());
                    }

                    // A finished event ends the round. Any other event enters or keeps selection
                    // mode, so one unfinished event is enough to lock the adapter.
                    if (themeEvent.isFinished()) {
                        finishSelection(selectedThemeIds);
                    } else {
                        showDoneButton();
                    }



                }
            }
        }));
    }

    /**
     *
     * @param galleryImageId - Id of customised image
     * @param imagePath - Path where image is stored
     * @param opacity - Overlay opacity; a negative value keeps the default
     */
    private void applyCustomImageTheme(String galleryImageId, String imagePath, float opacity){

        // Builds a custom theme from an image file on the io scheduler. The file is decoded only
        // to prove it is a readable image, and the bitmap is recycled at once.
        Context appContext = BobbleApp.getInstance().getApplicationContext();

        Observable.fromCallable(new Callable<ThemeModel>() {
            @Override
            public ThemeModel call() {
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                // Returning null from fromCallable makes RxJava 2 signal a NullPointerException. A
                // missing or undecodable file therefore ends in onError and the failed-to-set
                // toast.
                if(!FileUtil.isFilePresent(appContext, imagePath) || bmp == null){
                    return null;
                }
                bmp.recycle();
                // The base properties are the JSON that loadRemoteThemes stored, parsed back with
                // Gson.
                String defaultThemeProperties = ThemePrefs.getInstance().getDefaultThemeProperties();
                DefaultThemeProperties defaultThemeProperty = BobbleApp.getInstance().getGson()
                        .fromJson(defaultThemeProperties, DefaultThemeProperties.class);
                ThemeModel customThemeModel = ThemeModel.fromCustomTheme(defaultThemeProperty);
                customThemeModel.imageDownloadedURI = imagePath;
                // A negative opacity keeps the model's default. onCustomImageSelected passes -1
                // for that reason, while the custom-theme result passes its own value or 0.40.
                if (opacity >= 0) {
                    customThemeModel.keyboardOverlayOpacity = opacity;
                }
                customThemeModel.galleryImageId = galleryImageId;
                return customThemeModel;
            }
        }).map(new Function<ThemeModel, Theme>(){

            @Override
            public Theme apply(ThemeModel themeModel) {
                // The temporary theme is set in the map step, so it runs on the io scheduler
                // before the main thread shows the preview.
                Theme theme = ThemeModel.toTheme(themeModel);
                CurrentKeyboardTheme.getInstance().setTemporaryTheme(context, theme);
                return theme;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Theme>(){

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Theme theme) {
                        showSelectedTheme(theme);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.failed_to_set_theme));

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param theme :- This theme would overwrite current theme.
     */
    private void saveAndApplyTheme(Theme theme) {
        // Saves the model through ThemeRepository. In the map step on the io scheduler it drops
        // the temporary theme, copies any per-theme keyboard settings, bumps the change count and
        // makes the theme current. The main thread then closes the preview and updates the adapter
        // row.
        ThemeModel themeModel = ThemeModel.fromTheme(theme);
        ThemeRepository.getInstance().saveTheme(themeModel).map(new Function<ThemeModel, ThemeModel>() {
            @Override
            public ThemeModel apply(ThemeModel themeModel) {
                ThemePrefs.getInstance().clearTemporaryTheme();
                Theme theme = ThemeModel.toTheme(themeModel);
                // Each of the four settings is written only when the theme defines it.
                // resetKeyboardPreferences runs only when the theme has a keyboard settings
                // object.
                if (theme.getKeyboardSettings() != null) {
                    if (theme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
                        SettingsUtil.setBooleanSetting("keyBorderEnabled", Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyBorder()), false);
                    }
                    if (theme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null) {
                        SettingsUtil.setBooleanSetting("keyPopupEnabled", Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyPopup()), false);
                    }
                    if (theme.getKeyboardSettings().getEnableKeyboardKeypressSound() != null) {
                        SettingsUtil.setBooleanSetting("keySound", Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeypressSound()), false);
                    }
                    if (theme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
                        SettingsUtil.setBooleanSetting("topKeyEnabled", Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardTopKeys()), false);
                    }
                    SettingsUtil.resetKeyboardPreferences();
                }
                // Counted so getCurrentTheme returns the stored theme, not the seeded one.
                ThemePrefs.getInstance().setThemeChangeCount(ThemePrefs.getInstance().getThemeChangeCount() + 1);
                CurrentKeyboardTheme.getInstance().setCurrentTheme(context, theme);
                return themeModel;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeModel>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(ThemeModel themeModel) {
                        // A null model leaves the preview open; the UI is only restored for a
                        // saved model.
                        if (themeModel != null) {
                            themeAdapter.updateTheme(themeModel);
                            setThemeView.setVisibility(View.GONE);
                            hideKeyboard(searchEditText);
                            toolbar.setVisibility(View.VISIBLE);
                            setupStatusBar();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.failed_to_set_theme));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * For each entry with an identifier, the CRICKET identifier enables the score bar, and any
     * teamId is stored. After the loop the score bar is enabled again, so any non-null array, even
     * an empty one, leaves it on. Entries with a null identifier store no team.
     */
    public void applyFeatureSubscriptions(Theme theme) {
        if (theme.getFeatureSubscriptions() != null) {
            FeatureSubscription[] featureSubscriptions = theme.getFeatureSubscriptions();
            for (int index = 0; index < featureSubscriptions.length; index++) {
                if (featureSubscriptions[index].getIdentifier() != null) {
                    if (FeatureSubscription.CRICKET.equals(featureSubscriptions[index].getIdentifier())) {
                        CricketPrefs.getInstance().setIPLScoreBarEnabled(true);
                        CricketPrefs.getInstance().apply();
                    }
                    if (featureSubscriptions[index].teamId != null) {
                        CricketPrefs.getInstance().putCricketSubscriptionTeamId(featureSubscriptions[index].teamId);
                    }
                }
            }

            CricketPrefs.getInstance().setIPLScoreBarEnabled(true);
            CricketPrefs.getInstance().apply();
        }
    }

    @Override
    public void onThemeApplied(Theme theme) {



        // saveAndApplyTheme finishes later on background and main threads. The steps below run at
        // once on the main thread, before that save completes.
        saveAndApplyTheme(theme);
        applyFeatureSubscriptions(theme);

        toolbar.setVisibility(View.VISIBLE);
        setStatusBar("#80000000");
        setupStatusBar();

        // The applied count grows by one on each apply, for example from 3 to 4.
        int existingThemeCount = ThemePrefs.getInstance().getAppliedThemeCount();
        ThemePrefs.getInstance().setAppliedThemeCount(existingThemeCount + 1);

        ThemeEventUtils.logThemeApplied(theme);
        // The id is added to the set returned by the getter, and that set is stored again. This
        // keeps the id among local ids, which hideKeyboardBindedContainer checks before deleting
        // theme folders.
        if (ThemePrefs.getInstance().getLocalThemeIds() != null) {
            ThemePrefs.getInstance().getLocalThemeIds().add(String.valueOf(theme.getThemeId()));
            ThemePrefs.getInstance().setLocalThemeIds(ThemePrefs.getInstance().getLocalThemeIds());
        }


        ThemePrefs.getInstance().apply();
        if (CurrentKeyboardTheme.getInstance() != null) {
            lastAppliedTheme = CurrentKeyboardTheme.getInstance().getTheme();
        }
    }

    @Override
    public void resetTheme() {
        ThemePrefs.getInstance().clearTemporaryTheme();
        CurrentKeyboardTheme.getInstance().loadCurrentTheme(context);
        setThemeView.setVisibility(View.GONE);
        hideKeyboard(searchEditText);
        toolbar.setVisibility(View.VISIBLE);
        setStatusBar("#80000000");
        setupStatusBar();
        UIPrefs.getInstance().setThemePreviewActive(false);
        UIPrefs.getInstance().apply();
        lastAppliedTheme = CurrentKeyboardTheme.getInstance().getTheme();
    }

    @Override
    public void onThemeSelected(ThemeModel themeModel) {
        Theme theme = ThemeModel.toTheme(themeModel);
        theme.brandIdForEvent = themeModel.brandCampaignId;
        theme.themeCategoryIdForEvent = -1;
        CurrentKeyboardTheme.getInstance().setTemporaryTheme(context, theme);
        showSelectedTheme(theme);
        ThemeEventUtils.logThemePreviewed(theme);
    }

    @Override
    public void onCustomImageSelected(String galleryImageId, String imagePath) {
        applyCustomImageTheme(galleryImageId, imagePath, -1);

    }

    /**
     * Reached through the listener registered with searchEditText.setOnViewListener in onCreate.
     */
    @Override
    public void hideKeyboardBindedContainer() {
        if(setThemeView!=null && setThemeView.getVisibility() == View.VISIBLE) {
            ThemeEventUtils.logThemePreviewDismissed(setThemeView.getThemeId());
        }
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();

        // When the current theme's id is not among the stored local ids, the previewed theme's two
        // folders under the private resources directory are deleted. For example, a previewed
        // theme 123 loses resources/customTheme/123 and resources/themeContent/123. A null id set
        // deletes nothing.
        if(ThemePrefs.getInstance().getLocalThemeIds() != null && !ThemePrefs.getInstance().getLocalThemeIds().contains(String.valueOf(theme.getThemeId()))) {
            ThemeDownloader.getInstance().deleteRecursively(new File(AppPrefs.getInstance().getAppPrivateDirectory()+ File.separator+"resources"+File.separator+"customTheme"+File.separator+setThemeView.getThemeId()));
            ThemeDownloader.getInstance().deleteRecursively(new File(AppPrefs.getInstance().getAppPrivateDirectory()+ File.separator+"resources"+File.separator+"themeContent"+File.separator+setThemeView.getThemeId()));
        }

        // The reset runs whether or not folders were deleted.
        resetTheme();
    }

    @Override
    public void onThemeDownloaded(Theme theme) {
        CurrentKeyboardTheme.getInstance().setTemporaryTheme(context, theme);
        showSelectedTheme(theme);
    }

    @Override
    public void onThemeClicked(ThemeModel themeModel,Map<String,String> effectsMap, int categoryId) {

        try {
            Theme theme = ThemeModel.toTheme(themeModel);
            theme.themeCategoryIdForEvent = categoryId;
            theme.brandIdForEvent = themeModel.brandCampaignId;
            // Themes with sound or animation effects, or a non-empty effects map, go through
            // ThemeDownloader with this as the callback. Other themes are previewed immediately.
            // Any exception is only printed, so a failed click shows nothing.
            if ((theme.getSoundEffects() != null) || (theme.getAnimationEffects() != null) || (effectsMap!=null && effectsMap.size()>0)) {
                ThemeDownloader.getInstance().downloadTheme(theme,effectsMap, this);
            } else {
                CurrentKeyboardTheme.getInstance().setTemporaryTheme(context, theme);
                showSelectedTheme(theme);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker that returns no intent, stops here for
        // both request codes.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri selectedImage = data.getData();

            if(selectedImage != null) {
                Intent intent = new Intent(ThemeActivity.this, CustomThemeActivity.class);
                intent.putExtra("image_uri", selectedImage);
                startActivityForResult(intent, 2);
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == 2){
            String imagePath = data.getStringExtra("custom_theme_path");
            float opacity = data.getFloatExtra("custom_theme_opacity", (float) 0.40);
            if(imagePath != null) {
                applyCustomImageTheme("", imagePath, opacity);
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (themeAdapter.isLocked()) {
            finishSelection(selectedThemeIds);
            ThemeEventUtils.logSelectionClosedOnBack(pendingThemeIds);
            pendingThemeIds.clear();
        } else {
            if (setThemeView.getVisibility() == View.VISIBLE) {
                resetTheme();
            }
            UIPrefs.getInstance().setThemeScreenSource(0);
            UIPrefs.getInstance().apply();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        context = this;

        CustomSSLPinningErrorView sslPinningErrorView = findViewById(R.id.ssl_errorview);
        AppHelper.showPinningError(sslPinningErrorView, false, this,"themes");

        initToolbar();

        progressBar = (ProgressBar) findViewById(R.id.themeProgress);

        themeRecycler = (RecyclerView) findViewById(R.id.parentRecycler);

        setThemeView = (SetThemeView) findViewById(R.id.setThemeLayout);
        // The search field, prompt view and clear button are looked up inside SetThemeView, not in
        // the activity layout.
        searchEditText = (CustomBindedEditText) setThemeView.findViewById(R.id.editText);
        selectionPromptView = (SelectionPromptView) setThemeView.findViewById(R.id.selection_prompt_view);
        clearTextButton = (Button) setThemeView.findViewById(R.id.clearTextButton);


        themeAdapter = new ThemeCategoryAdapter(context, themeRecycler);
        scrollThreshold = DimensionUtils.dpToPxRounded(20, this);

        themeAdapter.setMyThemeListener(this);
        themeAdapter.setExpandListener(this);
        themeAdapter.setThemeClickListener(this);



        themeRecycler.setAdapter(themeAdapter);
        themeRecycler.setLayoutManager(new LinearLayoutManager(context));

        // dy is summed with its sign, so only net movement counts. With a threshold of 60px (20dp
        // at density 3), scrolling +40 and then +25 reaches 65 and triggers a refresh that resets
        // the sum to 0. Scrolling +40 and then -50 gives -10 and does nothing.
        themeRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrolledDistance = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrolledDistance += dy;
                // Refresh the visible adapters once the scroll passes the threshold
                if (Math.abs(scrolledDistance) >= scrollThreshold) {


                    updateVisibleAdapters();

                    scrolledDistance = 0;
                }
            }
        });

        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows of
        // the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);

        Drawable drawable;

        // Dark mode pairs the dark divider with the light progress drawable, and light mode pairs
        // the light divider with the dark one.
        if (isDarkMode()) {
            drawable = ContextCompat.getDrawable(context, R.drawable.divider_dark);
            progressBar.setIndeterminateDrawable(getDrawable(R.drawable.background_progress_light));
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.divider_light);
            progressBar.setIndeterminateDrawable(getDrawable(R.drawable.background_progress_dark));
        }

        if (drawable != null) dividerItemDecoration.setDrawable(drawable);
        themeRecycler.addItemDecoration(dividerItemDecoration);
        // The progress bar stays visible until the first loader callback hides it, and the preview
        // starts closed.
        progressBar.setVisibility(View.VISIBLE);
        setThemeView.setVisibility(View.GONE);
        // Registering this view listener is what lets hideKeyboardBindedContainer run; onDestroy
        // removes it.
        searchEditText.setOnViewListener(this);
        loadThemes();
        setupSearch();
        setStatusBar("#80000000");

        // A launch from a theme provider must carry both THEME_ID and PROVIDER_NAME. The theme
        // parameters are then resolved on the io scheduler and previewed. A null theme becomes an
        // Rx error and shows the failed-to-set toast.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("THEME_ID") != null && getIntent().getExtras().getString("PROVIDER_NAME") != null) {

                Observable.fromCallable(new Callable<Theme>() {
                    @Override
                    public Theme call() {
                        return ThemeBroadcastReceiver.getInstance().getAllThemeParams(context,
                                getIntent().getExtras().getString("THEME_ID"),
                                getIntent().getExtras().getString("PROVIDER_NAME"));
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Theme>() {
                            @Override
                            public void onNext(Theme theme) {
                                if (theme != null) {
                                    CurrentKeyboardTheme.getInstance().setTemporaryTheme(context, theme);
                                    showSelectedTheme(theme);

                                    ThemeEventUtils.logProviderThemePreviewed();
                                }

                            }
                            @Override
                            public void onError(Throwable e) {
                                CommonUtils.showToastIfAllowed(context, (ThemeActivity.this.getString(R.string.failed_to_set_theme)));
                            }
                            @Override
                            public void onComplete() {
                            }
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                if (disposables != null) {
                                    disposables.add(d);
                                }
                            }
                        });
            }
        }
        subscribeToBus();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchEditText.UnsetOnViewListener();
        Intent intent = getIntent();
        if(intent!=null){
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                resultIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
                resultIntent.putExtra("field_id", fieldId);

                if(context!=null) {
                    resultIntent.setPackage(context.getPackageName());
                }

                sendBroadcast(resultIntent);
            }
        }
        ThemeEventUtils.logScreenDestroyed();
        try {
            if (disposables != null) {
                // Clearing and then disposing stops every tracked stream, so their callbacks no
                // longer touch this activity's views.
                disposables.clear();
                disposables.dispose();
            }

            if (categoryAdapter != null) {
                categoryAdapter.disposeDisposable();
            }


            if (CommonUtils.isContextUsable(context)) {
                Glide.get(context).clearMemory();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        BillingClientLifecycle.getInstance().destroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        UIPrefs.getInstance().setThemeScreenSource(0);
        UIPrefs.getInstance().apply();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the themes currently on screen before the screen is paused.
        updateVisibleAdapters();
        ThemeEventUtils.logScreenPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String permissionString = PermissionsUtil.getExternalStoragePermissionName();
        switch (requestCode) {
            case 1000: {
                if (permissions.length > 0 && permissions[0].equals(permissionString) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.storage_permission_error));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the visible flag is set to true here; this class never sets it back to false.
        UIPrefs.getInstance().setThemeScreenVisible(true);
        UIPrefs.getInstance().apply();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any open preview is discarded whenever the screen stops, so a temporary theme never
        // remains after leaving.
        resetTheme();
    }

    @Override
    public void onThemeDownloadFailed(Theme theme, ANError error) {
        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
    }

    /**
     * Walks the visible rows of the outer list. Each category row's inner adapter reports its
     * visible themes: server adapters through trackVisibleThemes, local ones through
     * reportVisibleThemes. For example, with rows 2 to 4 visible, only those three holders are
     * checked, and rows that are not category holders are skipped.
     */
    void updateVisibleAdapters() {
        RecyclerView recyclerView = themeRecycler;
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        for (; firstVisiblePosition <= lastVisiblePosition; firstVisiblePosition++) {
            RecyclerView.ViewHolder viewHolder = themeRecycler.findViewHolderForAdapterPosition(firstVisiblePosition);
            if (viewHolder instanceof ThemeCategoryAdapter.ThemeCategoryViewHolder) {
                RecyclerView.Adapter adapter = ((ThemeCategoryAdapter.ThemeCategoryViewHolder) viewHolder).themesRecycler.getAdapter();
                if (adapter instanceof ServerThemeAdapter) {
                    ((ServerThemeAdapter) adapter).trackVisibleThemes();
                }
                // The local adapter is remembered here, so onDestroy can dispose its
                // subscriptions.
                if (adapter instanceof LocalThemeAdapter) {
                    (categoryAdapter = (LocalThemeAdapter) adapter).reportVisibleThemes();
                }
            }
        }
    }

    @Override
    public void onStoragePermissionClick() {
        requestStoragePermission();
        ThemeEventUtils.logStoragePermissionClicked();
    }
}
