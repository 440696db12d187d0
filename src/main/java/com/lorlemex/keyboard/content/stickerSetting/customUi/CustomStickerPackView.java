/*
 * Shows the user's sticker packs as tabs over a ViewPager and shares the sticker the user picks,
 * either inside the keyboard or on a settings screen. Pack rows and recent stickers are read from
 * the Room database on the io scheduler, a start page is chosen, and a StickerPagerAdapter is
 * built on the main thread. Picking a sticker loads its bitmap through Glide or a file decode,
 * optionally adds a watermark, writes a PNG or WebP under resources/stickers, then shares it and
 * records it as recent. Rx subscriptions gather in one CompositeDisposable that is disposed on
 * detach. Search and tag state reach the view as strings on the app-wide Rx bus.
 */
package com.lorlemex.keyboard.content.stickerSetting.customUi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.zenrania.headcreation.custom.ChooseHeadView;
import com.zenrania.headcreation.custom.HeadFloatingButton;
import com.zenrania.headcreation.listenable.HeadCreationFlowCloseListener;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask;
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails;
import com.zenrania.headcreation.utils.HeadCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.analytics.ContentAnalytics;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.analytics.ScreenAnalytics;
import com.lorlemex.keyboard.content.ContentPackState;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.gifMovies.customView.TaggedItemView;
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovieTag;
import com.lorlemex.keyboard.content.packs.ContentManager;
import com.lorlemex.keyboard.content.share.ContentShareHelper;
import com.lorlemex.keyboard.content.share.StickerShareDialog;
import com.lorlemex.keyboard.content.stickerSetting.adapter.StickerGridAdapter;
import com.lorlemex.keyboard.content.stickerSetting.adapter.StickerPackListAdapter;
import com.lorlemex.keyboard.content.stickerSetting.adapter.StickerPagerAdapter;
import com.lorlemex.keyboard.content.stickers.activity.BobbleStoreActivity;
import com.lorlemex.keyboard.content.stickers.activity.StickerDownloadRequest;
import com.lorlemex.keyboard.content.stickers.model.DownloadedStickerPack;
import com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerItem;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.content.stickers.model.watermark.StickerWatermarkHelper;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.executors.AppExecutors;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.ContentPackPrefs;
import com.lorlemex.keyboard.preferences.Preferences;
import com.lorlemex.keyboard.preferences.ResourceManager;
import com.lorlemex.keyboard.preferences.SettingsPrefs;
import com.lorlemex.keyboard.services.ServiceConstants;
import com.lorlemex.keyboard.singletons.AnalyticsLogger;
import com.lorlemex.keyboard.singletons.ImageCacheManager;
import com.lorlemex.keyboard.singletons.ThemeManager;
import com.lorlemex.keyboard.utils.AnalyticsConstants;
import com.lorlemex.keyboard.utils.AppUtils;
import com.lorlemex.keyboard.utils.AuthUtils;
import com.lorlemex.keyboard.utils.BigmojiRenderer;
import com.lorlemex.keyboard.utils.DeviceRestrictionChecker;
import com.lorlemex.keyboard.utils.FileUtils;
import com.lorlemex.keyboard.utils.FileUtils2;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Custom view to get the content of the custom_view_sticker.xml.
 * This can also be used to access the actions in the custom_view_sticker.xml programmatically
 */

public class CustomStickerPackView extends RelativeLayout implements ChooseHeadView.ChooseHeadInterface, TaggedItemView.TaggedTextListener, StickerGridAdapter.StickerPackDownloadListener, StickerPackListAdapter.StickerEventListener, PagerSlidingTabStrip.TabListener {

    /**
     * Sentinel values for the position argument, never real page numbers. loadStickers sends them
     * straight to refreshStickerPager, bypassing setupStickerPages. RECENT_PAGE keeps the pager on
     * the item it showed before the refresh (used after a pack is removed). SPECIAL_PAGE
     * re-selects the current item and marks its pack as seen (used by reloadStickers).
     */
    private static int RECENT_PAGE = -2;
    private static int SPECIAL_PAGE = -3;
    /**
     * Chooses between keyboard mode and settings mode. Keyboard mode shares through
     * stickerShareListener and a FileProvider URI, uses keyboard theme colours and shows the
     * search box. Settings mode shows a StickerShareDialog and opens the store activity. The
     * programmatic constructor sets it before initViews so the theming there sees the right mode.
     */
    protected boolean inKeyboard = false;

    /**
     * onDraw replaces this field with the canvas of the current frame. The paint is reused for the
     * separator line on every draw.
     */
    Canvas canvas = new Canvas();
    Paint paint = new Paint();
    /**
     * Set to true by applyExpandedSearchLayout and to false by applySearchLayout. onDraw reads it.
     */
    boolean isSearchExpanded = false;
    private Context mContext;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    /**
     * currentPage stays -1 until a page is first selected, and selectPage uses that state to log
     * the first pack view once. previousPage holds the page last reported to the page listener and
     * is passed to the swipe analytics as the page swiped away from.
     */
    private int currentPage = -1;
    private int previousPage = -1;
    /**
     * Number of packs the current adapter was built with, or -1 before the first build.
     * refreshStickerPager builds a new adapter only when this differs from the new list size, so a
     * refresh with the same count keeps the existing adapter and its pages.
     */
    private int lastPackCount = -1;
    private int openMode = 1;
    private PagerBackgroundView pagerBackgroundView;
    private StickerShareListener stickerShareListener;
    private List<GifMovieTag> taggedItems = new ArrayList<>();
    private boolean isActive;
    private String searchQuery = "";
    /**
     * Stays 1 until the first onPageSelected call. That first selection comes from setup, not from
     * the user, so it is not logged as a tab click.
     */
    private int firstSelectionFlag = 1;
    private int defaultCount = 3;
    StickerActionListener actionListener;
    StickerShareDialog shareDialog;
    /**
     * Target app set by setPackageName. saveStickerImage compares it, ignoring case, with two
     * fixed package names. A match skips BigmojiRenderer and, where the device supports WebP,
     * saves a .webp file. This differs from packageName, which comes from the constructor and goes
     * to the adapter, the watermark task and updateSearchLayout.
     */
    private String targetPackageName = "";
    private FrameLayout clearTextContainer;
    private AppCompatImageView addStickerButton;
    private ImageView themeColorView;
    private TextView searchTextView;
    private TextView contentEditText;
    private RelativeLayout contentSearchView;
    private ConstraintLayout searchViewContainer;
    private ImageView backKeyView;
    private ImageView contentSearchIcon;
    private ImageView clearTextButton;
    private String searchText = "";
    private String packageName = "";
    private String extraText = "";
    /**
     * Pack list from the most recent refreshStickers. Pager page p maps to index p minus the head
     * pages minus one. It is set to null on detach, which is why the listeners check it before
     * use.
     */
    private List<DownloadedStickerPack> stickerPacks;
    /**
     * Holds the subscriptions of every database and Rx bus call so that onDetachedFromWindow can
     * cancel them together. Once disposed, a CompositeDisposable disposes anything added later at
     * once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ChooseHeadView chooseHeadView;
    private HeadFloatingButton headFloatingButton;
    private LinearLayout headDialogLayout;
    /**
     * deepLinkPackId 0 means no pack was requested, otherwise setupStickerPages tries to open that
     * pack first. userHeadCount is refreshed on the io thread in refreshStickers, then passed to
     * the adapter and used in the watermark decision.
     */
    private int deepLinkPackId = 0;
    private int userHeadCount = 0;
    View divider;
    /**
     * Lets the deep-link match in setupStickerPages accept the requested pack even when its
     * selected flag is false.
     */
    boolean forceOpenPack = false;

    /**
     * Callbacks to the host. onSearchQueryChanged("") is sent when the compact search box or the
     * back key is tapped. submitSearch sends the typed text.
     */
    public interface StickerActionListener {
        void onCreateHeadRequested();
        void onSearchQueryChanged(String query);
    }

    private List<StickerPack> stickerPackList = new ArrayList<>();

    /**
     * Used only in keyboard mode. onStickerShared receives a content URI built by FileProvider,
     * and onAddMoreStickers is called by the add button.
     */
    public interface StickerShareListener{
        void onStickerShared(Uri stickerUri);
        void onAddMoreStickers();
    }

    /**
     * Keeps markContentPackDownloaded to one run per view, even though setupStickerPages runs
     * again on later refreshes while deepLinkPackId is unchanged.
     */
    private boolean deepLinkHandled = false;

    private ContentShareHelper.ContentPickListener contentPickListener;

    /**
     * Inflation from XML leaves inKeyboard false and deepLinkPackId 0, so the view starts in
     * settings mode with no deep link.
     */
    public CustomStickerPackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All fields are assigned before initViews, because initViews reads inKeyboard for theming and
     * starts refreshStickers, whose later callbacks read deepLinkPackId and packageName. The
     * Boolean inKeyboard is unboxed, so passing null throws NullPointerException.
     */
    public CustomStickerPackView(Context context, Boolean inKeyboard, ContentShareHelper.ContentPickListener contentPickListener, String searchQuery, String packageName, int packId) {
        super(context);
        this.searchQuery = searchQuery;
        this.inKeyboard = inKeyboard;
        this.contentPickListener = contentPickListener;
        firstSelectionFlag = 1;
        this.packageName = packageName;
        deepLinkHandled = false;
        setDeepLinkStickerPackId(packId);
        initViews(context);
    }

