/*
 * Builds two bottom-anchored profile dialogs: a three-wheel birthday picker and a one-field name
 * prompt, each reporting its result through its own callback interface. showDatePicker reads
 * today's date, overlays any saved birthday from CloudSyncPrefs, and prefills the day, month and
 * year pickers. After that, onValueChange narrows their upper limits as values change. The
 * pickers, header, context and date fields are shared instance state written by showDatePicker and
 * read by onValueChange, so that listener relies on showDatePicker having run first.
 * showNameDialog keeps all its state in local finals captured by its listeners.
 */
package com.lorlemex.keyboard.profile;

import ai.mint.keyboard.R;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.shawnlin.numberpicker.NumberPicker;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.KeyboardHandler;

import java.util.Calendar;

/**
 * Registered as the value-change listener of all three date pickers; a second showDatePicker call
 * repoints the shared fields at the new dialog's views.
 */
public class ProfileDialogHelper implements NumberPicker.OnValueChangeListener {
    /**
     * Day, month (1..12) and year pickers, assigned in showDatePicker; onValueChange reads them
     * without null checks, so they must be set before it runs.
     */
    private NumberPicker dayPicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    /*
     * Dialog header, updated with the selected date whenever a number picker changes
     */
    private TextView headerView;
    /**
     * Except while showDatePicker prefills the pickers, these hold today's values, with currentMonth 0-based as
     * Calendar.MONTH returns it. This is why comparisons against picker months use currentMonth +
     * 1.
     */
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    /**
     * Year parsed from the saved birthday; it stays 0 when none is saved, and in that case the
     * year wheel uses its own default instead.
     */
    private int savedYear;
    /**
     * Set by showDatePicker before any string lookup, and used by getMonthName and onValueChange
     * to load resources.
     */
    private Context context;

    ProfileDialogHelper() {}

    /**
     * Maps a 1-based month to its localized name; any value outside 1..12 yields an empty string,
     * which leaves a gap in the header text.
     */
    private String getMonthName(int month) {
        if (month == 1) {
            return context.getString(R.string.jan);
        } else if (month == 2) {
            return context.getString(R.string.feb);
        } else if (month == 3) {
            return context.getString(R.string.mar);
        } else if (month == 4) {
            return context.getString(R.string.apr);
        } else if (month == 5) {
            return context.getString(R.string.may);
        } else if (month == 6) {
            return context.getString(R.string.jun);
        } else if (month == 7) {
            return context.getString(R.string.jul);
        } else if (month == 8) {
            return context.getString(R.string.aug);
        } else if (month == 9) {
            return context.getString(R.string.sep);
        } else if (month == 10) {
            return context.getString(R.string.oct);
        } else if (month == 11) {
            return context.getString(R.string.nov);
        } else if (month == 12) {
            return context.getString(R.string.dec);
        }
        return "";
    }

    /**
     * Prefixes a zero only for values below 10, so 7 becomes "07", while 12 and four-digit years
     * pass through unchanged.
     */
    private String padTwoDigits(int number) {
        return number < 10 ? "0" + String.valueOf(number) : String.valueOf(number);
    }

