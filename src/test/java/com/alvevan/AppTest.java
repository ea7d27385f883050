/*
 * Gives every test a clean device plus helpers to drive screens and the backend. Before each test
 * it waits for the backend's port, resets the SharedPrefsHelper singleton, grants fine location
 * and plants a GPS fix at this test's random spot. Tests then create people with account or person
 * and log the app in through the real login screen with logIn. They wait on network replies with
 * waitFor and waitForNext, which run the main looper while polling.
 */
package com.alvevan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.alvevan.util.SharedPrefsHelper;
import com.alvevan.util.SharedPrefsHelperTourScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: a fresh store per test, a device location, and the backend stand-in
 * that the test command starts (its log holds the e-mailed codes).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String PASSWORD = "secret12";
    /**
     * Positions are drawn from -60 to 60 latitude and from -170 to 170 longitude.
     */
    static final Random RANDOM = new Random();
    /** Each test stands somewhere of its own, far from the others, so searches meet only its people. */
    double lat = -60 + RANDOM.nextDouble() * 120, lng = -170 + RANDOM.nextDouble() * 340;

    @Before
    public void freshDevice() throws Exception {
        waitForBackend();
        // The store helper is a process-wide singleton: point it at this test's application.
        Field instance = SharedPrefsHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the field to null makes the next getInstance build a helper over this test's
        // application rather than reuse one left from an earlier test.
        instance.set(null, null);
        // The permission is granted before the location is planted so that the app's location
        // calls do not throw for lack of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(lat, lng);
    }

    /** Maven starts the backend stand-in beside the test JVM: the first test waits until it listens. */
    static void waitForBackend() throws Exception {
        URL url = new URL(System.getProperty("alvevan.base_url"));
        // Retries every 100 ms, and the 301st failed connect rethrows, so the wait lasts about 30
        // s. A successful connect only proves that something listens on the port.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket(url.getHost(), url.getPort())) {
                return;
            } catch (IOException e) {
                if (i == 300)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled and given a fix stamped now, so a GPSTracker built afterwards
        // sees location switched on and a current position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        // Each round runs all due main-looper tasks and then checks the condition; replies posted
        // from network threads are delivered only by these idle calls.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After 15 s without the condition, the test fails and names what it was waiting for.
        fail("timed out waiting for " + what);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to open another one and returns its intent. */
    static Intent waitForNext(Activity activity) {
        // The array lets the lambda keep the intent it polled, since each getNextStartedActivity
        // call consumes the intent it returns.
        Intent[] next = new Intent[1];
        waitFor("a screen opened from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String opened(Intent intent) {
        // A short class name such as .ActivityLogin loses its dots, leaving ActivityLogin.
        return intent.getComponent().getShortClassName().replace(".", "");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static SharedPrefsHelper store() {
        return SharedPrefsHelper.getInstance();
    }

    static void tourShown() {
        new SharedPrefsHelperTourScreen(RuntimeEnvironment.getApplication()).tourScreenShown();
    }

    static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 12) + "@mail.test";
    }

    // ---- the backend stand-in, called directly to set up other people and accounts ----

    static JSONObject post(String name, String... fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("alvevan.base_url") + name).openConnection();
        connection.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // Fields come as name, value pairs and only the values are URL-encoded, so "a", "1 2",
        // "b", "c" becomes a=1+2&b=c. An odd number of fields fails with an index out of range.
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply must be a JSON object, and an HTTP error status makes getInputStream throw.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The last code that the backend "mailed" to this address (its log). */
    static String code(String email) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("alvevan.backend_log")));
        String code = null;
        // Every line is scanned and the last match is kept, so a code sent later wins; an address
        // that was never mailed gives null.
        for (String line : lines) {
            Matcher m = Pattern.compile("verification code for " + Pattern.quote(email) + ": (\\d+)").matcher(line);
            if (m.find())
                code = m.group(1);
        }
        return code;
    }

    static String id(JSONObject session) throws Exception {
        return session.getJSONObject("data").getString("id");
    }

    /**
     * An e-mail account made on the backend at (lat, lng), verified or not, with these profile
     * fields set. Returns the session reply (data, and a token for direct calls; logIn gives the
     * app its own) with its email.
     */
    static JSONObject account(double lat, double lng, boolean verified, String name, String... fields) throws Exception {
        String email = newEmail();
        JSONObject session = post("api/register_user", "email", email, "username", name, "first_name", name,
                "password", PASSWORD, "lat", "" + lat, "lng", "" + lng);
        if (verified)
            post("api/verify_email", "user_id", id(session), "code", code(email));
        // copyOf pads the array to hold user_id, its value and all the fields, and arraycopy fills
        // the tail; with four fields the update has six entries.
        String[] update = Arrays.copyOf(new String[]{"user_id", id(session)}, 2 + fields.length);
        System.arraycopy(fields, 0, update, 2, fields.length);
        post("api/update_user_pro?token=" + session.getString("token"), update);
        // put returns the same session object, which now also carries the address.
        return session.put("email", email);
    }

    /** A person with details and a status, verified, at (lat, lng). */
    static JSONObject person(String name, String gender, int age, double lat, double lng) throws Exception {
        return account(lat, lng, true, name, "first_name", name, "gender", gender, "age", "" + age, "country", "India",
                "city", "Pune", "phone", "12345", "profile_status", "Hello from " + name, "is_terms_accepted", "1");
    }

    /** Logs this device in as the person, through ActivityLogin as a user does; the screen it routes to is not kept. */
    static void logIn(String email) {
        ActivityLogin login = start(ActivityLogin.class);
        type(login, R.id.edt_user, email);
        type(login, R.id.edt_pass, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Login stores user_object before routing on, so the test waits for the store first and
        // then consumes the routed screen's intent.
        waitFor("the stored user", () -> store().has("user_object"));
        waitForNext(login);
    }
}
