/*
 * Styles the views of a native stream ad from mAttributes, a map of per-element attributes keyed
 * by names such as "title", "summary", "img", "cta", "adx", "adCard", "icon", "adChoice",
 * "animation" and "carousel". modifyViewAttributes is the main path: it reads the carousel flag
 * and styles the text, media, button, flag, card background and icon. It then moves the adx and
 * ad-choices views into new corner frames through modifyLocation, and only after that sets the
 * ad-choice margins. Media sizing and the button color animation run later, from global layout
 * listeners and posted runnables. Nothing here assigns mAttributes; each lookup falls back to a
 * default when the map is null. Every styling helper logs and returns on null input, and catches
 * exceptions such as unparsable colors or unexpected layout-param or drawable types, so a view can
 * end up partly styled instead of crashing the host.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.content.Context;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.config.AdAttributes;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import app.ads.util.CommonUtils;
import app.ads.util.ExecutorPool;
import common.MiAdsSource;
import app.logging.Logger;
import app.debug.DebugUtils;

import java.util.Map;

/**
 * Base renderer for stream ads. Subclasses create the view, render it and say which ads they
 * support, and they reuse the protected styling and lookup helpers below.
 */
public abstract class AdRenderer {
    /**
     * Attribute key for the card background that modifyViewAttributes passes to applyBackground.
     */
    public static final String ADCARD = "adCard";
    protected static final int STYLE_BOTTOM_LEFT = 3;
    protected static final int STYLE_BOTTOM_RIGHT = 4;
    /**
     * Corner codes stored in an attribute's location field. createLocationParams and
     * isBottomLocation test the raw numbers 1 to 4, which match these constants.
     */
    protected static final int STYLE_DEFAULT = 0;
    protected static final int STYLE_TOP_LEFT = 1;
    protected static final int STYLE_TOP_RIGHT = 2;
    /**
     * Element-name to attribute map. Every getter and styling helper reads it, and a null map
     * makes them return defaults or do nothing.
     */
    protected Map<String, AdAttributes.Attribute> mAttributes;
    /**
     * Set from the "carousel" attribute in modifyViewAttributes. When that attribute is absent,
     * the field keeps whatever value it already had.
     */
    protected boolean mIsCarousel;

