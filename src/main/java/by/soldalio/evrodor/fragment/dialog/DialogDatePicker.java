/*
 * Wraps a platform DatePickerDialog in a DialogFragment so the caller can preset the date and
 * receive the chosen one through a DatePickerDialog.OnDateSetListener. The constructor starts the
 * fields at today's date, and either setValueDatePicker overload can replace them before the
 * dialog is created. onCreateDialog caps the picker at the current moment, and onStart relabels
 * the positive button with the app's ok string.
 */
package by.soldalio.evrodor.fragment.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.DatePicker;

import by.soldalio.evrodor.R;

import java.util.Calendar;

public class DialogDatePicker extends DialogFragment {

    public static final String TAG_KEY = "date_time";
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * If no listener is set, onCreateDialog installs one that does nothing, so picking a date then
     * has no effect.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener;

    public DialogDatePicker() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }


    // monthOfYear is 1-based here, the picker expects 0-based
    public void setValueDatePicker(int year, int monthOfYear, int dayOfMonth) {

        mDay = dayOfMonth;
        // For example, monthOfYear 12 stores 11, which is Calendar.DECEMBER.
        mMonth = monthOfYear-1;
        mYear = year;

    }

    public void  setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener){
        mOnDateSetListener = onDateSetListener;
    }

    /**
     * Takes epoch milliseconds. A value of 0 is treated as unset and keeps the current time, so
     * the picker opens on today.
     */
    public void setValueDatePicker(long valueDate){

        Calendar cal = Calendar.getInstance();

        if(valueDate!=0) {
            cal.setTimeInMillis(valueDate);
        }

        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mMonth = cal.get(Calendar.MONTH);
        mYear = cal.get(Calendar.YEAR);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if(mOnDateSetListener == null){
            mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                }
            };
        }

        DatePickerDialog mDatePickerDialog;

        // The custom dialog style is applied only from Lollipop on; older versions use the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDatePickerDialog = new DatePickerDialog(getActivity(),
                    R.style.style_date_picker_dialog, mOnDateSetListener, mYear, mMonth, mDay);
        } else {
            mDatePickerDialog = new DatePickerDialog(getActivity(),
                    mOnDateSetListener, mYear, mMonth, mDay);
        }

        // Dates after the moment the dialog is created cannot be selected.
        mDatePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        return mDatePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog exists, and DatePickerDialog extends AlertDialog, so the cast
        // reaches the positive button.
        AlertDialog d = (AlertDialog) getDialog();
        Button nButton = d.getButton(Dialog.BUTTON_POSITIVE);
        nButton.setText(getResources().getString(R.string.ok));
    }



}