    /**
     * For any target other than the two matched package names, the bitmap goes through
     * BigmojiRenderer.processBitmap. For those targets the input is returned unchanged.
     */
    private Bitmap prepareBitmap(Bitmap bitmap, boolean isWhatsAppOr) {
        if (!isWhatsAppOr ) {
            bitmap = BigmojiRenderer.processBitmap(bitmap);
        }
        return bitmap;
    }
    /**
     * Reads every recent sticker on the io thread, then chooses a path on the main thread. The two
     * sentinel positions refresh the pager in place. Any other value, including -1 from initViews
     * and 0 from refreshStickers, goes through setupStickerPages to choose a start page. onError
     * is empty, so a failed query leaves the pager as it was.
     */
    private void loadStickers(Context context, List<DownloadedStickerPack> downloadedStickers, int position) {
       Single.fromCallable(() -> AppDatabase.getInstance().recentStickersDao().getAll()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<RecentStickersModel1>>() {
           @Override
           public void onSubscribe(Disposable disposable) {
           if(disposables!=null)
               disposables.add(disposable);
           }

           @Override
           public void onSuccess(List<RecentStickersModel1> recentSticker) {
               if (position == RECENT_PAGE || position == SPECIAL_PAGE) {
                   refreshStickerPager(context, downloadedStickers, recentSticker, position);
               } else {
                   setupStickerPages(context, downloadedStickers, recentSticker, position);
               }
           }

           @Override
           public void onError(Throwable e) {

           }
       });
    }
    
    /**
     * Works out a pack index on the io thread, in this order: the deep-link pack if it is selected
     * or forced, then any selected pack (checked only when a deep link is set), then the first
     * visible downloaded pack, then the first visible pack not downloaded, then the saved last
     * page. Example: packs [A downloaded but hidden, B downloaded, C not downloaded] with no deep
     * link give index 1, which onSuccess shows as page 2.
     */
    private void setupStickerPages(Context context, List<DownloadedStickerPack> downloadedStickers, List<RecentStickersModel1> recentStickers, int position) {

            Single.fromCallable(() -> {
                        int selectedPage = -1;

                        if (deepLinkPackId != 0) {
                            for (int i = 0; i < downloadedStickers.size(); i++) {
                                DownloadedStickerPack downloadedStickerPack = downloadedStickers.get(i);
                                if (downloadedStickerPack.getPackId().intValue() == deepLinkPackId && (downloadedStickerPack.selected || forceOpenPack)) {
                                    selectedPage = i;
                                    if(!deepLinkHandled) {
                                        markContentPackDownloaded(deepLinkPackId);
                                        deepLinkHandled=true;
                                    }
                                    break;
                                }
                            }
                            // Reached only when a deep link was set but its pack is missing or not
                            // selected. Falls back to the first selected pack of any id.
                            if (selectedPage == -1) {
                                for (int i = 0; i < downloadedStickers.size(); i++) {
                                    DownloadedStickerPack downloadedStickerPack = downloadedStickers.get(i);
                                    if (downloadedStickerPack.selected) {
                                        selectedPage = i;
                                        break;
                                    }
                                }
                            }

                            if (selectedPage != -1) {
                                return selectedPage;
                            }
                        }
                        int firstInstalledPage = -1, firstNotInstalledPage = -1;

                        // Each pack falls into one branch by its download flag. Hidden packs are
                        // skipped without ending the loop, because the index they would have
                        // filled is still -1 for the next candidate.
                        for (int i = 0; i < downloadedStickers.size(); i++) {

                            if (downloadedStickers.get(i).isDownloaded() && firstInstalledPage == -1) {
                                if(!downloadedStickers.get(i).isHidden())
                                    firstInstalledPage = i;
                            } else if (!downloadedStickers.get(i).isDownloaded() && firstNotInstalledPage == -1) {
                                if(!downloadedStickers.get(i).isHidden())
                                    firstNotInstalledPage = i;
                            }
                        }

                        if (firstInstalledPage != -1) {
                            return firstInstalledPage;
                        } else if (firstNotInstalledPage != -1) {
                            return firstNotInstalledPage;
                        }
                        // Reached only when every pack is hidden or the list is empty. The saved
                        // value is a pager index written by onPageSelected, so subtracting 1 turns
                        // it back into a pack index, and onSuccess adds the 1 back. Example: saved
                        // 3 returns 2, which selects page 3. Saved 0 with no recents returns 0 and
                        // so selects page 1, skipping the empty leading page. Saved 0 with recents
                        // returns -1 and selects page 0.
                        int savedPage = Preferences.getInstance().getLastPage();

                        if (savedPage == 0 && recentStickers.size() == 0) {
                            return savedPage;
                        } else {
                            return savedPage - 1;
                        }
                    }

            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    if(disposables!=null)
                        disposables.add(disposable);
                }

                @Override
                public void onSuccess(Integer sPage) {
                    // The pager is refreshed first so that an adapter exists before selectPage
                    // uses it. When head pages exist, page 0 is forced and the computed index is
                    // ignored.
                    refreshStickerPager(context, downloadedStickers, recentStickers, position);
                    if (pagerAdapter.getHeadPageCount() > 0) {
                        selectPage(0, false);
                    }
                    else
                        selectPage(sPage + 1, false);

                    // Only an index above 0 and inside the list gets its seen flag written here.
                    if(sPage > 0 && downloadedStickers.size() > sPage ){
                        updateStickerUsage(downloadedStickers.get(sPage));
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });


    }

