/*
 * Shows a keyboard language picker that works in two stages inside one RecyclerView. In chooser
 * mode each row is a language from the language map. Tapping a language that has one layout
 * applies that layout at once. Tapping a language with several layouts loads them on an IO thread,
 * switches the adapter to switcher mode and redraws it with one row per layout, where a tap
 * applies the layout. Selections go to LanguagePrefs and ActiveLanguages and are logged, and the
 * listener is told when a layout is previewed or chosen.
 */
package app.ui.adapters;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import app.language3.LanguageRepository;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The list rows come from the languageMap in chooser mode and from layouts in switcher mode, and
 * chooserMode decides which one applies. Once chooserMode is cleared by a fetch, this adapter
 * never sets it back.
 */
public class LanguageChooserAdapter extends RecyclerView.Adapter {

    /**
     * Holds the layout fetch subscriptions so they can be cancelled when the adapter leaves its
     * RecyclerView.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private List layouts;
    private boolean chooserMode;
    /**
     * Maps a language id, as an Integer key, to its display name, as a String value. Binding reads
     * the names and click handling reads the keys.
     */
    private HashMap languageMap;
    private Context context;
    private LanguageLayoutListener listener;
    /**
     * Set on attach. fetchLayoutsForLanguage uses it to change the list's layout params, so a
     * fetch must only complete while the adapter is attached.
     */
    private RecyclerView recyclerView;

