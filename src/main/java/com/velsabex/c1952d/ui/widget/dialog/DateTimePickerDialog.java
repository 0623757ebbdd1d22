/*
 * Chains a date picker into a time picker and writes the chosen moment into one Calendar.
 * Confirming the date sets year, month and day and opens the time picker. Confirming the time sets
 * hour and minute, zeroes the seconds and writes DateUtils.formatHuman text into textView.
 * setTextView must run before a time is confirmed, since the time callback writes to that view.
 */
package com.velsabex.c1952d.ui.widget.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;

import com.velsabex.protocol.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;

public class DateTimePickerDialog {
    private Calendar calendar;
    private TextView textView;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    public DateTimePickerDialog(Context context, Calendar calendar) {
        this.calendar = calendar;
        // The callbacks read this.calendar when they fire, so a calendar replaced by setTextView
        // receives later picks.
        datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
            this.calendar.set(Calendar.YEAR, year);
            this.calendar.set(Calendar.MONTH, monthOfYear);

            this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            timePickerDialog.show();
        }, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCanceledOnTouchOutside(false);

        timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            this.calendar.set(Calendar.MINUTE, minute);
            this.calendar.set(Calendar.SECOND, 0);
            textView.setText(DateUtils.formatHuman(this.calendar));
        }, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setCanceledOnTouchOutside(false);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        String text = textView.getText().toString();
        // Only text of exactly 17 characters is parsed to seed both pickers; on other text or a
        // ParseException the calendar and pickers keep their earlier values.
        if (text != null && text.length() == 17) {
            try {
                this.calendar = DateUtils.parseHuman(text);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog.updateDate(year, month, day);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                timePickerDialog.updateTime(hour, minute);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
        datePickerDialog.show();
    }
}
