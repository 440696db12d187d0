/*
 * Builds and shows bottom-anchored, full-width dialogs for keyboard settings. They cover a
 * no-network notice, a root-detected notice, a long-press delay slider, a vibration strength
 * slider with a default/custom choice, a list chooser, a program consent prompt and a
 * consent-withdrawal prompt whose confirm button unlocks after a countdown. Every show method
 * first calls dismissAllDialogs, then creates a new Dialog, styles it for dark or light mode and
 * wires click, key, cancel and show listeners. Results leave through the listener passed in, and
 * the slider dialogs also log through SettingEvents. The withdrawal prompt shares
 * countdownSeconds, countdownText and withdrawButton with countdownTask, which reposts itself on a
 * main-thread Handler once per second.
 */
package app.dialogs;

import ai.mint.keyboard.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.SettingsUtil;

import dialogs.ValueSelectedListener;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;

/**
 * Keeps at most one reference per tracked dialog kind, and each show method overwrites its field
 * with a fresh Dialog after closing whatever was showing.
 */
public class DialogManager {

    /**
     * These five fields are what dismissAllDialogs closes and resetDialogs clears; the no-network
     * and root dialogs live only in local variables, so nothing here can dismiss them later.
     */
    private Dialog settingsDialog = null;
    private Dialog longPressDialog = null;
    private Dialog vibrationDialog = null;
    private Dialog withdrawalDialog = null;
    private Dialog userExperienceDialog = null;
    private Timer countdownTimer;
    /**
     * Seconds left before the withdraw button unlocks; starts at 10, is reloaded from UserPrefs by
     * resetCountdown and drops by one on each countdownTask run.
     */
    private long countdownSeconds = 10;

    /**
     * Plural-formatted remaining time appended to the withdraw button label; set to an empty
     * string once the count reaches zero.
     */
    private String countdownText = "";
    /**
     * Held in a field because countdownTask runs after showWithdrawalDialog has returned and still
     * has to relabel, restyle and enable this button.
     */
    private Button withdrawButton;
    /**
     * Bound to the main looper so countdownTask runs on the UI thread and may touch views; it is
     * also the queue that resetCountdown and countdownTask clear.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak so the manager does not keep the constructor's context alive; countdownTask and the
     * dark-mode withdraw button styling read it and may find it cleared.
     */
    private final WeakReference<Context> contextRef;

    public DialogManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /*
     * Checks if two UI elements on the screen overlap.
     *
     * This method compares the absolute positions of two Views to determine
     * whether their bounding rectangles intersect. It is used to keep the
     * current value label of a SeekBar dialog from overlapping the min/max labels.
     *
     * When the long-press delay or vibration strength is adjusted, the min or max
     * label is hidden or shown based on this check.
     *
     * @param v1 The first view (e.g., the current value label above the SeekBar)
     * @param v2 The second view (e.g., a min/max label)
     * @return true if the views overlap; false otherwise
     */
    static boolean isOverlapping(View v1, View v2) {
        // Compares screen coordinates, so labels placed in different parent layouts can still be
        // tested against each other.
        return intersects(v1, v2);
    }

