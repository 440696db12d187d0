/*
 * A RelativeLayout that shows the user's GIF packs in a ViewPager with a tab strip, where page 0
 * holds recently used GIFs and pack i of the gifs list sits on page i + 1 unless the adapter adds
 * search tabs in front. Loading is a chain of Rx steps: loadGifs reads the packs, loadPagesFromDb
 * reads recent GIFs, and then either selectInitialPage picks a start page or setupGifPages
 * rebuilds in place. A tapped GIF is downloaded by downloadGif, and GifFileDownloadListener then
 * calls loadGifFile, which hands a content URI to the GifShareListener in content mode or a
 * GifLoader to the ContentPickListener otherwise. Adding a pack goes through onDownloadRequested,
 * a JSON fetch, an icon download, insertGifPack and a fresh loadGifs. Every Rx subscription joins
 * the shared disposables, which are cleared on detach, and string events on the app event bus
 * drive the search bar state.
 */
package com.lorlemex.keyboard.content.gifSetting.customUI;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.download.FileDownloader;
import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.analytics.ContentAnalytics;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.concurrent.AppExecutors;
import com.lorlemex.keyboard.content.ContentPackState;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.GifValidator;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.gifMovies.customView.TaggedItemView;
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovieTag;
import com.lorlemex.keyboard.content.gifSetting.adapter.GifPagerAdapter;
import com.lorlemex.keyboard.content.gifSetting.adapter.GifSettingCallbacks;
import com.lorlemex.keyboard.content.gifSetting.adapter.GifTagListeners;
import com.lorlemex.keyboard.content.gifs.GifDownloader;
import com.lorlemex.keyboard.content.gifs.MintGifStoreActivity;
import com.lorlemex.keyboard.content.gifs.model.GifContentEntity;
import com.lorlemex.keyboard.content.gifs.model.GifEntity;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.content.gifs.model.tag.GifTag;
import com.lorlemex.keyboard.content.loader.ContentPicker;
import com.lorlemex.keyboard.content.loader.GifLoader;
import com.lorlemex.keyboard.content.manager.ContentManager;
import com.lorlemex.keyboard.content.stickerSetting.customUi.PagerBackgroundView;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.locale.InputLocaleProvider;
import com.lorlemex.keyboard.managers.AnalyticsLogger;
import com.lorlemex.keyboard.managers.ThemeManager;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.ContentPackPrefs;
import com.lorlemex.keyboard.preferences.Preferences;
import com.lorlemex.keyboard.preferences.ResourceManager;
import com.lorlemex.keyboard.utils.AnalyticsConstants;
import com.lorlemex.keyboard.utils.AppUtils;
import com.lorlemex.keyboard.utils.AuthUtils;
import com.lorlemex.keyboard.utils.DeviceRestrictionChecker;
import com.lorlemex.keyboard.utils.FileUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomGifPackView extends RelativeLayout implements TaggedItemView.TaggedTextListener, GifSettingCallbacks.GifSearchListener, GifPagerAdapter.RedDotRemoveListener, GifTagListeners.GifTagListener, PagerSlidingTabStrip.PagerSlidingListener {

    /**
     * Special layoutMode values; any other value, such as the -1 used at start-up or the 0 used
     * after a pack insert, makes loadPagesFromDb go through selectInitialPage instead of
     * rebuilding in place.
     */
    private static final int RESTORE_TAB_MODE = -3;
    private static final int KEEP_POSITION_MODE = -2;
    /**
     * Replaced on every non-content GIF load, and the previous loader is cancelled first so only
     * the latest pick is delivered.
     */
    GifLoader gifLoader;
    /**
     * Default packs first, then the other packs, in the order loadGifs reads them; a pack's page
     * index is its list index plus one, plus any search tabs.
     */
    private List<GifEntity> gifs;
    private AppCompatImageView addGifButton;
    private ThemedProgressBar progressBar;
    private ViewPager gifViewPager;
    private GifPagerAdapter gifAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Stays -1 until the first selectPage; that first call is the only one that logs through
     * logGifSelected.
     */
    private int currentPosition = -1;
    /**
     * A non-empty keyword is what allows updateSearchBarState to collapse the search bar.
     */
    private String keyword = "";
    protected Boolean contentMode = false;
    private AppCompatImageView addIcon;
    private TextView contentEdit;
    private ImageView searchIcon;
    private CustomGifPackView.SearchListener searchListener;
    private PagerBackgroundView categoryStrip;
    /**
     * 1 until the first onPageSelected, which is not counted as a tap and does not set
     * previousPage.
     */
    private int firstLoadPending = 1;
    private int previousPage = -1;
    private View divider;
    /**
     * Pack count when the adapter was last built; the adapter is rebuilt only when this count
     * changes, or while it is still -1.
     */
    private int lastListSize =-1;
    private Context context;
    private List<GifMovieTag> selectedTags = new ArrayList<>();
    private RelativeLayout searchView;
    private ConstraintLayout searchViewContainer;
    private TextView searchEditText;
    private String searchText = "";
    private ImageView backKey;
    private ImageView themeColorView;
    private ImageView themeAlphaView;
    private ImageView clearTextButton;
    private FrameLayout clearTextLayout;
    /**
     * Held weakly so this view does not keep the listener alive; the caller must keep its own
     * strong reference or shares are silently dropped.
     */
    private WeakReference<GifShareListener> gifShareListenerRef;
    private WeakReference<ContentPicker.ContentPickListener> gifLoadCallbackRef;
    /**
     * Collects every Rx subscription so onDetachedFromWindow can cancel pending database reads and
     * the event bus subscription in one call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * A non-zero id makes selectInitialPage open that pack; deepLinkHandled ensures the content
     * pack state is cleared only on the first load that finds it.
     */
    private int deepLinkPackId = 0;
    private boolean deepLinkHandled = false;
    Canvas canvas;
    Paint paint;
    /**
     * Set by expandSearchBar and cleared by collapseSearchBar; onDraw reads it.
     */
    boolean searchActive;
    /**
     * Constructor used for layout inflation: contentMode stays false, no pick callback is set and
     * keyword stays empty, so the search bar always expands.
     */
    public CustomGifPackView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        canvas = new Canvas();
        paint  = new Paint();
        searchActive=false;
        initViews(context);
    }

    /**
     * Constructor for code: it sets the mode, the pick callback and the deep-link id before
     * initViews, because initViews starts the load that reads all three.
     */
    public CustomGifPackView(final Context context, final boolean isContentGifSetting, final ContentPicker.ContentPickListener gifLoadCallbackRef, String searchKeyword, String searchHint, int deepLinkPackId) {
        super(context);
        canvas = new Canvas();
        paint  = new Paint();
        searchActive = false;
        this.contentMode = isContentGifSetting;
        this.gifLoadCallbackRef = new WeakReference<>(gifLoadCallbackRef);
        // Whatever the language code is, keyword is taken from searchHint.
        if(InputLocaleProvider.getInstance().getLanguageCode().isEmpty()) {
            this.keyword = searchHint;
        }else {
            this.keyword = searchHint;
        }
        deepLinkHandled = false;
        setDeepLinkStickerPackId(deepLinkPackId);
        initViews(context);
    }

    /**
     * Runs once a download completes, with the local file path; position carries the id the caller
     * gave downloadGif.
     */
    private void loadGifFile(final int position, final String filePathToDownload, final boolean petSendOnDownload) {
        try {
            final File file = new File(filePathToDownload);
            // In content mode the file goes to the share listener as a URI; otherwise it is handed
            // to a GifLoader for the pick callback.
            if (contentMode) {
                // in content settings
                if (gifShareListenerRef != null && gifShareListenerRef.get() != null) {
                    // inside WhatsApp, supported GIFs are not shared through a content URI
                    boolean isWhatsAppKeyboard = false;
                    String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
                    // The foreground app's package name is compared without case against two fixed
                    // package names.
                    if (currentPackageName != null && (currentPackageName.equalsIgnoreCase("com.whatsapp") || currentPackageName.equalsIgnoreCase("com.whatsapp.w4b"))) {
                        isWhatsAppKeyboard = true;
                    }
                    // When the foreground app is one of those two and GifValidator accepts the
                    // file, nothing is shared from here; every other case builds a FileProvider
                    // URI.
                    boolean noPermissionRequired = isWhatsAppKeyboard && isSupportedGif(filePathToDownload);

                    if (!noPermissionRequired) {
                        // getUriForFile needs the authority to match a provider in the manifest,
                        // and throws IllegalArgumentException when the file lies outside its
                        // paths; the outer catch prints that.
                        Uri contentUri = FileProvider.getUriForFile(context, "ai.mint.keyboard.fileprovider", file);
                        if (contentUri != null) {
                            gifShareListenerRef.get().onGifShared(contentUri);
                        }
                    }
                }
            } else {
                try {
                    if (gifLoadCallbackRef != null && gifLoadCallbackRef.get() != null) {
                        if (gifLoader != null) {
                            // Cancel the earlier loader so a slow previous load cannot deliver
                            // after this one.
                            gifLoader.cancel();
                        }
                        WeakReference<Context> cont = new WeakReference<>(context);
                        gifLoader = new GifLoader(cont);
                        // The boolean argument is fixed as false; petSendOnDownload and the
                        // position are passed through unchanged.
                        gifLoader.loadContent(cont, false, Uri.fromFile(file), gifLoadCallbackRef.get(), petSendOnDownload, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The progress bar is hidden on either branch, even when no listener was there to
            // receive the file.
            progressBar.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the GIFs to be displayed and attaches adapter to ViewPager
     */
    private void setupGifPages(final Context context, final List<GifEntity> gifs, List<GifContentEntity> gifContentEntities, int layoutMode) {
        // Only KEEP_POSITION_MODE remembers the current pager item, so it can be restored after
        // the adapter is rebuilt; other modes store -1.
        int currentPageSS = (gifViewPager != null && layoutMode == KEEP_POSITION_MODE)? gifViewPager.getCurrentItem():-1;
        // If the pack count is unchanged, the old adapter and its pages are kept, so a change in
        // pack contents with the same count is not redrawn here.
        if(lastListSize == -1|| lastListSize != gifs.size()) {
            if (gifAdapter != null) {
                // Release the old adapter before replacing it, so its pages free what they hold.
                gifAdapter.release();
            }
            gifAdapter = new GifPagerAdapter(context, this, gifs,
                    this, gifContentEntities, contentMode, this, selectedTags, this, keyword);
            gifAdapter.setSearchText(searchText);
            gifViewPager.setAdapter(gifAdapter);
            gifViewPager.setOffscreenPageLimit(1);
            // The tab strip must be re-bound after every setAdapter, or its tabs keep showing the
            // old adapter's pages.
            tabStrip.setViewPager(gifViewPager);
            updateSearchBarState();
            //Fetch the position of the first non_opened gif and set that as selected
            if (lastListSize != gifs.size() && lastListSize != -1) {
                int gifNewSize = 0;
                // Counts the leading run of seen packs; with packs [seen, seen, unseen] the count
                // is 2 and page 3, pack index 2, is selected.
                for (int i = 0; i < gifs.size(); i++) {
                    if (gifs.get(i).isSeen()) {
                        gifNewSize++;
                    } else {
                        break;
                    }
                }
                selectPage(gifNewSize + 1, false);
                gifAdapter.setSelectedTab(gifNewSize + 1);

            }
            // Record the new count so the next call with the same size reuses this adapter.
            lastListSize = gifs.size();
            // The tab strip reports red-dot removals straight to the adapter.
            tabStrip.setOnRedDotImageRemoveListener(gifAdapter);
        }
        if(layoutMode == KEEP_POSITION_MODE){
            // Puts the pager back on the item saved at the top of this method.
            selectPage(currentPageSS, false);
        }else if(layoutMode == RESTORE_TAB_MODE) {
            // In RESTORE_TAB_MODE the current item is kept, and the pack under currentPosition is
            // marked seen if that position maps into the list.
            selectPage(gifViewPager.getCurrentItem(), false);
            if(gifViewPager.getCurrentItem()>0) {
                gifViewPager.getCurrentItem();
            }
            if(currentPosition >0 && currentPosition-1<gifs.size()) {
                updateGifInDb(gifs.get(currentPosition - 1));
            }

        }
        // Nudge the pager so the current page is selected again
        if(gifViewPager != null && gifViewPager.getCurrentItem() == 0){
            if(gifContentEntities.size()==0){
                // no recently used GIFs, move to the first pack tab
                gifViewPager.setCurrentItem(1);
            }else{
                // Setting page 1 and then page 0 makes a real change, so listeners see page 0
                // selected again; setting the current item alone would not fire onPageSelected.
                gifViewPager.setCurrentItem(1);
                gifViewPager.setCurrentItem(0);
            }

        }else if (gifViewPager != null) {
            int page= gifViewPager.getCurrentItem();
            // Re-applies the current item so the adapter and tab strip agree with the pager after
            // a rebuild.
            gifViewPager.setCurrentItem(page);
        }
        // A new listener replaces the old one on each call; its two fields track the scroll state
        // so a swipe can be told apart from a tap.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // True from the drag-to-settle change until the pager goes idle, meaning the page
            // change came from a swipe.
            boolean isSettling = false;
            int lastState = 0;
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                try {
                    if (!contentMode) {
                        if (position == 0) {
                            GifAnalytics.logPackTabSelected(position);
                        } else if (CustomGifPackView.this.gifs != null && position >= 1 && (position - 1) < CustomGifPackView.this.gifs.size()) {
                            GifAnalytics.logPackTabSelected(CustomGifPackView.this.gifs.get(position - 1).getId());
                        }
                    }
                    if (gifAdapter != null) {
                        gifAdapter.setCurrentPosition(position);
                        gifAdapter.setSelectedTab(gifViewPager.getCurrentItem());
                    }
                    currentPosition = position;
                    // Every page change records tab 1 as the selected content tab and applies the
                    // preference at once.
                    Preferences.getInstance().setSelectedContentTab(1);
                    Preferences.getInstance().apply();
                    if (CustomGifPackView.this.gifs != null) {
                        if (position > 0 && position <= CustomGifPackView.this.gifs.size()) {
                            GifAnalytics.logPackOpened(CustomGifPackView.this.gifs.get(position - 1).getId());
                        }
                        // A swipe is logged with the page it came from, so previousPage must be
                        // updated after this call.
                        if (isSettling) {
                            GifAnalytics.logPackSwiped(position, previousPage, CustomGifPackView.this.gifs, contentMode);
                        }

                        // The first selection after the view is built is not a user action, so it
                        // is neither logged as a tap nor stored as previousPage.
                        if (firstLoadPending == 1) {
                            firstLoadPending = 0;
                        } else {
                            if (!contentMode && !isSettling) {
                                GifAnalytics.logPackTapped(position, CustomGifPackView.this.gifs);
                            }
                            previousPage = position;
                        }

                    }

                    // The database write runs off the main thread; the open count is set to 1
                    // rather than incremented, and the last-opened time is the current clock.
                    AppExecutors.getInstance().getTaskExecutor().background().submit(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            try {
                                // Position 0 is the recent page and has no pack; any other failure
                                // is caught and printed inside the task.
                                if (CustomGifPackView.this.gifs != null && position > 0 && CustomGifPackView.this.gifs.get(position - 1) != null) {
                                    CustomGifPackView.this.gifs.get(position - 1).setOpenCount(1);
                                    CustomGifPackView.this.gifs.get(position - 1).setLastOpenedTime(System.currentTimeMillis());
                                    AppDatabase.getInstance().gifPackDao().update(CustomGifPackView.this.gifs.get(position - 1));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                        } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                try{
                    // ViewPager scroll states are 0 idle, 1 dragging and 2 settling, so 1 to 2
                    // marks a swipe starting to settle and 2 to 0 marks it ending.
                    if(lastState == 1 && state == 2){
                        isSettling = true;
                    }else if(lastState == 2 && state == 0){
                        isSettling = false;
                    }
                    lastState = state;
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Picks the page to open first: a deep-linked pack, else the first unseen pack, else the saved tab
     */
    private void selectInitialPage(final List<GifEntity> gifs, final List<GifContentEntity> gifContentEntities, final int layoutMode) {
        // The callable returns a pack index, not a page index; onSuccess adds one to turn it into
        // a page. It runs on the io scheduler, so clearDeepLinkPack also runs off the main thread.
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                int i = 0;
                try {
                    if (deepLinkPackId != 0) {
                        int deepLinkIndex = -1;
                        for (int j = 0; j < gifs.size(); j++) {
                            // The id is unboxed, so a pack with a null id would throw; the catch
                            // below then falls through to the normal choice.
                            if (gifs.get(j).getId().intValue() == deepLinkPackId) {
                                deepLinkIndex = j;
                                break;
                            }
                        }
                        if (deepLinkIndex != -1) {
                            // The content pack state is cleared once, but later loads still open
                            // the deep-linked pack as long as deepLinkPackId stays set.
                            if (!deepLinkHandled) {
                                clearDeepLinkPack(deepLinkPackId);
                                deepLinkHandled = true;
                            }
                            return deepLinkIndex;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int firstDefaultIndex = -1;
                int firstOtherIndex = -1;
                // One pass finds the first unseen default pack and the first unseen other pack; a
                // default pack wins even when it comes later, so for [other unseen, default
                // unseen] the result is 1.
                for (; i < gifs.size(); i++) {
                    if (gifs.get(i).isDefault() && firstDefaultIndex == -1) {
                        if (!gifs.get(i).isSeen()) {
                            firstDefaultIndex = i;
                        }
                    } else if (!gifs.get(i).isDefault() && firstOtherIndex == -1
                            && !gifs.get(i).isSeen()) {
                        firstOtherIndex = i;
                    }
                }
                if (firstDefaultIndex != -1) {
                    return firstDefaultIndex;
                }
                if (firstOtherIndex != -1) {
                    return firstOtherIndex;
                }
                // With nothing unseen, the saved tab position, which counts the recent page, is
                // turned into a pack index by subtracting one.
                int dataPosition = Preferences.getInstance().getGifTabPosition();
                // A saved position of 0 with no recent GIFs returns 0, opening the first pack;
                // with recent GIFs it returns -1, which becomes page 0.
                if (dataPosition == 0 && gifContentEntities.size() == 0) {
                    return dataPosition;
                }
                return dataPosition - 1;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer index) {
                        // The pages must be built first, because selectPage and setSelectedTab
                        // below dereference the adapter.
                        setupGifPages(context, gifs, gifContentEntities, layoutMode);
                        // When the adapter has search tabs, page 0 is shown and the computed index
                        // is ignored.
                        if (gifAdapter.getSearchTabCount() > 0) {
                            gifViewPager.setCurrentItem(0);
                        } else {
                            selectPage(index + 1, false);
                            gifAdapter.setSelectedTab(index + 1);
                        }
                        // An index of -1, meaning the recent page, has no pack to mark seen.
                        if (index >= 0 && gifs.size() > index) {
                            updateGifInDb(gifs.get(index));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Marks the pack seen on the io thread; the same entity object is held in gifs, so its seen
     * flag changes in memory too.
     */
    private void updateGifInDb(GifEntity gifEntity1) {
        final GifEntity gifEntity = gifEntity1;
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                gifEntity.setSeen(true);
                return AppDatabase.getInstance().gifPackDao().update(gifEntity);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Stores a shared GIF as a recent item, using the primary media if present, else the fallback
     * media, else nothing; filePathToDownload is the shareable URL or an empty string.
     */
    private void saveGifToDb(Gif gif1, String filePathToDownload){
        final Gif gif = gif1;
        final String filePathToDownloadT = filePathToDownload;
        // This Completable is fire-and-forget: it is not added to disposables, so detaching the
        // view does not cancel the insert.
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                if (gif.getPrimaryMedia() != null) {
                    AppDatabase.getInstance().gifContentDao().insert(new GifContentEntity(gif.getId(),
                            gif.getPrimaryMedia().getSource().getUrl(), filePathToDownloadT, gif.getPrimaryMedia().getWidth(), gif.getPrimaryMedia().getHeight()));
                } else if (gif.getFallbackMedia() != null) {
                    AppDatabase.getInstance().gifContentDao().insert(new GifContentEntity(gif.getId(),
                            gif.getFallbackMedia().getSource().getUrl(), filePathToDownloadT, gif.getFallbackMedia().getWidth(), gif.getFallbackMedia().getHeight()));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * When the search container is visible, an extra view event with id -1 and search flag 1 is
     * logged before the tab's own event.
     */
    private void logGifSelected(Integer position) {
        try {
            int isSearchResult;
            if (searchViewContainer.getVisibility() == VISIBLE) {
                isSearchResult = 1;
                GifAnalytics.logTabViewed(-1L, contentMode, 1);
            } else {
                isSearchResult = 0;
            }
            // getGifIdAt can throw for a position outside the list; the catch keeps logging from
            // breaking page selection.
            GifAnalytics.logTabViewed(getGifIdAt(position), contentMode, isSearchResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new non-default, unseen pack on the io thread, inserts it, then reads it back by
     * id; downloadUrl is not stored in the entity.
     */
    private void insertGifPack(final Integer id, final String name, final String displayName, final String downloadUrl, final String iconPath, final String previewImagePath, final String tag) {
        Single.fromCallable(new Callable<GifEntity>() {
            @Override
            public GifEntity call() {
                GifEntity gifEntity = new GifEntity();
                gifEntity.setId(id);
                gifEntity.setIconPath(iconPath);
                gifEntity.setDisplayName(displayName);
                gifEntity.setPreviewImagePath(previewImagePath);
                gifEntity.setName(name);
                gifEntity.setDefault(false);
                gifEntity.setSeen(false);
                gifEntity.setTag(tag);
                AppDatabase.getInstance().gifPackDao().insert(gifEntity);
                gifEntity = AppDatabase.getInstance().gifPackDao().getById(id.intValue());
                return gifEntity;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GifEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }


                    @Override
                    public void onSuccess(GifEntity gif) {
                        // Reloads with mode 0, which goes through selectInitialPage, and with
                        // scrollToEnd set so the pager is also moved to the last pack page.
                        loadGifs(context, 0, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the insert or the read-back shows a generic error toast.
                        AppUtils.showToast(context, "" + context.getString(R.string.some_error_occured));
                    }
                });
    }

    /**
     * Inflates the layout into this view, wires its widgets, listeners and bus events, starts the
     * first load and applies the theme; the fields it sets are used by every other method.
     */
    public void initViews(final Context context2) {
        context = context2;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Theme currentTheme;

        if (inflater != null) {
            inflater.inflate(R.layout.custom_view_sticker, this);
            // A ViewGroup skips onDraw by default; this is what lets onDraw draw the separator
            // line.
            setWillNotDraw(false);
            // Preferences are reloaded before any saved tab position is read during the load
            // below.
            Preferences.getInstance().reload();
            tabStrip = findViewById(R.id.stickerPagerIndicator);
            tabStrip.setPageListener(this);
            // addGifButton and addIcon are found with the same id, so both fields hold one view.
            addGifButton = findViewById(R.id.add_sticker);
            gifViewPager = findViewById(R.id.stickerViewPager);
            progressBar = findViewById(R.id.progress_bar);
            progressBar.update(contentMode);
            addIcon = findViewById(R.id.add_sticker);
            contentEdit = findViewById(R.id.content_edit);
            searchView = findViewById(R.id.content_search_view);
            searchIcon = findViewById(R.id.content_search);
            searchEditText = findViewById(R.id.searchEditText);
            categoryStrip = findViewById(R.id.categoryStrip);
            divider = findViewById(R.id.divider);
            searchViewContainer = findViewById(R.id.search_view_container);
            categoryStrip.setContentMode(contentMode);
            backKey = findViewById(R.id.backkey);
            themeColorView = findViewById(R.id.dialog_theme_color);
            themeAlphaView = findViewById(R.id.dialog_theme_alpha);
            clearTextButton = findViewById(R.id.clearTextButton);
            clearTextLayout = findViewById(R.id.clearText);
            searchView.setVisibility(GONE);
            CustomSSLPinningErrorView sslPinningErrorView = findViewById(R.id.ssl_errorview);
            DeviceRestrictionChecker.setupErrorView(sslPinningErrorView, contentMode, context, "");

            // Only String events are handled; the subscription is stored in disposables so
            // detaching the view stops it.
            disposables.add(BobbleApp.getInstance().getEventBus().toObservable().subscribe(new Consumer<Object>() {
                @Override
                public void accept(final Object o) throws Exception {
                    if (o instanceof String) {
                        String cmdString = (String) o;
                        switch (cmdString) {
                            // Clears the shared search state and the adapter's search text, then
                            // re-sets the adapter so its pages rebuild without search results.
                            case "cleanText": {
                                searchEditText.setText("");
                                CommonSearchDialog.SearchState.setSearchText("");
                                CommonSearchDialog.SearchState.setSearchActive(false);
                                hideSearchView();
                                int dataPosition = Preferences.getInstance().getGifTabPosition();
                                if(gifViewPager != null){
                                    gifAdapter.setSearchText("");
                                    gifViewPager.setAdapter(gifAdapter);
                                    tabStrip.setViewPager(gifViewPager);
                                    updateSearchBarState();
                                    // With search tabs the first tab is chosen; a saved position
                                    // of 0 maps to page 1, the first pack; other saved positions
                                    // are used as the page.
                                    if (gifAdapter.getSearchTabCount() > 0) {
                                        selectPage(0, false);
                                        gifAdapter.setSelectedTab(0);
                                    } else if (dataPosition == 0) {
                                        selectPage(1, false);
                                        gifAdapter.setSelectedTab(1);
                                    } else {
                                        selectPage(dataPosition, false);
                                        gifAdapter.setSelectedTab(dataPosition);
                                    }
                                }
                                break;
                            }
                            case "removeSearchView": {
                                searchEditText.setText("");
                                searchViewContainer.setVisibility(GONE);
                                break;
                            }
                            // A tag selection posts this event, so the tag filter is reset on the
                            // main flow.
                            case "cleanTag": {
                                resetGifAdapter();
                                break;
                            }
                        }
                    }
                }
            }));
            // Switches the content-mode search bar between collapsed and expanded as the tab strip
            // scrolls; l is the new horizontal offset in pixels and oldl the previous one.
            tabStrip.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View bv, int l, int t, int oldl, int oldt) {
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        return;
                    }
                    if(tabStrip.getVisibility() == GONE){
                        return;
                    }
                    // While search tabs are shown the bar is always collapsed.
                    if(gifAdapter != null && gifAdapter.getSearchTabCount() != 0){
                        collapseSearchBar(false);
                        return;
                    }

                    // Back at the left edge the bar expands, except when the previous offset was
                    // exactly 191 or 93.
                    if(l <= 0 && oldl != 191 && oldl != 93){
                        expandSearchBar(true);
                    }

                    // Past 290 pixels of scroll the bar collapses; offsets from 1 to 290 leave it
                    // as it is.
                    if(l>290){
                        collapseSearchBar(false);
                    }
                }
            });

            // The search state is shared through CommonSearchDialog.SearchState, so a new view
            // picks up a search from an earlier one.
            if (CommonSearchDialog.SearchState.getSearchText().isEmpty()&& !CommonSearchDialog.SearchState.isSearchActive()) {
                hideSearchView();
                gifViewPager.setVisibility(VISIBLE);
            } else {
                // restore the pending search text
                showSearchView();
                // The text is set after showSearchView, because showSearchView empties the edit
                // text.
                searchText = CommonSearchDialog.SearchState.getSearchText();
                searchEditText.setText(CommonSearchDialog.SearchState.getSearchText());
            }

            searchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the collapsed bar opens search with empty text.
                    if(searchListener != null){
                        searchListener.onSearch("");
                    }
                }
            });
            searchEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read before hideSearchView, which clears it.
                    notifySearchText(searchEditText.getText().toString());
                    hideSearchView();
                }
            });
            clearTextLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentAnalytics.logClearSearch(ContentType.GIF.name(), false);
                    // The clear action goes through the event bus, so the cleanText handler above
                    // does the actual reset.
                    BobbleApp.getInstance().getEventBus().send("cleanText");
                }
            });
            backKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentAnalytics.logSearchBack(ContentType.GIF.name(), false);
                    searchListener.onSearch("");
                    // Hiding the container goes through the bus as well, to the removeSearchView
                    // handler.
                    BobbleApp.getInstance().getEventBus().send("removeSearchView");
                }

            });

            // Mode -1 is neither special constant, so the first load picks its page through
            // selectInitialPage.
            if(contentMode) {
                loadGifs(context2, -1, false);
            } else {
                loadGifs(context2, -1, false);
            }

            addIcon.setContentDescription(context2.getString(R.string.add_gifs));
            addGifButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Returns early when AppUtils.isClickAllowed refuses the tap.
                    if(!AppUtils.isClickAllowed()){
                       return;
                    }
                    if (contentMode) {
                        // In content mode the listener handles the request; otherwise the store
                        // activity is started with isKeyBoard set to false.
                        if (gifShareListenerRef != null && gifShareListenerRef.get() != null) {
                            gifShareListenerRef.get().onAddMoreRequested();
                        }
                    } else {
                        Intent intent = new Intent(context2, MintGifStoreActivity.class);
                        intent.putExtra("isKeyBoard", false);
                        context2.startActivity(intent);
                    }

                    if (contentMode) {
                        GifAnalytics.logClickEvent("clicked_add_more_on_content_gif", "content_gif");
                    } else {
                        GifAnalytics.logClickEvent("clicked_add_more_on_gif_setting", "gif_setting");
                    }

                }
            });
        }
        currentTheme = ThemeManager.getInstance().getTheme();
        // Content mode follows the keyboard theme's light or dark flag; the settings screen
        // follows the system night mode instead.
        if (contentMode) {
            if (currentTheme.isLightTheme()) {
                addIcon.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp));
                searchEditText.setBackground(context2.getDrawable(R.drawable.white_button_background_language));
                contentEdit.setAlpha(0.8f);
            } else {
                addIcon.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                contentEdit.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_content_search_dark));
                contentEdit.setHintTextColor(context.getColor(R.color.search_edit_text));
                searchEditText.setBackground(context2.getDrawable(R.drawable.dark_edit_text));
                searchEditText.setTextColor(context.getResources().getColor(R.color.text_color_gif_movies_dark));
                backKey.setImageDrawable(context.getDrawable(R.drawable.ic_empty_suggestion_arrow_dark));
                clearTextButton.setBackground(context2.getDrawable(R.drawable.ic_clear_text_dark));
            }
        } else {
            if (AppUtils.isNightMode(context)) {
                addIcon.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                setBackgroundColor(Color.BLACK);
            } else {
                addIcon.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                setBackgroundColor(context.getResources().getColor(R.color.bg_sticker_setting));
            }
        }
        // Color.parseColor throws IllegalArgumentException if the theme's top bar color string
        // cannot be parsed.
        themeColorView.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
        themeColorView.setAlpha(currentTheme.getKeyboardOverlayOpacity());
    }

    /**
     * Reads the packs on the io thread, stores them in gifs on the main thread and passes them on;
     * layoutMode decides whether pages are rebuilt in place or a start page is chosen.
     */
    public void loadGifs(final Context context, final int layoutMode, final boolean scrollToEnd) {
        Single.fromCallable(new Callable<List<GifEntity>>() {
            @Override
            public List<GifEntity> call() {
                // Default packs come first, then the others; this order fixes the page order and
                // the indices used everywhere else.
                List<GifEntity> gifEntities = AppDatabase.getInstance().gifPackDao().getPacks(true);
                gifEntities.addAll(AppDatabase.getInstance().gifPackDao().getOtherPacks(false));
                return gifEntities;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GifEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }


                    @Override
                    public void onSuccess(List<GifEntity> gifEntities) {
                        // gifs must be set before the pages are built, because onPageSelected and
                        // getGifIdAt read this field.
                        gifs = gifEntities;

                        loadPagesFromDb(context, gifEntities, layoutMode);
                        if (scrollToEnd) {
                            // The size is passed, but scrollToNewGif reads the size from the list
                            // itself.
                            scrollToNewGif(context, gifEntities, gifEntities.size());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * After an io round trip, moves the pager to page gifs.size(), the last pack's page when no
     * search tab comes before it.
     */
    private void scrollToNewGif(final Context context, final List<GifEntity> gifs, final int gifSize) {
        Single.fromCallable(new Callable<List<GifContentEntity>>() {
            @Override
            public List<GifContentEntity> call() {
                return AppDatabase.getInstance().gifContentDao().getRecentGifs(0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GifContentEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }


                    @Override
                    public void onSuccess(List<GifContentEntity> gifContentEntities) {
                        gifViewPager.setCurrentItem(gifs.size());


                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Reads recent GIFs so the next step knows whether page 0 has content, then either picks a
     * start page or rebuilds with the mode given.
     */
    private void loadPagesFromDb(final Context context, final List<GifEntity> gifs, final int mode) {
        Single.fromCallable(new Callable<List<GifContentEntity>>() {
            @Override
            public List<GifContentEntity> call() {
                return AppDatabase.getInstance().gifContentDao().getRecentGifs(0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GifContentEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }


                    @Override
                    public void onSuccess(List<GifContentEntity> gifContentEntities) {
                        if (mode != KEEP_POSITION_MODE && mode != RESTORE_TAB_MODE) {
                            selectInitialPage(gifs, gifContentEntities, mode);
                        } else {
                            setupGifPages(context, gifs, gifContentEntities, mode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Outside content mode, or while the tab strip is hidden, the bar is hidden instead; otherwise
     * it shrinks to an icon-sized box.
     */
    private void collapseSearchBar(boolean fromUser){
        if(!contentMode || tabStrip.getVisibility() != VISIBLE){
            searchView.setVisibility(GONE);
            return;
        }
        // Sizes are in dp, scaled by the rounded density; at density 2.75 this is 3, giving a 60
        // px icon and an 87 px box.
        int top= Math.round(getResources().getDisplayMetrics().density);
        searchActive=false;
        contentEdit.setText("");
        // The icon box and the edit field get the same fixed sizes on every collapse, so repeated
        // calls are harmless.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20 * top ,  20 * top);
        layoutParams.setMargins(12 * top, 4 * top,13 * top, 0);
        searchIcon.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams( 29*top,  29*top);
        layoutParams1.setMargins(8 * top, 0,8 * top, 0);
        contentEdit.setLayoutParams(layoutParams1);
        contentEdit.setPadding(23*top, 0, 8*top, 0);
        if(searchView.getVisibility() == GONE){
            searchView.setVisibility(VISIBLE);
        }
    }

    /**
     * Widens the edit field to wrap its hint, with the same dp scaling as collapseSearchBar;
     * outside content mode, or with the tab strip hidden, it hides the bar instead.
     */
    private void expandSearchBar(boolean fromUser){
        if(!contentMode || tabStrip.getVisibility() != VISIBLE){
            searchView.setVisibility(GONE);
            return;
        }
        searchActive = true;
        int top= Math.round(getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20 * top ,  20 * top);
        layoutParams.setMargins(14 * top, 4 * top,0, 0);
        searchIcon.setLayoutParams(layoutParams);
        contentEdit.setPadding(30*top, 0, 8*top, 0);
        contentEdit.setTextSize(12);
        contentEdit.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 29*top );
        layoutParams1.setMargins(10 * top , 0,8 * top, 0);

        contentEdit.setHint(getResources().getString(R.string.search_gif));
        contentEdit.setLayoutParams(layoutParams1);
        if(searchView.getVisibility() == GONE){
            searchView.setVisibility(VISIBLE);
        }
    }

    /**
     * Delegates to GifValidator, which receives only the local file path.
     */
    private boolean isSupportedGif(String filePath){
        return GifValidator.isWhatsAppCompatible(filePath);
    }

    /**
     * Null text is ignored; this method requires searchListener to be set.
     */
    private void notifySearchText(String s) {
        if(s != null) {
            searchListener.onSearch(s);
        }

    }


    /**
     * Tag id 0 clears the tag filter; re-setting the adapter rebuilds its pages, and a saved
     * position of 0 maps to page 1.
     */
    private void resetGifAdapter(){
        gifAdapter.setSelectedTagId(0);
        int dataPosition = Preferences.getInstance().getGifTabPosition();
        gifViewPager.setAdapter(gifAdapter);
        tabStrip.setViewPager(gifViewPager);

        if (dataPosition == 0) {
            // moveToFirst is true here, so this reselection is never logged as a first selection.
            selectPage(1, true);
        } else {
            selectPage(dataPosition, true);
        }
        updateSearchBarState();
    }

    /**
     * Only used in content mode and portrait, with non-blank shared search text; in landscape an
     * open container is closed and the search cleared through the bus.
     */
    private void showSearchView() {
        if (!contentMode) {
            return;
        }
        if (CommonSearchDialog.SearchState.getSearchText().trim().isEmpty()) {
            hideSearchView();
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (searchViewContainer.getVisibility() == VISIBLE) {
                BobbleApp.getInstance().getEventBus().send("cleanText");
                hideSearchView();
            }
            return;
        }

        searchViewContainer.setVisibility(VISIBLE);
        searchEditText.setVisibility(VISIBLE);
        // The edit text is emptied here, so callers set the text after this call.
        searchEditText.setText("");
        searchView.setVisibility(GONE);
        // The search container takes the place of the tab strip, divider and add button until
        // hideSearchView restores them.
        tabStrip.setVisibility(GONE);
        divider.setVisibility(GONE);
        addGifButton.setVisibility(GONE);
    }

    /**
     * Also empties the edit text, so read it before calling this.
     */
    private void hideSearchView() {
        searchEditText.setText("");
        searchEditText.setVisibility(View.GONE);
        searchViewContainer.setVisibility(GONE);
        tabStrip.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        addGifButton.setVisibility(VISIBLE);
    }

    /**
     * Maps a page to an analytics id: -2 for the first search tab, -1 for the recent page,
     * otherwise the pack id.
     */
    public int getGifIdAt(int position) {
        if (position == 0 && gifAdapter.getSearchTabCount() > 0) {
            return -2;
        }
        // With one search tab, page 1 gives -1 and page 2 gives gifs[0]; with none, page 0 gives
        // -1 and page k gives gifs[k - 1].
        if (position == gifAdapter.getSearchTabCount()) {
            return -1;
        }
        return gifs.get(position - gifAdapter.getSearchTabCount() - 1).getId();
    }

    /**
     * Re-logs the current tab, but only after some page has been selected.
     */
    public void reloadSelectedGif() {
        if (currentPosition >= 0) {
            logGifSelected(currentPosition);
        }
    }

    private void setDeepLinkStickerPackId(int deepLinkPackId1){
        deepLinkPackId = deepLinkPackId1;
    }

    /**
     * Logs a fixed red-dot event made only of constants.
     */
    private void setEventRedDotLog(GifEntity gifEntity) {
        AnalyticsLogger.getInstance().logEvent(AnalyticsConstants.RED_DOT_SCREEN, AnalyticsConstants.RED_DOT_ACTION, "", AnalyticsConstants.RED_DOT_NAME, AnalyticsConstants.RED_DOT_LABEL, "");
    }

    /**
     * Only acts when the id matches the stored content pack id: the pack state is marked seen, its
     * icon id is recorded as opened, the icon row is deleted and the icon id is reset to -1.
     */
    private void clearDeepLinkPack(int deepLinkPackId){
        try {
            if(deepLinkPackId == ContentPackPrefs.getInstance().getContentPackId()){
                ContentPackState contentPackState = ContentManager.getInstance().getContentPackState();
                contentPackState.setSeen(true);
                ContentManager.getInstance().saveContentPackState(contentPackState);
                ContentPackPrefs.getInstance().setContentPackOpened(true);
                Set<String> set = ContentPackPrefs.getInstance().getOpenedContentIconIds();
                set.add(String.valueOf(ContentPackPrefs.getInstance().getContentIconId()));
                ContentPackPrefs.getInstance().setOpenedContentIconIds(set);
                AppDatabase.getInstance().contentIconsDao().deleteContentIconsDBModelById(ContentPackPrefs.getInstance().getContentIconId());
                ContentPackPrefs.getInstance().setContentIconId(-1L);
                ContentPackPrefs.getInstance().setContentIconUpdated(true);
                // The preferences are applied before the icons refresh, so the refresh reads the
                // new values.
                ContentPackPrefs.getInstance().apply();
                ContentManager.getInstance().refreshContentIcons();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onGifDeleted(int listPosition, int gifPosition) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return AppDatabase.getInstance().gifPackDao().deleteById(listPosition);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }


                    @Override
                    public void onSuccess(Integer integer) {
                        loadGifs(context, KEEP_POSITION_MODE, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        // This runs right after the subscribe call, before the io deletion has finished.
        if (contentMode) {
            AppUtils.notifyContentChanged();
        }
    }

    @Override
    public void onDownloadRequested(int packId, String url) {
        if (Preferences.getInstance().isGifPackDownloadPending()) {
            Preferences.getInstance().setGifPackDownloadPending(false);
            Preferences.getInstance().apply();
            downloadGifPack(packId, url);
        }
    }

    /**
     * Fetches the pack's details as JSON, then downloads its icon; previewImagePath is carried
     * through to insertGifPack.
     */
    private void downloadGifPack(int packId, String previewImagePath) {
        Log.i("ID", Integer.toString(packId));
        Log.e("Networking", "downloadGifPack: called in custom gif pack view ");

        AuthUtils.getCredentials(context);
        AndroidNetworking.get("https://api.keyboard.example/v1/gifPacks/" + Integer.toString(packId))
                .setTag("CustomGifPackView")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Request errors go to DeviceRestrictionChecker, which also feeds the
                        // error view set up in initViews.
                        DeviceRestrictionChecker.handleError(anError);
                        anError.printStackTrace();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        DeviceRestrictionChecker.onRequestSuccess();
                        Log.i("CustomGifPackView: ", response.toString());

                        try {
                            // Only the first element of gifPacks is used; an empty array makes
                            // getJSONObject throw, which is caught, and nothing is inserted.
                            JSONArray packs = response.getJSONArray("gifPacks");
                            JSONObject pack = packs.getJSONObject(0);
                            GifPack gifPack = new Gson().fromJson(pack.toString(), GifPack.class);
                            String iconUrl = gifPack.getPackIcon().getImage().getUrl();
                            downloadPackIcon(packId, gifPack.getName(), gifPack.getDisplayName(), iconUrl, previewImagePath, gifPack.getTag());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onTagSelected(String tagName) {
        // The reset itself happens in the cleanTag bus handler, which calls resetGifAdapter.
        GifAnalytics.logTagSelected(tagName);
        BobbleApp.getInstance().getEventBus().send("cleanTag");
    }

    @Override
    public void onTagsChanged(String tagName, String tagId, String visibility) {

    }

    @Override
    public void onGifPackSelected(GifTag gifTag, String cursor) {

    }

    /**
     * Requires the adapter to exist, since it is used without a null check at the end; call it
     * only after setupGifPages.
     */
    public void selectPage(int page, Boolean moveToFirst) {
        // Only the first selection, while currentPosition is still -1, is logged, and only when
        // moveToFirst is false.
        if (currentPosition == -1 && !moveToFirst) {
            logGifSelected(page);
        }
        currentPosition = page;
        // For page 0 the adapter is refreshed in full before the jump.
        if (page == 0) {
            if (gifAdapter != null) {
                gifAdapter.setCurrentPosition(page);
                gifAdapter.setSelectedTab(gifViewPager.getCurrentItem());
                gifAdapter.notifyDataSetChanged();
            }
        }
        // Jumps without smooth scrolling, then tells the adapter the new position and selected
        // tab.
        gifViewPager.setCurrentItem(page, false);
        gifAdapter.setCurrentPosition(page);
        gifAdapter.setSelectedTab(gifViewPager.getCurrentItem());
    }

    @Override
    public void onGifItemClicked(GifContentEntity gifContentEntity) {
        downloadGif(gifContentEntity.getUrl(), gifContentEntity.getId(), true,gifContentEntity.getShareUrl());
        if (contentMode) {
            AppUtils.notifyContentChanged();
        }
    }

    @Override
    public void shareGif(Gif gif) {
        if (gif == null) {
            return;
        }

        String filePathToDownload = "";
        // The share copy is used only when its source, size, width and height are all present and
        // GifValidator accepts them for the current app.
        if(gif.getShareMedia() != null
                && gif.getShareMedia().getSource() != null
                && gif.getShareMedia().getHeight()!= null
                && gif.getShareMedia().getWidth() != null
                && gif.getShareMedia().getSource().getSize() != null){
            String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
            if(GifValidator.isShareable(gif.getShareMedia().getSource().getUrl() , currentPackageName , gif.getShareMedia().getSource().getSize(),
                    gif.getShareMedia().getWidth() , gif.getShareMedia().getHeight())){
                filePathToDownload = gif.getShareMedia().getSource().getUrl();
            }
        }

        // The primary media URL is preferred and the fallback URL is used otherwise; the gif id is
        // passed in the position slot.
        if (gif.getPrimaryMedia() != null && gif.getPrimaryMedia().getSource().getUrl() != null) {
            downloadGif(gif.getPrimaryMedia().getSource().getUrl(), gif.getId(), false,filePathToDownload);
        } else if (gif.getFallbackMedia().getSource().getUrl() != null) {
            downloadGif(gif.getFallbackMedia().getSource().getUrl(), gif.getId(), false,filePathToDownload);
        }

        // The GIF is stored as recent right away, in parallel with the download.
        saveGifToDb(gif, filePathToDownload);

        if (contentMode) {
            AppUtils.notifyContentChanged();
        }

        // The last used content type is stored as gifs and applied at once.
        Preferences.getInstance().setLastUsedContentType("gifs");
        Preferences.getInstance().apply();
    }

    /**
     * Shows progress and starts an async download; loadGifFile or the listener's onError hides the
     * progress again.
     */
    public void downloadGif(String url, int position, Boolean sendAfterDownload, String downloadedGifLink) {
        try {
            progressBar.setVisibility(VISIBLE);
            // The file name is the text after the last slash, so a URL ending in /a/b.gif is saved
            // as b.gif.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String directory = ResourceManager.getInstance().getBasePath() + File.separator + "resources" + File.separator + "bobbleAnimations";
            File gifFile;
            String filePathToDownload = url;
            // prefer the shareable copy when one is given
            if(downloadedGifLink != null && !downloadedGifLink.isEmpty()){
                FileUtils.createDirectory(context , "resources" , "emojiWebPsForSticker");
                directory = ResourceManager.getInstance().getBasePath() + File.separator + "resources" + File.separator + "emojiWebPsForSticker";
                fileName = downloadedGifLink.substring(downloadedGifLink.lastIndexOf("/") + 1);
                gifFile = new File(directory + File.separator + fileName);
                filePathToDownload = downloadedGifLink;
            }else{
                gifFile = new File(directory + File.separator + fileName);
            }

            FileDownloader.download(filePathToDownload, directory, fileName)
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .startDownload(new GifFileDownloadListener(this,position, gifFile.getAbsolutePath(), sendAfterDownload));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadPackIcon(Integer id, String name, String displayName, String iconUrl, String previewImagePath, String tag) {
        // Nothing is downloaded when there are no credentials. The icon is named by the pack id
        // with a png extension under gif_pack, the folder and name saveGifPackIcon records.
        if (AuthUtils.getCredentials(context) != null) {
            new GifDownloader(context, iconUrl, "gif_pack", "png")
                    .setFileName(Integer.toString(id))
                    .build()
                    .startDownload(new GifPackDownloadListener(this, id, name, displayName, iconUrl, previewImagePath, tag));
        }
    }

    /**
     * Static, with a weak reference to the view, so a pending download does not keep the view
     * alive; if the view has been collected, the result is dropped.
     */
    private static class GifFileDownloadListener implements DownloadListener {
        final private WeakReference<CustomGifPackView> viewRef;
        final private boolean sendAfterDownload;
        final private int position;
        final private String filePathToDownload;

        private GifFileDownloadListener(CustomGifPackView customGifPackView , int position, String filePathToDownload , boolean sendAfterDownload) {
            viewRef = new WeakReference<>(customGifPackView);
            this.sendAfterDownload = sendAfterDownload;
            this.position = position;
            this.filePathToDownload = filePathToDownload;
        }

        @Override
        public void onDownloadComplete() {
            try {
                CustomGifPackView view = viewRef.get();

                if (view != null) {
                    view.loadGifFile(position, filePathToDownload , sendAfterDownload);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ANError anError) {
            try {
                CustomGifPackView view = viewRef.get();

                if (view != null) {
                    // On failure only the progress bar is hidden; nothing is shared and the user
                    // gets no message.
                    view.hideProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the pack details through the icon download so they can be inserted once it
     * completes; like the GIF listener, it holds the view weakly.
     */
    private static class GifPackDownloadListener implements DownloadListener {
        private WeakReference<CustomGifPackView> viewRef;
        private Integer packId;
        private String packName;
        private String packTitle;
        private String packIconUrl;
        private String packImageUrl;
        private String packTag;

        public GifPackDownloadListener(CustomGifPackView view, Integer id, String packName,
                                       String packTitle, String packIconUrl,
                                       String packImageUrl, String tag) {
            viewRef = new WeakReference<CustomGifPackView>(view);
            this.packId = id;
            this.packName = packName;
            this.packTitle = packTitle;
            this.packIconUrl = packIconUrl;
            this.packImageUrl = packImageUrl;
            this.packTag = tag;
        }

        @Override
        public void onDownloadComplete() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().saveGifPackIcon(packId, packName, packTitle, packIconUrl, packImageUrl, packTag);
            }
        }

        @Override
        public void onError(ANError anError) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onGifPackDownloadFailed(packId, packName, packTitle, packIconUrl, packImageUrl, packTag, anError);
            }
        }
    }

    /**
     * Only logs the error; the pending flag was already cleared, so the pack is not retried.
     */
    public void onGifPackDownloadFailed(Integer id, String name, String displayName, String iconUrl, String previewImagePath, String tag, ANError anError) {
        Log.e("Error", " Download Error " + anError.e());
        anError.printStackTrace();
    }

    /**
     * The stored icon path is built from the app's files dir, the gif_pack folder and the pack id,
     * for example files/gif_pack/42.png for id 42.
     */
    public void saveGifPackIcon(Integer id, String name, String displayName, String iconUrl, String previewImagePath, String tag) {

        insertGifPack(id, name, displayName, iconUrl,
                context.getFilesDir() + File.separator + "gif_pack" + File.separator + Integer.toString(id) + ".png",
                previewImagePath, tag);

    }

    public void showTagResults() {
        // The pager moves to the results only when a tag is selected and the adapter has search
        // tabs.
        if (TaggedItemView.TagState.isTagSelected()) {
            if( gifAdapter != null && gifAdapter.getSearchTabCount() > 0 ){
                gifViewPager.setCurrentItem(0);
            }
        }
    }

    private void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void refreshGifPacks() {
        // RESTORE_TAB_MODE rebuilds in place and keeps the current tab instead of picking a new
        // start page.
        loadGifs(context, RESTORE_TAB_MODE, false);
    }

    /**
     * Ignored in landscape. The bar collapses when keyword is non-empty and either a tag is
     * selected or the tab strip is scrolled; otherwise it expands, and both calls only take effect
     * in content mode.
     */
    public void updateSearchBarState() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return;
        }
        int pos = tabStrip.getSelectedPosX();
        if (!keyword.isEmpty() && (TaggedItemView.TagState.isTagSelected() ||pos!=0)) {
            collapseSearchBar(false);
        } else {
            expandSearchBar(false);
        }
    }

    @Override
    public void getCurrentTabPosition(int position) {
        try {
            GifAnalytics.logCurrentTab((long)getGifIdAt(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives search text; an empty string asks for search to open without a query.
     */
    public interface SearchListener {
        void onSearch(String text);
    }

    /**
     * Used only in content mode: it receives the shared file's content URI and requests to add
     * more packs.
     */
    public interface GifShareListener {
        void onGifShared(Uri uri);

        void onAddMoreRequested();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Logged before cleanup, while contentMode is still set.
        GifAnalytics.logViewClosed(contentMode);
        try {
            if (disposables != null) {
                // Clearing and then disposing cancels every pending database callback and the bus
                // subscription; anything added to a disposed CompositeDisposable is disposed at
                // once.
                disposables.clear();
                disposables.dispose();
            }
            if (gifAdapter != null) {
                gifAdapter.release();
            }
            if (gifViewPager != null) {
                // The pager and adapter are dropped here, so methods that dereference them must
                // not run after detach.
                gifViewPager = null;
            }
            if (gifAdapter != null) {
                gifAdapter = null;
            }
            if(gifs!=null){
                gifs =null;
            }
            if(gifLoader !=null){
                // Cancelling stops a GIF load still in progress from reaching the pick callback.
                gifLoader.cancel();
                gifLoader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentPagerPosition(int position) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        int layouthight = searchView.getHeight();
        Theme theme = ThemeManager.getInstance().getTheme();
        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        if(searchActive){
                canvas.drawLine(0, layouthight, searchView.getWidth(), layouthight, paint);
        }else {
                canvas.drawLine(0, layouthight, searchView.getWidth(), layouthight, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Stored weakly, so the caller must keep the listener alive for shares and add-more requests
     * to arrive.
     */
    public void setGIFShareListener(GifShareListener listener) {
        this.gifShareListenerRef = new WeakReference<>(listener);
    }
}
