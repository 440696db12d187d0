/*
 * Runs the emoji keyboard panel: a paged emoji grid with a tab strip and a delete key, plus a
 * bigmoji suggestion strip built from trending rows in the local database and from emoji
 * suggestions for the current text. Suggestions are built off the main thread through RxJava
 * chains (find words, turn them into emojis or database rows, render plain emojis to image files,
 * read purchase status) and then shown or refreshed on the main thread when the view loads, on
 * emoji taps, on backspace release and on input restart. Shared content is downloaded or rendered
 * to a local file and handed to KeyboardSwitcher.shareContent as a FileProvider URI. Billing
 * callbacks store pack details in fields that success() later reads to open the exclusive-content
 * screen, and onDetachedFromWindow disposes subscriptions and unregisters listeners.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import ai.mint.keyboard.R;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.zenrania.emojisuggestions.engine.EmojiSuggestionEngine;
import com.zenrania.emojisuggestions.model.BigmojiData;
import com.zenrania.emojisuggestions.model.BigmojiItem;
import com.zenrania.emojisuggestions.ui.EmojiSuggestionsPanel;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask;
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloads.DownloadClient;
import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.XclusiveContentActivity;
import com.lorlemex.keyboard.billing.client.BillingManager;
import com.lorlemex.keyboard.billing.store.PurchaseStore;
import com.lorlemex.keyboard.content.GifValidator;
import com.lorlemex.keyboard.content.bigmoji.TrendingEmoji;
import com.lorlemex.keyboard.content.stickerSetting.customUi.EmojiPagerBackgroundView;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerItem;
import com.lorlemex.keyboard.content.stickers.model.watermark.StickerWatermarkHelper;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.dao.ContentDao;
import com.lorlemex.keyboard.events.GifAnalytics;
import com.lorlemex.keyboard.executors.AppExecutors;
import com.lorlemex.keyboard.helpers.EmojiModuleHelper;
import com.lorlemex.keyboard.language.InputLocaleProvider;
import com.lorlemex.keyboard.listeners.ContentListener;
import com.lorlemex.keyboard.managers.AnalyticsLogger;
import com.lorlemex.keyboard.managers.ThemeManager;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.ContentPrefs;
import com.lorlemex.keyboard.preferences.Preferences;
import com.lorlemex.keyboard.preferences.ResourceManager;
import com.lorlemex.keyboard.preferences.SettingsPrefs;
import com.lorlemex.keyboard.preferences.UserPreferences;
import com.lorlemex.keyboard.purchase.BillingHelper;
import com.lorlemex.keyboard.services.ServiceConstants;
import com.lorlemex.keyboard.util.AnalyticsConstants;
import com.lorlemex.keyboard.util.AppUtils;
import com.lorlemex.keyboard.util.BigmojiRenderer;
import com.lorlemex.keyboard.util.DeviceRestrictionChecker;
import com.lorlemex.keyboard.util.EmojiCheckUtils;
import com.lorlemex.keyboard.util.FileNameUtils;
import com.lorlemex.keyboard.util.FileUtils;
import com.lorlemex.keyboard.voiceToText.rippleview.StickerListener;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONObject;

/**
 * Acts as the listener for the grid adapter, the suggestion panel, billing and keyboard input
 * events, so most callbacks from those parts come back into this one view.
 */
