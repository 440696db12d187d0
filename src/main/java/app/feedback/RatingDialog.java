/*
 * Runs a five-star rating popup: showDialog builds the dialog, setupDialog picks light or dark
 * icons and wires the stars and both buttons, and then the dialog is shown. Tapping a star stores
 * its index in the shared rating field, lights the stars up to it and enables OK. On OK, the fifth
 * star opens the app's store page and reports a top rating to the network, and any lower star goes
 * to FeedbackMailer with a 1–5 value. Both buttons close the dialog and log an event.
 */
package app.feedback;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.api2.NetworkApi;
import app.identity.AnonymousIdManager;

public class RatingDialog {

    private Context context;
    /**
     * Set to STATE_SHOWN by showDialog, to STATE_NEXT after a lower rating is submitted, and to
     * STATE_DONE after the fifth star leads to the store.
     */
    private int state;
    private String source;
    private static int STATE_SHOWN = 1;
    private static int STATE_NEXT = 2;
    private static int STATE_DONE = 3;

    /**
     * Zero-based index of the tapped star, so 0–4. It stays -1 until a star is tapped, and every
     * submitted or logged OK value adds 1 to it.
     */
    private int rating = -1;
    private ImageView ratingStars[];
    private TextView okButton;
    private TextView cancelButton;
    private TextView messageView;
    private int unselectedIcons[];
    private int selectedIcons[];

