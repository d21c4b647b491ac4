/*
 * Edits a time of day stored as one int of minutes since midnight, through a dialog holding a
 * TimePicker that follows the device's 12 or 24 hour setting. onSetInitialValue splits the stored
 * int into hour and minute, onCreateDialogView builds the picker, and onBindDialogView fills it. A
 * positive close reads the picker back and persists the result. The title shows the chosen time
 * after the preference's own title.
 */
package dranono.smmquotes.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import dranono.smmquotes.R;

import java.util.Calendar;

public class TimePreference extends DialogPreference {

    private int hour;
    private int minute;
    private TimePicker picker;

    public TimePreference(Context context) {
        this(context, null);
    }

    public TimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPositiveButtonText(R.string.set);
        setNegativeButtonText(R.string.cancel);
        setDialogTitle(R.string.notificationTimeDialogTitle);
    }

    @Override
    public CharSequence getTitle() {
        // Clearing the calendar zeroes the date fields so only hour and minute matter; for
        // example, 7 and 5 format as 7:05 AM or 07:05, depending on the device's time format.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return super.getTitle() + ": " + DateFormat.getTimeFormat(getContext()).format(c.getTimeInMillis());
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult)
            return;

        hour = picker.getCurrentHour();
        minute = picker.getCurrentMinute();
        // For example, 7:05 gives 425. If the listener rejects it, hour and minute still hold the
        // picked time, but nothing is persisted.
        if (callChangeListener(hour * 60 + minute)) {
            persistInt(hour * 60 + minute);
            // Rebinds so that the title shows the new time.
            notifyChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        picker.clearFocus();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default is read as the int of minutes that onSetInitialValue takes.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        int minutes;
        // The Integer default from onGetDefaultValue is the fallback; with none, it is 0, which is
        // midnight. A persisted value always wins, whatever restoreValue is.
        if (defaultValue instanceof Integer) {
            minutes = getPersistedInt(((Integer) defaultValue).intValue());
        } else {
            minutes = getPersistedInt(0);
        }

        // For example, 425 splits into hour 7 and minute 5.
        hour = minutes / 60;
        minute = minutes % 60;
    }
}