public class EmojiView extends RelativeLayout implements EmojiGridAdapter.EmojiViewListener, EmojiSuggestionsPanel.ShareListener,
        EmojiSuggestionsPanel.HeadContentListener, EmojiSuggestionsPanel.PurchaseListener, BillingManager.BillingListener,
        BillingHelper.Listener, ContentListener, StickerListener {
    private EmojiPagerAdapter mEmojiPagerAdapter;
    /**
     * Collects the subscriptions started here so onDetachedFromWindow can end them all at once;
     * once disposed, RxJava disposes anything added later straight away.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private EmojiModuleHelper emojiModuleHelper;
    /**
     * Defaults to 1; only the listener-taking constructor replaces it with the keyboard switcher's
     * value, and it also picks the recent-emoji map and the validity check in getBigmojiData.
     */
    private int emojiType = 1;
    private StickerEmojiPrefUpdate stickerEmojiPrefUpdate;
    /**
     * Read once when the view is built; it caps the trending rows loaded, the slots shared between
     * suggested words and the number of items shown in the strip.
     */
    private int MAX_EMOJIS = Preferences.getInstance().getMaxEmojis();
    /**
     * Scratch set of chosen emoji words, cleared at the start of every
     * fetchEmojiSuggestedModelList call; its insertion order fixes the order of the strip items.
     */
    private LinkedHashSet<String> mListOfEmojis = new LinkedHashSet<>();
    /**
     * Holds only the latest suggestion chain so openBigMojiPanel can cancel an earlier run before
     * starting a new one.
     */
    private Disposable mEmojiListenerDisposable;
    /**
     * Set by initBillingProcess when the pack is not purchased; success() opens the purchase
     * screen only while this is true.
     */
    private boolean showDialog = false;
    private String packName, sku, bannerUrl, type;
    private CharSequence fontText = "";
    /**
     * mPackId starts at 1 and is overwritten by initBillingProcess; mCurrentPosition stays -1
     * until the first page is selected and is the "from" page in swipe analytics.
     */
    private int mPackId = 1, mCurrentPosition = -1;
    /**
     * Fallback emoji words used only when the suggestion engine yields no words; only the
     * listener-taking constructor sets it.
     */
    private ArrayList<String> mSuggestedEmojis;
    private boolean mIsComeFromComma = false;

    private LinearLayout mParentContainerView;
    /**
     * Holds trending rows from the database, at most MAX_EMOJIS of them; it is also the lock for
     * the shuffle-and-append step in openBigMojiPanel, because it is reordered in place on a
     * worker thread.
     */
    final List<TrendingEmoji> mDBTrendingEmojis = new ArrayList<>();
    private KeyboardActionListener mListener;

    /**
     * Layout-inflation constructor; mListener and mSuggestedEmojis stay null and emojiType keeps
     * its default.
     */
    public EmojiView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public EmojiView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context);
    }

    /**
     * Main constructor: stores the action listener and fallback emojis, takes the emoji type from
     * the keyboard switcher and registers this view for start-input callbacks before init builds
     * the pager that needs them.
     */
    public EmojiView(Context context, KeyboardActionListener listener, ArrayList<String> suggestedEmojis, boolean checkForCommaSuggestion) {
        super(context);
        mListener = listener;
        mSuggestedEmojis = suggestedEmojis;
        final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        mIsComeFromComma = checkForCommaSuggestion;

        if (keyboardSwitcher != null) {
            emojiType = keyboardSwitcher.getEmojiType();
            // Registering here is what makes onStartInputView run; onDetachedFromWindow clears it
            // again.
            keyboardSwitcher.setStartInputListener(this);
        }

        init(context);
    }

    /**
     * Inflates the panel into this view, wires the pager, tab strip and delete key, and starts
     * loading the bigmoji strip; if no inflater is returned, nothing is built and later calls that
     * use mEmojiPagerAdapter are not guarded against that.
     */
    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_emojis, this);
            stickerEmojiPrefUpdate = KeyboardSwitcher.getInstance().getUpdatedStickerEmojiPreferences();
            ViewPager emojiViewPager = layout.findViewById(R.id.emojiViewPager);
            PagerSlidingTabStrip emojiPagerIndicator = layout.findViewById(R.id.emojiPagerIndicator);
            emojiPagerIndicator.setBackgroundDividerDrawn(false);
            emojiPagerIndicator.setDividerColor(Color.TRANSPARENT);
            ImageView backspaceImageView = layout.findViewById(R.id.backspace);


            Theme theme = ThemeManager.getInstance().getTheme();
            if (null != theme) {

                // Picks the delete icon that contrasts with the theme; with no theme set, the
                // layout's own icon stays.
                if (theme.isLightTheme()) {
                    backspaceImageView.setImageDrawable
                            (ContextCompat.getDrawable(context, R.drawable.ic_emoji_icon_delete_light));

                } else {
                    backspaceImageView.setImageDrawable
                            (ContextCompat.getDrawable(context, R.drawable.ic_emoji_icon_delete_dark));

                }

            }

            emojiModuleHelper = new EmojiModuleHelper();
            // The adapter gets this view as its EmojiViewListener, so grid taps arrive at
            // onEmojiTap.
            mEmojiPagerAdapter = new EmojiPagerAdapter(context, stickerEmojiPrefUpdate, mListener, emojiType, this);
            emojiViewPager.setAdapter(mEmojiPagerAdapter);
            emojiPagerIndicator.setViewPager(emojiViewPager);

            // Opens on page 0 (recent emojis) only when the recent map for this emoji type has
            // entries; otherwise it starts on page 1 so the panel does not open on an empty page.
            if (!EmojiByFrequencyLoader.getInstance().getAllEmojiMapForRecent(emojiType)
                    .isEmpty()) {
                emojiViewPager.setCurrentItem(0);
            } else {
                emojiViewPager.setCurrentItem(1);
            }

            emojiPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Tracks the last scroll state so that a drag followed by settling can be told
                // apart from a page change made in code.
                int previousState = 0;
                boolean userScrollChange = false;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (mEmojiPagerAdapter != null) {
                        mEmojiPagerAdapter.updateAdapter(position);
                        if (!userScrollChange)
                            GifAnalytics.trackAutoPageSelected(position);
                        if (userScrollChange) {
                            GifAnalytics.trackPageSwipe(mCurrentPosition, position);
                        }
                        mCurrentPosition = position;
                        GifAnalytics.trackPageShown(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        if ((previousState == 1) && (state == 2)) {
                            userScrollChange = true;
                        } else if ((previousState == 2) && (state == 0)) {
                            userScrollChange = false;
                        }
                        previousState = state;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The delete key sends its key events to the keyboard action listener and also reports
            // backspace events back to this view, where onKeyUp refreshes the strip.
            DeleteKeyOnTouchListener delKeyOnTouchListener = new DeleteKeyOnTouchListener(context);
            delKeyOnTouchListener.setKeyboardActionListener(mListener);
            backspaceImageView.setOnTouchListener(delKeyOnTouchListener);
            delKeyOnTouchListener.setOnBackSpaceEvent(this);

            EmojiPagerBackgroundView categoryStrip = findViewById(R.id.categoryStrip);
            categoryStrip.setIsEmojiPanel(true);

            // Must run after the layout is inflated, because the strip container is looked up
            // inside it.
            initialiseBigmojiPanel(layout);
        }

    }

    /**
     * Downloads a GIF into the app's resources folder and shares it once the file is complete;
     * download errors are ignored and nothing is shared.
     */
    public void downloadGif(final String urlToDownload, String alternateUrl) {
        try {

            // The file name is the last path segment of the URL, so a URL ending in /abc.gif is
            // saved as abc.gif in the bobbleAnimations folder.
            String fileName = urlToDownload.substring(urlToDownload.lastIndexOf("/") + 1);
            String directoryPath = ResourceManager.getInstance().getResourcesDir() + File.separator + "resources"
                    + File.separator + "bobbleAnimations";
            File gifFile = new File(directoryPath + File.separator + fileName);

            String url = urlToDownload;
            // A non-empty alternate URL replaces the download source and the target folder, and
            // its own last segment becomes the file name; shareContentByUrl passes an empty
            // string, so it always uses the main URL.
            if (alternateUrl != null && !alternateUrl.isEmpty()) {
                url = alternateUrl;
                FileUtils.createDirectory(getContext(), "resources", "emojiWebPsForSticker");
                directoryPath = ResourceManager.getInstance().getResourcesDir() + File.separator + "resources"
                        + File.separator + "emojiWebPsForSticker";
                fileName = alternateUrl.substring(alternateUrl.lastIndexOf("/") + 1);
                gifFile = new File(directoryPath + File.separator + fileName);
            }

            // Copied to a final local so the anonymous listener can read the path chosen above.
            final File finalGifFile = gifFile;
            DownloadClient.download(url, directoryPath, fileName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            onGIFDownloadComplete(finalGifFile.getPath());
                        }

                        @Override
                        public void onError(ANError error) {
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a downloaded GIF. It checks whether the target app's package matches either of the
     * two names below, and whether the file passes GifValidator.
     */
    private void onGIFDownloadComplete(String gifPath) {
        try {
            File file = new File(gifPath);
            //check if the current app is WhatsApp
            String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
            boolean isWhatsAppAvailable = currentPackageName != null && currentPackageName.equalsIgnoreCase("com.whatsapp") || (currentPackageName != null
                    && currentPackageName.equalsIgnoreCase("com.whatsapp.w4b"));

            //send directly if the current app is WhatsApp and the gif is valid
            boolean isDirectShared = isWhatsAppAvailable && sendDirectGif(gifPath);

            //if not shared directly
            if (!isDirectShared) {
                // Shares through a FileProvider content URI under the app's provider authority,
                // and asks the switcher to delete the file after sharing.
                Uri staticUri = FileProvider.getUriForFile(getContext(), "ai.mint.keyboard.fileprovider", file);
                KeyboardSwitcher.getInstance().shareContent(staticUri, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only GifValidator's verdict on the file; it sends nothing itself.
     */
    private static boolean sendDirectGif(String gifPath) {
        return GifValidator.isValidGif(gifPath);
    }

    @Override
    public void shareContent(String contentPath, boolean isDeleteAfterShare) {
        try {
            String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
            boolean isWhatsAppAvailable = currentPackageName != null && currentPackageName.equalsIgnoreCase("com.whatsapp") || (currentPackageName != null
                    && currentPackageName.equalsIgnoreCase("com.whatsapp.w4b"));

            //send directly if the current app is WhatsApp and the gif is valid
            boolean isDirectShared = isWhatsAppAvailable && sendDirectGif(contentPath);
            if (!isDirectShared) {
                File file = new File(contentPath);
                Uri staticUri = FileProvider.getUriForFile(getContext(), "ai.mint.keyboard.fileprovider", file);
                KeyboardSwitcher.getInstance().shareContent(staticUri, isDeleteAfterShare);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareContentByUrl(String bigGifUrl) {
        downloadGif(bigGifUrl, "");
    }

    @Override
    public void clickOnSticker(String itemJsonString, int packId, String stickerRecentText, boolean shareDirectlyNeeded) {
        StickerItem sticker = new Gson().fromJson(itemJsonString, StickerItem.class);
        AppUtils.recordStickerSend(stickerRecentText, sticker.getId() + "");
        boolean isStickerOn = SettingsPrefs.getInstance().isStickerEnabled();
        if ((shareDirectlyNeeded || (packId == -1 || packId == -2)
                && HeadCreationSDK.getNumberOfUserHead() > 0) && isStickerOn) {
            StickerWatermarkHelper.Companion.getWatermarkDetails(getContext(), sticker).subscribe(new SingleObserver<WatermarkDetails>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("watermark_detail", "fail" + e.getMessage());
                }

                @Override
                public void onSuccess(WatermarkDetails details) {
                    CreateHeadStickerTask.INSTANCE
                            .createStickerWithWatermark(getContext(), StickerWatermarkHelper.Companion.buildWatermarkSticker(sticker, packId),
                                    InputLocaleProvider.getInstance().getLocale(), details)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // If building the watermarked sticker fails, it falls back to
                                    // the sticker's own image URL, trying the primary image first
                                    // and then the fallback, and shares that via a remote load
                                    // instead of a local file.
                                    String url = null;
                                    if (sticker.getImages().getPrimaryImage() != null) {
                                        url = sticker.getImages().getPrimaryImage().getUrl();
                                    } else if (sticker.getImages().getFallbackImage() != null) {
                                        url = sticker.getImages().getFallbackImage().getUrl();
                                    }
                                    getCacheMemory(url, false, packId, sticker, false, false);
                                }

                                @Override
                                public void onSuccess(String o) {
                                    CreateHeadStickerTask.INSTANCE.getMLastSharedHeadModel();
                                    // On success the result is a local file path, so it is decoded
                                    // from disk (isFile true) and marked as watermarked.
                                    getCacheMemory(o, false, packId, sticker, true, true);
                                }
                            });
                }
            });
        }

    }

    /**
     * Loads the sticker bitmap and passes it to shareBitmap; isFile picks decoding a local path on
     * the IO thread or loading a URL through Glide. Nothing happens when no network is available,
     * even for a local file.
     */
    private void getCacheMemory(String url, boolean isOffline, final int packId, final StickerItem sticker,
                                boolean isFile, boolean isWatermark) {

        if (AppUtils.isNetworkAvailable(getContext())) {
            if (isFile) {
                Single.fromCallable(new Callable<Bitmap>() {

                    @Override
                    public Bitmap call() {
                        return BitmapFactory.decodeFile(url);
                    }

                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Bitmap>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Adding to the composite lets onDetachedFromWindow cancel a
                                // decode still running when the panel closes.
                                if (mCompositeDisposable != null) {
                                    mCompositeDisposable.add(d);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                shareBitmap(bitmap, url, isOffline, sticker.getId());
                            }

                        });
            } else {
                Glide
                        .with(getContext())
                        .asBitmap()
                        .load(url)
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Shares only when Glide delivers a bitmap; a failed load never
                                // calls back here, so nothing is shared.
                                if (resource != null) {
                                    shareBitmap(resource, url, isOffline, sticker.getId());
                                }

                            }
                        });
            }

        }
    }

    /**
     * On an IO thread, prepares the bitmap for the target app, writes it to the stickers folder
     * and returns a file URI; on the main thread that path is wrapped as a FileProvider URI and
     * shared, with deletion after sharing.
     */
    private void shareBitmap(Bitmap resource, String url, Boolean isReffered, int stickerId) {
        Single.fromCallable(new Callable<Uri>() {

            @Override
            public Uri call() {
                String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
                // True only for the two package names checked elsewhere in this class; a null
                // package counts as false.
                boolean isWhatsApp = (packageName != null
                        && (packageName.equalsIgnoreCase("com.whatsapp") || (packageName.equalsIgnoreCase("com.whatsapp.w4b"))));

                Bitmap sticker = createStickerForSharing(resource, isWhatsApp);
                String stickerFilePath = getStickerFilePath(url, isWhatsApp);
                // Saves as WebP only when the target matches and the device check reports no WebP
                // support, and PNG in every other case; getStickerFilePath gives the same .webp
                // name in exactly that case, so the extension matches the format written.
                if (isWhatsApp && !DeviceRestrictionChecker.isWebpSupported()) {
                    FileUtils.saveBitmapAsWebp(sticker, stickerFilePath);
                } else {
                    FileUtils.saveBitmapAsPng(sticker, stickerFilePath);
                }
                return Uri.fromFile(new File(stickerFilePath));
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.add(d);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(Uri uri) {

                        try {
                            Uri uriData =
                                    FileProvider.getUriForFile(getContext(), "ai.mint.keyboard.fileprovider", new File(uri.getPath()));
                            KeyboardSwitcher.getInstance().shareContent(uriData, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private Bitmap createStickerForSharing(Bitmap sticker, boolean isWhatsApp) {
        // The matched target gets the bitmap as it is; every other app gets the version made by
        // BigmojiRenderer.toShareableBitmap.
        return isWhatsApp ? sticker : BigmojiRenderer.toShareableBitmap(sticker);
    }

    /**
     * Makes sure the stickers folder exists and builds the file path from the URL's last segment,
     * e.g. a URL ending in /cat.png gives cat.png; in the WebP case the name is hashed and given a
     * .webp extension.
     */
    public String getStickerFilePath(String urlToDownload, boolean isWhatsApp) {
        FileUtils.createDirectory(getContext(), "resources", "stickers");
        String fileName = urlToDownload.substring(urlToDownload.lastIndexOf("/") + 1);
        if (isWhatsApp && !DeviceRestrictionChecker.isWebpSupported()) {
            fileName = FileNameUtils.toHashName(fileName) + ".webp";
        }
        return FileUtils.getFilePath(getContext(), fileName, "resources", "stickers");
    }

    @Override
    public void success(String price) {
        if (showDialog) {
            try {
                DeviceRestrictionChecker.showRestrictionDialog(getContext());
                Intent intent = new Intent(getContext(), XclusiveContentActivity.class);

                // On phones the exclusive-content activity starts as a fresh task, clearing any
                // earlier one; on tablets it only gets a new task.
                if (!BobbleApp.getInstance().isTablet()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent.putExtra("content_type", type);
                intent.putExtra("font_text", fontText);

                // Name extra: a bigMoji with an empty pack name gets the default bigmoji name,
                // stickers and gifs get the pack name plus a localized suffix, and any other case
                // adds no name.
                if (EmojiCheckUtils.isEmpty(packName) && type.equalsIgnoreCase("bigMoji")) {
                    intent.putExtra("name", Preferences.getInstance().getDefaultBigmojiName());
                } else if (type.equalsIgnoreCase("stickers")) {
                    intent.putExtra("name", (packName + " " + getContext().getString(R.string.sticker_pack)));
                } else if (type.equalsIgnoreCase("gifs")) {
                    intent.putExtra("name", (packName + " " + getContext().getString(R.string.gif_pack)));
                }
                // An empty banner URL falls back to the default banner from preferences.
                if (EmojiCheckUtils.isEmpty(bannerUrl)) {
                    intent.putExtra("imagepath", Preferences.getInstance().getDefaultBannerUrl());
                } else {
                    intent.putExtra("imagepath", bannerUrl);
                }
                intent.putExtra("price", price);
                intent.putExtra("sku", sku);
                intent.putExtra("source", type);
                intent.putExtra("content_id", mPackId);
                intent.putExtra("field_id", KeyboardSwitcher.getInstance().getBobbleKeyboard().getFieldId());

                AnalyticsLogger.getInstance().logEvent(AnalyticsConstants.EVENT_CATEGORY,
                        "mint_xclusive_viewed", "",
                        "kb_emoji_suggestion", 1,
                        getDataForXclusiveEvent(type, mPackId).toString());

                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void purchased() {

    }

    @Override
    public void contentSuccess() {

    }

    @Override
    public void contentPurchased() {

    }

    @Override
    public void cancelPurchased() {

    }

    @Override
    public void initialiseBilling(int id, final String name, final String bannerUrl, final String sku, final String type) {
        if (AppUtils.isValidSku(sku)) {
            initBillingProcess(id, name, bannerUrl, sku, type);
        }
    }

    /**
     * Reads the cached purchase status on an IO thread; a status of 0 (not purchased) also asks
     * BillingManager to check that SKU with this view as the listener, which is how success() gets
     * called later.
     */
    private void initBillingProcess(final int id, final String name, final String bannerUrl, final String sku, final String type) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                int status = PurchaseStore.getInstance().getPurchaseStatus(sku);
                if (status == 0) {
                    BillingManager.getInstance().checkPurchase(new ArrayList<String>() {{
                        add(sku);
                    }}, true, true, EmojiView.this, getContext());
                }
                return status;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.add(d);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(Integer responseFromCache) {
                        // The pack details are stored only for status 0, on the main thread, so
                        // they are in place for the purchase screen; any other status turns the
                        // dialog off.
                        if (responseFromCache == 0) {
                            showDialog = true;
                            mPackId = id;
                            packName = name;
                            EmojiView.this.bannerUrl = bannerUrl;
                            EmojiView.this.sku = sku;
                            EmojiView.this.type = type;
                        } else {
                            showDialog = false;
                        }
                    }
                });
    }

    /**
     * Builds the analytics payload for the exclusive-content event; a failing put leaves the keys
     * added before it.
     */
    private JSONObject getDataForXclusiveEvent(String type, int mPackId) {
        JSONObject action = new JSONObject();
        try {
            action.put("type", type);
            action.put("id", mPackId);
            action.put("is_xiaomi_user", AppUtils.isXiaomiUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }


    /**
     * Loads the trending bigmoji rows and shows the strip, but only when bigmoji is enabled, a
     * target package is known and input is allowed for that package and its input attributes;
     * otherwise it hides a visible strip.
     */
    private void initialiseBigmojiPanel(RelativeLayout emojiPanel){
        final String inputPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();

        if (SettingsPrefs.getInstance().isBigmojiEnabled() && EmojiCheckUtils.isNotBlank(inputPackageName) && AppUtils.isInputAllowed(inputPackageName,
                Settings.getInstance().getCurrent().mInputAttributes)) {

            Single.fromCallable(() -> {
                        try {
                            // subList(0, MAX_EMOJIS) throws when the table holds fewer rows; the
                            // exception is caught and the list stays empty, so the strip is
                            // hidden, and every later refresh guard also fails because the size is
                            // not MAX_EMOJIS.
                            mDBTrendingEmojis.addAll(AppDatabase.getInstance().
                                    getEmojiDao().getAll().subList(0, MAX_EMOJIS));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return mDBTrendingEmojis;
                    }
            ).subscribeOn(Schedulers.from(AppExecutors.getInstance().getExecutors().getDbScheduler())).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<TrendingEmoji>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mCompositeDisposable != null) {
                                mCompositeDisposable.add(d);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSuccess(List<TrendingEmoji> mDBTrendingEmojis) {
                            mParentContainerView = (LinearLayout) emojiPanel.findViewById(R.id.emoji_suggestions_view);
                            if (mDBTrendingEmojis.size() > 0) {
                                openBigMojiPanel(mParentContainerView, "", false);
                                mParentContainerView.setVisibility(VISIBLE);
                            }else{
                                mParentContainerView.setVisibility(GONE);
                            }

                        }
                    });
        } else if (mParentContainerView != null && mParentContainerView.getVisibility() == VISIBLE) {
            mParentContainerView.setVisibility(GONE);
        }

    }

    @Override
    public void onEmojiTap(final String emojiText, boolean isEndSelection) {
        if (EmojiCheckUtils.isNotBlank(emojiText) && mDBTrendingEmojis != null && mDBTrendingEmojis.size() == MAX_EMOJIS) {
            openBigMojiPanel(null, emojiText, false);
        }
    }

    @Override
    public void onPurchaseDetailCheck(String packId, Function1<? super Integer, Unit> content, Function1<? super Throwable, Unit> fail) {

        if (emojiModuleHelper != null) {
            emojiModuleHelper.checkPurchaseDetail(packId, content, fail);
        }

    }


    @Override
    public void onStartInputView(boolean restarting) {
        if (mDBTrendingEmojis != null && mDBTrendingEmojis.size() == MAX_EMOJIS) {
            openBigMojiPanel(null, "", false);
        }

    }

    @Override
    public void onContentHeadLoad(Context mContext, String contentModelStringJson, Function3<? super String, ? super String, ? super String, Unit> content, Function1<? super Throwable, Unit> fail) {
        if (emojiModuleHelper != null) {
            emojiModuleHelper.loadContentHead(mContext,
                    contentModelStringJson, InputLocaleProvider.getInstance().getLocale(), content, fail);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mEmojiPagerAdapter.selfDestroy();

        GifAnalytics.trackSessionEnd();
        EmojiUnicodeMapper.getInstance().sync();


        if (mCompositeDisposable != null) {
            // Clearing first disposes the running chains; disposing then makes the composite
            // cancel anything added by callbacks that arrive later.
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        }
        KeyboardSwitcher.getInstance().setStartInputListener(null);
        if (emojiModuleHelper != null) {
            emojiModuleHelper.release();
        }

        EmojiSuggestionsPanel.destroy();

        super.onDetachedFromWindow();
    }

    @Override
    public void onKeyDown(View v) {
        //Do nothing.
    }

    @Override
    public void onKeyUp() {
        if (mDBTrendingEmojis != null && mDBTrendingEmojis.size() == MAX_EMOJIS) {
            openBigMojiPanel(null, "", true);
        }
    }

    /**
     * Rebuilds the strip data on an IO thread and shows it on the main thread. A new view is added
     * to emojiPanel only for the first build (panel given, no emoji text, no backspace); every
     * other call updates the existing panel.
     */
    private void openBigMojiPanel(final LinearLayout emojiPanel, final String emojiText, boolean isBackspacePressed) {

        // Cancels any earlier build still running, so a fast series of taps or key releases shows
        // only the latest result.
        if (mEmojiListenerDisposable != null && !mEmojiListenerDisposable.isDisposed()) {
            mEmojiListenerDisposable.dispose();
        }

        Single.fromCallable(() -> {
            // Suggestions come first, then the trending rows are appended under the lock, so
            // matches for the text lead the strip.
            LinkedHashSet<Object> mEmojiSuggestedModelList = fetchEmojiSuggestedModelList(emojiText,
                    KeyboardSwitcher.getInstance().getCurrentText());

            synchronized (mDBTrendingEmojis) {
                shuffleTrendingBigmoji(mEmojiSuggestedModelList);

                if (EmojiCheckUtils.isNotEmpty(mDBTrendingEmojis)) {
                    mEmojiSuggestedModelList.addAll(mDBTrendingEmojis);
                }
            }
            return mEmojiSuggestedModelList;
        })
                .map(emojiSuggestedList -> {
                    final BigmojiData dataModel = getBigmojiData(emojiSuggestedList, emojiText);
                    return dataModel;
                })
                .map(dataModel ->{
                    // Keeps at most MAX_EMOJIS items in model order; database rows are already
                    // BigmojiItems, while plain emoji strings are rendered to an image file and
                    // added only if a URI comes back.
                    final ArrayList<BigmojiItem> filteredDataList = new ArrayList<>();
                    for (Object emojiOrContentDetailObject : dataModel.getSuggestedModels()) {
                        if (filteredDataList.size() == MAX_EMOJIS) {
                            break;
                        }
                        if (emojiOrContentDetailObject instanceof BigmojiItem) {
                            filteredDataList.add(((BigmojiItem) emojiOrContentDetailObject));
                        } else {
                            int emojiWidth = UserPreferences.getInstance().getEmojiWidth();
                            int emojiHeight = UserPreferences.getInstance().getEmojiHeight();
                            String emoji = (String) emojiOrContentDetailObject;
                            // render the plain emoji as a bigmoji image
                            Uri uri = BigmojiRenderer.saveBitmapToUri(BigmojiRenderer.drawEmojiText(
                                    BigmojiRenderer.renderEmoji(emoji, 3, emojiWidth, emojiHeight, 3),
                                    512, emoji, getContext()), getContext());
                            if (uri != null) {
                                filteredDataList.add(new BigmojiItem(emoji, "", "", "", "", "", "", "", "", "", 0, "" + uri.getPath()));
                            }
                        }
                    }
                    // Purchase state is taken from the first item that has an SKU only; it sets
                    // the model flag and saves the bigmoji availability preference, and items
                    // without SKUs leave both untouched.
                    for (BigmojiItem bitmojiSuggested: filteredDataList) {
                        if (bitmojiSuggested.getSku() != null) {
                            int status = PurchaseStore.getInstance().getPurchaseStatus(bitmojiSuggested.getSku());
                            dataModel.setPurchased(status != 0);
                            ContentPrefs.getInstance().setBigmojiAvailable((status != 0) ? true : false);
                            ContentPrefs.getInstance().save();
                            break;
                        }
                    }
                    dataModel.setItems(filteredDataList);
                    return dataModel;
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BigmojiData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mEmojiListenerDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(final BigmojiData dataModel) {
                        // An empty result changes nothing, so the strip keeps its previous items.
                        if (dataModel.getItems().size() > 0) {
                            if (!EmojiCheckUtils.isNotBlank(emojiText) && !isBackspacePressed && emojiPanel != null) {
                                emojiPanel.addView(EmojiSuggestionsPanel.createView(getContext(), dataModel, KeyboardSwitcher.getInstance().getCurrentPackageName()));
                                EmojiSuggestionsPanel.setPurchaseListener(EmojiView.this);
                                EmojiSuggestionsPanel.setShareListener(EmojiView.this);
                                EmojiSuggestionsPanel.setHeadContentListener(EmojiView.this);
                            } else {
                                EmojiSuggestionsPanel.updateSuggestions(dataModel);
                            }
                        }
                    }
                });

    }


    /**
     * Called with the fetched suggestions; only when there are none, it reorders the trending list
     * in place: pinned rows (trending type 1) stay first in their stored order and the rest follow
     * in random order, so each refresh without text shows different trending items after the
     * pinned ones.
     */
    private void shuffleTrendingBigmoji(LinkedHashSet<Object> mEmojiSuggestedModelList) {
        if (mEmojiSuggestedModelList.size() == 0) {
            final List<TrendingEmoji> tempPinnedEmoji = new ArrayList<>();
            final List<TrendingEmoji> tempTrendingEmoji = new ArrayList<>();
            for (TrendingEmoji trendingEmoji : mDBTrendingEmojis) {
                if (trendingEmoji.getTrendingType() == 1) {
                    tempPinnedEmoji.add(trendingEmoji);
                } else {
                    tempTrendingEmoji.add(trendingEmoji);
                }
            }

            Collections.shuffle(tempTrendingEmoji);

            mDBTrendingEmojis.clear();
            mDBTrendingEmojis.addAll(tempPinnedEmoji);
            mDBTrendingEmojis.addAll(tempTrendingEmoji);
            tempPinnedEmoji.clear();
            tempTrendingEmoji.clear();
        }
    }

    /**
     * Turns the emoji text or the current input word into emoji entries. The input word wins when
     * it is not empty. The engine's word list is reversed, the slots are shared between its words,
     * each word is widened with related words from the shared suggestion map, and each chosen word
     * becomes database rows or the word itself.
     */
    private LinkedHashSet<Object> fetchEmojiSuggestedModelList(String emojiText, String inputWord) {
        mListOfEmojis.clear();
        LinkedHashSet<Object> mEmojiSuggestedModelList = new LinkedHashSet<>();
        int emojiNo = MAX_EMOJIS;
        try {
            if (!EmojiCheckUtils.isEmpty(inputWord)) {
                emojiText = inputWord;
            }
            // An empty text (after the input-word override) yields an empty set, which is what
            // lets shuffleTrendingBigmoji reorder the trending rows.
            if (!emojiText.isEmpty()) {
                List<String> mSuggestionsList = EmojiSuggestionEngine.Companion.getSuggestions(emojiText);
                if (EmojiCheckUtils.isNotEmpty(mSuggestionsList)) {
                    Collections.reverse(mSuggestionsList);
                    LinkedHashSet<String> list = new LinkedHashSet<>(mSuggestionsList);
                    // share the emoji slots between the suggested words
                    for (int i = 0; i < list.size(); i++) {
                        // Slots per word: with MAX_EMOJIS 8 and 3 distinct words, each word gets 8
                        // / 3 = 2; if the list had 8 or more entries, emojiNo keeps its start
                        // value of 8.
                        if (mSuggestionsList.size() < MAX_EMOJIS) {
                            emojiNo = MAX_EMOJIS / list.size();
                        }

                        // At the last index the remaining slots go to that word: with 8 slots and
                        // 4 already chosen, 4 + 2 < 8, so emojiNo becomes 8 - 4 = 4.
                        if (i == (mSuggestionsList.size() - 1) && ((mListOfEmojis.size() + emojiNo) < MAX_EMOJIS)) {
                            emojiNo = (MAX_EMOJIS - mListOfEmojis.size());
                        }

                        List<String> eachWordEmojis = new ArrayList<>();
                        LinkedHashSet<String> relatedWords = new LinkedHashSet<>();
                        // Every map list holding the word is changed in place so the word moves to
                        // the front; that order stays in the shared map for later calls, and all
                        // those lists are merged into the related words.
                        for (String key : ServiceConstants.emojiSuggestionMap.keySet()) {
                            List<String> value = ServiceConstants.emojiSuggestionMap.get(key);
                            if (value != null && value.contains(mSuggestionsList.get(i))) {
                                value.remove(mSuggestionsList.get(i));
                                value.add(0, mSuggestionsList.get(i));
                                relatedWords.addAll(value);
                            }
                        }
                        if (relatedWords.size() == 0) {
                            relatedWords.add(mSuggestionsList.get(i));
                        }

                        // When there are enough related words, it takes up to emojiNo of them in
                        // order, skipping empty ones and ones already chosen for any word; with
                        // fewer, it adds them all, and the set drops repeats.
                        if (relatedWords.size() >= emojiNo) {
                            for (String value : relatedWords) {
                                if (value.isEmpty()) {
                                    continue;
                                }
                                if (!eachWordEmojis.contains(value) && !mListOfEmojis.contains(value)) {
                                    eachWordEmojis.add(value);
                                }
                                if (eachWordEmojis.size() >= emojiNo) {
                                    break;
                                }
                            }
                            mListOfEmojis.addAll(eachWordEmojis);

                        } else {
                            mListOfEmojis.addAll(relatedWords);
                        }

                    }

                }

                // Words chosen from the engine take priority; only when none were chosen are the
                // constructor's fallback emojis used.
                if (mListOfEmojis.size() > 0) {
                    for (String emoji : mListOfEmojis) {
                        getEmojiFormTypedWord(mEmojiSuggestedModelList, emoji);
                    }
                } else if (mSuggestedEmojis.size() > 0) {
                    for (String emoji : mSuggestedEmojis) {
                        getEmojiFormTypedWord(mEmojiSuggestedModelList, emoji);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mEmojiSuggestedModelList;
    }

    /**
     * Adds every database row that matches the word; when there are none, it adds the word string
     * itself so it can still be rendered as a plain emoji.
     */
    private void getEmojiFormTypedWord(LinkedHashSet<Object> mEmojiSuggestedModelList, final String emoji) {
        final List<TrendingEmoji> detailEmojiModels = AppDatabase.getInstance().getEmojiDao().findEmojisByWord(emoji);
        if (EmojiCheckUtils.isNotEmpty(detailEmojiModels)) {
            mEmojiSuggestedModelList.addAll(detailEmojiModels);
        } else {
            mEmojiSuggestedModelList.add(emoji);
        }
    }

    /**
     * Fills the request settings for the suggestion panel and converts the matched entries:
     * database rows become BigmojiItems with local paths looked up by URL, and strings are kept
     * only when they are valid emojis for this emoji type. If anything throws, the model is
     * returned partly filled.
     */
    private BigmojiData getBigmojiData(LinkedHashSet<Object> emojiSuggestedModels, String someEmoji) {
        BigmojiData dataModel = new BigmojiData();
        try {
            Theme theme = ThemeManager.getInstance().getTheme();
            dataModel.setApiKey(Preferences.getInstance().getApiKey());
            dataModel.setApiEndpoint(Preferences.getInstance().getApiEndpoint());
            dataModel.setAuthToken(Preferences.getInstance().getAuthToken());
            dataModel.setUserId(ResourceManager.getInstance().getUserId() + "");
            dataModel.setBaseUrl("https://api.content-service.example/v1/contents");
            dataModel.setEmoji(someEmoji);
            dataModel.setPackageName(KeyboardSwitcher.getInstance().getCurrentPackageName());
            dataModel.setSource(ServiceConstants.SOURCE);
            dataModel.setFromComma(mIsComeFromComma);
            dataModel.setLightTheme(theme.isLightTheme());
            dataModel.setDeviceId(AppUtils.getDeviceId());
            dataModel.setSessionId(ContentPrefs.getInstance().getSessionId());
            dataModel.setLocale(InputLocaleProvider.getInstance().getLocale());
            ArrayList<Object> mSuggestedModels = new ArrayList<>();
            final ContentDao contentDao = AppDatabase.getInstance().getContentDao();
            for (Object matchedModel : emojiSuggestedModels) {
                if (matchedModel instanceof TrendingEmoji) {
                    BigmojiItem dataItem;
                    TrendingEmoji mDBTrendingEmoji = (TrendingEmoji) matchedModel;
                    // Each of the three media URLs is looked up in the content table; a URL with
                    // no cached entry gets an empty local path.
                    mSuggestedModels.add(dataItem = new BigmojiItem(mDBTrendingEmoji.getId(), mDBTrendingEmoji.getEmojiText(), mDBTrendingEmoji.getUrl(),
                            mDBTrendingEmoji.getImageUrl(), contentDao.findByUrl(mDBTrendingEmoji.getImageUrl()) == null ? "" :
                            contentDao.findByUrl(mDBTrendingEmoji.getImageUrl()).getLocalPath(), mDBTrendingEmoji.getGifUrl(),
                            contentDao.findByUrl(mDBTrendingEmoji.getGifUrl()) == null ? "" : contentDao.findByUrl(mDBTrendingEmoji.getGifUrl()).getLocalPath(),
                            mDBTrendingEmoji.getWebpUrl(), contentDao.findByUrl(mDBTrendingEmoji.getWebpUrl()) == null ? "" :
                            contentDao.findByUrl(mDBTrendingEmoji.getWebpUrl()).getLocalPath(),
                            mDBTrendingEmoji.getPreviewUrl(), mDBTrendingEmoji.getSortOrder(), ""));

                } else if (Emoji.isValid(String.valueOf(matchedModel), emojiType)) {
                    mSuggestedModels.add((String) matchedModel);
                }
            }

            // The suggested models are set last, so an exception earlier in the method leaves them
            // unset.
            dataModel.setLocale(InputLocaleProvider.getInstance().getLocale());
            dataModel.setSuggestedModels(mSuggestedModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataModel;
    }
}
