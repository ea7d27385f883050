/*
 * Runs the sign-up screen: it asks for location permission on start, checks the email, username
 * and password fields, and posts them with the device latitude and longitude to
 * "api/register_user" through ApiManager. The reply is parsed in fetchDataCallback into Data, an
 * optional Package and a list of ImagesData, and then bundled into a UserBean. That UserBean is
 * saved with SharedPrefsHelper before the code-entry screen opens. The gps field is shared state:
 * onCreate, each submit and a granted permission result all replace it, so later reads use the
 * newest tracker.
 */
package com.alvevan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.Data;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.GPSTracker;
import com.alvevan.util.SharedPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySignup extends BaseActivity implements View.OnClickListener {

    Button btn_next;
    TextView terms, privacy;
    EditText edt_username, edt_email, edt_password;
    /**
     * Tracks whether the password is shown as plain text. It starts false, so the first tap on the
     * icon reveals the password and the next one hides it again.
     */
    private boolean passwordShown = false;
    ImageView ivBack_ActivitySignup;
    GPSTracker gps;
    String  TAG = "ActivitySignupClass";
    /**
     * Request code sent with the location permission request. onRequestPermissionsResult acts only
     * on this code and ignores any other.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Built before the permission check so that gps is never null when canGetLocation is
        // called below, even if permission is not yet granted.
        gps = new GPSTracker(activity);

        // checkLocationPermission returns false whenever it had to ask, so on a first run this
        // block is skipped. The granted case is then handled later in onRequestPermissionsResult.
        if (checkLocationPermission()) {
            gps = new GPSTracker(ActivitySignup.this);
            gps.enableLocationPopup();
            if (gps.canGetLocation()) {
                Log.i("++--++", "onCreate" + "\n" + "latitude: " + gps.getLatitude() + "\t" + "longitude: " + gps.getLongitude());
            } else {
                gps.enableLocationPopup();
                Log.i("++--++", "GPS can`t get Locaiton");
            }
        }

        // Uses whichever tracker gps now holds, and prompts again for location when that tracker
        // reports it cannot get one.
        if (!gps.canGetLocation()) {
            gps.enableLocationPopup();
        }
        // Must run before the listener below is set, because initComponents is what assigns
        // ivBack_ActivitySignup.
        initComponents();
        ivBack_ActivitySignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow leads to ActivityGetStarted. onBackPressed also reaches this same
                // handler through performClick.
                openActivity.open(ActivityGetStarted.class, true);
            }
        });
    }

    private void initComponents() {
        terms = (TextView) findViewById(R.id.terms);
        privacy = (TextView) findViewById(R.id.privacy);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_email = (EditText) findViewById(R.id.edt_email);
        btn_next = (Button) findViewById(R.id.btn_next);
        ivBack_ActivitySignup = (ImageView) findViewById(R.id.ivBack_ActivitySignup);
        showPassword(edt_password);
        // The activity itself is the listener for the next button and both links, and onClick
        // tells them apart by comparing view identity.
        btn_next.setOnClickListener(this);
        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);
    }

    /**
     * Every key read here with getString, getJSONObject or getJSONArray is required. One missing
     * key throws, the catch prints it and asks the user to try again, and then no user is saved
     * and no screen opens.
     */
    @Override
    public void fetchDataCallback(String apiStatus, String apiName, String response) {
        // The base handler runs first, and then the body is parsed here as a JSON object.
        super.fetchDataCallback(apiStatus, apiName, response);
        Log.i(TAG, "ActivitySignup" + " Reponse" + "\n" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Both status and msg are read before the branch. A body without msg therefore throws
            // even on a failed status, and the user sees the generic message instead of the server
            // text.
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("msg");

            // The comparison ignores case, so "Success" or "SUCCESS" also counts as success.
            if (status.equalsIgnoreCase("success")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String id = data.getString("id");
                String ip_address = data.getString("ip_address");
                String username = data.getString("username");
                String salt = data.getString("salt");
                String email = data.getString("email");
                String activation_code = data.getString("activation_code");
                String forgotten_password_code = data.getString("forgotten_password_code");
                String token_exp = data.getString("token_exp");
                String forgot_password_token = data.getString("forgot_password_token");
                String created_on = data.getString("created_on");
                String last_login = data.getString("last_login");
                String active = data.getString("active");
                String first_name = data.getString("first_name");
                String last_name = data.getString("last_name");
                String company = data.getString("company");
                String phone = data.getString("phone");
                String fb_id_google_id = data.getString("fb_id_google_id");
                String time_zone = data.getString("time_zone");
                String platform = data.getString("platform");
                String city = data.getString("city");
                String country = data.getString("country");
                String gender = data.getString("gender");
                String device_token = data.getString("device_token");
                String age = data.getString("age");
                String lat = data.getString("lat");
                String lng = data.getString("lng");
                String user_created = data.getString("user_created");
                String user_type = data.getString("user_type");
                String is_online = data.getString("is_online");
                String hobbies = data.getString("hobbies");
                String profile_status = data.getString("profile_status");
                String is_subscribed = data.getString("is_subscribed");
                String is_block = data.getString("is_block");
                String is_terms_accepted = data.getString("is_terms_accepted");

                // Arguments are positional and must stay in the order the Data constructor
                // declares them; a swap silently stores fields under the wrong names.
                Data user_data = new Data(id, ip_address, username, salt, email, activation_code, forgotten_password_code,
                        token_exp, forgot_password_token, created_on, last_login, active, first_name, last_name,
                        company, phone, fb_id_google_id, time_zone, platform, city, country, gender, device_token,
                        age, lat, lng, user_created, user_type, is_online, hobbies, profile_status, is_subscribed,
                        is_block, is_terms_accepted);

                String token = jsonObject.getString("token");

                // optJSONObject gives null when "package" is missing or is not an object. In that
                // case apackage stays null and the UserBean is built with no package.
                JSONObject package_obj = jsonObject.optJSONObject("package");
                com.alvevan.model.Package apackage = null;
                if (package_obj != null) {

                    String id_package = package_obj.getString("id");
                    String package_name = package_obj.getString("package_name");
                    String msg_limit = package_obj.getString("msg_limit");
                    String duration = package_obj.getString("duration");
                    String amount = package_obj.getString("amount");

                    apackage = new com.alvevan.model.Package(id_package, package_name, msg_limit, duration, amount);
                }

                // is_verified is read only when apiName is "api/login". This screen posts to
                // "api/register_user", so a sign-up reply stores an empty isVerified, and
                // ActivitySplash then sends such an email user to ActivityEnterCode.
                String isVerified = "";
                if (apiName.equals("api/login")) {
                    isVerified = jsonObject.getString("is_verified");
                }

                ArrayList<ImagesData> list = new ArrayList<>();
                // Required, but it may be empty. An empty array gives an empty list, while each
                // element that exists must have all five keys.
                JSONArray images_data = jsonObject.getJSONArray("images_data");
                for (int i = 0; i < images_data.length(); i++) {
                    JSONObject object = images_data.getJSONObject(i);
                    String id_imgdata = object.getString("id");
                    String profile_pics = object.getString("profile_pics");
                    String is_pro = object.getString("is_pro");
                    String is_social = object.getString("is_social");
                    String user_id = object.getString("user_id");

                    ImagesData imagesData = new ImagesData(id_imgdata, profile_pics, is_pro, is_social, user_id);
                    list.add(imagesData);
                }

                String asset_url = jsonObject.getString("asset_url");

                String currency_code = jsonObject.getString("currency_code");

                UserBean userBean = new UserBean(user_data, token, apackage, isVerified, list, asset_url, currency_code);

                // The user is saved before the next screen opens. The log below checks
                // "user_object", the same key ActivitySplash tests to decide whether a stored user
                // exists.
                SharedPrefsHelper.getInstance().saveUser(userBean);
                openActivity.open(ActivityEnterCode.class, true);
                Log.i(TAG, "has" + "\t" + sharedPrefsHelper.has("user_object"));

            } else {
                // On any status other than success, the server's msg is shown. Appending "" turns
                // a null reference into the text "null" rather than passing null.
                Toast.makeText(activity, msg + "", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catches JSON errors as well as anything thrown by the model constructors or by
            // saveUser, so one bad field stops the whole sign-up result.
            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
        }
    }

    /**
     * Toggles password visibility when a touch ends over the right-hand drawable. A touch counts
     * when its X in the field is within the drawable's width of the field's right edge. For
     * example, with a field 1000 wide and a 60-wide icon, X must be 940 or more. The field must
     * have a right drawable, or index 2 is null.
     */
    private void showPassword(final EditText edt) {
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting is acted on. Returning false for other events lets the
                // field handle them as usual, such as placing the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right-hand compound drawable (the eye icon)
                    if (event.getX() >= (edt.getWidth() - edt.getCompoundDrawables()
                            [2].getBounds().width())) {
                        // Hiding sets text class plus the password variation and resets the
                        // typeface. Showing sets text class plus the visible-password variation.
                        // Both states keep the same icon.
                        if (passwordShown) {
                            passwordShown = false;
                            edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//Hide Pass
                            // Setting a password variation can switch the field to a monospace
                            // typeface, so sans-serif is set again after it.
                            edt.setTypeface(Typeface.SANS_SERIF);
                            edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.viewpassword_login, 0);
                        } else {
                            passwordShown = true;
                            edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//Show Pass
                            edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.viewpassword_login, 0);
                        }
                        // Returning true consumes the up event on the icon, so the field does not
                        // also treat it as an ordinary tap.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The checks run in order: empty email, email format, username, then password. The first
        // failure sets an error and stops, so one tap shows at most one error.
        if (view == btn_next) {
            if (edt_email.getText().toString().isEmpty()) {
                edt_email.setError("Please Enter Email");

            } else if (!Constants.isValidEmail(edt_email.getText().toString())) {
                edt_email.setError("Enter valid email");

            } else if (edt_username.getText().toString().isEmpty()) {
                edt_username.setError("Please Enter Username");

            } else if (edt_password.getText().toString().isEmpty()) {
                edt_password.setError("Please Enter Password");

            } else {
                // A fresh tracker is made on each submit so the coordinates are current. If it
                // cannot get a location, no request is sent and only the location popup appears.
                gps = new GPSTracker(activity);
                if (gps.canGetLocation()) {

                    String email = edt_email.getText().toString();
                    String username = edt_username.getText().toString();
                    String password = edt_password.getText().toString();
                    // String concatenation turns these boxed doubles into decimal text, for
                    // example 12.5 becomes "12.5". If one is null, the text "null" is sent
                    // instead.
                    Double latitude = gps.getLatitude();
                    Double longitude = gps.getLongitude();

                    RequestParams params;
                    params = new RequestParams();
                    params.put("email", "" + email);
                    params.put("username", "" + username);
                    // first_name is filled with the username, since the form has no separate name
                    // field.
                    params.put("first_name", username + "");
                    params.put("password", "" + password);
                    params.put("lng", "" + longitude);
                    params.put("lat", "" + latitude);
                    // apiCallBack and activity come from BaseActivity. The request runs only when
                    // loadURL is called on the next line.
                    ApiManager manager = new ApiManager("api/register_user", "post", params, apiCallBack, activity);
                    manager.loadURL();

                } else {
                    gps.enableLocationPopup();
                }
            }
        } else if (view == terms) {
            openActivity.open(ActivityTermsAndCondition.class, true);

        } else if (view == privacy) {
            openActivity.open(ActivityPrivacyPolicy.class, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the back arrow's handler, which opens ActivityGetStarted, and then the default back
        // handling.
        ivBack_ActivitySignup.performClick();
        super.onBackPressed();

    }

    /**
     * Returns true only if fine location is already granted. Otherwise it starts a request,
     * through an explanation dialog when the system asks for one, and returns false at once
     * without waiting for the answer.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage("Meet And Eat need to get your location")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // The request is sent only when Ok is pressed. If the dialog is
                            // dismissed another way, nothing is asked until
                            // checkLocationPermission runs again.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(ActivitySignup.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);


                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // False here means "not granted yet", not "denied". The user's answer arrives later in
            // onRequestPermissionsResult.
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start tracking the location
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // Repeats the tracker setup from onCreate, now that permission exists, so
                        // gps holds a tracker created with the permission in place.
                        gps = new GPSTracker(ActivitySignup.this);
                        gps.enableLocationPopup();
                        if (gps.canGetLocation()) {
                            Log.i("++--++", "onCreate" + "\n" + "latitude: " + gps.getLatitude() + "\t" + "longitude: " + gps.getLongitude());
                        } else {
                            gps.enableLocationPopup();
                            Log.i("++--++", "GPS can`t get Locaiton");
                        }
                    }

                }
                // A denied or cancelled request falls through to here and does nothing. The submit
                // path still checks canGetLocation before sending.
                return;
            }
        }
    }
}
