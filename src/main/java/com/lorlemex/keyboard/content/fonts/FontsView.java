/*
 * Builds the keyboard's font picker inside a scroll view. Construction inflates the layout and
 * wires a vertical font list. When the font-sticker switch is on it also wires a horizontal
 * sticker row, then starts the background loads. The font list comes from the list cached in
 * FontPrefs or, when that cache is empty, from the Room font table. The sticker row comes from a
 * network call that falls back to the last cached reply. Both subscriptions share one
 * CompositeDisposable that is disposed when the view leaves the window, and a chosen font is
 * passed on to the registered FontChangeListener.
 */
package com.lorlemex.keyboard.content.fonts;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsAdapter;
import com.lorlemex.keyboard.content.fonts.data.StickerAdapter;
import com.lorlemex.keyboard.content.fonts.data.model.FontStickersModel;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.eventutils.FontEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.CommonUtils;

import app.language.ActiveLanguages;
import app.api2.NetworkApi;
import tasks.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

public class FontsView extends ScrollView implements FontsAdapter.FontSelectionListener {
    private FontsAdapter mFontAdapter;
    private StickerAdapter fontStickerAdapter;
    private FontChangeListener mFontsViewActionListener;
    /**
     * Collects the font-list and sticker subscriptions so that onDetachedFromWindow can cancel
     * both; once it is disposed, anything added later is cancelled at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set only through the three-argument constructor; when true, detaching the view logs a close
     * event.
     */
    private boolean mFromContent = false;
    /**
     * When false, setUpBlockView covers the font list with an overlay.
     */
    private boolean canShowFonts = true;
    /**
     * Trimmed input text handed to both adapters and the sticker request. It stays null for the
     * two layout constructors, which is why every read of it checks for null.
     */
    private String mCurrentInputText;


    public FontsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * text must be non-null because toString is called on it; the fields are set before init
     * because init passes them to the adapters.
     */
    public FontsView(Context context, CharSequence text, boolean fromContent, boolean canShowFonts) {
        super(context);
        mCurrentInputText = text.toString().trim();
        mFromContent = fromContent;
        this.canShowFonts = canShowFonts;
        init();
    }

