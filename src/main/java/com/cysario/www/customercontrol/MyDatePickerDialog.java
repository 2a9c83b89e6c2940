/*
 * Shows a date picker preset to selectedDate and optionally capped at maxDate, and reports the
 * user's choice through OnDatePickerClickListener. The setters must run before the dialog is
 * created, because onCreateDialog reads the fields once. The date is reported only from the
 * positive button, which reads the picker directly; the negative button reports a cancel.
 */
package com.cysario.www.customercontrol;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框, 通过 OnDatePickerClickListener 返回选择的日期
 */
public class MyDatePickerDialog extends DialogFragment {
    /**
     * Starts at the current moment, so without setSelectedDate the picker opens on today.
     */
    private Date selectedDate = new Date();
    private Date maxDate;
    private OnDatePickerClickListener onDatePickerClickListener;

    public interface OnDatePickerClickListener {
        void onCancelClick();

        void onAcceptClick(Date selectedDate);
    }

    public MyDatePickerDialog() {
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
        this.onDatePickerClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        // No date-set callback is passed, and the buttons set below take the place of the dialog's
        // own, so the choice is read in the positive handler instead.
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), null,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                DatePicker picker = dialog.getDatePicker();
                Calendar date = Calendar.getInstance();
                // clear zeroes every field first, so the returned Date is local midnight of the
                // picked day. The month is 0-based in both the picker and Calendar, so it passes
                // through unchanged.
                date.clear();
                date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (onDatePickerClickListener != null) {
                    onDatePickerClickListener.onAcceptClick(date.getTime());
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onDatePickerClickListener != null) {
                    onDatePickerClickListener.onCancelClick();
                }
            }
        });
        return dialog;
    }
}
