/*
 * Shows or hides the call-to-action area of a suggestion row, chosen by a visibility option, a UI
 * configuration and the host app's light or dark theme. bindPlayStoreCta is the entry point:
 * DISABLE hides both CTA views, and every other option goes to bindCtaContent. bindCtaContent
 * picks a configuration and theme, then hands off to bindImageCta or bindTextCta. Each of those
 * shows one view, hides the other and re-links the title's end to the shown view through
 * constrainViews.
 */
package calsaren;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quadarix.bobblesdk.core.utils.ViewUtilKtKt;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings;
import com.quadarix.smart_suggestions.data.ad_models.Theme;
import com.quadarix.smart_suggestions.data.ad_models.UiConfiguration;
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding;

public abstract class AdsCtaBinder {

    /**
     * DISABLE uses INVISIBLE rather than GONE, so both views keep their layout space while hidden.
     */
    public static final void bindPlayStoreCta(PlayStoreTypingStateCtaSettings playStoreTypingStateCtaSettings,
            PlayStoreCtaVisibilityOptions playStoreCtaVisibilityOptions,
            BrowserSuggestionBinding browserSuggestionBinding) {
        Intrinsics.checkNotNullParameter(playStoreTypingStateCtaSettings, "playStoreTypingStateCtaSettings");
        Intrinsics.checkNotNullParameter(playStoreCtaVisibilityOptions, "playStoreCtaVisibilityOptions");
        Intrinsics.checkNotNullParameter(browserSuggestionBinding, "viewBinding");

        switch (playStoreCtaVisibilityOptions) {
            case DISABLE:
                browserSuggestionBinding.ctaButton.setVisibility(View.INVISIBLE);
                browserSuggestionBinding.actionArrow.setVisibility(View.INVISIBLE);
                break;
            default:
                bindCtaContent(playStoreTypingStateCtaSettings, playStoreCtaVisibilityOptions, browserSuggestionBinding);
                break;
        }
    }

    /**
     * Because the set is cloned from the parent on each call, only the link between the two views
     * is replaced and all other constraints in the parent stay as they were.
     */
    private static void constrainViews(View v1, View v2, ConstraintLayout parent, int dp) {
        // Copy the parent's constraints, clear v1's end and v2's start, link them with the margin and apply.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        constraintSet.clear(v1.getId(), ConstraintSet.END);
        constraintSet.clear(v2.getId(), ConstraintSet.START);
        constraintSet.connect(v1.getId(), ConstraintSet.END, v2.getId(), ConstraintSet.START, dp);
        constraintSet.applyTo(parent);
    }

    private static void bindCtaContent(PlayStoreTypingStateCtaSettings playStoreTypingStateCtaSettings,
            PlayStoreCtaVisibilityOptions playStoreCtaVisibilityOptions,
            BrowserSuggestionBinding browserSuggestionBinding) {
        // Any option that reaches here other than HIGH_CONFIDENCE uses the generic configuration.
        boolean isHighConfidencePlayStoreApp = playStoreCtaVisibilityOptions
                == PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE;

        UiConfiguration uiConfiguration = isHighConfidencePlayStoreApp
                ? playStoreTypingStateCtaSettings.getHighConfidenceUiConfiguration()
                : playStoreTypingStateCtaSettings.getGenericUiConfiguration();

        // If there is no configuration, or it has no theme for the current mode, nothing is bound
        // and the views keep their previous visibility and content.
        Theme theme;
        if (DirectAdsSDK.INSTANCE.getAdsAppInterface().isLightTheme()) {
            theme = uiConfiguration != null ? uiConfiguration.getLightTheme() : null;
        } else {
            theme = uiConfiguration != null ? uiConfiguration.getDarkTheme() : null;
        }

        if (theme != null) {
            // Only a type exactly equal to "image" takes the image path, so a null type or any
            // other string falls through to the text button.
            if (Intrinsics.areEqual(uiConfiguration != null ? uiConfiguration.getType() : null, "image")) {
                bindImageCta(browserSuggestionBinding, theme.getImageUrl());
            } else {
                bindTextCta(
                        browserSuggestionBinding,
                        uiConfiguration != null ? uiConfiguration.getText() : null,
                        theme.getBackgroundColor(),
                        theme.getTextColor());
            }
        }
    }

    /**
     * Draws a rounded rectangle with a corner radius of 20 run through getDp; a null color leaves
     * the shape without a fill color.
     */
    public static final void setCtaBackground(View view, Integer color) {
        Intrinsics.checkNotNullParameter(view, "view");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ViewUtilKtKt.getDp(20));
        if (color != null) {
            drawable.setColor(color.intValue());
        }
        view.setBackgroundDrawable(drawable);
    }

    /**
     * The arrow becomes GONE, so it takes no space, and the title's end is re-linked to the now
     * visible button.
     */
    private static void bindTextCta(BrowserSuggestionBinding browserSuggestionBinding,
            String text,
            String backgroundColor,
            String textColor) {
        browserSuggestionBinding.actionArrow.setVisibility(View.GONE);
        browserSuggestionBinding.ctaButton.setVisibility(View.VISIBLE);

        constrainViews(browserSuggestionBinding.tvMainTitle, browserSuggestionBinding.ctaButton,
                browserSuggestionBinding.impressionParentLayout, ViewUtilKtKt.getDp(6));

        browserSuggestionBinding.ctaButton.setText(text);

        // An unparsable color leaves the background without a fill.
        Integer parsedBackgroundColor;
        try {
            parsedBackgroundColor = Color.parseColor(backgroundColor);
        } catch (Throwable e) {
            parsedBackgroundColor = null;
        }
        setCtaBackground(browserSuggestionBinding.ctaButton, parsedBackgroundColor);

        // A null or unparsable text color leaves the button's current text color unchanged; a null
        // string also lands in the catch, because catching Throwable covers every failure from
        // parseColor.
        Integer parsedTextColor;
        try {
            parsedTextColor = Color.parseColor(textColor);
        } catch (Throwable e) {
            parsedTextColor = null;
        }
        if (parsedTextColor != null) {
            browserSuggestionBinding.ctaButton.setTextColor(parsedTextColor.intValue());
        }
    }

    /**
     * Mirror of bindTextCta: the arrow is shown, the button becomes GONE, and the title is linked
     * to the arrow instead.
     */
    private static void bindImageCta(BrowserSuggestionBinding browserSuggestionBinding, String imageUrl) {
        browserSuggestionBinding.actionArrow.setVisibility(View.VISIBLE);
        browserSuggestionBinding.ctaButton.setVisibility(View.GONE);

        constrainViews(browserSuggestionBinding.tvMainTitle, browserSuggestionBinding.actionArrow,
                browserSuggestionBinding.impressionParentLayout, ViewUtilKtKt.getDp(6));

        // Only an image already in Glide's cache is shown.
        ((RequestBuilder) Glide.with(browserSuggestionBinding.getRoot().getContext())
                .asFile()
                .load(imageUrl)
                .onlyRetrieveFromCache(true))
                .into(new com.bumptech.glide.request.target.CustomTarget() {
                    // The cached file from the first request is passed to a second Glide request,
                    // which draws it into the arrow view.
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        Glide.with(browserSuggestionBinding.getRoot().getContext())
                                .load((File) resource)
                                .into(browserSuggestionBinding.actionArrow);
                    }

                    // Clearing the file request does nothing to the view.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {}

                    // On a cache miss or other failure the arrow turns INVISIBLE and keeps its
                    // space, while the button stays GONE, so the row shows no CTA.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        browserSuggestionBinding.actionArrow.setVisibility(View.INVISIBLE);
                    }
                });
    }
}
