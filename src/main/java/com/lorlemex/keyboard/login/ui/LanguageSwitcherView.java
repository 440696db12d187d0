/*
 * Builds the keyboard's language and layout picker: it inflates a fixed layout, colours its
 * header, label, back button and add icon from the current keyboard theme, and fills a
 * RecyclerView with a LanguageChooserAdapter. The picker opens in one of two modes. With more than
 * one language and either LanguagePrefs flag set, it lists every active layout. Otherwise it
 * asynchronously loads the layouts of one language from LanguageRepository. The adapter reports
 * back through onLanguageLayoutPreviewed and onLanguageLayoutSelected, which switch the header and
 * back button or forward to the LanguageSwitcherListener, and the pending load is disposed on
 * detach.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import app.ui.adapters.LanguageChooserAdapter;
import app.language.ActiveLanguages;
import app.language3.LanguageRepository;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the adapter's LanguageLayoutListener, so every adapter built in init passes this view as
 * its callback target.
 */
public class LanguageSwitcherView extends RelativeLayout implements LanguageChooserAdapter.LanguageLayoutListener {

    private RecyclerView languageSwitcherRecyclerView;
    private View mLanguageViewContainer;
    private LanguageChooserAdapter languageSwitcherSelectionAdapter;
    private LanguageSwitcherListener mListener;
    private View mOpenLanguageButtonView;
    private TextView mLanguageHeader, mAddLanguageLabel;
    private AppCompatImageView mBackToLanguageSectionButton, addLanguageIcon;
    private Context mContext;
    private String mPackageName;
    /**
     * Set only by the listener constructor; the two XML constructors leave it null, which skips
     * both centring checks and always sends init into the single-language branch.
     */
    private List<Long> mCurrentLanguageIds;
    /**
     * Static, so shared by every instance; init resets both flags to false, meaning they only
     * record taps since the most recent view was built.
     */
    public static boolean sIsLanguageButtonTapped;
    public static boolean sIsBackButtonTapped;
    /**
     * Holds the repository subscription so onDetachedFromWindow can cancel a load that finishes
     * after the view is gone.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * No listener is set here, so taps on the open-language button and layout selections notify
     * nobody.
     */
    public LanguageSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fields are assigned before init because init reads mCurrentLanguageIds to decide centring
     * and mode.
     */
    public LanguageSwitcherView(Context context, LanguageSwitcherListener listener, List<Long> languagesList) {
        super(context);
        mListener = listener;
        mCurrentLanguageIds = languagesList;
        init(context);
    }

