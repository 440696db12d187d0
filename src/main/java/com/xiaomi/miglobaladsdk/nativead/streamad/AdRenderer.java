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
 * Base class for native ad renderers. It applies per-element style attributes, keyed by names such
 * as "title", "img", "cta", "adx" and "adChoice", to the views in a NativeViewHolder. Each styling
 * step logs and swallows its own exceptions, so a failing element leaves the rest styled.
 */
public abstract class AdRenderer {
    public static final String ADCARD = "adCard";
    protected static final int STYLE_BOTTOM_LEFT = 3;
    protected static final int STYLE_BOTTOM_RIGHT = 4;
    protected static final int STYLE_DEFAULT = 0;
    protected static final int STYLE_TOP_LEFT = 1;
    protected static final int STYLE_TOP_RIGHT = 2;
    protected Map<String, AdAttributes.Attribute> mAttributes;
    protected boolean mIsCarousel;

    /**
     * Values 1 to 4 pin the view to the top-start, top-end, bottom-start and bottom-end corners,
     * matching the STYLE_ constants. Any other value, including 0, gets wrap-content params with
     * no rules.
     */
    private RelativeLayout.LayoutParams createLocationParams(int i10) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        if (i10 != 1) {
            if (i10 != 2) {
                if (i10 != 3) {
                    if (i10 == 4) {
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

    private void applyBackground(AdAttributes.Attribute attribute, View view) {
        if (attribute == null || view == null) {
            Logger.verbose("AdRenderer", "Attribute or View is null");
            return;
        }
        view.getContext();
        try {
            // The existing background is reused if it is a GradientDrawable, and created when
            // absent. Any other drawable type throws and is only logged.
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
            if (gradientDrawable == null) {
                gradientDrawable = new GradientDrawable();
            }
            String str = attribute.backgroundColor;
            String str2 = attribute.darkAlpha;
            float f10 = attribute.alpha;
            // darkAlpha replaces alpha only in dark mode. A non-numeric darkAlpha throws, and then
            // no background is applied at all.
            if (isDarkMode(view.getContext()) && !TextUtils.isEmpty(str2)) {
                f10 = Float.parseFloat(str2);
            }
            String applyAlpha = applyAlpha(str, f10);
            if (!TextUtils.isEmpty(applyAlpha)) {
                gradientDrawable.setColor(Color.parseColor(applyAlpha));
            }
            if (!TextUtils.isEmpty(attribute.strokeColor)) {
                gradientDrawable.setStroke(attribute.strokeWidth, Color.parseColor(attribute.strokeColor));
            }
            gradientDrawable.setCornerRadius(attribute.radius);
            // The padding is 30% of the corner radius on every side. For example, a radius of 20
            // gives 6px.
            int px = (int) (attribute.radius * 0.3d);
            view.setPadding(px, px, px, px);
            view.setBackground(gradientDrawable);
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyAdView exception", e10);
        }
    }

    private void applyButtonStyle(AdAttributes.Attribute attribute, AdAttributes.Attribute attribute2, Button button, int i10) {
        // A button that is GONE (8) is not styled, and no animation listener is attached to it.
        if (attribute == null || attribute2 == null || button == null || button.getVisibility() == 8) {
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
            // A right margin of zero or less falls back to the caller's value, which is the
            // media's left margin. This lines the button up with the media.
            if (attribute.marginRight <= 0) {
                layoutParams.rightMargin = i10;
            } else {
                layoutParams.rightMargin = attribute.marginRight;
            }
            layoutParams.setMarginEnd(layoutParams.rightMargin);
            // getRule returns 0 when a rule is absent. If the layout pins neither side, the button
            // is stretched between both parent edges, and the right margin mirrors the left so the
            // button stays centred.
            if (layoutParams.getRule(RelativeLayout.ALIGN_PARENT_LEFT) == 0 && layoutParams.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = layoutParams.leftMargin;
                layoutParams.setMarginEnd(layoutParams.leftMargin);
            }

            button.setPadding(attribute.paddingLeft, attribute.paddingTop, attribute.paddingRight, attribute.paddingBottom);
            // The button size uses setTextSize's default unit, sp. Title and summary sizes are set
            // in dp.
            button.setTextSize(attribute.size);
            if (attribute.bold) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (!TextUtils.isEmpty(attribute.textColor)) {
                button.setTextColor(Color.parseColor(attribute.textColor));
            }
            if (isDarkMode(button.getContext()) && !TextUtils.isEmpty(attribute.darkTextColor)) {
                button.setTextColor(Color.parseColor(attribute.darkTextColor));
            }
            layoutParams.width = attribute.width;
            layoutParams.height = attribute.height;
            if (button.getTag() != null) {
                // Keep the button at least as tall as its text
                int px = MiAdsSource.toPx(attribute.size);
                if (attribute.height < MiAdsSource.toPx(attribute.size)) {
                    layoutParams.height = px;
                    // When the height is raised to fit the text, the top margin shrinks by half
                    // the increase, keeping the button's centre in place. For example, height 30
                    // and text 40px give height 40 and marginTop - 5.
                    layoutParams.topMargin = attribute.marginTop - ((px - attribute.height) / 2);
                }
            }

            button.setLayoutParams(layoutParams);
            String str;
            GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
            if (isDarkMode(button.getContext()) && !TextUtils.isEmpty(attribute.darkButtonColor)) {
                // Dark mode uses the dark button colour. Both branches apply buttonAlpha. If the
                // colour is empty, parseColor throws below, and the stroke and the animation are
                // skipped.
                String applyAlpha = applyAlpha(attribute.darkButtonColor, attribute.buttonAlpha);
                if (TextUtils.isEmpty(applyAlpha)) {
                    applyAlpha = attribute.darkButtonColor;
                }
                str = applyAlpha;
            } else {
                String applyAlpha2 = applyAlpha(attribute.buttonColor, attribute.buttonAlpha);
                if (TextUtils.isEmpty(applyAlpha2)) {
                    applyAlpha2 = attribute.buttonColor;
                }
                str = applyAlpha2;
            }
            // Colour and stroke are set on the existing background, so that background must
            // already be a GradientDrawable. Any other type throws and is only logged.
            gradientDrawable.setColor(Color.parseColor(str));
            gradientDrawable.setCornerRadius(attribute.buttonRadius);
            if (!TextUtils.isEmpty(attribute.strokeColor)) {
                gradientDrawable.setStroke(attribute.strokeWidth, Color.parseColor(attribute.strokeColor));
            }
            if (isDarkMode(button.getContext()) && !TextUtils.isEmpty(attribute.darkStrokeColor)) {
                gradientDrawable.setStroke(attribute.strokeWidth, Color.parseColor(attribute.darkStrokeColor));
            }
            // Once the button is visible, animate its background and text colors
            button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener waits for the first layout in which the button is VISIBLE (0).
                    // It then removes itself so the animations start only once.
                    if (button.getVisibility() == 0) {
                        button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ExecutorPool.post(new Runnable() {
                            @Override
                            public void run() {
                                // The background animates from the colour resolved above,
                                // including its alpha, to animBackgroundColor. It runs only when a
                                // duration or a delay is positive. The "Color" property drives the
                                // drawable's setColor through an ARGB evaluator.
                                if (!TextUtils.isEmpty(attribute2.animBackgroundColor) && !TextUtils.isEmpty(str) && (attribute2.animDuration > 0 || attribute2.animDelay > 0)) {
                                    ValueAnimator ofInt = ObjectAnimator.ofInt(gradientDrawable, "Color", Color.parseColor(str), Color.parseColor(attribute2.animBackgroundColor));
                                    ofInt.setEvaluator(new ArgbEvaluator());
                                    ofInt.setDuration(attribute2.animDuration);
                                    ofInt.setStartDelay(attribute2.animDelay);
                                    ofInt.start();
                                }
                                // The text animation starts from textColor, not darkTextColor. It
                                // needs both colours and a positive duration or delay.
                                if (TextUtils.isEmpty(attribute.textColor) || TextUtils.isEmpty(attribute2.animTextColor) || (attribute2.textAnimDuration <= 0 && attribute2.textAnimDelay <= 0)) {
                                    return;
                                }
                                ValueAnimator ofInt2 = ObjectAnimator.ofInt(button, "textColor", Color.parseColor(attribute.textColor), Color.parseColor(attribute2.animTextColor));
                                ofInt2.setEvaluator(new ArgbEvaluator());
                                ofInt2.setDuration(attribute2.textAnimDuration);
                                ofInt2.setStartDelay(attribute2.textAnimDelay);
                                ofInt2.start();
                            }
                        });
                    }
                }
            });
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyButton exception", e10);
        }
    }

    private void applyFlagStyle(AdAttributes.Attribute attribute, TextView textView, int i10) {
        if (attribute == null || textView == null) {
            Logger.verbose("AdRenderer", "Attribute or ImageView is null");
            return;
        }
        try {
            // Margins go on the flag's parent container, not on the TextView itself.
            ViewGroup viewGroup = (ViewGroup) textView.getParent();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    viewGroup.getLayoutParams();
            // A bottom placement, which needs app store info, drops the vertical margins.
            if (isBottomLocation(getAdxLocation())) {
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            } else {
                marginLayoutParams.topMargin = attribute.marginTop;
                marginLayoutParams.bottomMargin = attribute.marginBottom;
            }
            marginLayoutParams.setMarginStart(attribute.marginLeft);
            marginLayoutParams.leftMargin = attribute.marginLeft;
            // With the default placement (0), a zero right margin falls back to the media's left
            // margin.
            if (getAdxLocation() == 0) {
                if (attribute.marginRight != 0) {
                    i10 = attribute.marginRight;
                }
                marginLayoutParams.rightMargin = i10;
            } else {
                marginLayoutParams.rightMargin = attribute.marginRight;
            }
            marginLayoutParams.setMarginEnd(marginLayoutParams.rightMargin);
            textView.setText(textView.getContext().getString(R.string.ad_flag_text) + " ×");
            // The padding is 12px on each side plus 1dp at the bottom, where unit 1 is dp.
            textView.setPadding(12, 0, 12, (int) TypedValue.applyDimension(1, 1.0f, textView.getContext().getResources().getDisplayMetrics()));
            textView.getLayoutParams().width = -2;
            textView.setClickable(true);
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyImageView exception", e10);
        }
    }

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
            // The icon is square, with size used for both width and height.
            marginLayoutParams.height = attribute.size;
            marginLayoutParams.width = attribute.size;
            cardView.setRadius(attribute.radius);
            cardView.setClickable(attribute.clickable);
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyImageCardView exception", e10);
        }
    }

    private String applyMediaStyle(AdAttributes.Attribute attribute, CardView cardView, View view) {
        // When there is no media attribute or card, the main view is still made visible so that
        // the ad does not stay hidden.
        if (attribute == null || cardView == null) {
            Logger.verbose("AdRenderer", "MediaAttribute or MediaView is null");
            view.setVisibility(View.VISIBLE);
            return null;
        }
        try {
            // Re-applies the media size until the measured width settles or the retries run out
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int count = 10;
                private boolean isLayoutParent = false;
                private int lastWidth;

                @Override
                public void onGlobalLayout() {
                    if (cardView.getMeasuredWidth() <= 0) {
                        return;
                    }
                    // The count starts at 10 and is checked before it is decremented, so at most
                    // eleven measured passes run before the listener removes itself. Passes where
                    // the card is still unmeasured do not use up the count.
                    int i10 = this.count;
                    this.count = i10 - 1;
                    if (i10 == 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    marginLayoutParams.topMargin = attribute.marginTop;
                    marginLayoutParams.bottomMargin = attribute.marginBottom;
                    marginLayoutParams.setMarginStart(attribute.marginLeft);
                    // The end margin reuses marginLeft, so the media always has equal horizontal
                    // insets.
                    marginLayoutParams.setMarginEnd(attribute.marginLeft);
                    marginLayoutParams.leftMargin = attribute.marginLeft;
                    marginLayoutParams.rightMargin = attribute.marginLeft;
                    // A fixedWidth of -1 means match parent. The width keeps being re-read until
                    // two passes in a row measure the same value, and then the listener stops.
                    // lastWidth starts at 0, so the first measured pass never counts as settled.
                    int i11 = attribute.fixedWidth;
                    if (i11 == -1) {
                        marginLayoutParams.width = -1;
                        i11 = cardView.getMeasuredWidth();
                        Logger.debug("AdRenderer", "measureWidth = " + i11);
                        if (this.lastWidth == i11) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            this.isLayoutParent = true;
                        }
                        this.lastWidth = i11;
                    } else if (i11 > 0) {
                        marginLayoutParams.width = i11;
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        this.isLayoutParent = true;
                    }
                    // The height follows the width divided by aspectRatio. For example, a width of
                    // 1080 with a ratio of 1.91 gives 565. With no positive ratio the height wraps
                    // its content.
                    if (attribute.aspectRatio > 0.0f) {
                        marginLayoutParams.height = (int) (i11 / attribute.aspectRatio);
                    } else {
                        marginLayoutParams.height = -2;
                    }
                    Logger.debug("AdRenderer", "params.height = " + marginLayoutParams.height);
                    Logger.debug("AdRenderer", "params.width ========================== " + marginLayoutParams.width);
                    cardView.setRadius(attribute.radius);
                    cardView.setCardElevation(0.0f);
                    cardView.setLayoutParams(marginLayoutParams);
                    // The main view is shown and re-laid out only once the width has settled. This
                    // avoids showing it at an intermediate size.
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
            // This runs a first sizing pass right after the card is attached. If the card has not
            // been measured yet, the measured width is 0, so a positive ratio gives a height of 0
            // until the layout listener corrects it. The main view is made visible here whether or
            // not the width has settled.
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
                    int i10 = attribute.fixedWidth;
                    if (i10 == -1) {
                        marginLayoutParams.width = -1;
                        i10 = cardView.getMeasuredWidth();
                        Logger.debug("AdRenderer", "measureWidth = " + i10);
                    } else if (i10 > 0) {
                        marginLayoutParams.width = i10;
                    }
                    if (attribute.aspectRatio > 0.0f) {
                        marginLayoutParams.height = (int) (i10 / attribute.aspectRatio);
                    } else {
                        marginLayoutParams.height = -2;
                    }
                    Logger.debug("AdRenderer", "params.height = " + marginLayoutParams.height);
                    Logger.debug("AdRenderer", "params.width ========================== " + marginLayoutParams.width);
                    cardView.setRadius(attribute.radius);
                    cardView.setCardElevation(0.0f);
                    cardView.setLayoutParams(marginLayoutParams);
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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyMediaView exception", e10);
            return null;
        }
    }

    private void applyOpenAdMedia(CardView cardView, View view) {
        try {
            if (view == null) {
                Logger.verbose("AdRenderer", "mainView is null");
                return;
            }
            // Unlike the stream layout, the main view is shown before sizing. Only a re-layout
            // waits for the width to settle.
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
                    int i10 = this.count;
                    this.count = i10 - 1;
                    if (i10 == 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    marginLayoutParams.width = -1;
                    int measuredWidth = cardView.getMeasuredWidth();
                    Logger.debug("AdRenderer", "measureWidth = " + measuredWidth);
                    if (this.lastWidth == measuredWidth) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        this.isLayoutParent = true;
                    }
                    this.lastWidth = measuredWidth;
                    // Open ads fix the media at 1.91:1. For example, a measured width of 1080
                    // gives a height of (int) 565.4 = 565.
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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "OpenAd modifyMediaView exception", e10);
        }
    }

    private void applyTextStyle(AdAttributes.Attribute attribute, TextView textView) {
        // A TextView that is GONE (8) keeps its current style.
        if (attribute == null || textView == null || textView.getVisibility() == 8) {
            Logger.verbose("AdRenderer", "Attribute or View is null");
            return;
        }
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    textView.getLayoutParams();
            marginLayoutParams.topMargin = attribute.marginTop;
            marginLayoutParams.leftMargin = attribute.marginLeft;
            marginLayoutParams.bottomMargin = attribute.marginBottom;
            int i10 = Build.VERSION.SDK_INT;
            marginLayoutParams.setMarginStart(attribute.marginLeft);
            // Unit 1 is dp, so title and summary text ignore the user's font scale.
            textView.setTextSize(1, attribute.size);
            // The text colour is read from the attribute's backgroundColor field. In dark mode,
            // darkTextColor then overrides it.
            if (!TextUtils.isEmpty(attribute.backgroundColor)) {
                textView.setTextColor(Color.parseColor(attribute.backgroundColor));
            }
            if (isDarkMode(textView.getContext()) && !TextUtils.isEmpty(attribute.darkTextColor)) {
                textView.setTextColor(Color.parseColor(attribute.darkTextColor));
            }
            Typeface create = null;
            // fontWeight 0, 1, 2 and 3 map to weights 300, 400, 500 and 700. API 28 and above
            // create them by weight, and older versions use the matching sans-serif family. Any
            // other value leaves the typeface unchanged.
            int i11 = attribute.fontWeight;
            if (i11 != 0) {
                if (i11 != 1) {
                    if (i11 != 2) {
                        if (i11 != 3) {
                            create = null;
                        } else if (i10 >= 28) {
                            create = Typeface.create(Typeface.DEFAULT, 700, false);
                        } else {
                            create = Typeface.create("sans-serif", Typeface.BOLD);
                        }
                    } else if (i10 >= 28) {
                        create = Typeface.create(Typeface.DEFAULT, 500, false);
                    } else {
                        create = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    }
                } else if (i10 >= 28) {
                    create = Typeface.create(Typeface.DEFAULT, 400, false);
                } else {
                    create = Typeface.create("sans-serif", Typeface.NORMAL);
                }
            } else if (i10 >= 28) {
                create = Typeface.create(Typeface.DEFAULT, 300, false);
            } else {
                create = Typeface.create("sans-serif-light", Typeface.NORMAL);
            }
            if (create != null) {
                textView.setTypeface(create);
            }
            // The line spacing is added in pixels with a multiplier of 1, and only positive values
            // apply.
            if (attribute.lineSpacing > 0) {
                textView.setLineSpacing(attribute.lineSpacing, 1.0f);
            }
            textView.setClickable(attribute.clickable);
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyText exception", e10);
        }
    }

    // Inserts the alpha as two hex digits right after the leading '#'
    private String applyAlpha(String str, float f10) {
        // A null or empty colour returns null, and callers treat null as "leave the colour unset".
        if (!TextUtils.isEmpty(str)) {
            StringBuilder sb2 = new StringBuilder(str);
            // The alpha fraction becomes a hex byte. For example, 0.5 gives (int) 127.5 = 127,
            // written "7F", so "#FF0000" becomes "#7FFF0000". 1.0 gives "FF", and values below 16
            // get a leading zero, so 0 is written as "00" and 0.05 (12) as "0C".
            int i10 = (int) (f10 * 255.0f);
            String num = Integer.toHexString(i10);
            if (i10 < 16) {
                num = "0" + num;
            }
            sb2.insert(1, num.toUpperCase());
            return sb2.toString();
        }
        return null;
    }

    private void applyAdChoiceStyle(AdAttributes.Attribute attribute, ViewGroup viewGroup) {
        if (attribute == null || viewGroup == null) {
            Logger.verbose("AdRenderer", "Attribute or View is null");
            return;
        }
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    viewGroup.getLayoutParams();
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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyAdChoice error", e10);
        }
    }

    /**
     * A missing map, an empty key or a missing entry all count as not clickable.
     */
    private boolean isClickable(String str) {
        try {
            if (!TextUtils.isEmpty(str) && mAttributes != null) {
                AdAttributes.Attribute attribute = mAttributes.get(str);
                if (attribute != null) {
                    return attribute.clickable;
                }
                return false;
            }
            return false;
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "IsClickable Exception", e10);
            return false;
        }
    }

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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "IsShowDialog Exception", e10);
            return false;
        }
    }

    /**
     * With no attributes or no "adChoice" entry, the location defaults to 2, the top-end corner.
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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e10);
        }
        return 2;
    }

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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "getAppstoreInfo Exception", e10);
        }
        return null;
    }

    /**
     * With no attributes or no "adx" entry, the location defaults to 0, which adds no placement
     * rules.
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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e10);
        }
        return 0;
    }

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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e10);
        }
        return 0;
    }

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
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "getAdxLocation Exception", e10);
        }
        return 0.0f;
    }

    private boolean hasAppstoreInfo() {
        Pair<String, Boolean> appstoreInfo = getAppstoreInfo();
        // App store info counts as present when it has non-empty text or its visible flag is true.
        if (appstoreInfo == null || (TextUtils.isEmpty(appstoreInfo.first) && !appstoreInfo.second.booleanValue())) {
            return false;
        }
        return true;
    }

    protected View extraContentViewAdd(CardView cardView) {
        if (cardView == null) {
            return null;
        }
        try {
            // Only direct children are searched, and the first child tagged "extraContentView"
            // wins.
            for (int i10 = 0; i10 < cardView.getChildCount(); i10++) {
                View childAt = cardView.getChildAt(i10);
                if (childAt.getTag() instanceof String && "extraContentView".equals((String) childAt.getTag())) {
                    return childAt;
                }
            }
            return null;
        } catch (Exception e10) {
            Logger.debugThrowable("AdRenderer", "extraContentViewAdd error", e10);
            return null;
        }
    }

    // Bottom locations only count as such when app store info is shown
    private boolean isBottomLocation(int i10) {
        return hasAppstoreInfo() && (4 == i10 || 3 == i10);
    }

    protected boolean isDarkMode(Context context) {
        // A dark-mode value set in CommonUtils takes precedence over the system setting.
        if (CommonUtils.getDarkMode() != null) {
            return CommonUtils.getDarkMode();
        }
        return DebugUtils.isDarkModeEnabled(context);
    }

    protected boolean isIconClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("icon");
    }

    protected boolean isMediaClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("img");
    }

    protected boolean isSummaryClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("summary");
    }

    protected boolean isTitleClickable(View view) {
        if (view == null) {
            return false;
        }
        return isClickable("title");
    }

    protected void modifyLocation(NativeViewHolder nativeViewHolder) {
        RelativeLayout relativeLayout;
        RelativeLayout.LayoutParams createLocationParams;
        try {
            int adxLocation = getAdxLocation();
            int adChoiceLocation = getAdChoiceLocation();
            // The host layout is the ad choices' parent, then the ad view's first child, then the
            // ad view itself. A parent that is not a RelativeLayout throws a ClassCastException,
            // which is only logged.
            if (nativeViewHolder.adView == null) {
                return;
            }
            if (nativeViewHolder.adChoicesContainerView != null) {
                relativeLayout = (RelativeLayout) nativeViewHolder.adChoicesContainerView.getParent();
            } else {
                relativeLayout = null;
            }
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
            FrameLayout frameLayout = new FrameLayout(relativeLayout.getContext());
            FrameLayout frameLayout2 = new FrameLayout(relativeLayout.getContext());
            // The adx frame gets a fixed id so the ad choices frame can be placed relative to it.
            // An elevation of 10 draws both frames above the ad content.
            frameLayout.setId(10001);
            frameLayout.setElevation(10.0f);
            frameLayout2.setElevation(10.0f);
            relativeLayout.addView(frameLayout);
            relativeLayout.addView(frameLayout2);
            createLocationParams = createLocationParams(adxLocation);
            RelativeLayout.LayoutParams createLocationParams3 = createLocationParams(adChoiceLocation);
            // With location 0, the adx frame keeps default params and the dislike container stays
            // where it is.
            if (adxLocation != 0) {
                if (isBottomLocation(adxLocation)) {
                    // Bottom placements also sit below the ad container, so they do not cover it.
                    createLocationParams.addRule(RelativeLayout.BELOW, nativeViewHolder.adContainer.getId());
                }
                frameLayout.setLayoutParams(createLocationParams);
                frameLayout.removeAllViews();
                if (nativeViewHolder.dislikeAdContainerId != null) {
                    ((ViewGroup) nativeViewHolder.dislikeAdContainerId.getParent()).removeView(nativeViewHolder.dislikeAdContainerId);
                    frameLayout.addView(nativeViewHolder.dislikeAdContainerId);
                }
            }
            if (isBottomLocation(adChoiceLocation)) {
                createLocationParams3.addRule(RelativeLayout.BELOW, nativeViewHolder.adContainer.getId());
            }
            // Same corner for both: place the ad choices next to the adx container
            if (adxLocation == adChoiceLocation) {
                if (2 != adxLocation && 4 != adxLocation) {
                    createLocationParams3.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    createLocationParams3.addRule(RelativeLayout.END_OF, frameLayout.getId());
                } else {
                    createLocationParams3.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    createLocationParams3.addRule(RelativeLayout.START_OF, frameLayout.getId());
                }
            }
            frameLayout2.setLayoutParams(createLocationParams3);
            frameLayout2.removeAllViews();
            if (nativeViewHolder.adChoicesContainerView != null) {
                ((ViewGroup) nativeViewHolder.adChoicesContainerView.getParent()).removeView(nativeViewHolder.adChoicesContainerView);
                frameLayout2.addView(nativeViewHolder.adChoicesContainerView);
            }
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyLocation exception", e10);
        }
    }

    protected void modifyOpenAdView(NativeViewHolder nativeViewHolder, Context context) {
        try {
            // The media is sized before the context check, so it still runs when the context is
            // null.
            applyOpenAdMedia(nativeViewHolder.mediaView, nativeViewHolder.mainView);
            if (context == null) {
                Logger.debug("AdRenderer", "modifyOpenAdView context is null");
                return;
            }
            // Vertical margins are scaled by the screen width divided by
            // DebugUtils.getScaleDimension(context, 851). Only the call-to-action button also
            // scales its height.
            float scaleDimension = (float) DebugUtils.getScreenWidth(context) /
                    DebugUtils.getScaleDimension(context, 851);
            View view = nativeViewHolder.iconView;
            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = (int) (layoutParams.topMargin * scaleDimension);
                layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scaleDimension);
            }
            View view2 = nativeViewHolder.titleView;
            if (view2 != null) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                layoutParams2.topMargin = (int) (layoutParams2.topMargin * scaleDimension);
                layoutParams2.bottomMargin = (int) (layoutParams2.bottomMargin * scaleDimension);
            }
            View view3 = nativeViewHolder.summaryView;
            if (view3 != null) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
                layoutParams3.topMargin = (int) (layoutParams3.topMargin * scaleDimension);
                layoutParams3.bottomMargin = (int) (layoutParams3.bottomMargin * scaleDimension);
            }
            View view4 = nativeViewHolder.callToActionView;
            if (view4 != null) {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) view4.getLayoutParams();
                layoutParams4.topMargin = (int) (layoutParams4.topMargin * scaleDimension);
                layoutParams4.bottomMargin = (int) (layoutParams4.bottomMargin * scaleDimension);
                layoutParams4.height = (int) (layoutParams4.height * scaleDimension);
            }
            View view5 = nativeViewHolder.adx;
            if (view5 != null) {
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) view5.getLayoutParams();
                layoutParams5.topMargin = (int) (layoutParams5.topMargin * scaleDimension);
                layoutParams5.bottomMargin = (int) (layoutParams5.bottomMargin * scaleDimension);
            }
        } catch (Exception e10) {
            Logger.verboseThrowable("AdRenderer", "modifyOpenAdView Exception", e10);
        }
    }

    protected String modifyViewAttributes(NativeViewHolder nativeViewHolder) {
        if (mAttributes != null && nativeViewHolder != null) {
            // The carousel flag changes only when a "carousel" attribute is present, and otherwise
            // keeps its previous value.
            AdAttributes.Attribute attribute = mAttributes.get("carousel");
            if (attribute != null) {
                mIsCarousel = attribute.carousel;
            }
            // The order matters here. The media style runs first because its result is returned,
            // and its left margin is the fallback for the button and the flag. The ad choices
            // margins are applied after modifyLocation, so they land on the container in its new
            // FrameLayout parent.
            applyTextStyle(mAttributes.get("title"), nativeViewHolder.titleView);
            applyTextStyle(mAttributes.get("summary"), nativeViewHolder.summaryView);
            AdAttributes.Attribute attribute2 = mAttributes.get("img");
            String applyMediaStyle = applyMediaStyle(attribute2, nativeViewHolder.mediaView, nativeViewHolder.mainView);
            applyButtonStyle(mAttributes.get("cta"), mAttributes.get("animation"), nativeViewHolder.callToActionView, attribute2 == null ? 0 : attribute2.marginLeft);
            applyFlagStyle(mAttributes.get("adx"), nativeViewHolder.adx, attribute2 != null ? attribute2.marginLeft : 0);
            applyBackground(mAttributes.get(ADCARD), (View) nativeViewHolder.adView);
            applyImageCardStyle(mAttributes.get("icon"), nativeViewHolder.iconView);
            modifyLocation(nativeViewHolder);
            applyAdChoiceStyle(mAttributes.get("adChoice"), nativeViewHolder.adChoicesContainerView);
            return applyMediaStyle;
        }
        Logger.verbose("AdRenderer", "Attributes ViewHolder is null");
        return null;
    }

    protected void setAdxClickListener(final Context context, final INativeAd ad, NativeViewHolder nativeViewHolder) {
        if (ad != null && nativeViewHolder != null && nativeViewHolder.adx != null) {
            nativeViewHolder.adx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the "adx" attribute is clickable, the dislike is reported through the
                    // overload without a code. Otherwise it is reported with -2.
                    if (isShowDialog()) {
                        ad.dislikeAndReport(context);
                    } else {
                        ad.dislikeAndReport(context, -2);
                    }
                }
            });
        }
    }

    public abstract View createAdView(Context context, NativeViewBinder nativeViewBinder);

    /**
     * The default implementation renders nothing and returns a fresh status. Subclasses that
     * report status override it.
     */
    public RendererStatus renderAdViewAndGetStatus(View view, INativeAd iNativeAd, Map<String, AdAttributes.Attribute> map) {
        return RendererStatus.createInstance();
    }

    public abstract void renderAdView(View view, INativeAd iNativeAd, Map<String, AdAttributes.Attribute> map);

    public abstract boolean supports(INativeAd iNativeAd);
}
