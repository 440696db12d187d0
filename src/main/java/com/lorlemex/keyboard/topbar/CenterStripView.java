/*
 * Shows a status strip in the keyboard top bar, made of an icon and a text line. update() decides
 * visibility from the input field. On a secure field with secure mode enabled, it shows the
 * secure-mode notice, removes the suggestion overlay and stops any cricket score card; otherwise
 * both views end up hidden. updateSwipeSuggestion() reuses the same text view to show a swipe
 * suggestion and leaves the icon as it is. Both paths rely on the views found in init().
 */
package com.lorlemex.keyboard.topbar;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

public class CenterStripView extends LinearLayout {

    /**
     * Icon and text children of the inflated layout; both stay null if init() found no inflater.
     */
    private AppCompatImageView mIconView;
    private TextView mTextView;

    public CenterStripView(Context context) {
        super(context);
        init(context, null);
    }

    public CenterStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CenterStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // shows the secure mode notice for secure fields and returns whether the text is visible
    private boolean canShowTextView(String packageName, String locale, InputAttributes inputAttrs) {
        boolean result;
        // check for secure mode first
        if (inputAttrs.isSecureField()) {
            // Secure field with secure mode off returns false without touching the views; the
            // caller then hides both.
            result = false;
            if (CommonUtils.isSecureModeEnabled()) {
                result = true;
                // The suggestion overlay is removed before the secure-mode notice and icon are
                // made visible.
                KeyboardSwitcher.getInstance().removeSuggestionOverlayView();
                mTextView.setVisibility(VISIBLE);
                mIconView.setVisibility(VISIBLE);
                mTextView.setText(R.string.secure_mode_on);

                // The score card is stopped only when CricketLiveScores reports that one exists.
                if(CricketLiveScores.exists()) {
                    KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
                }
            }
        } else {
            // On a non-secure field the notice text is cleared as well as both views hidden.
            mTextView.setText("");
            mTextView.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
            result = false;
        }
        return result;
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Inflates with this view as parent, so the layout's children attach directly here before
        // the two lookups.
        inflater.inflate(R.layout.layout_center_strip_view, this);
        mIconView = findViewById(R.id.iconView);
        mTextView = findViewById(R.id.text_view);
    }

    private void updateIconsVisibility(String packageName, String locale, InputAttributes inputAttributes, boolean isDark) {
        // The visibility set inside canShowTextView is reapplied from its result. For example, a
        // secure field with secure mode off returns false, so both views end up GONE.
        boolean isVisible = canShowTextView(packageName, locale, inputAttributes);
        mTextView.setVisibility(isVisible ? VISIBLE : GONE);
        mIconView.setVisibility(isVisible ? VISIBLE : GONE);
        // Text color follows the isDark argument: the white resource when true, black otherwise.
        mTextView.setTextColor(isDark ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
    }

    public void update(String packageName, String locale, InputAttributes inputAttributes, boolean isDark) {
        updateIconsVisibility(packageName, locale, inputAttributes, isDark);
    }

    public void updateSwipeSuggestion(String suggestion, boolean isDarkTheme) {
        mTextView.setText(suggestion);
        // A blank suggestion hides the text view and a non-blank one shows it; the icon is not
        // changed.
        mTextView.setVisibility(ValueUtils.isNotBlank(suggestion) ? View.VISIBLE : View.GONE);
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        // Color comes from the current theme singleton, not from the isDarkTheme argument: black
        // on a light theme, white otherwise.
        mTextView.setTextColor(currentTheme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }
}
