/*
 * Exercises shared helpers directly rather than through screens. Covered are the DATA formatters,
 * which read unit settings from the preference store, the date and time picker fragments, the
 * cross-fade on an image view, the picture pager adapter and the store's user, filter and block
 * lists. A bare FragmentActivity from host supplies the context, fragment manager and main looper
 * these helpers need. The main looper is idled after every show or click, so dialog callbacks and
 * fragment transactions have run before anything is checked.
 */
package com.alvevan;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvevan.adapter.SliderAdapterHomeDialog;
import com.alvevan.model.FilterBeanForPreference;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.DATA;
import com.alvevan.util.DatePickerFragment;
import com.alvevan.util.DatePickerFragmentLagacy;
import com.alvevan.util.ViewSwitchUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: the helpers that screens call. */
public class HelpersTest extends AppTest {

    static FragmentActivity host() {
        // setup() takes the activity through create, start and resume, so fragments can be shown
        // on it at once.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void dataFormatsDatesDurationsDistanceAndSpeed() throws Exception {
        // DATA keeps the store it met first in this JVM; point it at this test's store, as a fresh process would.
        Field kept = DATA.class.getDeclaredField("sharedPrefsHelper");
        // The field is private and static, so reflection is the way to swap it here.
        kept.setAccessible(true);
        kept.set(null, store());
        // A full date-time string is reformatted; text that does not parse, like "7/3/2024", comes
        // back as given.
        assertEquals("Mar 7, 2024", DATA.formateDate("2024-03-07 18:05:00"));
        assertEquals("06:05 PM at Mar 7, 2024", DATA.formateDateForNotif("2024-03-07 18:05:00"));
        assertEquals("7/3/2024", DATA.formateDate("7/3/2024"));
        // 600000 ms is 10 minutes; 5400000 ms is 90 minutes, which shows as "1 Hours", so partial
        // hours are dropped.
        assertEquals("10 Minutes", DATA.convertMilis("600000"));
        assertEquals("1 Hours", DATA.convertMilis("5400000"));
        // 3725000 ms is 1 h 2 min 5 s, shown as "02:05": minutes and seconds only.
        assertEquals("02:05", DATA.convertMilisVideo("3725000"));
        // With no unit saved the distance is in meters to three decimals; KM gives 2500 / 1000 =
        // 2.500, and Miles turns 2500 m into about 1.553.
        assertEquals("2500.000 Meters", DATA.getDistance("2500"));
        store().save("distance_unit", "KM");
        assertEquals("2.500 KM", DATA.getDistance("2500"));
        store().save("distance_unit", "Miles");
        assertEquals("1.553 Miles", DATA.getDistance("2500"));
        // Speed defaults to km/h with one decimal; with miles/h, 100 km/h comes out as 62.1.
        assertEquals("100.0 km/h", DATA.getSpeed("100"));
        store().save("speed_unit", "miles/h");
        assertEquals("62.1 miles/h", DATA.getSpeed("100"));
        assertEquals("", DATA.convertNullToEmptyStr(null));
        // The text "NULL" is treated like null.
        assertEquals("", DATA.convertNullToEmptyStr("NULL"));
        assertEquals("x", DATA.convertNullToEmptyStr("x"));
        EditText start = new EditText(host()), end = new EditText(host());
        DATA.setDateWith24HrInterval(start, end);
        SimpleDateFormat format = new SimpleDateFormat(DATA.getDateTimeFmt());
        // The end field must hold a later time than the start field, both in the format
        // getDateTimeFmt gives.
        assertTrue(format.parse(end.getText().toString()).after(format.parse(start.getText().toString())));
    }

    static void click(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's callback run, which for the date picker is what opens the next
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void datePickersPutThePickedDateIntoTheField() {
        FragmentActivity host = host();
        EditText field = new EditText(host);
        new DatePickerFragment(field).show(host.getSupportFragmentManager(), "date");
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2 is March.
        date.updateDate(2024, 2, 7);
        click(date);
        // Confirming the date opens a time picker; the field is only filled after both.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 5);
        click(time);
        // 18:05 shows as "6:05 PM", and the tag keeps the same text.
        assertEquals("2024/03/07 6:05 PM", field.getText().toString());
        assertEquals("2024/03/07 6:05 PM", field.getTag());

        new DatePickerFragmentLagacy(field).show(host.getSupportFragmentManager(), "legacy");
        shadowOf(Looper.getMainLooper()).idle();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 7);
        click(date);
        // The legacy picker writes day/month/year in the field and an unpadded year-month-day tag.
        assertEquals("7/3/2024", field.getText().toString());
        assertEquals("2024-3-7", field.getTag());
    }

