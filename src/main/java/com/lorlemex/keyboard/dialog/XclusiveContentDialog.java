/*
 * Shows a bottom sheet that offers one paid content item (a sticker or GIF pack, theme, font or
 * bigMoji) with a preview, a price button, an unlock-all link and a restore-purchase link, and
 * sends the chosen action to BillingClientLifecycle. Callers configure the fragment through its
 * setters before it is shown. setupDialog then calls setLayout, which fills any blank name, image,
 * type, price or SKU from UIPrefs; the price, SKU and name/image setters also write those values
 * there. Billing results come back through the SuccessBillingListener and PurchaseRestoredListener
 * callbacks, which log a mint_xclusive_clicked analytics event and forward purchases to the
 * optional ContentCallback. The click handlers set the allowToast and allSelected flags, and those
 * callbacks read them later, which ties each result to the action that started it.
 */
package com.lorlemex.keyboard.dialog;

import interfaces.GifDetailInterface;

import ai.mint.keyboard.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own billing listener: every billing call below passes XclusiveContentDialog.this, so
 * results arrive in the overridden callback methods near the end.
 */
public class XclusiveContentDialog extends BottomSheetDialogFragment implements BillingClientLifecycle.SuccessBillingListener, BillingClientLifecycle.PurchaseRestoredListener {

    private TextView contentName;
    private AppCompatImageView contentView;
    private AppCompatImageView discountTag;
    private Button buyContent;
    private View parentContainerView;
    private View contentPreview;
    private TextView getAllXclusive;
    private TextView restorePurchase;
    private TextView xclusiveText;
    private TextView fontName;
    /**
     * Header text and banner image. setLayout replaces blank values with the last ones saved to
     * UIPrefs.
     */
    private String name;
    private String imagePath;

    private Theme mTheme;
    private XclusiveContentDialog xclusiveContentDialog;
    /**
     * Expected values are stickers, gifs, themes, fonts or bigMoji, compared ignoring case. Any
     * other value gets no banner resize, an empty button prefix and no analytics type.
     */
    private String contentType;
    private GifDetailInterface gifDetailInterface;
    private int id;
    /**
     * The first character is treated as the currency symbol and the rest as the amount, so after
     * the UIPrefs fallback setLayout needs at least one character here.
     */
    private String price = "";
    private String sku = "";
    /**
     * Becomes true only when the restore link is tapped, so the restore callbacks show a toast
     * only for a restore the user started. Every other click resets it to false.
     */
    private boolean allowToast = false;
    private boolean contentFromStore = false;
    private Context mContext;
    /**
     * When true, the analytics screen names change, unlock-all buys directly instead of opening
     * XclusiveFragment, and the host activity is finished after a purchase or cancel.
     */
    private boolean fromActivity = false;
    /**
     * Font preview text. In the text preview each space becomes a line break.
     */
    private CharSequence fontText;
    /**
     * Marks that the running purchase is the unlock-all SKU, so purchase and cancel events report
     * unlock_all_clicked as 1.
     */
    private boolean allSelected = false;

