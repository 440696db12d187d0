/*
 * Shows one GIF pack in a grid and lets the user share its cover image and download the pack.
 * onCreate reads the pack, banner status and banner position from the Intent. loadGifPack then
 * fetches the pack's gifs through StickerPackApi and fills GifAdapter, whose download click comes
 * back through onDownloadClick. A download runs through GifDownloader and PackDownloadListener
 * into onDownloadSuccess or onDownloadFailure, and success ends in saveGifPack writing a GifEntity
 * through AppDatabase. Status changes go out as GifPackEvents on the app event bus, tagged with
 * bannerPosition, and a bus subscription made in onCreate updates the adapter for events with this
 * pack's id.
 */
package com.lorlemex.keyboard.content.gifs;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.f.a.c;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.config.AppInfo;
import com.lorlemex.keyboard.content.gifs.adapter.GifAdapter;
import com.lorlemex.keyboard.content.gifs.adapter.GifPackStatus;
import com.lorlemex.keyboard.content.gifs.model.GifEntity;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.custom.CustomErrorView;
import com.lorlemex.keyboard.custom.CustomProgressbar;
import com.lorlemex.keyboard.custom.EmptyRecyclerView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.GifPackEvent;
import com.lorlemex.keyboard.managers.AnalyticsLogger;
import com.lorlemex.keyboard.managers.ImageCacheManager;
import com.lorlemex.keyboard.themes.data.network.StickerPackApi;
import com.lorlemex.keyboard.util.AnalyticsConstants;
import com.lorlemex.keyboard.util.AppUtils;
import com.lorlemex.keyboard.util.AuthUtils;
import com.lorlemex.keyboard.util.DeviceRestrictionChecker;
import com.lorlemex.keyboard.util.NetworkUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GifDetailListener so the adapter can call back into onDownloadClick.
 */
public class GifPackDetailActivity extends BaseActivity implements GifAdapter.GifDetailListener {

