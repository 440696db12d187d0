/*
 * Shows a grid of server-provided keyboard themes, and turns a tap on a tile into either opening a
 * separate theme app or downloading the theme's image file. Each tile loads a preview image, a
 * purchase lock badge and an install icon. A tap on a paid theme first reads its purchase state on
 * an IO thread; when that state is 0 the adapter starts billing with itself as listener and parks
 * the tapped theme, holder and positions in fields, which purchased() later passes to
 * startThemeDownload. startThemeDownload blocks repeat taps with a click counter kept in UIPrefs,
 * fills the shared keyImageUrls map and hands the file fetch to downloadThemeFiles, whose listener
 * reports back through ThemeDownloadCallback. Every Rx subscription goes into one
 * CompositeDisposable, which is disposed when the adapter is detached from its RecyclerView.
 */
package app.theme;

import ai.mint.keyboard.R;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.dialog.XclusiveContentDialog;
import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.util.ThemeResourceUtil;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.ValueUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import listeners.ExpandListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import purchases.PurchaseRepository;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * Acts as its own billing listener and XclusiveContentDialog callback, so billing results arrive
 * back here and act on the pending fields that a tile tap set.
 */
public class ServerThemeAdapter extends RecyclerView.Adapter implements BillingClientLifecycle.SuccessBillingListener, XclusiveContentDialog.ContentCallback {
    private Context context;
    public ExpandListener themeListener;
    /**
     * Backing list for all tiles. setThemes either appends to it or replaces it with the caller's
     * list reference, so later changes the caller makes to that list show up here.
     */
    private List<ApiTheme> themes = new ArrayList<>();
    /**
     * Shuffled once in the constructor and indexed by position modulo its size, so a given
     * position keeps the same placeholder colour for the adapter's life.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    private String searchQuery = "";
    /**
     * Holds the negation of the constructor argument. When true, tiles draw fully opaque and
     * startThemeDownload can proceed; when false, tiles are dimmed to half opacity and taps start
     * nothing.
     */
    private boolean showLocked;
    /**
     * When false, getItemCount caps the grid at six tiles.
     */
    private boolean showAll;
    private String source;
    /**
     * Passed unchanged to the analytics calls and to themeListener when a download completes.
     */
    private int placement;
    /**
     * Themes already held locally, matched by serverThemeId in containsThemeId; a theme in this
     * list never shows the install icon and never takes the open-app path.
     */
    private List<ThemeModel> ownedThemeIds;
    /**
     * Set on attach and used only by trackVisibleThemes, which does nothing while this is still
     * null.
     */
    private GridLayoutManager layoutManager;
    private List<ApiTheme> pendingThemes = new ArrayList<>();