    /**
     * id is the page position from onStickerSelected. For -2, the bitmap itself is written to a
     * new file and that path is stored. For other values the stored path is the given uri, or,
     * when it is null, the sticker's WebP URL, then its PNG URL, then null. The row keeps the
     * sticker id, path, position, keywords and format. Its result and any error are ignored.
     */
    private void saveRecentSticker(Bitmap bitmap, StickerItem stickerItem, int id, String uri) {
        Single.fromCallable(() -> {
            String imagePath;
            if (id == -2) {
                imagePath = FileUtils.saveBitmap(mContext, bitmap);
            } else {
                imagePath = uri;
                if (imagePath == null) {
                    if (stickerItem.getImageInfo().getWebp() != null)
                        imagePath = stickerItem.getImageInfo().getWebp().getUrl();
                    else if (stickerItem.getImageInfo().getPng() != null)
                        imagePath = stickerItem.getImageInfo().getPng().getUrl();
                    else
                        imagePath = null;
                }
            }
            Log.d("uri_recent_image", "" + imagePath);
            return AppDatabase.getInstance().recentStickersDao().insert(new RecentStickersModel1("" + stickerItem.getId(), stickerItem.getId(), imagePath, Integer.valueOf(id), stickerItem.getImageInfo().getKeywords(), stickerItem.getImageInfo().getFormat()));

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if(disposables!=null)
                    disposables.add(disposable);
            }

            @Override
            public void onSuccess(Long rowId) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
    
    /**
     * On the io thread, decides the target type, prepares the bitmap, builds a path with a
     * matching extension, and writes WebP only for the two matched packages on devices that
     * support it, otherwise PNG. It returns a file URI. On the main thread the URI is either
     * handed to the keyboard listener or opened in a new share dialog. Write failures reach the
     * empty onError, so nothing is shared.
     */
    private void saveStickerImage(Bitmap bitmap, String imageLocation, Boolean fromRecent, int id) {

        Single.fromCallable(() -> {
                boolean isWhatsAppOrBusinessPackage = (targetPackageName!=null && (targetPackageName.equalsIgnoreCase("com.whatsapp") || targetPackageName.equalsIgnoreCase("com.whatsapp.w4b")));
                Bitmap preparedBitmap = prepareBitmap(bitmap, isWhatsAppOrBusinessPackage);
                final String imagePath = buildStickerPath(imageLocation, isWhatsAppOrBusinessPackage);
                if(isWhatsAppOrBusinessPackage && !DeviceRestrictionChecker.isWebpUnsupported())
                    FileUtils.saveAsWebp(preparedBitmap, imagePath);
                else
                    FileUtils.saveAsPng(preparedBitmap, imagePath);
            return Uri.fromFile(new File(imagePath));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Uri>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if(disposables!=null)
                    disposables.add(disposable);
            }

            @Override
            public void onSuccess(Uri shareableUri) {
                try {

                    if (inKeyboard) {
                       // FileProvider.getUriForFile throws IllegalArgumentException for a file
                       // outside the provider's configured paths. The catch below absorbs that,
                       // and the sticker is then not shared.
                       Uri uri = FileProvider.getUriForFile(mContext, "ai.mint.keyboard.fileprovider", new File(shareableUri.getPath()));
                        if (stickerShareListener != null) {
                            stickerShareListener.onStickerShared(uri);
                        }
                    }else {
                        // Any dialog still open is dismissed first so that only one share dialog
                        // shows. The dialog gets a WeakReference to the context.
                        if (shareDialog != null)
                            shareDialog.dismiss();
                        WeakReference<Context> wrContext = new WeakReference<>(mContext);
                        shareDialog = new StickerShareDialog(wrContext); // initialise the object and start the dialog
                        shareDialog.show(wrContext,true, shareableUri, contentPickListener, fromRecent, id);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
    /**
     * Sets the seen flag on the given object, which the caller's list shares, and writes that row
     * on the io thread. The returned update count is ignored.
     */
    private void updateStickerUsage(DownloadedStickerPack downloadedStickerPacks) {

        Single.fromCallable(() -> {
           downloadedStickerPacks.setSeen(true);
            return AppDatabase.getInstance().stickerPacksDao().update(downloadedStickerPacks);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if(disposables!=null)
                    disposables.add(disposable);
            }

            @Override
            public void onSuccess(Integer id) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Logs a pack view with the id from getStickerIdForPosition (-2 for a head page, -1 for the
     * recent page, otherwise a pack id) and 1 or 0 for whether the search bar is visible. Any
     * exception, for example from a null adapter or an index past the list, is caught so that page
     * selection continues.
     */
    private void trackStickerView(Integer id){
        try {
            int searchVisible = searchViewContainer.getVisibility() == View.VISIBLE ? 1 : 0;
            GifAnalytics.logStickerPackViewed(getStickerIdForPosition(id.intValue()), inKeyboard, searchVisible);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Called after a pack icon has been downloaded. Inserts a new pack row that is disabled and
     * unseen, reads it back by id, then calls refreshStickers with position 0 and scrollToNewPage
     * true so the pager moves to the end where the new pack appears. A database failure shows the
     * generic error toast.
     */
    private void downloadStickerFile(Integer packId, String packName, String packDescription, String imageUrl, String iconPath, String source, String packAuthor) {

        Callable<DownloadedStickerPack> callable = () -> {
            final DownloadedStickerPack downloadedStickerPack = new DownloadedStickerPack();
            downloadedStickerPack.setId(packId);
            downloadedStickerPack.setIconPath(iconPath);
            downloadedStickerPack.setDescription(packDescription);
            downloadedStickerPack.setSource(source);
            downloadedStickerPack.setName(packName);
            downloadedStickerPack.setEnabled(false);
            downloadedStickerPack.setSeen(false);
            downloadedStickerPack.setAuthor(packAuthor);

            AppDatabase.getInstance().stickerPacksDao().insert(downloadedStickerPack);
            return AppDatabase.getInstance().stickerPacksDao().getById(packId.intValue());
        };
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DownloadedStickerPack>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if(disposables!=null)
                    disposables.add(disposable);
            }

            @Override
            public void onSuccess(DownloadedStickerPack downloadedStickerPack) {
                refreshStickers(mContext, 0, true);
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.showToast(mContext, "" + mContext.getString(ai.mint.keyboard.R.string.some_error_occured));
            }
        });
    }
    
    /**
     * Requests the metadata of one pack, takes the "stickerPack" object from the JSON, maps it
     * with Gson, and starts the icon download through downloadStickerPack. A missing field, such
     * as absent images or icon, throws inside the try and is only printed.
     */
    private void fetchStickerFile(int packId, String source) {
        AuthUtils.getAuthToken(mContext);
        String url = "https://api.keyboard.example/v1/stickerPacks/" + Integer.toString(packId);
        AndroidNetworking.get(url).setTag("CustomStickerPackView").setPriority(Priority.IMMEDIATE).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Network failures and successes are both reported to DeviceRestrictionChecker,
                // which also drives the SSL error view set up in initViews.
                DeviceRestrictionChecker.handleNetworkError(anError);
                Log.e("Error", anError.e());
                anError.printStackTrace();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                DeviceRestrictionChecker.onNetworkSuccess();
                try {
                    JSONObject stickerPackObject = jsonObject.getJSONObject("stickerPack");
                    StickerPack stickerModel = new Gson().fromJson(stickerPackObject.toString(), StickerPack.class);
                    downloadStickerPack(stickerModel.getId(), stickerModel.getName(), stickerModel.getDescription(),
                            stickerModel.getImages().getIcon().getUrl(),
                            source, stickerModel.getAuthor());

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
    /**
     * Waits for the recent-sticker query, then moves the pager to the item equal to the pack
     * count. With one leading page that is the page of the last pack. Example: 5 packs move to
     * item 5, which shows pack index 4.
     */
    private void scrollToStickerPage(Context context, List<DownloadedStickerPack> downloadedStickers, int position) {
      Single.fromCallable(() -> AppDatabase.getInstance().recentStickersDao().getAll()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<RecentStickersModel1>>() {
          @Override
          public void onSubscribe(Disposable disposable) {
              if(disposables!=null)
                disposables.add(disposable);
          }

          @Override
          public void onSuccess(List<RecentStickersModel1> recentSticker) {
            viewPager.setCurrentItem(downloadedStickers.size());
          }

          @Override
          public void onError(Throwable e) {

          }
      });
    }
    /**
     * Rebuilds the adapter only on the first call or when the pack count changed, then applies the
     * sentinel handling, nudges the current item, and installs a new page-change listener on the
     * tab strip. Each call replaces the previous listener, and with it that listener's
     * swipe-tracking state.
     */
    private void refreshStickerPager(Context context, List<DownloadedStickerPack> downloadedStickers, List<RecentStickersModel1> recentStickers, int page) {

        // The current item is read before any new adapter is attached below, so RECENT_PAGE can
        // restore it afterwards.
        int recentPage = -1;
        if (viewPager != null && page == RECENT_PAGE) {
            recentPage = viewPager.getCurrentItem();
        }
        if (lastPackCount == -1 || lastPackCount != downloadedStickers.size()) {
            pagerAdapter = new StickerPagerAdapter(context, downloadedStickers, this, recentStickers, inKeyboard, this, taggedItems, this, packageName, userHeadCount);
            pagerAdapter.setActive(isActive);
            pagerAdapter.setSearchQuery(searchText);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabStrip.setViewPager(viewPager);
            updateSearchLayout();
            // Runs only when the count changed after a first build. It moves to the page of the
            // first pack that is not downloaded. Example: packs [downloaded, downloaded, not, not]
            // stop the loop at 2 and select page 3.
            if (lastPackCount != downloadedStickers.size() && lastPackCount != -1) {
                int position = 0;
                for (; position < downloadedStickers.size(); position++) {
                    DownloadedStickerPack stickerPack = downloadedStickers.get(position);
                    if (!stickerPack.isDownloaded())
                        break;
                }
                selectPage(position + 1, false);
            }
            // Recording the count here lets the next refresh with the same count reuse this
            // adapter and keep its pages.
            lastPackCount = downloadedStickers.size();
            tabStrip.setOnRedDotImageRemoveListener(pagerAdapter);
        }
        // RECENT_PAGE restores the item captured above. SPECIAL_PAGE re-selects the current item
        // and, once a page above 0 has been selected, marks the pack of that page as seen.
        if (page == RECENT_PAGE)
            selectPage(recentPage, false);
        else if (page == SPECIAL_PAGE) {
            if (viewPager != null) {
                selectPage(viewPager.getCurrentItem(), false);
                int prevPage = 0;
                if (viewPager.getCurrentItem() > 0) {
                    prevPage = viewPager.getCurrentItem();
                }
                if (currentPage > 0) {
                    // currentItem - 1 turns the page into a pack index. Only the upper bound is
                    // compared before the lookup.
                    if (viewPager.getCurrentItem() - 1 < downloadedStickers.size())
                        updateStickerUsage(downloadedStickers.get(viewPager.getCurrentItem() - 1));
                }
            }
        }
        // On item 0, an empty recent list moves the pager to page 1. Otherwise it moves to 1 and
        // back to 0, because ViewPager does not report a selection for an unchanged item, and the
        // round trip makes page 0 count as newly selected.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (recentStickers.size() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
        } else {
            if (viewPager != null) {
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem);
            }
        }


        // Swipes are told apart from tab taps through the settling flag. previousState and
        // settling belong to this listener instance, so they start fresh after every refresh.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int previousState = ViewPager.SCROLL_STATE_IDLE;
            boolean settling = false;
            @Override
            public void onPageSelected(final int position) {
                Log.d("onPageSelected : ", "" + position);
                try {
                    if (!inKeyboard) {
                        if (position == 0) {
                            GifAnalytics.logSettingsPackSelected(position);
                        } else if (stickerPacks != null && position >= 1 && position - 1 < stickerPacks.size()) {
                            GifAnalytics.logSettingsPackSelected(stickerPacks.get(position - 1).getPackId());
                        }
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.onPageChanged(position);
                    }
                    currentPage = position;
                    Preferences.getInstance().setLastPage(position);
                    Preferences.getInstance().apply();

                    if (stickerPacks != null) {
                        if (position > 0 && position <= stickerPacks.size()) {
                            GifAnalytics.logPackSelected(stickerPacks.get(position - 1).getPackId());
                        }

                        // settling is true when the selection came from a drag that is still
                        // animating, so only those count as swipes. Tab clicks are logged only in
                        // settings mode, never for the first selection, and never while settling.
                        if(settling){
                            GifAnalytics.logPackSwiped(position, previousPage, stickerPacks, inKeyboard);
                        }
                        if (firstSelectionFlag == 1) {
                            firstSelectionFlag = 0;
                        } else if (!inKeyboard && !settling) {
                            GifAnalytics.logPackTabClicked(position, stickerPacks);
                        }
                        previousPage = position;
                    }

                    // Runs on the disk executor, so the list may have been set to null by a detach
                    // in the meantime, which the check below handles. onDetachedFromWindow cancels
                    // tasks that have not yet run.
                    AppExecutors.getInstance().getTaskRunner().getDiskIO().submit(new Callable<Object>() {
                        @Override
                        public Object call() {
                            try {
                                // Subtracts the head pages and the leading page. Example: one head
                                // page and position 3 give index 1. The open count is set to 1,
                                // not added to. An index past the end of the list throws, and the
                                // catch below absorbs it.
                                int index = position - pagerAdapter.getHeadPageCount() - 1;
                                if (stickerPacks != null && index >= 0 && stickerPacks.get(index) != null) {
                                    stickerPacks.get(index).setOpenCount(1);
                                    stickerPacks.get(index).setLastOpenedTime(System.currentTimeMillis());
                                    AppDatabase.getInstance().stickerPacksDao().update(stickerPacks.get(index));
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetpix) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        settling = true;
                    } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                        settling = false;
                    }
                    previousState = state;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRemoveSelectedSticker() {
        try {
            int position = 0;
            if (pagerAdapter != null) {
                position = currentPage - 1 - pagerAdapter.getHeadPageCount();
                openHeadCreator(position >= 0 && position < stickerPacks.size() ? stickerPacks.get(position).id.intValue() : -1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and initialises the ViewPager, its indicator and the search views.
     */
    public void initViews(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every view lookup and listener below depends on inflation. The theming code after this
        // block still assumes the layout was inflated.
        if (inflater != null) {
            inflater.inflate(ai.mint.keyboard.R.layout.custom_view_sticker, this);
            // A ViewGroup skips onDraw by default, so without this line the separator line in
            // onDraw is never painted.
            setWillNotDraw(false);
            Preferences.getInstance().refreshStickerSettings();

            tabStrip = (PagerSlidingTabStrip) findViewById(ai.mint.keyboard.R.id.stickerPagerIndicator);
            tabStrip.setListener(this);
            clearTextContainer = findViewById(ai.mint.keyboard.R.id.clearText);
            addStickerButton = findViewById(ai.mint.keyboard.R.id.add_sticker);
            viewPager = (ViewPager) findViewById(ai.mint.keyboard.R.id.stickerViewPager);
            searchTextView = findViewById(ai.mint.keyboard.R.id.searchEditText);
            contentEditText = findViewById(ai.mint.keyboard.R.id.content_edit);
            contentSearchView = findViewById(ai.mint.keyboard.R.id.content_search_view);
            searchViewContainer = findViewById(ai.mint.keyboard.R.id.search_view_container);
            searchViewContainer.setVisibility(GONE);
            backKeyView = findViewById(ai.mint.keyboard.R.id.backkey);
            contentSearchIcon = findViewById(ai.mint.keyboard.R.id.content_search);
            clearTextButton = findViewById(ai.mint.keyboard.R.id.clearTextButton);
            themeColorView = findViewById(ai.mint.keyboard.R.id.dialog_theme_color);
            divider = findViewById(ai.mint.keyboard.R.id.divider);
            headDialogLayout = findViewById(ai.mint.keyboard.R.id.head_dialog);
            // A tap on the head dialog backdrop closes the head chooser and reloads the head page.
            // AppUtils.isClickAllowed throttles repeated taps.
            headDialogLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtils.isClickAllowed()) return;
                    resetChooseHeadUi(true);
                }
            });
            // Each close of the head creation flow arrives on the main thread and refreshes the
            // head page. The subscription is held in disposables, so it ends on detach.
            disposables.add(HeadCreationFlowCloseListener.contentViewObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(type -> {onHeadCreationFlowClosed(type);}));
            
            SettingsPrefs.getInstance().refreshWatermarkSetting();
            DeviceRestrictionChecker.setupSslErrorView((CustomSSLPinningErrorView) findViewById(ai.mint.keyboard.R.id.ssl_errorview), inKeyboard, mContext, "");
            // switches between the compact and the expanded search box while the tab strip scrolls
            tabStrip.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Changes nothing in landscape or while the tab strip is hidden. Head pages
                    // keep the compact box. Otherwise a strip scrolled back to its start (scrollX
                    // 0 or less) expands the box unless the previous offset was 191 or 93, and an
                    // offset past 290 makes it compact. Offsets in between leave the box as it is.
                    // Example: scrolling from 120 to 0 expands it, and scrolling to 300 compacts
                    // it.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        return;

                        if (tabStrip.getVisibility() == GONE)
                            return;
                        if (pagerAdapter != null && pagerAdapter.getHeadPageCount() != 0) {
                            applySearchLayout(false);
                            return;
                        }
                    if (scrollX <= 0 && oldScrollX != 191 && oldScrollX != 93 ) {
                            applyExpandedSearchLayout(true);
                        }
                    if (scrollX > 290) {
                        applySearchLayout(false);
                    }
                    }
                });

            // -1 is not a sentinel, so the first load goes through setupStickerPages. Results come
            // back later on the main thread, after the views and listeners below are in place.
            refreshStickers(context, -1, false);

            // Search state is kept in CommonSearchDialog's companion, which other screens also
            // read. With no text and no active search the bar stays hidden. Otherwise the text is
            // restored, and it is set after showSearchView because showSearchView clears it.
            if(CommonSearchDialog.Companion.getSearchText().isEmpty() && !CommonSearchDialog.Companion.isSearchActive()) {
                hideSearchView();
            }
            else {
                showSearchView();
                searchText = CommonSearchDialog.Companion.getSearchText();
                searchTextView.setText(CommonSearchDialog.Companion.getSearchText());
            }
            // A tap on the compact search box asks the host to start an empty search.
            contentSearchView.setOnClickListener(v -> {
                if (actionListener != null)
                    actionListener.onSearchQueryChanged("");
            });

            // A tap on the search text submits its current text as the query and then hides the
            // search bar.
            searchTextView.setOnClickListener(v -> {
                submitSearch(searchTextView.getText().toString());
                hideSearchView();
            });

            // Clearing is broadcast as "cleanText" on the Rx bus. The subscriber set up below does
            // the reset, and any other subscriber of the bus sees it too.
            clearTextButton.setOnClickListener(v -> {
                ContentAnalytics.logClearTextClicked(ContentType.STICKER.name(), false);
                BobbleApp.getInstance().getRxBus().send("cleanText");
            });

            // Back sends an empty query to the host and broadcasts "removeSearchView", which hides
            // the bar without resetting the pager.
            backKeyView.setOnClickListener(v -> {
                ContentAnalytics.logBackClicked(ContentType.STICKER.name(), false);
                actionListener.onSearchQueryChanged("");
                BobbleApp.getInstance().getRxBus().send("removeSearchView");
            });
            // Logs an event whose name depends on the mode. The keyboard then asks its listener
            // for more stickers, and the settings screen opens the store activity with isKeyBoard
            // set to false.
            addStickerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!inKeyboard) {
                        AnalyticsLogger.getInstance().logEvent("setting", "clicked_add_more_on_sticker_setting", "", "sticker_setting", 1, "");
                    } else {
                        AnalyticsLogger.getInstance().logEvent("setting", "clicked_add_more_on_content_sticker", "", "content_sticker", 1, "");
                    }

                    if (inKeyboard) {
                        if (stickerShareListener != null) {

                            stickerShareListener.onAddMoreStickers();
                        }
                    } else {
                        Intent storeIntent = new Intent(context, BobbleStoreActivity.class);
                        storeIntent.putExtra("isKeyBoard", false);
                        context.startActivity(storeIntent);
                    }
                }
            });
        }
        // Looked up outside the inflater check, so it needs the layout above to have been
        // inflated.
        pagerBackgroundView = (PagerBackgroundView) findViewById(ai.mint.keyboard.R.id.categoryStrip);
        pagerBackgroundView.setInKeyboard(inKeyboard);

        // In keyboard mode the colours follow the keyboard theme's light flag. On the settings
        // screen they follow the system dark mode, which also sets the view's background.
        final Theme theme = ThemeManager.getInstance().getTheme();
        if (inKeyboard) {
            if (theme.isLightTheme()) {
                addStickerButton.setBackgroundResource(ai.mint.keyboard.R.drawable.ic_plus_dark);
                divider.setBackgroundColor(mContext.getColor(ai.mint.keyboard.R.color.divider_color));
                contentSearchIcon.setImageDrawable(mContext.getDrawable(ai.mint.keyboard.R.drawable.ic_search_black_24dp));
                searchTextView.setBackground(context.getDrawable(ai.mint.keyboard.R.drawable.white_button_background_language));
                contentEditText.setAlpha(0.8f);
            } else {
                addStickerButton.setBackgroundResource(ai.mint.keyboard.R.drawable.ic_plus_light);
                divider.setBackgroundColor(mContext.getColor(ai.mint.keyboard.R.color.divider_color_vertical));
                contentEditText.setBackground(mContext.getDrawable(ai.mint.keyboard.R.drawable.dark_edit_text));
                contentEditText.setHintTextColor(mContext.getColor(ai.mint.keyboard.R.color.search_edit_text));
                contentSearchIcon.setImageDrawable(mContext.getDrawable(ai.mint.keyboard.R.drawable.ic_content_search_dark));
                searchTextView.setBackground(context.getDrawable(ai.mint.keyboard.R.drawable.dark_edit_text));
                searchTextView.setTextColor(mContext.getColor(ai.mint.keyboard.R.color.text_color_gif_movies_dark));
                backKeyView.setImageDrawable(mContext.getDrawable(ai.mint.keyboard.R.drawable.ic_empty_suggestion_arrow_dark));
                clearTextButton.setBackground(context.getDrawable(ai.mint.keyboard.R.drawable.ic_clear_text_dark));
            }
        } else {
            if(AppUtils.isDarkMode(mContext)) {
                addStickerButton.setBackgroundResource(ai.mint.keyboard.R.drawable.ic_plus_light);
                divider.setBackgroundColor(mContext.getColor(ai.mint.keyboard.R.color.divider_color_vertical));
                this.setBackgroundColor(Color.BLACK);
            } else {
                addStickerButton.setBackgroundResource(ai.mint.keyboard.R.drawable.ic_plus_dark);
                divider.setBackgroundColor(mContext.getColor(ai.mint.keyboard.R.color.divider_color));
                this.setBackgroundColor(mContext.getColor(ai.mint.keyboard.R.color.bg_sticker_setting));
            }
        }
        addStickerButton.setContentDescription(context.getString(ai.mint.keyboard.R.string.add_stcikers));


        // Color.parseColor throws IllegalArgumentException if the theme's colour string cannot be
        // parsed.
        themeColorView.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
        themeColorView.setAlpha(theme.getKeyboardOverlayOpacity());

        // Reacts to three string codes on the thread that sends them and ignores everything else.
        // "removeSearchView" only hides the bar. "cleanText" also clears the shared search state,
        // resets the adapter query, reattaches the adapter, and selects page 0 when recents exist,
        // page 1 when the saved page is 0, and the saved page otherwise. "cleanTag" resets the
        // pager.
        disposables.add(BobbleApp.getInstance().getRxBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof String) {

                    String actionCode = (String) o;
                    if (actionCode.equals("removeSearchView")) {
                        searchTextView.setText("");
                        searchViewContainer.setVisibility(GONE);
                        CommonSearchDialog.Companion.setSearchActive(false);
                    } else if (actionCode.equals("cleanText")) {
                        searchTextView.setText("");
                        hideSearchView();
                        CommonSearchDialog.Companion.setSearchText("");
                        CommonSearchDialog.Companion.setSearchActive(false);

                        if (viewPager != null) {
                            pagerAdapter.setSearchQuery("");
                            viewPager.setAdapter(pagerAdapter);
                            tabStrip.setViewPager(viewPager);
                            int savedPage = Preferences.getInstance().getLastPage();
                            if (pagerAdapter.getRecentPageCount() > 0) {
                                selectPage(0, false);
                            } else if (savedPage == 0) {
                                selectPage(1, false);
                            } else {
                                selectPage(savedPage, false);
                            }
                            updateSearchLayout();
                        }
                    }else if(actionCode.equals("cleanTag")){
                        resetStickerPager();
                    }
                }
            }
        }));
    }

    /**
     * On the io thread, reads the downloaded packs and appends the packs that are not hidden. A
     * mapping step passes every pack id to HeadCreationSDK.cleanCache and caches the user head
     * count. On the main thread the list is stored and loadStickers runs, with an optional jump to
     * the last page. Failures reach the empty onError and change nothing.
     */
    public void refreshStickers(Context context, int position, boolean scrollToNewPage) {
        Single.fromCallable(() -> {
            List<DownloadedStickerPack> enabledStickerPacks = AppDatabase.getInstance().stickerPacksDao().getPacksByDownloadState(true);
            enabledStickerPacks.addAll(AppDatabase.getInstance().stickerPacksDao().getPacksByHiddenState(false));
            return enabledStickerPacks;
        }).map(new Function<List<DownloadedStickerPack>, List<DownloadedStickerPack>>() {
            @Override
            public List<DownloadedStickerPack> apply(List<DownloadedStickerPack> downloadedStickerPacks) {
                if (downloadedStickerPacks != null) {
                    List<String> userHeadStickerPaths = new ArrayList<>();
                    for (DownloadedStickerPack downloadedStickerPack : downloadedStickerPacks) {
                        if (downloadedStickerPack.getPackId() != null) {
                            userHeadStickerPaths.add(downloadedStickerPack.getPackId().toString());
                        }
                    }
                    userHeadCount = HeadCreationSDK.getNumberOfUserHead();
                    HeadCreationSDK.INSTANCE.cleanCache(mContext, userHeadStickerPaths);
                }
                return downloadedStickerPacks;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<DownloadedStickerPack>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if(disposables!=null)
                    disposables.add(disposable);
            }

            @Override
            public void onSuccess(List<DownloadedStickerPack> downloadedStickerPacks) {
                stickerPacks = downloadedStickerPacks;
                // The reset preference replaces any position, including the sentinels, with 0, so
                // setupStickerPages chooses the page again.
                if (Preferences.getInstance().shouldResetStickerPage())
                    loadStickers(context, downloadedStickerPacks, 0);
                else
                    loadStickers(context, downloadedStickerPacks, position);
                if (scrollToNewPage) {
                    scrollToStickerPage(context, downloadedStickerPacks, downloadedStickerPacks.size());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
    /**
     * Loads the image with Glide only while the context is still usable. uri.getPath() becomes the
     * file location, so its last segment names the saved file. A null bitmap is dropped.
     */
    public void loadStickerFromUri(final Uri uri, final boolean fromRecent, int id) {
        if (AppUtils.isContextValid(mContext)) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(uri)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, final Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                saveStickerImage(resource, uri.getPath() , Boolean.valueOf(fromRecent), id);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Position -2 marks a head-page sticker, and the host is asked to create a head. The sticker
     * is shared plainly unless it needs a watermark and the watermark setting is on. The plain
     * path decodes a head sticker from its unencrypted local file, or otherwise loads the WebP or
     * PNG URL through Glide. The watermark path builds a new sticker off the main thread and
     * shares that file.
     */
    @Override
    public void onStickerSelected(StickerItem stickerItem, int position, String stickerUrl, boolean isWatermarkRequired) {

        AppUtils.cacheStickerUrl(stickerUrl, "" + stickerItem.getId());

        if (position == -2) {
            if (actionListener != null)
                actionListener.onCreateHeadRequested();
        }

        boolean isStickerWatermarked = false;
        isStickerWatermarked = SettingsPrefs.getInstance().isWatermarkEnabled();

        String unencryptedImagePath = null;
        // Example: watermark setting on, isWatermarkRequired false, position -1 and userHeadCount
        // 2 make the inner test true, so the watermark branch runs. With userHeadCount 0 the inner
        // test is false and the sticker is shared as stored.
        if ((!(isWatermarkRequired || ((position == -1 || position == -2) && userHeadCount > 0))) || !isStickerWatermarked) {
            // no watermark needed: share the stored sticker as it is
            if (inKeyboard) {
                String defaultServerId = ServiceConstants.DEFAULT_SERVER_ID;
                GifAnalytics.logStickerShared(stickerItem.getId(), Integer.valueOf(position), 0, inKeyboard, "", "", defaultServerId);
            }

            AppUtils.cacheStickerUrl(stickerUrl, "" + stickerItem.getId());

            if (position == -2) {
                if (actionListener != null)
                    actionListener.onCreateHeadRequested();
            }
            // A head sticker with head details is read from the unencrypted local copy of its URL,
            // so it is decoded from a file with fromInternalFolder true.
            if (position == -2 && stickerItem.getHeadDetails() != null) {
                String imagePath = "" + stickerItem.getId();
                unencryptedImagePath = AppUtils.getUnencryptedPath(stickerUrl, imagePath);
                processStickerFile(unencryptedImagePath, false, position, stickerItem, true, false);
            } else {
                String stickerStoredLocation;

                if (stickerItem.getImageInfo().getWebp() != null)
                    stickerStoredLocation = stickerItem.getImageInfo().getWebp().getUrl();
                else if (stickerItem.getImageInfo().getPng() != null)
                    stickerStoredLocation = stickerItem.getImageInfo().getPng().getUrl();
                else
                    stickerStoredLocation = null;
                unencryptedImagePath = stickerStoredLocation;
                processStickerFile(stickerStoredLocation, false, position, stickerItem, false, false);
            }
        } else {
            // Watermark details are fetched first, then CreateHeadStickerTask draws the head
            // sticker with the watermark on the io thread and returns the path of the new file.
            StickerWatermarkHelper.INSTANCE.getWatermarkDetails(mContext, stickerItem).subscribe(new SingleObserver<WatermarkDetails>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onSuccess(WatermarkDetails details) {

                    CreateHeadStickerTask.INSTANCE
                            .createStickerWithWatermark(mContext, StickerWatermarkHelper.INSTANCE.buildHeadSticker(stickerItem, position), packageName, details)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onSuccess(String s) {
                                    // The model of the last shared head gives the gender and
                                    // server id for the share event. Without a model, no share
                                    // event is logged here.
                                    HeadModel model = CreateHeadStickerTask.INSTANCE.getMLastSharedHeadModel();
                                    if (model != null) {
                                        if(inKeyboard) {
                                            String defaultServerId= inKeyboard?ServiceConstants.DEFAULT_SERVER_ID:ResourceManager.getInstance().getDefaultServerId();
                                            GifAnalytics.logStickerShared(stickerItem.getId(), Integer.valueOf(position), 0, inKeyboard, model.getGender(), model.getServerId(), defaultServerId);
                                        }
                                    }
                                    // The watermarked file is local, so it is decoded from disk.
                                    // isKeywordsToBeAdded is true, so the recent entry stores this
                                    // file's path and not the sticker URL.
                                    processStickerFile(s, false, position, stickerItem, true, true);
                                    Preferences.getInstance().setLastSharedContentType("stickers");
                                    Preferences.getInstance().apply();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // If the watermark cannot be drawn, the sticker is shared
                                    // without one, on the same path as the plain branch above.
                                    String defaultServerId = ServiceConstants.DEFAULT_SERVER_ID;
                                    GifAnalytics.logStickerShared(stickerItem.getId(), Integer.valueOf(position), 0, inKeyboard, "", "", defaultServerId);
                                    AppUtils.cacheStickerUrl(stickerUrl, "" + stickerItem.getId());
                                    if (position == -2) {
                                        if (actionListener != null)
                                            actionListener.onCreateHeadRequested();
                                    }
                                    if (position == -2 && stickerItem.getHeadDetails() != null) {
                                        String imagePath = "" + stickerItem.getId();
                                        String headImagePath = AppUtils.getUnencryptedPath(stickerUrl, imagePath);
                                        processStickerFile(headImagePath, false, position, stickerItem, true, false);
                                    } else {
                                        String stickerStoredLocation;

                                        if (stickerItem.getImageInfo().getWebp() != null)
                                            stickerStoredLocation = stickerItem.getImageInfo().getWebp().getUrl();
                                        else if (stickerItem.getImageInfo().getPng() != null)
                                            stickerStoredLocation = stickerItem.getImageInfo().getPng().getUrl();
                                        else
                                            stickerStoredLocation = null;
                                        processStickerFile(stickerStoredLocation, false, position, stickerItem, false, false);
                                        Preferences.getInstance().setLastSharedContentType("stickers");
                                        Preferences.getInstance().apply();

                                    }
                                }
                            });

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("watermark_detail", "fail" + e.getMessage());
                }
            });
        }
        // Only the plain branch sets this path, and only when a URL or local path was found. So
        // only that case closes the keyboard content view right away.
        if (unencryptedImagePath != null) {
            if (inKeyboard)
                AppUtils.dismissContentView();
        }
    }

    /**
     * Rebuilds the icon path that downloadStickerPack asked StickerDownloadRequest to write: the
     * "sticker_pack" folder, the pack id as file name, and a png extension. Example: pack 42 gives
     * <filesDir>/sticker_pack/42.png.
     */
    public void onStickerDownloadComplete(Integer packId, String packName, String packDescription, String imageUrl, String source, String packAuthor) {
        String downloadFilePath = mContext.getFilesDir() + File.separator + "sticker_pack" + File.separator + Integer.toString(packId.intValue()) + ".png";
        downloadStickerFile(packId, packName, packDescription, imageUrl, downloadFilePath, source, packAuthor);
    }

    /**
     * A failed icon download is only logged. No pack row is created and no message is shown.
     */
    public void onStickerDownloadError(Integer packId, String packName, String packDescription, String imageUrl, String source, String packAuthor, ANError anError) {
        Log.e("Error", " Download Error " + anError.e());
        anError.printStackTrace();
    }

    /**
     * Broadcasting "cleanTag" makes the bus subscriber reset the pager to tag position 0 before
     * the tag is logged.
     */
    @Override
    public void onTagSelected(String paramString) {
        BobbleApp.getInstance().getRxBus().send("cleanTag");
        GifAnalytics.logTagSelected(paramString);
    }

    /**
     * Works like loadStickerFromUri, except the same string is both the Glide source and the
     * source of the saved file's name.
     */
    public void loadStickerFromUrl(final String imageUrl, final boolean fromRecent, final int id) {
        if (AppUtils.isContextValid(mContext)) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, final Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                saveStickerImage(resource, imageUrl, Boolean.valueOf(fromRecent), id);
                            }

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Internal files are decoded with BitmapFactory on the io thread. A null decode result is not
     * allowed as a Single value, so it arrives at onError as a NullPointerException and nothing is
     * shared. Other paths load through Glide. Both routes share with the sticker id as id and
     * record a recent entry under the page position.
     */
    public void processStickerFile(String path, boolean comingFromMint, int position, StickerItem stickerItem, boolean fromInternalFolder, boolean isKeywordsToBeAdded) {
        if (AppUtils.isContextValid(mContext)) {
            if (fromInternalFolder) {
                Single.fromCallable(() -> BitmapFactory.decodeFile(path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if(disposables!=null)
                            disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Bitmap resource) {
                        // Sharing and the recent-sticker insert are two separate async jobs, so
                        // the recent row is written even if sharing fails. The local path is
                        // stored only when isKeywordsToBeAdded is set.
                        saveStickerImage(resource, path, Boolean.valueOf(comingFromMint), stickerItem.getId().intValue());
                        if(isKeywordsToBeAdded)
                            saveRecentSticker(resource, stickerItem, position, path);
                        else saveRecentSticker(resource, stickerItem, position, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }
                });
            } else {
                Glide.with(mContext)
                        .asBitmap()
                        .load(path)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, final Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    saveStickerImage(resource, path, Boolean.valueOf(comingFromMint), stickerItem.getId().intValue());
                                    saveRecentSticker(resource, stickerItem, position, null);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
    }

    public void setInKeyboard(boolean b) {
        inKeyboard = b;
    }

    /**
     * Makes sure the resources/stickers directory exists and takes the text after the last '/', or
     * the whole string when there is none, since lastIndexOf returns -1. For WebP targets the
     * extension becomes .webp. Example: "a/b/s12.png" gives "s12.webp" for those targets and
     * "s12.png" for others.
     */
    public String buildStickerPath(String imageUrl, boolean isWhatsAppOr) {
        FileUtils.createDirectory(mContext, "resources", "stickers");

        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        String targetFileName = isWhatsAppOr && !DeviceRestrictionChecker.isWebpUnsupported()
                ? FileUtils2.getNameWithoutExtension(fileName) + ".webp" : fileName;

        return FileUtils.getFilePath(mContext, targetFileName, "resources", "stickers");
    }

    /**
     * Example with one head page: position 0 gives -2, position 1 gives -1, and position 2 gives
     * the pack at index 0. With no head pages, position 0 gives -1 through the second check, and
     * position 3 gives pack index 2.
     */
    public int getStickerIdForPosition(int position) {
        if (position == 0 && pagerAdapter.getHeadPageCount() > 0) {
            return -2;
        }
        if (position == pagerAdapter.getHeadPageCount()) {
            return -1;
        }
        return stickerPacks.get(position - pagerAdapter.getHeadPageCount() - 1).getPackId();
    }

    public void setPackageName(String packageName){
        this.targetPackageName = packageName;
    }

    /**
     * Logs the current page again as viewed, but only after some page has been selected.
     */
    public void reloadCurrentSticker() {
        int page = currentPage;
        if (page >= 0) {
            trackStickerView(Integer.valueOf(page));
        }
    }

    /**
     * Does nothing unless tags are enabled. A new tag is set on the adapter, and the adapter is
     * reattached so its pages rebuild. An empty tag returns to page 1, and a non-empty tag shows
     * page 0. A non-empty tag equal to the current one only moves to page 0. A null tag throws
     * inside the try and is printed.
     */
    public void applyTagSearch(String tagQuery) {
        try {
            if (TaggedItemView.Companion.isTagEnabled() && !tagQuery.trim().equals(pagerAdapter.getTag().trim())) {
                if (viewPager != null) {
                    pagerAdapter.setTag(tagQuery);
                    Preferences.getInstance().getLastPage();

                    selectPage(0, false);
                    viewPager.setAdapter(pagerAdapter);
                    updateSearchLayout();

                    if (tagQuery.trim().isEmpty()) {
                        tabStrip.setViewPager(viewPager);
                        selectPage(1, false);
                    } else {
                        viewPager.setAdapter(pagerAdapter);
                        tabStrip.setViewPager(viewPager);
                        updateSearchLayout();
                        selectPage(0, false);
                    }
                }
            }
            else if(TaggedItemView.Companion.isTagEnabled() && !tagQuery.trim().isEmpty()){
                selectPage(0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the given sticker page without animation.
     *
     * @param page selected page
     */
    public void selectPage(int page, Boolean isSystemAction) {
        // Only the very first selection is logged as a pack view, and system-driven calls never
        // are. currentPage is updated before the pager moves, and the adapter is told the new page
        // and notified so its pages rebind.
        if(this.currentPage == -1 && !isSystemAction) {
            trackStickerView(Integer.valueOf(page));
        }
        this.currentPage = page;

        if(page == 0 && pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
        // Jumps without a smooth scroll. Per ViewPager, this still reports a selection to the page
        // listener when the item changes.
        viewPager.setCurrentItem(page, false);
        if (pagerAdapter != null) {
            pagerAdapter.setCurrentPage(page);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * SPECIAL_PAGE keeps the current page and marks its pack as seen once the refreshed list
     * arrives.
     */
    public void reloadStickers() {
        refreshStickers(mContext, SPECIAL_PAGE, false);
    }

    /**
     * In the keyboard the window is hidden and the creator starts with the current field id and
     * package. The server id resolves to ServiceConstants.DEFAULT_SERVER_ID there and to the
     * ResourceManager value in the other branch. On the settings screen the creator starts for a
     * result with request code 100, and only when the context is an AppCompatActivity. Otherwise
     * nothing opens.
     */
    public void openHeadCreator(int headId) {
        if(inKeyboard){
            KeyboardSwitcher.getInstance().hideWindow();
            boolean isDarkTheme = !ThemeManager.getInstance().getTheme().isLightTheme();

            HeadCreator.start(true,
                headId,
                KeyboardSwitcher.getInstance().getCurrentFieldId(),
                isDarkTheme,
                KeyboardSwitcher.getInstance().getCurrentPackageName(),
                inKeyboard ? ServiceConstants.DEFAULT_SERVER_ID:ResourceManager.getInstance().getDefaultServerId());
        } else {
            if (mContext instanceof AppCompatActivity) {
                HeadCreator.startActivityForResult(headId, AppUtils.isDarkMode(mContext), (AppCompatActivity) mContext, 100,
                        KeyboardSwitcher.getInstance().getCurrentPackageName(),
                        inKeyboard ? ServiceConstants.DEFAULT_SERVER_ID:ResourceManager.getInstance().getDefaultServerId());
            }
        }
    }

    private void resetStickerPager() {
        pagerAdapter.setTagPosition(0);
        // The saved page is read before selectPage(0), because that selection reaches the page
        // listener, which would overwrite the stored last page with 0.
        int savedPage = Preferences.getInstance().getLastPage();
        viewPager.setAdapter(pagerAdapter);
        // isSystemAction true keeps these programmatic selections from counting as the first pack
        // view.
        selectPage(0, true);
        tabStrip.setViewPager(viewPager);
        updateSearchLayout();
        if (savedPage == 0)
            selectPage(1, true);
        else
            selectPage(savedPage, true);
    }
    /**
     * Selects the page that follows the adapter's last pack index. Without an adapter it does
     * nothing.
     */
    public void selectNextPage() {
        if (pagerAdapter == null) return;
        selectPage(pagerAdapter.getLastPackIndex() + 1, false);
    }

    /**
     * The flag is kept here as well, so an adapter rebuilt later in refreshStickerPager starts in
     * the same state.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (pagerAdapter != null) {
            pagerAdapter.setActive(isActive);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Logs the close and cancels the pending executor tasks, including open-count updates. It
     * releases and drops the adapter, pager and list, and disposes every Rx subscription so
     * pending callbacks do not reach the released views. Later subscriptions are disposed as soon
     * as they are added. The disk image cache is then cleared on the io scheduler without waiting.
     * Any exception is only printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GifAnalytics.logStickerScreenClosed(inKeyboard);
        AppExecutors.getInstance().getTaskRunner().cancelAll();
        try {
            if (pagerAdapter != null) {
                pagerAdapter.release();
            }
            if (viewPager != null) {
                viewPager = null;
            }
            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
            if (stickerPacks != null) {
                stickerPacks = null;
            }
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
            if (shareDialog != null) {
                shareDialog.dismiss();
                shareDialog = null;
            }
            deepLinkPackId=0;
            Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    ImageCacheManager.getInstance().clearDiskLruImageCache();
                }
            }).subscribeOn(Schedulers.io()).subscribe();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * In landscape the bar is never shown: if it is visible, "cleanText" is broadcast and the bar
     * is hidden. On the settings screen nothing changes. In the keyboard, empty shared text hides
     * the bar. Otherwise the bar replaces the compact box, tab strip, divider and add button.
     */
    private void showSearchView() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(searchViewContainer.getVisibility() == View.VISIBLE) {
                BobbleApp.getInstance().getRxBus().send("cleanText");
                hideSearchView();
            }
            return;
        }
        if (!inKeyboard)
            return;
        if(CommonSearchDialog.Companion.getSearchText().trim().isEmpty()) {
            hideSearchView();
        }
        else {
            searchViewContainer.setVisibility(VISIBLE);
            searchTextView.setVisibility(VISIBLE);
            searchTextView.setText("");
            contentSearchView.setVisibility(GONE);
            tabStrip.setVisibility(GONE);
            divider.setVisibility(GONE);
            addStickerButton.setVisibility(GONE);
        }
    }

    /**
     * Compact box, applied only in the keyboard while tabs are visible, and otherwise hidden.
     * Sizes are dp values times the rounded density. Example: density 2.75 rounds to 3, giving a
     * 60px icon and an 87px box. The typed text is cleared.
     */
    private void applySearchLayout(boolean isVisible) {
        if (inKeyboard && tabStrip.getVisibility() == VISIBLE) {
            isSearchExpanded = false;
            contentEditText.setText("");
            int densityDpi = Math.round(getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20 * densityDpi, 20 * densityDpi);
            layoutParams.setMargins(12 * densityDpi, 4 * densityDpi, 13 * densityDpi, 0);
            contentSearchIcon.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(29 * densityDpi, 29 * densityDpi);
            layoutParams1.setMargins(8 * densityDpi, 0, 8 * densityDpi, 0);
            contentEditText.setLayoutParams(layoutParams1);
            contentEditText.setPadding(23 * densityDpi, 0, 8 * densityDpi, 0);

            if(contentSearchView.getVisibility()==GONE)
                contentSearchView.setVisibility(VISIBLE);
        } else {
            contentSearchView.setVisibility(GONE);
        }
    }

    /**
     * Landscape keeps whatever layout is set. A non-empty constructor package name with tags
     * enabled gives the compact box, and every other case gives the expanded box.
     */
    public void updateSearchLayout() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //to avoid setting expanded search layout when screen is in landscape mode
            return;

        if (!packageName.isEmpty() && TaggedItemView.Companion.isTagEnabled()) {
            applySearchLayout(false);
        } else {
            applyExpandedSearchLayout(false);
        }
    }

    /**
     * Undoes showSearchView: clears and hides the bar and brings back the tab strip, divider and
     * add button.
     */
    private void hideSearchView() {
        searchTextView.setText("");
        searchTextView.setVisibility(GONE);
        searchViewContainer.setVisibility(GONE);
        tabStrip.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        addStickerButton.setVisibility(VISIBLE);
    }
    /**
     * A null query is dropped. actionListener must be set, or this throws NullPointerException.
     */
    private void submitSearch(String query) {
        if (query != null)
            actionListener.onSearchQueryChanged(query);
    }
    /**
     * Expanded box with the search hint, applied only in the keyboard while tabs are visible. -2
     * is WRAP_CONTENT, so the box fits its hint, and setTextSize(12) is in sp. Sizes scale by the
     * rounded density as in the compact layout.
     */
    private void applyExpandedSearchLayout(boolean isVisible) {
        if (inKeyboard && tabStrip.getVisibility() == VISIBLE) {
            isSearchExpanded = true;
            int densityDpi = Math.round(getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20 * densityDpi, 20 * densityDpi);
            layoutParams.setMargins(14 * densityDpi, 4 * densityDpi, 0, 0);
            contentSearchIcon.setLayoutParams(layoutParams);
            contentEditText.setPadding(30 * densityDpi, 0, 8 * densityDpi, 0);

            contentEditText.setTextSize(12);
            contentEditText.getLayoutParams().width = -2;
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-2, 29 * densityDpi);
            layoutParams1.setMargins(10 * densityDpi, 0, 8 * densityDpi, 0);
            contentEditText.setHint(mContext.getString(ai.mint.keyboard.R.string.search_sticker));
            contentEditText.setLayoutParams(layoutParams1);
            if(contentSearchView.getVisibility()==GONE)
                contentSearchView.setVisibility(VISIBLE);
        }
        else
            contentSearchView.setVisibility(GONE);
    }

    /**
     * Draws a one-pixel line in the theme's separator colour across the search view's width, at
     * its bottom edge. Child views are drawn after onDraw, so they paint over the line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        int searchHeight = contentSearchView.getHeight();
        final Theme theme = ThemeManager.getInstance().getTheme();

        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        if (isSearchExpanded) {
            this.canvas.drawLine(0, searchHeight, contentSearchView.getWidth(), searchHeight, paint);
        }
        else
            this.canvas.drawLine(0, searchHeight, contentSearchView.getWidth(), searchHeight, paint);
        super.onDraw(this.canvas);
    }


    /**
     * Set to true when the head changes and back to false by refreshHeadPage once the new head
     * count reaches the adapter.
     */
    boolean headChanged = false;

    /**
     * Closes the chooser without a refresh, logs the create-head screen event for the current
     * mode, then opens the head creator for the pack on the current page.
     */
    @Override
    public void openCameraView() {
        closeChooseHeadUi(false);
        String defaultServerId = inKeyboard ? ServiceConstants.DEFAULT_SERVER_ID:ResourceManager.getInstance().getDefaultServerId();
        ScreenAnalytics.logScreenEvent(inKeyboard ? "kb_sticker_screen" : "app_sticker_screen", KeyboardSwitcher.getInstance().getCurrentPackageName(), defaultServerId, "create_head");
        onRemoveSelectedSticker();
    }

    /**
     * Reads the user head count on the io thread. On the main thread the count goes to the adapter
     * and the adapter is reattached so head pages are rebuilt. The item captured before setAdapter
     * is then restored without animation.
     */
    private void refreshHeadPage() {
   Single.fromCallable(() -> HeadCreationSDK.getNumberOfUserHead()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
           @Override
           public void onSubscribe(Disposable disposable) {
           disposables.add(disposable);
           }

           @Override
           public void onSuccess(Integer headCount) {
               final int currentPosition = viewPager.getCurrentItem();
               pagerAdapter.setUserHeadCount(headCount);
               viewPager.setAdapter(pagerAdapter);
               tabStrip.setViewPager(viewPager);
               viewPager.setCurrentItem(currentPosition, false);
               headChanged = false;
           }

           @Override
           public void onError(Throwable e) {

           }
       });
    }

    /**
     * Marks the head as changed, then closes the chooser and reloads the head page.
     */
    public void refreshAfterHeadChange() {
        headChanged = true;
        resetChooseHeadUi(true);
    }

    @Override
    public void changedHead(int headId) {
        headChanged = true;
    }

    /**
     * Removes any chooser view, hides the dialog, shows the floating button again, and reloads the
     * head page only when asked to.
     */
    private void resetChooseHeadUi(boolean shouldRefreshStrip) {
        if (headDialogLayout != null) {
            if (headDialogLayout.getChildCount() > 0) {
                headDialogLayout.removeAllViews();
            }
            headDialogLayout.setVisibility(GONE);
        }
        if (headFloatingButton != null) {
            headFloatingButton.setVisibility(View.VISIBLE);
        }
        if (shouldRefreshStrip) {
            refreshHeadPage();
        }

    }

    /**
     * Also gives the adapter the head count cached by the last refreshStickers. This can lag
     * behind the count that refreshHeadPage reads later.
     */
    @Override
    public void closeChooseHeadUi(boolean shouldRefreshStrip) {
        if (headDialogLayout != null)
            resetChooseHeadUi(shouldRefreshStrip);
        if(headFloatingButton != null) {
            headFloatingButton.setVisibility(View.VISIBLE);
        }
        if (pagerAdapter != null)
            pagerAdapter.setUserHeadCount(Integer.valueOf(userHeadCount));
    }

    /**
     * Holds the view through a WeakReference, so a download still in progress does not keep a
     * detached view alive. Results that arrive after the view is collected are dropped. The stored
     * pack fields are passed on unchanged to the view's completion or error handler.
     */
    private static class HeadDownloadCallback implements DownloadListener {

        private WeakReference<CustomStickerPackView> viewRef;

        private Integer packId;
        private String packName;
        private String packDescription;
        private String imageUrl;
        private String source;
        private String packAuthor;

        public HeadDownloadCallback(CustomStickerPackView view, Integer packId, String packName, String packDescription, String imageUrl, String source, String packAuthor) {
            this.viewRef = new WeakReference<>(view);
            this.packId = packId;
            this.packName = packName;
            this.packDescription = packDescription;
            this.imageUrl = imageUrl;
            this.source = source;
            this.packAuthor = packAuthor;
        }

        @Override
        public void onDownloadComplete() {
            if (viewRef == null || viewRef.get() == null)
                return;
            CustomStickerPackView view = viewRef.get();
            view.onStickerDownloadComplete(packId, packName, packDescription, imageUrl, source, packAuthor);
        }

        @Override
        public void onError(ANError anError) {
            if (viewRef == null || viewRef.get() == null)
                return;
            CustomStickerPackView view = viewRef.get();
            view.onStickerDownloadError(packId, packName, packDescription, imageUrl, source, packAuthor, anError);
        }
    }

    /**
     * Does nothing without an auth token. Otherwise it downloads the icon into the "sticker_pack"
     * folder under the pack id with a png extension, which is the path onStickerDownloadComplete
     * rebuilds.
     */
    private void downloadStickerPack(Integer packId, String packName, String packDescription, String imageUrl, String source, String packAuthor) {
        if (AuthUtils.getAuthToken(mContext) == null)
            return;

        new StickerDownloadRequest(mContext, imageUrl, "sticker_pack", "png")
                .setFileName(Integer.toString(packId.intValue()))
                .build()
                .startDownload(new HeadDownloadCallback(this, packId, packName, packDescription, imageUrl, source, packAuthor));
    }

    /**
     * Every closed flow refreshes the head page, whatever its name.
     */
    private void onHeadCreationFlowClosed(String flowName) {
        refreshAfterHeadChange();
    }

    /**
     * Logs a fixed red-dot event. The pack passed in does not change the event.
     */
    private void setEventRedDotLog(DownloadedStickerPack downloadedStickerPacks ){
        AnalyticsLogger.getInstance().logEvent(AnalyticsConstants.EVENT_CATEGORY_STICKER, AnalyticsConstants.EVENT_ACTION_RED_DOT, "", AnalyticsConstants.EVENT_SCREEN_STICKER, AnalyticsConstants.EVENT_VALUE_RED_DOT, "");
    }

    /**
     * An index below the recent page count plus one is logged as -1. Larger indexes become pack
     * indexes by removing those pages and are logged only when inside the list. Example: one
     * recent page and index 3 give pack index 1.
     */
    @Override
    public void clickedContentPack(int index) {
        try {
            if (pagerAdapter != null) {
                if (index < pagerAdapter.getRecentPageCount() + 1) {
                    GifAnalytics.logContentPackClicked(-1L);
                } else {
                    if (stickerPacks.size() > index - pagerAdapter.getRecentPageCount() - 1 && index - pagerAdapter.getRecentPageCount() - 1 >= 0)
                        GifAnalytics.logContentPackClicked((long) stickerPacks.get(index - pagerAdapter.getRecentPageCount() - 1).getPackId().intValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStickerShareListener(StickerShareListener stickerShareListener){
        this.stickerShareListener = stickerShareListener;
    }

    /**
     * Sets the pack for the next setupStickerPages run to open. forceOpen lets it open even when
     * the pack is not selected.
     */
    public void setHeadSelection(int packId, boolean forceOpen) {
        deepLinkPackId = packId;
        forceOpenPack = forceOpen;
    }

    public void setDeepLinkStickerPackId(int id) {
        this.deepLinkPackId = id;
    }

    public void setActionListener(StickerActionListener listener) {
        actionListener = listener;
    }

    /**
     * Fetches only once per preference flag: the flag is cleared and saved before the request, so
     * later requests are ignored until the flag is set true again.
     */
    @Override
    public void onStickerPackRequested(int packId, String source) {
        if (Preferences.getInstance().shouldFetchStickerPack()) {
            Preferences.getInstance().setShouldFetchStickerPack(false);
            Preferences.getInstance().apply();
            fetchStickerFile(packId, source);
        }
    }

    /**
     * Keeps the floating button so it can be shown again on close. A ChooseHeadView is built with
     * this view as its callback and the theme of the current mode, then added to the head dialog
     * and shown. Each call adds another chooser, and resetChooseHeadUi removes all of them.
     */
    @Override
    public void showChooseHeadUi(HeadFloatingButton button, String source) {
        headFloatingButton = button;
        Context context = mContext;
        boolean isDarkTheme;
        if (inKeyboard) {
            isDarkTheme = !ThemeManager.getInstance().getTheme().isLightTheme();
        } else {
            isDarkTheme = AppUtils.isDarkMode(context);
        }
        boolean keyboardView = inKeyboard;
        String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        String defaultServerId = inKeyboard ? ServiceConstants.DEFAULT_SERVER_ID : ResourceManager.getInstance().getDefaultServerId();
        ChooseHeadView view = chooseHeadView = new ChooseHeadView(context, isDarkTheme, this, keyboardView, currentPackageName, defaultServerId, source);
        headDialogLayout.addView(view);
        headDialogLayout.setVisibility(VISIBLE);
    }

    /**
     * An entry without a path is ignored. Paths matching Patterns.WEB_URL go through Uri parsing
     * and the rest load as plain strings. Both end in saveStickerImage with fromRecent true and
     * the stored sticker id. In the keyboard the content view closes at once, without waiting for
     * the load.
     */
    @Override
    public void onRecentStickerClicked(RecentStickersModel1 model) {
        try {
            if (model.getImagePath() == null) {
                return;
            }
            if (Patterns.WEB_URL.matcher(model.getImagePath()).matches()) {
                loadStickerFromUri(Uri.parse(model.getImagePath()), true, model.getStickerId().intValue());
            } else {
                loadStickerFromUrl(model.getImagePath(), true, model.getStickerId().intValue());
            }
            if (inKeyboard) {
                AppUtils.dismissContentView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the setupStickerPages callable on the io thread, and only when id equals the
     * deep-link pack id stored in ContentPackPrefs. It marks the content pack as opened and seen,
     * adds its id to the opened set, sets the timestamp to -1, saves, deletes its content icon row
     * and refreshes the content icons. Exceptions are only printed.
     */
    private void markContentPackDownloaded(int id) {
       try {
           if(id == ContentPackPrefs.getInstance().getDeepLinkPackId()) {
               ContentPackState contentPackState = ContentManager.getInstance().getContentPackState();
               contentPackState.setOpened(true);
               ContentManager.getInstance().setContentPackState(contentPackState);

               ContentPackPrefs.getInstance().setPackOpened(true);
               Set<String> contentPackSet = ContentPackPrefs.getInstance().getOpenedPackIds();
               contentPackSet.add(String.valueOf(ContentPackPrefs.getInstance().getContentPackId()));
               ContentPackPrefs.getInstance().setOpenedPackIds(contentPackSet);
               ContentPackPrefs.getInstance().setPackTimestamp(-1L);
               ContentPackPrefs.getInstance().setPackSeen(true);
               ContentPackPrefs.getInstance().apply();

               AppDatabase.getInstance().contentIconsDao().deleteContentIconsDBModelById(ContentPackPrefs.getInstance().getContentPackId());

               ContentManager.getInstance().refreshContentIcons();
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Deletes the pack row on the io thread, then refreshes with RECENT_PAGE so the pager stays on
     * its current item. In the keyboard the content view closes straight away, without waiting for
     * the delete.
     */
    @Override
    public void onStickerRemoved(long stickerId, int position) {
        Single.fromCallable(() -> AppDatabase.getInstance().stickerPacksDao().deleteById(stickerId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if(disposables!=null)
                    disposables.add(disposable);
            }

            @Override
            public void onSuccess(Integer status) {
                refreshStickers(mContext, RECENT_PAGE, false);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        if(inKeyboard){
            AppUtils.dismissContentView();
        }
    }
}