    /**
     * Logs one mint_xclusive_clicked event and copies the four ints, used as 0/1 flags, into the
     * JSON. For example, a completed unlock-all purchase calls this with (0, 1, 1, 1). A null
     * contentType throws inside the try, so the event is dropped and only the stack trace is
     * printed.
     */
    private void callXclusiveEvent(int restorePurchase, int unlockAllClicked, int purchaseClicked, int success) {
        try {
            String screen = "";
            JSONObject json = new JSONObject();
            if (contentType.equalsIgnoreCase("stickers")) {
                json.put("type", "sticker");
                // The store check comes before the fromActivity check. For example, a sticker
                // opened from the store with fromActivity also true is logged as sticker_store.
                if (contentFromStore) {
                    screen = "sticker_store";
                } else if (fromActivity) {
                    screen = "kb_content_sticker";
                } else {
                    screen = "app_content_sticker";
                }
            } else if (contentType.equalsIgnoreCase("gifs")) {
                json.put("type", "gif");
                if (contentFromStore) {
                    screen = "gif_store";
                } else if (fromActivity) {
                    screen = "kb_content_gif";
                } else {
                    screen = "app_content_gif";
                }
            } else if (contentType.equalsIgnoreCase("themes")){
                json.put("type", "theme");
                screen = "app_theme_screen";
            } else if (contentType.equalsIgnoreCase("fonts")){
                json.put("type", "font");
                screen = "kb_font_screen";
            }
            json.put("id", id);
            json.put("restore_purchase", restorePurchase);
            json.put("unlock_all_clicked", unlockAllClicked);
            json.put("purchase_clicked", purchaseClicked);
            json.put("purchase_cost", price);
            json.put("is_xiaomi_user", CommonUtils.getXiaomiFlag());
            json.put("success", success);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "mint_xclusive_clicked", "", screen, 1,
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload for the viewed event logged when XclusiveFragment opens. It uses an empty type and
     * id 0 instead of this item's values, plus the Xiaomi flag as 1 or 0.
     */
    private JSONObject getDataForXclusiveEvent() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "");
            json.put("id", 0);
            if (CommonUtils.isXiaomi()) {
                json.put("is_xiaomi_user", 1);
            } else {
                json.put("is_xiaomi_user", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds "title content" as one spannable with a single space between the parts. The title is
     * white in dark mode and black otherwise, and the content gets contentColor. An empty part is
     * appended without a span.
     */
    private SpannableStringBuilder getHeaderText(String title, String content,
                                                 int titleColor, int contentColor) {

        int actualTitleColor = Color.BLACK;

        if (CommonUtils.isDarkMode(mContext)) {
            actualTitleColor = Color.WHITE;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString titleSpannable = new SpannableString(title);
        if (titleSpannable.length() != 0) {
            titleSpannable.setSpan(new ForegroundColorSpan(actualTitleColor),
                    0, titleSpannable.length(), 0);
        }
        builder.append(titleSpannable).append(" ");
        SpannableString contentSpannable = new SpannableString(content);
        if (contentSpannable.length() != 0) {
            contentSpannable.setSpan(new ForegroundColorSpan(contentColor),
                    0, contentSpannable.length(), 0);
        }
        builder.append(contentSpannable);
        return builder;
    }

    /**
     * Sets the button text to unlock, price and only joined together, with the outer parts at 16
     * dip and the price at 24 dip in bold. From setLayout the pieces are the header ending in the
     * currency symbol, then an amount such as "49 ", then "only".
     */
    private void getPricingText(String unlock, String price, String only, Button calculate) {
        SpannableString unlockContent = new SpannableString(unlock);
        unlockContent.setSpan(new AbsoluteSizeSpan(16, true), 0, unlock.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString onlyContent = new SpannableString(only);
        onlyContent.setSpan(new AbsoluteSizeSpan(16, true), 0, only.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString ruppySymbol = new SpannableString(price);
        StyleSpan bStyle = new StyleSpan(Typeface.BOLD);
        ruppySymbol.setSpan(new AbsoluteSizeSpan(24, true), 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ruppySymbol.setSpan(bStyle, 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        calculate.setText(TextUtils.concat(unlockContent, ruppySymbol, onlyContent));
    }

    /**
     * Loads the badge image whose source UIPrefs holds into discountTag. Nothing is loaded when
     * the context is unusable.
     */
    private void loadDiscountTag() {
        if (CommonUtils.isContextUsable(mContext)) {
            Glide.with(mContext).load(UIPrefs.getInstance().getMintXclusiveBadge()).into(discountTag);
        }
    }

    /**
     * Makes the image view visible, then loads the path center-cropped with 12 dp rounded corners.
     * A failed load shows the crown drawable instead.
     */
    private void setBanner(AppCompatImageView imageView, String imagePath) {
        imageView.setVisibility(View.VISIBLE);
        if (CommonUtils.isContextUsable(mContext)) {
            Glide.with(mContext)
                    .load(imagePath)
                    .transform(new CenterCrop(), new RoundedCorners(DimensionUtils.dpToPxRounded(12f, mContext)))
                    .error(R.drawable.crown)
                    .into(imageView);
        }
    }

    private void setContentName(String billingHeaderText) {
        contentName.setText(billingHeaderText);
    }

    /**
     * Inflates the sheet, binds every view and installs the three click handlers. It runs from
     * setupDialog each time the framework builds the dialog. It returns before inflating when no
     * usable context exists, which leaves the view fields unset.
     */
    private void setLayout(final Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }

        if (mContext == null) {
            mContext = getContext();
        }

        if (!CommonUtils.isContextUsable(mContext)) {
            return;
        }

        // The cast assumes the dialog is the BottomSheetDialog that BottomSheetDialogFragment
        // creates.
        final BottomSheetDialog dialog1 = (BottomSheetDialog) dialog;
        // Full screen width, with the height sized to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (ValueUtils.isBlank(name)) {
            name = UIPrefs.getInstance().getBillingHeaderText();
        }

        if (ValueUtils.isBlank(imagePath)) {
            imagePath = UIPrefs.getInstance().getBillingImagePath();
        }

        // Clears any flag left from an earlier restore, so a fresh layout starts without restore
        // toasts.
        allowToast = false;
        dialog1.setContentView(R.layout.buy_xclusive_content);
        FrameLayout bottomSheet = (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);
        contentName = (TextView) dialog1.findViewById(R.id.contentName);
        contentView = (AppCompatImageView) dialog1.findViewById(R.id.contentView);
        buyContent = (Button) dialog1.findViewById(R.id.buyContent);
        getAllXclusive = (TextView) dialog1.findViewById(R.id.getAllXclusive);
        discountTag = dialog1.findViewById(R.id.discountTag);
        xclusiveText = dialog1.findViewById(R.id.xclusiveText);
        restorePurchase = dialog1.findViewById(R.id.restorePurchase);
        fontName = dialog1.findViewById(R.id.name);
        loadDiscountTag();
        parentContainerView = dialog1.findViewById(R.id.parentContainerView);
        contentPreview = dialog1.findViewById(R.id.contentPreview);
        if (mContext == null) {
            mContext = getContext();
        }
        View xclusiveContentBanner = dialog1.findViewById(R.id.xclusiveContentBanner);
        // A fragment rebuilt without its setters being called takes its type, price and SKU from
        // the values last saved to UIPrefs.
        if (ValueUtils.isBlank(contentType)) {
            contentType = UIPrefs.getInstance().getBillingContentType();
            UIPrefs.getInstance().saveChanges();
        }

        ViewGroup.LayoutParams params = xclusiveContentBanner.getLayoutParams();
        // Banner sizes in dp: themes 226 by 144, stickers and gifs 320 by 110, fonts 252 by 144.
        // Any other type keeps the layout's own size.
        if (contentType.equalsIgnoreCase("themes")) {
            params.height = DimensionUtils.dpToPxRounded(144f, mContext);
            params.width = DimensionUtils.dpToPxRounded(226f, mContext);
            xclusiveContentBanner.setLayoutParams(params);
        } else if (contentType.equalsIgnoreCase("stickers") ||
                contentType.equalsIgnoreCase("gifs")) {
            params.height = DimensionUtils.dpToPxRounded(110f, mContext);
            params.width = DimensionUtils.dpToPxRounded(320f, mContext);
            xclusiveContentBanner.setLayoutParams(params);
        } else if (contentType.equalsIgnoreCase("fonts")) {
            params.height = DimensionUtils.dpToPxRounded(144f, mContext);
            params.width = DimensionUtils.dpToPxRounded(252f, mContext);
            xclusiveContentBanner.setLayoutParams(params);
        }

        // Dark mode swaps every background and text colour to its dark pair, and the two branches
        // set the same seven views.
        if (CommonUtils.isDarkMode(mContext)) {
            contentPreview.setBackgroundColor(Color.BLACK);
            contentName.setTextColor(Color.WHITE);
            parentContainerView.setBackground(mContext.getDrawable(R.drawable.rounded_popup_dark));
            buyContent.setBackground(mContext.getDrawable(R.drawable.hollow_xclusive_button_dark));
            fontName.setTextColor(Color.WHITE);
            xclusiveContentBanner.setBackground(mContext.getDrawable(R.drawable.xclusive_content_cardview_dark));
            xclusiveText.setTextColor(Color.WHITE);
        } else {
            contentPreview.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
            contentName.setTextColor(Color.BLACK);
            parentContainerView.setBackground(mContext.getDrawable(R.drawable.rounded_popup));
            buyContent.setBackground(mContext.getDrawable(R.drawable.hollow_xclusive_button));
            fontName.setTextColor(Color.BLACK);
            xclusiveContentBanner.setBackground(mContext.getDrawable(R.drawable.xclusive_content_cardview));
            xclusiveText.setTextColor(Color.BLACK);
        }

        if (ValueUtils.isBlank(price)) {
            price = UIPrefs.getInstance().getBillingPrice();
            UIPrefs.getInstance().saveChanges();
        }

        if (ValueUtils.isBlank(sku)) {
            sku = UIPrefs.getInstance().getBillingSku();
            UIPrefs.getInstance().saveChanges();
        }

        // Restore link text: the title comes first, then the restore text in blue.
        SpannableStringBuilder headerText = getHeaderText(mContext.getString(R.string.already_own_xclusive),
                mContext.getString(R.string.restore_purchase),
                Color.BLACK,
                Color.parseColor("#1c8dff"));

        restorePurchase.setText(headerText, TextView.BufferType.SPANNABLE);

        // The first character of the price is the currency symbol
        String rupeeSymbolEnglish = Character.toString(price.charAt(0));
        // For example, "$49" splits into "$" and "49". The space appended below separates the
        // amount from "only".
        String priceString = price.substring(1);

        // An unmatched contentType leaves header empty, so the button shows only the amount and
        // "only".
        String header = "";
        if (contentType.equalsIgnoreCase("stickers")
                || contentType.equalsIgnoreCase("gifs")) {
            header = mContext.getString(R.string.unlock_pack)
                    + " " + rupeeSymbolEnglish;
        } else if (contentType.equalsIgnoreCase("themes")) {
            header = mContext.getString(R.string.unlock_theme)
                    + " " + rupeeSymbolEnglish;
        } else if (contentType.equalsIgnoreCase("fonts")) {
            header = mContext.getString(R.string.unlock_font)
                    + " " + rupeeSymbolEnglish;
        } else if (contentType.equalsIgnoreCase("bigMoji")) {
            header = mContext.getString(R.string.unlock_bigmoji)
                    + " " + rupeeSymbolEnglish;
        }
        getPricingText(header, priceString + " ", "only", buyContent);
        setContentName(name);
        // Fonts get a text preview that hides the image view. Every other type loads imagePath
        // into the image view.
        if (!contentType.equalsIgnoreCase("fonts")) {
            setBanner(contentView, imagePath);
        } else {
            setBanner(fontName, fontText);
        }

        // Clears the sheet container's own background, which leaves the drawable on
        // parentContainerView as the visible backdrop.
        if (bottomSheet != null) {
            bottomSheet.setBackground(null);
        }

        // Buys only this item's SKU and clears allSelected, so the resulting events report a
        // single-item purchase.
        buyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowToast = false;
                allSelected = false;
                List<String> skuList = new ArrayList<String>();
                skuList.add(sku);
                // This fragment is the listener, so purchased or cancelPurchased receives the
                // outcome.
                BillingClientLifecycle.getInstance().init(skuList, true,
                        false, XclusiveContentDialog.this, mContext);
            }
        });

        getAllXclusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowToast = false;
                // Outside a host activity, unlock-all opens the full collection screen and closes
                // this sheet. Inside one, it starts buying the all-content SKU from UIPrefs
                // directly.
                if (!fromActivity) {
                    XclusiveFragment xclusiveFragment = new XclusiveFragment();
                    xclusiveFragment.setmContext(mContext);
                    xclusiveFragment.setOwnObject(xclusiveFragment);
                    BobbleEvent.getInstance().logEvent(
                            AnalyticsKeys.FEATURE,
                            "mint_xclusive_viewed",
                            "",
                            "app_xclusive_screen",
                            1,
                            getDataForXclusiveEvent().toString());
                    // The cast requires mContext to be a FragmentActivity. The dialog is dismissed
                    // only after the new fragment is shown.
                    xclusiveFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "xclusive_popup");
                    dismiss();
                } else {
                    // Set before init so the later purchase or cancel event reports
                    // unlock_all_clicked as 1.
                    allSelected = true;
                    List<String> skuList = new ArrayList<String>();
                    skuList.add(UIPrefs.getInstance().getMintXclusiveSku());
                    BillingClientLifecycle.getInstance().init(skuList, true,
                            false, XclusiveContentDialog.this, mContext);
                }
            }
        });

        restorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path enables toasts, so restore results are shown to the user.
                allowToast = true;
                allSelected = false;
                // Registers as the restore listener before init so the results reach
                // successfullyRestored or noPurchaseFound. The SKU list is empty because nothing
                // is bought.
                BillingClientLifecycle.getInstance().setPurchaseRestored(XclusiveContentDialog.this);
                BillingClientLifecycle.getInstance().init(new ArrayList<String>(), false,
                        false, XclusiveContentDialog.this, mContext);
            }
        });
    }

    /**
     * Replaces the window background with two layers: an empty GradientDrawable and a black
     * rectangle whose top is inset by the full display height. The black therefore covers only
     * what lies below the screen height, the navigation bar area. setLayout calls this only on API
     * 27 and above.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.BLACK);

            Drawable[] layers = new Drawable[]{dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Font version of setBanner: hides the image preview and shows the font text with each space
     * turned into a line break, so "Bold Script" shows on two lines.
     */
    private void setBanner(TextView fontText, CharSequence fontText1) {
        contentView.setVisibility(View.GONE);
        fontText.setText(fontText1.toString().replace(" ", "\n"));
    }

    /**
     * Must be called before the sheet is shown, because the click handlers and callbacks read it.
     */
    public void fromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    /**
     * Changes only the analytics screen names for stickers and gifs.
     */
    public void fromStore(boolean gifFromStore) {
        this.contentFromStore = gifFromStore;
    }

    /**
     * Optional. Every use below checks for null first.
     */
    public void setContentCallback(ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    private ContentCallback contentCallback;

    public void setContentId(int id) {
        this.id = id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setGifInterface(GifDetailInterface gifDetailInterface) {
    }

    /**
     * Font preview text and header name. Unlike setValues, these are kept only in memory and not
     * written to UIPrefs.
     */
    public void setFontValues(CharSequence fontName, String billingHeaderText) {
        this.fontText = fontName;
        this.name = billingHeaderText;
    }

    /**
     * Used when set. setLayout falls back to getContext when this is null.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Logs a failed purchase as (0, allSelected, 1, 0).
     */
    @Override
    public void cancelPurchased() {
        callXclusiveEvent(0, allSelected ? 1: 0, 1, 0);
    }

    /**
     * Framework hook for building the dialog content. All the layout work is in setLayout.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        setLayout(dialog);
    }

    /**
     * Also written to UIPrefs so a rebuilt fragment can recover the price in setLayout.
     */
    public void setPricing(String billingPrice) {
        price = billingPrice;

        UIPrefs.getInstance().setBillingPrice(price);
        UIPrefs.getInstance().saveChanges();
    }

    @Override
    public void success(String sku) {
        if (contentCallback != null) {
            contentCallback.onContentSuccess();
        }
    }

    /**
     * Also written to UIPrefs as the fallback SKU for setLayout.
     */
    public void setContentSku(String sku) {
        this.sku = sku;

        UIPrefs.getInstance().setBillingSku(sku);
        UIPrefs.getInstance().saveChanges();
    }

    /**
     * Both values are stored in memory and in UIPrefs, which setLayout reads when the fields are
     * blank.
     */
    public void setValues(String imagePath, String name) {
        this.imagePath = imagePath;
        this.name = name;

        UIPrefs.getInstance().setBillingHeaderText(name);
        UIPrefs.getInstance().setBillingImagePath(imagePath);
        UIPrefs.getInstance().saveChanges();
    }

    /**
     * Logs a found purchase as (1, 0, 0, 1). A toast appears only after a user-started restore.
     */
    @Override
    public void successfullyRestored() {
        callXclusiveEvent(1,0, 0, 1);
        if (allowToast) {
            CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.purchase_history_found));
        }
    }

    /**
     * Logs (1, 0, 0, 0), meaning the restore ran but found nothing.
     */
    @Override
    public void noPurchaseFound() {
        callXclusiveEvent(1,0, 0, 0);
        if (allowToast) {
            CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.purchase_not_found));
        }
    }

    /**
     * Notifies the caller, logs the event with success 1, dismisses the sheet, then finishes the
     * host activity when fromActivity is true and it is not already finishing.
     */
    @Override
    public void purchased() {
        if (contentCallback != null) {
            contentCallback.onPurchaseCompleted();
        }
        callXclusiveEvent(0,allSelected ? 1: 0, 1, 1);
        dismiss();
        if (getActivity() != null && fromActivity && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Cancelling, by a swipe or a tap outside, also finishes a host activity opened for this
     * sheet.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (getActivity() != null && fromActivity && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Implemented by the caller: onPurchaseCompleted runs after a purchase, and onContentSuccess
     * runs after the billing success callback.
     */
    public interface ContentCallback {
        void onPurchaseCompleted();
        void onContentSuccess();
    }
}
