/*
 * Builds and shows the app's modal dialogs: a generic two-button alert, a bottom sheet for
 * choosing a head, two keyboard-enable prompts and the privacy-policy consent dialog. Each method
 * builds a new dialog for the given context, styles its window, wires button clicks to the
 * caller's listener and shows it, printing any failure to show. Button handlers dismiss only while
 * CommonUtils.isContextUsable reports the context as usable. Back presses and outside taps also
 * close the dialogs, and only the head-selection dialog reports that to its listener.
 */
package com.lorlemex.keyboard.util;

import ai.mint.keyboard.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import listeners.KeyboardDialogListener;

import com.lorlemex.keyboard.login.ui.MintBrowserActivity;
import com.lorlemex.keyboard.preferences.AcdPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl;

public final class DialogUtil {
    public static final String TAG =  "DialogUtil";

    private DialogUtil() {}

    /**
     * A null title leaves the dialog without one. listener must be non-null, since both buttons
     * call it. Each button dismisses first and then calls the listener; when the context is no
     * longer usable the dismissal is skipped, but the callback still runs. If show() fails, the
     * error is printed and no callback follows.
     */
    public static void showCommonDialog(KeyboardDialogListener listener,
                                        Context context, String title, String msg,
                                        String positiveTxt, String negativeTxt) {

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
                listener.onPositiveClick();
            }
        });
        builder.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
                listener.onNegativeClick();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The head-selection sheet slides in from the bottom, spans the full width and sizes its
     * height to its content. Each close reports closeChooseHeadUi to listener once, whatever
     * caused it, and openCameraView comes only after that close.
     */
    public static void showHeadSelectionDialog(final Context context, String dlSource, int packId, ChooseHeadView.ChooseHeadViewListener listener) {
        final Dialog dialog = new Dialog(context);
        try {
            // requestWindowFeature has to come before setContentView; a failure here is printed
            // and setup continues.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);


        // The head view is built with the context that ContextUtils.Modifier returns with
        // ChooseHeadViewKeyboardStyle applied, while the dialog itself keeps the caller's context.
        Context modifiedContext = new ContextUtils.Modifier(context).updateTheme(R.style.ChooseHeadViewKeyboardStyle).modify();
        ChooseHeadView chooseHeadView = new ChooseHeadViewImpl(modifiedContext, (AttributeSet) null);
        chooseHeadView.updateEventParams(false, packId, dlSource);

        chooseHeadView.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void closeChooseHeadUi() {
                try {
                    // Clearing the dismiss listener first stops the dismiss below from calling
                    // listener.closeChooseHeadUi a second time; the forward after the try still
                    // runs if dismiss throws.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                listener.closeChooseHeadUi();
            }

            @Override
            public void openCameraView() {
                // Closing first means the caller's listener sees closeChooseHeadUi before
                // openCameraView.
                closeChooseHeadUi();
                listener.openCameraView();
            }
        });
        // Covers back press and outside touches, which do not pass through closeChooseHeadUi
        // above. closeChooseHeadUi detaches this listener before it dismisses.
        dialog.setOnDismissListener(dialog1 -> listener.closeChooseHeadUi());
        dialog.setContentView(chooseHeadView);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a centred keyboard-enable prompt from dialog_enable_keyboard_back, which must contain
     * the okDialog and cancelDialog buttons. Each button calls the listener first and dismisses
     * after, the reverse of showCommonDialog.
     */
    public static void showKeyboardEnableBackDialog(final Context context, final KeyboardDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a window none of the styling below can be applied, so the method returns,
        // nothing is shown and the listener never hears back.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_enable_keyboard_back);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final Button okButton = (Button)dialog.findViewById(R.id.okDialog);
        final Button cancelButton = (Button)dialog.findViewById(R.id.cancelDialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled OK button ignores the click, so neither the callback nor the
                // dismissal happens.
                if (!okButton.isEnabled()) {
                    return;
                }

                listener.onPositiveClick();
                // Dismisses only while the dialog is still showing, so a listener that already
                // closed it does not cause a second dismiss.
                if (dialog != null && dialog.isShowing()
                        && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick();
                if (dialog != null && dialog.isShowing()
                        && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });

        // A back press or an outside tap dismisses the prompt without calling either listener
        // method.
        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the back prompt, but placed at the bottom, built from dialog_enable_keyboard
     * and with only an OK button; closing it any other way reports nothing to the listener.
     */
    public static void showKeyboardEnableDialog(final Context context, final KeyboardDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_enable_keyboard);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final Button okButton = (Button)dialog.findViewById(R.id.okDialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!okButton.isEnabled()) {
                    return;
                }

                listener.onPositiveClick();
                if (dialog != null && dialog.isShowing()
                        && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the consent dialog. Accept records acceptance in AcdPrefs and UserPrefs before calling
     * onPositiveClick, so the listener can already read the accepted state. Exit calls
     * onNegativeClick and records nothing, and a back press or an outside tap closes the dialog
     * with no record and no callback. The two labels inside the body text open the terms and
     * privacy pages in MintBrowserActivity.
     */
    public static void showPPDialog(final Context context, final KeyboardDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_privacy_policy);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final Button apply = (Button) dialog.findViewById(R.id.privacy_policy_apply);
        final Button exit = (Button) dialog.findViewById(R.id.privacy_policy_exit);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcdPrefs.getInstance().setPrivacyPolicyAccepted(true);
                AcdPrefs.getInstance().applyChanges();

                UserPrefs.getInstance().setPrivacyPolicyAccepted(true);

                listener.onPositiveClick();

                if (dialog != null && dialog.isShowing()
                        && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick();

                if (dialog != null && dialog.isShowing()
                        && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(true);

        // fullText and spannableString come from the same string resource, so an index found in
        // fullText is also a valid position in the spannable.
        String userAgreement = context.getString(R.string.user_agreement);
        String privacyPolicy = context.getString(R.string.privacy_policy);
        String fullText = context.getString(R.string.privacy_policy_content);

        final TextView pp_view = (TextView) dialog.findViewById(R.id.privacy_policy_content);
        final SpannableString spannableString;

        spannableString = new SpannableString(context.getString(R.string.privacy_policy_content));
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent myIntent = null;
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an
                // Activity. The URL is read from AppPrefs when the link is tapped, not when the
                // dialog is built.
                myIntent = new Intent(context, MintBrowserActivity.class);
                myIntent.putExtra("web_url", AppPrefs.getInstance().getAppServiceTermsUrl());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        };
        int userAgreementstringLocation = fullText.indexOf(userAgreement);

        if (userAgreementstringLocation != -1) {
            try {
                // only set clickable span when the range lies within the spannable string
                if (spannableString.length() >= (userAgreementstringLocation + userAgreement.trim().length())
                        && userAgreementstringLocation < (userAgreementstringLocation + userAgreement.trim().length())) {
                    spannableString.setSpan(
                            userAgreementClickableSpan, userAgreementstringLocation, userAgreementstringLocation + userAgreement.trim().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent myIntent = null;
                myIntent = new Intent(context, MintBrowserActivity.class);
                myIntent.putExtra("web_url", AppPrefs.getInstance().getAppPrivacyPolicyUrl());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        };
        // The privacy label goes through the same first-match lookup and bounds checks; a label
        // absent from the text gets no link.
        int privacyPolicyClickableSpanstringLocation = fullText.indexOf(privacyPolicy);

        if (privacyPolicyClickableSpanstringLocation != -1) {
            try {
                // only set clickable span when the range lies within the spannable string
                if (spannableString.length() >= (privacyPolicyClickableSpanstringLocation + privacyPolicy.trim().length())
                        && privacyPolicyClickableSpanstringLocation < (privacyPolicyClickableSpanstringLocation + privacyPolicy.trim().length())) {
                    spannableString.setSpan(
                            privacyPolicyClickableSpan, privacyPolicyClickableSpanstringLocation, privacyPolicyClickableSpanstringLocation + privacyPolicy.trim().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posting defers setting the text to the view's UI-thread queue. LinkMovementMethod is
        // what makes the ClickableSpans respond to taps.
        pp_view.post(new Runnable() {
            @Override
            public void run() {
                pp_view.setText(spannableString, TextView.BufferType.SPANNABLE);
                pp_view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });

        TextView termsAndCondition = (TextView) dialog.findViewById(R.id.terms_and_conditions_label);
        LinearLayout parent = (LinearLayout) dialog.findViewById(R.id.private_policy_view_container);
        // The dark theme gets white title text, a dark card and dark button backgrounds, and the
        // light branch gives the same six views light counterparts, so every view styled in one
        // branch is also styled in the other.
        if(CommonUtils.isDarkTheme(context)) {
            termsAndCondition.setTextColor(Color.WHITE);
            pp_view.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            exit.setTextColor(context.getColor(R.color.white_transparent_66));
            parent.setBackgroundColor(context.getColor(R.color.dark_card_color));
            apply.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
            exit.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
        } else {
            parent.setBackgroundColor(Color.WHITE);
            termsAndCondition.setTextColor(Color.BLACK);
            pp_view.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
            exit.setTextColor(context.getColor(R.color.black_transparent_66));
            apply.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
            exit.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
        }

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
