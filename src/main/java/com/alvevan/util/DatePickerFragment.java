/*
 * A two-step picker that writes a chosen date and then a chosen time into one EditText.
 * onCreateDialog opens a date dialog set to today. onDateSet formats the pick with the saved date
 * format and stores it in DATA.date and in the field's text and tag. It then opens a time dialog
 * whose callback appends a 12-hour time and refreshes the tag. The hour and minute fields give the
 * time dialog its start values and then hold its result.
 */
package com.alvevan.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    EditText editText;
    int hour;
    int minute;

    public DatePickerFragment(){
    }
    /**
     * Keeps the field's view id in the arguments, which the framework restores when it rebuilds
     * the fragment through the no-argument constructor.
     */
    public DatePickerFragment(EditText editText){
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
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // A fragment that the framework rebuilt finds its field again by id.
        if (editText == null)
            editText = (EditText) getActivity().findViewById(getArguments().getInt("field"));
        // Do something with the date chosen by the user
        DATA.date = (month + 1) + "/" + day + "/" + year;

        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy");
            Date date = simpleDateFormat.parse(DATA.date);
            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
            String dateFormat = sharedPrefsHelper.get("date_formate", "yyyy/MM/dd");
            // The date is rewritten in the saved pattern, padded where that pattern asks for it;
            // if parsing fails, DATA.date keeps the M/d/yyyy form.
            DATA.date = new SimpleDateFormat(dateFormat).format(date);
        }catch (ParseException e){
            e.printStackTrace();
        }

        editText.setText(DATA.date);
        editText.setTag(DATA.date);
        setTimeByTimePicker(editText);
    }

    public void setTimeByTimePicker(final EditText editText) {

        final Calendar mcurrentTime = Calendar.getInstance();

        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                hour = selectedHour;
                minute = selectedMinute;
                String time;
                // append the selected time to the field in 12-hour form

                String AM_PM ;

                // The picker's hour runs from 0 to 23 and is turned into 12-hour form: 0 becomes
                // 12 AM, 12 stays 12 PM, and 13 to 23 drop by 12 with PM, so 18:05 reads 6:05 PM.
                if (hour > 12) {
                    AM_PM = "PM";
                    hour = hour - 12;
                } else if (hour == 0) {
                    AM_PM = "AM";
                    hour = hour + 12;
                } else if (hour == 12) {
                    AM_PM = "PM";

                } else {
                    AM_PM = "AM";
                }

               String newMin = "";

                if(minute<10){
                    newMin = "0"+minute;
                }else
                    newMin = String.valueOf(minute);


                time = hour+":"+newMin+" "+AM_PM;

                // The time is appended after the date that onDateSet set, and the tag is refreshed
                // so it holds the date and time together.
                editText.append(" "+time);
                editText.setTag(editText.getText().toString());
            }
        }, hour, minute, false);// 12 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

}
