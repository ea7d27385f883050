package com.alvevan.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DatePickerFragmentLagacy extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    EditText editText;
    public DatePickerFragmentLagacy(){
    }
    public DatePickerFragmentLagacy(EditText editText){
        this.editText = editText;
        Bundle arguments = new Bundle();
        arguments.putInt("field", editText.getId());
        setArguments(arguments);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // Create a new instance of DatePickerDialog and return it
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // A fragment that the framework rebuilt finds its field again by id.
        if (editText == null)
            editText = (EditText) getActivity().findViewById(getArguments().getInt("field"));
        // DatePicker months are 0-based.
        monthOfYear = monthOfYear + 1;
        DATA.isDateSelected = true;
        // Stored unpadded as year-month-day, for example "2024-3-7", while the field shows
        // day/month/year.
        DATA.date = year+"-"+monthOfYear+"-"+dayOfMonth;
        editText.setText(dayOfMonth+"/"+monthOfYear+"/"+year);
        // The tag carries the year-month-day form, not the displayed text.
        editText.setTag(DATA.date);
    }
}