    public LanguageChooserAdapter(Context context, List layouts, LanguageLayoutListener listener, boolean chooserMode, HashMap languageMap) {
        this.context = context;
        this.layouts = layouts;
        this.listener = listener;
        this.chooserMode = chooserMode;
        this.languageMap = languageMap;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // dispose follows clear, and after that a CompositeDisposable disposes anything added to
        // it straight away. Any fetch started after detachment is therefore cancelled as soon as
        // it subscribes.
        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, taken from the current mode. When the mode flips and
        // notifyDataSetChanged runs, each holder is recreated with the other layout.
        return chooserMode ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.view_chooser_layout_item, parent, false);
                return new ChooserViewHolder(view);
            }
            case 1: {
                View view = inflater.inflate(R.layout.view_switcher_layout_item, parent, false);
                return new SwitcherViewHolder(view);
            }
        }
        // getItemViewType only returns 0 or 1, so this line runs only for some other type.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindChooserItem((ChooserViewHolder) holder, position);
                break;
            case 1:
                bindSwitcherItem((SwitcherViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (chooserMode) {
            return languageMap != null ? languageMap.size() : 0;
        }
        return layouts != null ? layouts.size() : 0;
    }

    /**
     * Loads the layouts for one language off the main thread and delivers them on the main thread.
     * They then replace the switcher list and the adapter leaves chooser mode.
     */
    private void fetchLayoutsForLanguage(int languageId) {
        LanguageRepository.getInstance().getLayoutsByLanguage(languageId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    // A helper called from onSuccess, not a SingleObserver callback.
                    public void onLayoutsReceived(List layouts) {
                        // Macronian layouts are left out of the switcher list
                        for (int i = layouts.size() - 1; i >= 0; i--) {
                            if (((LayoutsModel) layouts.get(i)).getType().equalsIgnoreCase("macronian")) {
                                layouts.remove(layouts.get(i));
                            }
                        }
                        LanguageChooserAdapter.this.layouts = layouts;
                        chooserMode = false;
                        // With one or two layouts, the list is centred horizontally and the
                        // language is stored as selected. Longer lists keep their params, and the
                        // language id is not saved here.
                        if (layouts.size() == 1 || layouts.size() == 2) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            recyclerView.setLayoutParams(params);
                            LanguagePrefs.getInstance().setSelectedLanguageID(languageId);
                            LanguagePrefs.getInstance().apply();
                        }
                        // Fires after the mode switch but before notifyDataSetChanged, so the
                        // listener runs while the old rows are still drawn.
                        LanguageChooserAdapter.this.listener.onLanguageLayoutPreviewed();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(@NonNull Object value) {
                        onLayoutsReceived((List) value);
                    }


                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Adding the subscription here lets onDetachedFromRecyclerView cancel a
                        // fetch that is still running.
                        if (disposables != null)
                            disposables.add(disposable);
                    }
                });
    }

    /**
     * Binds one language row: its name, a click that applies or expands the language, and colours
     * from the current keyboard theme.
     */
    private void bindChooserItem(final ChooserViewHolder holder, final int position) {

        // values and keySet are views of the same map, so while the map is unchanged they list
        // entries in the same order. Position n in this list therefore matches position n in the
        // key list used by the click handler.
        ArrayList<String> languageIds = new ArrayList<String>(languageMap.values());
        if (!ValueUtils.isNotBlank(languageIds.get(position)) || languageIds.size() == 0 || languageIds.size() <= position)
            ChooserViewHolder.getNameView(holder).setText(ActiveLanguages.getInstance().getLayoutForCurrentMode().getShortName());
        else
            ChooserViewHolder.getNameView(holder).setText(languageIds.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language id is read from the keys when the click happens, not when the row
                // is bound, so the row uses the map as it stands at the moment of the tap.
                ArrayList<Integer> languageIds = new ArrayList<Integer>(LanguageChooserAdapter.this.languageMap.keySet());
                if (languageIds.size() == 0 || languageIds.size() <= position)
                    return;
                List<LayoutsModel> layouts = ActiveLanguages.getInstance().getLayoutsForLanguage(languageIds.get(position));
                // One layout means there is nothing to choose, so it is applied directly. For
                // example, a language with a single layout is set as preferred here, while one
                // with three layouts goes to fetchLayoutsForLanguage and the switcher.
                if (layouts.size() == 1) {
                    LanguagePrefs.getInstance().setLanguageUpdated(false);
                    // Counts layouts chosen from the keyboard, and the counter goes up on every
                    // selection.
                    LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                    ActiveLanguages.getInstance().setPreferredLayout(layouts.get(0));
                    LanguagePrefs.getInstance().apply();
                    if (listener != null)
                        listener.onLanguageLayoutSelected();
                    LanguageEventLogger.logChooseTypingLayoutAndLanguage(ActiveLanguages.getInstance().getLanguageIds(),
                            ActiveLanguages.getInstance().getLayoutIds(),
                            layouts.get(0).getLanguageId(),
                            layouts.get(0).getId(),
                            LanguageSwitcherView.sIsLanguageButtonTapped,
                            BobbleKeyboard.sUniqueSessionId,
                            BobbleKeyboard.packageName
                    );
                } else {
                    fetchLayoutsForLanguage(languageIds.get(position));
                }
            }
        });

        Drawable viewDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.language_cart_corner_radius_shape));
        CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
        Theme myTheme = currentKeyboardTheme.getTheme();
        // Image themes get a fixed background with contrasting text: a light theme gets the dark
        // shape with black text, and any other theme gets the light shape with white text. Other
        // themes tint the shared rounded shape with the key background colour.
        if (myTheme.getThemeType().equalsIgnoreCase("image")) {
            if (myTheme.isLightTheme()) {
                ChooserViewHolder.getCartView(holder).setBackground(context.getDrawable(R.drawable.language_cart_corner_radius_shape_dark));
                ChooserViewHolder.getNameView(holder).setTextColor(Color.BLACK);
            } else {
                ChooserViewHolder.getCartView(holder).setBackground(context.getDrawable(R.drawable.language_cart_corner_radius_shape_light));
                ChooserViewHolder.getNameView(holder).setTextColor(Color.WHITE);
            }
        } else {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, so the theme's key colours must be valid colour strings.
            DrawableCompat.setTint(viewDrawable, Color.parseColor(myTheme.getKeyBackgroundColor()));
            ChooserViewHolder.getCartView(holder).setBackground(viewDrawable);
            ChooserViewHolder.getNameView(holder).setTextColor(Color.parseColor(myTheme.getKeyTextColor()));
        }
    }

    /**
     * Binds one layout row with its name, preview icon, and a marker showing whether it is the
     * user's preferred layout. A tap makes it the preferred layout.
     */
    private void bindSwitcherItem(final SwitcherViewHolder holder, final int position) {
        Theme myTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (myTheme.isLightTheme()) {
            SwitcherViewHolder.getNameView(holder).setTextColor(Color.BLACK);
        } else {
            SwitcherViewHolder.getNameView(holder).setTextColor(Color.WHITE);
        }
        // The text colour is already set when a position outside the list leaves the row here, so
        // the row keeps stale text and images.
        if (layouts == null || layouts.size() == 0 || layouts.size() <= position)
            return;
        SwitcherViewHolder.getNameView(holder).setText(((LayoutsModel) layouts.get(position)).getLongName());
        // -1 means no icon for this language and type. The image view is then cleared.
        int resourceId = LanguageHelper.getKeyboardThemeLayoutIcon(((LayoutsModel) layouts.get(position)).getLanguageCode(), ((LayoutsModel) layouts.get(position)).getType());

        if (resourceId != -1) {
            RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10));
            if (CommonUtils.isContextUsable(context)) {
                Glide.with(context).load(resourceId).apply(requestOptions).into(SwitcherViewHolder.getImageView(holder));
            }
        } else {
            if (CommonUtils.isContextUsable(context)) {
                // Clearing through Glide cancels any load still pending from this recycled holder,
                // so it cannot later fill an image that should be empty.
                Glide.with(context).clear(SwitcherViewHolder.getImageView(holder));
            }
            SwitcherViewHolder.getImageView(holder).setImageDrawable(null);
        }

        // The selected marker goes to the row whose layout id equals the stored preferred layout
        // id. Every other row gets a border that matches the theme.
        if (LanguagePrefs.getInstance().getUserPreferredLayoutId() == ((LayoutsModel) layouts.get(position)).getId()) {
            if (CommonUtils.isContextUsable(context)) {
                Glide.with(context).load(R.drawable.default_layout_selected).into(SwitcherViewHolder.getDefaultImageView(holder));
            }
        } else {
            if (CommonUtils.isContextUsable(context)) {
                if (myTheme.isLightTheme()) {
                    Glide.with(context).load(R.drawable.ic_layout_border_background_light).into(SwitcherViewHolder.getDefaultImageView(holder));
                } else {
                    Glide.with(context).load(R.drawable.ic_layout_border_background_dark).into(SwitcherViewHolder.getDefaultImageView(holder));
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isContextUsable(context)) {
                    // The selected marker is drawn at once, before notifyDataSetChanged rebinds
                    // the rows from the updated preference.
                    Glide.with(context).load(R.drawable.default_layout_selected).into(SwitcherViewHolder.getDefaultImageView(holder));
                }
                LanguagePrefs.getInstance().setLanguageUpdated(false);
                LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                if (layouts != null && layouts.size() != 0 && layouts.size() > position) {
                    ActiveLanguages.getInstance().setPreferredLayout((LayoutsModel) layouts.get(position));

                    LanguageEventLogger.logChooseTypingLayoutAndLanguage(ActiveLanguages.getInstance().getLanguageIds(),
                            ActiveLanguages.getInstance().getLayoutIds(),
                            ((LayoutsModel) layouts.get(position)).getLanguageId(),
                            ((LayoutsModel) layouts.get(position)).getId(),
                            LanguageSwitcherView.sIsLanguageButtonTapped,
                            BobbleKeyboard.sUniqueSessionId,
                            BobbleKeyboard.packageName
                    );
                }

                // The downloaded-once value is reset to 0 and applied along with the other
                // preference changes in a single apply call.
                LanguagePrefs.getInstance().setLanguageDownloadedOnce(0);
                LanguagePrefs.getInstance().apply();
                notifyDataSetChanged();

                // A Handler made without a Looper uses the looper of the current thread, which
                // here is the thread running the click. The listener is called 150 ms later, after
                // the rebind has been queued.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLanguageLayoutSelected();
                        }
                        handler.removeCallbacks(this);
                    }
                }, 150);
            }
        });
    }

    /**
     * onLanguageLayoutSelected reports a final layout choice. onLanguageLayoutPreviewed reports
     * that a language's layouts have been loaded into the switcher list.
     */
    public interface LanguageLayoutListener {
        void onLanguageLayoutSelected();

        void onLanguageLayoutPreviewed();
    }

    /**
     * Holds the row background, which is re-themed on each bind, and the language name view.
     */
    private static class ChooserViewHolder extends RecyclerView.ViewHolder {

        private final View cartView;

        private final TextView nameView;

        ChooserViewHolder(View itemView) {
            super(itemView);

            cartView = itemView.findViewById(R.id.cartLanguage);
            nameView = itemView.findViewById(R.id.cartLanguageName);
        }

        static View getCartView(ChooserViewHolder viewholder) {
            return viewholder.cartView;
        }

        static TextView getNameView(ChooserViewHolder viewHolder) {
            return viewHolder.nameView;
        }
    }

    /**
     * Holds the layout name, the preview image, and the image that shows whether the layout is
     * selected or only bordered.
     */
    private static class SwitcherViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        private final AppCompatImageView imageView;
        private final AppCompatImageView defaultImageView;

        SwitcherViewHolder(View itemView) {
            super(itemView);
            defaultImageView = itemView.findViewById(R.id.keyboardImageViewDefault);
            imageView = itemView.findViewById(R.id.keyboardImageView);
            nameView = itemView.findViewById(R.id.layoutName);
        }

        static TextView getNameView(SwitcherViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        static AppCompatImageView getImageView(SwitcherViewHolder viewHolder) {
            return viewHolder.imageView;
        }

        static AppCompatImageView getDefaultImageView(SwitcherViewHolder viewholder) {
            return viewholder.defaultImageView;
        }
    }
}
