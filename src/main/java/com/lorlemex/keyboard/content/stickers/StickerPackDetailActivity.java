/*
 * Shows one sticker pack and runs its download. The pack, banner image URL, PNG asset URL, banner
 * download status and banner position come from the launch intent, and the full pack is then
 * fetched from StickerPackApi and laid out in a nine-span grid. The adapter holds the download
 * status, and it is kept in step through the app-wide RxBus: this screen sends StickerPackEvents
 * when a download starts, succeeds or fails and on back press, and it takes in events carrying its
 * own pack id. A download goes from onDownloadClicked to downloadPack, then through a weakly held
 * callback to onPackDownloaded or onPackDownloadFailed, and a finished file is recorded in the
 * Room database by persistStickerPack. Every Rx subscription is collected in one
 * CompositeDisposable, which onDestroy releases.
 */
package com.lorlemex.keyboard.content.stickers;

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
import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.config.AppInfo;
import com.lorlemex.keyboard.content.stickers.activity.StickerDownloadRequest;
import com.lorlemex.keyboard.content.stickers.adapter.StickerEventType;
import com.lorlemex.keyboard.content.stickers.adapter.StickerPackAdapter;
import com.lorlemex.keyboard.content.stickers.adapter.StickerPackAdapter.StickerDetailListener;
import com.lorlemex.keyboard.content.stickers.model.DownloadedStickerPack;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerItem;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.custom.CustomErrorView;
import com.lorlemex.keyboard.custom.CustomProgressbar;
import com.lorlemex.keyboard.custom.EmptyRecyclerView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.StickerPackEvent;
import com.lorlemex.keyboard.managers.AnalyticsLogger;
import com.lorlemex.keyboard.managers.ImageCacheManager;
import com.lorlemex.keyboard.themes.data.network.StickerPackApi;
import com.lorlemex.keyboard.utils.AnalyticsConstants;
import com.lorlemex.keyboard.utils.AppUtils;
import com.lorlemex.keyboard.utils.AuthUtils;
import com.lorlemex.keyboard.utils.DeviceRestrictionChecker;
import com.lorlemex.keyboard.utils.NetworkUtils;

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
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackDetailActivity extends BaseActivity implements StickerDetailListener {

    /**
     * Intent extra keys. Callers use them to build the launch intent, and onCreate reads them
     * back.
     */
    public static String stickerCategoryExtra = "mCurrentApiStickerCategory";
    public static String currentImageExtra = "currentImage";
    public static String bannerStatusExtra = "currentBannerDownloadingStatus";
    public static String bannerPositionExtra = "currentBannerPosition";
    public static String apiPngExtra = "currentApiStickerInPng";

    private ImageView shareIcon;
    /**
     * Holds the current download status and calls back into this activity through setListener.
     */
    private StickerPackAdapter stickersAdapter = new StickerPackAdapter();
    private EmptyRecyclerView stickersRecyclerView;
    private CustomProgressbar progressBar;
    private StickerPack stickerPack;
    /**
     * Copied from the intent's pack. It stays 0 when there is no pack and is used for the API
     * request, the event filter and analytics.
     */
    private int packId;
    private CustomErrorView errorView;
    /**
     * The banner image URL, used for sharing and stored in the saved pack row.
     */
    private String imageUrl;
    /**
     * The PNG asset URL that a download click fetches.
     */
    private String apiPngUrl;
    /**
     * Read once in onCreate. When it is null, downloadPack starts nothing.
     */
    private String authKey;
    /**
     * Every subscription made here is added so onDestroy can release them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Defaults to -1 and is sent back in every StickerPackEvent this screen sends.
     */
    private int bannerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_detail);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareIcon.setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.sticker_store));
        Toolbar toolbarAppbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarAppbar);
        AppCompatImageButton backButton = (AppCompatImageButton) toolbarAppbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        authKey = AuthUtils.getAuthKey(StickerPackDetailActivity.this);
        stickersAdapter.setListener(StickerPackDetailActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            stickerPack = intent.getParcelableExtra(stickerCategoryExtra);
            imageUrl = intent.getStringExtra(currentImageExtra);
            apiPngUrl = intent.getStringExtra(apiPngExtra);
            // A missing status extra counts as NOT_DOWNLOADED. The adapter gets this status before
            // the pack has loaded.
            int currentStickerBannerDownloadingStatus = intent.getIntExtra(bannerStatusExtra, StickerEventType.NOT_DOWNLOADED);
            bannerPosition = intent.getIntExtra(bannerPositionExtra, -1);
            stickersAdapter.setDownloadStatus(currentStickerBannerDownloadingStatus);
            if (stickerPack != null) {
                packId = stickerPack.getId();
            }
            // Views, the fetch, the bus subscription and the share listener are set up only inside
            // this branch, so a null intent leaves them all unset.
            stickersRecyclerView = (EmptyRecyclerView) findViewById(R.id.stickers_detail_recyclerview);
            progressBar = (CustomProgressbar) findViewById(R.id.sticker_progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            errorView = (CustomErrorView) findViewById(R.id.error_view);
            errorView.setVisibility(View.GONE);
            // When offline, the pack is not fetched and the error view is shown instead.
            if (NetworkUtils.isNetworkAvailable(StickerPackDetailActivity.this)) {
                loadStickerPack();
            } else {
                showErrorState();
                shareIcon.setVisibility(View.GONE);
            }
            // Status changes sent from elsewhere in the app update the adapter, but only for
            // events whose category id equals packId.
            disposables.add(BobbleApp.getInstance().getRxBus().toObservable().subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    if (o instanceof StickerPackEvent) {
                        StickerPackEvent stickerPackEvent = (StickerPackEvent) o;
                        if (stickerPackEvent != null && stickerPackEvent.getStickerCategoryId() == packId) {
                            stickersAdapter.setDownloadStatus(stickerPackEvent.getStatus());
                        }
                    }
                }
            }));
            GifAnalytics.logPackViewed((long) packId);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isClickAllowed()) return;
                    // Sharing starts from the banner image URL passed in the intent, not from the
                    // fetched pack.
                    loadShareImage(Uri.parse(imageUrl));
                    JSONObject eventAttributes = new JSONObject();
                    try {
                        eventAttributes.put("pack", packId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GifAnalytics.logPackShared(Integer.valueOf(packId));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The disposal calls are inside try, so an exception there is printed and the rest of the
        // teardown still runs.
        try {
            if (disposables != null) {
                disposables.c();
                disposables.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stickersAdapter != null) {
            stickersAdapter.release();
        }
        if (AppUtils.isContextValid(this)) {
            Glide.with((Context) this).f();
        }
        // Clears the disk image cache on a background scheduler. This work is started and not
        // added to the disposables.
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                ImageCacheManager.getInstance().clearDiskLruImageCache();
            }
        }).subscribeOn(Schedulers.b()).c();
    }

    /**
     * AppUtils.getImageUri turns the bitmap into a Uri off the main thread. The share intent is
     * then built on the main thread, and its disposable is added to the shared set.
     */
    private void shareBitmap(Bitmap bitmapToShare) {
        Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() {
                return AppUtils.getImageUri(StickerPackDetailActivity.this, bitmapToShare);
            }
        }).subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Uri value) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, value);
                        // The name comes from the pack passed in the intent, not from the fetched
                        // pack.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found some awesome stickers for you. They're called " + stickerPack.getName() + ". Download #ExampleTypeApp from " + AppInfo.getInstance().getShareUrl());
                        // Lets the app that receives the share read the image Uri.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share Pack"));
                    }

                    // A failed URI creation shows an error message, and no share sheet appears.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppUtils.showToast(StickerPackDetailActivity.this, "" + getString(R.string.some_error_occured));
                    }
                });
    }

    /**
     * Does nothing when the context is no longer valid. Otherwise the image is loaded as a bitmap
     * and handed to shareBitmap.
     */
    public void loadShareImage(Uri imageToLoad) {
        if (AppUtils.isContextValid(StickerPackDetailActivity.this)) {
            Glide.with(this)
                    .asBitmap()
                    .load(imageToLoad)
                    .into(new c_2<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A null bitmap is ignored, so no share sheet opens.
                            if (resource != null) {
                                shareBitmap(resource);
                            }
                        }
                    });
        }
    }

    /**
     * Takes the padded sticker count. For 7 stickers padded to 9: position 0 is full width,
     * positions 1 to 9 are three per row, and position 10 onward is full width.
     */
    private void setupGridLayout(RecyclerView recyclerView, int stickersFileCount) {
        final int spanCount = 9;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // The header and anything after the stickers take the full row; each sticker takes a third
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) return spanCount;
                // With 9 sticker cells this is true from position 10 onward.
                if (stickersFileCount + 1 <= position) return spanCount;
                return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Builds a DownloadedStickerPack marked as not deleted and not synced and inserts it off the
     * main thread. The result is handled on the main thread.
     */
    private void persistStickerPack(StickerPack stickerPack, String path) {
        Single.fromCallable(new Callable<DownloadedStickerPack>() {
            @Override
            public DownloadedStickerPack call() {
                DownloadedStickerPack downloadedStickerPack = new DownloadedStickerPack();
                downloadedStickerPack.setId(stickerPack.getId());
                downloadedStickerPack.setPath(path);
                downloadedStickerPack.setDescription(stickerPack.getDescription());
                // The stored image is the banner URL from the intent.
                downloadedStickerPack.setImageUrl(imageUrl);
                downloadedStickerPack.setName(stickerPack.getName());
                downloadedStickerPack.setDeleted(false);
                downloadedStickerPack.setSynced(false);
                downloadedStickerPack.setPriority(stickerPack.getPriority());
                AppDatabase.getInstance().downloadedStickerPackDao().insert(downloadedStickerPack);
                return downloadedStickerPack;
            }
        })
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DownloadedStickerPack>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(DownloadedStickerPack value) {
                        // DOWNLOADED is sent only after the row insert has succeeded.
                        BobbleApp.getInstance().getRxBus().send(new StickerPackEvent(true, stickerPack.getId(), StickerEventType.DOWNLOADED, bannerPosition));
                        JSONObject eventAttributes = new JSONObject();
                        try {
                            eventAttributes.put("pack_downloaded", StickerPackDetailActivity.this.stickerPack.getId());
                            AnalyticsLogger.getInstance()
                                    .logEvent("setting", AnalyticsConstants.STICKER_PACK_DOWNLOAD, "", AnalyticsConstants.SCREEN_STICKER_PACK_DETAIL, AnalyticsConstants.STATUS_SUCCESS, eventAttributes.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed insert sends FAILED, logs a failure and shows an error message.
                        BobbleApp.getInstance().getRxBus().send(new StickerPackEvent(false, stickerPack.getId(), StickerEventType.FAILED, bannerPosition));
                        JSONObject eventAttributes = new JSONObject();
                        try {
                            eventAttributes.put("pack_downloaded", StickerPackDetailActivity.this.stickerPack.getId());
                            AnalyticsLogger.getInstance()
                                    .logEvent("setting", AnalyticsConstants.STICKER_PACK_DOWNLOAD, "", AnalyticsConstants.SCREEN_STICKER_PACK_DETAIL, AnalyticsConstants.STATUS_FAILURE, eventAttributes.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        AppUtils.showToast(StickerPackDetailActivity.this, "" + getString(R.string.some_error_occured));
                    }
                });
    }

    private void loadStickerPack() {
        // Fetches the pack by packId with the auth key. A success is reported to
        // DeviceRestrictionChecker before the value is checked.
        StickerPackApi.getInstance()
                .getStickerPack(packId, authKey, StickerPackDetailActivity.this)
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<StickerPack>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(StickerPack value) {
                        DeviceRestrictionChecker.onApiSuccess();
                        // A null result leaves the progress bar showing and the share icon hidden.
                        if (value != null) {
                            List<StickerItem> stickerCategoryArrayList = value.getStickers();
                            // The count before padding goes to the adapter, and the grid gets the
                            // padded size. The list returned by getStickers is padded in place.
                            int originalStickerSize = stickerCategoryArrayList.size();
                            // Pad with empty items so the stickers fill complete rows of three
                            int startWithEmptyCells = 3 - originalStickerSize % 3;
                            // The != 3 check skips padding for exact multiples of three: 9
                            // stickers give 3 - 0 = 3 and no cells, while 7 give 2 empty cells, 9
                            // in all.
                            for (int i = 0; i < startWithEmptyCells && startWithEmptyCells != 3; i++) {
                                stickerCategoryArrayList.add(new StickerItem());
                            }
                            // The adapter gets the pack from the intent, while the sticker list
                            // comes from the fetched value.
                            stickersAdapter.setData(stickerCategoryArrayList, StickerPackDetailActivity.this, stickerPack,
                                    imageUrl, originalStickerSize);
                            setupGridLayout(stickersRecyclerView, stickerCategoryArrayList.size());
                            stickersRecyclerView.setAdapter(stickersAdapter);
                            progressBar.setVisibility(View.GONE);
                            // The share icon appears only after a non-null pack has loaded.
                            shareIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error view is shown before the error is reported.
                        showErrorState();
                        DeviceRestrictionChecker.onApiError(e);
                    }
                });
    }

    /**
     * Uses the shared error view with its subtitle and request button hidden, and hides the
     * progress bar.
     */
    private void showErrorState() {
        TextView errorSubTitle = (TextView) findViewById(R.id.error_sub_title);
        errorSubTitle.setVisibility(View.GONE);
        Button requestForButton = (Button) findViewById(R.id.btn_request_for);
        requestForButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadClicked() {
        JSONObject eventAttributes = new JSONObject();
        try {
            eventAttributes.put("pack", packId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsLogger.getInstance()
                .logEvent("share", "clicked_sticker_on_sticker_pack_detail", "", "sticker_pack_detail", 1, eventAttributes.toString());
        // DOWNLOADING is broadcast before the request starts. When authKey is null, downloadPack
        // starts nothing and reports the download as failed.
        BobbleApp.getInstance().getRxBus().send(new StickerPackEvent(true, stickerPack.getId(), StickerEventType.DOWNLOADING, bannerPosition));
        downloadPack(stickerPack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BobbleApp.getInstance().getRxBus().send(new StickerPackEvent(true, stickerPack.getId(), stickersAdapter.getDownloadStatus(), bannerPosition));
    }

    private void downloadPack(StickerPack stickerPack) {
        if (authKey != null) {
            // The download is named after the pack id under "sticker_pack" with the png extension.
            // onPackDownloaded builds its path from the same three parts, so they must change
            // together.
            new StickerDownloadRequest(this, apiPngUrl, "sticker_pack", "png")
                    .withFileName(stickerPack.getId().toString())
                    .build()
                    .startDownload(new PackDownloadCallback(StickerPackDetailActivity.this, stickerPack));
        } else {
            // Without an auth key, the DOWNLOADING event is followed at once by FAILED.
            BobbleApp.getInstance().getRxBus().send(new StickerPackEvent(true, stickerPack.getId(), StickerEventType.FAILED, bannerPosition));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GifAnalytics.logPackClosed(packId);
    }

    /**
     * For example, pack id 42 gives <filesDir>/sticker_pack/42.png.
     */
    public void onPackDownloaded(StickerPack pack) {
        persistStickerPack(pack, getFilesDir() + File.separator + "sticker_pack" + File.separator +
                pack.getId().toString() + ".png");
    }

    public void onPackDownloadFailed(StickerPack pack) {
        // The event uses the id of the pack passed in, while the analytics attribute reads the
        // field's pack.
        BobbleApp.getInstance().getRxBus().send(new StickerPackEvent(true, pack.getId(), StickerEventType.FAILED, bannerPosition));
        JSONObject eventAttributes = new JSONObject();
        try {
            eventAttributes.put("pack_downloaded", stickerPack.getId());
            AnalyticsLogger.getInstance()
                    .logEvent("setting", AnalyticsConstants.STICKER_PACK_DOWNLOAD, "", AnalyticsConstants.SCREEN_STICKER_PACK_DETAIL, AnalyticsConstants.STATUS_FAILURE, eventAttributes.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, with only a weak reference to the activity, so a pending download does not keep the
     * activity reachable.
     */
    private static class PackDownloadCallback implements DownloadListener {
        private WeakReference<StickerPackDetailActivity> activityRef;
        private StickerPack pack;

        public PackDownloadCallback(StickerPackDetailActivity activity, StickerPack pack) {
            activityRef = new WeakReference<>(activity);
            this.pack = pack;
        }

        @Override
        public void onDownloadComplete() {
            // If the activity has already been collected, the result is dropped and no event is
            // sent.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onPackDownloaded(pack);
            }
        }

        @Override
        public void onError(ANError anError) {
            // Failures are also dropped once the activity is gone.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onPackDownloadFailed(pack);
            }
        }
    }
}
