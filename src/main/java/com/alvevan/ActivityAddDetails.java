/*
 * Collects the remaining profile fields of a signed-in user (photo, name, gender, country, city,
 * age, phone), checks them and posts them to the profile-update endpoint. onCreate reads the
 * stored UserBean, then initComponents binds the views and loadValues prefills the photo, name,
 * country suggestions and gender choices from it. Tapping the photo runs a chain of camera and
 * storage permission requests and then opens the picture chooser. onResume takes the captured file
 * through the static flag and path in DATA, sendData validates the form and uploads it, and
 * fetchDataCallback stores the refreshed user and moves on to ActivityCompleteYourProfile.
 */
package com.alvevan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.Data;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.ChoosePictureDialog;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;
import com.alvevan.util.TermsAndConditionsDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAddDetails extends BaseActivity implements BaseActivity.PermissionGrantedCallBack {

    Spinner spGender;
    AutoCompleteTextView edt_Country;
    CircleImageView profile_image;
    EditText edt_name, edt_city, edt_phone, edt_age;
    Button btnDone;
    ScrollView addDetailsScrol;
    /**
     * Signed-in user read from shared preferences in onCreate; when null, loadValues does nothing
     * and sendData only shows a login toast.
     */
    UserBean bean;
    /**
     * Hold the last values accepted by sendData; they are overwritten on each attempt.
     */
    String country = "", city = "", phone = "";
    /**
     * Set in onResume after a capture; null means no new photo was taken, so sendData sends no
     * file.
     */
    File pro_pic = null;
    ArrayList<String> list_gender;
    String TAG = "++--++";
    int age;
    /**
     * Stays empty when no stored image is flagged as a profile picture, and then the placeholder
     * view is left as is.
     */
    private String imgUrl = "";
    /**
     * Built in loadValues and reused by sendData as the list of accepted country names; it stays
     * null when bean was null.
     */
    ArrayList<String> countriesList;

    String name = "";
    String genderVar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        // Must run before initComponents, because loadValues reads bean to prefill the form.
        bean = sharedPrefsHelper.getUser();

        initComponents();
    }

    /**
     * find component using it`s ID
     */
    private void initComponents() {
        spGender = (Spinner) findViewById(R.id.spGender);
        edt_Country = (AutoCompleteTextView) findViewById(R.id.edt_Country);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_age = (EditText) findViewById(R.id.edt_age);
        btnDone = (Button) findViewById(R.id.btnDone);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        addDetailsScrol = (ScrollView) findViewById(R.id.addDetailsScrol);
        addDetailsScrol.setVerticalScrollBarEnabled(false);
        // Runs after every findViewById above, since it writes into those views.
        loadValues();


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Done button only shows the terms dialog; the upload itself is done by
                // sendData.
                TermsAndConditionsDialog tc = new TermsAndConditionsDialog(ActivityAddDetails.this);
                tc.show();
            }
        });

    }

    /**
     * load default values
     */
    private void loadValues() {
        if (bean != null) {


            // Every image with is_pro "1" overwrites imgUrl, whether is_social is "1" or "0", so
            // the last such entry wins. For example, with [social pro pic A, uploaded pro pic B],
            // imgUrl ends as B. Entries with other flag values are skipped.
            for (int i = 0; i < bean.getImagesData().size(); i++) {
                if (bean.getImagesData().get(i).getIsSocial().equalsIgnoreCase("1") &&
                        bean.getImagesData().get(i).getIsPro().equalsIgnoreCase("1")) {
                    imgUrl = bean.getImagesData().get(i).getProfilePics();
                    Log.i("++--++", "==>> imgUrl" + imgUrl);
                } else if (bean.getImagesData().get(i).getIsSocial().equalsIgnoreCase("0") &&
                        bean.getImagesData().get(i).getIsPro().equalsIgnoreCase("1")) {
                    imgUrl = bean.getImagesData().get(i).getProfilePics();
                    Log.i("++--++", "==>> imgUrl" + imgUrl);
                }
            }


            if (!imgUrl.equalsIgnoreCase("")) {

                DATA.loadImageFromURL(imgUrl, profile_image, R.mipmap.place_holder);

            }

            // If any stored image is social, the name is filled from the account's first name and
            // the field is locked, so those users cannot edit it.
            for (int i = 0; i < bean.getImagesData().size(); i++) {
                if (bean.getImagesData().get(i).getIsSocial().equalsIgnoreCase("1")) {
                    edt_name.setText(bean.getData().getFirstName() + "");
                    edt_name.setEnabled(false);
                    break;
                }
            }


            // set countries list to auto complete view
            Locale[] locales = Locale.getAvailableLocales();
            // One entry per distinct non-empty display country name, in the device language.
            // Locales without a country give an empty name and are skipped, and the list is then
            // sorted case-insensitively.
            countriesList = new ArrayList<String>();
            for (Locale l : locales) {
                String c = l.getDisplayCountry();
                if (c.length() > 0 && !countriesList.contains(c)) {
                    countriesList.add(c);
                }
            }
            Collections.sort(countriesList, String.CASE_INSENSITIVE_ORDER);
            ArrayAdapter<String> adapter_country = new ArrayAdapter<String>(activity,
                    R.layout.my_spinner_item, countriesList);
            edt_Country.setAdapter(adapter_country);


            list_gender = new ArrayList<>();
            // An empty stored gender offers both choices. A known gender becomes the only item and
            // the spinner is disabled, so sendData always sends the stored value.
            if (bean.getData().getGender().toString().equalsIgnoreCase("")) {
                list_gender.add("Male");
                list_gender.add("Female");
            } else {
                list_gender.add(bean.getData().getGender().toString());
                spGender.setEnabled(false);
            }
            ArrayAdapter<String> adapter_gender = new ArrayAdapter<String>(activity, R.layout.my_spinner_item, list_gender);
            spGender.setAdapter(adapter_gender);

            profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Request code 22 marks the camera step; onPermissionsGranted answers it by
                    // asking for storage with code 23.
                    requestAppPermissions(new String[]
                                    {Manifest.permission.CAMERA},
                            R.string.app_name,
                            22, ActivityAddDetails.this);

                }
            });

        }
    }

    /**
     * send data
     */
    public void sendData() {


        if (bean != null) {

            RequestParams params = new RequestParams();
            params.put("user_id", bean.getData().getId() + "");

            // Gender is added before the checks; if a later check fails, the method returns and
            // the params are discarded.
            genderVar = spGender.getSelectedItem().toString();
            params.put("gender", genderVar + "");

            // Checks stop at the first failure, in the order name, country, city, age, phone, and
            // nothing is sent until all of them pass.
            if (edt_name.getText().toString().trim().isEmpty()) {
                edt_name.setError("Name Required");
                return;
            }
            name = edt_name.getText().toString();
            params.put("first_name", name + "");

            if (edt_Country.getText().toString().trim().isEmpty()) {
                edt_Country.setError("Country Required");
                return;
            }

            this.country = edt_Country.getText().toString();


            // The match is exact and case-sensitive against the locale list. For example, "india"
            // is rejected when the list holds "India", and the field is cleared.
            if (!countriesList.contains(country)) {
                edt_Country.setText("");
                Toast.makeText(activity, "Please Enter Valid Country Name", Toast.LENGTH_SHORT).show();
                return;
            }

            params.put("country", country + "");


            if (edt_city.getText().toString().trim().isEmpty()) {
                edt_city.setError("City Required");
                return;
            }
            city = edt_city.getText().toString();
            params.put("city", city + "");


            if (edt_age.getText().toString().trim().isEmpty()) {
                edt_age.setError("Age Required");
                return;
            }

            try {
                // The trimmed text is parsed, so " 25 " gives 25, while "2x" or a value beyond the
                // int range falls into the catch.
                age = Integer.parseInt(edt_age.getText().toString().trim());
            } catch (NumberFormatException e) {
                edt_age.setError("Enter valid age");
                return;
            }

            // Ages under 18 are refused with a toast: 17 is rejected and 18 is sent.
            if (age < 18) {

                Toast.makeText(activity, "Sorry You are too young to use this app", Toast.LENGTH_SHORT).show();
                return;

            } else if (age >= 18) {
                params.put("age", age + "");
            }

            if (edt_phone.getText().toString().trim().isEmpty()) {
                edt_phone.setError("Phone Number Required");
                return;
            }
            // The phone number is sent trimmed, whereas name, country and city are sent exactly as
            // typed.
            phone = edt_phone.getText().toString().trim();
            params.put("phone", phone + "");

            // A new photo is attached only when the user has no stored images yet. If the file
            // cannot be opened, the error is printed and the request goes on without it.
            if (pro_pic != null && bean.getImagesData().size() == 0) {
                params.put("pic_id", "");
                try {

                    params.put("propic", pro_pic);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Terms acceptance is always sent as "1"; this runs after the Done button has shown
            // the terms dialog.
            params.put("is_terms_accepted", "1");

            // The session token goes in the query string; the server reply is handled by
            // fetchDataCallback.
            new ApiManager("api/update_user_pro?token=" + bean.getToken(), "post",
                    params, apiCallBack, activity).loadURL();

        } else {
            Toast.makeText(activity, "Something wents wrong you need to login again", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * check camera and external storage permissions, requesting them if missing
     */
    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist only from API 23 (M), so older devices report true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission
                    (Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.i("++-->>", "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                // All three permissions are requested together with code 1, and false is returned
                // without waiting for the user's answer.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @Override
    protected void onResume() {

        // The flag is cleared first so that each capture is applied once. The same path is used
        // both as the upload File and as the preview Uri.
        if (DATA.isImageCaptured) {
            DATA.isImageCaptured = false;

            pro_pic = new File(DATA.imagePath);

            Uri mImageUri = Uri.parse(DATA.imagePath);
            profile_image.setImageURI(mImageUri);


        }

        super.onResume();

    }


    @Override
    public void fetchDataCallback(String apiStatus, String apiName, String response) {

        // The base handler runs first, before this class parses the reply.
        super.fetchDataCallback(apiStatus, apiName, response);

        // the response carries credentials (salt, tokens), so its body is not logged
        Log.i(TAG, "====>>> ActivityAddDetails Response received");
        JSONObject obj = null;
        try {

            obj = new JSONObject(response);

            String status = obj.getString("status");
            String msg = obj.getString("msg");
            // profile_pic and asset_url are read and saved before the status check, so a reply
            // without them throws into the catch even when the status is a failure.
            String PROFILE_PIC = obj.getString("profile_pic");

            sharedPrefsHelper.save("profile_pic", PROFILE_PIC);

            String ASSET_URL = obj.getString("asset_url");

            sharedPrefsHelper.save("asset_url", ASSET_URL);

            if (status.equalsIgnoreCase("success")) {

                // getString throws for any missing key, so an incomplete data object skips the
                // save and shows the error snackbar.
                JSONObject dataObj = obj.getJSONObject("data");

                String DATA_id = dataObj.getString("id");
                String DATA_ip_address = dataObj.getString("ip_address");
                String DATA_username = dataObj.getString("username");
                String DATA_salt = dataObj.getString("salt");
                String DATA_email = dataObj.getString("email");
                String DATA_activation_code = dataObj.getString("activation_code");
                String DATA_forgotten_password_code = dataObj.getString("forgotten_password_code");
                String DATA_token_exp = dataObj.getString("token_exp");
                String DATA_forgot_password_token = dataObj.getString("forgot_password_token");
                String DATA_created_on = dataObj.getString("created_on");
                String DATA_last_login = dataObj.getString("last_login");
                String DATA_active = dataObj.getString("active");
                String DATA_first_name = dataObj.getString("first_name");
                String DATA_last_name = dataObj.getString("last_name");
                String DATA_company = dataObj.getString("company");
                String DATA_phone = dataObj.getString("phone");
                String DATA_fb_id_google_id = dataObj.getString("fb_id_google_id");
                String DATA_time_zone = dataObj.getString("time_zone");
                String DATA_platform = dataObj.getString("platform");
                String DATA_city = dataObj.getString("city");
                String DATA_country = dataObj.getString("country");
                String DATA_gender = dataObj.getString("gender");
                String DATA_device_token = dataObj.getString("device_token");

                String DATA_age = dataObj.getString("age");
                String DATA_lat = dataObj.getString("lat");
                String DATA_lng = dataObj.getString("lng");

                String DATA_user_created = dataObj.getString("user_created");
                String DATA_user_type = dataObj.getString("user_type");
                String DATA_is_online = dataObj.getString("is_online");
                String DATA_hobbies = dataObj.getString("hobbies");
                String DATA_profile_status = dataObj.getString("profile_status");
                String DATA_is_subscribed = dataObj.getString("is_subscribed");
                String DATA_is_block = dataObj.getString("is_block");
                String DATA_is_terms_accepted = dataObj.getString("is_terms_accepted");


                // The arguments are passed in the order the Data constructor expects, so any
                // reordering would silently swap fields.
                Data data = new Data(DATA_id, DATA_ip_address, DATA_username, DATA_salt,
                        DATA_email, DATA_activation_code, DATA_forgotten_password_code,
                        DATA_token_exp, DATA_forgot_password_token, DATA_created_on,
                        DATA_last_login, DATA_active, DATA_first_name, DATA_last_name, DATA_company,
                        DATA_phone, DATA_fb_id_google_id, DATA_time_zone, DATA_platform,
                        DATA_city, DATA_country, DATA_gender, DATA_device_token, DATA_age, DATA_lat,
                        DATA_lng, DATA_user_created, DATA_user_type, DATA_is_online,
                        DATA_hobbies, DATA_profile_status, DATA_is_subscribed, DATA_is_block, DATA_is_terms_accepted);

                /**
                 * create Images Data list
                 */
                ArrayList<ImagesData> imagesDataList = new ArrayList<>();

                // Each element becomes an ImagesData, and the list replaces the stored one; an
                // empty array leaves the user with no images.
                JSONArray imagesArray = obj.getJSONArray("images_data");

                for (int i = 0; i < imagesArray.length(); i++) {

                    JSONObject imgObj = imagesArray.getJSONObject(i);

                    String IMG_id = imgObj.getString("id");
                    String IMG_profile_pics = imgObj.getString("profile_pics");
                    String IMG_is_pro = imgObj.getString("is_pro");
                    String IMG_is_social = imgObj.getString("is_social");
                    String IMG_user_id = imgObj.getString("user_id");

                    ImagesData image = new ImagesData(IMG_id, IMG_profile_pics, IMG_is_pro, IMG_is_social, IMG_user_id);

                    imagesDataList.add(image);

                }

                // The stored user is updated in place. Only data and images are replaced, and its
                // other fields, such as the token, are kept.
                UserBean user = SharedPrefsHelper.getInstance().getUser();
                user.setData(data);
                user.setImagesData(imagesDataList);

                // save user data to shared preference
                SharedPrefsHelper.getInstance().saveUser(user);

                openActivity.open(ActivityCompleteYourProfile.class, true);

            } else {
                // On a non-success status the server's msg is shown and the user stays on this
                // screen.
                Toast.makeText(activity, "" + msg, Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

        // Code 22 means the camera was granted, so storage is requested next with code 23. Once
        // code 23 is granted, the picture chooser opens, and its result comes back through
        // onResume.
        if (requestCode == 22) {
            requestAppPermissions(
                    new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    R.string.app_name,
                    23,
                    ActivityAddDetails.this);
        } else if (requestCode == 23) {

            Intent choosePictureIntent = new Intent(
                    activity,
                    ChoosePictureDialog.class
            );

            startActivity(choosePictureIntent);
        }

    }
}
