/*
 * Formatting helpers plus static state that other screens share. The date helpers reparse strings
 * in the fixed VIDEO_DATE_FMT pattern and render them for display. The duration, distance and
 * speed helpers parse numeric strings; distance and speed are then scaled by a unit saved in
 * SharedPrefsHelper. Each parsing helper returns its input unchanged when parsing fails. The date
 * pickers store their last pick in the static date field.
 */
package com.alvevan.util;

import android.widget.EditText;
import android.widget.ImageView;

import com.alvevan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DATA {

    /**
     * These static fields have no synchronization or reset; each holds whatever a caller last
     * assigned, and qrCode starts as null.
     */
    public static boolean isImageCaptured = false;
    public static String imagePath = "";
    public static String date = "";
    public static boolean isDateSelected = false;
    public static boolean noConvFound=false;
    public static String qrCode;

    public static final String NO_NETWORK_MESSAGE = "No " +
            "network found. Please check your internet connection and try again";
    public static final String JSON_ERROR_MSG = "Internal server error. JSON " +
            "Exception";
    public static final String VIDEO_DATE_FMT = "yyyy-MM-dd HH:mm:ss";
    static SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
    /**
     * Built once when the class loads, so a later change to the saved date format is not seen
     * here; getDateTimeFmt rebuilds the pattern on each call.
     */
    public static final String DATE_TIME_FMT = sharedPrefsHelper.get("date_formate", "yyyy/MM/dd") + " hh:mm a";

    /**
     * A null input or one not in VIDEO_DATE_FMT throws inside the try, so the original string is
     * returned.
     */
    public static String formateDate(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(VIDEO_DATE_FMT);
            Date date_ = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM d, yyyy");
            return outputFormat.format(date_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formateDateForNotif(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(VIDEO_DATE_FMT);
            Date date_ = inputFormat.parse(date);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            return timeFormat.format(date_)+" at "+new SimpleDateFormat("MMM d, yyyy").format(date_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    public static String convertNullToEmptyStr(String text) {
        if (text == null)
            text = "";

        if (text.equalsIgnoreCase("null"))
            text = "";
        return text;
    }

      public static String convertMilis(String millis) {
          try {
              Long lonMilis = Long.parseLong(millis);
              // Minutes are truncated: 5400000 ms gives 90 minutes, which is not under 60, so the
              // hour branch yields 1 Hours, while 3599999 ms gives 59 Minutes.
              long duration=    TimeUnit.MILLISECONDS.toMinutes(lonMilis);
                if(duration<60)
                    millis = duration +" Minutes";
                else{
                    long durationHour=    TimeUnit.MINUTES.toHours(duration);
                    millis = durationHour+" Hours";
                }
          }  catch (Exception e){
              e.printStackTrace();
          }
          return millis;
      }

      // As we get in milliseconds convert it into mm:sec
      public static String convertMilisVideo(String millis) {
          try {
              double lonMilis = Double.parseDouble(millis);

              // Whole hours are dropped and only minutes and seconds within the hour remain:
              // 3725000 ms is 62 minutes minus 60, giving 02, and 3725 s minus 3720 s, giving 05,
              // so the result is 02:05.
              String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long)lonMilis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long)lonMilis)), TimeUnit.MILLISECONDS.toSeconds((long)lonMilis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long)lonMilis)));

              millis = hms;

          }  catch (Exception e){
              e.printStackTrace();
          }
          return millis;
      }

    public static void loadImageFromURL(String  url, ImageView ivUserProfileContact,int drawbleId) {
        try {
            // One placeholder covers loading, an empty URL and a failed load, and both caches are
            // on; any exception raised while starting the load is caught and ignored.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(R.mipmap.place_holder)
                    .showImageForEmptyUri(R.mipmap.place_holder)
                    .showImageOnFail(R.mipmap.place_holder)
                    .resetViewBeforeLoading(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, ivUserProfileContact, options);
        } catch (Exception ex) {

        }
    }

    public static String getDateTimeFmt(){
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
        String dateTimeFmt = sharedPrefsHelper.get("date_formate", "yyyy/MM/dd") + " hh:mm a";
        return dateTimeFmt;
    }
    public static void setDateWith24HrInterval(EditText startDate, EditText endDate){
        Date currentDate = new Date();

        String dateFrom = new SimpleDateFormat(getDateTimeFmt()).format(currentDate);
        startDate.setText(dateFrom);

        startDate.setTag(dateFrom);

        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        // Adding a DAY_OF_YEAR lets Calendar roll over month and year ends, so the end keeps the
        // same clock time on the next day.
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date twoDate = c.getTime();
        String dateTo = new SimpleDateFormat(getDateTimeFmt()).format(twoDate);

        endDate.setText(dateTo);
        endDate.setTag(dateTo);
    }

    /**
     * The input is taken as meters: 2500 gives 2500.000 Meters, 2.500 KM or 1.553 Miles, depending
     * on the saved distance_unit, formatted in the default locale.
     */
    public static String getDistance(String distance) {
        String measurUnit = "";
        try {
            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
            measurUnit = sharedPrefsHelper.get("distance_unit", "Meters");
            double value = Double.parseDouble(distance);
            String result = "";
            if (measurUnit.equalsIgnoreCase("Meters")) {
                result = String.format("%.3f", value) + " Meters";
            } else if (measurUnit.equalsIgnoreCase("KM")) {
                value = value /1000;
                result = String.format("%.3f", value) + " KM";
            } else if (measurUnit.equalsIgnoreCase("Miles")) {
                value = value / (1609.344);
                result = String.format("%.3f", value) + " Miles";
            }

            return result;
        } catch (Exception ex) {
            return distance;
        }
    }

    /**
     * The input is taken as km/h: 100 gives 100.0 km/h, or 62.1 miles/h after dividing by
     * 1.609344; an unknown unit yields an empty string.
     */
    public static String getSpeed(String speed){
        String measurUnit = "";
        try {
            measurUnit = sharedPrefsHelper.get("speed_unit", "km/h");
            Double value =Double.parseDouble(speed);
            String result = "";
            if (measurUnit.equalsIgnoreCase("km/h")) {
                result = String.format("%.1f", value) + " km/h";
            } else if (measurUnit.equalsIgnoreCase("miles/h")) {
                value = value / (1.609344);
                result = String.format("%.1f", value)+ " miles/h";
            }

            return result;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return speed;
    }

}