    /**
     * Reads the saved birthday and overwrites currentDay, currentMonth (1-based here, unlike the
     * Calendar value) and savedYear; a blank value returns early and leaves today's values in
     * place.
     */
    private void loadSavedDate() {
        try {
            String dob = CloudSyncPrefs.getInstance().getUserBirthday();
            if (KeyboardHandler.isBlank(dob)) {
                return;
            }

            // Fixed offsets for a yyyy-MM-dd string: characters 8-9 give the day, 5-6 the month
            // and 0-3 the year, so an MM of 07 gives currentMonth 7. A short or non-numeric string
            // throws and is only logged, and any field parsed before the failure keeps its new
            // value.
            currentDay = Integer.parseInt(dob.substring(8, 10));
            currentMonth = Integer.parseInt(dob.substring(5, 7));
            savedYear = Integer.parseInt(dob.substring(0, 4));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        // Dispatches on the id of the picker that changed. Each branch recomputes the limits that
        // depend on that value, then rewrites the header. The header takes the changed value from
        // newValue and the other two from their pickers.
        switch (numberPicker.getId()) {
            case R.id.day:
                // In the current month of the current year, days after today are cut off;
                // currentMonth is 0-based, so a picker month of 3 matches currentMonth 2.
                if (yearPicker.getValue() == currentYear && monthPicker.getValue() == currentMonth + 1) {
                    dayPicker.setMaxValue(currentDay);
                }

                // Picking today's day number in the current year also caps the month wheel at the
                // current month, whichever month is shown.
                if (yearPicker.getValue() == currentYear && newValue == currentDay) {
                    monthPicker.setMaxValue(currentMonth + 1);
                }

                headerView.setText(context.getString(R.string.birthday) + ", " + padTwoDigits(newValue) + " " + getMonthName(monthPicker.getValue()) + ", " + padTwoDigits(yearPicker.getValue()));
                break;

            case R.id.month:
                // Sets the day range to the month's length: 31 for these seven months, and 30 for
                // the remaining months other than February.
                if (newValue == 1 || newValue == 3 || newValue == 5 || newValue == 7 || newValue == 8 || newValue == 10 || newValue == 12) {
                    dayPicker.setMaxValue(31);
                }
                else if (newValue == 2 && (yearPicker.getValue() % 4) == 0) {
                    dayPicker.setMaxValue(29);
                }
                else if (newValue == 2 && (yearPicker.getValue() % 4) != 0) {
                    dayPicker.setMaxValue(28);
                }
                else {
                    dayPicker.setMaxValue(30);
                }

                // Applied after the month-length step so that, in the current month of the current
                // year, today's day number replaces the month length as the top day.
                if (yearPicker.getValue() == currentYear && newValue == currentMonth + 1) {
                    dayPicker.setMaxValue(currentDay);
                }

                // Same month cap as in the day branch, checked again here because the day value
                // may equal today's day after a month change.
                if (yearPicker.getValue() == currentYear && dayPicker.getValue() == currentDay) {
                    monthPicker.setMaxValue(currentMonth + 1);
                }

                headerView.setText(context.getString(R.string.birthday) + ", " + padTwoDigits(dayPicker.getValue()) + " " + getMonthName(newValue) + ", " + padTwoDigits(yearPicker.getValue()));
                break;

            case R.id.year:
                // In the current year, months beyond today's month are removed; the chain below
                // then sets the day limit and repeats the same month cap in its current-year
                // cases.
                if (newValue == currentYear) {
                    monthPicker.setMaxValue(currentMonth + 1);
                }
                // This first branch only caps the month; the day limit left by earlier changes
                // stays as it was.
                if (newValue == currentYear && dayPicker.getValue() == currentDay) {
                    monthPicker.setMaxValue(currentMonth + 1);
                }
                else if (newValue == currentYear && monthPicker.getValue() == (currentMonth + 1)) {
                    dayPicker.setMaxValue(currentDay);
                    monthPicker.setMaxValue(currentMonth + 1);
                }
                else if ((newValue % 4) == 0 && monthPicker.getValue() == 2) {
                    dayPicker.setMaxValue(29);
                    monthPicker.setMaxValue(newValue == currentYear ? currentMonth + 1 : 12);
                }
                else if ((newValue % 4) != 0 && monthPicker.getValue() == 2) {
                    dayPicker.setMaxValue(28);
                    monthPicker.setMaxValue(newValue == currentYear ? currentMonth + 1 : 12);
                }
                else {
                    if (monthPicker.getValue() == 1 || monthPicker.getValue() == 3 || monthPicker.getValue() == 5 || monthPicker.getValue() == 7 || monthPicker.getValue() == 8 || monthPicker.getValue() == 10 || monthPicker.getValue() == 12) {
                        dayPicker.setMaxValue(31);
                        monthPicker.setMaxValue(newValue == currentYear ? currentMonth + 1 : 12);
                    }
                    else {
                        dayPicker.setMaxValue(30);
                        monthPicker.setMaxValue(newValue == currentYear ? currentMonth + 1 : 12);
                    }
                }

                headerView.setText(context.getString(R.string.birthday) + ", " + padTwoDigits(dayPicker.getValue()) + " " + getMonthName(monthPicker.getValue()) + ", " + padTwoDigits(newValue));
                break;
        }
    }

    /**
     * Receives the chosen date as yyyy-MM-dd when OK is pressed.
     */
    public interface DateCallback {
        void onDateSelected(String selectedDate);
    }

    /**
     * Shows the birthday picker dialog, prefilled with the saved birthday if there is one.
     * The selected date is passed to the callback as yyyy-MM-dd.
     */

    public void showDatePicker(Context context, String hint, String text, final DateCallback callback) {

        final Dialog datePickerDialog = new Dialog(context);
        // Stored here because getMonthName and onValueChange read the field rather than a
        // parameter.
        this.context = context;
        try {
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a window the dialog cannot be styled, so the method returns without showing
        // anything and the callback never fires.
        if (datePickerDialog.getWindow() == null) return;

        datePickerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        datePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setContentView(R.layout.date_picker_dialog);

        datePickerDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        headerView = (TextView) datePickerDialog.findViewById(R.id.dialogHeader);

        // Today's date; Calendar.MONTH is 0-based, so today's 1-based picker month is currentMonth
        // + 1.
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentDay = cal.get(Calendar.DAY_OF_MONTH);

        // May overwrite currentDay and currentMonth with the saved birthday so they can prefill
        // the pickers; today's values are restored once the day picker is filled.
        loadSavedDate();

        monthPicker = (NumberPicker) datePickerDialog.findViewById(R.id.month);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);

        // With no saved birthday, today's 0-based month is shifted to 1-based. Otherwise
        // currentMonth already holds the saved 1-based month from loadSavedDate and is used as is.
        if (KeyboardHandler.isBlank(CloudSyncPrefs.getInstance().getUserBirthday())) {
            monthPicker.setValue(currentMonth + 1);
        } else {
            monthPicker.setValue(currentMonth);
        }

        monthPicker.setDisplayedValues(new String[]{
            context.getString(R.string.jan),
            context.getString(R.string.feb),
            context.getString(R.string.mar),
            context.getString(R.string.apr),
            context.getString(R.string.may),
            context.getString(R.string.jun),
            context.getString(R.string.jul),
            context.getString(R.string.aug),
            context.getString(R.string.sep),
            context.getString(R.string.oct),
            context.getString(R.string.nov),
            context.getString(R.string.dec)
        });

        dayPicker = (NumberPicker) datePickerDialog.findViewById(R.id.day);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        // This is the saved day or today's day, depending on loadSavedDate; the range starts at
        // 1..31 and is narrowed to the month's length once the year is set.
        dayPicker.setValue(currentDay);
        // Restores today's day and 0-based month after prefilling, because onValueChange compares
        // against them as the limit for the current year; currentYear is never overwritten by the
        // saved date.
        currentMonth = cal.get(Calendar.MONTH);
        currentDay = cal.get(Calendar.DAY_OF_MONTH);

        yearPicker = (NumberPicker) datePickerDialog.findViewById(R.id.year);
        yearPicker.setOnValueChangedListener(this);
        // The year range ends at the current year, so later years cannot be picked, and 1901 is
        // the fixed lower end.
        yearPicker.setMaxValue(currentYear);
        yearPicker.setMinValue(1901);

        // Without a saved birthday, the wheel starts at 1994.
        if (KeyboardHandler.isBlank(CloudSyncPrefs.getInstance().getUserBirthday())) {
            yearPicker.setValue(1994);
        } else {
            yearPicker.setValue(savedYear);
        }
        // Runs the year branch directly on the prefilled values so the day and month limits match
        // them before the dialog appears; for example, a prefilled February in a year not
        // divisible by 4 ends at day 28.
        onValueChange(yearPicker, yearPicker.getValue(), yearPicker.getValue());

        int year = 1901;
        // One label per year from 1901 through currentYear, which is currentYear - 1900 entries
        // and matches the picker's max - min + 1 range.
        String[] yearArray = new String[currentYear - 1900];

        for (int i = 0; year <= currentYear; i++, year++) {
            yearArray[i] = String.valueOf(year);
        }

        yearPicker.setDisplayedValues(yearArray);
        yearPicker.setScrollBarSize(18);

        monthPicker.setWrapSelectorWheel(true);
        dayPicker.setWrapSelectorWheel(true);
        yearPicker.setWrapSelectorWheel(true);

        yearPicker.setTextSize(35.09f);
        monthPicker.setTextSize(35.09f);
        dayPicker.setTextSize(35.09f);

        yearPicker.setSelectedTextSize(45.45f);
        monthPicker.setSelectedTextSize(45.45f);
        dayPicker.setSelectedTextSize(45.45f);

        if (CrashReporter.isDarkMode(context)) {
            yearPicker.setSelectedTextColor(Color.WHITE);
            monthPicker.setSelectedTextColor(Color.WHITE);
            dayPicker.setSelectedTextColor(Color.WHITE);
        } else {
            yearPicker.setSelectedTextColor(Color.BLACK);
            monthPicker.setSelectedTextColor(Color.BLACK);
            dayPicker.setSelectedTextColor(Color.BLACK);
        }

        yearPicker.setDividerColor(Color.TRANSPARENT);
        monthPicker.setDividerColor(Color.TRANSPARENT);
        dayPicker.setDividerColor(Color.TRANSPARENT);

        headerView.setText(context.getString(R.string.birthday) + ", " + dayPicker.getValue() + " " + getMonthName(monthPicker.getValue()) + ", " + padTwoDigits(yearPicker.getValue()));

        final Button okButton = (Button) datePickerDialog.findViewById(R.id.okDialog);
        final Button cancelButton = (Button) datePickerDialog.findViewById(R.id.cancelDialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The callback gets year, month and day joined by hyphens, with month and day
                // padded, so month 7 and day 5 become 07 and 05. The callback runs before the
                // dialog is dismissed.
                callback.onDateSelected(yearPicker.getValue() + "-" + padTwoDigits(monthPicker.getValue()) + "-" + padTwoDigits(dayPicker.getValue()));
                // Dismisses only while the dialog is showing and CrashReporter.isContextUsable
                // accepts the context; otherwise the dialog is left as it is.
                if (datePickerDialog != null && datePickerDialog.isShowing() && CrashReporter.isContextUsable(context)) {
                    datePickerDialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerDialog != null && datePickerDialog.isShowing() && CrashReporter.isContextUsable(context)) {
                    datePickerDialog.dismiss();
                }
            }
        });