    @Test
    public void datePickersComeBackWhenTheScreenIsRebuilt() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        EditText field = new EditText(controller.get());
        // The field carries an id so its replacement after recreate can take its place.
        field.setId(R.id.edt_user);
        controller.get().setContentView(field);
        new DatePickerFragment(field).show(controller.get().getSupportFragmentManager(), "date");
        new DatePickerFragmentLagacy(field).show(controller.get().getSupportFragmentManager(), "legacy");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and its views, while the shown dialog fragments come back
        // under their tags.
        controller.recreate();
        field = new EditText(controller.get());
        field.setId(R.id.edt_user);
        // The new field gets the same id, and the picked dates land in it rather than in the
        // discarded view.
        controller.get().setContentView(field);
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) fragments.findFragmentByTag("legacy")).getDialog();
        date.updateDate(2024, 2, 7);
        click(date);
        assertEquals("7/3/2024", field.getText().toString());
        date = (DatePickerDialog) ((DialogFragment) fragments.findFragmentByTag("date")).getDialog();
        // Accepting the defaults still chains to the time picker, and text and tag end equal.
        click(date);
        click((TimePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(field.getText().toString(), field.getTag());
    }

    @Test
    public void switchCrossFadesFromThePreviousImage() {
        ImageView view = new ImageView(host());
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), second = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        ViewSwitchUtils.startSwitchBackgroundAnim(view, first);
        TransitionDrawable fade = (TransitionDrawable) view.getDrawable();
        // The first switch fades from a plain colour layer to the first bitmap.
        assertEquals(0xFFC2C2C2, ((ColorDrawable) fade.getDrawable(0)).getColor());
        assertSame(first, ((BitmapDrawable) fade.getDrawable(1)).getBitmap());
        ViewSwitchUtils.startSwitchBackgroundAnim(view, second);
        // A second switch reuses the same TransitionDrawable, with the previous image as the start
        // layer.
        assertSame(fade, view.getDrawable());
        assertSame(first, ((BitmapDrawable) fade.getDrawable(0)).getBitmap());
        assertSame(second, ((BitmapDrawable) fade.getDrawable(1)).getBitmap());
    }

    @Test
    public void homeDialogPagerShowsEveryPicture() {
        // The adapter reads these store entries, so they are saved before it is built.
        store().save("user_object", "{}");
        store().save("asset_url", "http://localhost/admin/uploads/");
        FragmentActivity host = host();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        pager.setAdapter(new SliderAdapterHomeDialog(host, new ArrayList<>(Arrays.asList(
                new ImagesData("1", "a.jpg", "1", "0", "9"), new ImagesData("2", "http://localhost/b.jpg", "0", "1", "9")))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        // Both pages are instantiated, as two pages fit within the pager's default offscreen
        // range.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++)
            assertTrue(pager.getChildAt(i).findViewById(R.id.image) instanceof ImageView);
    }

    @Test
    public void prefsStoreUserFilterAndBlockLists() {
        // A fresh store holds no user and no filter.
        assertNull(store().getUser());
        assertNull(store().getFilter());
        store().saveUser(new UserBean(null, "tok", null, "1",
                new ArrayList<>(Arrays.asList(new ImagesData("1", "a.jpg", "1", "0", "9"))), "http://a/", "USD"));
        UserBean user = store().getUser();
        assertEquals("tok", user.getToken());
        assertEquals("a.jpg", user.getImagesData().get(0).getProfilePics());
        store().saveFilter(new FilterBeanForPreference("1", "2", "18", "40", "0", "50", "9", "Female"));
        assertEquals("40", store().getFilter().getMax_age());
        assertEquals("Female", store().getFilter().getGender());
        store().set_userIdsBlockedByMe(Arrays.asList("4", "9"));
        store().set_meBlockedByUserIds(Arrays.asList("7"));
        assertEquals(Arrays.asList("4", "9"), store().get_userIdsBlockedByMe());
        assertEquals(Arrays.asList("7"), store().get_meBlockedByUserIds());
        // Clearing empties the list of users blocked by me; it reads back empty, not null.
        store().clearBlockDataMe();
        assertTrue(store().get_userIdsBlockedByMe().isEmpty());
        store().set_meBlockedByUserIds(null);
        // Saving null for a list reads back as null, unlike the cleared list.
        assertNull(store().get_meBlockedByUserIds());
    }
}
