/*
 * A date picker dialog that keeps the selection from moving past today. Each change to a later
 * date is moved back to the current date.
 */
package it.ixdevex.wer.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public final class ClampedDatePickerDialog extends DatePickerDialog {

    public ClampedDatePickerDialog(final Context context, final OnDateSetListener callBack,
                                   final int year, final int monthOfYear, final int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public final void onDateChanged(final DatePicker view, final int year, final int month, final int day) {
        // Both calendars carry the current time of day, and selected is created first. Picking
        // today therefore gives a moment not after today, and it is accepted.
        Calendar selected = Calendar.getInstance();
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, month);
        selected.set(Calendar.DAY_OF_MONTH, day);

        Calendar today = Calendar.getInstance();
        if (selected.after(today)) {
            // A later date is replaced by today and is not passed on to the dialog.
            view.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH));
        } else {
            super.onDateChanged(view, year, month, day);
        }
    }
}