    /**
     * Finds the tapped star by reference comparison against ratingStars. This listener is attached
     * only to the five stars, so the loop always stops on a match before reaching the array
     * length.
     */
    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int rating = 0;
            for (; rating < ratingStars.length; rating++) {
                if (ratingStars[rating] == view) {
                    break;
                }
            }
            RatingDialog.this.rating = rating;
            highlightRating(view.getContext(), rating);
            okButton.setEnabled(true);
        }
    };

    /**
     * Must run before the dialog is shown, because every view is looked up in the dialog's own
     * layout. The icon arrays are chosen first, since resetStarIcons at the end reads
     * unselectedIcons.
     */
    private void setupDialog(final Dialog ratingDialog) {
        if (CommonUtils.isDarkMode(context)){

            unselectedIcons = new int[]{R.drawable.icon_score_1_dark, R.drawable.icon_score_2_dark, R.drawable.icon_score_3_dark,
                    R.drawable.icon_score_4_dark, R.drawable.icon_score_5_dark};

            selectedIcons = new int[] {R.drawable.icon_score_1_selected_dark, R.drawable.icon_score_2_selected_dark,
                    R.drawable.icon_score_3_selected_dark, R.drawable.icon_score_4_selected_dark, R.drawable.icon_score_5_selected_dark};
        }else {
            unselectedIcons = new int[]{R.drawable.icon_score_1, R.drawable.icon_score_2, R.drawable.icon_score_3,
                    R.drawable.icon_score_4, R.drawable.icon_score_5};

            selectedIcons = new int[] {R.drawable.icon_score_1_selected, R.drawable.icon_score_2_selected,
                    R.drawable.icon_score_3_selected, R.drawable.icon_score_4_selected, R.drawable.icon_score_5_selected};
        }


        // A tap outside the dialog does not close it.
        ratingDialog.setCanceledOnTouchOutside(false);

        // Array order defines the rating: score1 is index 0 and score5 is index 4, matching the
        // icon arrays slot for slot.
        ratingStars = new ImageView[5];
        ratingStars[0] = ratingDialog.findViewById(R.id.score1);
        ratingStars[1] = ratingDialog.findViewById(R.id.score2);
        ratingStars[2] = ratingDialog.findViewById(R.id.score3);
        ratingStars[3] = ratingDialog.findViewById(R.id.score4);
        ratingStars[4] = ratingDialog.findViewById(R.id.score5);

        for (ImageView ratingStar : ratingStars) {
            ratingStar.setOnClickListener(starClickListener);
        }

        messageView = ratingDialog.findViewById(R.id.prompt);

        cancelButton = ratingDialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed only while it is still showing and the stored Activity
                // context is still usable.
                if (ratingDialog != null && ratingDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    ratingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Cancel logs the raw zero-based index, which is -1 if no star was picked. OK
                    // logs rating + 1 instead.
                    jsonObject.put("rating", rating);
                    BobbleEvent.getInstance().logEvent("setting", "clicked_cancel_on_popup_feedback", "",
                            "popup_feedback", 1, jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        okButton = ratingDialog.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 4 (the fifth star) opens the store. Indexes 0–3 submit rating + 1, so the
                // third star (index 2) sends 2 + 1 = 3.
                if (rating == ratingStars.length - 1) {
                    openPlayStore(ratingDialog.getContext());
                    state = STATE_DONE;
                } else if (rating >= 0) {
                    submitRating(ratingDialog.getContext(), rating + 1);
                    state = STATE_NEXT;
                }
                // Dismissal happens after the store or feedback action has already started, using
                // the dialog's context captured earlier.
                if (ratingDialog != null && ratingDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    ratingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rating", rating + 1);
                    BobbleEvent.getInstance().logEvent("setting", "xclicked_ok_on_popup_feedback", "",
                            "popup_feedback", 1, jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // OK stays disabled until starClickListener enables it, so by the time OK is clicked,
        // rating is at least 0.
        okButton.setEnabled(false);

        cancelButton.setBackground(ContextCompat.getDrawable(ratingDialog.getContext(), R.drawable.dialog_right_btn_bg));
        okButton.setBackground(ContextCompat.getDrawable(ratingDialog.getContext(), R.drawable.dialog_left_btn_bg));

        //for darkmode.
        LinearLayout layout = ratingDialog.findViewById(R.id.score_parent_layout);
        ImageView heartIcon = ratingDialog.findViewById(R.id.header_love_icon);

        if (CommonUtils.isDarkMode(context)) {
            layout.setBackground(context.getDrawable(R.drawable.score_dialog_bg_dark));
            heartIcon.setImageDrawable(context.getDrawable(R.drawable.ic_heart_dark_mode));
        }else{
            layout.setBackground(context.getDrawable(R.drawable.score_dialog_bg));
            heartIcon.setImageDrawable(context.getDrawable(R.drawable.icon_love));
        }

        // All stars start unselected, matching the rating of -1.
        resetStarIcons();
    }

    private void resetStarIcons() {
        for (int i = 0; i < ratingStars.length; i++) {
            ratingStars[i].setImageResource(unselectedIcons[i]);
        }
    }

    private void submitRating(Context context, int ratings) {
        FeedbackMailer.sendFeedback(context, ratings, false);
    }

    private void openPlayStore(Context context) {
        try {
            // Builds the store details URL from this app's package name and aims the intent at the
            // store app's package.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending"); //Google PlayStore
            // If the store app cannot handle the intent, the same URL is opened with a plain VIEW
            // intent that any handler may take. If starting either activity throws, the catch
            // below prints the exception.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else { // if playSotre app not found then
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            // Reached only when startActivity did not throw, so a failed launch sends no report.
            reportRatings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat string map of instance id, app version, OS release, type, device type and
     * rating, then passes it to NetworkApi.sendFeedback with a null second argument.
     */
    private void reportRatings() {
        HashMap<String, String> config = new HashMap<>();
        config.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
        config.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        config.put("sdkVersion", Build.VERSION.RELEASE);
        config.put("type", "ratings");
        config.put("deviceType", "android");
        config.put("ratings", String.valueOf(5)); // Reporting as a perfect 5 rating.
        NetworkApi.sendFeedback(config, null);
    }

    /**
     * Clears every star, then gives each star from 0 through the chosen index the selected icon of
     * the chosen score. For example, tapping the third star (rating 2) shows icon_score_3_selected
     * on stars 0, 1 and 2.
     */
    private void highlightRating(Context context, int rating) {
        resetStarIcons();
        for (int i = 0; i <= rating; i++) {
            ratingStars[i].setImageResource(selectedIcons[rating]);
        }
        // Only the fifth star shows the perfect-score text. Every other star shows the not-good
        // text.
        if (rating == ratingStars.length - 1) {
            messageView.setText(context.getText(R.string.dialog_msg_score_perfect));
        } else {
            messageView.setText(context.getText(R.string.dialog_msg_score_not_good));
        }
    }

    /**
     * The Activity is kept as context and is later used for the dark-mode checks and the dismiss
     * guards.
     */
    public void showDialog(Activity context, String source) {
        this.context = context;
        CommonDialog ratingDialog = new CommonDialog.DialogBuilder(context)
                .setGravity2(Gravity.CENTER)
                .setLayout2(R.layout.dialog_score_guide)
                .build();

        // Views are wired before show() so that no star is clickable before its listener is set.
        setupDialog(ratingDialog);
        ratingDialog.getWindow().setDimAmount(0.6f);
        ratingDialog.show();
        this.source = source;
        state = STATE_SHOWN;
    }
}
