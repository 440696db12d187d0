/*
 * Shows a full-height bottom sheet that either offers a content pack for purchase or, when the
 * pack is owned, shows the owner view. setupDialog inflates the layout, expands the sheet and
 * picks a view: setViewForXclusive directly when the text flag or the CommonUtils access check is
 * set, otherwise checkIfXclusive looks up the purchase status on an IO thread and chooses on the
 * main thread. The buy view's buttons start BillingClientLifecycle, which reports back through the
 * listener callbacks; each callback logs an analytics event, and purchase or restore success
 * rebuilds the sheet and refreshes a HomeActivity host. setOwnObject must be called before a
 * purchase completes, and mContext falls back to getContext when the caller did not set it.
 */
package com.lorlemex.keyboard.dialog;

import ai.mint.keyboard.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.ui.list.XclusiveContentAdapter;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.custom.ScrollableRecyclerView;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import purchases.PurchaseRepository;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class XclusiveFragment extends BottomSheetDialogFragment implements BillingClientLifecycle.SuccessBillingListener,
        BillingClientLifecycle.PurchaseRestoredListener {

    /**
     * Dialog captured in setupDialog; the billing callbacks use it to rebuild the sheet once the
     * owned state changes.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Reference set by setOwnObject; purchased() calls setViewForXclusive through it rather than
     * through this, so it must be set before a purchase can finish.
     */
    private XclusiveFragment xclusiveFragment;

    /**
     * Turned on only by the restore button, so the restore result toasts appear only after the
     * user asked for a restore.
     */
    private boolean allowToast = false;

    /**
     * When true, setupDialog skips the purchase lookup and shows the owner view at once; it is
     * read once, so it must be set before the dialog is created.
     */
    private boolean xclusiveViewFromXclusiveText = false;

    /**
     * Price reported by the billing layer through success(); logged as purchase_cost and empty
     * until that callback arrives.
     */
    private String price = "";

    /**
     * Written by the carousel scroll listeners: first visible position plus visible child count,
     * e.g. first visible 2 with 3 children on screen gives 5.
     */
    private int mMaxSuggestionVisibleItem;

    /**
     * Total item count of the carousel at the last rightward scroll.
     */
    private int mTotalSuggestionItem;

    private RecyclerView contentRecyclerView;

    private AppCompatImageView backButton;

    private TextView headerText;

    private AppCompatImageView bannerImage;

    /**
     * Views of the buy layout, looked up again each time setViewForNonXclusive runs.
     */
    private View parentLayout, buyXclusiveLayout, buyLayout, cardView;

    private Context mContext;

    private TextView xclusiveDesc, restorePurchase;

    private Button getXclusive;

    /**
     * Adapter for the buy view's carousel; the owner view builds its own local adapter instead.
     */
    private XclusiveContentAdapter xclusiveContentAdapter;

    /**
     * Billing callback delivering the price; it is only stored, so events logged afterwards carry
     * it.
     */
    @Override
    public void success(String price){
        this.price = price;
    }

    /**
     * Logs a clicked event whose JSON payload holds 0/1 flags; any JSON or logging failure is
     * caught and printed so the billing callback that called it carries on.
     */
    private void callXclusiveEvent(int restorePurchase, int isUnlockAllClicked, int success){
        try{
            JSONObject jsonObject = new JSONObject();
            // Fixed values: id 0 and unlock_all_clicked 1; the second argument fills
            // purchase_clicked.
            jsonObject.put("id", 0);
            jsonObject.put("restore_purchase", restorePurchase);
            jsonObject.put("unlock_all_clicked", 1);
            jsonObject.put("purchase_clicked", isUnlockAllClicked);
            jsonObject.put("purchase_cost", price);
            jsonObject.put("is_xiaomi_user", CommonUtils.isXiaomiUser());
            jsonObject.put("success", success);
            // Category, event name, an empty third argument, screen name, a count of 1 and the
            // payload serialized as a string.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.EVENT_CATEGORY,"mint_xclusive_clicked","","app_xclusive_screen", 1, jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Purchase completed: logs restore 0, purchase 1, success 1, then switches the sheet to the
     * owner view.
     */
    @Override
    public void purchased() {
        callXclusiveEvent(0, 1, 1);
        // Goes through the reference stored by setOwnObject, using the dialog captured in
        // setupDialog.
        xclusiveFragment.setViewForXclusive(bottomSheetDialog);
        // Only a HomeActivity host is asked to reload its list; other hosts and a detached
        // fragment are skipped.
        if (getActivity() != null && getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).refreshList();
    }

    /**
     * Purchase flow ended without a purchase: logged with purchase 1 and success 0, and the sheet
     * stays on the buy view.
     */
    @Override
    public void cancelPurchased() {
        callXclusiveEvent(0, 1, 0);
    }

    /**
     * Restore found no purchase: logs restore 1 and success 0; the toast shows only when the
     * restore button started the flow.
     */
    @Override
    public void noPurchaseFound() {
        callXclusiveEvent(1, 0, 0);
        if (allowToast)
            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.purchase_not_found));
    }

    /**
     * Looks up the status for the configured SKU off the main thread and builds the matching view
     * on the main thread; a status of 0 gives the buy view and any other value the owner view.
     */
    private void checkIfXclusive(final BottomSheetDialog bottomSheetDialog) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PurchaseRepository.getInstance().getPurchaseStatus(UIPrefs.getInstance().getXclusiveSku());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    public void onResult(Integer value) {
                        if (value == 0) {
                            setViewForNonXclusive(bottomSheetDialog);
                        } else {
                            setViewForXclusive(bottomSheetDialog);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onResult((Integer) result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Restore found the purchase: logs restore 1 and success 1, shows the optional toast, then
     * looks up the status again instead of switching views directly, and refreshes a HomeActivity
     * host.
     */
    @Override
    public void successfullyRestored() {
        callXclusiveEvent(1, 0, 1);
        if (allowToast)
            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.purchase_history_found));
        checkIfXclusive(bottomSheetDialog);
        if (getActivity() != null && getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).refreshList();
    }

    /**
     * Joins text1 and text2 with one space, text1 coloured white in dark theme and black
     * otherwise, text2 in xclusiveColor; e.g. "A" and "B" give "A B" with spans over [0,1) and
     * [2,3). On an exception, whatever was appended so far is returned.
     */
    private SpannableStringBuilder getHeaderText(final String text1, final String text2, final int color, final int xclusiveColor) {
        SpannableStringBuilder stringText;
        stringText = new SpannableStringBuilder();
        try {
            final int textColor = CommonUtils.isDarkTheme(mContext) ? Color.WHITE : Color.BLACK;
            SpannableString first = new SpannableString(text1);

            // Span flags of 0 are passed as given; the span covers the whole first part.
            first.setSpan(new ForegroundColorSpan(textColor), 0, first.length(), 0);
            stringText.append(first).append(" ");

            SpannableString last = new SpannableString(text2);
            last.setSpan(new ForegroundColorSpan(xclusiveColor), 0, last.length(), 0);
            stringText.append(last);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringText;
    }

    /**
     * Builds the buy view: hides the owner layout, shows the buy layout, binds its views, wires
     * the restore and buy buttons, fills the carousel and banner, then themes the views. Theming
     * sits after the try block, so it still runs when the content JSON fails to parse.
     */
    public void setViewForNonXclusive(final BottomSheetDialog bottomSheetDialog) {
        RelativeLayout xclusiveRL = bottomSheetDialog.findViewById(R.id.xclusiveLayout);
        xclusiveRL.setVisibility(View.GONE);
        buyXclusiveLayout = bottomSheetDialog.findViewById(R.id.buyXclusiveLayout);
        buyXclusiveLayout.setVisibility(View.VISIBLE);
        if (mContext == null) {
            mContext = getContext();
        }
        contentRecyclerView = bottomSheetDialog.findViewById(R.id.buyContentSuggestionRecyclerView);
        getXclusive = bottomSheetDialog.findViewById(R.id.getXclusive);
        headerText = bottomSheetDialog.findViewById(R.id.textOne);
        backButton = bottomSheetDialog.findViewById(R.id.backButton);
        restorePurchase = bottomSheetDialog.findViewById(R.id.restorePurchase);
        bannerImage = bottomSheetDialog.findViewById(R.id.pricingLayout);
        parentLayout = bottomSheetDialog.findViewById(R.id.parentLayout);
        buyLayout = bottomSheetDialog.findViewById(R.id.buyLayout);
        cardView = bottomSheetDialog.findViewById(R.id.cardView);
        xclusiveDesc = bottomSheetDialog.findViewById(R.id.xclusiveDesc);
        // Restore registers this fragment as the restore listener before init, so the restore
        // callbacks reach it; init gets an empty SKU list and both flags false.
        restorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowToast = true;
                BillingClientLifecycle.getInstance().setPurchaseRestored(XclusiveFragment.this);
                BillingClientLifecycle.getInstance().init(new ArrayList<String>(), false, false, XclusiveFragment.this, mContext);
            }
        });

        try {
            // The content preference must parse as a JSON array; a failure skips the rest of this
            // block, leaving the banner, header texts, carousel and buy button listener unset.
            JSONArray xclusiveArray = new JSONArray(UIPrefs.getInstance().getXclusiveContent());
            Glide.with(mContext).load(UIPrefs.getInstance().getXclusiveBannerUrl()).into(bannerImage);
            // The second word takes a fixed hex accent here, while the owner view uses a colour
            // resource.
            SpannableStringBuilder headerString = getHeaderText(mContext.getResources().getString(R.string.mint), mContext.getResources().getString(R.string.xclusive), Color.BLACK, Color.parseColor("#1c8dff"));
            headerText.setText(headerString, TextView.BufferType.SPANNABLE);
            SpannableStringBuilder restorePurchaseString = getHeaderText(mContext.getString(R.string.already_own_xclusive), mContext.getString(R.string.restore_purchase), Color.BLACK, Color.parseColor("#1c8dff"));
            restorePurchase.setText(restorePurchaseString, TextView.BufferType.SPANNABLE);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            contentRecyclerView.setLayoutManager(layoutManager);
            xclusiveContentAdapter = new XclusiveContentAdapter(mContext, xclusiveArray);
            contentRecyclerView.setAdapter(xclusiveContentAdapter);
            // The indicator is attached to the carousel so it follows its scrolling.
            ScrollableRecyclerView rcvIndicator = bottomSheetDialog.findViewById(R.id.indicator);
            rcvIndicator.attachToRecyclerView(contentRecyclerView);
            contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only rightward scrolls (dx > 0) update the counts, so scrolling back left
                    // keeps the furthest position reached.
                    if (dx > 0) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        int total = layoutManager.getItemCount();
                        mMaxSuggestionVisibleItem = visibleItemCount + pastVisibleItems;
                        mTotalSuggestionItem = total;
                    }
                }
            });

            // Buy starts billing with a one-element list holding the configured SKU and the first
            // flag true; the result comes back through purchased or cancelPurchased.
            getXclusive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<String> skuList = new ArrayList<String>();
                    skuList.add(UIPrefs.getInstance().getXclusiveSku());
                    BillingClientLifecycle.getInstance().init(skuList, true, false, XclusiveFragment.this, mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wrapping lets DrawableCompat tint the back icon below to match the theme.
        Drawable wrapDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, R.drawable.backbutton);
        wrapDrawable = DrawableCompat.wrap(wrapDrawable);
        // Dark theme uses black backgrounds with white description text and icon; light theme uses
        // the light gray colour resource with black text and icon.
        if (CommonUtils.isDarkTheme(mContext)) {
            parentLayout.setBackgroundColor(Color.BLACK);
            buyXclusiveLayout.setBackgroundColor(Color.BLACK);
            cardView.setBackgroundColor(Color.BLACK);
            xclusiveDesc.setTextColor(Color.WHITE);
            buyLayout.setBackground(mContext.getDrawable(R.drawable.circular_relativelayout_dark));
            DrawableCompat.setTint(wrapDrawable, Color.WHITE);
            if (wrapDrawable != null)
                backButton.setImageDrawable(wrapDrawable);
        } else {
            parentLayout.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
            buyXclusiveLayout.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
            cardView.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
            xclusiveDesc.setTextColor(Color.BLACK);
            buyLayout.setBackground(mContext.getDrawable(R.drawable.circular_relativelayout));
            DrawableCompat.setTint(wrapDrawable, Color.BLACK);
            if (wrapDrawable != null)
                backButton.setImageDrawable(wrapDrawable);
        }
    }

    /**
     * Builds the owner view: shows the owner layout, hides the buy layout, shows either a greeting
     * or the access badge, then fills its own carousel and themes the views. Here theming is
     * inside the try block, so a JSON parse failure also skips the colours.
     */
    public void setViewForXclusive(final BottomSheetDialog bottomSheetDialog) {
        parentLayout = bottomSheetDialog.findViewById(R.id.parentLayout);
        RelativeLayout layout = bottomSheetDialog.findViewById(R.id.xclusiveLayout);
        layout.setVisibility(View.VISIBLE);
        CardView cardView = bottomSheetDialog.findViewById(R.id.card_View);
        TextView contextTextView = bottomSheetDialog.findViewById(R.id.xclusiveContextTextView);
        TextView addALotTextView = bottomSheetDialog.findViewById(R.id.addALot);
        if (mContext == null) {
            mContext = getContext();
        }
        buyXclusiveLayout = bottomSheetDialog.findViewById(R.id.buyXclusiveLayout);
        buyXclusiveLayout.setVisibility(View.GONE);
        TextView welcomeText = bottomSheetDialog.findViewById(R.id.nameText);
        headerText = bottomSheetDialog.findViewById(R.id.textOne);
        // Without the special access the badge is INVISIBLE, keeping its space, and the greeting
        // shows; with it the name row is GONE and the badge is shown.
        if (!CommonUtils.hasXiaomiXclusiveAccess()) {
            ImageView imageView = bottomSheetDialog.findViewById(R.id.xclusiveXiaomiUser);
            imageView.setVisibility(View.INVISIBLE);
            // An empty stored user name gives plain "Welcome"; otherwise the name follows after a
            // space.
            if (CloudSyncPrefs.getInstance().getUserName().equalsIgnoreCase("")) {
                welcomeText.setText("Welcome");
            } else {
                welcomeText.setText("Welcome " + CloudSyncPrefs.getInstance().getUserName());
            }
        } else {
            RelativeLayout relativeLayout = bottomSheetDialog.findViewById(R.id.nameLayout);
            ImageView imageView = bottomSheetDialog.findViewById(R.id.xclusiveXiaomiUser);
            relativeLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        try {
            JSONArray xclusiveArray = new JSONArray(UIPrefs.getInstance().getXclusiveContent());
            SpannableStringBuilder headerString = getHeaderText(mContext.getResources().getString(R.string.mint), mContext.getResources().getString(R.string.xclusive), Color.BLACK, mContext.getColor(R.color.xclusive_blue));
            headerText.setText(headerString, TextView.BufferType.SPANNABLE);
            // The owner view uses its own recycler and indicator ids, since both layouts live in
            // the same sheet and only visibility switches between them.
            RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.nextContentSuggestionRecyclerView);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            XclusiveContentAdapter xclusiveContentAdapter = new XclusiveContentAdapter(mContext, xclusiveArray);
            recyclerView.setAdapter(xclusiveContentAdapter);
            final ScrollableRecyclerView scrollableRecyclerView = bottomSheetDialog.findViewById(R.id.indicatorXlusive);
            scrollableRecyclerView.attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dx > 0) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        int total = layoutManager.getItemCount();
                        mMaxSuggestionVisibleItem = visibleItemCount + pastVisibleItems;
                        mTotalSuggestionItem = total;
                    }
                }
            });
            if (CommonUtils.isDarkTheme(mContext)) {
                parentLayout.setBackgroundColor(Color.BLACK);
                layout.setBackgroundColor(Color.BLACK);
                cardView.setBackgroundColor(Color.BLACK);
                contextTextView.setTextColor(mContext.getColor(R.color.white));
                addALotTextView.setTextColor(mContext.getColor(R.color.white));
            } else {
                parentLayout.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
                layout.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
                cardView.setBackgroundColor(mContext.getColor(R.color.content_light_gray));
                contextTextView.setTextColor(mContext.getColor(R.color.dark_card_color));
                addALotTextView.setTextColor(mContext.getColor(R.color.dark_card_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 27 and above the window background is set first; then the layout is inflated, and the
     * behaviour of the design_bottom_sheet frame gets a peek height equal to the screen height in
     * pixels and the expanded state, so the sheet opens at full height.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.xclusive_dialog_layout);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet));
        float height = Resources.getSystem().getDisplayMetrics().heightPixels;
        behavior.setPeekHeight((int) height);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        backButton = bottomSheetDialog.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });
        // A preset flag or the access check goes straight to the owner view; otherwise the
        // asynchronous status lookup decides.
        if (xclusiveViewFromXclusiveText || CommonUtils.hasXiaomiXclusiveAccess()) {
            setViewForXclusive(bottomSheetDialog);
        } else {
            checkIfXclusive(bottomSheetDialog);
        }
    }

    /**
     * setupDialog reads this flag once, so it has to be set before the dialog is created.
     */
    public void setXclusiveViewFromXclusiveText(boolean xclusiveViewFromXclusiveText) {
        this.xclusiveViewFromXclusiveText = xclusiveViewFromXclusiveText;
    }

    /**
     * Sets a two-layer window background: an empty GradientDrawable with no colour, and a black
     * rectangle inset from the top by the display height that getMetrics reports, so only the
     * strip past that height, where the navigation bar sits, is painted black.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window there is nothing to paint, so the dialog keeps its default background.
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        GradientDrawable dimDrawable = new GradientDrawable();
        GradientDrawable navigationBarDrawable = new GradientDrawable();
        navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
        navigationBarDrawable.setColor(Color.BLACK);

        Drawable[] layers = {dimDrawable, navigationBarDrawable};
        LayerDrawable windowBackground = new LayerDrawable(layers);
        windowBackground.setLayerInsetTop(1, metrics.heightPixels);

        window.setBackgroundDrawable(windowBackground);
    }

    /**
     * Stores the instance whose setViewForXclusive the purchased() callback calls.
     */
    public void setOwnObject(final XclusiveFragment xclusiveFragment) {
        this.xclusiveFragment = xclusiveFragment;
    }

    /**
     * Callers may supply the context before showing; otherwise both view builders fall back to
     * getContext().
     */
    public void setmContext(final Context mContext) {
        this.mContext = mContext;
    }
}