    /**
     * Tile dimensions for the theme grid.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Set when a tapped paid theme reports purchase state 0 and cleared when it reports any other
     * state; purchased() downloads the parked theme only while this is true.
     */
    private boolean purchasePending = false;
    /**
     * The tapped theme waiting on a purchase; success() shows the purchase dialog only when this
     * is non-null.
     */
    private ApiTheme pendingTheme = null;
    /**
     * This field and the three below are a snapshot of the arguments startThemeDownload needs,
     * taken at tap time so purchased() can replay the call once billing reports back.
     */
    private ApiTheme pendingPreviewTheme = null;
    private ThemeViewHolder selectedHolder;
    private int selectedPosition;
    private int pendingIndex;
    /**
     * Receives every purchase-state subscription so they can all be cancelled in
     * onDetachedFromRecyclerView.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Computes the tile size once from the device width. For example, on a 1080 px screen at 3x
     * density the margin is about 46 px and the gap about 26 px, so availableWidth is 988,
     * itemWidth is (988 - 52) / 3 = 312, and itemHeight is 312 * 84.73 / 114.91, truncated to 230.
     */
    ServerThemeAdapter(Context context, boolean showLocked, boolean showAll, List<ThemeModel> ownedThemeIds, String source, int placement) {
        this.context = context;
        try {
            // If the colour array cannot be read, the list stays empty and the error is only
            // printed.
            placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
        this.showLocked = !showLocked;
        this.showAll = showAll;
        // Grid layout sized to the device width
        int marginDp = ViewUtil2.dpToPxRounded(15.27f, this.context);
        int spacingDp = ViewUtil2.dpToPxRounded(8.73f, this.context);
        int availableWidth = DevicePrefs.getInstance().getDeviceWidth() - (marginDp * 2);
        int totalSpacing = spacingDp * 2; // 3 items have 2 gaps
        // Content tiles: 3 items per row
        itemWidth = (availableWidth - totalSpacing) / 3;
        // Tile aspect ratio 114.91:84.73
        itemHeight = (int) (itemWidth * 84.73f / 114.91f);

        this.source = source;
        this.ownedThemeIds = ownedThemeIds;
        this.placement = placement;
    }

    public void setThemeListener(ExpandListener themeListener) {
        this.themeListener = themeListener;
    }

    /**
     * In append mode only the growth in the visible count is reported: with showAll false and six
     * tiles already shown, the count stays 6, so no insertion is reported even though the list
     * grew. Replace mode swaps the list reference and rebinds every tile.
     */
    public void setThemes(List<ApiTheme> themes, boolean append) {
        int previousRowCount = getItemCount();
        if (append) {
            this.themes.addAll(themes);
            notifyItemRangeInserted(previousRowCount, getItemCount() - previousRowCount);
        } else {
            this.themes = themes;
            notifyDataSetChanged();
        }
    }

    /**
     * Billing cancellation leaves the parked theme and purchasePending unchanged.
     */
    @Override
    public void cancelPurchased() {

    }

    /**
     * Rebinds all tiles so updatePurchaseLock reads each purchase state again and hides the badges
     * of themes that are now owned.
     */
    @Override
    public void onPurchaseCompleted() {
        notifyDataSetChanged();
    }

    /**
     * Example: 10 themes give 6 tiles with showAll false and all 10 with showAll true; a null or
     * empty list gives 0.
     */
    @Override
    public int getItemCount() {
        if (themes == null || themes.size() == 0) {
            return 0;
        }
        if (!showAll) {
            return Math.min(themes.size(), 6);
        }
        return themes.size();
    }

    /**
     * The dialog's success callback does nothing here; the download after a purchase is started by
     * purchased() instead.
     */
    @Override
    public void onContentSuccess() {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This cast requires the RecyclerView to use a GridLayoutManager; any other manager type
        // throws here.
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Binds by the holder's current adapter position rather than the passed one, and skips holders
     * that report a negative position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder instanceof ThemeViewHolder) {
            ThemeViewHolder holder = ((ThemeViewHolder) viewHolder);
            if (viewHolder.getAdapterPosition() >= 0) {
                bindThemeHolder(holder, viewHolder.getAdapterPosition());
            }
        }
    }

