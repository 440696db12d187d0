package com.lorlemex.keyboard.topbar;

import ai.mint.keyboard.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.eventutils.SslEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleConstants;

/**
 * Alert strip that sends the user to the Play Store to update the app
 */
public class SSLPinningAlertView extends RelativeLayout {

    public SSLPinningAlertView(Context context) {
        super(context);
        init(context);
    }

    public SSLPinningAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SSLPinningAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View view = inflater.inflate(R.layout.layout_ssl_pinning_alert_strip, this);
        // Because inflate() attaches to this view and returns it as root, lookups through view or
        // this find the same children.
        CardView updateCardBtn = view.findViewById(R.id.btn_update);
        TextView updateButtonText = view.findViewById(R.id.text_view_btn);
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        ConstraintLayout constraintLayout = findViewById(R.id.ssl_errorview_parent);
        // Light themes keep the layout's own colors. Dark themes use one dark-mode color for both
        // the strip background and the button label.
        if (!currentTheme.isLightTheme()) {
            constraintLayout.setBackgroundColor(context.getColor(R.color.ssl_alert_strip_bg_color_dark_mode));
            updateButtonText.setTextColor(context.getColor(R.color.ssl_alert_strip_bg_color_dark_mode));
        }

        updateCardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The click is logged with source "kb_home" before any launch is attempted, so
                    // it is counted even if launching fails.
                    SslEventUtils.Companion.logUpdatePopupClicked("kb_home");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BobbleConstants.PACKAGE_NAME));
                    // FLAG_ACTIVITY_NEW_TASK is set in both branches, as Android requires when
                    // starting an activity from a non-Activity context. CLEAR_TASK is added only
                    // when the app is not in the foreground.
                    if (!BobbleApp.getInstance().isAppInForeground()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + BobbleConstants.PACKAGE_NAME)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    /**
     * Fires on every detach, whatever removed the view and whether or not the update button was
     * tapped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SslEventUtils.Companion.logExpiryPopupDismissed();
    }
}