    /**
     * Runs once per construction, so detaching the view and attaching it again does not rebuild it
     * or restart the loads.
     */
    private void init() {
        final LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning here leaves both adapters null, which turns updateFontList and
        // updateFontStickersData into no-ops.
        if (null == layoutInflater) {
            return;
        }
        layoutInflater.inflate(R.layout.keyboard_options_fonts, this);

        RecyclerView fontRecyclerView = findViewById(R.id.fontRecyclerView);
        AppHelper.showPinningError(findViewById(R.id.ssl_errorview), true, getContext(), "");
        // The adapter must exist before updateFontList runs below, since that method does nothing
        // while mFontAdapter is null.
        mFontAdapter = new FontsAdapter(getContext(), this, mCurrentInputText);
        fontRecyclerView.setAdapter(mFontAdapter);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fontRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        CardView fontCardView = findViewById(R.id.fontRecyclerViewCard);

        RecyclerView fontStickerRV = findViewById(R.id.recyclerViewFontSticker);
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();

        //show block view if fonts cannot be shown else hide view
        setUpBlockView(theme);

        Drawable dividerDrawable;
        // A missing theme is treated as light, both here and in setUpBlockView.
        if (theme == null || theme.isLightTheme()) {
            //load light theme divider
            dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.layout_horizontal_divider_light);
            //load light theme divider
            if (dividerDrawable != null) dividerItemDecoration.setDrawable(dividerDrawable);

            fontCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.textual_font_card_background_light));
        } else {
            //load dark theme divider
            dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.layout_horizontal_divider_dark);
            //load dark theme divider
            if (dividerDrawable != null) dividerItemDecoration.setDrawable(dividerDrawable);

            fontCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.textual_font_card_background_dark));

        }

        fontRecyclerView.addItemDecoration(dividerItemDecoration);
        updateFontList();

        int keyboardSelectedFontId = FontPrefs.getInstance().getKeyboardSelectedFontId();
        FontEventUtils.logFontsViewShown(keyboardSelectedFontId);

        // Marks the font view as opened and writes the change at once, each time a view is built.
        UIPrefs.getInstance().setFontsViewOpened(true);
        UIPrefs.getInstance().saveChanges();


        // When the switch is off, no StickerAdapter is made, so the sticker request is never sent
        // and detaching skips the adapter's disposal.
        if (AiKillSwitchPrefs.getInstance().isFontStickerEnabled()){
            fontStickerRV.setVisibility(View.VISIBLE);
            fontStickerAdapter = new StickerAdapter(getContext(), mCurrentInputText);
            fontStickerRV.setAdapter(fontStickerAdapter);
            fontStickerRV.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            updateFontStickersData();
        }else {
            fontStickerRV.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay only when canShowFonts is false. Its label names the current layout's
     * language, so a layout named French reads "French Fonts", and its colours follow a light or
     * dark theme.
     */
    private void setUpBlockView(Theme theme) {
        FrameLayout frameLayout = findViewById(R.id.blockFontView);
        if (canShowFonts) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);

            TextView languageName = frameLayout.findViewById(R.id.language_name);
            TextView comingSoon = frameLayout.findViewById(R.id.comingSoon);
            languageName.setText(String.format("%s Fonts", ActiveLanguages.getInstance().getCurrentLayout().getLanguageName()));

            if (theme == null || theme.isLightTheme()) {
                frameLayout.setBackgroundResource(R.color.hideFontOpaqueLight);
                comingSoon.setTextColor(getResources().getColor(R.color.black_transparent_66));
                languageName.setTextColor(getResources().getColor(R.color.black_transparent_66));
            } else {
                frameLayout.setBackgroundResource(R.color.hideFontOpaqueDark);
                comingSoon.setTextColor(getResources().getColor(R.color.white));
                languageName.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Requests font stickers for the trimmed input, or an empty string when there is none, on an
     * io thread, and handles the reply on the main thread.
     */
    private void updateFontStickersData() {
        if (fontStickerAdapter == null) {
            return;
        }
        NetworkApi.getFontStickers(mCurrentInputText == null ? "" : mCurrentInputText.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FontStickersModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(FontStickersModel fontStickersModel) {

                        String currentLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                        // An ordered set keeps the server's order and drops repeats, so the texts
                        // a, b, a become a then b.
                        Set<String> languagedCharacterList = new LinkedHashSet<>();

                        if (fontStickersModel != null && fontStickersModel.getDefaultTexts() != null){
                            try {
                                // The whole reply is cached as JSON so that onError can show it
                                // when a later request fails.
                                String data = BobbleApp.getInstance().getGson().toJson(fontStickersModel);
                                FontPrefs.getInstance().setFontStickerLastList(data);

                                JsonObject defaultTextsJson = fontStickersModel.getDefaultTexts();
                                if (defaultTextsJson.has(currentLanguageCode)){
                                    JsonArray languagedCharacters = defaultTextsJson.getAsJsonArray(currentLanguageCode);

                                    if (languagedCharacters.size() > 0) {
                                        for (int charCounter = 0; charCounter < languagedCharacters.size(); charCounter++) {
                                            languagedCharacterList.add(languagedCharacters.get(charCounter).getAsString());
                                        }
                                        // Saved per language code only when at least one text
                                        // arrived; an empty array leaves the earlier cache for
                                        // that language as it was.
                                        FontPrefs.getInstance().setFontStickerDefaultList(currentLanguageCode, languagedCharacterList);
                                    }
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        // Falls back to the cached texts for this language when the reply had none
                        // for it, or when parsing failed before any text was added.
                        if (languagedCharacterList.isEmpty()){
                            languagedCharacterList = FontPrefs.getInstance().getFontStickerDefaultList(currentLanguageCode);
                        }
                        // An empty or missing sticker list leaves the adapter showing whatever it
                        // already had.
                        if(fontStickersModel!= null && fontStickersModel.getStickers()!= null && fontStickersModel.getStickers().size() > 0){
                            fontStickerAdapter.setStickers(fontStickersModel.getStickers(), languagedCharacterList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String currentLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();

                        //if the request fails then set last saved font stickers
                        String lastFontStickerList = FontPrefs.getInstance().getFontStickerLastList();
                        Gson gson = new Gson();
                        // Gson's fromJson returns null for a null or empty string, so when nothing
                        // was cached, no stickers are set.
                        FontStickersModel fontStickersModel = gson.fromJson(lastFontStickerList, FontStickersModel.class);
                        if (fontStickersModel != null && fontStickersModel.getStickers() != null && fontStickersModel.getStickers().size() > 0){
                            fontStickerAdapter.setStickers(fontStickersModel.getStickers(),FontPrefs.getInstance().getFontStickerDefaultList(currentLanguageCode));
                        }
                    }
                });

    }

    /**
     * Sends the close and preview events, frees Glide's memory cache and cancels all
     * subscriptions, and only then hands on to the superclass.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mFromContent)
            FontEventUtils.logFontsViewClosed();

        if (fontStickerAdapter != null){
            fontStickerAdapter.disposeDisposable();
        }

        // The preview event marks the text source as "server" when the input was null or blank,
        // and as "user" otherwise.
        FontEventUtils.logFontTextPreviewed(
                ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale(),
                ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(),
                mCurrentInputText == null ? "" : mCurrentInputText.trim(),
                (mCurrentInputText == null || mCurrentInputText.trim().isEmpty() ? "server" : "user"),
                KeyboardSwitcher.getInstance().getCurrentPackageName()
        );

        if (CommonUtils.isContextUsable(getContext())) {
            Glide.get(getContext()).clearMemory();
        }
        // clear cancels any pending loads, and dispose then makes the composite refuse later
        // additions, so results never reach a detached view.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The selection is logged and forwarded only when a listener has been set; otherwise it is
     * dropped.
     */
    @Override
    public void onFontSelected(CharSequence text, int id) {
        if (mFontsViewActionListener != null) {
            FontEventUtils.logFontSelected(id);
            mFontsViewActionListener.onFontChanged(text);
        }
    }

    /**
     * Loads fonts only while the adapter is empty, so calls after a successful load do nothing,
     * while a failed load leaves the adapter empty and a later call tries again.
     */
    public void updateFontList() {
        if (mFontAdapter != null && mFontAdapter.getItemCount() == 0) {
            final List<DownloadTask> fonts = new ArrayList<>();
            fonts.clear();

            // The callable runs on a new thread, and its result is delivered on the main thread.
            Single.fromCallable(new Callable<List<DownloadTask>>() {
                @Override
                public List<DownloadTask> call() {
                    // The cached list in FontPrefs wins; the database is read and reordered only
                    // when that cache is empty.
                    if (FontPrefs.getInstance().getFontsList().size() == 0) {
                        final List<DownloadTask> fontList = AppDatabase.getInstance().serverFontsDao().getFontList();
                        // move the selected font right after the first one
                        if (FontPrefs.getInstance().getKeyboardSelectedFontId() != 0) {
                            for (DownloadTask font : fontList) {
                                if (font.getTaskId() == FontPrefs.getInstance().getKeyboardSelectedFontId()) {
                                    fontList.remove(font);
                                    // Example: fonts A, B, C, D with C selected become A, B, D
                                    // after the removal (size 3), and C is inserted at index 1,
                                    // giving A, C, B, D; a lone selected font goes back to index
                                    // 0. The break right after the change stops the for-each from
                                    // iterating a list that was just modified.
                                    fontList.add(Math.min(1, fontList.size()), font);
                                    break;
                                }
                            }
                        }
                        // The reordered list becomes the cache, so later views skip the database.
                        FontPrefs.getInstance().setFontsList(fontList);
                        FontPrefs.getInstance().apply();
                        try {
                            if (fontList != null) {
                                // The first font gets status 1 and the current time in bytesDone,
                                // and is written back to the table; an empty list throws here and
                                // is caught, after the cache has already been saved.
                                fontList.get(0).setStatus(1);
                                fontList.get(0).setBytesDone(System.currentTimeMillis());
                                AppDatabase.getInstance().serverFontsDao().update(fontList.get(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return fontList;
                    } else
                        return FontPrefs.getInstance().getFontsList();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<DownloadTask>>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            compositeDisposable.add(disposable);
                        }

                        @Override
                        public void onSuccess(List<DownloadTask> downloadTasks) {
                            // Copied into the local list before it is handed to the adapter.
                            fonts.addAll(downloadTasks);
                            mFontAdapter.updateList(fonts);
                        }

                        // Errors are ignored, so the adapter stays empty until updateFontList is
                        // called again.
                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Must be called before onFontSelected will forward anything.
     */
    public void setFontsViewActionListener(FontChangeListener fontsViewActionListener) {
        mFontsViewActionListener = fontsViewActionListener;
    }

    /**
     * Receives the text the adapter reports for the chosen font.
     */
    public interface FontChangeListener {
        void onFontChanged(CharSequence text);
    }
}