    /**
     * Created with the activity; loadGifPack attaches it to the recycler view only once data has
     * arrived.
     */
    private GifAdapter gifAdapter = new GifAdapter();
    /**
     * Copied from the pack id in onCreate, and used for analytics and for filtering bus events.
     */
    private int categoryId;
    /**
     * Intent extra keys. Callers must put a GifPack under EXTRA_CATEGORY, because onCreate reads
     * its id without a null check.
     */
    public  static String EXTRA_CATEGORY = "mCurrentApiGifCategory";
    public static String EXTRA_IMAGE = "currentImage";
    public static String EXTRA_BANNER_STATUS = "currentBannerDownloadingStatus";
    public static String EXTRA_BANNER_POSITION = "currentBannerPosition";
    public static String EXTRA_API_GIF_PNG = "currentApiGifInPng";
    private String imageUrl;
    /**
     * Source handed to GifDownloader when a download starts.
     */
    private String apiGifPngPath;
    private ImageView shareIcon;
    private EmptyRecyclerView stickersRecyclerView;
    private CustomProgressbar progressBar;
    private CustomErrorView errorView;
    private GifPack gifPack;
    /**
     * Read once in onCreate; when it is null, downloadGifPack reports a failure without
     * downloading.
     */
    private String userKey;
    // To handle the disposable before activity is destroyed
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Defaults to -1 when the extra is missing, and is passed unchanged in every GifPackEvent this
     * screen sends.
     */
    private int bannerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_detail);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        // Stays hidden until loadGifPack succeeds, so there is no image to share before then.
        shareIcon.setVisibility(View.GONE);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.gif_store));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageButton backButton = (AppCompatImageButton) toolbar.findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GifPackDetailActivity.this.finish();
            }
        });
        userKey = AuthUtils.getUserKey(this);
        gifAdapter.setListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            gifPack = intent.getParcelableExtra(EXTRA_CATEGORY);
            imageUrl = intent.getStringExtra(EXTRA_IMAGE);
            apiGifPngPath = intent.getStringExtra(EXTRA_API_GIF_PNG);
            // Seeds the adapter with the caller's known status, NOT_DOWNLOADED if none was given;
            // bus events may later replace it.
            int bannerStatus = intent.getIntExtra(EXTRA_BANNER_STATUS, GifPackStatus.NOT_DOWNLOADED);
            bannerPosition = intent.getIntExtra(EXTRA_BANNER_POSITION, -1);
            gifAdapter.setDownloadStatus(bannerStatus);
            categoryId = gifPack.getId();

            stickersRecyclerView = (EmptyRecyclerView) findViewById(R.id.stickers_detail_recyclerview);
            progressBar = (CustomProgressbar) findViewById(R.id.sticker_progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            errorView = (CustomErrorView) findViewById(R.id.error_view);
            errorView.setVisibility(View.GONE);
            // When offline, no request is made and the error state shows at once.
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadGifPack();
            } else {
                showErrorState();
                shareIcon.setVisibility(View.GONE);
            }
            GifAnalytics.onPackViewed(categoryId);
        }

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                loadShareImage(Uri.parse(imageUrl));
                GifAnalytics.onPackShared(categoryId);
            }
        });

        // The bus subscription is handed to the same disposables object that onDestroy works on.
        disposables.a(BobbleApp.getInstance().getEventBus().toObservable()
                .a(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Other event types and other packs' events are ignored; the events this
                        // screen sends carry gifPack.getId(), the same value as categoryId.
                        if (o instanceof GifPackEvent) {
                            GifPackEvent event = (GifPackEvent) o;
                            if (event != null && event.getGifCategoryId() == categoryId) {
                                if (gifAdapter != null)
                                    gifAdapter.setDownloadStatus(event.getStatus());
                            }
                        }
                    }
                })
        );
    }

    /**
     * Builds a content Uri from the bitmap with AppUtils.getImageUri inside the Callable.
     * onSuccess sends that Uri, plus text naming the pack and the share link, through an
     * ACTION_SEND chooser. Any failure shows a generic error toast.
     */
    private void shareBitmap(final Bitmap bitmap) {
        Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return AppUtils.getImageUri(GifPackDetailActivity.this, bitmap);
            }
        })
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null)
                            disposables.a(disposable);
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Uses the pack from the Intent, so the name is available even if the
                        // network load failed.
                        String shareText = "Hey, I found some awesome gifs for you. They're called " + gifPack.getName() + ". Download #MintKeyboard from " + AppInfo.getInstance().getShareLink();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + shareText);

                        // Provide temporary read permission to the content URI
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share Pack"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.showToast(GifPackDetailActivity.this, "" + getString(R.string.some_error_occured));
                    }
                });
    }

    /**
     * Nine spans per row: position 0 and every position past the padded item count take a full
     * row, and each other position takes three spans, giving three per row.
     */
    private void setupGridLayout(RecyclerView recyclerView, final int gifPackSize) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 9);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 9;
                }
                // Example: with gifPackSize 9, positions 1 to 9 get 3 spans each and position 10
                // gets the full 9.
                if (gifPackSize + 1 <= position)
                    return 9;
                else
                    return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Copies the pack's fields and the downloaded file path into a GifEntity and inserts it
     * through the pack DAO inside the Callable. DOWNLOADED is sent only after the insert returns;
     * any exception sends DOWNLOAD_FAILED and shows a toast.
     */
    private void saveGifPack(final GifPack gifPack, final String filePath) {

        Single.fromCallable(new Callable<GifEntity>() {
            @Override
            public GifEntity call() throws Exception {
                GifEntity gifEntity = new GifEntity();
                gifEntity.setId(gifPack.getId());
                gifEntity.setFilePath(filePath);
                gifEntity.setDescription(gifPack.getDescription());
                // The cover URL comes from the Intent, not from the pack object.
                gifEntity.setImageUrl(imageUrl);
                gifEntity.setName(gifPack.getName());
                gifEntity.setHidden(false);
                gifEntity.setVersion(gifPack.getVersion());
                AppDatabase db = AppDatabase.getInstance();
                db.gifPackDao().insert(gifEntity);
                return gifEntity;
            }
        })
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new SingleObserver<GifEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null)
                            disposables.a(disposable);
                    }

                    @Override
                    public void onSuccess(GifEntity entity) {
                        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, gifPack.getId(), GifPackStatus.DOWNLOADED, bannerPosition));
                    }

                    @Override
                    public void onError(Throwable e) {
                        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(false, gifPack.getId(), GifPackStatus.DOWNLOAD_FAILED, bannerPosition));
                        AppUtils.showToast(GifPackDetailActivity.this, "" + getString(R.string.some_error_occured));
                    }
                });


    }

    /**
     * Fetches the full pack for categoryId and userKey. On success it pads the gif list, fills the
     * adapter, sets up the grid, hides the progress bar and shows the share icon. On error it
     * shows the error state and passes the exception to DeviceRestrictionChecker.
     */
    private void loadGifPack() {
        StickerPackApi.getInstance().getGifPack(categoryId, userKey)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new SingleObserver<GifPack>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null)
                            disposables.a(disposable);
                    }

                    @Override
                    public void onSuccess(GifPack gifPack) {

                        DeviceRestrictionChecker.onRequestSuccess();
                        if (gifPack != null) {
                            List<Gif> gifs = gifPack.getGifs();
                            int actualSize = gifs.size();
                            // Pad the list with empty items so the grid rows are complete
                            int size = 3 - actualSize % 3;
                            for (int i = 0; i < size && size != 3; i++) {
                                gifs.add(new Gif());
                            }
                            // actualSize is the count before padding, so the adapter can tell real
                            // gifs from the empty fillers.
                            gifAdapter.setData(gifs, GifPackDetailActivity.this, GifPackDetailActivity.this.gifPack, imageUrl, actualSize);
                            // Takes the padded size, which is what the span lookup compares
                            // positions against.
                            setupGridLayout(stickersRecyclerView, gifs.size());
                            stickersRecyclerView.setAdapter(gifAdapter);

                            progressBar.setVisibility(View.GONE);
                            shareIcon.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        showErrorState();
                        DeviceRestrictionChecker.logException(error);
                    }
                });
    }

    /**
     * Hides the request button, the subtitle and the progress bar, then shows the error view.
     */
    private void showErrorState() {
        TextView errorSubtitle = (TextView) findViewById(R.id.error_sub_title);
        Button requestButton = (Button) findViewById(R.id.btn_request_for);
        requestButton.setVisibility(View.GONE);
        errorSubtitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a file download only when a user key exists; otherwise it sends DOWNLOAD_FAILED
     * straight away.
     */
    private void downloadGifPack(GifPack currentGifDetail) {
        if (userKey != null) {
            com.lorlemex.keyboard.content.gifs.GifDownloader gifDownloader = new com.lorlemex.keyboard.content.gifs.GifDownloader(
                    this, apiGifPngPath, "gif_pack", "png");
            // The pack id becomes the file name; onDownloadSuccess rebuilds the path from the same
            // id, the folder name and the extension.
            gifDownloader.setFileName(currentGifDetail.getId().toString())
                    .build()
                    .startDownload(new PackDownloadListener(this, currentGifDetail));
        } else {
            BobbleApp.getInstance().getEventBus().send(new GifPackEvent(false, currentGifDetail.getId(), GifPackStatus.DOWNLOAD_FAILED, bannerPosition));
        }
    }

    /**
     * Holds the activity only weakly, so a pending download does not keep a finished activity in
     * memory. If the activity is gone, both callbacks do nothing.
     */
    private static class PackDownloadListener implements DownloadListener {
        private WeakReference<GifPackDetailActivity> activityRef;
        private GifPack currentPack;

        public PackDownloadListener(GifPackDetailActivity activity, GifPack gifPack) {
            activityRef = new WeakReference<GifPackDetailActivity>(activity);
            this.currentPack = gifPack;
        }

        @Override
        public void onDownloadComplete() {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onDownloadSuccess(currentPack);
            }
        }

        @Override
        public void onError(ANError anError) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onDownloadFailure(currentPack);
            }
        }
    }


    /**
     * Sends DOWNLOADING before the download starts, so listeners see the change at once.
     */
    @Override
    public void onDownloadClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pack", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, gifPack.getId(), GifPackStatus.DOWNLOADING, bannerPosition));
        downloadGifPack(gifPack);
    }

    /**
     * Does nothing unless the activity is alive. It loads the image at shareUri as a Bitmap and
     * passes any non-null result to shareBitmap; onLoadCleared has nothing to release.
     */
    public void loadShareImage(Uri shareUri) {
        if (AppUtils.isActivityAlive(GifPackDetailActivity.this))
            Glide.with(GifPackDetailActivity.this)
                    .e()
                    .a(shareUri)
                    .a(new c<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap != null)
                                shareBitmap(bitmap);

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
    }

    /**
     * The path is the files dir, then gif_pack, then the id with .png; for example, id 42 gives
     * files/gif_pack/42.png. The save starts before the analytics call, so a JSON failure there
     * cannot stop it.
     */
    public void onDownloadSuccess(GifPack currentGifDetail) {
        String gifZipPath = getFilesDir() + File.separator + "gif_pack" + File.separator + currentGifDetail.getId().toString() + ".png";
        saveGifPack(currentGifDetail, gifZipPath);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pack_downloaded", currentGifDetail.getId());
            AnalyticsLogger.getInstance().logEvent("setting", AnalyticsConstants.GIF_PACK_DOWNLOAD, "", AnalyticsConstants.GIF_STORE, AnalyticsConstants.DOWNLOAD_SUCCESS, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the failure on the bus first, then logs the analytics event.
     */
    public void onDownloadFailure(GifPack currentGifDetail) {
        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, currentGifDetail.getId(), GifPackStatus.DOWNLOAD_FAILED, bannerPosition));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pack_downloaded", currentGifDetail.getId());
            AnalyticsLogger.getInstance().logEvent("setting", AnalyticsConstants.GIF_PACK_DOWNLOAD, "", AnalyticsConstants.GIF_STORE, AnalyticsConstants.DOWNLOAD_FAILURE, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the adapter's current status, which may have changed during this visit, to the
     * caller; it runs after super, since finishing does not stop this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BobbleApp.getInstance().getEventBus().send(new GifPackEvent(true, gifPack.getId(), gifAdapter.getDownloadStatus(), bannerPosition));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try/catch keeps an exception here from skipping the adapter release and cache
        // clearing below.
        try {
            if (disposables != null) {
                disposables.c();
                disposables.a();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (gifAdapter != null) {
            gifAdapter.release();
        }
        if (AppUtils.isActivityAlive(this)) {
            Glide.a((Context) this).f();
        }
        // Clear the disk image cache in the background
        io.reactivex.b.a(new Runnable() {
            @Override
            public void run() {
                ImageCacheManager.getInstance().clearDiskLruImageCache();
            }
        })
                .b(Schedulers.b())
                .c();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when the user merely leaves the screen, so this event is logged each
        // time the screen stops, not only on close.
        GifAnalytics.onPackScreenClosed(categoryId);
    }
}
