/*
 * Supplies the pages of the emoji keyboard's category pager. Page 0 holds recently used emoji, and
 * each later page holds one category from the shared EmojiUnicodeMapper. The constructor fills the
 * per-page grid-adapter list with nulls and calls count() to derive the column count and cell
 * padding from the screen width. instantiateItem inflates a grid, creates that page's
 * EmojiGridAdapter and stores it in the slot for its position; destroyItem releases it and puts a
 * null back. The tab strip gets theme-dependent category icons from getPageTabCustomView, and
 * selfDestroy releases every live grid adapter.
 */
package com.android.inputmethod.keyboard.emoji;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.util.DisplayUtils;
import com.lorlemex.keyboard.custom.EmptyRecyclerView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Adapter for emoji categories.
 */
public class EmojiPagerAdapter extends PagerAdapter implements
        PagerSlidingTabStrip.TabCustomViewProvider {

    private EmojiUnicodeMapper mMapper;
    private Context mContext;
    private KeyboardActionListener mListener;
    private ArrayList<EmojiGridAdapter> mEmojiAdapterList;
    private int mCount = 0;
    /**
     * Number of emoji categories. getCount and the slot list both use this plus one extra page for
     * recents.
     */
    private int categoriesCount = EmojiUnicodeMapper.getInstance().getCategoryCount();

    private int categoryIconSize;
    private final int emojiType;
    /**
     * Horizontal padding for each emoji cell, set by count() and handed to every new grid adapter;
     * it stays 0 if count() returns early.
     */
    private int padding = 0;
    private StickerEmojiPrefUpdate stickerEmojiPrefUpdate;

    /**
     * Tab icons indexed by pager position, with recents first. The light set is used when the
     * current theme reports isLightTheme, the dark set otherwise.
     */
    private final int[] iconsLight = {R.drawable.emoji_category_recents_light,
            R.drawable.emoji_category_smileys_people_light,
            R.drawable.emoji_category_animals_nature_light,
            R.drawable.emoji_category_food_drink_light,
            R.drawable.emoji_category_activity_light,
            R.drawable.emoji_category_travel_places_light,
            R.drawable.emoji_category_objects_light,
            R.drawable.emoji_category_symbols_light,
            R.drawable.emoji_category_flags_light};

    private final int[] iconsDark = {R.drawable.emoji_category_recents_dark,
            R.drawable.emoji_category_smileys_people_dark,
            R.drawable.emoji_category_animals_nature_dark,
            R.drawable.emoji_category_food_drink_dark,
            R.drawable.emoji_category_activity_dark,
            R.drawable.emoji_category_travel_places_dark,
            R.drawable.emoji_category_objects_dark,
            R.drawable.emoji_category_symbols_dark,
            R.drawable.emoji_category_flags_dark};

    EmojiPagerAdapter(Context ctx, StickerEmojiPrefUpdate stickerEmojiPrefUpdate,
                      KeyboardActionListener listener, int emojiType, EmojiGridAdapter.EmojiViewListener mEmojiViewListener) {
        mContext = ctx;
        mListener = listener;
        mMapper = EmojiUnicodeMapper.getInstance();
        mEmojiAdapterList = new ArrayList<>();
        this.emojiType = emojiType;
        this.mEmojiViewListener = mEmojiViewListener;

        // One null slot per page, so instantiateItem and destroyItem can remove and re-insert by
        // position without shifting other pages' adapters.
        for (int i = 0; i < categoriesCount + 1; i++) {
            mEmojiAdapterList.add(null);
        }
        this.stickerEmojiPrefUpdate = stickerEmojiPrefUpdate;
        categoryIconSize = DisplayUtils.dpToPx(18, ctx);
        count();
    }

    /**
     * Fits as many 45 dp cells across the screen as possible (mCount, the grid's span count) and
     * splits each column's leftover width into equal padding on both sides. Example with a 1000 px
     * wide screen and 135 px cells: mCount = 7, ceil(1000 / 7) = 143, 143 - 135 = 8, so padding =
     * 4. Without a context or window manager, both values keep their previous ones.
     */
    public void count() {
        if (mContext == null) {
            return;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        if(wm == null) {
            return;
        }

        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int iconSize = DisplayUtils.dpToPx(45, mContext);

        mCount = width / iconSize;
        float totalSpace = width * 1.f;
        double remind = Math.ceil(totalSpace / mCount);
        remind = remind - iconSize;
        remind = remind / 2;
        padding = (int) remind;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater == null) {
            return new View(mContext);
        }

        View view = inflater.inflate(R.layout.emoticon_gridview, collection, false);

        int count;
        EmojiGridAdapter adapter;
        EmptyRecyclerView gridView = view.findViewById(R.id.emoticon_grid);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, mCount);
        gridView.setLayoutManager(mLayoutManager);
        // Removes this position's slot; both branches below re-insert at the same index, so the
        // list length stays equal to getCount().
        mEmojiAdapterList.remove(position);

        // Page 0 is the recents page. It also gets a placeholder view that the EmptyRecyclerView
        // shows while the grid has no items, with dark text on light themes and light text
        // otherwise.
        if (position == 0) {

            ViewGroup parent = (ViewGroup) gridView.getParent();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            View emptyView = inflater.inflate(R.layout.empty_recent_emoticon, collection, false);
            TextView recentTextView = emptyView.findViewById(R.id.recentTextView);
            emptyView.setLayoutParams(layoutParams);
            parent.addView(emptyView);
            gridView.setEmptyView(emptyView);

            Theme theme = ThemeManager.getInstance().getTheme();
            if(theme != null && theme.isLightTheme()) {
                recentTextView.setTextColor(Color.parseColor("#99000000"));
            } else {
                recentTextView.setTextColor(Color.parseColor("#99FFFFFF"));
            }
            // The recents page passes -1 to its grid adapter, while category pages pass position -
            // 1, so page 1 maps to category 0.
            count = -1;

            adapter = new EmojiGridAdapter(count, mListener, mMapper, mContext, stickerEmojiPrefUpdate, emojiType, padding, mEmojiViewListener);
            mEmojiAdapterList.add(position, adapter);
        } else {
            count = position - 1;

            adapter = new EmojiGridAdapter(count, mListener, mMapper, mContext, stickerEmojiPrefUpdate, emojiType, padding, mEmojiViewListener);
            mEmojiAdapterList.add(position, adapter);

        }

        // Only one page gets an immediate updateList call: page 1 when the recent list for this
        // emoji type is empty, otherwise page 0.
        if(EmojiByFrequencyLoader.getInstance().getRecentUsedEmojisList(emojiType).isEmpty()) {
            if(position == 1) {
                adapter.updateList(position);
            }
        } else if(position == 0) {
            adapter.updateList(position);
        }

        gridView.setAdapter(mEmojiAdapterList.get(position));
        collection.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Releases the removed page's adapter and leaves a null in its slot so other positions
        // keep their indices. After selfDestroy the list is null, so only the view removal runs.
        collection.removeView((View) view);
        if (mEmojiAdapterList != null) {
            if (mEmojiAdapterList.get(position) != null) {
                mEmojiAdapterList.get(position).selfDestroy();
            }
            mEmojiAdapterList.remove(position);
            mEmojiAdapterList.add(position, null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return categoriesCount + 1;
    }

    @Override
    public View getPageTabCustomView(int position) {
        // Create and set params for the ImageView
        ImageView iconView = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(categoryIconSize, categoryIconSize);
        layoutParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(layoutParams);
        int[] icons = ThemeManager.getInstance().getTheme().isLightTheme() ? iconsLight : iconsDark;

        // Positions outside the icon arrays get an empty ImageView. Every tab except recents
        // starts at half opacity.
        if (position >= 0 && position < icons.length) {
            if(position != 0) {
                iconView.setAlpha(0.5f);
            }
            iconView.setImageResource(icons[position]);
        }

        return iconView;
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and recreate every page on notifyDataSetChanged
     * instead of keeping existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Calls selfDestroy on each created grid adapter, then drops the list so updateAdapter and
     * destroyItem skip adapter work. The listener is released in every case; an already empty list
     * is left in place.
     */
    public void selfDestroy() {

        if (mEmojiAdapterList != null && !mEmojiAdapterList.isEmpty()) {
            for (EmojiGridAdapter adapter : mEmojiAdapterList) {
                if (adapter != null) {
                    adapter.selfDestroy();
                }
            }
            mEmojiAdapterList.clear();
            mEmojiAdapterList = null;
        }
        mListener = null;
    }

    /**
     * Refreshes the grid of a page that is currently instantiated; pages with a null slot are
     * skipped.
     */
    public void updateAdapter(int position) {
        if (mEmojiAdapterList != null && !mEmojiAdapterList.isEmpty() && mEmojiAdapterList.get(position) != null) {
            mEmojiAdapterList.get(position).updateList(position);
        }
    }

    EmojiGridAdapter.EmojiViewListener mEmojiViewListener;
}
