/*
 * Tests reporting another user: the report screen refuses to send without a reason, then without
 * screenshots, and once both are given it sends them, closes itself and shows a thanks toast.
 * pick() fakes what a gallery app returns: a content URI whose cursor gives a file path or null,
 * and an input stream for that URI, so both ways of reading the picture are exercised. The final
 * check reads the backend's log file, named by a system property, for the report line with the
 * screenshot count.
 */
package com.alvevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvevan.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: reporting a user. */
public class ReportTest extends AppTest {

    /** A gallery app hands back a picture for the slot with this id (with its file path, or with none, as recent ones do). */
    static void pick(ActivityReport report, int slot, boolean withPath) throws Exception {
        // Tapping a slot starts the gallery for a result; that pending request is fetched so the
        // answer can be delivered against it.
        report.findViewById(slot).performClick();
        Intent gallery = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        String path = MyProfileTest.png().getPath();
        Uri uri = Uri.parse("content://gallery.test/images/" + slot);
        // Only the MediaStore DATA column is known to this cursor, at index 0; with withPath false
        // it returns null, so the screen has to fall back to the input stream registered below.
        shadowOf(report.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            public String getString(int column) { return withPath ? path : null; }
            public void close() { }
        });
        // Registering a stream for the same URI again replaces the earlier one, so a picture
        // picked twice for a slot reads the newest file.
        shadowOf(report.getContentResolver()).registerInputStream(uri, new FileInputStream(path));
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void reasonAndScreenshotsAreSentThenItCloses() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng), him = person("Kiran", "Male", 31, lat, lng);
        logIn(me.getString("email"));
        ActivityReport report = start(ActivityReport.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReport.class).putExtra(Constants.TO_BLOCK_PERSON, id(him)));

        // With both reason and screenshots empty, the reason check fires first; the second tap
        // shows the screenshot check comes next.
        report.findViewById(R.id.btn_Report).performClick();
        assertEquals("Please write a reason to report person", ShadowToast.getTextOfLatestToast());
        type(report, R.id.edt_report, "Rude messages");
        report.findViewById(R.id.btn_Report).performClick();
        assertEquals("Please Attact Screenshots", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        // the second slot first, then the first
        pick(report, R.id.imgSec, true);
        pick(report, R.id.imgFirst, true);
        // Three picks but two slots: the repeat for the first slot replaces its picture, which is
        // why the log line expects 2 screenshots.
        pick(report, R.id.imgFirst, false);   // picked again, it replaces the first
        report.findViewById(R.id.btn_Report).performClick();
        waitFor("the screen to close", report::isFinishing);
        assertEquals("Thank you, the user has been reported", ShadowToast.getTextOfLatestToast());
        String line = "user " + id(him) + " reported by " + id(me) + " (2 screenshots): Rude messages";
        // The line must match exactly, including the reported user's id, the reporter's id, the
        // count and the reason.
        assertTrue(Files.readAllLines(Paths.get(System.getProperty("alvevan.backend_log"))).contains(line));
    }
}
