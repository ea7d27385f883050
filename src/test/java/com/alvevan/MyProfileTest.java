/*
 * Robolectric tests drive the profile-editing screen and the view-as-others screen through their
 * real views, then check that each change reaches the stored user and, where it matters, the
 * backend. Small static helpers read trimmed view text, type into a field and submit it, save a
 * status, log in before building the screen, pick pager pages by their on-screen position, and tap
 * rows in the latest dialog. The screen's saves finish after the click returns, so every change is
 * followed by waitFor on the stored user before anything is asserted. The photo test feeds new
 * pictures through the static DATA fields and a pause and resume, not through a real camera or
 * gallery.
 */
package com.alvevan;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.DATA;
import com.nex3z.flowlayout.FlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static com.alvevan.ChatTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 18 (my profile) and job 21 (view as others see me). */
public class MyProfileTest extends AppTest {

    /** A real 1x1 PNG file. */
    static File png() throws Exception {
        // createTempFile gives each call a distinct path, so the two photos added in the loop
        // below never share a file.
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return file;
    }

    static String text(View screen, int id) {
        // The cast fails with ClassCastException if the id is not a TextView, and findViewById
        // returns null for an id missing from this tree; trim keeps stray spaces or newlines in
        // the layout text from breaking equality checks.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** Types into the field and presses Done on the keyboard. */
    static void done(ActivityMyProfile profile, int field, String text) {
        EditText edit = profile.findViewById(field);
        edit.setText(text);
        // setText alone saves nothing; the Done action runs the field's editor-action listener,
        // which is where the screen's save is triggered.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Types a status, saves it with its tick, and waits until it is stored. */
    static void status(ActivityMyProfile profile, String status) {
        // The status field is not submitted with Done; the tick image next to it is the save
        // control, so typing comes first and the click second.
        type(profile, R.id.edt_status_firstLay, status);
        profile.findViewById(R.id.imgV_status_firstLay).performClick();
        // Polls the stored user rather than the view, because the view already holds the typed
        // text before any save has completed.
        waitFor("the new status", () -> store().getUser().getData().getProfileStatus().equals(status));
    }

    static ActivityController<ActivityMyProfile> open(String email) {
        // Logging in first matters: the activity reads the stored user when it is created, so
        // building it before logIn would show no user.
        logIn(email);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and attached when the caller gets the controller.
        return Robolectric.buildActivity(ActivityMyProfile.class).setup();
    }

    @Test
    public void editsNamePhoneStatusAndHobbies() throws Exception {
        JSONObject me = person("Asha", "Female", 25, lat, lng);
        ActivityMyProfile profile = open(me.getString("email")).get();
        View screen = profile.getWindow().getDecorView();
        // These starting values are the ones person() registered, read back through the screen's
        // own fields.
        assertEquals("Asha", text(screen, R.id.txt_name));
        assertEquals("Hello from Asha", text(screen, R.id.edt_status_firstLay));
        assertEquals("12345", text(screen, R.id.edt_cell_infullscreen));

        done(profile, R.id.edt_fullName_infullscreen, "Asha Rao");
        waitFor("the new name", () -> store().getUser().getData().getFirstName().equals("Asha Rao"));
        assertEquals("Asha Rao", text(screen, R.id.txt_name));
        done(profile, R.id.edt_cell_infullscreen, "98765");
        // The stored phone is Base64-encoded, so it is decoded before being compared with the
        // typed digits.
        waitFor("the new phone", () -> Constants.decodeBase64Str(store().getUser().getData().getPhone()).equals("98765"));
        status(profile, "Out for a walk");

        // Each hobby needs the add link tapped first, so the entry field is reopened before every
        // new hobby.
        profile.findViewById(R.id.txt_addHobbies).performClick();
        done(profile, R.id.edt_hobbies_firstLay, "Chess");
        waitFor("a hobby", () -> store().getUser().getData().getHobbies().equals("Chess"));
        profile.findViewById(R.id.txt_addHobbies).performClick();
        done(profile, R.id.edt_hobbies_firstLay, "Golf");
        // Hobbies are kept as one comma-joined string in the order they were added: "Chess" after
        // the first, "Chess,Golf" after the second.
        waitFor("two hobbies", () -> store().getUser().getData().getHobbies().equals("Chess,Golf"));
        FlowLayout chips = profile.findViewById(R.id.flowLay_hobbies);
        assertEquals(2, chips.getChildCount());
        // Closing the first chip removes "Chess" from the string; the chips are rebuilt from what
        // is left, so one chip remains and it sits at index 0.
        chips.getChildAt(0).findViewById(R.id.ibClose).performClick();
        waitFor("Chess removed", () -> store().getUser().getData().getHobbies().equals("Golf"));
        assertEquals(1, chips.getChildCount());
        assertEquals("Golf", text(chips.getChildAt(0), R.id.tvName));
    }

    /** The pager's page at this position (pages sit side by side). */
    static View page(ViewPager pager, int position) {
        // A ViewPager's child order follows the order in which pages were instantiated, not their
        // order on screen, so the children are collected and sorted by their left edge.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++)
            pages.add(pager.getChildAt(i));
        pages.sort(Comparator.comparingInt(View::getLeft));
        // Only pages the pager currently holds as children can be found, so a position past them
        // throws IndexOutOfBoundsException.
        return pages.get(position);
    }

    /** Taps the row with this text in the open action sheet. */
    static void sheet(String row) {
        // The sheet's rows are the children of the first view under the dialog's content frame;
        // every child is cast to TextView, so a row of another type would throw.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Every row whose text matches is clicked, not only the first, and a text that matches no
        // row does nothing without failing.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(row))
                rows.getChildAt(i).performClick();
    }

    @Test
    public void addsPhotosMakesOneTheProfilePictureAndDeletesOne() throws Exception {
        JSONObject me = person("Asha", "Female", 25, lat, lng);
        // DATA fields are static and outlive a test, so the flag is cleared before setup;
        // otherwise the first resume could add a picture left over from another test.
        DATA.isImageCaptured = false;
        ActivityController<ActivityMyProfile> controller = open(me.getString("email"));
        ActivityMyProfile profile = controller.get();
        ViewPager pager = profile.findViewById(R.id.pager_ProductInformation);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layNoImgFnd).getVisibility());
        // Permissions are granted before the tap, so it goes straight to the picture chooser
        // asserted below instead of asking for them.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.txt_addPhotos).getVisibility());
        profile.findViewById(R.id.txt_addPhotos).performClick();
        assertEquals("utilChoosePictureDialog", opened(shadowOf(profile).getNextStartedActivity()));
        for (int n = 1; n <= 2; n++) {
            // The loop counter changes, so an effectively final copy is needed for the lambda
            // passed to waitFor.
            int photos = n;
            // what ChoosePictureDialog leaves behind, then back on this screen
            DATA.imagePath = png().getPath();
            DATA.isImageCaptured = true;
            // Pausing and resuming re-runs onResume, which is where the screen takes up the
            // captured path and uploads the picture.
            controller.pause().resume();
            // Both counts must reach n: the stored list shows the upload finished, and the pager
            // child count shows the screen redrew with the new page.
            waitFor(n + " photos", () -> store().getUser().getImagesData().size() == photos && pager.getChildCount() == photos);
        }
        assertEquals("2 Photos", text(profile.getWindow().getDecorView(), R.id.txt_noOfPics_firstLay));
        List<ImagesData> pics = store().getUser().getImagesData();
        // The second photo's id is kept so that after the first one is deleted the survivor can be
        // matched by id, not by position.
        String second = pics.get(1).getId();
        // A status is set before the profile picture changes, so the check after it shows that
        // choosing a picture does not reset the status.
        status(profile, "Out for a walk");

        page(pager, 1).findViewById(R.id.image).performLongClick();
        sheet("Choose this image as my profile picture ?");
        // Choosing the second photo sets its flag to "1"; the next assertion shows the first
        // photo's flag becomes "0", leaving one profile picture.
        waitFor("the second photo as profile picture", () -> store().getUser().getImagesData().get(1).getIsPro().equals("1"));
        assertEquals("0", store().getUser().getImagesData().get(0).getIsPro());
        assertEquals("Out for a walk", store().getUser().getData().getProfileStatus());

        page(pager, 0).findViewById(R.id.image).performLongClick();
        sheet("Delete");
        // The delete row asks for confirmation; confirm() from ChatTest accepts that dialog.
        confirm();
        waitFor("one photo left", () -> store().getUser().getImagesData().size() == 1);
        assertEquals(second, store().getUser().getImagesData().get(0).getId());
        // Logging in again against the backend shows the deletion reached the server and did not
        // only change the local list.
        assertEquals(1, post("api/login", "email", me.getString("email"), "password", PASSWORD).getJSONArray("images_data").length());

        // a stored list ending in an entry without a user id loses it when a profile picture is chosen
        UserBean user = store().getUser();
        // Appended only to the local copy, so the stored list now holds the one remaining photo
        // followed by this entry.
        user.getImagesData().add(new ImagesData("0", "x.png", "0", "0", "null"));
        store().saveUser(user);
        // A new screen is started so it reads the altered list from the store instead of the list
        // the first screen already shows.
        ViewPager photos = start(ActivityMyProfile.class).findViewById(R.id.pager_ProductInformation);
        page(photos, 0).findViewById(R.id.image).performLongClick();
        sheet("Choose this image as my profile picture ?");
        // After the choice the stored list is back to one entry: only the photo, with the appended
        // entry gone.
        waitFor("the entry dropped", () -> store().getUser().getImagesData().size() == 1);
        photos.setCurrentItem(1);
        // setCurrentItem(1) cannot move past the single page, and the adapter reports one page,
        // matching the trimmed list.
        assertEquals(1, photos.getAdapter().getCount());
    }

