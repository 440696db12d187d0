/*
 * Lists fonts in a RecyclerView, where each row previews either the font's own name or the
 * caller's text drawn in that font, and applies the tapped font to the keyboard. Binding reads
 * FontPrefs and FontsMapper to fill a row and wires its row, name and radio-button taps. Taps on
 * exclusive SKUs first run a purchase-state check on an io thread, while other fonts are applied
 * at once through applyFont. A check result of 0 stores the tap in the pending fields; the billing
 * success callback then opens XclusiveContentActivity, and onPurchaseCompleted later applies the
 * stored font. Rx subscriptions share one CompositeDisposable that is cleared when the adapter is
 * detached, and no row appears until updateList supplies a list, since fonts starts null.
 */
package com.lorlemex.keyboard.content.fonts.data;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.XclusiveContentActivity;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.dialog.XclusiveContentDialog;
import com.lorlemex.keyboard.eventutils.FontEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import purchases.PurchaseRepository;
import tasks.DownloadTask;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

public class FontsAdapter extends RecyclerView.Adapter
        implements BillingClientLifecycle.SuccessBillingListener, XclusiveContentDialog.ContentCallback {
    private Context context;
    /**
     * Adapter position of the row whose radio button is checked; bindFontViewHolder and
     * updateSelection keep it in step so a selection change redraws only two rows.
     */
    private int selectedPosition = 0;
    private List<DownloadTask> fonts;
    private FontSelectionListener listener;
    /**
     * Set together with pendingPosition, pendingText, pendingSku and fontText when a purchase
     * check returns 0; success and onPurchaseCompleted act only while this is true, and only a
     * later check with another result clears it.
     */
    private boolean purchasePending = false;
    private int pendingPosition;
    /**
     * Holds the pending font's name preview, which is sent to the purchase screen as the font_text
     * extra.
     */
    private CharSequence fontText = "";
    /**
     * Sample text given at construction; it drives the row previews and is compared with the
     * keyboard's current text when a font is applied.
     */
    private CharSequence text;
    private boolean isInputField;

    private CompositeDisposable disposables = new CompositeDisposable();
    private String pendingText;
    private String pendingSku;

    public FontsAdapter(final Context context, final FontSelectionListener listener, CharSequence
            text) {
        this.context = context;
        this.listener = listener;
        this.text = text;
        // False when Settings has no current values; otherwise true for email, password, phone,
        // search or web fields, where rows show only the font name and the typed text is not
        // restyled.
        isInputField = Settings.getInstance().getCurrent() != null && (Settings.getInstance().getCurrent().mInputAttributes.mIsEmail
                || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2 || Settings.getInstance().getCurrent().mInputAttributes.mIsPhone ||
                Settings.getInstance().getCurrent().mInputAttributes.mIsSearch || Settings.getInstance().getCurrent().mInputAttributes.mIsWeb);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and both onCreateViewHolder and onBindViewHolder switch on
        // this 1, so any other value would produce a null holder.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                View view = layoutInflater.inflate(R.layout.item_keyboard_font, parent, false);
                viewHolder = new FontViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 1:
                final FontViewHolder fontViewHolder = (FontViewHolder) holder;
                bindFontViewHolder(fontViewHolder, position);
                break;
        }
    }

    /**
     * Restyles text into fontId with the same rules bindFontViewHolder uses for its preview. With
     * no font selected (id 0) the raw text is converted; otherwise it is first mapped back to
     * basic letters from the selected font and that result is converted. Text comes back unchanged
     * when it is blank, when the field is an input field, or when it has no ASCII letter, for
     * example "123".
     */
    private String resolveFontText(String text, int fontId) {
        if (!TextUtils.isEmpty(text) && text.trim().length() > 0 && !isInputField) {
            if (FontPrefs.getInstance().getKeyboardSelectedFontId() == 0) {
                if (text.matches(".*[a-zA-Z]+.*")) {
                    text = FontsMapper.getInstance().getNameWithFontExcludeEmoji(text, fontId);
                }
            } else {
                String basicFont = FontsMapper.getInstance().getBasicFont(text, FontPrefs.getInstance().getKeyboardSelectedFontId());
                if (basicFont.matches(".*[a-zA-Z]+.*")) {
                    text = FontsMapper.getInstance().getNameWithFontExcludeEmoji(basicFont, fontId);
                }
            }
        }
        return text;
    }

    /**
     * Analytics payload for the font at fontPosition. A failing put is only printed, so a partly
     * filled object can still be returned.
     */
    private JSONObject buildFontJson(List<DownloadTask> fonts, int fontPosition) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "font");
            jsonObject.put("id", fonts.get(fontPosition).getId());
            jsonObject.put("is_xiaomi_user", CommonUtils.isXiaomiDevice());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Runs for exclusive SKUs only. A 0 result defers the tap to the billing callbacks; any other
     * result applies the font straight away.
     */
    private void checkXclusivePurchase(FontViewHolder holder, String text, CharSequence fontText, String sku) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The purchase state is read for a fixed product id on the io scheduler; a 0 also
                // starts billing init with this adapter as the success listener, which leads to
                // success(price).
                int statusCode = PurchaseRepository.getInstance().getPurchaseState("id_test_1");

                if (statusCode == 0) {
                    BillingClientLifecycle.getInstance().init(new ArrayList<String>() {{
                        add("id_test_1");
                    }}, true, true, FontsAdapter.this, context);
                }

                return statusCode;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered so that onDetachedFromRecyclerView can cancel checks still in
                        // flight.
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(Integer statusCode) {
                        if (statusCode == 0) {
                            purchasePending = true;
                            // The holder's position is read when the result arrives rather than
                            // when it was bound, so it follows any moves in the list since the
                            // tap.
                            pendingPosition = holder.getAdapterPosition();
                            pendingText = text;
                            FontsAdapter.this.fontText = fontText;
                            pendingSku = sku;
                        } else {
                            purchasePending = false;
                            applyFont(holder.getAdapterPosition(), text, fonts.get(holder.getAdapterPosition()).isNew(),
                                    fonts.get(holder.getAdapterPosition()).getId());
                        }
                    }

                    // Errors are swallowed, so a failed check leaves the tap with no visible
                    // effect.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Callers pass the font's isNew flag as isXclusive; when it is true the id joins the seen set
     * in ServerFontPrefs, which hides the row's new icon on the next bind.
     */
    private void applyFont(int position, String text, boolean isXclusive, int fontId) {
        if (isXclusive) {
            Set<String> newFonts = ServerFontPrefs.getInstance().getNewFonts();
            newFonts.add(String.valueOf(fontId));
            ServerFontPrefs.getInstance().setNewFonts(newFonts);
            ServerFontPrefs.getInstance().apply();
        }
        String currentText = KeyboardSwitcher.getInstance().getCurrentText();

        // Recomputes the text from the keyboard's current text when the chosen text is blank or
        // the constructor text no longer matches it. For example, with constructor text "hi" and
        // current text "hello", "hello" is restyled into the new font. If the current text is
        // blank, text is kept as passed.
        if (ValueUtils.isBlank(text) || (this.text != null && !this.text.equals(currentText))) {
            if (ValueUtils.isNotBlank(currentText)) {
                text = resolveFontText(currentText, fonts.get(position).getId());
            }
        }

        // The new id is saved and pushed to FontsMapper and settings before updateSelection, so
        // the redrawn rows read the new selection.
        FontPrefs.getInstance().setKeyboardSelectedFontId(fonts.get(position).getId());
        FontPrefs.getInstance().apply();
        FontsMapper.getInstance().setCurrentFont(fonts.get(position).getId());
        SettingsUtil.markChanged("currentFont");
        SettingsUtil.applyChanges();
        updateSelection(position);

        // increment font usage count after selecting font
        FontPrefs.getInstance().setFontsUsedCount(FontPrefs.getInstance().getFontsUsedCount() + 1);
        FontPrefs.getInstance().apply();

        // The toast and the callback both need a listener; the callback receives the possibly
        // restyled text and the font id.
        if (listener != null) {
            CommonUtils.showToast(context, context.getString(R.string.font_selected, fonts.get(position).getName()));
            listener.onFontSelected(text, fonts.get(position).getId());
        }
    }

    /**
     * Redraws only the old and new rows and skips everything when the same position is chosen
     * again.
     */
    private void updateSelection(int newSelectedPosition) {
        if (selectedPosition != newSelectedPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(newSelectedPosition);
            selectedPosition = newSelectedPosition;
        }
    }


    @Override
    public int getItemCount() {
        return fonts != null ? fonts.size() : 0;
    }


    /**
     * Shows the exclusive icon when the SKU's purchase state is 0 or CommonUtils forces it, and
     * hides it otherwise; the state is read off the main thread and the view is updated on it.
     */
    private void loadXclusiveIconVisibility(AppCompatImageView view, String sku) {

        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PurchaseRepository.getInstance().getPurchaseState(sku);
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposables != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(Integer statusCode) {
                        if (statusCode == 0 || CommonUtils.alwaysShowXclusiveIcon()) {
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

    private void bindFontViewHolder(FontViewHolder fontViewHolder, final int position) {
        // Becomes the selectedText handed to the tap handlers: either the restyled preview or the
        // raw constructor text, and "" when the constructor text is null.
        String text = "";
        fontViewHolder.nameView.setText("");
        fontViewHolder.radioButton.setChecked(false);

        if (FontPrefs.getInstance().getKeyboardSelectedFontId() == (fonts.get(position).getId())) {
            fontViewHolder.radioButton.setChecked(true);
            // Binding the selected font's row re-syncs selectedPosition, for example after
            // updateList replaces the list with a different order.
            if (selectedPosition != position) {
                selectedPosition = position;
            }
        } else {
            fontViewHolder.radioButton.setChecked(false);
        }
        if (CommonUtils.isValidSku(fonts.get(position).getSku())) {
            loadXclusiveIconVisibility(fontViewHolder.xclusiveIcon, fonts.get(position).getSku());
        } else {
            fontViewHolder.xclusiveIcon.setVisibility(View.GONE);
        }

        // The new icon is shown only for a font that is not selected, is flagged new, and is
        // absent from the seen set that applyFont fills.
        if (FontPrefs.getInstance().getKeyboardSelectedFontId() != (fonts.get(position).getId()) && fonts.get(position).isNew() && !ServerFontPrefs.getInstance().getNewFonts().contains(String.valueOf(fonts.get(position).getId()))) {
            fontViewHolder.newIcon.setVisibility(View.VISIBLE);
        } else {
            fontViewHolder.newIcon.setVisibility(View.GONE);
        }

        // The font's own name drawn in that font; it is the fallback label and the fontText passed
        // on to the purchase flow.
        final CharSequence name = FontsMapper.getInstance().getNameWithFont(fonts.get(position).getName(), fonts.get(position).getId());

        // Same rules as resolveFontText, except that this branch also picks the label. When no
        // letters are present the row shows the font name, but the raw text is still passed on.
        if (!TextUtils.isEmpty(this.text) && this.text.toString().trim().length() > 0) {
            if (isInputField) {
                fontViewHolder.nameView.setText(name);
                text = this.text.toString();
            } else {
                if (FontPrefs.getInstance().getKeyboardSelectedFontId() == 0) {
                    if (this.text.toString().matches(".*[a-zA-Z]+.*")) {
                        text = FontsMapper.getInstance().getNameWithFontExcludeEmoji(this.text.toString(), fonts.get(position).getId());
                        fontViewHolder.nameView.setText(text);
                    } else {
                        text = this.text.toString();
                        fontViewHolder.nameView.setText(name);
                    }
                } else {
                    String basicFont = FontsMapper.getInstance().getBasicFont(this.text.toString(), FontPrefs.getInstance().getKeyboardSelectedFontId());
                    if (basicFont.matches(".*[a-zA-Z]+.*")) {
                        text = FontsMapper.getInstance().getNameWithFontExcludeEmoji(basicFont, fonts.get(position).getId());
                        fontViewHolder.nameView.setText(text);
                    } else {
                        fontViewHolder.nameView.setText(name);
                        text = this.text.toString();
                    }
                }
            }
        } else {
            fontViewHolder.nameView.setText(name);
            if (this.text != null) {
                text = this.text.toString();
            }
        }

        // Captured as finals so that all three tap handlers share this bind's SKU and text.
        final String sku = fonts.get(position).getSku();
        final String selectedText = text;
        // The row, the name and the radio button run the same logic; non-exclusive fonts apply at
        // the holder's current adapter position.
        fontViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isXclusiveSku(fonts.get(position).getSku())) {
                    checkXclusivePurchase(fontViewHolder, selectedText, name, sku);
                } else {
                    applyFont(fontViewHolder.getAdapterPosition(), selectedText, fonts.get(position).isNew(),
                            fonts.get(position).getId());
                }
            }
        });
        fontViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isXclusiveSku(fonts.get(position).getSku())) {
                    checkXclusivePurchase(fontViewHolder, selectedText, name, sku);
                } else {
                    applyFont(fontViewHolder.getAdapterPosition(), selectedText, fonts.get(position).isNew(),
                            fonts.get(position).getId());
                }
            }
        });

        fontViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isXclusiveSku(fonts.get(position).getSku())) {
                    // Undoes the radio button's own toggle, because an exclusive font is applied
                    // only after the purchase check succeeds.
                    fontViewHolder.radioButton.setChecked(false);
                    checkXclusivePurchase(fontViewHolder, selectedText, name, sku);
                } else {
                    applyFont(fontViewHolder.getAdapterPosition(), selectedText, fonts.get(position).isNew(),
                            fonts.get(position).getId());
                }
            }
        });
        // Logged on every bind, so a row scrolled back into view is logged again.
        FontEventUtils.logFontShown(fonts.get(position).getId());
    }

    public void updateList(List<DownloadTask> downloadTasks) {
        // The given list is kept as is, so the removal below also changes the caller's list.
        this.fonts = downloadTasks;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.PRODUCT;

        // the "Love Square" font is left out on vivo 1606 devices
        if (ValueUtils.isNotBlank(manufacturer) && ValueUtils.isNotBlank(model) && manufacturer.equalsIgnoreCase("vivo") &&
                model.
                        equalsIgnoreCase("1606")) {
            // The break removes only the first matching entry and also stops the loop before
            // shifted indexes could skip an item.
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getName().contains("Love Square")) {
                    fonts.remove(fonts.get(i));
                    break;
                }
            }
        }

        // Rebinds every row so that selection, icons and previews reflect the new list.
        notifyDataSetChanged();
    }

    @Override
    public void purchased() {

    }

    /**
     * Billing callback carrying the product price; it opens the purchase screen only while a tap
     * is pending.
     */
    @Override
    public void success(String price) {
        if (purchasePending) {
            try {

                AppHelper.prepareActivityLaunch(context);
                Intent intent = new Intent(context, XclusiveContentActivity.class);

                // NEW_TASK lets an activity start from a non-Activity context; when the app is not
                // in the foreground the task is also cleared.
                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent.putExtra("content_type", "fonts");
                intent.putExtra("font_text", fontText);
                intent.putExtra("name", fonts.get(pendingPosition).getName() + " font");
                intent.putExtra("price", price);
                intent.putExtra("sku", fonts.get(pendingPosition).getSku());
                intent.putExtra("source", "font");
                intent.putExtra("content_id", fonts.get(pendingPosition).getId());
                // Passes the editor field id so the opened screen can refer to the field being
                // typed in.
                intent.putExtra("field_id", KeyboardSwitcher.getInstance().getBobbleKeyboard().getEditorFieldId());

                BobbleEvent.getInstance().logEvent(AnalyticsKeys.KEYBOARD_SCREEN,
                        "mint_xclusive_viewed",
                        "", "kb_font_screen", 1,
                        buildFontJson(fonts, pendingPosition).toString());
                context.startActivity(intent);

            } catch (Exception e) {
                // A launch failure is only printed, and purchasePending stays set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the stored tap once a purchase completes, then rebinds all rows so the exclusive
     * icons reload their state.
     */
    @Override
    public void onPurchaseCompleted() {
        if (purchasePending) {
            applyFont(pendingPosition, pendingText, fonts.get(pendingPosition).isNew(), fonts.get(pendingPosition).getId());
            notifyDataSetChanged();
        }
    }

    @Override
    public void cancelPurchased() {

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        try {
            if (null != disposables) {
                // clear cancels current checks; dispose means any later subscription added here is
                // disposed at once, so this instance runs no further checks.
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentSuccess() {

    }

    /**
     * Receives the text rendered in the chosen font together with that font's id.
     */
    public interface FontSelectionListener {
        void onFontSelected(CharSequence text, int fontId);
    }

    /**
     * Inner class so that it can use the adapter's context; text and radio colours are fixed from
     * the current theme when the holder is created, so light and dark themes each get their own
     * pair.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ConstraintLayout layout;
        AppCompatImageView xclusiveIcon, newIcon;
        RadioButton radioButton;

        FontViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.fontLayout);
            nameView = view.findViewById(R.id.fontName);
            radioButton = view.findViewById(R.id.fontRadioButton);
            xclusiveIcon = view.findViewById(R.id.xclusive_font_icon);
            newIcon = view.findViewById(R.id.new_font_icon);
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            if (theme != null && !theme.isLightTheme()) {
                nameView.setTextColor(context.getColor(R.color.sticker_title_color));
                radioButton.setBackgroundResource(R.drawable.background_checkbox_dark);
            } else {
                nameView.setTextColor(context.getColor(R.color.dark_card_color));
                radioButton.setBackgroundResource(R.drawable.background_checkbox_light);
            }
        }
    }
}
