/*
 * Drives ActivityAddDetails end to end against the backend: a logged-in account, a picture handed
 * over through DATA, filled fields, the Done button and the terms dialog. One test checks that the
 * details and the uploaded picture reach both the stored user and the server. One checks that a
 * camera permission grant delivered to a recreated screen still lets the next tap proceed. One
 * checks that validation refuses each empty or bad field in a fixed order before anything is
 * saved.
 */
package com.alvevan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.alvevan.model.Data;
import com.alvevan.model.ImagesData;
import com.alvevan.util.DATA;
import com.alvevan.util.TermsAndConditionsDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: ActivityAddDetails, its checks in order, the terms dialog and the optional picture. */
public class AddDetailsTest extends AppTest {

    /** Done, then the terms dialog: tick and submit. */
    static void done(ActivityAddDetails screen) {
        // Each Done is expected to bring up the terms dialog, and the helper checks every time
        // that its submit stays disabled until the box is ticked.
        screen.findViewById(R.id.btnDone).performClick();
        TermsAndConditionsDialog terms = (TermsAndConditionsDialog) ShadowDialog.getLatestDialog();
        assertFalse(terms.btn_submit.isEnabled());
        terms.cb_acptTerms.performClick();
        terms.btn_submit.performClick();
    }

    /**
     * Returns the field's error text, or null when the field has none.
     */
    static String error(ActivityAddDetails screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void detailsAndPictureAreSavedThenCompleteProfileOpens() throws Exception {
        logIn(account(lat, lng, true, "Meera").getString("email"));
        ActivityController<ActivityAddDetails> controller = Robolectric.buildActivity(ActivityAddDetails.class).setup();
        ActivityAddDetails screen = controller.get();

        // what ChoosePictureDialog leaves behind once a picture is chosen
        File picture = File.createTempFile("picture", ".png");
        // A small PNG is written to a temp file, and its bytes are compared later with what the
        // server serves back.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        Files.write(picture.toPath(), png);
        DATA.imagePath = picture.getPath();
        DATA.isImageCaptured = true;
        // Pausing and resuming makes the screen's onResume pick up the path, as it would after the
        // real dialog closes.
        controller.pause().resume();

        type(screen, R.id.edt_name, "Meera");
        type(screen, R.id.edt_Country, "India");
        type(screen, R.id.edt_city, "Pune");
        type(screen, R.id.edt_age, "30");
        type(screen, R.id.edt_phone, "98765");
        ((Spinner) screen.findViewById(R.id.spGender)).setSelection(1);
        done(screen);
        assertEquals("ActivityCompleteYourProfile", opened(waitForNext(screen)));

        // The saved user must hold the typed fields, with gender spinner position 1 stored as
        // Female.
        Data me = store().getUser().getData();
        assertEquals("Meera|India|Pune|30|Female", me.getFirstName() + "|" + me.getCountry() + "|" + me.getCity()
                + "|" + me.getAge() + "|" + me.getGender());
        ImagesData stored = store().getUser().getImagesData().get(0);
        assertEquals("1", stored.getIsPro());
        // The stored picture path joined to the stored asset_url must serve exactly the written
        // bytes, which shows the upload arrived unchanged.
        try (InputStream served = new URL(store().get("asset_url", "") + stored.getProfilePics()).openStream()) {
            assertArrayEquals(png, served.readAllBytes());
        }
    }

    @Test
    public void aCameraGrantAfterTheScreenIsRecreatedGoesOn() throws Exception {
        logIn(account(lat, lng, true, "Ila").getString("email"));
        ActivityController<ActivityAddDetails> controller = Robolectric.buildActivity(ActivityAddDetails.class).setup();
        controller.get().findViewById(R.id.profile_image).performClick();
        // Recreation drops the instance that asked for the permission, so the grant is delivered
        // to the new instance instead.
        ActivityAddDetails screen = controller.recreate().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(22, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        screen.findViewById(R.id.profile_image).performClick();
        // The second tap must get past the camera step and ask for storage next.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void eachMissingFieldIsRefusedInOrder() throws Exception {
        logIn(account(lat, lng, true, "Noor").getString("email"));
        ActivityAddDetails screen = start(ActivityAddDetails.class);

        done(screen);
        assertEquals("Name Required", error(screen, R.id.edt_name));
        type(screen, R.id.edt_name, "Noor");
        done(screen);
        assertEquals("Country Required", error(screen, R.id.edt_Country));
        type(screen, R.id.edt_Country, "india");
        done(screen);
        assertEquals("Please Enter Valid Country Name", ShadowToast.getTextOfLatestToast());
        // A rejected country name is cleared from the field, and a toast replaces the inline error
        // used for empty fields.
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_Country)).getText().toString());
        type(screen, R.id.edt_Country, "India");
        done(screen);
        assertEquals("City Required", error(screen, R.id.edt_city));
        type(screen, R.id.edt_city, "Pune");
        done(screen);
        assertEquals("Age Required", error(screen, R.id.edt_age));
        type(screen, R.id.edt_age, "17");
        done(screen);
        assertEquals("Sorry You are too young to use this app", ShadowToast.getTextOfLatestToast());
        // 18 is the lowest age that passes; 17 is refused with a toast.
        type(screen, R.id.edt_age, "18");
        done(screen);
        assertEquals("Phone Number Required", error(screen, R.id.edt_phone));

        assertNull(shadowOf(screen).getNextStartedActivity());
        // Nothing was saved: no next screen was started and the stored country is still empty.
        assertEquals("", store().getUser().getData().getCountry());
    }
}
