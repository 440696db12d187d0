/*
 * Shows a grid of stickers in a RecyclerView and shares a tapped sticker into the app currently
 * being typed in. Until setStickers supplies data, the loading flag holds the grid at four cells
 * that show an animated GIF. Binding picks a medium image, falling back to tiny. Custom-text
 * stickers are rendered off the main thread and drawn only if their position is still attached,
 * which onViewAttachedToWindow and onViewDetachedFromWindow track in a shared set. A tap runs
 * handleStickerSelection, then loadStickerBitmap, then saveAndShareSticker, which may watermark
 * the bitmap, writes a file and shares it; disposeDisposable tears down the Rx subscriptions.
 */
package com.lorlemex.keyboard.content.fonts.data;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.language.ActiveLanguages;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.Sticker;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.WatermarkDetails;
import com.lorlemex.keyboard.eventutils.FontEventUtils;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.model.Position;
import com.lorlemex.keyboard.preferences.StickerPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.StickerBitmapUtil;
import com.lorlemex.keyboard.util.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import stickertext.CustomTextStickerRenderer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.disposables.Disposable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import com.bumptech.glide.request.transition.Transition;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, cleared and refilled in place by setStickers so the final reference never
     * changes.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    Context context;
    /**
     * Light or dark palette, shuffled once in the constructor; each cell takes the color at its
     * position modulo the list size.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Text supplied at construction; when empty, each cell takes its seed from placeholderTexts or
     * falls back to "Good Morning".
     */
    private String seedText = "";
    /**
     * Set by addWatermark to describe where the watermark came from, passed to the share event and
     * reset to null right after logging.
     */
    private String sourceTag = null;
    /**
     * Wraps the shared content-task executor; custom-text rendering runs here rather than on the
     * io scheduler.
     */
    private Scheduler contentTaskScheduler;
    /**
     * Adapter positions currently attached to the window, keyed by position rather than by holder;
     * render callbacks consult it to decide between drawing and rebinding.
     */
    private Set<Integer> visiblePositions = new HashSet<>();

    /**
     * Per-position seed texts, in the iteration order of the set given to setStickers.
     */
    private List<String> placeholderTexts = new ArrayList<>();
    // Pending render tasks of positions that are not attached, disposed once the view detaches
    private ConcurrentHashMap<Integer, Disposable> pendingDisposables = new ConcurrentHashMap<>();
    // Every render task, disposed when the adapter is torn down
    private final CompositeDisposable renderDisposables = new CompositeDisposable();

    /**
     * Holds the decode and save-and-share subscriptions; any error in that chain clears the whole
     * group.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * True from construction until setStickers runs; while set, getItemCount reports four
     * placeholder cells.
     */
    boolean loading;

    public StickerAdapter(Context ctx, String seedTextGot) {
        this.context = ctx;
        // Render tasks share the app's content executor, so their concurrency is bounded by that
        // pool.
        contentTaskScheduler = Schedulers.from(BobbleCore.getInstance().getExecutorSupplier().forContentTasks());
        this.seedText = seedTextGot;
        boolean darkTheme = isDarkTheme();
        // If the resource lookup throws, placeholderColors stays the empty list it was initialised
        // with.
        try {
            if (!darkTheme) {
                placeholderColors = CommonUtils.toIntegerList(ctx.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
            } else {
                placeholderColors = CommonUtils.toIntegerList(ctx.getResources().getIntArray(R.array.bobble_content_placeholder_colors_dark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shuffling gives each adapter instance its own color order, so the same position may get
        // a different placeholder color next time.
        Collections.shuffle(placeholderColors);
        this.loading = true;
    }


    private boolean isDarkTheme() {
        return !CurrentKeyboardTheme.getInstance().getTheme().isLightTheme();
    }

    /**
     * Renders the sticker with seed text on the content scheduler; the renderer returns a location
     * string that Glide then loads into the view on the main thread.
     */
    private void loadStickerImage(final Context context, final Sticker sticker, final AppCompatImageView view, final int placeholderColor, final int position, final String seedText) {

        // The callbacks read the context through this weak reference and skip loading once it has
        // been cleared.
        WeakReference<Context> reference = new WeakReference<>(context);
        Single.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {
                        return new CustomTextStickerRenderer(context, sticker, seedText).render(context);
                    }
                }).subscribeOn(contentTaskScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Every render subscription joins renderDisposables so disposeDisposable
                        // can cancel all outstanding renders at once.
                        renderDisposables.add(d);
                        try {
                            // A position that is not attached when the task subscribes is recorded
                            // so a later detach of that position can cancel the render.
                            if (!visiblePositions.contains(position)) {
                                pendingDisposables.put(position, d);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // If the position is no longer attached, the target view may already be
                    // recycled, so the item is rebound instead of drawing into it.
                    public void onStickerRendered(@NonNull String url) {

                        if (!visiblePositions.contains(position)) {
                            notifyItemChanged(position);
                        } else {
                            if (reference.get() != null && CommonUtils.isContextUsable(reference.get())) {
                                Glide.with(reference.get()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(new ColorDrawable(placeholderColor)).centerInside().into(view);
                            }
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On render failure, an attached cell falls back to the textless template
                        // URL, medium first then tiny, so the bare image still shows.
                        if (visiblePositions.contains(position) && reference.get() != null) {
                            String fileUrl = "";
                            if (sticker.getFixedWidthMedium() != null) {
                                if (sticker.getFixedWidthMedium().getPng() != null) {
                                    fileUrl = sticker.getFixedWidthMedium().getPng().getWithoutTextURL();
                                } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                                    fileUrl = sticker.getFixedWidthMedium().getJpg().getWithoutTextURL();
                                }
                            } else if (sticker.getFixedWidthTiny() != null) {
                                if (sticker.getFixedWidthTiny().getPng() != null) {
                                    fileUrl = sticker.getFixedWidthTiny().getPng().getWithoutTextURL();
                                } else if (sticker.getFixedWidthTiny().getJpg() != null) {
                                    fileUrl = sticker.getFixedWidthTiny().getJpg().getWithoutTextURL();
                                }
                            }
                            if (reference.get() != null && CommonUtils.isContextUsable(reference.get())) {
                                Glide.with(reference.get()).load(fileUrl).diskCacheStrategy(DiskCacheStrategy.NONE).centerInside().placeholder(new ColorDrawable(placeholderColor)).into(view);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(@NonNull Object result) {
                        // The observer is raw, so the result arrives as Object and is cast back to
                        // the rendered string.
                        onStickerRendered((String) result);
                    }
                });
    }

    /**
     * Prepares a shareable image file from a decoded bitmap on the io scheduler, then shares it
     * and logs the event on the main thread.
     */
    private void saveAndShareSticker(final Bitmap resource, final String url, final Sticker sticker, final String seedText) {
        // Read on the calling thread before the background work starts, so the target app is fixed
        // at tap time.
        String currentPackageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        final String packageName = currentPackageName;
        Single.fromCallable(new Callable<Uri>() {
                    @Override
                    public Uri call() {
                        Bitmap bitmapStickerToSave;
                        // Two specific messaging package names get special handling: they keep
                        // transparency and may receive webp instead of png.
                        boolean isWhatsApp = packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b"));
                        WatermarkDetails watermarkDetails = sticker.getWatermarkDetails();
                        if (sticker.isEnableWatermark() && watermarkDetails != null) {
                            bitmapStickerToSave = addWatermark(context, resource, watermarkDetails, sticker.getWatermarkType());
                            // Other targets get a copy flattened onto a white background, applied
                            // after the watermark so the watermark sits on the final image.
                            bitmapStickerToSave = !isWhatsApp ? StickerBitmapUtil.copyWithWhiteBackground(bitmapStickerToSave) : bitmapStickerToSave;
                        } else {
                            bitmapStickerToSave = !isWhatsApp ? StickerBitmapUtil.copyWithWhiteBackground(resource) : resource;
                        }
                        // The file name comes from the URL's last segment, so two stickers with
                        // the same last segment overwrite each other's file.
                        String stickerFilePath = buildStickerPath(url, isWhatsApp);

                        // Uses the same condition as buildStickerPath, so the written format
                        // always matches the .webp extension chosen there.
                        if (isWhatsApp && !AppHelper.isAffectedBuildFlag()) {
                            StorageUtils.saveBitmapAsWebp(bitmapStickerToSave, stickerFilePath);
                        } else {
                            StorageUtils.saveBitmapAsPng(bitmapStickerToSave, stickerFilePath);
                        }

                        File stickerFile = new File(stickerFilePath);
                        return Uri.fromFile(stickerFile);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (disposables != null)
                            disposables.add(d);
                    }

                    public void onStickerSaved(@NonNull Uri t) {
                        try {
                            // Turns the file path into a content URI through the app's
                            // FileProvider so the receiving app can read it; the file must lie
                            // inside a directory that provider exposes.
                            Uri uri = FileProvider.getUriForFile(context, "ai.mint.keyboard.fileprovider", new File(t.getPath()));
                            KeyboardSwitcher.getInstance().shareContent(uri, true);

                            // Example: adapter seed "Hi" and cell seed "Hi" log "user"; adapter
                            // seed empty with the cell using a placeholder text logs "server".
                            boolean customText = StickerAdapter.this.seedText.equals(seedText);

                            FontEventUtils.logStickerShared(sticker.getId(), ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale(), ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), seedText, customText ? "user" : "server", KeyboardSwitcher.getInstance().getCurrentPackageName(), StickerAdapter.this.sourceTag);

                            // Cleared so a later share without a watermark does not log a stale
                            // source.
                            StickerAdapter.this.sourceTag = null;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure cancels every pending decode and save task, not only this one.
                        disposables.clear();

                    }

                    @Override
                    public void onSuccess(@NonNull Object result) {
                        onStickerSaved((Uri) result);
                    }
                });
    }

    /**
     * Taps are ignored until the action cooldown has elapsed. Custom-text stickers share the
     * locally rendered file keyed by seed text and id. Others fetch the medium URL, falling back
     * to tiny as binding does.
     */
    private void handleStickerSelection(Sticker sticker, String seedText) {
        if (!CommonUtils.isActionCooldownElapsed()) return;
        if (sticker != null) {
            CommonUtils.stickerFileExists(seedText, sticker.getId() + "");
            String url = null;
            // For custom-text stickers the path is built from the seed text and sticker id and is
            // decoded from disk rather than downloaded.
            if (sticker.getCustomTextDetails() != null) {
                url = CommonUtils.getStickerFilePath(seedText, sticker.getId() + "");
                loadStickerBitmap(url, true, sticker, seedText);
            } else {
                if (sticker.getFixedWidthMedium() != null && sticker.getFixedWidthMedium().getPng() != null) {
                    url = sticker.getFixedWidthMedium().getPng().getUrl();
                } else if (sticker.getFixedWidthMedium() != null && sticker.getFixedWidthMedium().getJpg() != null) {
                    url = sticker.getFixedWidthMedium().getJpg().getUrl();
                } else if (sticker.getFixedWidthTiny() != null && sticker.getFixedWidthTiny().getPng() != null) {
                    url = sticker.getFixedWidthTiny().getPng().getUrl();
                } else if (sticker.getFixedWidthTiny() != null && sticker.getFixedWidthTiny().getJpg() != null) {
                    url = sticker.getFixedWidthTiny().getJpg().getUrl();
                }
                // When no image variant exists, url stays null and is still passed on to
                // loadStickerBitmap.
                loadStickerBitmap(url, false, sticker, seedText);
            }
            // Haptic feedback fires only when a URL was resolved; for custom-text stickers that
            // depends on the path CommonUtils returns.
            if (url != null) {
                CommonUtils.performKeyboardHaptic();
            }
        }
    }

    /**
     * Clears and then disposes the share subscriptions and the render subscriptions; a disposed
     * CompositeDisposable disposes anything added later, so the adapter should not be reused
     * afterwards.
     */
    public void disposeDisposable() {
        try {
            disposables.clear();
            disposables.dispose();
            renderDisposables.dispose();
            if (CommonUtils.isContextUsable(context)) {
                // Also drops Glide's in-memory cache for the context if it can still be used.
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Four loading cells, regardless of how many stickers will arrive.
        if (loading) {
            return 4;
        }
        return stickers != null ? stickers.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (!loading && holder instanceof StickerViewHolder) {

            // Default seed when the adapter has no text and no placeholder text exists for this
            // position.
            String seedTextNew = "Good Morning";
            if (seedText.isEmpty()) {
                // Placeholder texts are indexed by adapter position and used only when the list is
                // long enough.
                if (placeholderTexts.size() > holder.getAdapterPosition()) {
                    seedTextNew = placeholderTexts.get(holder.getAdapterPosition());
                }
            } else {
                seedTextNew = seedText;
            }
            final String seedText = seedTextNew;
            final StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            // The sticker and placeholder text are looked up by the holder's adapter position, not
            // by the position argument.
            final Sticker sticker = stickers.get(holder.getAdapterPosition());
            String fileUrl = null;
            // Custom-text stickers start from the textless template URL because the text is drawn
            // locally; plain stickers use the full URL.
            if (sticker.getFixedWidthMedium() != null) {
                if (sticker.getCustomTextDetails() != null) {
                    if (sticker.getFixedWidthMedium().getPng() != null) {
                        fileUrl = sticker.getFixedWidthMedium().getPng().getWithoutTextURL();
                    } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                        fileUrl = sticker.getFixedWidthMedium().getJpg().getWithoutTextURL();
                    }
                } else {
                    if (sticker.getFixedWidthMedium().getPng() != null) {
                        fileUrl = sticker.getFixedWidthMedium().getPng().getUrl();
                    } else if (sticker.getFixedWidthMedium().getJpg() != null) {
                        fileUrl = sticker.getFixedWidthMedium().getJpg().getUrl();
                    }
                }
                stickerViewHolder.getStickerImage().setVisibility(View.VISIBLE);
                // Example: with 10 colors, position 13 gets index 3, so colors repeat every 10
                // cells.
                final long currentSeed = position % placeholderColors.size();
                int placeholderColor = placeholderColors.get((int) (currentSeed));
                if (fileUrl != null && CommonUtils.isContextUsable(context)) {
                    if (sticker.getCustomTextDetails() != null) {
                        // Local rendering happens only when the sticker defines a text position;
                        // otherwise the template is shown without text.
                        if (sticker.getCustomTextDetails() != null && sticker.getCustomTextDetails().getPosition() != null) {
                            // Clearing the image stops a recycled holder from showing the previous
                            // sticker while the render runs.
                            stickerViewHolder.getStickerImage().setImageDrawable(null);
                            loadStickerImage(context, sticker, stickerViewHolder.getStickerImage(), placeholderColor, stickerViewHolder.getAdapterPosition(), seedText);
                        } else {
                            Glide.with(context).load(fileUrl).centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(new ColorDrawable(placeholderColor)).into(stickerViewHolder.getStickerImage());
                        }
                    } else {
                        Glide.with(context).load(fileUrl).centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(new ColorDrawable(placeholderColor)).into(stickerViewHolder.getStickerImage());
                    }
                    stickerViewHolder.getStickerImage().setContentDescription("Sticker " + context.getString(R.string.sticker_label));
                }
            } else if (sticker.getFixedWidthTiny() != null) {
                // Same URL choice and loading as the medium branch, except the image visibility is
                // left unchanged.
                if (sticker.getCustomTextDetails() != null) {
                    if (sticker.getFixedWidthTiny().getPng() != null) {
                        fileUrl = sticker.getFixedWidthTiny().getPng().getWithoutTextURL();
                    } else if (sticker.getFixedWidthTiny().getJpg() != null) {
                        fileUrl = sticker.getFixedWidthTiny().getJpg().getWithoutTextURL();
                    }
                } else {
                    if (sticker.getFixedWidthTiny().getPng() != null) {
                        fileUrl = sticker.getFixedWidthTiny().getPng().getUrl();
                    } else if (sticker.getFixedWidthTiny().getJpg() != null) {
                        fileUrl = sticker.getFixedWidthTiny().getJpg().getUrl();
                    }
                }
                final long currentSeed = position % placeholderColors.size();
                int placeholderColor = placeholderColors.get((int) (currentSeed));
                if (fileUrl != null && CommonUtils.isContextUsable(context)) {
                    if (sticker.getCustomTextDetails() != null) {
                        if (sticker.getCustomTextDetails() != null && sticker.getCustomTextDetails().getPosition() != null) {
                            stickerViewHolder.getStickerImage().setImageDrawable(null);
                            loadStickerImage(context, sticker, stickerViewHolder.getStickerImage(), placeholderColor, stickerViewHolder.getAdapterPosition(), seedText);
                        } else {
                            Glide.with(context).load(fileUrl).centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(new ColorDrawable(placeholderColor)).into(stickerViewHolder.getStickerImage());
                        }
                    } else {
                        Glide.with(context).load(fileUrl).centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(new ColorDrawable(placeholderColor)).into(stickerViewHolder.getStickerImage());
                    }
                    stickerViewHolder.getStickerImage().setContentDescription("Sticker " + context.getString(R.string.sticker_label));
                }
            }
            // The listener captures this binding's sticker and resolved seed text, so a tap shares
            // exactly what the cell was bound with.
            stickerViewHolder.getStickerImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleStickerSelection(sticker, seedText);
                }
            });
        } else if (loading && holder instanceof StickerViewHolder) {
            // While loading, every cell shows the bundled GIF; DATA caching keeps its source bytes
            // on disk between loads.
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            if (CommonUtils.isContextUsable(context)) {
                Glide.with(context).asGif().load(R.drawable.gif_placeholder).diskCacheStrategy(DiskCacheStrategy.DATA).into(stickerViewHolder.getStickerImage());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Records the position as visible and logs a view event when the position is in range and
        // the sticker has an id.
        super.onViewAttachedToWindow(holder);
        try {
            if (!visiblePositions.contains(holder.getAdapterPosition()))
                visiblePositions.add(holder.getAdapterPosition());
            if (stickers.size() > holder.getAdapterPosition() && holder.getAdapterPosition() >= 0 && stickers.get(holder.getAdapterPosition()) != null && stickers.get(holder.getAdapterPosition()).getId() != null)
                FontEventUtils.logStickerViewed(stickers.get(holder.getAdapterPosition()).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Removing the position makes in-flight render callbacks rebind instead of drawing, and
        // any render recorded for this position is cancelled.
        super.onViewDetachedFromWindow(holder);
        try {
            if (visiblePositions.contains(holder.getAdapterPosition()))
                visiblePositions.remove(holder.getAdapterPosition());

            // Only renders that were not visible when they subscribed are present here; the entry
            // is removed after disposal so it cannot be disposed twice.
            if (pendingDisposables.containsKey(holder.getAdapterPosition())) {
                Disposable disposable = pendingDisposables.get(holder.getAdapterPosition());
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
                pendingDisposables.remove(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the sticker image view looked up once at creation.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView stickerImage;
        private final AppCompatImageView premiumIcon;

        private StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_font);
            premiumIcon = itemView.findViewById(R.id.premiumIcon);
        }

        private AppCompatImageView getStickerImage() {
            return stickerImage;
        }
    }

    /**
     * Draws a watermark onto a copy of the sticker and records its source in sourceTag. It blocks
     * on Glide's submit().get(), so it must run off the main thread, as it does inside
     * saveAndShareSticker.
     */
    public Bitmap addWatermark(Context context, Bitmap bitmapSticker, WatermarkDetails asset, String watermarkType) {
        try {
            if (!CommonUtils.isContextUsable(context)) return bitmapSticker;
            // Works on a mutable ARGB_8888 copy so the incoming bitmap is left unchanged.
            Bitmap mutableBitmap = bitmapSticker.copy(Bitmap.Config.ARGB_8888, true);

            // Initialize a new Canvas instance
            Canvas canvas = new Canvas(mutableBitmap);

            Bitmap watermarkBitmap = null;
            // Watermark source order: the asset's URL, then the image stored in preferences, then
            // the bundled logo drawable.
            if (asset.getUrl() != null) {
                watermarkBitmap = Glide.with(context).asBitmap().load(asset.getUrl()).submit().get();
            } else {
                if (StickerPrefs.getInstance().getWatermarkPosition() != null)
                    watermarkBitmap = Glide.with(context).asBitmap().load(StickerPrefs.getInstance().getWatermarkPosition()).submit().get();
                else
                    watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_mint_kb);
            }
            if (watermarkBitmap != null) {
                float textX, textY, widthX;
                Position position = asset.getPosition();
                // Position values are fractions of the sticker size. Example: a 512-pixel-wide
                // sticker with x 0.7 and width 0.25 gives textX 358.4 and widthX 128.
                if (position != null) {
                    textX = bitmapSticker.getWidth() * position.getX();
                    textY = bitmapSticker.getHeight() * position.getY();
                    widthX = bitmapSticker.getWidth() * position.getWidth();
                } else {
                    textX = bitmapSticker.getWidth() * StickerPrefs.getInstance().getWatermarkXPosition();
                    textY = bitmapSticker.getHeight() * StickerPrefs.getInstance().getWatermarkYPosition();
                    widthX = bitmapSticker.getWidth() * StickerPrefs.getInstance().getWatermarkWidthPosition();
                }
                // Keeps the watermark's aspect ratio: a 200 by 100 watermark scaled to widthX 128
                // gets heightY 64.
                float heightY = watermarkBitmap.getHeight() * (widthX / watermarkBitmap.getWidth());
                // Resize the bitmap to your desired size
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(watermarkBitmap, (int) widthX, (int) heightY, false);
                // If textY is not greater than the scaled height the watermark is drawn at the top
                // edge. Example: textY 50 with heightY 64 draws at y 0.
                if (textY - heightY > 0) {
                    canvas.drawBitmap(resizedBitmap, textX, textY, null);
                } else {
                    canvas.drawBitmap(resizedBitmap, textX, 0, null);
                }
                // The tag is the sticker's watermark type for an asset URL, "default-config" for
                // the preference image and "seeded" for the bundled logo.
                if (asset.getUrl() != null)
                    this.sourceTag = watermarkType;
                else if (StickerPrefs.getInstance().getWatermarkPosition() != null)
                    this.sourceTag = "default-config";
                else
                    this.sourceTag = "seeded";

                // Only the scaled copy is recycled; the drawn-on mutable bitmap is returned.
                resizedBitmap.recycle();
                return mutableBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, or a null watermark bitmap, returns the original sticker unmarked.
        return bitmapSticker;
    }

    /**
     * Obtains the sticker bitmap, decoded from a local file or downloaded through Glide, and hands
     * it to saveAndShareSticker.
     */
    public void loadStickerBitmap(final String url, boolean isLocalURL, final Sticker sticker, final String seedText) {

        if (isLocalURL) {
            Single.fromCallable(new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() {
                            // If the file cannot be decoded, decodeFile returns null, which RxJava
                            // 2 treats as an error and routes to onError.
                            return BitmapFactory.decodeFile(url);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        public void onBitmapDecoded(@NonNull Bitmap resource) {
                            saveAndShareSticker(resource, url, sticker, seedText);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            disposables.clear();
                            e.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (disposables != null)
                                disposables.add(d);
                        }

                        @Override
                        public void onSuccess(@NonNull Object result) {
                            onBitmapDecoded((Bitmap) result);
                        }
                    });
        } else {
            if (CommonUtils.isContextUsable(context)) {
                // The remote path goes through Glide instead of Rx, so it is not tracked in
                // disposables and is cancelled only by Glide's own lifecycle.
                Glide.with(context).asBitmap().load(url).into(new CustomTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, Transition transition) {
                        // Forwards the untyped callback to the typed overload below.
                        onResourceReady((Bitmap) resource, transition);
                    }

                    public void onResourceReady(@NonNull Bitmap resource, Transition transition) {
                        if (resource != null)
                            saveAndShareSticker(resource, url, sticker, seedText);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }
    }

    /**
     * Ensures the stickers directory exists and returns a file path in it. Example: ".../abc.png"
     * with convertToWebp true and the flag unset becomes "abc.webp"; otherwise the name stays
     * "abc.png".
     */
    public String buildStickerPath(String url, boolean convertToWebp) {
        StorageUtils.createNestedDirectory(context, "resources", "stickers");
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        fileName = convertToWebp && !AppHelper.isAffectedBuildFlag() ? FileUtil.removeExtension(fileName) + ".webp" : fileName;
        return StorageUtils.buildFilePath(context, fileName, "resources", "stickers");
    }

    /**
     * Replaces stickers and placeholder texts, leaves the loading state and rebinds every cell.
     */
    public void setStickers(List<Sticker> stickers, Set<String> placeholderTextGot) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
        this.placeholderTexts.clear();
        this.placeholderTexts.addAll(placeholderTextGot);
        loading = false;
        notifyDataSetChanged();
    }
}
