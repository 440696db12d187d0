package app.theme;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.Observable;
import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.data.local.model.GalleryImageModel;
import com.lorlemex.keyboard.util.ThemeResourceUtil;
import com.lorlemex.keyboard.util.StickerBitmapUtil;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.api2.ThemeDownloader;


import listeners.MyThemeListener;
import listeners.ThemeClickListener;

import repository.ThemeRepository;

import event.ThemeEvent;

/**
 * Grid of theme tiles in a fixed order: position 0 is the add-theme tile (view type 0), the next
 * galleryPreview.size() positions are gallery images (type 1), and the rest are saved themes (type
 * 2). Every position-to-index conversion below depends on this order.
 */
public class LocalThemeAdapter extends RecyclerView.Adapter {
    private final Context context;

    private MyThemeListener galleryListener;
    private GridLayoutManager gridLayoutManager;

    private String imageUrl;
    private boolean limitItems;

    private ThemeClickListener themeListener;
    private List<GalleryImageModel> galleryImages = new ArrayList();
    private List<GalleryImageModel> galleryPreview = new ArrayList();
    private List<Integer> placeholderColors = new ArrayList();
    /**
     * Holds -1 until a delete succeeds, and a bus event is posted only when it is not -1. The
     * gallery branch stores the parsed imageId here, while the theme branch stores the ThemeModel
     * id.
     */
    private long pendingThemeId = -1;
    private boolean darkMode = false;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Subscriptions from setGalleryImageTheme and deleteTheme are added here so that
     * disposeDisposable can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private List<ThemeModel> themes = null;

    public static class LocalThemeViewHolder extends RecyclerView.ViewHolder {
        private final TextView currentThemeHint;
        private final ImageView deleteButton;
        private final AppCompatImageView imageView;
        private final ImageView themeSelected;

        LocalThemeViewHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.imageView);
            this.themeSelected = (ImageView) view.findViewById(R.id.themeSelected);
            this.deleteButton = (ImageView) view.findViewById(R.id.deleteButton);
            this.currentThemeHint = (TextView) view.findViewById(R.id.currentThemeHint);
        }
    }

    public static class AddThemeViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView addButton;
        private final AppCompatImageView imageView;
        private final AppCompatImageView overlayView;

        AddThemeViewHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.imageView);
            this.overlayView = (AppCompatImageView) view.findViewById(R.id.overlayView);
            this.addButton = (AppCompatImageView) view.findViewById(R.id.addCustomTheme);
        }
    }

    /**
     * When darkMode is true, taps delete instead of apply.
     */
    LocalThemeAdapter(Context context, boolean darkMode, boolean limitItems) {
        try {
            this.placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shuffled once per adapter, so placeholder colours differ between screens but stay stable
        // while the adapter lives.
        Collections.shuffle(this.placeholderColors);
        this.darkMode = darkMode;
        this.limitItems = limitItems;
        int outerMarginPx = DimensionUtils.dpToPxRounded(15.27f, context);
        int itemSpacingPx = DimensionUtils.dpToPxRounded(8.73f, context);
        // Three tiles share the width left after 15.27dp of outer margin and 8.73dp of spacing per
        // side. For example, a 1080px width at density 2.75 gives 1080 - 2*42 - 2*24 = 948, so
        // each tile is 316px.
        this.itemWidth = (DevicePrefs.getInstance().getDeviceWidth() - (outerMarginPx * 2)) - (itemSpacingPx * 2);
        this.itemWidth /= 3;
        // Keeps the 114.91:84.73 tile aspect, so a 316px width gives a height of 233px.
        this.itemHeight = (int) ((this.itemWidth * 84.73f) / 114.91f);
        this.context = context;
    }

    public void setLimitItems(boolean limitItems) {
        this.limitItems = limitItems;
        notifyDataSetChanged();
    }

    /**
     * themes must be non-null because its size is read below. galleryPreview keeps at most
     * getAutoGeneratedImageCount() images from the front of galleryImages, and a null
     * galleryImages leaves the previous preview in place.
     */
    public void updateData(List<ThemeModel> themes, List<GalleryImageModel> galleryImages, String imageUrl) {
        this.themes = themes;
        this.imageUrl = imageUrl;
        this.galleryImages = galleryImages;
        int autoGeneratedImageCount = ThemePrefs.getInstance().getAutoGeneratedImageCount();
        if (galleryImages != null && galleryImages.size() > autoGeneratedImageCount) {
            this.galleryPreview.clear();
            this.galleryPreview.addAll(galleryImages.subList(0, autoGeneratedImageCount));
        } else if (galleryImages != null) {
            this.galleryPreview.clear();
            this.galleryPreview.addAll(galleryImages);
        }
        // The whole grid is refreshed because the lists are replaced and the count may be capped.
        notifyDataSetChanged();
    }

    public void setGalleryListener(MyThemeListener myThemeListener) {
        this.galleryListener = myThemeListener;
    }

    public void setThemeListener(ThemeClickListener themeClickListener) {
        this.themeListener = themeClickListener;
    }

    public void disposeDisposable() {
        CompositeDisposable disposableBag = this.disposables;
        if (disposableBag != null) {
            disposableBag.clear();
            this.disposables.dispose();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        int themeCount = 0;
        // The 1 counts the add tile, which is present even with no gallery images or themes.
        int size = this.galleryPreview != null ? 1 + this.galleryPreview.size() : 1;
        if (this.themes != null) {
            themeCount = this.themes.size();
        }
        int total = size + themeCount;
        // With limitItems false the grid is capped at six tiles. For example, 1 + 3 gallery + 5
        // themes = 9 becomes 6, and setting the flag true shows all 9.
        return !this.limitItems ? Math.min(total, 6) : total;
    }

    public int getGalleryCount() {
        if (this.galleryPreview != null) {
            return this.galleryPreview.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        // With two gallery previews, position 0 is type 0, positions 1 and 2 are type 1, and 3
        // onward are type 2.
        return (this.galleryPreview == null || position > this.galleryPreview.size()) ? 2 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager is kept; under any other manager reportVisibleThemes does
        // nothing.
        if (layoutManager instanceof GridLayoutManager) {
            this.gridLayoutManager = (GridLayoutManager) layoutManager;
        }
    }

    private void setGalleryImageTheme(final GalleryImageModel galleryImageModel) {
        Observable.fromCallable(new Callable<String>() {
            @Override // java.util.concurrent.Callable
            public String call() {
                String savedPath;
                try {
                    // Any exception while loading or saving is caught and turned into an empty
                    // path. onNext then fires with that path, and onError does not run for it.
                    savedPath = StorageUtils.saveAutoGeneratedTheme(StickerBitmapUtil.loadBitmapFromPath(galleryImageModel.imageUri));
                } catch (Exception e) {
                    e.printStackTrace();
                    savedPath = "";
                }
                return savedPath;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.showToastIfAllowed(LocalThemeAdapter.this.context, LocalThemeAdapter.this.context.getResources().getString(R.string.failed_to_set_theme));
            }

            @Override
            public void onNext(String savedPath) {
                if (LocalThemeAdapter.this.galleryListener != null) {
                    LocalThemeAdapter.this.galleryListener.onCustomImageSelected(galleryImageModel.imageId, savedPath);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Registered so that disposeDisposable can cancel the save before its result
                // reaches galleryListener.
                if (LocalThemeAdapter.this.disposables != null) {
                    LocalThemeAdapter.this.disposables.add(disposable);
                }
            }
        });
    }

    private void applyThemeAt(int position) {
        List<ThemeModel> list = this.themes;
        // A null themes list ignores every tap, including taps on gallery tiles.
        if (list == null) {
            return;
        }
        // Converts an adapter position to a gallery index, then to a theme index. With two
        // previews, position 4 gives 3, which is past the gallery, so it becomes theme index 1.
        int index = position - 1;
        if (this.galleryPreview != null) {
            if (index >= 0 && index < this.galleryPreview.size()) {
                setGalleryImageTheme(this.galleryPreview.get(index));
                return;
            }
            index -= this.galleryPreview.size();
        }
        if (index < 0 || index >= list.size()) {
            return;
        }
        ThemeModel themeModel = this.themes.get(index);
        ThemeClickListener themeClickListener = this.themeListener;
        if (themeClickListener != null) {
            themeClickListener.onThemeSelected(themeModel);
        }
    }

    private void bindAddThemeViewHolder(AddThemeViewHolder addThemeViewHolder, final int position) {
        String url = this.imageUrl;
        // A non-empty imageUrl shows the image under an overlay; otherwise a plain add background
        // is shown and the overlay is hidden.
        if (url != null && !url.isEmpty()) {
            if (CommonUtils.isContextUsable(this.context)) {
                Glide.with(this.context).load(this.imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).centerInside().transform(new RoundedCorners(DimensionUtils.dpToPxRounded(5.89f, this.context))).placeholder(new ColorDrawable(this.placeholderColors.get(Long.valueOf(position % this.placeholderColors.size()).intValue()).intValue())).into(addThemeViewHolder.imageView);
            }
            addThemeViewHolder.overlayView.setVisibility(View.VISIBLE);
        } else {
            addThemeViewHolder.imageView.setBackgroundResource(R.drawable.rounded_add_theme_background);
            addThemeViewHolder.overlayView.setVisibility(View.GONE);
        }
        addThemeViewHolder.imageView.setContentDescription(this.context.getString(R.string.add_gallery_theme));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addThemeViewHolder.imageView.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        addThemeViewHolder.imageView.setLayoutParams(layoutParams);
        addThemeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ThemeClickListener themeClickListener;
                // Adding is ignored in darkMode and while the shared action cooldown is running.
                if (LocalThemeAdapter.this.darkMode || !CommonUtils.isActionCooldownElapsed() || (themeClickListener = LocalThemeAdapter.this.themeListener) == null) {
                    return;
                }
                themeClickListener.onStoragePermissionClick();
            }
        });
        addThemeViewHolder.overlayView.setImageResource(this.darkMode ? R.drawable.overlay_background_dark : R.drawable.overlay_background_light);
        if (this.darkMode) {
            // mutate() keeps the tint from reaching other drawables built from the same resource:
            // grey in darkMode, white otherwise.
            addThemeViewHolder.addButton.getDrawable().mutate().setColorFilter(Color.parseColor("#a5a5a5"), PorterDuff.Mode.SRC_IN);
        } else {
            addThemeViewHolder.addButton.getDrawable().mutate().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * galleryIndex is an index into galleryPreview, which is the adapter position minus one.
     */
    private void bindGalleryViewHolder(final LocalThemeViewHolder localThemeViewHolder, final int galleryIndex) {
        List<GalleryImageModel> list = this.galleryPreview;
        if (list == null || galleryIndex < 0 || galleryIndex >= list.size()) {
            return;
        }
        final GalleryImageModel galleryImageModel = this.galleryPreview.get(galleryIndex);
        if (CommonUtils.isContextUsable(this.context)) {
            Glide.with(this.context).load(galleryImageModel.imageUri).centerInside().transform(new RoundedCorners(DimensionUtils.dpToPxRounded(5.89f, this.context))).placeholder(new ColorDrawable(this.placeholderColors.get(Long.valueOf(galleryIndex % this.placeholderColors.size()).intValue()).intValue())).into(localThemeViewHolder.imageView);
        }
        localThemeViewHolder.imageView.setContentDescription(this.context.getString(R.string.gallery_theme));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localThemeViewHolder.imageView.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        localThemeViewHolder.imageView.setLayoutParams(layoutParams);
        if (this.darkMode) {
            localThemeViewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            localThemeViewHolder.deleteButton.setVisibility(View.GONE);
        }
        // The position is read at tap time through getAdapterPosition because tiles shift after
        // inserts and removals.
        localThemeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (LocalThemeAdapter.this.darkMode) {
                    if (LocalThemeAdapter.this.themes != null) {
                        LocalThemeAdapter.this.deleteTheme(localThemeViewHolder.getAdapterPosition(), -1);
                    }
                } else {
                    LocalThemeAdapter.this.applyThemeAt(localThemeViewHolder.getAdapterPosition());
                }
            }
        });
        localThemeViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                if (LocalThemeAdapter.this.darkMode) {
                    return false;
                }
                LocalThemeAdapter.this.publishEmptyState();
                // Returns false, so the long press is not consumed.
                return false;
            }
        });
    }

    private void bindLocalThemeViewHolder(final LocalThemeViewHolder localThemeViewHolder, final int themeIndex) {
        List<ThemeModel> list = this.themes;
        if (list == null || themeIndex < 0 || themeIndex >= list.size()) {
            return;
        }
        final ThemeModel themeModel = this.themes.get(themeIndex);
        Uri uri = null;
        // Image themes load their downloaded file. Other themes pass android.resource previews
        // through as URIs and treat any other preview as a file path. A null preview requests no
        // image and sets no content description.
        if (themeModel.themeType.equalsIgnoreCase("image")) {
            uri = Uri.fromFile(new File(themeModel.imageDownloadedURI));
        } else {
            String previewUri = themeModel.previewDownloadURI;
            if (previewUri == null || !previewUri.startsWith("android.resource")) {
                String previewPath = themeModel.previewDownloadURI;
                if (previewPath != null) {
                    uri = Uri.fromFile(new File(previewPath));
                }
            } else {
                uri = Uri.parse(previewUri);
            }
        }
        if (uri != null) {
            if (CommonUtils.isContextUsable(this.context)) {
                Glide.with(this.context).load(uri).centerInside().transform(new RoundedCorners(DimensionUtils.dpToPxRounded(5.89f, this.context))).placeholder(new ColorDrawable(this.placeholderColors.get(Long.valueOf(themeIndex % this.placeholderColors.size()).intValue()).intValue())).into(localThemeViewHolder.imageView);
            }
            localThemeViewHolder.imageView.setContentDescription(this.themes.get(themeIndex).themeName);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localThemeViewHolder.imageView.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        localThemeViewHolder.imageView.setLayoutParams(layoutParams);
        boolean isThemeSelected = ThemeResourceUtil.isThemeSelected(themeModel);
        // Themes 228 and 229 cannot be deleted and are dimmed in delete mode
        final boolean undeletable = themeModel.serverThemeId == 228 || themeModel.serverThemeId == 229;
        localThemeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Taps during the shared cooldown are dropped, including deletes.
                if (CommonUtils.isActionCooldownElapsed()) {
                    if (LocalThemeAdapter.this.darkMode) {
                        // Themes 228 and 229 ignore delete taps.
                        if (!undeletable) {
                            if ((LocalThemeAdapter.this.themes != null) & (LocalThemeAdapter.this.themes.size() > 0)) {
                                LocalThemeAdapter.this.deleteTheme(localThemeViewHolder.getAdapterPosition(), themeModel.serverThemeId);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    LocalThemeAdapter.this.applyThemeAt(localThemeViewHolder.getAdapterPosition());
                    ThemeEventUtils.logThemeApplied(themeModel.serverThemeId, themeModel.brandCampaignId, -1);
                }
            }
        });
        localThemeViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                if (!LocalThemeAdapter.this.darkMode) {
                    LocalThemeAdapter.this.publishEmptyState();
                }
                ThemeEventUtils.logThemeLongPressed(themeModel.id);
                return false;
            }
        });
        // Recycled holders may carry either mode's state, so each branch sets every flag and the
        // alpha explicitly. The selected hint shows only for a selected theme that can be deleted.
        if (this.darkMode) {
            localThemeViewHolder.themeSelected.setVisibility(View.GONE);
            localThemeViewHolder.currentThemeHint.setVisibility(isThemeSelected && !undeletable ? View.VISIBLE : View.GONE);
            localThemeViewHolder.deleteButton.setVisibility(undeletable ? View.GONE : View.VISIBLE);
            localThemeViewHolder.itemView.setAlpha(undeletable ? 0.5f : 1.0f);
            return;
        }
        localThemeViewHolder.deleteButton.setVisibility(View.GONE);
        localThemeViewHolder.currentThemeHint.setVisibility(View.GONE);
        localThemeViewHolder.itemView.setAlpha(1.0f);
        localThemeViewHolder.themeSelected.setVisibility(isThemeSelected ? View.VISIBLE : View.GONE);
    }

    private boolean hasSingleDefaultTheme() {
        List<GalleryImageModel> preview;
        List<ThemeModel> themeList = this.themes;
        // True only when the gallery preview is empty and exactly two saved themes remain.
        return (themeList == null || this.galleryPreview == null || (preview = this.galleryPreview) == null || preview.size() != 0 || themeList.size() != 2) ? false : true;
    }

    /**
     * position is the adapter position and serverThemeId is the tile's server theme id.
     */
    private void deleteTheme(final int position, final int serverThemeId) {
        int index = position - 1;
        if (this.galleryPreview != null) {
            if (index >= 0 && index < this.galleryPreview.size()) {
                String imageId = this.galleryPreview.get(index).imageId;
                // The id is recorded as deleted before the lists change.
                ThemePrefs.getInstance().addDeletedGalleryImageId(imageId);
                int indexOf = this.galleryImages.indexOf(this.galleryPreview.get(index));
                // When more images exist than the preview shows, the first unshown image fills the
                // freed slot so the preview count stays the same. For example, with images
                // [A,B,C,D,E] and preview [A,B,C], deleting B makes the preview [A,D,C] and the
                // images [A,D,C,E].
                if (this.galleryPreview.size() < this.galleryImages.size()) {
                    int size = this.galleryPreview.size();
                    GalleryImageModel galleryImageModel = this.galleryImages.get(size);
                    this.galleryPreview.set(index, galleryImageModel);
                    if (indexOf != -1) {
                        this.galleryImages.remove(size);
                        this.galleryImages.set(indexOf, galleryImageModel);
                    }
                    notifyItemChanged(position);
                } else {
                    this.galleryPreview.remove(index);
                    if (indexOf != -1) {
                        this.galleryImages.remove(indexOf);
                    }
                    notifyItemRemoved(position);
                }
                CommonUtils.showToastIfAllowed(this.context, this.context.getResources().getString(R.string.theme_deleted));
                // imageId is parsed as a long, so it must hold a decimal number.
                this.pendingThemeId = Long.parseLong(imageId);
                if (this.pendingThemeId != -1) {
                    BobbleApp.getInstance().bus().post(new ThemeEvent(this.pendingThemeId));
                }
                if (hasSingleDefaultTheme()) {
                    BobbleApp.getInstance().bus().post(new ThemeEvent(true));
                    return;
                }
                return;
            }
            // From here index is a theme index.
            index -= this.galleryPreview.size();
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            // Removes the customTheme/<serverThemeId> and themeContent/<serverThemeId> directories,
            // but only when the current keyboard theme's id appears in the local theme list.
            if (ThemePrefs.getInstance().getLocalThemeList() != null && ThemePrefs.getInstance().getLocalThemeList().contains(String.valueOf(theme.getThemeId()))) {
                ThemeDownloader.getInstance().deleteFile(new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme" + File.separator + serverThemeId));
                ThemeDownloader.getInstance().deleteFile(new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "themeContent" + File.separator + serverThemeId));
            }
        }
        if (index >= 0 && index < this.themes.size()) {
            ThemeModel themeModel = this.themes.get(index);
            // Captured so the success callback removes the same list index it checked here.
            final int themeIndex = index;
            ThemeRepository.getInstance().deleteTheme(themeModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    CommonUtils.showToastIfAllowed(LocalThemeAdapter.this.context, LocalThemeAdapter.this.context.getResources().getString(R.string.failed_to_delete_theme));
                }

                @Override
                public void onNext(Integer num) {
                    ThemeModel themeModel = LocalThemeAdapter.this.themes.get(themeIndex);
                    LocalThemeAdapter.this.pendingThemeId = LocalThemeAdapter.this.themes.get(themeIndex).id;
                    LocalThemeAdapter.this.themes.remove(themeIndex);
                    // The removal is reported at the adapter position, not the list index, because
                    // gallery tiles and the add tile come first.
                    LocalThemeAdapter.this.notifyItemRemoved(position);
                    // Deleting the selected theme falls back to the seeded dark or light theme to
                    // match the system mode, then reloads it so the keyboard does not keep the
                    // removed one.
                    if (ThemeResourceUtil.isThemeSelected(themeModel)) {
                        Context applicationContext = BobbleApp.getInstance().getApplicationContext();
                        boolean isDarkMode = CommonUtils.isDarkMode(applicationContext);
                        if (isDarkMode) {
                            ThemePrefs.getInstance().setCurrentTheme(ThemeResourceUtil.readSeededDarkTheme(applicationContext));
                            CurrentKeyboardTheme.getInstance().loadCurrentTheme(applicationContext);
                        } else {
                            ThemePrefs.getInstance().setCurrentTheme(ThemeResourceUtil.readSeededLightTheme(applicationContext));
                            CurrentKeyboardTheme.getInstance().loadCurrentTheme(applicationContext);
                        }
                    }
                    CommonUtils.showToastIfAllowed(LocalThemeAdapter.this.context, LocalThemeAdapter.this.context.getResources().getString(R.string.theme_deleted));
                    if (LocalThemeAdapter.this.pendingThemeId != -1) {
                        BobbleApp.getInstance().bus().post(new ThemeEvent(LocalThemeAdapter.this.pendingThemeId));
                    }
                    if (LocalThemeAdapter.this.hasSingleDefaultTheme()) {
                        BobbleApp.getInstance().bus().post(new ThemeEvent(true));
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    if (LocalThemeAdapter.this.disposables != null) {
                        LocalThemeAdapter.this.disposables.add(disposable);
                    }
                }
            });
            return;
        }
        // An out-of-range index deletes nothing but still re-checks the two-theme state.
        if (hasSingleDefaultTheme()) {
            BobbleApp.getInstance().bus().post(new ThemeEvent(true));
        }
    }

    private void publishEmptyState() {
        // Posts ThemeEvent(false) unless hasSingleDefaultTheme holds.
        if (hasSingleDefaultTheme()) {
            return;
        }
        BobbleApp.getInstance().bus().post(new ThemeEvent(false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                if (itemViewType == 2 && (viewHolder instanceof LocalThemeViewHolder)) {
                    LocalThemeViewHolder localThemeViewHolder = (LocalThemeViewHolder) viewHolder;
                    // Removes the add tile and then the gallery tiles. With two previews, position
                    // 5 binds theme index 2.
                    int index = position - 1;
                    List<GalleryImageModel> list = this.galleryPreview;
                    bindLocalThemeViewHolder(localThemeViewHolder, index - (list != null ? list.size() : 0));
                    return;
                }
                return;
            }
            if (viewHolder instanceof LocalThemeViewHolder) {
                bindGalleryViewHolder((LocalThemeViewHolder) viewHolder, position - 1);
                return;
            }
            return;
        }
        if (viewHolder instanceof AddThemeViewHolder) {
            bindAddThemeViewHolder((AddThemeViewHolder) viewHolder, position);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType != 0) {
            // Types 1 and 2 share the local_theme_item layout; any other type yields null.
            if (viewType != 1 && viewType != 2) {
                viewHolder = null;
                return viewHolder;
            }
            view = inflater.inflate(R.layout.local_theme_item, viewGroup, false);
            viewHolder = new LocalThemeViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.add_theme_item, viewGroup, false);
            viewHolder = new AddThemeViewHolder(view);
        }
        return viewHolder;
    }

    public void reportVisibleThemes() {
        // Does nothing until attached to a GridLayoutManager and given themes. It logs an
        // impression only for positions whose view is actually on screen.
        if (this.gridLayoutManager != null && this.themes != null) {
            int findFirstVisibleItemPosition = this.gridLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.gridLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition < 0 || findLastVisibleItemPosition < 0) {
                return;
            }
            while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                int themeIndex = findFirstVisibleItemPosition - 1 - getGalleryCount();
                if (themeIndex >= 0 && themeIndex < this.themes.size() && DimensionUtils.isViewVisibleOnScreen(this.gridLayoutManager.findViewByPosition(findFirstVisibleItemPosition))) {
                    ThemeEventUtils.logThemeImpression(this.themes.get(themeIndex));
                }
                findFirstVisibleItemPosition++;
            }
        }
    }
}