    @Test
    public void viewAsOthersSeeMeShowsProfileAndPagesPhotos() throws Exception {
        JSONObject me = person("Asha", "Female", 25, lat, lng);
        // Hobbies go to the server before logIn, so the user stored at login already carries them.
        post("api/update_user_pro?token=" + me.getString("token"), "user_id", id(me), "hobbies[]", "Chess,Golf");
        logIn(me.getString("email"));
        UserBean user = store().getUser();
        // The three pictures replace only the locally stored list; the view-as screen counts these
        // three, not what the server holds.
        user.setImagesData(new ArrayList<>(Arrays.asList(new ImagesData("1", "a.png", "1", "0", id(me)),
                new ImagesData("2", "b.png", "0", "0", id(me)), new ImagesData("3", "http://localhost/c.png", "0", "1", id(me)))));
        store().saveUser(user);

        ActivityViewAss view = start(ActivityViewAss.class);
        View screen = view.getWindow().getDecorView();
        assertEquals("Asha", text(screen, R.id.txt_pNamePV));
        // The basic-info line joins age, place and picture count with " | ", and the count comes
        // from the stored list of three.
        assertEquals("25years | Pune, India | 3 photos", text(screen, R.id.txt_basicInfoPV));
        assertEquals("Hello from Asha", text(screen, R.id.txt_statusPV));
        FlowLayout chips = view.findViewById(R.id.flowBusiness);
        assertEquals(2, chips.getChildCount());
        // Chips keep the order of the comma-joined hobbies, so the second chip is the second
        // hobby.
        assertEquals("Golf", text(chips.getChildAt(1), R.id.tvName));
        // The message button is disabled, as the profile shown is the user's own.
        assertFalse(view.findViewById(R.id.imgMsgPV).isEnabled());

        View next = view.findViewById(R.id.nxtPV), back = view.findViewById(R.id.backPV);
        // On the first of three pictures only next is shown; two taps of next reach the last,
        // where next hides, and two taps of back return to the start.
        assertEquals(View.GONE, back.getVisibility());
        next.performClick();
        assertEquals(View.VISIBLE, back.getVisibility());
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        back.performClick();
        back.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
    }
}
