/*
 * Shows the sign-in screen and turns an email and password login, a Google sign-in or a Facebook
 * login into a POST to the app's API, then stores the returned user and opens the next screen. All
 * three paths hand their RequestParams to ApiManager with the inherited apiCallBack. The reply
 * comes back in fetchDataCallback, which uses the url to tell "api/login" from
 * "api/register_user". Google results return through onActivityResult under RC_SIGN_IN, and every
 * other result goes to the Facebook CallbackManager, which onCreate must create before fbLogin
 * registers its callback. Location comes from GPSTracker instances that are built in several
 * places and read by the social paths to send lat and lng.
 */
package com.alvevan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.Data;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.GPSTracker;
import com.alvevan.util.SharedPrefsHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members it does not declare (sharedPrefsHelper, activity, apiCallBack,
 * checkInternetConnection, customSnakeBar, openActivity), so they are inherited from BaseActivity.
 */
public class ActivityLogin extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the location permission; checkLocationPermission passes it to
     * requestPermissions and onRequestPermissionsResult matches it to pick the grant result.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Bundle bundle;

    Button fb, google, btn_login, btn_signup;
    TextView frgt_pass;
    EditText edt_user, edt_pass;
    /**
     * Visibility state flipped by the showPassword touch listener; it starts false to match the
     * hidden-password input type of the field.
     */
    private boolean passwordShown = false;
    /**
     * Zero is read as "no fix yet". Only fbLogin reads and fills these fields, because
     * onActivityResult declares locals with the same names.
     */
    double latitude = 0;
    double longitude = 0;
    String email = "";

    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to keep
     * Google results apart from Facebook ones.
     */
    int RC_SIGN_IN = 100;
    /**
     * Replaced by onCreate, initComponents, onRequestPermissionsResult and fbLogin, so whichever
     * tracker was built last is the one onActivityResult reads. initComponents always builds one,
     * so it is never null after onCreate.
     */
    GPSTracker gps;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Created in onCreate. fbLogin registers its callback on it, and onActivityResult forwards
     * non-Google results to it so that callback fires.
     */
    CallbackManager callbackManager;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable; onBackPressed
     * exits only while it is true.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Initializes the Facebook SDK before the CallbackManager and AppEventsLogger below use
        // it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(getApplication());
        // Runs before the permission check below. It already builds a GPSTracker and saves an FCM
        // token if none is stored.
        initComponents();

        // The tracker is rebuilt here only when permission is already granted. Otherwise
        // checkLocationPermission starts a request, and onRequestPermissionsResult builds the
        // tracker once the user allows it.
        if (checkLocationPermission()){
            gps = new GPSTracker(this);
            gps.enableLocationPopup();
            if (gps.canGetLocation()) {
                Log.i("++--++", "onCreate\nlatitude: "+gps.getLatitude()+"\tlongitude: "+gps.getLongitude());
            } else {

                gps.enableLocationPopup();
                Log.i("++--++", "GPS can`t get Locaiton");
            }
        }

        // getToken can return null before Firebase has produced a token. The guard below then
        // keeps whatever initComponents stored, and it also skips the literal text "null".
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i("++--++", "Firebase token received: " + (token != null));
        try {

            if (token != null) {
                if (!token.equalsIgnoreCase("null")) {
                    sharedPrefsHelper.save("FCM_TOKEN", token);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called with the application context, but the method reads the package manager of this
        // activity.
        printHashKey(getApplicationContext());
    }

    /**
     * Hashes every signing certificate of this package and logs each result as Base64 text; "SHA"
     * selects SHA-1 in MessageDigest. Every failure is only logged, so the screen is never
     * affected.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES fills info.signatures, so one hash is logged for each signature.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("fbkey", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("fbkey", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("fbkey", "printHashKey()", e);
        }
    }

    /**
     * Binds the views, wires the click and touch listeners and builds a GPSTracker. It runs from
     * onCreate after setContentView, which the findViewById calls need.
     */
    public void initComponents() {

        // Saves a token only when the key is missing. onCreate later overwrites it with a fresh
        // non-null token.
        if (!sharedPrefsHelper.has("FCM_TOKEN")) {
            sharedPrefsHelper.save("FCM_TOKEN", FirebaseInstanceId.getInstance().getToken());
        }

        // Built before any permission check. If the tracker cannot locate, it asks the user to
        // turn location on.
        gps = new GPSTracker(activity);
        if (!gps.canGetLocation()) {
            gps.enableLocationPopup();
        }
        btn_signup = (Button) findViewById(R.id.btn_signup);
        frgt_pass = (TextView) findViewById(R.id.frgt_pass);

        fb = (Button) findViewById(R.id.fb);
        google = (Button) findViewById(R.id.google);
        btn_login = (Button) findViewById(R.id.btn_login);
        edt_pass = (EditText) findViewById(R.id.edt_pass);
        edt_user = (EditText) findViewById(R.id.edt_user);
        frgt_pass.setOnClickListener(this);
        fb.setOnClickListener(this);
        google.setOnClickListener(this);
        btn_signup.setOnClickListener(this);

        // Adds the touch listener that toggles password visibility through the field's right-hand
        // drawable.
        showPassword(edt_pass);

        // Checks run in order and only the first failure is marked: empty username, then email
        // format, then empty password. For example, "abc" with any password gets "Enter valid
        // email" and the password is never checked.
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInternetConnection.isConnectedToInternet()) {
                    String $username = edt_user.getText().toString();
                    String $password = edt_pass.getText().toString();

                    if ($username.isEmpty()) {
                        edt_user.setError("Enter Username");
                    } else if (!Constants.isValidEmail($username)) {
                        edt_user.setError("Enter valid email");
                    } else if ($password.isEmpty()) {
                        edt_pass.setError("Enter Password");
                    } else {
                        // The "" prefix makes both values plain strings. The reply reaches
                        // fetchDataCallback with url "api/login", which enables the is_verified
                        // handling there.
                        RequestParams params = new RequestParams();
                        params.put("email", "" + $username);
                        params.put("password", "" + $password);

                        new ApiManager("api/login", "post", params, apiCallBack, activity)
                                .loadURL();
                    }
                } else {
                    customSnakeBar.showToast("No network found. Please check your internet connection and try again");

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // getResult(ApiException.class) throws when Google sign-in failed or was cancelled. That
        // is only logged, so the user sees no message in that case.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (account != null) {
                    String personName = account.getDisplayName();
                    String personGivenName = account.getGivenName();
                    String personFamilyName = account.getFamilyName();
                    String personEmail = account.getEmail();
                    String personId = account.getId();
                    Uri personPhoto = account.getPhotoUrl();

                    // Registers the Google user through the same endpoint as Facebook. The display
                    // name goes in first_name, while last_name and gender are sent empty.
                    RequestParams params = new RequestParams();
                    params.put("is_social", "true");
                    params.put("first_name", "" + personName);
                    params.put("last_name", "");
                    params.put("gender", "");
                    params.put("fb_id_google_id", "" + personId);
                    // Sends an empty string instead of "null" when the account has no photo.
                    params.put("profile_pic", personPhoto != null ? "" + personPhoto : "");
                    params.put("email", "" + personEmail);

                    // Reads the gps field, which is never null here because initComponents always
                    // creates it. The tracker is stopped after one reading, and without a fix the
                    // coordinates are sent as "0.0".
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        gps.stopUsingGPS();
                        params.put("lng", "" + longitude);
                        params.put("lat", "" + latitude);
                    } else {
                        params.put("lng", "0.0");
                        params.put("lat", "0.0");
                    }

                    // The reply is handled under the "api/register_user" branch of
                    // fetchDataCallback.
                    new ApiManager("api/register_user", "post", params, apiCallBack, activity)
                            .loadURL();
                } else {
                    customSnakeBar.showToast("Failed to signin from Google");
                }
            } catch (ApiException e) {
                Log.i("++--++", "signInResult:failed code=" + e.getStatusCode());
            }
        } else {
            // Any other request code is taken as a Facebook login result and dispatched to the
            // callback registered in fbLogin. fb is re-enabled here because onClick disabled it
            // when the login started.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            fb.setEnabled(true);

        }
    }

    /**
     * Chooses the action by view identity. btn_login has its own listener from initComponents, so
     * it never reaches this method.
     */
    @Override
    public void onClick(View v) {

        if (v == fb) {
            if (checkInternetConnection.isConnectedToInternet()) {
                fbLogin();
                // Disabled while the Facebook login runs so it cannot be launched twice;
                // onActivityResult enables it again.
                fb.setEnabled(false);
            } else {

                customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            }

        } else if (v == google) {
            if (checkInternetConnection.isConnectedToInternet()) {
                loginwithG();
            } else {
                customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            }
        } else if (v == frgt_pass) {
            openActivity.open(ActivityForgetPassword.class, false);

        } else if (v == btn_signup) {
            openActivity.open(ActivitySignup.class, false);
        }
    }

    /**
     * Parses the API reply for both login and registration, stores a UserBean and routes by url.
     * status and msg are read with getString, so a reply missing either key throws and ends in the
     * generic toast below.
     */
    @Override
    public void fetchDataCallback(String type, String url, String response) {
        super.fetchDataCallback(type, url, response);
        Log.i("++--++", "fetchDataCallback response received for " + url);
        try {
            JSONObject result = new JSONObject(response);
            String status = result.getString("status");
            String msg = result.getString("msg");
            if (status.equalsIgnoreCase("success")) {



                // Saved before the data fields are read. If a later key is missing, this value
                // stays saved even though the login fails.
                String filter_radius = result.getString("filter_radius");
                sharedPrefsHelper.save("FILTER_FROM_ADMIN",filter_radius);


                // Every field is read with getString, so one missing key in data aborts the whole
                // success path.
                JSONObject dataObject = result.getJSONObject("data");
                String id = dataObject.getString("id");
                String ip_address = dataObject.getString("ip_address");
                String username = dataObject.getString("username");
                String salt = dataObject.getString("salt");
                String email = dataObject.getString("email");
                String activation_code = dataObject.getString("activation_code");
                String forgotten_password_code = dataObject.getString("forgotten_password_code");
                String token_exp = dataObject.getString("token_exp");
                String forgot_password_token = dataObject.getString("forgot_password_token");
                String created_on = dataObject.getString("created_on");
                String last_login = dataObject.getString("last_login");
                String active = dataObject.getString("active");
                String first_name = dataObject.getString("first_name");
                // Dots in the last name become spaces; for example "Van.Der" is stored as "Van
                // Der".
                String last_name = dataObject.getString("last_name").toString().replace(".", " ");
                String company = dataObject.getString("company");
                String phone = dataObject.getString("phone");
                String fb_id_google_id = dataObject.getString("fb_id_google_id");
                String time_zone = dataObject.getString("time_zone");
                String platform = dataObject.getString("platform");
                String city = dataObject.getString("city");
                String country = dataObject.getString("country");
                String gender = dataObject.getString("gender");
                String device_token = dataObject.getString("device_token");
                String age = dataObject.getString("age");
                String lat = dataObject.getString("lat");
                String lng = dataObject.getString("lng");
                String user_created = dataObject.getString("user_created");
                String user_type = dataObject.getString("user_type");
                String is_online = dataObject.getString("is_online");
                String hobbies = dataObject.getString("hobbies");
                String profile_status = dataObject.getString("profile_status");
                String is_subscribed = dataObject.getString("is_subscribed");
                String is_block = dataObject.getString("is_block");
                String is_terms_accepted = dataObject.getString("is_terms_accepted");


                Data data = new Data(id, ip_address, username, salt, email, activation_code, forgotten_password_code, token_exp, forgot_password_token, created_on, last_login, active, first_name, last_name, company, phone, fb_id_google_id, time_zone, platform, city, country, gender, device_token, age, lat, lng, user_created, user_type, is_online, hobbies, profile_status, is_subscribed, is_block, is_terms_accepted);


                String token = result.getString("token");

                // optJSONObject returns null when "package" is absent or not an object. In that
                // case aPackage stays null in the bean.
                JSONObject packageObject = result.optJSONObject("package");
                com.alvevan.model.Package aPackage = null;
                if (packageObject != null) {

                    String packageId = packageObject.getString("id");
                    String package_name = packageObject.getString("package_name");
                    String msg_limit = packageObject.getString("msg_limit");
                    String duration = packageObject.getString("duration");
                    String amount = packageObject.getString("amount");
                    aPackage = new com.alvevan.model.Package(packageId, package_name, msg_limit, duration, amount);
                }
                // Only login replies carry is_verified. Registration leaves it as "", which the
                // api/register_user branch never checks.
                String is_verified = "";
                if (url.equals("api/login")) {

                    is_verified = result.getString("is_verified");
                }


                ArrayList<ImagesData> images_data = new ArrayList<>();
                // images_data is required. Each element must have all five keys, or the loop
                // throws.
                JSONArray image_dataArray = result.getJSONArray("images_data");

                for (int i = 0; i < image_dataArray.length(); i++) {

                    JSONObject image_object = image_dataArray.getJSONObject(i);
                    String imageId = image_object.getString("id");
                    String profile_pics = image_object.getString("profile_pics");
                    String is_pro = image_object.getString("is_pro");
                    String is_social = image_object.getString("is_social");
                    String user_id = image_object.getString("user_id");

                    ImagesData imagesData = new ImagesData(imageId, profile_pics, is_pro, is_social, user_id);
                    images_data.add(imagesData);

                }

                String asset_url = result.getString("asset_url");

                // asset_url is stored under its own key as well as inside the UserBean.
                SharedPrefsHelper.getInstance().save("asset_url", asset_url);
                String currency_code = result.getString("currency_code");

                UserBean userBean = new UserBean(data, token, aPackage, is_verified, images_data, asset_url, currency_code);

                SharedPrefsHelper.getInstance().saveUser(userBean);

                Log.i("++--++", "has\t" + sharedPrefsHelper.has("user_object"));


                // The login route checks is_verified, then country, then profile_status. For
                // example, is_verified "1", country "US" and profile_status "" open
                // ActivityCompleteYourProfile. Any is_verified other than the exact string "1"
                // opens ActivityEnterCode.
                if (url.equals("api/login")) {
                    if (is_verified.equals("1")) {
                        if (country.toString().equalsIgnoreCase("")) {
                            openActivity.open(ActivityAddDetails.class, true);
                        } else {
                            if (profile_status.equalsIgnoreCase("")) {
                                openActivity.open(ActivityCompleteYourProfile.class, true);
                            } else {
                                openActivity.open(ActivityHomeFinal.class, true);
                            }

                        }
                    } else {
                        openActivity.open(ActivityEnterCode.class, true);
                    }

                } else if (url.equalsIgnoreCase("api/register_user")) {
                    // Registration replies skip the verification and profile_status checks, and
                    // the route depends only on whether country is empty.
                    if (userBean.getData().getCountry().toString().equalsIgnoreCase("")) {

                        openActivity.open(ActivityAddDetails.class, true);

                    } else {
                        openActivity.open(ActivityHomeFinal.class, true);
                    }
                }


            } else {
                // On a non-success status the server's msg is shown and only the password is
                // cleared, so the user can retype it under the same username.
                Toast.makeText(activity, "" + msg, Toast.LENGTH_LONG).show();

                edt_pass.setText("");


            }
        } catch (Exception e) {
            // Catches JSONException from any missing key or malformed reply. No screen is opened
            // and the user stays on this screen.
            e.printStackTrace();
            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
        }
    }


    /**
     * Registers the Facebook result callback again on every call, then starts a login asking for
     * public_profile and email. The result arrives through onActivityResult, which forwards it to
     * callbackManager.
     */
    public void fbLogin() {

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        System.out.println("GraphRequest --->: " + loginResult.toString());


                        // On success, a Graph "me" request runs asynchronously with the access
                        // token. Its callback sends the profile to api/register_user.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),


                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {


                                        Log.i("GraphRequest --->", "--->" + response.toString());
                                        // A failed request (e.g. no network) answers no object
                                        if (object == null) {
                                            customSnakeBar.showToast("Failed to signin from Facebook");
                                            return;
                                        }

                                        System.out.println("GraphRequest --->  " + object.toString() + "\n-- graph " + response.toString());
                                        try {
                                            // A profile without email, name or id makes getString
                                            // throw. The JSONException is only printed, so no
                                            // registration request is sent.
                                            String email = object.getString("email");
                                            String Name = object.getString("name");
                                            String id = object.getString("id");


                                            String uImageUrl = "";
                                            if (object.has("picture")) {
                                                // Follows the picture.data.url path returned for the
                                                // picture.type(large) field requested below.
                                                uImageUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                                System.out.println("image url: " + uImageUrl);
                                                Log.i("image url", "http://graph.facebook.com/" + id + "/picture?style=small");
                                            }


                                            RequestParams params = new RequestParams();

                                            params.put("email", email);
                                            // Fall back to a fresh GPS reading when no location is known yet
                                            if (latitude == 0 || longitude == 0) {
                                                // The || means either coordinate being zero triggers
                                                // a new reading. For example, latitude 0 and
                                                // longitude 12 are read again; if the tracker cannot
                                                // locate, the current values are sent unchanged.
                                                gps = new GPSTracker(activity);
                                                if (gps.canGetLocation()) {
                                                    latitude = gps.getLatitude();
                                                    longitude = gps.getLongitude();

                                                    gps.stopUsingGPS();
                                                }
                                            }
                                            params.put("lng", "" + longitude);
                                            params.put("lat", "" + latitude);
                                            params.put("is_social", true);
                                            params.put("first_name", Name);
                                            params.put("last_name", "");
                                            params.put("gender", "");
                                            params.put("fb_id_google_id", "" + id);
                                            params.put("profile_pic", uImageUrl);
                                            Log.i("++--++", "fb image url\n http:// graph.facebook.com/{" + id + "}/picture?width=150&height=150");

                                            new ApiManager("api/register_user", "post", params, apiCallBack, activity)
                                                    .loadURL();

                                            // Clears the Facebook session right after the
                                            // registration request is queued, so the next fbLogin
                                            // asks the user to log in again.
                                            LoginManager.getInstance().logOut();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                        Bundle parameters = new Bundle();
                        // Graph returns only the fields listed here. The callback above reads
                        // email, name, id and picture from them.
                        parameters.putString("fields", "id,name,email,gender,picture.type(large)");
                        request.setParameters(parameters);
                        request.executeAsync();


                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error only show a toast. The fb button has already been
                        // enabled again in onActivityResult.
                        Toast.makeText(activity, "Login Cancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email"));


    }

    /**
     * Toggles the password between hidden and visible when a touch ends over the field's
     * right-hand drawable.
     */
    private void showPassword(final EditText edt) {


        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables, whose array is ordered left, top, right,
                // bottom.
                final int DRAWABLE_RIGHT = 2;


                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Toggle visibility when the right-hand drawable is tapped
                    if (event.getX() >= (edt.getWidth() - edt.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (passwordShown) {
                            passwordShown = false;
                            edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            // Switching to a password input type also switches the font to
                            // monospace, so the sans-serif font is set again afterwards.
                            edt.setTypeface(Typeface.SANS_SERIF);


                            edt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_login, 0, R.mipmap.viewpassword_login, 0);

                        } else {

                            passwordShown = true;
                            edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


                            edt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_login, 0, R.mipmap.viewpassword_login, 0);
                        }

                        // Returns true to consume the tap on the icon. Touches elsewhere return
                        // false so the EditText still moves the cursor and opens the keyboard.
                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Builds a new Google client on each call, asking for the email that onActivityResult sends as
     * "email". The result comes back under RC_SIGN_IN.
     */
    public void loginwithG() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()

                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 2000 ms of the first. For example, presses at 0 s
        // and 1.5 s exit, while presses at 0 s and 2.5 s just arm the flag again.
        if (doubleBackToExitPressedOnce) {

            // super.onBackPressed runs first. The posted runnable then finishes the activity and
            // ends the process 1000 ms later.
            super.onBackPressed();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    System.exit(0);
                }
            }, 1000);
            return;
        }else {

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }



    }

    /**
     * Returns true only when fine location is already granted. Otherwise it asks for it, directly
     * or after the explanation dialog's Ok, and returns false. The answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage("Meet And Eat need to get your location")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(ActivityLogin.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // Returns false even while a request is pending, so onCreate keeps the tracker built
            // by initComponents.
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

                // An empty grantResults means the request was interrupted. That case and a denial
                // both leave the existing tracker in place.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // Builds the tracker the same way onCreate does when permission is already
                        // granted, so the social sign-in paths read it from now on.
                        gps = new GPSTracker(this);
                        gps.enableLocationPopup();
                        if (gps.canGetLocation()) {
                            Log.i("++--++", "onCreate\nlatitude: "+gps.getLatitude()+"\tlongitude: "+gps.getLongitude());
                        } else {

                            gps.enableLocationPopup();
                            Log.i("++--++", "GPS can`t get Locaiton");
                        }

                    }
                }
            }

        }
    }
}
