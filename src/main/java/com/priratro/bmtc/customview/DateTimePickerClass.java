/*
 * Wraps the platform date and time dialogs for one TextView. The caller picks a dialog by id and
 * it opens at the present moment. The confirm callback formats the choice with a US-locale pattern
 * into the view. One Calendar per call is shared between building the dialog and its callback.
 */
package com.priratro.bmtc.customview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens a date or time picker for a TextView and writes the picked value into it. Dates are
 * written as "yyyy-MM-dd" and times as "hh:mm a" (for example "05:30 PM"), the form the
 * favourites and trip filter screens parse with "yyyy-MM-dd hh:mm a" after prefixing a date.
 * AM/PM is always in English, because the trip filter checks endsWith("AM") / ("PM").
 */
public class DateTimePickerClass {
    /**
     * The ids onCreateDialog accepts; any other value yields no dialog.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;

    private final Activity activity;
    private final TextView textView;

    public DateTimePickerClass(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    /**
     * Creates and shows the picker for id DATE_DIALOG_ID (0) or TIME_DIALOG_ID (1), starting at
     * the current date or time. The TextView is written only when the user confirms. Returns the
     * shown dialog, or null for any other id.
     */
    public Dialog onCreateDialog(int id) {
        // Read once for the picker's starting values and reused by the callback, so fields the
        // picker does not set keep today's values: the time for a date pick, the date for a time
        // pick.
        final Calendar calendar = Calendar.getInstance();
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so March arrives as 2 and
                        // is set without adjustment.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // Locale.US keeps the digits ASCII whatever the device locale is.
                        textView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case TIME_DIALOG_ID:
                // The false passed last asks for a 12-hour picker, matching the written "hh:mm a"
                // format.
                dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // hh is the 12-hour clock, so hourOfDay 17 with minute 5 is written as
                        // "05:05 PM".
                        textView.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                break;
        }
        // The dialog is shown here, so callers need not show it; the return value is only for
        // callers that keep a handle.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