    /*
     * Dismisses every dialog of this manager that is currently showing.
     */
    private void dismissAllDialogs(Context context) {
        // Each dialog is skipped when it is null, not showing, or CommonUtils reports the context
        // unusable; note the context checked is the one passed for the new dialog. The fields keep
        // their references, so a later call just sees isShowing false. An exception from any
        // dismiss is printed and ends the remaining checks.
        try {
            if (withdrawalDialog != null && withdrawalDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                withdrawalDialog.dismiss();
            }
            if (vibrationDialog != null && vibrationDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                vibrationDialog.dismiss();
            }
            if (settingsDialog != null && settingsDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                settingsDialog.dismiss();
            }
            if (longPressDialog != null && longPressDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                longPressDialog.dismiss();
            }
            if (userExperienceDialog != null && userExperienceDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                userExperienceDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Checks if two views overlap on the screen.
     *
     * Returns true when the bounding rectangles of the two views intersect.
     */
    private static boolean intersects(View view1, View view2) {
        // Builds one rectangle per view from its on-screen top-left corner plus measured size.
        // Example: a label at (100, 50) measuring 80 by 30 gives Rect(100, 50, 180, 80); a label
        // starting at x 170 on the same row overlaps it. Rect.intersect only reports true for a
        // positive-area overlap, so rectangles that merely share an edge count as separate.
        int[] location1 = new int[2];
        int[] location2 = new int[2];

        view1.getLocationOnScreen(location1);
        view2.getLocationOnScreen(location2);

        Rect rect1 = new Rect(
                location1[0],
                location1[1],
                location1[0] + view1.getMeasuredWidth(),
                location1[1] + view1.getMeasuredHeight()
        );

        Rect rect2 = new Rect(
                location2[0],
                location2[1],
                location2[0] + view2.getMeasuredWidth(),
                location2[1] + view2.getMeasuredHeight()
        );

        // Rect.intersect also shrinks rect1 to the overlap, which is harmless because both
        // rectangles are local.
        return rect1.intersect(rect2);
    }

    /**
     * Click handler for the root dialog's OK button: ignores the tap while the button is disabled
     * and dismisses only a showing dialog whose context is still usable.
     */
    private static void dismissOnTap(Button okButton, Dialog noNetworkDialog, Context context, View v) {

        if (!okButton.isEnabled()) {
            return;
        }

        if (noNetworkDialog.isShowing() && CommonUtils.isContextUsable(context)) {
            noNetworkDialog.dismiss();
        }


    }


    /**
     * Cancel handler for the root dialog, reached by a tap outside the dialog or the back key; it
     * dismisses only when the context is still usable.
     */
    private static void dismissOnCancel(Context context, DialogInterface dialog) {
        if (dialog != null && CommonUtils.isContextUsable(context)) {
            dialog.dismiss();
        }
    }

    /*
     * Stores the given dialog in {@link #settingsDialog}.
     */
    private void setSettingsDialog(Dialog dialog) {
        settingsDialog = dialog;
    }


    /**
     * Displays a bottom-sheet dialog informing the user about network unavailability.
     *
     * This method creates and configures a custom dialog that appears
     * from the bottom of the screen. It adjusts its UI according to the current
     * dark/light mode and ensures proper handling of cancel or dismiss actions.
     *
     * Any dialog of this manager that is still showing is dismissed first.
     *
     * @param context The context used to build and show the dialog.
     */
    public void showNoNetworkDialog(final Context context) {
        //Inflate the dialog with custom view
        Dialog noNetworkDialog = new Dialog(context);

        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is added; a failure is printed and setup carries on
        // with the default title area.
        try {
            dismissAllDialogs(context);
            noNetworkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = noNetworkDialog.getWindow();
        // Without a window the dialog cannot be positioned, so the method returns and nothing is
        // shown.
        if (window == null || window.getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams layoutAttr = window.getAttributes();
        layoutAttr.windowAnimations = R.style.DialogAnimationBottom;
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noNetworkDialog.setCanceledOnTouchOutside(true);
        // Content must be set before the findViewById calls below, which otherwise return null and
        // fail on the color setup.
        noNetworkDialog.setContentView(R.layout.dialog_no_network_connection);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        final Button okButton = noNetworkDialog.findViewById(R.id.okDialog);
        TextView header = noNetworkDialog.findViewById(R.id.dialogHeader);
        TextView content = noNetworkDialog.findViewById(R.id.dialogBody);
        View mainContainer = noNetworkDialog.findViewById(R.id.view_container);

        // Light mode paints the container white with black header text; dark mode uses the dark
        // card color and white header text, with a matching body color for each.
        if (!CommonUtils.isDarkMode(context)) {
            mainContainer.setBackgroundColor(Color.WHITE);
            header.setTextColor(Color.BLACK);
            content.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
        } else {
            header.setTextColor(Color.WHITE);
            content.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            mainContainer.setBackgroundColor(context.getColor(R.color.dark_card_color));
        }
        // Ignores taps while the button is disabled, and dismisses only a showing dialog whose
        // context is still usable.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!okButton.isEnabled()) return;

                if (noNetworkDialog != null && noNetworkDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    noNetworkDialog.dismiss();

                }
            }
        });
        // Runs for an outside tap or back key, since the dialog is cancelable and cancels on
        // outside touch.
        noNetworkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();

                }
            }
        });

        //show it
        noNetworkDialog.setCancelable(true);

        // show can throw, for instance WindowManager.BadTokenException when the context's window
        // is gone; the exception is printed and the dialog stays hidden.
        try {
            noNetworkDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a dialog allowing the user to adjust the long-press delay.
     * Displays a SeekBar, current value, min/max hints, and Cancel/Save actions.
     *
     * @param context      Context used to create and dismiss dialogs.
     * @param title        Dialog title (not displayed).
     * @param minDelay     Minimum selectable delay value.
     * @param maxDelay     Maximum selectable delay value.
     * @param currentDelay Current saved delay value.
     * @param listener     Callback invoked when a delay is saved.
     */
    public void showLongPressDelayDialog(Context context, String title, int minDelay, int maxDelay, int currentDelay, ValueSelectedListener listener) {

        // Runs before the field is overwritten, so a delay dialog that is still showing is closed
        // rather than left on screen with no reference to it.
        dismissAllDialogs(context);
        longPressDialog = new Dialog(context);

        try {
            longPressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning here leaves longPressDialog assigned but never shown.
        if (longPressDialog.getWindow() == null) {
            return;
        }
        Window window = longPressDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        longPressDialog.getWindow().setAttributes(wmlp);
        longPressDialog.getWindow().setGravity(Gravity.BOTTOM);
        longPressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        longPressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        longPressDialog.setCanceledOnTouchOutside(true);
        longPressDialog.setContentView(R.layout.key_longpress_delay_dilog);

        longPressDialog.setCancelable(true);
        longPressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        AppCompatSeekBar seekBar = longPressDialog.findViewById(R.id.alpha_seek_bar);
        TextView currentValueText = longPressDialog.findViewById(R.id.tv_current_value);
        TextView minText = longPressDialog.findViewById(R.id.tv_minValue);
        TextView maxText = longPressDialog.findViewById(R.id.tv_maxValue);
        TextView positiveText = longPressDialog.findViewById(R.id.positiveText);
        TextView negativeText = longPressDialog.findViewById(R.id.negativeText);
        TextView headText = longPressDialog.findViewById(R.id.headText);
        int quickSelectTextColor;

        if (CommonUtils.isDarkMode(context)) {
            quickSelectTextColor = ContextCompat.getColor(context, R.color.dilaog_text_dark);
            headText.setTextColor(ContextCompat.getColor(context, R.color.white));

        } else {
            quickSelectTextColor = ContextCompat.getColor(context, R.color.dilaog_text);
            headText.setTextColor(ContextCompat.getColor(context, R.color.black));

        }
        currentValueText.setTextColor(quickSelectTextColor);
        minText.setTextColor(quickSelectTextColor);
        maxText.setTextColor(quickSelectTextColor);
        negativeText.setTextColor(quickSelectTextColor);

        // Locale.US keeps the digits in ASCII whatever the device language is, so every value
        // label reads like "300 ms".
        minText.setText(String.format(Locale.US, "%d ms", minDelay));
        maxText.setText(String.format(Locale.US, "%d ms", maxDelay));
        currentValueText.setText(String.format(Locale.US, "%d ms", currentDelay));

        // Set SeekBar range
        seekBar.setMax(maxDelay - minDelay);
        // The bar runs from 0 to the width of the range and progress is an offset from minDelay.
        // Example: min 100, max 1000, current 300 gives max 900 and progress 200, and saving
        // reports 200 + 100 = 300. The change listener is attached only after this call, so
        // setting the start value does not run the placement code.
        seekBar.setProgress(currentDelay - minDelay);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a pixel offset within the track inside the thumb margins.
                // Example: width 600, thumb offset 20, progress 450 of 900 gives (600 - 40) * 450
                // / 900 = 280. maxDelay must exceed minDelay, otherwise getMax() is 0 and this
                // integer division throws ArithmeticException.
                int seekbarPos = ((seekBar.getWidth() - seekBar.getThumbOffset() * 2) * progress / seekBar.getMax());
                currentValueText.setText(String.format(Locale.US, "%d ms", progress + minDelay));
                // Centers the value label on the thumb: the bar's left edge plus the offset plus
                // half the thumb offset, minus half the label width.
                currentValueText.setX(seekBar.getX() + seekbarPos + seekBar.getThumbOffset() / 2 - currentValueText.getWidth() / 2);
                // The max label is tested first, so near the right end max hides and min shows,
                // near the left end min hides, and otherwise both are shown.
                if (isOverlapping(currentValueText, maxText)) {
                    maxText.setVisibility(View.GONE);
                    minText.setVisibility(View.VISIBLE);
                } else if (isOverlapping(minText, currentValueText)) {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.GONE);

                } else {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Dismisses first and then hands the selected value, progress plus minDelay, to the
        // caller; the event logs the starting delay against the new one.
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (longPressDialog != null && longPressDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    longPressDialog.dismiss();
                }

                if (listener != null) {
                    listener.onValueSelected(seekBar.getProgress() + minDelay);
                }
                SettingEvents.logLongPressDelaySaved(currentDelay, seekBar.getProgress() + minDelay);

            }
        });
        // Cancel only dismisses and logs; the listener is not called, so the stored delay stays
        // unchanged.
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (longPressDialog != null && longPressDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    longPressDialog.dismiss();
                }
                SettingEvents.logLongPressDelayCancelled(currentDelay, seekBar.getProgress() + minDelay);

            }
        });

        // Handle back button press
        longPressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Back logs its own event and dismisses. Because onKey returns true for every key,
                // the dialog consumes all key events and the default back handling never calls
                // cancel, so onCancel does not log a second event for back.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    SettingEvents.logLongPressDelayBackPressed(currentDelay, seekBar.getProgress() + minDelay);
                    // Close the dialog
                    if (longPressDialog != null && longPressDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                        longPressDialog.dismiss();
                    }
                }
                return true;
            }
        });
        // Reached by a tap outside the dialog, which cancels it; this path logs the dismissed
        // event, separate from back and the buttons.
        longPressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SettingEvents.logLongPressDelayDismissed(currentDelay, seekBar.getProgress() + minDelay);
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });
        longPressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Repeats the onProgressChanged placement for the starting value once the dialog
                // is shown, using the same formula and the same max-first overlap check.
                int seekbarPos = ((seekBar.getProgress() * (seekBar.getWidth() - seekBar.getThumbOffset() * 2)) / seekBar.getMax());
                currentValueText.setText(String.format(Locale.US, "%d ms", currentDelay));
                currentValueText.setX(seekBar.getX() + seekbarPos + seekBar.getThumbOffset() / 2 - currentValueText.getWidth() / 2);
                if (isOverlapping(currentValueText, maxText)) {
                    maxText.setVisibility(View.GONE);
                    minText.setVisibility(View.VISIBLE);
                } else if (isOverlapping(minText, currentValueText)) {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.GONE);

                } else {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.VISIBLE);
                }
                // The shown event logs the value stored under "longPressDuration", not the
                // currentDelay argument.
                SettingEvents.logKeyLongPressDelayPopupShown(SettingsUtil.getIntSetting("longPressDuration"));
            }
        });
        try {
            longPressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showLongPressDelayDialog, but also clamps the start value, adds a default/custom
     * row choice and writes the vibration settings itself before calling the listener.
     */
    public void showVibrationStrengthDialog(Context context, int minDelay, int maxDelay, int currentDelay, ValueSelectedListener listener) {
        dismissAllDialogs(context);
        vibrationDialog = new Dialog(context);

        try {
            vibrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vibrationDialog.getWindow() == null) {
            return;
        }
        Window window = vibrationDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        vibrationDialog.getWindow().setAttributes(wmlp);
        vibrationDialog.getWindow().setGravity(Gravity.BOTTOM);
        vibrationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        vibrationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        vibrationDialog.setCanceledOnTouchOutside(true);
        vibrationDialog.setContentView(R.layout.vibration_strength_dilog);

        vibrationDialog.setCancelable(true);
        vibrationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        View default_vibrationLayout = vibrationDialog.findViewById(R.id.defaultVibrationLayout);
        View custom_vibrationLayout = vibrationDialog.findViewById(R.id.customVibrationLayout);
        AppCompatSeekBar seekBar = vibrationDialog.findViewById(R.id.alpha_seek_bar);
        TextView itemName = vibrationDialog.findViewById(R.id.itemName);
        AppCompatImageView dialogArrow = vibrationDialog.findViewById(R.id.dialogArrowButton);
        AppCompatImageView dialogArrow2 = vibrationDialog.findViewById(R.id.dialogArrowButton2);
        TextView currentValueText = vibrationDialog.findViewById(R.id.tv_current_value);
        TextView minText = vibrationDialog.findViewById(R.id.tv_minValue);
        TextView maxText = vibrationDialog.findViewById(R.id.tv_maxValue);
        TextView positiveText = vibrationDialog.findViewById(R.id.positiveText);
        TextView negativeText = vibrationDialog.findViewById(R.id.negativeText);
        boolean isDarkmode = CommonUtils.isDarkMode(context);
        String currentVibrationMode = SettingsUtil.getStringSetting("vibrationMode");
        // A one-element array so the anonymous listeners below can change the choice; true means
        // the default row is selected, false the custom row.
        final boolean[] defaultAndCustomLayoutSelect = {false};
        // The stored mode picks the starting row: "custom", in any letter case, selects the custom
        // row and any other value selects default.
        if (currentVibrationMode.equalsIgnoreCase("custom")) {
            dialogArrow2.setVisibility(View.VISIBLE);
            dialogArrow.setVisibility(View.INVISIBLE);
            if (isDarkmode){
                itemName.setTextColor(context.getColor(R.color.mint_text_color_dark));
            }else itemName.setTextColor(context.getColor(R.color.mint_text_color));

            defaultAndCustomLayoutSelect[0] = false;
        } else {
            dialogArrow2.setVisibility(View.INVISIBLE);
            dialogArrow.setVisibility(View.VISIBLE);
            itemName.setTextColor(context.getColor(R.color.mint_theme_blue));
            defaultAndCustomLayoutSelect[0] = true;
        }
        int quickSelectTextColor;
        if (isDarkmode) {
            quickSelectTextColor = ContextCompat.getColor(context, R.color.dilaog_text_dark);

        } else {
            quickSelectTextColor = ContextCompat.getColor(context, R.color.dilaog_text);
        }
        currentValueText.setTextColor(quickSelectTextColor);
        minText.setTextColor(quickSelectTextColor);
        maxText.setTextColor(quickSelectTextColor);
        negativeText.setTextColor(quickSelectTextColor);

        minText.setText(String.format(Locale.US, "%d ms", minDelay));
        maxText.setText(String.format(Locale.US, "%d ms", maxDelay));
        currentValueText.setText(String.format(Locale.US, "%d ms", currentDelay));
        // A starting value below the range is raised to minDelay. Example: min 10 with current -1
        // gives 10 and progress 0. The label set just above still shows the raw currentDelay until
        // onShow replaces it.
        int absCurrentDelay = Math.max(minDelay, currentDelay);

        // Set SeekBar range
        seekBar.setMax(maxDelay - minDelay);
        // Set before the change listener is attached; otherwise this call could fire
        // onProgressChanged and switch the row choice to custom.
        seekBar.setProgress(absCurrentDelay - minDelay);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same offset formula as the long-press dialog, with the same need for maxDelay to
                // exceed minDelay.
                int seekbarPos = ((seekBar.getWidth() - seekBar.getThumbOffset() * 2) * progress / seekBar.getMax());
                currentValueText.setText(String.format(Locale.US, "%d ms", progress + minDelay));
                // Keeps the label from running past the bar's right end: when it would overflow,
                // its right edge is pinned at the bar's right edge. Math.max keeps X from going
                // negative.
                if (seekBar.getX() + seekbarPos + currentValueText.getWidth() > seekBar.getX() + seekBar.getWidth()) {
                    // Example: bar at x 40 and 600 wide, label 80 wide, offset 560; 40 + 560 + 80
                    // = 680 exceeds 640, so the label goes to 640 - 80 = 560.
                    currentValueText.setX(Math.max(0, (seekBar.getX() + seekBar.getWidth() - currentValueText.getWidth())));
                } else {
                    currentValueText.setX(Math.max(0, (seekBar.getX() + seekbarPos)));
                }
                if (isOverlapping(currentValueText, maxText)) {
                    maxText.setVisibility(View.GONE);
                    minText.setVisibility(View.VISIBLE);
                } else if (isOverlapping(minText, currentValueText)) {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.GONE);

                } else {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.VISIBLE);
                }
                // Any progress change selects the custom row, including programmatic changes,
                // because fromUser is not checked.
                dialogArrow2.setVisibility(View.VISIBLE);
                dialogArrow.setVisibility(View.INVISIBLE);
                if (isDarkmode){
                    itemName.setTextColor(context.getColor(R.color.mint_text_color_dark));
                }else itemName.setTextColor(context.getColor(R.color.mint_text_color));
                defaultAndCustomLayoutSelect[0] = false;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        default_vibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs first because setProgress can call onProgressChanged synchronously,
                // and that would mark the custom row; the lines after it then restore the default
                // selection. Reversing the order would leave custom selected.
                seekBar.setProgress(0);
                dialogArrow2.setVisibility(View.INVISIBLE);
                dialogArrow.setVisibility(View.VISIBLE);
                itemName.setTextColor(context.getColor(R.color.mint_theme_blue));
                defaultAndCustomLayoutSelect[0] = true;
            }
        });

        // Selecting custom changes only the highlight and choice flag; the slider keeps its
        // current position.
        custom_vibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArrow2.setVisibility(View.VISIBLE);
                dialogArrow.setVisibility(View.INVISIBLE);
                if (isDarkmode){
                    itemName.setTextColor(context.getColor(R.color.mint_text_color_dark));
                }else itemName.setTextColor(context.getColor(R.color.mint_text_color));
                defaultAndCustomLayoutSelect[0] = false;
            }
        });
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vibrationDialog != null && vibrationDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    vibrationDialog.dismiss();
                }
                // Default writes mode "default" with duration -1, while custom writes mode
                // "custom" with the slider value; both branches then run the same removeSetting
                // and reset calls.
                if (defaultAndCustomLayoutSelect[0]) {
                    //Default Option
                    SettingsUtil.setStringSetting("vibrationMode", "default", false);
                    SettingsUtil.removeSetting("vibrationMode");
                    SettingsUtil.setIntSetting("customVibrationDuration", -1, false);
                    SettingsUtil.removeSetting("customVibrationDuration");
                    SettingsUtil.resetKeyboardPreferences();
                    SettingsUtil.resetSettingsPreferences();
                } else {
                    //Custom Option
                    SettingsUtil.setStringSetting("vibrationMode", "custom", false);
                    SettingsUtil.removeSetting("vibrationMode");
                    SettingsUtil.setIntSetting("customVibrationDuration", seekBar.getProgress() + minDelay, false);
                    SettingsUtil.removeSetting("customVibrationDuration");
                    SettingsUtil.resetKeyboardPreferences();
                    SettingsUtil.resetSettingsPreferences();
                }


                // The listener receives the slider value whichever row is chosen, so in default
                // mode it gets minDelay plus the current progress.
                if (listener != null) {
                    listener.onValueSelected(seekBar.getProgress() + minDelay);
                }
                // Logged as the old value is the clamped start value, not the raw currentDelay.
                SettingEvents.logVibrationStrengthSaved(absCurrentDelay, seekBar.getProgress() + minDelay);

            }
        });
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vibrationDialog != null && vibrationDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                    vibrationDialog.dismiss();
                }
                SettingEvents.logVibrationStrengthCancelled(absCurrentDelay, seekBar.getProgress() + minDelay);

            }
        });

        // Handle back button press
        vibrationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Same back handling as the long-press dialog: log, dismiss, and consume every key
                // so cancel does not run for back.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    SettingEvents.logVibrationStrengthBackPressed(absCurrentDelay, seekBar.getProgress() + minDelay);
                    // Close the dialog
                    if (vibrationDialog != null && vibrationDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                        vibrationDialog.dismiss();
                    }
                }
                return true;
            }
        });

        vibrationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only an outside tap reaches here; it logs the dismissed event with the slider's
                // value at that moment.
                SettingEvents.logVibrationStrengthDismissed(absCurrentDelay, seekBar.getProgress() + minDelay);
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                }
            }
        });

        vibrationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int seekbarPos = ((seekBar.getProgress() * (seekBar.getWidth() - seekBar.getThumbOffset() * 2)) / seekBar.getMax());
                // Shows the clamped start value, replacing the raw currentDelay label set during
                // setup.
                currentValueText.setText(String.format(Locale.US, "%d ms", absCurrentDelay));
                if (seekBar.getX() + seekbarPos + currentValueText.getWidth() > seekBar.getX() + seekBar.getWidth()) {
                    currentValueText.setX(Math.max(0, (seekBar.getX() + seekBar.getWidth())));
                } else {
                    currentValueText.setX(Math.max(0, (seekBar.getX() + seekbarPos)));
                }
                if (isOverlapping(currentValueText, maxText)) {
                    maxText.setVisibility(View.GONE);
                    minText.setVisibility(View.VISIBLE);
                } else if (isOverlapping(minText, currentValueText)) {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.GONE);

                } else {
                    maxText.setVisibility(View.VISIBLE);
                    minText.setVisibility(View.VISIBLE);
                }
                // Logs the stored "customVibrationDuration" setting rather than the argument
                // passed in.
                SettingEvents.logVibrationStrengthPopupShown(SettingsUtil.getIntSetting("customVibrationDuration"));
            }
        });
        try {
            vibrationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays the user experience program dialog.
     *
     * @param context  Context.
     * @param listener Listener for user actions.
     */
    public void showUserExperienceDialog(Context context, ExperienceProgramListener listener) {
        // Closes any tracked dialog before this field is overwritten.
        dismissAllDialogs(context);
        userExperienceDialog = new Dialog(context);

        try {
            userExperienceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userExperienceDialog.getWindow() == null) {
            return;
        }
        Window window = userExperienceDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        userExperienceDialog.getWindow().setAttributes(wmlp);
        userExperienceDialog.getWindow().setGravity(Gravity.BOTTOM);
        userExperienceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        userExperienceDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        userExperienceDialog.setCanceledOnTouchOutside(true);
        userExperienceDialog.setContentView(R.layout.custom_view_user_experience_program);
        userExperienceDialog.setCancelable(true);
        userExperienceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        TextView subText = userExperienceDialog.findViewById(R.id.user_experience_program_subtext);

        // Allow button
        Button allowButton = userExperienceDialog.findViewById(R.id.button_allow);

        // dismiss does not fire the cancel listener, so an allow tap reports only onAllow and
        // never onDismiss.
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userExperienceDialog != null) {
                    userExperienceDialog.dismiss();
                }
                if (listener != null) {
                    listener.onAllow();
                }
            }
        });

        // Deny button
        Button denyButton = userExperienceDialog.findViewById(R.id.button_deny);

        // Like allow, this reports only onDeny.
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userExperienceDialog != null) {
                    userExperienceDialog.dismiss();
                }
                if (listener != null) {
                    listener.onDeny();
                }
            }
        });

        // Handle back button press
        userExperienceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Acting only on ACTION_UP means one back press dismisses and reports onDismiss
                // once instead of for both key down and key up; returning true consumes every key,
                // so the default back cancel does not run as well.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                    if (userExperienceDialog != null && userExperienceDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                        userExperienceDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
                return true;
            }
        });

        // Handle dialog cancel
        userExperienceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // An outside tap reports onDismiss, but only when the context is still usable.
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }
        });

        TextView header = userExperienceDialog.findViewById(R.id.user_experience_program_header);
        // The deny button gets a semi-transparent text color and a background matched to the mode.
        if (!CommonUtils.isDarkMode(context)) {
            header.setTextColor(Color.BLACK);
            subText.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
            denyButton.setTextColor(Color.parseColor("#66000000"));
            denyButton.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
        } else {
            header.setTextColor(Color.WHITE);
            subText.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            denyButton.setTextColor(Color.parseColor("#66FFFFFF"));
            denyButton.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
        }
        try {
            userExperienceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays the withdrawal of consent dialog.
     *
     * @param context  Context.
     * @param listener Listener for user actions.
     */
    public void showWithdrawalDialog(Context context, WithdrawalListener listener) {
        // Closes any tracked dialog, including an earlier withdrawal dialog, before this field is
        // replaced.
        dismissAllDialogs(context);
        withdrawalDialog = new Dialog(context);

        try {
            withdrawalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (withdrawalDialog.getWindow() == null) {
            return;
        }
        Window window = withdrawalDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        withdrawalDialog.getWindow().setAttributes(wmlp);
        withdrawalDialog.getWindow().setGravity(Gravity.BOTTOM);
        withdrawalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        withdrawalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        withdrawalDialog.setCanceledOnTouchOutside(true);
        withdrawalDialog.setContentView(R.layout.custom_view_withdrawal_of_cosent);
        withdrawalDialog.setCancelable(true);
        withdrawalDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        TextView subText = withdrawalDialog.findViewById(R.id.withdrawal_of_consent_content);

        // The first label uses whatever countdownSeconds holds at this moment: 10 on the first
        // call, otherwise the value the last reset or tick left. resetCountdown below reloads it
        // from preferences before the first tick.
        countdownText = String.format(Locale.ENGLISH, context.getResources().getQuantityString(R.plurals._10_sec, (int) countdownSeconds), countdownSeconds);

        // Withdrawal button
        withdrawButton = withdrawalDialog.findViewById(R.id.button_withdrawal);
        withdrawButton.setText(context.getString(R.string.withdraw) + " " + countdownText);
        // Starts disabled so the confirm click cannot fire until countdownTask enables the button;
        // a disabled view does not deliver clicks.
        withdrawButton.setEnabled(false);
        withdrawButton.setTextColor(context.getColor(R.color.black_transparent_20));
        // No resetCountdown is needed here, because the button is only clickable after the
        // countdown has already stopped itself.
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withdrawalDialog != null) {
                    withdrawalDialog.dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // Cancel button
        Button cancelButton = withdrawalDialog.findViewById(R.id.button_cancel);

        // Resetting after dismiss removes the pending tick, so the countdown does not keep
        // updating a hidden button, and reloads the starting seconds for the next showing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withdrawalDialog != null) {
                    withdrawalDialog.dismiss();
                    resetCountdown();
                }
            }
        });

        // Handle dialog cancel
        withdrawalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // An outside tap also stops and reloads the countdown, but only when the context
                // is still usable.
                if (dialog != null && CommonUtils.isContextUsable(context)) {
                    dialog.dismiss();
                    resetCountdown();
                }
            }
        });

        // Handle back button press
        withdrawalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Back dismisses and resets only when the dialog is showing; returning true
                // consumes every key, so the cancel listener is not triggered by back.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

                    // Close the dialog
                    if (withdrawalDialog != null && withdrawalDialog.isShowing() && CommonUtils.isContextUsable(context)) {
                        withdrawalDialog.dismiss();
                        resetCountdown();
                    }
                }
                return true;
            }
        });


        TextView header = withdrawalDialog.findViewById(R.id.withdrawal_of_consent_header);

        // In dark mode the withdraw button's disabled look comes through contextRef, the
        // constructor's context, rather than the context passed here.
        if (!CommonUtils.isDarkMode(context)) {
            header.setTextColor(Color.BLACK);
            subText.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
            cancelButton.setTextColor(Color.parseColor("#66000000"));
            cancelButton.setBackground(context.getDrawable(R.drawable.white_button_background_privacy_policy));
        } else {
            header.setTextColor(Color.WHITE);
            subText.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            cancelButton.setTextColor(Color.parseColor("#66FFFFFF"));
            cancelButton.setBackground(context.getDrawable(R.drawable.dark_button_background_privacy_policy));
            withdrawButton.setTextColor(contextRef.get().getColor(R.color.dark_mode_disable_button_text_color));
            withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.dark_button_background_privacy_policy));

        }
        try {
            withdrawalDialog.show();
            // Order matters: the dialog is shown, pending ticks are cleared and the seconds
            // reloaded, and only then is a single tick chain started. If show throws, the
            // countdown never starts.
            resetCountdown();
            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One countdown tick: decrement, then either unlock the button or refresh its label and
     * schedule the next tick. Example with a preference of 10: ticks at 1 to 9 seconds show 9 down
     * to 1, and the tick at 10 seconds reaches 0, shows the bare label, enables the button and
     * stops.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            // Using <= covers a stored time of zero or less, which unlocks the button on the very
            // first tick, one second after showing.
            if (countdownSeconds <= 0) {
                countdownText = "";
                if (contextRef != null && contextRef.get() != null) {
                    // Relabels and restyles only while the context is still alive;
                    // removeCallbacksAndMessages(null) then clears everything queued on this
                    // handler.
                    withdrawButton.setText(contextRef.get().getString(R.string.withdraw));
                    withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.blue_button_background_withdrawal_of_consent));
                    // Stop updating the countdown
                    handler.removeCallbacksAndMessages(null);
                }
                // Enabled even when the context has been released, so the user can always confirm
                // once the count ends.
                withdrawButton.setEnabled(true);
                withdrawButton.setTextColor(Color.WHITE);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                // Returning here skips the startCountdown call below and ends the loop.
                return;
            } else {
                // Recomputes the plural text from the new count, so the quantity form matches, for
                // example, one second versus several.
                countdownText = String.format(Locale.ENGLISH, contextRef.get().getResources().getQuantityString(R.plurals._10_sec, (int) countdownSeconds), countdownSeconds);
                if (contextRef != null && contextRef.get() != null) {
                    withdrawButton.setText(contextRef.get().getString(R.string.withdraw) + " " + countdownText);
                    if (CommonUtils.isDarkMode(contextRef.get())) {
                        withdrawButton.setTextColor(contextRef.get().getColor(R.color.dark_mode_disable_button_text_color));
                        withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.dark_button_background_privacy_policy));
                    } else {
                        withdrawButton.setTextColor(contextRef.get().getColor(R.color.black_transparent_30));
                        withdrawButton.setBackground(contextRef.get().getDrawable(R.drawable.white_button_background_privacy_policy));

                    }
                }

                // Kept disabled on every intermediate tick.
                withdrawButton.setEnabled(false);
            }
            // Reposting from inside the task makes the one-second loop; this is the only place
            // that continues it.
            startCountdown();
        }
    };

    /**
     * Starts the countdown for the withdrawal of consent dialog.
     */
    public void startCountdown() {
        // Queues one tick a second from now. Calling it again without resetCountdown in between
        // starts a second chain, and the count then drops twice per second.
        handler.postDelayed(countdownTask, 1000);
    }

    public Dialog getSettingsDialog() {
        // Returns the settings dialog reference, or null before showSettingsDialog is called or
        // after resetDialogs.
        return settingsDialog;
    }

    public void resetDialogs() {
        // Drops the references without dismissing anything; dialogs still on screen stay up, and
        // dismissAllDialogs can no longer reach them.
        withdrawalDialog = null;
        settingsDialog = null;
        longPressDialog = null;
        vibrationDialog = null;
        userExperienceDialog = null;
    }
    // Stops the countdown and restores its starting value

    public void resetCountdown() {
        // Removes only queued countdownTask posts, and the next startCountdown begins from the
        // reloaded value.
        handler.removeCallbacks(countdownTask);
        countdownSeconds = UserPrefs.getInstance().getConsentWithdrawalTime();
    }

    public void showSettingsDialog(Context context, String title, String[] items, int selectedItem, ItemClickListener listener) {
        // Closes any tracked dialog before this field is overwritten.
        dismissAllDialogs(context);
        settingsDialog = new Dialog(context);

        try {
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (settingsDialog.getWindow() == null) {
            return;
        }
        Window window = settingsDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        settingsDialog.getWindow().setAttributes(wmlp);
        settingsDialog.getWindow().setGravity(Gravity.BOTTOM);
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        settingsDialog.setCanceledOnTouchOutside(true);
        settingsDialog.setContentView(R.layout.dialog_settings);
        settingsDialog.setCancelable(true);
        settingsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView settings_item_list = settingsDialog.findViewById(R.id.settingsItemRecyclerView);
        TextView dialogHeader = settingsDialog.findViewById(R.id.dialogHeader);
        // The title argument becomes the visible header text of the list.
        dialogHeader.setText(title);

        settings_item_list.setLayoutManager(new LinearLayoutManager(context));
        // The dialog adds no item handling of its own; the items, the selected index and the click
        // listener all go to the adapter.
        SettingsListAdapter adapter = new SettingsListAdapter(context, items, selectedItem, listener);
        settings_item_list.setAdapter(adapter);

        settingsDialog.setCancelable(true);
        // Create item divider
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable divider;
        // The divider drawable follows dark or light mode.
        if (CommonUtils.isDarkMode(context)) {
            divider = ContextCompat.getDrawable(context, R.drawable.thin_divider_dark);
        } else {
            divider = ContextCompat.getDrawable(context, R.drawable.thin_divider_light);
        }

        // Add divider lines between list items
        if (divider != null) {
            // When the drawable cannot be loaded, the decoration keeps its default divider.
            itemDecoration.setDrawable(divider);
        }
        settings_item_list.addItemDecoration(itemDecoration);

        //show it
        try {
            settingsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Dialog newDialog = settingsDialog;

        // Set the settings dialog reference if valid
        if (newDialog != null) {
            setSettingsDialog(newDialog);
        }
    }


    /**
     * Interface for listening to user actions in the withdrawal of consent dialog.
     */
    public interface WithdrawalListener {
        /**
         * Called only from the withdraw button, after the dialog is dismissed and the countdown
         * has unlocked the button.
         */
        void onConfirm();
    }

    /**
     * Interface for listening to user actions in the user experience program dialog.
     */
    public interface ExperienceProgramListener {
        void onAllow();

        void onDeny();

        /**
         * Called on back key release or an outside-tap cancel, never after allow or deny.
         */
        void onDismiss();
    }

    /*
     * Shows a bottom-sheet dialog to inform users that the device is rooted.
     *
     * Similar to the network alert dialog, this dialog displays at the
     * bottom of the screen and adapts to system light/dark mode styles.
     *
     * Any dialog of this manager that is still showing is dismissed first.
     *
     * @param context The context used to build and display the dialog.
     */
    public void showRootDetectedDialog(final Context context) {
        //Inflate the dialog with custom view
        Dialog deviceRootDetected = new Dialog(context);

        // Same setup order as the no-network dialog: close tracked dialogs, then request no title
        // before setContentView.
        try {
            dismissAllDialogs(context);
            deviceRootDetected.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = deviceRootDetected.getWindow();
        // Without a window the method returns and nothing is shown.
        if (window == null || window.getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams layoutAttr = window.getAttributes();
        layoutAttr.windowAnimations = R.style.DialogAnimationBottom;
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deviceRootDetected.setCanceledOnTouchOutside(true);
        deviceRootDetected.setContentView(R.layout.dialog_device_root_detected);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        final Button okButton = deviceRootDetected.findViewById(R.id.okDialog);

        TextView header = deviceRootDetected.findViewById(R.id.dialogHeader);
        TextView content = deviceRootDetected.findViewById(R.id.dialogBody);
        View mainContainer = deviceRootDetected.findViewById(R.id.view_container);
        if (!CommonUtils.isDarkMode(context)) {
            mainContainer.setBackgroundColor(Color.WHITE);
            header.setTextColor(Color.BLACK);
            content.setTextColor(context.getColor(R.color.dialog_content_text_color_light));
        } else {
            header.setTextColor(Color.WHITE);
            content.setTextColor(context.getColor(R.color.dialog_content_text_color_dark));
            mainContainer.setBackgroundColor(context.getColor(R.color.dark_card_color));
        }
        // Delegates to dismissOnTap and dismissOnCancel, which match the inline handlers of the
        // no-network dialog.
        okButton.setOnClickListener(view -> {
            dismissOnTap(okButton, deviceRootDetected, context, view);

        });
        deviceRootDetected.setOnCancelListener(dialog -> {
            dismissOnCancel(context, dialog);
        });

        //show it
        deviceRootDetected.setCancelable(true);

        try {
            // A failing show, such as one on a context whose window is gone, is printed and leaves
            // the dialog hidden.
            deviceRootDetected.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