        datePickerDialog.setCancelable(true);

        // A failure to show is logged and swallowed, so the caller gets no signal that the dialog
        // did not appear.
        try {
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the text typed into the name field when OK is pressed.
     */
    public interface NameCallback {
        void onNameEntered(String name);
    }

    /**
     * Builds the name dialog: hint becomes the heading and text prefills the field, and the OK
     * button tracks whether the field holds any text.
     */
    public void showNameDialog(final Context context, String hint, String text, final NameCallback callback) {

        final Dialog nameDialog = new Dialog(context);

        try {
            nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nameDialog.getWindow() == null) return;

        nameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        nameDialog.getWindow().setGravity(Gravity.BOTTOM);
        nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nameDialog.setCanceledOnTouchOutside(true);
        nameDialog.setContentView(R.layout.dialog_user_profile_input);

        nameDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        final Button okButton = (Button) nameDialog.findViewById(R.id.okNameDialog);
        final Button cancelButton = (Button) nameDialog.findViewById(R.id.cancelNameDialog);
        final TextView heading = (TextView) nameDialog.findViewById(R.id.dialogHeader);
        final EditText userInput = (EditText) nameDialog.findViewById(R.id.userInputName);

        userInput.setText(text);
        // Puts the cursor after the prefilled text so typing appends to it.
        userInput.setSelection(userInput.getText().length());

        // Asks for the soft keyboard to be shown with the dialog, and moves focus to the field so
        // typing goes there.
        nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        userInput.setFocusableInTouchMode(true);
        userInput.requestFocus();

        // The initial OK state mirrors the watcher below: theme blue when text is prefilled,
        // otherwise a translucent white or black chosen by theme and disabled.
        if (KeyboardHandler.isNotBlank(text)) {
            okButton.setTextColor(context.getColor(R.color.mint_theme_blue));
        }
        else {
            okButton.setTextColor(Color.parseColor(CrashReporter.isDarkMode(context) ? "#4DFFFFFF" : "#4D000000"));
            okButton.setEnabled(false);
        }

        userInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text, whitespace included, enables OK; clearing the field disables
                // it again.
                if (charSequence.length() > 0) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(context.getColor(R.color.mint_theme_blue));
                }
                else {
                    okButton.setEnabled(false);
                    okButton.setTextColor(Color.parseColor(CrashReporter.isDarkMode(context) ? "#4DFFFFFF" : "#4D000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards only while OK is enabled, so an empty field never reaches the callback;
                // the text is passed as typed, without trimming.
                if (okButton.isEnabled()) {
                    callback.onNameEntered(userInput.getText().toString());
                    if (nameDialog != null && nameDialog.isShowing() && CrashReporter.isContextUsable(context)) {
                        nameDialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameDialog != null && nameDialog.isShowing() && CrashReporter.isContextUsable(context)) {
                    nameDialog.dismiss();
                }
            }
        });

        // The hint parameter becomes the dialog heading; it is set after the listeners, just
        // before showing.
        heading.setText(hint);
        nameDialog.setCancelable(true);

        try {
            nameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
