/*
 * Shows the onboarding consent screen with the terms and privacy text and two tappable links, plus
 * Accept and Exit buttons styled from the keyboard theme. init only inflates the layout;
 * update(listener) must be called to build the text, wire the buttons and apply colours. On some
 * devices, when the log-upload preference is not 1 and the UEP prompt is enabled, extra text is
 * appended, the buttons are re-weighted and Accept also opens security settings. Accept records
 * consent in two preference stores, starts keyboard startup work and tells the listener; Exit only
 * tells the listener.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AcdPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleKBWorkUtil;
import com.lorlemex.keyboard.util.CrashReporter;

public class OnboardingPrivatePolicyView extends RelativeLayout {
    private Context mContext;
    private String mPackageName;
    /**
     * Set by update; until then both buttons have no effect beyond what update wires.
     */
    private PrivacyPolicyListener mPrivatePolicyViewListener;

    public OnboardingPrivatePolicyView(Context context) {
        super(context);
        init(context);
    }

    public OnboardingPrivatePolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnboardingPrivatePolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Only inflates; nothing is bound until update is called.
     */
    public void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.custom_view_privacy_policy, this);
        }
    }

    /**
     * Each call rebuilds the text and spans and replaces both click handlers, so it can be called
     * again to refresh.
     */
    public void update(PrivacyPolicyListener listener) {
        mPrivatePolicyViewListener = listener;
        String userAgreement = getContext().getString(R.string.user_agreement);
        String privacyPolicy = getContext().getString(R.string.privacy_policy);
        String content = getContext().getString(R.string.privacy_policy_content);
        final TextView contentView = findViewById(R.id.privacy_policy_content);
        // Built from the same string resource as content, so indices found in content are valid in
        // this text.
        Spannable modifiedText = new SpannableString(getContext().getString(R.string.privacy_policy_content));

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), MintBrowserActivity.class);
                intent.putExtra("web_url", AppPrefs.getInstance().getAppServiceTermsUrl());
                // NEW_TASK is set because the view's context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };

        // indexOf finds only the first occurrence of the phrase.
        int indexTerms = content.indexOf(userAgreement);
        if (indexTerms != -1) {
            try {
                // The trimmed length sets the span end: "User Agreement " found at 10 gives len 14
                // and a span from 10 to 24, without the trailing space. The check needs the end
                // within the text and a length above 0, so a blank phrase gets no span.
                int len = userAgreement.trim().length();
                if (modifiedText.length() >= len + indexTerms && (len + indexTerms) > indexTerms) {
                    modifiedText.setSpan(clickableSpanTerms, indexTerms, len + indexTerms,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), MintBrowserActivity.class);
                intent.putExtra("web_url", AppPrefs.getInstance().getAppPrivacyPolicyUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };

        // The privacy link uses the same first-match and trimmed-length rules as the terms link.
        int indexPolicy = content.indexOf(privacyPolicy);
        if (indexPolicy != -1) {
            try {
                int len = privacyPolicy.trim().length();
                if (modifiedText.length() >= len + indexPolicy && (len + indexPolicy) > indexPolicy) {
                    modifiedText.setSpan(clickableSpanPolicy, indexPolicy, len + indexPolicy,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Button applyButton = findViewById(R.id.privacy_policy_apply);
        Button exitButton = findViewById(R.id.privacy_policy_exit);
        // All three conditions must hold together; the same test runs again when Accept is tapped,
        // so the label and the click action can disagree if a preference changes in between.
        if (mContext != null && CrashReporter.getUploadLogPref(mContext) != 1
                && CrashReporter.isXiaomi() && UserPrefs.getInstance().isEnableUepPrompt()) {
            applyButton.setText(R.string.agree_and_go_to_settings);
            // Appending through the builder keeps the link spans already set.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(modifiedText);
            spannableStringBuilder.append(mContext.getString(R.string.privacy_policy_additional_text));
            modifiedText = new SpannableString(spannableStringBuilder);

            KeyboardSwitcher.getInstance().updateUepPermissionPrefs();

            // The buttons' parent must be a LinearLayout for these weights to apply; they split
            // the row 0.25 for Exit and 0.75 for Accept.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) exitButton.getLayoutParams();
            layoutParams.weight = 0.25f;
            exitButton.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) applyButton.getLayoutParams();
            layoutParams.weight = 0.75f;
            applyButton.setLayoutParams(layoutParams);
        }
        final Spannable finalContent = modifiedText;
        // The text is set in a posted runnable, and LinkMovementMethod is needed for the
        // ClickableSpans to react to taps.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setText(finalContent, TextView.BufferType.SPANNABLE);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });

        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null && CrashReporter.getUploadLogPref(mContext) != 1
                        && CrashReporter.isXiaomi() && UserPrefs.getInstance().isEnableUepPrompt()) {
                    // The flag is set before the settings screen opens.
                    KeyboardSwitcher.getInstance().isUEPGoToSettingsClicked = true;
                    KeyboardSwitcher.getInstance().openSecuritySettings(mContext);

                }
                AcdPrefs.getInstance().setPrivacyPolicyAccepted(true);
                AcdPrefs.getInstance().applyChanges();
                UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
                // Startup work runs after consent is stored and before the listener hears about
                // it.
                BobbleKBWorkUtil.processKBStartUpWork(mContext);
                if (mPrivatePolicyViewListener != null) {
                    mPrivatePolicyViewListener.onPrivacyPolicyAccept();
                }

            }
        });

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivatePolicyViewListener != null) {
                    mPrivatePolicyViewListener.onPrivacyPolicyExit();
                }
            }
        });

        TextView textView = findViewById(R.id.terms_and_conditions_label);
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        RelativeLayout container = findViewById(R.id.private_policy_view_container);
        // Light themes get a white container and plain button drawables; dark themes use the dark
        // card colour and tint both buttons with the key background colour.
        if (theme.isLightTheme()) {
            container.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.BLACK);
            contentView.setTextColor(mContext.getColor(R.color.dialog_content_text_color_light));
            exitButton.setTextColor(mContext.getColor(R.color.black_transparent_66));
            applyButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
            exitButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
        } else {
            textView.setTextColor(Color.WHITE);
            contentView.setTextColor(mContext.getColor(R.color.dialog_content_text_color_dark));
            exitButton.setTextColor(mContext.getColor(R.color.white_transparent_66));
            container.setBackgroundColor(mContext.getColor(R.color.dark_card_color));
            applyButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
            applyButton.getBackground().setColorFilter(Color.parseColor(theme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
            exitButton.setBackground(mContext.getDrawable(R.drawable.white_button_background_privacy_policy));
            exitButton.getBackground().setColorFilter(Color.parseColor(theme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
        }

    }

    public interface PrivacyPolicyListener {
        void onPrivacyPolicyAccept();

        void onPrivacyPolicyExit();
    }
}
