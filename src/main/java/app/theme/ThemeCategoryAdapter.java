/*
 * Fills an outer list whose first row shows the user's saved themes and gallery images and whose
 * later rows each show one server theme category, each row holding a nested three-column grid with
 * its own adapter. Row 0 is bound through LocalThemeAdapter, and rows 1..n through
 * ServerThemeAdapter using the category at position minus one. A category with more than twenty
 * themes is fed to its grid in pages of twenty: pages are added as the outer list scrolls down, or
 * all at once when the row's toggle is clicked. All rows share the pageOffset and pagesRemaining
 * fields, which are copied in and out per row through two sparse arrays. Expanded state is kept
 * per row position, and a lock flag dims the rows and blocks expanding; updateTheme inserts or
 * moves a saved theme to the front of the user's row.
 */
package app.theme;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.data.local.model.GalleryImageModel;
import com.lorlemex.keyboard.themes.data.network.model.ThemeCategories;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import listeners.ExpandListener;
import listeners.MyThemeListener;
import listeners.ThemeClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Raw adapter, so each bound holder is cast to ThemeCategoryViewHolder; both view types use the
 * same holder class.
 */
public class ThemeCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Number of themes handed to a category grid per page; categories of at most this size are set
     * in one call.
     */
    private final int pageSize = 20;

    private Context context;

    /**
     * Saved themes, also passed to each ServerThemeAdapter and edited in place by updateTheme;
     * null until setData is called.
     */
    private List myThemes;
    private List galleryImages;
    private String query;
    private MyThemeListener myThemeListener;
    private ExpandListener expandListener;
    private ThemeClickListener themeClickListener;

    /**
     * Expanded flag per outer row: key 0 is the user's row and key i is category i-1. Missing keys
     * read as collapsed.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private List categories;

    /**
     * When true, titles and toggles are drawn at half alpha and toggle clicks leave rows
     * collapsed.
     */
    private boolean locked = false;

    private RecyclerView recyclerView;

    /**
     * Working paging state for whichever row is being bound or paged; loadPaging and savePaging
     * copy it to and from the per-row arrays because every row shares these fields.
     */
    private List pageItems = new ArrayList();
    private int pageOffset = 10;
    /**
     * Pages still to append after those already shown; a negative value means the row is fully
     * loaded.
     */
    private int pagesRemaining = -1;

    // Paging state of each category row, kept by row position.
    private final SparseIntArray rowPageOffsets = new SparseIntArray();
    private final SparseIntArray rowPagesRemaining = new SparseIntArray();

    /**
     * One view pool given to the nested grids so item views can be reused across rows.
     */
    private final RecyclerView.RecycledViewPool recycledPool;


    /**
     * Receives the row's new expanded flag after a click has changed it.
     */
    public interface ToggleCallback {
        void onToggle(boolean on);
    }

    public ThemeCategoryAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        // The user's row starts collapsed; category rows get their defaults in setCategories.
        expandedStates.put(0, false);
        this.recycledPool = new RecyclerView.RecycledViewPool();
        this.recyclerView = recyclerView;
    }

    public void setMyThemeListener(MyThemeListener themeListener) {
        this.myThemeListener = themeListener;
    }

    /**
     * Only row 0 is rebound here; category rows read the flag when they are next bound.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        notifyItemChanged(0);
    }

    public void setData(List myThemes, List galleryImages, String query) {
        this.myThemes = myThemes;
        this.galleryImages = galleryImages;
        this.query = query;
        // Only row 0 is refreshed; category rows pick up the new list on their next bind.
        notifyItemChanged(0);
    }

    public void setThemeClickListener(ThemeClickListener themeClickListener) {
        this.themeClickListener = themeClickListener;
    }

    public void setCategories(List categories) {
        this.categories = categories;
        // Category i-1 maps to outer row i, so its default from getDisplayExpandedView is stored
        // under key i. Example: three categories fill keys 1, 2 and 3.
        for (int i = 1; i <= this.categories.size(); i++) {
            ThemeCategories currentCategory = (ThemeCategories) this.categories.get(i - 1);
            expandedStates.put(i, currentCategory.getDisplayExpandedView());
        }
        // The new rows 1..size come after the fixed user row.
        notifyItemRangeInserted(1, this.categories.size());
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the user's themes row; every other position is a category row.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the shared pool is set on the nested grid of
        // the inflated view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_view_item, parent, false);
        ThemeCategoryViewHolder viewHolder = new ThemeCategoryViewHolder(view);
        viewHolder.themesRecycler.setRecycledViewPool(recycledPool);
        return new ThemeCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindMyThemes((ThemeCategoryViewHolder) holder);
                break;
            case 1:
                bindCategory((ThemeCategoryViewHolder) holder, position);
                break;
        }

    }

    private void bindMyThemes(final ThemeCategoryViewHolder holder) {
        holder.title.setText(context.getString(R.string.my_theme));
        // A new adapter is built on every bind; its third argument is true when the row is locked
        // or its expanded flag is set.
        final LocalThemeAdapter adapter = new LocalThemeAdapter(context, locked, locked || expandedStates.get(0, false));
        adapter.setGalleryListener(myThemeListener);
        adapter.setThemeListener(themeClickListener);
        holder.themesRecycler.setAdapter(adapter);
        if (myThemes != null) {
            // Data is passed only once setData has supplied a non-null list.
            adapter.updateData(myThemes, galleryImages, query);
        }
        // Counts gallery items, saved themes and one extra slot, and shows the toggle only above
        // six. Example: 2 gallery images and 4 themes give 7, so the toggle is visible.
        int myThemesSize = adapter.getGalleryCount() + (myThemes != null ? myThemes.size() : 0) + 1;
        holder.expandToggle.setVisibility(myThemesSize > 6 ? View.VISIBLE : View.GONE);

        // Toggling row 0 only switches the nested adapter's item limit; this row is not paged.
        bindExpandToggle(holder, 0, new ToggleCallback() {
            @Override
            public void onToggle(boolean on) {
                adapter.setLimitItems(on);
            }
        });
    }

    private void bindCategory(ThemeCategoryViewHolder holder, final int position) {
        try {
            // Outer row n shows category n-1 because row 0 is the user's row.
            final int index = position - 1;
            final ThemeCategories category = (ThemeCategories) categories.get(index);
            // Rows without a banner URL hide the banner, so a reused holder does not keep an
            // earlier row's image.
            if (ValueUtils.isNotBlank(((ThemeCategories) categories.get(index)).getBannerImageURL())) {
                holder.banner.setVisibility(View.VISIBLE);
                // The Glide request is only started when the context is usable.
                if (CrashReporter.isContextUsable(context)) {
                    Glide.with(context)
                            .load(((ThemeCategories) categories.get(index)).getBannerImageURL())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCorners(
                                    DimensionUtils.dpToPxRounded(6.0f, context)
                            ))
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    // Returning false keeps Glide's default handling, so the
                                    // result still reaches the banner target.
                                    return false;
                                }

                                public boolean handleResource(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // An impression is logged for the category each time its
                                    // banner finishes loading.
                                    ThemeEventUtils.trackCategoryImpressions(category);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // The banner request yields a Drawable, so the resource is
                                    // cast and handed to handleResource.
                                    return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                                }
                            })
                            .into(holder.banner);
                }
            } else {
                holder.banner.setVisibility(View.GONE);
            }
            holder.title.setText(((ThemeCategories) categories.get(index)).getThemeCategoryName());
            holder.title.setAlpha(locked ? 0.5f : 1.0f);

            Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();

            // In live-theme mode, remembers which outer row holds the current theme's category so
            // updateTheme can refresh that row later.
            if (UIPrefs.getInstance().isLiveThemeGetMode()) {
                if (((ThemeCategories) categories.get(index)).getThemeCategoryId() == (currentTheme.getThemeCategoryId())) {
                    UIPrefs.getInstance().setLiveThemeCategoryPosition(position);
                    UIPrefs.getInstance().saveChanges();
                }
            }

            // A fresh adapter per bind, carrying the row's expanded flag, the saved themes and the
            // category's name and id.
            final ServerThemeAdapter adapter = new ServerThemeAdapter(context, locked, expandedStates.get(position, false), myThemes, ((ThemeCategories) categories.get(index)).getThemeCategoryName(), ((ThemeCategories) categories.get(index)).getThemeCategoryId());
            adapter.setThemeListener(expandListener);
            holder.themesRecycler.setAdapter(adapter);

            if (ValueUtils.isListNotEmpty(categories) && categories.size() > index) {

                if (((ThemeCategories) categories.get(index)).getThemes() != null) {
                    final List list = Arrays.asList(((ThemeCategories) categories.get(index)).getThemes());

                    if (list.size() != 0) {
                        // Counts pages beyond the first: 45 themes give (45-1)/20 = 2, 40 give 1
                        // and 20 give 0.
                        pagesRemaining = (list.size() - 1) / pageSize;
                    }
                    int categorySize = list.size();
                    // The toggle appears only when the category has more than six themes.
                    holder.expandToggle.setVisibility(categorySize > 6 ? View.VISIBLE : View.GONE);

                    bindExpandToggle(holder, position, new ToggleCallback() {
                        @Override
                        public void onToggle(boolean on) {
                            // On both expand and collapse, loads this row's paging state and calls
                            // appendPage until pagesRemaining turns negative, so every remaining
                            // page is added before setShowAll; the state is saved afterwards.
                            loadPaging(position);
                            while (pagesRemaining >= 0) {
                                if (pagesRemaining >= 0 && list != null && list.size() > pageSize && adapter != null) {
                                    appendPage(list, adapter);
                                } else {
                                    // Rows of twenty or fewer themes have nothing to append, so
                                    // their state is marked done.
                                    pageOffset = 0;
                                    pagesRemaining = -1;
                                    break;
                                }
                            }
                            savePaging(position);
                            adapter.setShowAll(on);
                            ThemeEventUtils.logDownArrowOnTheme(((ThemeCategories) categories.get(index)).getThemeCategoryName().toLowerCase(), on);
                        }
                    });

                    // While locked, the toggle is disabled and shown checked.
                    holder.expandToggle.setEnabled(!locked);
                    if (locked) {
                        holder.expandToggle.setChecked(true);
                    }
                    // Small categories go in whole; larger ones start with the first twenty,
                    // pageOffset at twenty and one page counted as used. Example: 45 themes show
                    // items 0-19 and leave pagesRemaining at 1.
                    if (list.size() <= pageSize) {
                        adapter.setThemes(list, false);
                        pagesRemaining = -1;
                    } else {
                        pageItems = new ArrayList();
                        pageItems.addAll(list.subList(0, pageSize));
                        adapter.setThemes(pageItems, false);
                        pageOffset = pageSize;
                        pagesRemaining--;
                    }
                    // Stores this row's fresh state so the toggle and scroll callbacks can reload
                    // it by position.
                    savePaging(position);

                    // The listener sits on the outer list, so the one from this holder's previous
                    // bind is removed; otherwise each rebind would add another.
                    if (holder.scrollListener != null) {
                        recyclerView.removeOnScrollListener(holder.scrollListener);
                    }
                    // On each downward scroll of the outer list, loads this row's state, appends
                    // at most one page if any remain and saves the state back; scrolls with dy of
                    // zero or less append nothing.
                    holder.scrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            loadPaging(position);
                            if (pagesRemaining >= 0 && list != null && list.size() > pageSize && adapter != null &&
                                    dy > 0) {
                                appendPage(list, adapter);
                            }
                            savePaging(position);
                        }
                    };
                    recyclerView.addOnScrollListener(holder.scrollListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Appends the next page of themes to the adapter; the last page may be partial.
    private void appendPage(List list, ServerThemeAdapter adapter) {
        try {
            pageItems = new ArrayList();

            // While full pages remain, takes the next twenty items from pageOffset.
            if (pagesRemaining > 0) {
                pageItems.addAll(list.subList(pageOffset, pageOffset + pageSize));
                adapter.setThemes(pageItems, true);
                pageOffset = pageOffset + pageSize;

            } else {
                // On the last page, takes size mod twenty items, or a full twenty when the size is
                // an exact multiple. Example: 45 themes at offset 40 take items 40-44.
                if (list.size() % pageSize != 0) {
                    pageItems.addAll(list.subList(pageOffset, pageOffset + (list.size() % pageSize)));
                    adapter.setThemes(pageItems, true);
                } else {
                    pageItems.addAll(list.subList(pageOffset, pageOffset + pageSize));
                    adapter.setThemes(pageItems, true);
                }
                // Marks the row done; the decrement below then leaves pagesRemaining at -2, which
                // is still negative.
                pageOffset = 0;
                pagesRemaining = -1;
            }
            pagesRemaining--;
        } catch (Exception e) {
            // If slicing throws, only the offset goes back to 0 and the stack trace is printed.
            pageOffset = 0;
            e.printStackTrace();
        }
    }

    /**
     * A row that was never saved reads as offset 0 and pagesRemaining -1, meaning nothing to
     * append.
     */
    private void loadPaging(int position) {
        pageOffset = rowPageOffsets.get(position, 0);
        pagesRemaining = rowPagesRemaining.get(position, -1);
    }

    private void savePaging(int position) {
        rowPageOffsets.put(position, pageOffset);
        rowPagesRemaining.put(position, pagesRemaining);
    }

    private void bindExpandToggle(final ThemeCategoryViewHolder holder, final int position, final ToggleCallback callback) {
        // Syncs the reused toggle with this row's stored flag before its click listener is
        // replaced.
        if (!expandedStates.get(position, false)) {
            holder.expandToggle.setChecked(false);
        } else {
            holder.expandToggle.setChecked(true);
        }
        holder.expandToggle.setAlpha(locked ? 0.5f : 1.0f);
        holder.expandToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locked row never expands: the click unchecks the toggle and leaves
                // expandedStates and the callback untouched.
                if (locked) {
                    holder.expandToggle.setChecked(false);
                    return;
                }
                // Flips the stored flag and the toggle together, then reports the new value to the
                // callback.
                if (!expandedStates.get(position, false)) {
                    holder.expandToggle.setChecked(true);
                    expandedStates.put(position, true);
                } else {
                    holder.expandToggle.setChecked(false);
                    expandedStates.put(position, false);
                }
                if (callback != null) {
                    callback.onToggle(expandedStates.get(position, false));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per category plus the user's row; only the user's row exists before
        // setCategories.
        if (categories != null) {
            return categories.size() + 1;
        }
        return 1;
    }

    /**
     * Places a saved theme at the front of the user's list, replacing its old entry when one
     * matches.
     */
    public void updateTheme(ThemeModel themeModel) {
        if (myThemes == null) return;
        boolean shouldInsert = true;
        int indexOfUpdatedTheme = 0;
        for (int i = 0; i < myThemes.size(); i++) {

            // A serverThemeId of -1 marks a theme made on the device: it matches only an entry
            // with the same room id that also has -1 as its server id, while a server theme
            // matches on serverThemeId alone.
            boolean updatedThemeIsLocal = themeModel.serverThemeId == -1;
            boolean themeIdsMatch = ((ThemeModel) myThemes.get(i)).serverThemeId == themeModel.serverThemeId;
            boolean roomIdsMatch = ((ThemeModel) myThemes.get(i)).id == themeModel.id;

            if ((!updatedThemeIsLocal && themeIdsMatch) ||
                    (updatedThemeIsLocal && roomIdsMatch && themeIdsMatch)) {

                myThemes.set(i, themeModel);
                shouldInsert = false;
                indexOfUpdatedTheme = i;
                break;
            }
        }
        if (shouldInsert) {
            // A new theme made from a gallery image removes the first image with that id from
            // galleryImages and records the id as deleted in ThemePrefs.
            if (ValueUtils.isNotBlank(themeModel.galleryImageId)) {
                for (int i = 0; i < galleryImages.size(); i++) {
                    GalleryImageModel model = (GalleryImageModel) galleryImages.get(i);
                    if (model.imageId.equals(themeModel.galleryImageId)) {
                        galleryImages.remove(i);
                        ThemePrefs.getInstance().addDeletedGalleryImageId(themeModel.galleryImageId);
                        break;
                    }
                }
            }
            // New themes go to the front of the list.
            myThemes.add(0, themeModel);
        } else if (indexOfUpdatedTheme < myThemes.size()) {
            // A replaced entry is moved from its old index to the front.
            myThemes.remove(indexOfUpdatedTheme);
            myThemes.add(0, themeModel);
        }
        notifyItemChanged(0);

        // Live-theme mode ends here: the category row saved in bindCategory is refreshed, and the
        // mode is switched off and persisted.
        if (UIPrefs.getInstance().isLiveThemeGetMode()) {
            notifyItemChanged(UIPrefs.getInstance().getLiveThemeCategoryPosition());
            UIPrefs.getInstance().setLiveThemeGetMode(false);
            UIPrefs.getInstance().saveChanges();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public boolean isLocked() {
        return locked;
    }

    public class ThemeCategoryViewHolder extends RecyclerView.ViewHolder {
        private ToggleButton expandToggle;
        private TextView title;
        private AppCompatImageView banner;
        public RecyclerView themesRecycler;
        /**
         * Outer-list scroll listener from the last bind, kept so the next bind can remove it.
         */
        private RecyclerView.OnScrollListener scrollListener;

        public ThemeCategoryViewHolder(View itemView) {
            super(itemView);
            themesRecycler = itemView.findViewById(ai.mint.keyboard.R.id.myThemeRecyclerView);
            expandToggle = itemView.findViewById(ai.mint.keyboard.R.id.expandToggleButton);

            title = itemView.findViewById(ai.mint.keyboard.R.id.title);

            banner = itemView.findViewById(ai.mint.keyboard.R.id.iplThemeBanner);
            int spanCount = 3;

            // The nested grid lays themes out three per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            themesRecycler.setLayoutManager(layoutManager);
        }
    }

}