    public LanguageSwitcherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Runs once per constructor. It resets the static tap flags, themes the children, wires the
     * buttons and then picks the list mode; if the inflater is unavailable every child field stays
     * null.
     */
    public void init(Context context) {
        sIsBackButtonTapped = false;
        sIsLanguageButtonTapped = false;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            View view = inflater.inflate(R.layout.language_switcher_view, this);
            languageSwitcherRecyclerView = view.findViewById(R.id.languageSwitcherLayoutRecyclerView);
            mOpenLanguageButtonView = view.findViewById(R.id.cartOpenLanguage);
            mLanguageHeader = view.findViewById(R.id.language_header);
            mBackToLanguageSectionButton = view.findViewById(R.id.backButton);
            mAddLanguageLabel = view.findViewById(R.id.addLanguageLabel);
            mLanguageViewContainer = view.findViewById(R.id.language_view_container);
            addLanguageIcon = view.findViewById(R.id.addLanguageIcon);
            // Wrapping lets the DrawableCompat.setTint calls below tint these icons per theme.
            Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_back_button_language_layout_dark));
            Drawable addLanguageIconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_add_language_icon));

            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            // Image themes keep the container background unchanged and only choose black or white
            // foregrounds plus a matching button shape, so text stays readable over the image.
            if (theme.getThemeType().equalsIgnoreCase("image")) {
                if (theme.isLightTheme()) {
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape_dark));
                    mAddLanguageLabel.setTextColor(Color.BLACK);
                    mLanguageHeader.setTextColor(Color.BLACK);
                    DrawableCompat.setTint(addLanguageIconDrawable, Color.BLACK);
                    if (addLanguageIconDrawable != null) {
                        addLanguageIcon.setImageDrawable(addLanguageIconDrawable);
                    }
                    DrawableCompat.setTint(drawable, Color.BLACK);
                    if (drawable != null) {
                        mBackToLanguageSectionButton.setImageDrawable(drawable);
                    }
                } else {
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape_light));
                    mAddLanguageLabel.setTextColor(Color.WHITE);
                    mLanguageHeader.setTextColor(Color.WHITE);
                    DrawableCompat.setTint(addLanguageIconDrawable, Color.WHITE);
                    if (addLanguageIconDrawable != null) {
                        addLanguageIcon.setImageDrawable(addLanguageIconDrawable);
                    }
                    DrawableCompat.setTint(drawable, Color.WHITE);
                    if (drawable != null) {
                        mBackToLanguageSectionButton.setImageDrawable(drawable);
                    }
                }
            } else {
                // Colour themes paint the container with the keyboard background; Color.parseColor
                // throws IllegalArgumentException if a theme colour string is malformed.
                int backgroundColor = Color.parseColor(theme.getKeyboardBackgroundColor());
                mLanguageViewContainer.setBackgroundColor(backgroundColor);
                mLanguageHeader.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                mAddLanguageLabel.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                DrawableCompat.setTint(addLanguageIconDrawable, Color.parseColor(theme.getKeyTextColor()));
                if (addLanguageIconDrawable != null) {
                    addLanguageIcon.setImageDrawable(addLanguageIconDrawable);
                }
                if (theme.isLightTheme()) {
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape));
                    DrawableCompat.setTint(drawable, Color.BLACK);
                    if (drawable != null) {
                        mBackToLanguageSectionButton.setImageDrawable(drawable);
                    }

                } else {
                    DrawableCompat.setTint(drawable, Color.WHITE);
                    if (drawable != null) {
                        mBackToLanguageSectionButton.setImageDrawable(drawable);
                    }
                    mOpenLanguageButtonView.setBackground(mContext.getDrawable(R.drawable.language_open_button_corner_radius_shape_dark_mode));

                }
            }
            // Tapping asks the listener to open the language screen, then logs the current
            // language and layout ids with the tap flag set to true.
            mOpenLanguageButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.openLanguageActivity();
                    }
                    sIsLanguageButtonTapped = true;
                    LanguageEventLogger.logChooseTypingLayoutAndLanguage(ActiveLanguages.getInstance().getLanguageIds(),
                            ActiveLanguages.getInstance().getLayoutIds(), 0L, 0L, sIsLanguageButtonTapped, BobbleKeyboard.sUniqueSessionId, BobbleKeyboard.packageName);
                }
            });
            // With one or two languages the row is short, so the RecyclerView is centred
            // horizontally instead of left aligned.
            if (mCurrentLanguageIds != null && (mCurrentLanguageIds.size() == 1 || mCurrentLanguageIds.size() == 2)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) languageSwitcherRecyclerView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                languageSwitcherRecyclerView.setLayoutParams(params);
            }

            HashMap<Integer, String> nativeNames = ActiveLanguages.getInstance().getNativeNamesByLanguageId();
            // With no native names the view stops here: the back button gets no listener and the
            // RecyclerView never receives an adapter, so the list stays empty.
            if (nativeNames.size() == 0) {
                return;
            }

            // Going back rebuilds the adapter in language mode (true) over all active layouts and
            // hides the button itself until another preview shows it again.
            mBackToLanguageSectionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBackToLanguageSectionButton != null) {
                        mBackToLanguageSectionButton.setVisibility(View.GONE);
                    }
                    if (mLanguageHeader != null) {
                        mLanguageHeader.setText(mContext.getString(R.string.choose_typing_language));
                    }
                    languageSwitcherSelectionAdapter = new LanguageChooserAdapter(mContext, ActiveLanguages.getInstance().getActiveLayouts(), LanguageSwitcherView.this, true, nativeNames);
                    languageSwitcherRecyclerView.setAdapter(languageSwitcherSelectionAdapter);
                    sIsBackButtonTapped = true;
                }

            });

            // Language mode needs more than one current language plus either a long press on the
            // language label or a language update; a null list always falls through to layout
            // mode.
            if (mCurrentLanguageIds != null && mCurrentLanguageIds.size() > 1 && (LanguagePrefs.getInstance().isLongPressOnLanguageLabel() || LanguagePrefs.getInstance().isLanguageUpdated())) {
                if (mBackToLanguageSectionButton != null) {
                    mBackToLanguageSectionButton.setVisibility(View.GONE);
                }
                mLanguageHeader.setText(mContext.getString(R.string.choose_typing_language));
                languageSwitcherSelectionAdapter = new LanguageChooserAdapter(mContext, ActiveLanguages.getInstance().getActiveLayouts(), this, true, nativeNames);
                languageSwitcherRecyclerView.setAdapter(languageSwitcherSelectionAdapter);
            } else {
                mLanguageHeader.setText(mContext.getString(R.string.select_default_layout_for_quick_switch));
                // Takes the first key in HashMap iteration order, which need not be the first
                // language added; the early return above guarantees the list is non-empty.
                List<Integer> keyList = new ArrayList<>(nativeNames.keySet());
                LanguageRepository.getInstance().getLayoutsByLanguage(keyList.get(0), true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<List<LayoutsModel>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The null check allows for the field being unset, since disposal
                                // happens only in onDetachedFromWindow.
                                if (mCompositeDisposable != null) mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure only a toast is shown and no adapter is set, so the
                                // list stays empty.
                                CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.unable_to_fetch_languages));
                            }

                            @Override
                            public void onSuccess(List<LayoutsModel> layout) {
                                // Iterating from the end means a removal only shifts entries
                                // already visited; with three items and index 2 removed, the loop
                                // continues safely at index 1.
                                for (int idx = layout.size() - 1; idx >= 0; idx--) {
                                    if (ValueUtils.isNotBlank(layout.get(idx).getType()) && layout.get(idx).getType().equalsIgnoreCase("macronian")) {
                                        layout.remove(layout.get(idx));
                                    }
                                }
                                // Uses the count after filtering, so three layouts that drop to
                                // two are still centred.
                                if (layout.size() == 1 || layout.size() == 2) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) languageSwitcherRecyclerView.getLayoutParams();
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    languageSwitcherRecyclerView.setLayoutParams(params);
                                }

                                languageSwitcherSelectionAdapter = new LanguageChooserAdapter(mContext, layout, LanguageSwitcherView.this, false, nativeNames);
                                // Passing false keeps the old view holders in the recycled pool
                                // instead of removing and recycling them immediately.
                                languageSwitcherRecyclerView.swapAdapter(languageSwitcherSelectionAdapter, false);

                            }
                        });
            }

        }
    }

    /**
     * Clearing then disposing cancels an in-flight layout load, so onSuccess cannot touch a
     * detached view; any exception is only printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the adapter when a language is previewed: the back button appears and the header
     * switches to the layout prompt, matching what the adapter now lists.
     */
    @Override
    public void onLanguageLayoutPreviewed() {
        if (mBackToLanguageSectionButton != null) {
            mBackToLanguageSectionButton.setVisibility(View.VISIBLE);
        }
        if (mLanguageHeader != null) {
            mLanguageHeader.setText(mContext.getString(R.string.select_default_layout_for_quick_switch));
        }
    }

    /**
     * A confirmed layout choice is passed to the listener so the keypad can be shown again; with
     * the XML constructors nothing happens.
     */
    @Override
    public void onLanguageLayoutSelected() {
        if (mListener != null) {
            mListener.openKeypadOnLayoutChange();
        }
    }

    /**
     * Implemented by the owner that creates this view through the listener constructor; both calls
     * arrive on the main thread from click handling.
     */
    public interface LanguageSwitcherListener {
        void openKeypadOnLayoutChange();

        void openLanguageActivity();
    }
}