    /**
     * Positions outside the list return early. Any exception during binding is caught by the outer
     * catch and dropped, which can leave the tile partly bound.
     */
    private void bindThemeHolder(ThemeViewHolder holder, int position) {
        try {
            final ApiTheme theme;

            if (themes == null) {
                return;
            } else if (position < 0 || position >= themes.size()) {
                return;
            }
            // A sku that passes the package-name check gets its lock badge set asynchronously from
            // its purchase state; any other sku hides the badge.
            theme = themes.get(position);
            // Set sticker image for paid theme
            if (CommonUtils.isValidPackageName(theme.getSku())) {
                updatePurchaseLock(holder.getStickerView(), theme.getSku());
            } else {
                holder.getStickerView().setVisibility(View.GONE);
            }

            // Load preview image
            final String previewUrl = ThemeResourceUtil.getPreviewImageUrl(context, theme);
            // When the context is no longer usable, the image load is skipped and the image view
            // is left as it was.
            if (CommonUtils.isContextUsable(context)) {
                // The placeholder colour cycles through the shuffled list by position: with 4
                // colours, position 6 uses index 2.
                Glide.with(context).load(previewUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerInside()
                        .transform(new RoundedCorners(ViewUtil2.dpToPxRounded(5.89f, context)))
                        .placeholder(new ColorDrawable(placeholderColors.get(position % placeholderColors.size())))
                        .into(holder.getImageView());
            }
            holder.getImageView().setContentDescription(theme.getThemeName());
            // The install icon marks themes that carry an app download URL and are not in
            // ownedThemeIds. startThemeDownload uses the same test to choose between opening that
            // app and downloading the theme.
            if (ValueUtils.isNotBlank(themes.get(position).getAppDownloadURL()) &&
                    !containsThemeId(ownedThemeIds, themes.get(position).getThemeId())) {
                holder.getDownloadIcon().setVisibility(View.VISIBLE);
            } else {
                holder.getDownloadIcon().setVisibility(View.GONE);
            }
            // Opaque when the stored showLocked flag is true, half transparent otherwise.
            holder.getImageView().setAlpha(showLocked ? 1.0f : 0.5f);

            // Apply tile width/height
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.getImageView().getLayoutParams();
            // The image view's parent must be a RelativeLayout for the cast above to work; every
            // tile gets the size computed in the constructor.
            imageLayoutParams.width = itemWidth;
            imageLayoutParams.height = itemHeight;
            holder.getImageView().setLayoutParams(imageLayoutParams);

            // Hidden on every bind so a recycled holder does not show a download spinner that
            // belongs to another theme.
            holder.getProgressBar().setVisibility(View.GONE);

            // The listener reads the adapter position at tap time, which can differ from the
            // bind-time position held in the closure. Both are passed on: the tap-time one as pos
            // and the bind-time one as position.
            holder.itemView.setOnClickListener(view -> {
                int pos = holder.getAdapterPosition();
                if (pos >= 0) {
                    // Themes with a non-null sku go through the purchase check, unless the device
                    // check in CommonUtils is true. Every other theme downloads at once.
                    ApiTheme clickedTheme = themes.get(pos);

                    // Check if theme is free
                    if (clickedTheme.getSku() != null && !CommonUtils.isXiaomi()) {
                        // Paid theme - check purchase status on background thread
                        Single.fromCallable(new Callable<Integer>() {
                            @Override
                            public Integer call() {
                                // A one-element sku list, handed to billing init.
                                List<String> list = new ArrayList<String>() {{
                                    add(clickedTheme.getSku());
                                }};
                                // Runs on the IO scheduler. A state of 0 is treated as not
                                // purchased, and billing is initialised from this background
                                // thread, with this adapter as listener, before the state is
                                // returned.
                                int returnValue = PurchaseRepository.getInstance().getPurchaseState(clickedTheme.getSku());
                                if (returnValue == 0) {
                                    // Not purchased - trigger billing init
                                    BillingClientLifecycle.getInstance().init(list, true, true, ServerThemeAdapter.this, context);
                                }
                                return returnValue;
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // Kept so that detaching the adapter cancels a purchase
                                        // check that is still running.
                                        if (disposables != null) {
                                            disposables.add(d);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        Integer returnValue = (Integer) o;
                                        // Parks the call for purchased() to replay once billing
                                        // reports a purchase. A later unpurchased tap overwrites
                                        // these fields, so only the most recent one is remembered.
                                        if (returnValue == 0) {
                                            // Not purchased - store for later download after purchase
                                            purchasePending = true;
                                            pendingTheme = clickedTheme;
                                            pendingPreviewTheme = theme;
                                            selectedHolder = holder;
                                            selectedPosition = pos;
                                            pendingIndex = position;
                                        } else {
                                            // Purchased - download immediately
                                            purchasePending = false;
                                            // Any nonzero state counts as owned, so the theme
                                            // downloads straight away.
                                            startThemeDownload(clickedTheme, holder, pos, position, theme);
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The error is only printed; no download starts and the
                                        // tile stays tappable.
                                        e.printStackTrace();
                                    }
                                });
                    } else {
                        // Free theme - download immediately
                        startThemeDownload(clickedTheme, holder, pos, position, theme);
                    }
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Reads the purchase state on an IO thread and sets the badge on the main thread. The badge is
     * visible for state 0 or when the device check in CommonUtils is true, and hidden otherwise.
     * An error leaves the badge unchanged.
     */
    private void updatePurchaseLock(AppCompatImageView view, String sku) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PurchaseRepository.getInstance().getPurchaseState(sku);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Integer integer = (Integer) o;
                        if (integer == 0 || CommonUtils.isXiaomi()) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the tile layout; the holder looks up its child views once, in its constructor.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_server_theme, parent, false);
        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        try {
            // Once disposed, a CompositeDisposable immediately disposes anything added to it
            // later, so purchase checks subscribed after detach are cancelled straight away.
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for a single server theme tile.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView imageView;
        private View downloadIcon;
        private ProgressBar progressBar;
        private AppCompatImageView stickerView;

        /**
         * The install icon starts hidden; bindThemeHolder sets it for each theme.
         */
        public ThemeViewHolder(View itemView) {
            super(itemView);
            downloadIcon = itemView.findViewById(R.id.themeDownloadIcon);
            downloadIcon.setVisibility(View.GONE);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.downloadProgressBar);
            stickerView = itemView.findViewById(R.id.xclusive_sticker_image);
            // The spinner drawable is picked opposite to the current mode: the light drawable in
            // dark mode and the dark drawable in light mode.
            if (CommonUtils.isDarkMode(context)) {
                progressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_light));
            } else {
                progressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_dark));
            }
        }

        public AppCompatImageView getImageView() {
            return imageView;
        }

        public View getDownloadIcon() {
            return downloadIcon;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public AppCompatImageView getStickerView() {
            return stickerView;
        }
    }

    /**
     * Replays the download parked by the click handler. If no unpurchased tap was parked,
     * purchasePending is false and nothing happens.
     */
    @Override
    public void purchased() {
        if (purchasePending) {
            // Theme was purchased - now download it
            startThemeDownload(pendingTheme, selectedHolder, selectedPosition, pendingIndex, pendingPreviewTheme);
        }
    }

    /**
     * Called with a price string once billing is set up. It logs a viewed event and shows the
     * purchase dialog for the parked theme; the context must be a FragmentActivity for the dialog
     * to show, and a cast or JSON failure is only printed.
     */
    @Override
    public void success(String price) {
        if (pendingTheme != null) {
            try {
                XclusiveContentDialog mXclusiveContentDialog = new XclusiveContentDialog();
                mXclusiveContentDialog.setmContext(context);
                mXclusiveContentDialog.setContentType("themes");
                mXclusiveContentDialog.setPricing(price);
                mXclusiveContentDialog.setContentSku(pendingTheme.getSku());
                mXclusiveContentDialog.setContentCallback(this);
                mXclusiveContentDialog.setContentId(pendingTheme.getThemeId());
                // Uses the XHDPI preview image when present and falls back to the app update icon
                // URL otherwise.
                String imageUrl = (pendingTheme.getThemePreviewImageXHDPIURL() != null) ? pendingTheme.getThemePreviewImageXHDPIURL() : pendingTheme.appUpdateIconImageURL;
                mXclusiveContentDialog.setValues(imageUrl, pendingTheme.getThemeName());
                JSONObject eventData = new JSONObject();
                eventData.put("type", "theme");
                eventData.put("id", pendingTheme.getThemeId());
                eventData.put("is_xiaomi_user", CommonUtils.getXiaomiFlag());
                BobbleEvent.getInstance().logEvent(AnalyticsKeys.EVENT_CATEGORY, "mint_xclusive_viewed", "", "app_theme_screen", 1, eventData.toString());
                mXclusiveContentDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "XCLUSIVE_CONTENT_POPUP");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the theme's own app, or downloads the theme.
     */
    private void startThemeDownload(ApiTheme theme, ThemeViewHolder holder, int pos, int position, ApiTheme previewTheme) {
        // Does nothing unless showLocked is true and the cooldown check in CommonUtils passes. The
        // bind-time index position drives the app check and the key image URLs, while pos is only
        // bounds-checked. theme is the one downloaded, and previewTheme is the one analytics
        // report.
        if (showLocked && CommonUtils.isActionCooldownElapsed()) {
            if (ValueUtils.isNotBlank(themes.get(position).getAppDownloadURL()) &&
                    !containsThemeId(ownedThemeIds, themes.get(position).getThemeId())) {
                String downloadUrl = themes.get(position).getAppDownloadURL();
                String appPackageName = themes.get(position).getAppPackageName();
                try {
                    // Starts the preview activity inside the theme's own package, passing the
                    // theme id. If that package is not installed, startActivity throws and the
                    // catch opens the download URL with ACTION_VIEW instead.
                    Intent intent = new Intent();
                    intent.putExtra("THEME_ID", themes.get(position).getThemeId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setComponent(new ComponentName(appPackageName, "com.lorlemex.mintTheme.ui.ThemePreviewActivity"));
                    context.startActivity(intent);
                    ThemeEventUtils.logThemeAppOpened(themes.get(position).getThemeId());
                } catch (Exception e) {
                    holder.itemView.setEnabled(true);
                    holder.getProgressBar().setVisibility(View.GONE);
                    // no app found
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    context.startActivity(intent);
                }
                holder.itemView.setEnabled(true);
                holder.getProgressBar().setVisibility(View.GONE);
                // The app path never downloads, so the tap counter is reset here.
                UIPrefs.getInstance().setThemeClickCount(0);
                UIPrefs.getInstance().apply();
            } else if (pos >= 0 && pos < themes.size()) {
                // Count taps so only one download runs at a time
                UIPrefs.getInstance().setThemeClickCount(UIPrefs.getInstance().getThemeClickCount() + 1);
                // Example: the first tap raises the counter from 0 to 1 and carries on; a second
                // tap while that download runs raises it to 2 and returns. onComplete, onFailed
                // and the no-network branch each set it back to 0.
                if (UIPrefs.getInstance().getThemeClickCount() >= 2) {
                    UIPrefs.getInstance().apply();
                    return;
                }

                // Check network before downloading
                if (!NetworkUtils.isConnected(context)) {
                    // Resets the counter so the next tap, once connected, can start a download.
                    CommonUtils.showToast(context, context.getResources().getString(R.string.no_internet_connection));
                    UIPrefs.getInstance().setThemeClickCount(0);
                    UIPrefs.getInstance().apply();
                    return;
                }

                // The tile is disabled and shows the spinner until one of the download callbacks
                // enables it again.
                holder.itemView.setEnabled(false);
                holder.getProgressBar().setVisibility(View.VISIBLE);

                // Collect key image URLs before download
                if (themes != null && themes.get(position) != null) {
                    // Fills the shared keyImageUrls map before the fetch starts. onComplete reads
                    // the field when it fires, so a download started in the meantime for another
                    // theme replaces the map it sees.
                    collectKeyImageUrls(themes.get(position));
                }

                // The anonymous callback captures this holder and is kept strongly reachable by
                // WeakDownloadListener, so the holder is updated even if it has been rebound to
                // another theme by the time the download ends.
                downloadThemeFiles(theme, new ThemeDownloadCallback() {
                    @Override
                    public void onComplete(ThemeModel model) {
                        UIPrefs.getInstance().setThemeClickCount(0);
                        UIPrefs.getInstance().apply();
                        holder.itemView.setEnabled(true);
                        holder.getProgressBar().setVisibility(View.GONE);
                        if (themeListener != null) {
                            themeListener.onThemeClicked(model, keyImageUrls, placement);
                        }
                    }

                    @Override
                    public void onFailed() {
                        UIPrefs.getInstance().setThemeClickCount(0);
                        UIPrefs.getInstance().apply();
                        holder.itemView.setEnabled(true);
                        holder.getProgressBar().setVisibility(View.GONE);
                        CommonUtils.showToast(context, context.getResources().getString(R.string.failed_to_download_theme));
                    }
                });
                // track theme download
                if (previewTheme != null) {
                    // Analytics are logged as soon as the fetch is queued, not when it finishes.
                    ThemeEventUtils.logThemeDownloadClicked(previewTheme.getThemeId(), previewTheme.brandCampaignId, placement);
                    ThemeEventUtils.logThemeDownloadSource(previewTheme.getThemeId(), source);
                }
            }
        }
    }

    /**
     * Downloads the theme's background or preview image.
     */
    private void downloadThemeFiles(ApiTheme apiTheme, ThemeDownloadCallback callback) {
        // Image-type themes fetch their background image and all others fetch their preview image.
        // getThemeType() must be non-null, because equalsIgnoreCase is called on it.
        final String downloadURL;
        final boolean isImageTheme = apiTheme.getThemeType().equalsIgnoreCase("image");
        if (isImageTheme) {
            downloadURL = ThemeResourceUtil.getBackgroundImageUrl(context, apiTheme);
        } else {
            downloadURL = ThemeResourceUtil.getPreviewImageUrl(context, apiTheme);
        }
        final String dirPath = getThemesDirectory();
        // The local file name is the part of the URL after the last slash: a URL ending in
        // /a/bg_12.png is saved as bg_12.png.
        final String fileName = downloadURL.substring(downloadURL.lastIndexOf('/') + 1);

        File directory = new File(dirPath);
        // If the directory cannot be created, the method returns without starting the fetch or
        // calling either callback.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return;
            }
        }

        // The model records the local path before the fetch starts, so the callback receives it
        // with the matching URI field already set.
        final ThemeModel themeModel = ThemeModel.fromThemeAPIModel(apiTheme);
        if (isImageTheme) {
            themeModel.imageDownloadedURI = dirPath + File.separator + fileName;
        } else {
            themeModel.previewDownloadURI = dirPath + File.separator + fileName;
        }

        // Download image/preview
        Rx2AndroidNetworking.download(downloadURL, dirPath, fileName)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .startDownload(new WeakDownloadListener(callback, themeModel));
    }

    /**
     * Theme download completion callbacks.
     */
    public interface ThemeDownloadCallback {
        /**
         * Called when the fetch completes, with the model carrying the local path set in
         * downloadThemeFiles.
         */
        void onComplete(ThemeModel themeModel);

        /**
         * Called when the networking library reports any download error.
         */
        void onFailed();
    }

    /**
     * Download listener that keeps its callback reachable until the download ends.
     */
    private static class WeakDownloadListener implements DownloadListener {
        /**
         * Read when the download ends. Because heldCallback holds the same object strongly, get()
         * still returns it for as long as this listener is reachable.
         */
        private final WeakReference<ThemeDownloadCallback> callbackRef;
        /**
         * Strong reference that keeps the anonymous callback, and through it the adapter and
         * holder, alive for as long as the networking library holds this listener.
         */
        private final ThemeDownloadCallback heldCallback;
        /**
         * The model passed to onComplete, with its local path already filled in.
         */
        private ThemeModel downloadedModel;

        private WeakDownloadListener(ThemeDownloadCallback callback, ThemeModel model) {
            this.callbackRef = new WeakReference<>(callback);
            this.heldCallback = callback;
            this.downloadedModel = model;
        }

        @Override
        public void onDownloadComplete() {
            // Exceptions thrown by the callback are caught and printed so they never reach the
            // networking library.
            try {
                ThemeDownloadCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onComplete(downloadedModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ANError anError) {
            try {
                ThemeDownloadCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get themes directory path.
     */
    private String getThemesDirectory() {
        // The app-private files directory with a themes subfolder; downloadThemeFiles creates it
        // when it is missing.
        return context.getFilesDir() + File.separator + "themes";
    }

    /**
     * Check if theme was downloaded previously.
     */
    private boolean containsThemeId(List<ThemeModel> downloadedThemes, int themeId) {
        // Linear scan by serverThemeId; a null or empty list means the theme is not owned.
        if (downloadedThemes != null && downloadedThemes.size() > 0) {
            for (int i = 0; i < downloadedThemes.size(); i++) {
                if (downloadedThemes.get(i).serverThemeId == themeId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null until the first download starts. It is rebuilt from scratch for each download and
     * passed to themeListener when that download completes.
     */
    private Map<String, String> keyImageUrls;

    /**
     * Collect key image URLs for download.
     */
    private void collectKeyImageUrls(ApiTheme apiTheme) {
        // Only non-blank URLs are added, each keyed by its ApiTheme field name, so a missing key
        // means the theme has no image for that key.
        keyImageUrls = new HashMap<>();

        if (ValueUtils.isNotBlank(apiTheme.moreSettingsIconImageURL)) {
            keyImageUrls.put("moreSettingsIconImageURL", apiTheme.moreSettingsIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.voiceInputIconImageURL)) {
            keyImageUrls.put("voiceInputIconImageURL", apiTheme.voiceInputIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.clipboardIconImageURL)) {
            keyImageUrls.put("clipboardIconImageURL", apiTheme.clipboardIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.clipboardSelectedIconImageURL)) {
            keyImageUrls.put("clipboardSelectedIconImageURL", apiTheme.clipboardSelectedIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.fontsIconImageURL)) {
            keyImageUrls.put("fontsIconImageURL", apiTheme.fontsIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.fontsSelectedIconImageURL)) {
            keyImageUrls.put("fontsSelectedIconImageURL", apiTheme.fontsSelectedIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.searchIconImageURL)) {
            keyImageUrls.put("searchIconImageURL", apiTheme.searchIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.settingsIconImageURL)) {
            keyImageUrls.put("settingsIconImageURL", apiTheme.settingsIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.settingsSelectedIconImageURL)) {
            keyImageUrls.put("settingsSelectedIconImageURL", apiTheme.settingsSelectedIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.themesIconImageURL)) {
            keyImageUrls.put("themesIconImageURL", apiTheme.themesIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.stickersIconImageURL)) {
            keyImageUrls.put("stickersIconImageURL", apiTheme.stickersIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.languagesIconImageURL)) {
            keyImageUrls.put("languagesIconImageURL", apiTheme.languagesIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.contentIconImageURL)) {
            keyImageUrls.put("contentIconImageURL", apiTheme.contentIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.languagesGlobeIconImageURL)) {
            keyImageUrls.put("languagesGlobeIconImageURL", apiTheme.languagesGlobeIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.keyBackgroundImageURL)) {
            keyImageUrls.put("keyBackgroundImageURL", apiTheme.keyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.spaceKeyBackgroundImageURL)) {
            keyImageUrls.put("spaceKeyBackgroundImageURL", apiTheme.spaceKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.backspaceKeyBackgroundImageURL)) {
            keyImageUrls.put("backspaceKeyBackgroundImageURL", apiTheme.backspaceKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.backspaceKeyIconImageURL)) {
            keyImageUrls.put("backspaceKeyIconImageURL", apiTheme.backspaceKeyIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.enterKeyBackgroundImageURL)) {
            keyImageUrls.put("enterKeyBackgroundImageURL", apiTheme.enterKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.enterKeyIconImageURL)) {
            keyImageUrls.put("enterKeyIconImageURL", apiTheme.enterKeyIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.enterKeyOkIconImageURL)) {
            keyImageUrls.put("enterKeyOkIconImageURL", apiTheme.enterKeyOkIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.enterKeySearchIconImageURL)) {
            keyImageUrls.put("enterKeySearchIconImageURL", apiTheme.enterKeySearchIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.enterKeySendIconImageURL)) {
            keyImageUrls.put("enterKeySendIconImageURL", apiTheme.enterKeySendIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.shiftKeyBackgroundImageURL)) {
            keyImageUrls.put("shiftKeyBackgroundImageURL", apiTheme.shiftKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.shiftKeyCapsIconImageURL)) {
            keyImageUrls.put("shiftKeyCapsIconImageURL", apiTheme.shiftKeyCapsIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.shiftKeyCapsPermanentIconImageURL)) {
            keyImageUrls.put("shiftKeyCapsPermanentIconImageURL", apiTheme.shiftKeyCapsPermanentIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.shiftKeyIconImageURL)) {
            keyImageUrls.put("shiftKeyIconImageURL", apiTheme.shiftKeyIconImageURL);
        }
        if (ValueUtils.isNotBlank(apiTheme.functionalKeyBackgroundImageURL)) {
            keyImageUrls.put("functionalKeyBackgroundImageURL", apiTheme.functionalKeyBackgroundImageURL);
        }
    }

    /**
     * Rebinds every tile, because the count can jump between six and the full list size.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    /**
     * Track theme content views for visible items.
     */
    public void trackVisibleThemes() {
        // Logs a view event for each position from the first to the last visible one whose view
        // ViewUtil2 reports as on screen; positions past the list are skipped. It does nothing
        // before attach or when nothing is laid out, since the layout manager then reports -1.
        if (layoutManager != null && themes != null) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    if (i >= 0 && i < themes.size()) {
                        View view = layoutManager.findViewByPosition(i);
                        if (ViewUtil2.isViewVisibleOnScreen(view)) {
                            ThemeEventUtils.logThemeViewed(themes.get(i), placement);
                        }
                    }
                }
            }
        }
    }
}
