/*
 * Binds each LayoutsModel to a row holding a title, an on/off toggle and a preview image, and
 * reports to its Listener. Every bind calls onLayoutShown. Both the toggle and a tap on the row
 * call onLayoutToggled with the new state, so the listener owns the selection. Initial toggle
 * states are recomputed from the models on each bind, using the same auto-select rule the activity
 * uses to seed its selection.
 */
package com.lorlemex.keyboard.languages.layoutpager;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import app.language.LanguageHelper;

import java.util.List;

class LayoutPagerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List layouts;
    private Listener listener;
    private KeyboardLanguageModel selectedLanguage;


    /**
     * Callbacks to the owner, which keeps the selection; onLayoutShown fires on every bind, and
     * onLayoutToggled carries the state after the change.
     */
    public interface Listener {
        void onLayoutShown(long layoutId);

        void onLayoutToggled(KeyboardLanguageModel language,LayoutsModel layoutsModel, boolean isOn);
    }

    LayoutPagerAdapter(Context context, List layouts, Listener listener, KeyboardLanguageModel language) {
        this.context = context;
        this.layouts = layouts;
        this.listener = listener;
        this.selectedLanguage = language;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list rather than failing.
        return layouts != null ? layouts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_layout_item, parent, false);
        return new LayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates LayoutViewHolder.
        bindLayoutItem((LayoutViewHolder) holder, position);

    }

    /**
     * Caches the row's title, toggle, preview and border views so binding avoids repeated lookups.
     */
    private static class LayoutViewHolder extends RecyclerView.ViewHolder {

        private final TextView layoutTitle;
        private final ToggleButton layoutToggle;
        private final AppCompatImageView keyboardImageView;
        private final AppCompatImageView keyboardImageViewBorder;

        LayoutViewHolder(View view) {
            super(view);

            keyboardImageView = (AppCompatImageView) view.findViewById(R.id.keyboardImageView);
            layoutTitle = (TextView) view.findViewById(R.id.layout_title);
            layoutToggle = (ToggleButton) view.findViewById(R.id.layout_toggle_btn);
            keyboardImageViewBorder = (AppCompatImageView) view.findViewById(R.id.keyboardImageViewBorder);
        }
    }

    private void bindLayoutItem(LayoutViewHolder holder, int position) {

        // The title prefers the description and falls back to the long name when ValueUtils
        // reports the description blank.
        String layoutTitle = ((LayoutsModel) layouts.get(position)).getDescription();

        listener.onLayoutShown(((LayoutsModel) layouts.get(position)).getId());

        if (ValueUtils.isBlank(layoutTitle)) {

            layoutTitle = ((LayoutsModel) layouts.get(position)).getLongName();
        }

        holder.layoutTitle.setText(layoutTitle);
        // Titles containing the arrow glyph get the layout type as content description, so
        // accessibility services read the type instead of the glyph.
        if(layoutTitle.contains("➝")){
            holder.layoutTitle.setContentDescription(((LayoutsModel) layouts.get(position)).getType());
        }
        // Mirrors how the activity seeds tempLayouts: with several layouts a toggle starts on only
        // when the layout is auto-select, and a single layout always starts on.
        if (layouts.size() > 1) {

            if (((LayoutsModel) layouts.get(position)).isAutoSelect()) {

                holder.layoutToggle.setChecked(true);
            } else {

                holder.layoutToggle.setChecked(false);
            }
        } else {

            if (position == 0) {

                holder.layoutToggle.setChecked(true);
            } else {

                holder.layoutToggle.setChecked(false);
            }
        }

        String languageCode = ((LayoutsModel) layouts.get(position)).getLanguageCode();
        String layoutCode = ((LayoutsModel) layouts.get(position)).getType();

        // A value of -1 means there is no preview icon for this language and layout code.
        int resId = LanguageHelper.getSystemThemeLayoutIcon(languageCode, layoutCode);

        if (resId != -1) {

            // Centre-crop first, then round the corners with a 16-pixel radius, so the rounding
            // applies to the cropped image.
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));
            Glide.with(context).load(resId).apply(requestOptions).into(holder.keyboardImageView);

            // The border variant follows the dark-mode setting and is loaded only while
            // CommonUtils deems the context usable.
            if (CommonUtils.isContextUsable(context)) {

                if(!CommonUtils.isDarkMode(context)){

                    Glide.with(context).load(R.drawable.ic_layout_border_background_light).into(holder.keyboardImageViewBorder);
                }
                else{

                    Glide.with(context).load(R.drawable.ic_layout_border_background_dark).into(holder.keyboardImageViewBorder);
                }

            }

        } else {

            // Clearing both views stops a recycled row from still showing a previous layout's
            // preview.
            Glide.with(context).clear(holder.keyboardImageView);
            Glide.with(context).clear(holder.keyboardImageViewBorder);
        }

        holder.layoutToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent action) {
                // On touch down the parent is told not to intercept, so the scrolling list does
                // not take over a press on the toggle; returning false leaves the toggle's normal
                // handling intact.
                if (action.getAction() == MotionEvent.ACTION_DOWN) {

                    holder.layoutToggle.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Reports after the ToggleButton has flipped itself, so the current state is the new one.
        holder.layoutToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onLayoutToggled(selectedLanguage, (LayoutsModel) layouts.get(position), holder.layoutToggle.isChecked());
            }
        });
        // A row tap flips the toggle by hand and reports the new state itself; setChecked does not
        // fire the toggle's click listener, so the change is reported once.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.layoutToggle.isChecked()){

                    holder.layoutToggle.setChecked(false);
                    listener.onLayoutToggled(selectedLanguage, (LayoutsModel) layouts.get(position), false);
                }
                else{

                    holder.layoutToggle.setChecked(true);
                    listener.onLayoutToggled(selectedLanguage, (LayoutsModel) layouts.get(position), true);
                }

            }
        });

    }

}