    /**
     * Builds wrap-content params pinned to one corner of a RelativeLayout: 1 top-start, 2 top-end,
     * 3 bottom-start, 4 bottom-end. Any other value, including 0, returns params with no alignment
     * rule.
     */
    private RelativeLayout.LayoutParams createLocationParams(int location) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (location != 1) {
            if (location != 2) {
                if (location != 3) {
                    if (location == 4) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        return layoutParams;
    }

    /**
     * Paints the ad card background. The view's existing background must be a GradientDrawable or
     * null; any other drawable fails the cast, and nothing is applied.
     */
    private void applyBackground(AdAttributes.Attribute attribute, View view) {
        if (attribute == null || view == null) {
            Logger.verbose("AdRenderer", "Attribute or View is null");
            return;
        }
        view.getContext();
        try {
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
            if (gradientDrawable == null) {
                gradientDrawable = new GradientDrawable();
            }
            String backgroundColor = attribute.backgroundColor;
            String darkAlpha = attribute.darkAlpha;
            float alpha = attribute.alpha;
            // In dark mode a non-empty darkAlpha replaces the light alpha. If the string cannot be
            // parsed, the exception skips the rest of the styling.
            if (isDarkMode(view.getContext()) && !TextUtils.isEmpty(darkAlpha)) {
                alpha = Float.parseFloat(darkAlpha);
            }
            // applyAlpha returns null for an empty color, so the fill is left unchanged when
            // backgroundColor is not set.
            String color = applyAlpha(backgroundColor, alpha);
            if (!TextUtils.isEmpty(color)) {
                gradientDrawable.setColor(Color.parseColor(color));
            }
            if (!TextUtils.isEmpty(attribute.strokeColor)) {
                gradientDrawable.setStroke(attribute.strokeWidth, Color.parseColor(attribute.strokeColor));
            }
            gradientDrawable.setCornerRadius(attribute.radius);
            // Padding is 30% of the corner radius and is truncated. For example, radius 20 gives 6
            // px on every side, which keeps content clear of the rounded corners.
            int px = (int) (attribute.radius * 0.3d);
            view.setPadding(px, px, px, px);
            // Needed when a new drawable was created above, since that drawable is not yet
            // attached to the view.
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyAdView exception", e);
        }
    }

    /**
     * Styles the call-to-action button and attaches a one-shot color animation. The button needs
     * RelativeLayout params and a GradientDrawable background, or the cast fails and the rest is
     * skipped. fallbackRightMargin is the media's left margin, as passed in by
     * modifyViewAttributes.
     */
    private void applyButtonStyle(AdAttributes.Attribute attribute, AdAttributes.Attribute animationAttribute, Button button, int fallbackRightMargin) {
        // A button that is GONE is not styled, and no animation listener is attached to it.
        if (attribute == null || animationAttribute == null || button == null || button.getVisibility() == View.GONE) {
            Logger.verbose("AdRenderer", "Attribute or AnimationAttribute Cta is null");
            return;
        }
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    button.getLayoutParams();
            layoutParams.topMargin = attribute.marginTop;
            layoutParams.bottomMargin = attribute.marginBottom;
            layoutParams.setMarginStart(attribute.marginLeft);
            layoutParams.leftMargin = attribute.marginLeft;
            // A zero or negative right margin falls back to the media margin. For example,
            // marginRight 0 with an image marginLeft of 16 gives a right margin of 16.
            if (attribute.marginRight <= 0) {
                layoutParams.rightMargin = fallbackRightMargin;
            } else {
                layoutParams.rightMargin = attribute.marginRight;
            }
            layoutParams.setMarginEnd(layoutParams.rightMargin);
            // getRule returns 0 when a rule is absent. A button aligned to neither side is
            // stretched between both parent edges, and its right and end margins are reset to the
            // left margin so it sits symmetrically, which replaces the fallback chosen above.
            if (layoutParams.getRule(RelativeLayout.ALIGN_PARENT_LEFT) == 0 && layoutParams.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = layoutParams.leftMargin;
                layoutParams.setMarginEnd(layoutParams.leftMargin);
            }

            button.setPadding(attribute.paddingLeft, attribute.paddingTop, attribute.paddingRight, attribute.paddingBottom);
            // The one-argument setTextSize uses scaled pixels, unlike applyTextStyle, which sets
            // dp.
            button.setTextSize(attribute.size);
            if (attribute.bold) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (!TextUtils.isEmpty(attribute.textColor)) {
                button.setTextColor(Color.parseColor(attribute.textColor));
            }
            // A dark text color, when given, overrides the light one set just before.
            if (isDarkMode(button.getContext()) && !TextUtils.isEmpty(attribute.darkTextColor)) {
                button.setTextColor(Color.parseColor(attribute.darkTextColor));
            }
            layoutParams.width = attribute.width;
            layoutParams.height = attribute.height;
            // Only buttons that carry a tag get the minimum-height rule.
            if (button.getTag() != null) {
                // Keep the button at least as tall as its text
                int px = MiAdsSource.toPx(attribute.size);
                // When the text is taller than the configured height, the button grows to the text
                // size and moves up by half the difference. For example, height 30 and px 40 give
                // height 40 and topMargin = marginTop - 5, so the button stays centered on its old
                // position.
                if (attribute.height < MiAdsSource.toPx(attribute.size)) {
                    layoutParams.height = px;
                    layoutParams.topMargin = attribute.marginTop - ((px - attribute.height) / 2);
                }
            }

            button.setLayoutParams(layoutParams);
            // Picks the dark or light fill color with buttonAlpha applied. applyAlpha returns null
            // only for an empty color; in that case the raw empty value is kept, parseColor
            // throws, and the radius, stroke and animation listener are all skipped.
            String buttonColor;
            GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
            if (isDarkMode(button.getContext()) && !TextUtils.isEmpty(attribute.darkButtonColor)) {
                String darkColor = applyAlpha(attribute.darkButtonColor, attribute.buttonAlpha);
                if (TextUtils.isEmpty(darkColor)) {
                    darkColor = attribute.darkButtonColor;
                }
                buttonColor = darkColor;
            } else {
                String lightColor = applyAlpha(attribute.buttonColor, attribute.buttonAlpha);
                if (TextUtils.isEmpty(lightColor)) {
                    lightColor = attribute.buttonColor;
                }
                buttonColor = lightColor;
            }
            gradientDrawable.setColor(Color.parseColor(buttonColor));
            gradientDrawable.setCornerRadius(attribute.buttonRadius);
            if (!TextUtils.isEmpty(attribute.strokeColor)) {
                gradientDrawable.setStroke(attribute.strokeWidth, Color.parseColor(attribute.strokeColor));
            }
            // In dark mode a dark stroke color replaces the stroke set above, using the same
            // width.
            if (isDarkMode(button.getContext()) && !TextUtils.isEmpty(attribute.darkStrokeColor)) {
                gradientDrawable.setStroke(attribute.strokeWidth, Color.parseColor(attribute.darkStrokeColor));
            }
            // Once the button is visible, animate its background and text colors
            button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener waits for the first layout in which the button is VISIBLE.
                    // It then removes itself so the animations start only once.
                    if (button.getVisibility() == View.VISIBLE) {
                        // Removing the listener first makes sure a later layout pass cannot start
                        // the animations a second time.
                        button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ExecutorPool.post(new Runnable() {
                            @Override
                            public void run() {
                                // The background animation runs only when a target color is set
                                // and either the duration or the delay is positive. ObjectAnimator
                                // drives the drawable's setColor from the chosen fill color to
                                // animBackgroundColor.
                                if (!TextUtils.isEmpty(animationAttribute.animBackgroundColor) && !TextUtils.isEmpty(buttonColor) && (animationAttribute.animDuration > 0 || animationAttribute.animDelay > 0)) {
                                    ValueAnimator backgroundAnimator = ObjectAnimator.ofInt(gradientDrawable, "Color", Color.parseColor(buttonColor), Color.parseColor(animationAttribute.animBackgroundColor));
                                    // ArgbEvaluator interpolates each color channel separately.
                                    // Plain int interpolation would pass through unrelated colors.
                                    backgroundAnimator.setEvaluator(new ArgbEvaluator());
                                    backgroundAnimator.setDuration(animationAttribute.animDuration);
                                    backgroundAnimator.setStartDelay(animationAttribute.animDelay);
                                    backgroundAnimator.start();
                                }
                                // The text animation needs both a start and an end color and
                                // either a positive duration or a positive delay. It starts from
                                // the light textColor even when a dark text color was applied.
                                if (TextUtils.isEmpty(attribute.textColor) || TextUtils.isEmpty(animationAttribute.animTextColor) || (animationAttribute.textAnimDuration <= 0 && animationAttribute.textAnimDelay <= 0)) {
                                    return;
                                }
                                ValueAnimator textAnimator = ObjectAnimator.ofInt(button, "textColor", Color.parseColor(attribute.textColor), Color.parseColor(animationAttribute.animTextColor));
                                textAnimator.setEvaluator(new ArgbEvaluator());
                                textAnimator.setDuration(animationAttribute.textAnimDuration);
                                textAnimator.setStartDelay(animationAttribute.textAnimDelay);
                                textAnimator.start();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyButton exception", e);
        }
    }

    /**
     * Styles the ad flag text. Its margins go on the layout params of its parent container, not on
     * the TextView itself. The parent's params must be MarginLayoutParams.
     */
    private void applyFlagStyle(AdAttributes.Attribute attribute, TextView textView, int fallbackRightMargin) {
        if (attribute == null || textView == null) {
            Logger.verbose("AdRenderer", "Attribute or ImageView is null");
            return;
        }
        try {
            ViewGroup viewGroup = (ViewGroup) textView.getParent();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    viewGroup.getLayoutParams();
            // isBottomLocation is true only when app store info is shown. In that case the flag
            // sits below the ad container, and its vertical margins are cleared.
            if (isBottomLocation(getAdxLocation())) {
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            } else {
                marginLayoutParams.topMargin = attribute.marginTop;
                marginLayoutParams.bottomMargin = attribute.marginBottom;
            }
            marginLayoutParams.setMarginStart(attribute.marginLeft);
            marginLayoutParams.leftMargin = attribute.marginLeft;
            // At the default location 0, the right margin is marginRight when it is non-zero and
            // otherwise the media margin. At a corner location, marginRight is used as given, even
            // when it is 0.
            if (getAdxLocation() == 0) {
                if (attribute.marginRight != 0) {
                    fallbackRightMargin = attribute.marginRight;
                }
                marginLayoutParams.rightMargin = fallbackRightMargin;
            } else {
                marginLayoutParams.rightMargin = attribute.marginRight;
            }
            marginLayoutParams.setMarginEnd(marginLayoutParams.rightMargin);
            // The label is the localized flag string followed by a close mark, and it is
            // recomputed on every call.
            textView.setText(textView.getContext().getString(R.string.ad_flag_text) + " ×");
            // The padding is 12px on each side plus 1dp at the bottom.
            textView.setPadding(12, 0, 12, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, textView.getContext().getResources().getDisplayMetrics()));
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The flag is made clickable so the listener set in setAdxClickListener receives taps.
            textView.setClickable(true);
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyImageView exception", e);
        }
    }

    /**
     * Sizes and rounds the icon card. A single size value gives a square of size by size, and the
     * end margin is left as it is.
     */
    private void applyImageCardStyle(AdAttributes.Attribute attribute, CardView cardView) {
        if (attribute == null || cardView == null) {
            Logger.verbose("AdRenderer", "Attribute or ImageView is null");
            return;
        }
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    cardView.getLayoutParams();
            marginLayoutParams.topMargin = attribute.marginTop;
            marginLayoutParams.bottomMargin = attribute.marginBottom;
            marginLayoutParams.setMarginStart(attribute.marginLeft);
            marginLayoutParams.leftMargin = attribute.marginLeft;
            marginLayoutParams.height = attribute.size;
            marginLayoutParams.width = attribute.size;
            cardView.setRadius(attribute.radius);
            cardView.setClickable(attribute.clickable);
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyImageCardView exception", e);
        }
    }

    /**
     * Sizes the media card and returns the attribute's extraValue at once; the sizing itself
     * happens later. A posted runnable applies the size once, and a global layout listener
     * re-applies it until the measured width stops changing. Both paths end by showing the main
     * view.
     */
    private String applyMediaStyle(AdAttributes.Attribute attribute, CardView cardView, View view) {
        if (attribute == null || cardView == null) {
            Logger.verbose("AdRenderer", "MediaAttribute or MediaView is null");
            view.setVisibility(View.VISIBLE);
            return null;
        }
        try {
            // Re-applies the media size until the measured width settles or the retries run out
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Retry budget. Only passes with a positive measured width count, and the listener
                // removes itself on the eleventh such pass, which still applies the size once
                // more.
                private int count = 10;
                private boolean isLayoutParent = false;
                // Starts at 0, so a MATCH_PARENT card needs at least two measured passes before
                // the width counts as stable.
                private int lastWidth;

                @Override
                public void onGlobalLayout() {
                    // Before the first measure the width is 0, and that pass is ignored without
                    // using up a retry.
                    if (cardView.getMeasuredWidth() <= 0) {
                        return;
                    }
                    int remaining = this.count;
                    this.count = remaining - 1;
                    if (remaining == 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    marginLayoutParams.topMargin = attribute.marginTop;
                    marginLayoutParams.bottomMargin = attribute.marginBottom;
                    marginLayoutParams.setMarginStart(attribute.marginLeft);
                    marginLayoutParams.setMarginEnd(attribute.marginLeft);
                    marginLayoutParams.leftMargin = attribute.marginLeft;
                    marginLayoutParams.rightMargin = attribute.marginLeft;
                    int width = attribute.fixedWidth;
                    // fixedWidth -1 means full parent width, with the height taken from the
                    // measured width. Two equal widths in a row, such as 1080 and then 1080, end
                    // the listener and mark the layout as settled.
                    if (width == -1) {
                        marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        width = cardView.getMeasuredWidth();
                        Logger.debug("AdRenderer", "measureWidth = " + width);
                        if (this.lastWidth == width) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            this.isLayoutParent = true;
                        }
                        this.lastWidth = width;
                    } else if (width > 0) {
                        marginLayoutParams.width = width;
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        this.isLayoutParent = true;
                    }
                    if (attribute.aspectRatio > 0.0f) {
                        // Height follows the aspect ratio and is truncated. For example, width
                        // 1000 at ratio 1.91 gives 523. A width of 0 gives height 0.
                        marginLayoutParams.height = (int) (width / attribute.aspectRatio);
                    } else {
                        marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    Logger.debug("AdRenderer", "params.height = " + marginLayoutParams.height);
                    Logger.debug("AdRenderer", "params.width ========================== " + marginLayoutParams.width);
                    cardView.setRadius(attribute.radius);
                    cardView.setCardElevation(0.0f);
                    cardView.setLayoutParams(marginLayoutParams);
                    // The main view is shown and laid out again only once the size has settled, so
                    // the parent measures the final card size.
                    if (this.isLayoutParent) {
                        cardView.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                                view.requestLayout();
                            }
                        });
                    }
                }
            });
            // Runs once from the message queue. If the card has not been measured yet, a
            // MATCH_PARENT width reads as 0 and the ratio height is 0 until the listener corrects
            // it.
            cardView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    marginLayoutParams.topMargin = attribute.marginTop;
                    marginLayoutParams.bottomMargin = attribute.marginBottom;
                    marginLayoutParams.setMarginStart(attribute.marginLeft);
                    marginLayoutParams.setMarginEnd(attribute.marginLeft);
                    marginLayoutParams.leftMargin = attribute.marginLeft;
                    marginLayoutParams.rightMargin = attribute.marginLeft;
                    int width = attribute.fixedWidth;
                    if (width == -1) {
                        marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        width = cardView.getMeasuredWidth();
                        Logger.debug("AdRenderer", "measureWidth = " + width);
                    } else if (width > 0) {
                        marginLayoutParams.width = width;
                    }
                    if (attribute.aspectRatio > 0.0f) {
                        marginLayoutParams.height = (int) (width / attribute.aspectRatio);
                    } else {
                        marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    Logger.debug("AdRenderer", "params.height = " + marginLayoutParams.height);
                    Logger.debug("AdRenderer", "params.width ========================== " + marginLayoutParams.width);
                    cardView.setRadius(attribute.radius);
                    cardView.setCardElevation(0.0f);
                    cardView.setLayoutParams(marginLayoutParams);
                    // Shows the main view even when the listener never settles.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                            view.requestLayout();
                        }
                    });
                }
            });
            return attribute.extraValue;
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyMediaView exception", e);
            return null;
        }
    }

    /**
     * Sizes the open-ad media at full width with a fixed 1.91:1 ratio. The main view is shown at
     * once, before any sizing, and nothing is sized when the card is null.
     */
    private void applyOpenAdMedia(CardView cardView, View view) {
        try {
            if (view == null) {
                Logger.verbose("AdRenderer", "mainView is null");
                return;
            }
            view.setVisibility(View.VISIBLE);
            if (cardView == null) {
                Logger.verbose("AdRenderer", "MediaView is null");
                return;
            }
            // Keeps the media at a 1.91:1 ratio of its measured width
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int lastWidth;
                private int count = 10;
                private boolean isLayoutParent = false;

                @Override
                public void onGlobalLayout() {
                    if (cardView.getMeasuredWidth() <= 0) {
                        return;
                    }
                    // The same eleven-pass budget as in applyMediaStyle. Passes before the first
                    // measure are not counted.
                    int remaining = this.count;
                    this.count = remaining - 1;
                    if (remaining == 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int measuredWidth = cardView.getMeasuredWidth();
                    Logger.debug("AdRenderer", "measureWidth = " + measuredWidth);
                    if (this.lastWidth == measuredWidth) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        this.isLayoutParent = true;
                    }
                    this.lastWidth = measuredWidth;
                    // For example, a measured width of 1080 gives a height of (int) 565.4 = 565.
                    marginLayoutParams.height = (int) (measuredWidth / 1.91f);
                    Logger.debug("AdRenderer", "params.height = " + marginLayoutParams.height);
                    Logger.debug("AdRenderer", "params.width ========================== " + marginLayoutParams.width);
                    cardView.setCardElevation(0.0f);
                    cardView.setLayoutParams(marginLayoutParams);
                    if (this.isLayoutParent) {
                        cardView.post(new Runnable() {
                            @Override
                            public void run() {
                                view.requestLayout();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "OpenAd modifyMediaView exception", e);
        }
    }

    /**
     * Styles the title or summary text: margins, dp size, color, weight and line spacing. The
     * layout params must be MarginLayoutParams.
     */
    private void applyTextStyle(AdAttributes.Attribute attribute, TextView textView) {
        // A TextView that is GONE keeps its current style.
        if (attribute == null || textView == null || textView.getVisibility() == View.GONE) {
            Logger.verbose("AdRenderer", "Attribute or View is null");
            return;
        }
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    textView.getLayoutParams();
            marginLayoutParams.topMargin = attribute.marginTop;
            marginLayoutParams.leftMargin = attribute.marginLeft;
            marginLayoutParams.bottomMargin = attribute.marginBottom;
            int sdkInt = Build.VERSION.SDK_INT;
            marginLayoutParams.setMarginStart(attribute.marginLeft);
            // The size is in dp, so title and summary text ignore the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, attribute.size);
            // The text color is read from the attribute's backgroundColor field. The dark text
            // color below overrides it in dark mode.
            if (!TextUtils.isEmpty(attribute.backgroundColor)) {
                textView.setTextColor(Color.parseColor(attribute.backgroundColor));
            }
            if (isDarkMode(textView.getContext()) && !TextUtils.isEmpty(attribute.darkTextColor)) {
                textView.setTextColor(Color.parseColor(attribute.darkTextColor));
            }
            Typeface typeface = null;
            // Weight codes: 0 is light (300), 1 is regular (400), 2 is medium (500) and 3 is bold
            // (700). API 28 and above builds the weight directly, and older versions use the
            // matching sans-serif family. Any other code leaves the current typeface.
            int fontWeight = attribute.fontWeight;
            if (fontWeight != 0) {
                if (fontWeight != 1) {
                    if (fontWeight != 2) {
                        if (fontWeight != 3) {
                            typeface = null;
                        } else if (sdkInt >= Build.VERSION_CODES.P) {
                            typeface = Typeface.create(Typeface.DEFAULT, 700, false);
                        } else {
                            typeface = Typeface.create("sans-serif", Typeface.BOLD);
                        }
                    } else if (sdkInt >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(Typeface.DEFAULT, 500, false);
                    } else {
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    }
                } else if (sdkInt >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(Typeface.DEFAULT, 400, false);
                } else {
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                }
            } else if (sdkInt >= Build.VERSION_CODES.P) {
                typeface = Typeface.create(Typeface.DEFAULT, 300, false);
            } else {
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            }
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            // Adds the value as extra spacing between lines, with the multiplier kept at 1. Zero
            // or negative values leave the spacing as it is.
            if (attribute.lineSpacing > 0) {
                textView.setLineSpacing(attribute.lineSpacing, 1.0f);
            }
            textView.setClickable(attribute.clickable);
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyText exception", e);
        }
    }

    // Inserts the alpha as two hex digits right after the leading '#'
    private String applyAlpha(String color, float alpha) {
        // An empty or null color returns null, which callers read as no color. Only an alpha from
        // 0 to 1 yields exactly two hex digits.
        if (!TextUtils.isEmpty(color)) {
            StringBuilder sb = new StringBuilder(color);
            // The alpha fraction becomes a hex byte. For example, 0.5 gives (int) 127.5 = 127,
            // written "7F", so "#FF0000" becomes "#7FFF0000". 1.0 gives "FF", and values below 16
            // get a leading zero, so 0 is written as "00" and 0.05 (12) as "0C".
            int alphaByte = (int) (alpha * 255.0f);
            String hex = Integer.toHexString(alphaByte);
            if (alphaByte < 16) {
                hex = "0" + hex;
            }
            sb.insert(1, hex.toUpperCase());
            return sb.toString();
        }
        return null;
    }

    /**
     * Sets the margins of the ad-choices container. modifyViewAttributes calls it after
     * modifyLocation, so it works on the container in its new frame. The layout params must be
     * MarginLayoutParams.
     */
    private void applyAdChoiceStyle(AdAttributes.Attribute attribute, ViewGroup viewGroup) {
        if (attribute == null || viewGroup == null) {
            Logger.verbose("AdRenderer", "Attribute or View is null");
            return;
        }
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    viewGroup.getLayoutParams();
            // At a bottom corner with app store info, the vertical margins are cleared, as for the
            // flag.
            if (isBottomLocation(getAdChoiceLocation())) {
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            } else {
                marginLayoutParams.topMargin = attribute.marginTop;
                marginLayoutParams.bottomMargin = attribute.marginBottom;
            }
            marginLayoutParams.setMarginStart(attribute.marginLeft);
            marginLayoutParams.leftMargin = attribute.marginLeft;
            marginLayoutParams.rightMargin = attribute.marginRight;
            marginLayoutParams.setMarginEnd(marginLayoutParams.rightMargin);
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyAdChoice error", e);
        }
    }

    /**
     * Returns the clickable flag of the named attribute. It returns false for an empty key, a null
     * map, a missing entry or an exception.
     */
    private boolean isClickable(String key) {
        try {
            if (!TextUtils.isEmpty(key) && mAttributes != null) {
                AdAttributes.Attribute attribute = mAttributes.get(key);
                if (attribute != null) {
                    return attribute.clickable;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "IsClickable Exception", e);
            return false;
        }
    }

    /**
     * Reads the clickable flag of the "adx" attribute. setAdxClickListener uses it to choose which
     * dislike call to make.
     */
    private boolean isShowDialog() {
        try {
            Map<String, AdAttributes.Attribute> map = mAttributes;
            if (map == null) {
                return false;
            }
            AdAttributes.Attribute attribute = map.get("adx");
            if (attribute != null) {
                return attribute.clickable;
            }
            return false;
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "IsShowDialog Exception", e);
            return false;
        }
    }

    /**
     * Ad-choice corner code, defaulting to 2 (top-end) when the map or the entry is missing.
     */
    protected int getAdChoiceLocation() {
        Map<String, AdAttributes.Attribute> map = mAttributes;
        if (map == null) {
            return 2;
        }
        try {
            AdAttributes.Attribute attribute = map.get("adChoice");
            if (attribute != null) {
                return attribute.location;
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e);
        }
        return 2;
    }

    /**
     * Returns the app store text and visibility as a pair, or null when the map or the entry is
     * missing.
     */
    protected Pair<String, Boolean> getAppstoreInfo() {
        Map<String, AdAttributes.Attribute> map = mAttributes;
        if (map == null) {
            return null;
        }
        try {
            AdAttributes.Attribute attribute = map.get("appstore_info");
            if (attribute != null) {
                return Pair.create(attribute.appstoreText, attribute.appstoreVisible);
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "getAppstoreInfo Exception", e);
        }
        return null;
    }

    /**
     * Flag corner code, defaulting to 0, where createLocationParams adds no alignment rule.
     */
    protected int getAdxLocation() {
        Map<String, AdAttributes.Attribute> map = mAttributes;
        if (map == null) {
            return 0;
        }
        try {
            AdAttributes.Attribute attribute = map.get("adx");
            if (attribute != null) {
                return attribute.location;
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e);
        }
        return 0;
    }

    /**
     * Left margin of the "img" attribute, or 0 when it is missing. The button and flag also use
     * this value as their fallback right margin.
     */
    protected int getMediaMarginLeft() {
        Map<String, AdAttributes.Attribute> map = mAttributes;
        if (map == null) {
            return 0;
        }
        try {
            AdAttributes.Attribute attribute = map.get("img");
            if (attribute != null) {
                return attribute.marginLeft;
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e);
        }
        return 0;
    }

    /**
     * Corner radius of the "img" attribute, or 0 when it is missing.
     */
    protected float getMediaRadius() {
        Map<String, AdAttributes.Attribute> map = mAttributes;
        if (map == null) {
            return 0.0f;
        }
        try {
            AdAttributes.Attribute attribute = map.get("img");
            if (attribute != null) {
                return attribute.radius;
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e);
        }
        return 0.0f;
    }

    /**
     * App store info counts as present when its text is non-empty or its visible flag is true. For
     * example, ("", false) gives false and ("", true) gives true.
     */
    private boolean hasAppstoreInfo() {
        Pair<String, Boolean> appstoreInfo = getAppstoreInfo();
        if (appstoreInfo == null || (TextUtils.isEmpty(appstoreInfo.first) && !appstoreInfo.second.booleanValue())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first direct child of the card whose tag is the string "extraContentView", or
     * null when there is none. Deeper descendants are not searched.
     */
    protected View extraContentViewAdd(CardView cardView) {
        if (cardView == null) {
            return null;
        }
        try {
            for (int i = 0; i < cardView.getChildCount(); i++) {
                View child = cardView.getChildAt(i);
                if (child.getTag() instanceof String && "extraContentView".equals((String) child.getTag())) {
                    return child;
                }
            }
            return null;
        } catch (Exception e) {
            Logger.debugThrowable("AdRenderer", "extraContentViewAdd error", e);
            return null;
        }
    }

    // Bottom locations only count as such when app store info is shown
    private boolean isBottomLocation(int location) {
        return hasAppstoreInfo() && (4 == location || 3 == location);
    }

    protected boolean isDarkMode(Context context) {
        // A non-null value from CommonUtils.getDarkMode takes precedence. Otherwise DebugUtils
        // decides from the context.
        if (CommonUtils.getDarkMode() != null) {
            return CommonUtils.getDarkMode();
        }
        return DebugUtils.isDarkModeEnabled(context);
    }

    /**
     * A null view is never clickable, whatever the "icon" attribute says.
     */
    protected boolean isIconClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("icon");
    }

    /**
     * Same rule for the media view, using the "img" attribute.
     */
    protected boolean isMediaClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("img");
    }

    /**
     * Same rule for the summary view, using the "summary" attribute.
     */
    protected boolean isSummaryClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("summary");
    }

    /**
     * Same rule for the title view, using the "title" attribute.
     */
    protected boolean isTitleClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("title");
    }

    /**
     * Moves the dislike container and the ad-choices container into two new frames pinned to their
     * configured corners of a RelativeLayout host. Each call adds two more frames to the host.
     */
    protected void modifyLocation(NativeViewHolder nativeViewHolder) {
        RelativeLayout relativeLayout;
        RelativeLayout.LayoutParams adxParams;
        try {
            int adxLocation = getAdxLocation();
            int adChoiceLocation = getAdChoiceLocation();
            if (nativeViewHolder.adView == null) {
                return;
            }
            if (nativeViewHolder.adChoicesContainerView != null) {
                relativeLayout = (RelativeLayout) nativeViewHolder.adChoicesContainerView.getParent();
            } else {
                relativeLayout = null;
            }
            // Host lookup order: the ad-choices container's parent, then the ad view's first
            // child, then the ad view itself. A host that is not a RelativeLayout fails the cast
            // and stops the method.
            if (relativeLayout == null) {
                Logger.debug("AdRenderer", "layout adChoices parent is null");
                relativeLayout = (RelativeLayout) nativeViewHolder.adView.getChildAt(0);
            }
            if (relativeLayout == null) {
                Logger.debug("AdRenderer", "layout adView child is null");
                relativeLayout = (RelativeLayout) nativeViewHolder.adView;
            }
            if (relativeLayout == null) {
                return;
            }
            FrameLayout adxFrame = new FrameLayout(relativeLayout.getContext());
            FrameLayout adChoiceFrame = new FrameLayout(relativeLayout.getContext());
            // The fixed id lets the ad-choice params below place the ad-choice frame relative to
            // this frame with END_OF and START_OF.
            adxFrame.setId(10001);
            // Elevation 10 draws both frames above siblings with lower elevation, so the controls
            // are not covered by the media.
            adxFrame.setElevation(10.0f);
            adChoiceFrame.setElevation(10.0f);
            relativeLayout.addView(adxFrame);
            relativeLayout.addView(adChoiceFrame);
            adxParams = createLocationParams(adxLocation);
            RelativeLayout.LayoutParams adChoiceParams = createLocationParams(adChoiceLocation);
            // At location 0 the adx frame keeps its default params and the dislike container stays
            // where it is.
            if (adxLocation != 0) {
                if (isBottomLocation(adxLocation)) {
                    // A bottom corner puts the frame below the ad container instead of over it.
                    adxParams.addRule(RelativeLayout.BELOW, nativeViewHolder.adContainer.getId());
                }
                adxFrame.setLayoutParams(adxParams);
                adxFrame.removeAllViews();
                if (nativeViewHolder.dislikeAdContainerId != null) {
                    ((ViewGroup) nativeViewHolder.dislikeAdContainerId.getParent()).removeView(nativeViewHolder.dislikeAdContainerId);
                    adxFrame.addView(nativeViewHolder.dislikeAdContainerId);
                }
            }
            if (isBottomLocation(adChoiceLocation)) {
                adChoiceParams.addRule(RelativeLayout.BELOW, nativeViewHolder.adContainer.getId());
            }
            // Same corner for both: place the ad choices next to the adx container
            if (adxLocation == adChoiceLocation) {
                // For example, both at 1 (top-start): the ad-choices frame drops its start
                // alignment and sits after the adx frame. Both at 2 (top-end): it drops its end
                // alignment and sits before it. Both at 0 also takes the first branch, placing the
                // ad-choices frame after the adx frame.
                if (2 != adxLocation && 4 != adxLocation) {
                    adChoiceParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    adChoiceParams.addRule(RelativeLayout.END_OF, adxFrame.getId());
                } else {
                    adChoiceParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    adChoiceParams.addRule(RelativeLayout.START_OF, adxFrame.getId());
                }
            }
            adChoiceFrame.setLayoutParams(adChoiceParams);
            adChoiceFrame.removeAllViews();
            if (nativeViewHolder.adChoicesContainerView != null) {
                ((ViewGroup) nativeViewHolder.adChoicesContainerView.getParent()).removeView(nativeViewHolder.adChoicesContainerView);
                adChoiceFrame.addView(nativeViewHolder.adChoicesContainerView);
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyLocation exception", e);
        }
    }

    /**
     * Sizes the open-ad media, then scales the vertical margins of the icon, title, summary, CTA
     * and flag by the ratio of the screen width to DebugUtils.getScaleDimension(context, 851).
     * Only the CTA's height is scaled as well.
     */
    protected void modifyOpenAdView(NativeViewHolder nativeViewHolder, Context context) {
        try {
            applyOpenAdMedia(nativeViewHolder.mediaView, nativeViewHolder.mainView);
            if (context == null) {
                Logger.debug("AdRenderer", "modifyOpenAdView context is null");
                return;
            }
            // Values are truncated after scaling. For example, with a ratio of 1.2, a margin of 10
            // becomes 12.
            float scaleDimension = (float) DebugUtils.getScreenWidth(context) /
                    DebugUtils.getScaleDimension(context, 851);
            View iconView = nativeViewHolder.iconView;
            if (iconView != null) {
                // Each view must have RelativeLayout params. Otherwise the cast throws and the
                // views after it keep their original margins.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.topMargin = (int) (layoutParams.topMargin * scaleDimension);
                layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scaleDimension);
            }
            View titleView = nativeViewHolder.titleView;
            if (titleView != null) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams2.topMargin = (int) (layoutParams2.topMargin * scaleDimension);
                layoutParams2.bottomMargin = (int) (layoutParams2.bottomMargin * scaleDimension);
            }
            View summaryView = nativeViewHolder.summaryView;
            if (summaryView != null) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) summaryView.getLayoutParams();
                layoutParams3.topMargin = (int) (layoutParams3.topMargin * scaleDimension);
                layoutParams3.bottomMargin = (int) (layoutParams3.bottomMargin * scaleDimension);
            }
            View callToActionView = nativeViewHolder.callToActionView;
            if (callToActionView != null) {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) callToActionView.getLayoutParams();
                layoutParams4.topMargin = (int) (layoutParams4.topMargin * scaleDimension);
                layoutParams4.bottomMargin = (int) (layoutParams4.bottomMargin * scaleDimension);
                layoutParams4.height = (int) (layoutParams4.height * scaleDimension);
            }
            View adxView = nativeViewHolder.adx;
            if (adxView != null) {
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) adxView.getLayoutParams();
                layoutParams5.topMargin = (int) (layoutParams5.topMargin * scaleDimension);
                layoutParams5.bottomMargin = (int) (layoutParams5.bottomMargin * scaleDimension);
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdRenderer", "modifyOpenAdView Exception", e);
        }
    }

    /**
     * Applies every attribute to the holder and returns the media attribute's extraValue, or null
     * when the map or the holder is null. modifyLocation must run before applyAdChoiceStyle, so
     * the ad-choice margins are set on the container once it sits in its new frame.
     */
    protected String modifyViewAttributes(NativeViewHolder nativeViewHolder) {
        if (mAttributes != null && nativeViewHolder != null) {
            AdAttributes.Attribute attribute = mAttributes.get("carousel");
            if (attribute != null) {
                mIsCarousel = attribute.carousel;
            }
            applyTextStyle(mAttributes.get("title"), nativeViewHolder.titleView);
            applyTextStyle(mAttributes.get("summary"), nativeViewHolder.summaryView);
            AdAttributes.Attribute mediaAttribute = mAttributes.get("img");
            String extraValue = applyMediaStyle(mediaAttribute, nativeViewHolder.mediaView, nativeViewHolder.mainView);
            // The button and the flag get the image's left margin as their fallback right margin,
            // or 0 when there is no image attribute.
            applyButtonStyle(mAttributes.get("cta"), mAttributes.get("animation"), nativeViewHolder.callToActionView, mediaAttribute == null ? 0 : mediaAttribute.marginLeft);
            applyFlagStyle(mAttributes.get("adx"), nativeViewHolder.adx, mediaAttribute != null ? mediaAttribute.marginLeft : 0);
            applyBackground(mAttributes.get(ADCARD), nativeViewHolder.adView);
            applyImageCardStyle(mAttributes.get("icon"), nativeViewHolder.iconView);
            modifyLocation(nativeViewHolder);
            applyAdChoiceStyle(mAttributes.get("adChoice"), nativeViewHolder.adChoicesContainerView);
            return extraValue;
        }
        Logger.verbose("AdRenderer", "Attributes ViewHolder is null");
        return null;
    }

    /**
     * isShowDialog is read on each click, not when the listener is set. A clickable "adx"
     * attribute calls the one-argument dislikeAndReport; otherwise the call passes -2.
     */
    protected void setAdxClickListener(final Context context, final INativeAd ad, NativeViewHolder nativeViewHolder) {
        if (ad != null && nativeViewHolder != null && nativeViewHolder.adx != null) {
            nativeViewHolder.adx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowDialog()) {
                        ad.dislikeAndReport(context);
                    } else {
                        ad.dislikeAndReport(context, -2);
                    }
                }
            });
        }
    }

    /**
     * Builds the ad's view hierarchy from the binder.
     */
    public abstract View createAdView(Context context, NativeViewBinder nativeViewBinder);

    /**
     * Default implementation that renders nothing and only returns a new status from
     * RendererStatus.createInstance.
     */
    public RendererStatus renderAdViewAndGetStatus(View view, INativeAd iNativeAd, Map<String, AdAttributes.Attribute> map) {
        return RendererStatus.createInstance();
    }

    /**
     * Fills the view with the ad's content, using the given attribute map.
     */
    public abstract void renderAdView(View view, INativeAd iNativeAd, Map<String, AdAttributes.Attribute> map);

    /**
     * Tells whether this renderer can display the given ad.
     */
    public abstract boolean supports(INativeAd iNativeAd);
}
