/*
 * Shows nearby user profiles as a horizontal, paged card list, filtered by age range, distance
 * range and gender, with a slide-up panel for editing those filters. onCreate asks for location
 * access and then runs initComponents, which binds the views, installs the listeners and, when the
 * card view is visible, calls persons_Home for the first page. That page is posted through
 * ApiManager, and its response returns in fetchDataCallback, which builds the list and calls
 * setAdapter. Later pages are posted straight from the scroll listener with AsyncHttpClient and
 * appended to the adapter. Saved filters live in shared preferences under "person_filter", and
 * every request reads them from there. onResume also posts a subscription check, which
 * fetchDataCallback tells apart from profile responses by its URL.
 */
package com.alvevan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alvevan.adapter.HomeAdapter;
import com.alvevan.api.ApiManager;
import com.alvevan.model.FilterBeanForPreference;
import com.alvevan.model.UserBean;
import com.alvevan.model.UsersDataByFilter;
import com.alvevan.util.DATA;
import com.alvevan.util.GPSTracker;
import com.alvevan.util.GloabalView;
import com.alvevan.util.SharedPrefsHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.view.jameson.library.CardScaleHelper;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHomeFinal extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance and other classes see one value; fetchDataCallback sets it from
     * is_subscribed and daysleft in each profile response.
     */
    public static boolean is_primium = false;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private RecyclerView mRecyclerView;
    /**
     * onScrolled fills these three fields: currentItems is the visible child count,
     * scrolledOutItem the first visible position and totalItems the adapter item count.
     */
    int currentItems;
    int scrolledOutItem;
    int totalItems;
    ImageView iv_filter_ccreen;
    CircleImageView ivProfile;
    TextView txt_retry, txt_status, txt_noData, txt_home_name, txt_home_info;
    RelativeLayout home_cardsView;
    ScrollView lay_filters;
    LinearLayout lay_noInternet;
    SlidingUpPanelLayout sliding_layout;
    FrameLayout mainPicLay;
    CrystalRangeSeekbar rsb_radius, rsb_age;
    TextView txt_ageRange, txtMinKm;
    Button btnSaveFilters;
    String imgUrl = "";
    UserBean bean;
    FilterBeanForPreference filterBean;
    Spinner spIntrestedGender;
    ArrayList<String> list_gender = new ArrayList<>();
    /**
     * Range values as strings, written by the seekbar listeners in setFilters and read by
     * saveFilters; they stay empty until a listener reports a value.
     */
    String min_age = "", max_age = "", min_radius = "", max_radius = "";
    GPSTracker gps;
    AVLoadingIndicatorView pb_pagination;
    /**
     * Profiles plus ad placeholders that back the adapter; setAdapter hands this list to
     * HomeAdapter, and persons_Home and fetchDataCallback replace it with a new list.
     */
    ArrayList<UsersDataByFilter> usersDataByFilter = new ArrayList<>();
    HomeAdapter adapter;
    View bb_ProfilesView;
    LinearLayoutManager linearLayoutManager;
    private CardScaleHelper mCardScaleHelper = null;
    Animation fadeIn, fadeOut;

    /**
     * Set on a drag and cleared as soon as a page request goes out, so one drag sends at most one
     * request.
     */
    boolean isScrolling = false;
    /**
     * Picks between adding to the existing list and adapter (true) and rebuilding both from
     * scratch (false) in fetchDataCallback and setAdapter.
     */
    boolean isPaginationCalled = false;
    /**
     * limit is the page size. offset is the page counter used when no filter was loaded, and
     * offsetForTesting the one used when filterBean is set. Each grows by limit when a page is
     * requested and shrinks by limit when that request fails.
     */
    int limit = 20, offset = 0, offsetForTesting = 0;
    /**
     * True for two seconds after the first back press; a second press in that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_layout);
        // Initializes the Mobile Ads SDK with the app id from resources before any list item can
        // show an ad.
        MobileAds.initialize(ActivityHomeFinal.this, getResources().getString(R.string.admob_app_id));

        // A null user makes initComponents show a toast and go to the login screen instead of
        // building the screen.
        bean = sharedPrefsHelper.getUser();

        // A tracker is created even when permission is missing, so the canGetLocation check below
        // and the later requests always have a gps object.
        gps = new GPSTracker(activity);

        // checkLocationPermission returns true only when access is already granted; otherwise it
        // starts a request whose answer arrives in onRequestPermissionsResult.
        if (checkLocationPermission()) {
            gps = new GPSTracker(ActivityHomeFinal.this);
            gps.enableLocationPopup();

            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                Log.i("++--++", "onCreate" + "\nlatitude: " + latitude + "\tlongitude: " + longitude);

            } else {
                gps.enableLocationPopup();
                Log.i("++--++", "GPS can`t get Locaiton");
            }
        }

        // Runs on both branches, so the location popup is also offered when permission was just
        // requested and not yet granted.
        if (!gps.canGetLocation()) {
            gps.enableLocationPopup();
        }

        initComponents();
    }

    /**
     * Binds views, fills the header from the stored user, installs the pagination scroll listener
     * and the panel and filter listeners, then loads the first page. Everything depends on bean,
     * which onCreate read from preferences.
     */
    private void initComponents() {
        if (bean != null) {
            sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout_ActivityHomeFinal);
            pb_pagination = (AVLoadingIndicatorView) findViewById(R.id.pb_pagination);

            txt_home_name = (TextView) findViewById(R.id.txt_home_name);
            txt_home_info = (TextView) findViewById(R.id.txt_home_info);
            bb_ProfilesView = (View) findViewById(R.id.bb_ProfilesView);

            txt_noData = (TextView) findViewById(R.id.txt_noData);
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            mainPicLay = (FrameLayout) findViewById(R.id.mainPicLay);
            lay_noInternet = (LinearLayout) findViewById(R.id.lay_noInternet);
            txt_retry = (TextView) findViewById(R.id.txt_retry);

            txt_status = (TextView) findViewById(R.id.txt_status);
            bb_ProfilesView = (View) findViewById(R.id.bb_ProfilesView);
            ivProfile = (CircleImageView) findViewById(R.id.ivProfile);

            iv_filter_ccreen = (ImageView) findViewById(R.id.iv_filter_ccreen);
            home_cardsView = (RelativeLayout) findViewById(R.id.home_cardsView);

            lay_filters = (ScrollView) findViewById(R.id.lay_filters);
            spIntrestedGender = (Spinner) findViewById(R.id.spIntrestedGender);

            fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

            // Name, then age and city, come from the stored user's data; the leading "" forces
            // string concatenation.
            txt_home_name.setText("" + bean.getData().getFirstName() + " " + bean.getData().getLastName());
            txt_home_info.setText("" + bean.getData().getAge() + " | " + bean.getData().getCity());


            GloabalView globalView = new GloabalView(activity, bb_ProfilesView, GloabalView.SelectedTopBarView.HOME);
            mainPicLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity.open(ActivityMyProfile.class, true);
                }
            });

            // Pages forward through the horizontal list. When the last card comes into view after
            // a user drag, it posts the next page with the current filter and appends the result.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only a user drag arms pagination; a scroll started from code never sets
                    // isScrolling.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // linearLayoutManager is the one setAdapter created most recently.
                    currentItems = linearLayoutManager.getChildCount();
                    totalItems = linearLayoutManager.getItemCount();

                    // Example: with 2 visible children and the first visible at position 20 out of
                    // 22 items, 2 + 20 == 22, so the end is reached and a page may be requested.
                    scrolledOutItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // load the next page once the last card is reached
                    if (isScrolling && (currentItems + scrolledOutItem == totalItems)) {
                        //for scrolling forward only
                        if (dx > 0) {
                            // The request goes out only while the adapter count equals the size of
                            // usersDataByFilter.
                            if (totalItems == usersDataByFilter.size()) {
                                // Cleared before the request so later onScrolled calls in the same
                                // gesture do not send a second one.
                                isScrolling = false;
                                RequestParams params = new RequestParams();
                                pb_pagination.setVisibility(View.VISIBLE);

                                // filterBean is set once persons_Home or retryFilter has loaded a
                                // saved filter; its values and offsetForTesting are used then, and
                                // the defaults and offset otherwise.
                                if (filterBean != null) {
                                    params.put("lat", "" + gps.getLatitude());
                                    params.put("lng", "" + gps.getLongitude());
                                    params.put("min_age", "" + filterBean.getMin_age());
                                    params.put("max_age", "" + filterBean.getMax_age());
                                    params.put("min_radius", "" + filterBean.getMin_radius());
                                    params.put("max_radius", "" + filterBean.getMax_radius());
                                    params.put("user_id", "" + filterBean.getUser_id());
                                    // "Both" sends no gender key at all, so the server filter is
                                    // not limited by gender.
                                    if (!filterBean.getGender().equalsIgnoreCase("Both")) {
                                        params.put("gender", "" + filterBean.getGender());
                                    }

                                    // The counter moves before the request. Example: the first
                                    // page used offset 0, the first scroll at the end asks for 20
                                    // and the next for 40; onFailure steps it back by 20.
                                    offsetForTesting = offsetForTesting + limit;
                                    Log.i("Offset123", "OFFSET: " + offsetForTesting);

                                    params.put("offset", "" + offsetForTesting);
                                    params.put("limit", "" + limit);

                                } else {
                                    // Same defaults as the no-filter branch of persons_Home: age
                                    // 18 to 30, radius 0 to 50.
                                    params.put("lat", "" + gps.getLatitude());
                                    params.put("lng", "" + gps.getLongitude());
                                    params.put("min_age", "" + "18");
                                    params.put("max_age", "" + "30");
                                    params.put("min_radius", "" + "0");
                                    params.put("max_radius", "" + "50");
                                    params.put("user_id", "" + bean.getData().getId());
                                    offset = offset + limit;
                                    Log.i("Offset123", "OFFSET: " + offset);

                                    params.put("offset", "" + offset);
                                    params.put("limit", "" + limit);
                                }


                                AsyncHttpClient client = new AsyncHttpClient();
                                // FCM token read from preferences, or an empty string when none is
                                // stored.
                                client.addHeader("devicetoken", sharedPrefsHelper.get("FCM_TOKEN", ""));

                                // Device, manufacturer, model and brand joined with underscores,
                                // sent as the Device-Name header.
                                String deviceDetail = Build.DEVICE

                                        + "_" + Build.MANUFACTURER

                                        + "_" + Build.MODEL

                                        + "_" + Build.BRAND;
                                client.addHeader("platform", "android");


                                client.addHeader("Time-Zone", TimeZone.getDefault().getID());
                                client.addHeader("Device-Name", deviceDetail);

                                // Posts straight to BASE_URL + USER_FILTER with the token
                                // appended, not through ApiManager, so the reply is handled here
                                // and never reaches fetchDataCallback.
                                client.post(ApiManager.BASE_URL + ApiManager.USER_FILTER + bean.getToken(), params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                        if (responseBody != null) {
                                            try {

                                                String content = new String(responseBody);
                                                JSONObject mainObject = new JSONObject(content);

                                                // getString throws JSONException for a missing key;
                                                // the catch below then hides the spinner and shows
                                                // the error in a toast.
                                                String status = mainObject.getString("status");
                                                String asset_url = mainObject.getString("asset_url");
                                                String is_block = mainObject.getString("is_block");

                                                // Every page refreshes the stored subscription flag
                                                // and saves the user again.
                                                String is_subscribed = mainObject.getString("is_subscribed");
                                                bean.getData().setIs_subscribed(is_subscribed);
                                                sharedPrefsHelper.saveUser(bean);


                                                // Any is_block value other than "0" wipes stored
                                                // data and returns to login before any card is
                                                // added.
                                                if (!is_block.equalsIgnoreCase("0")) {
                                                    sharedPrefsHelper.clearAllData();
                                                    openActivity.open(ActivityLogin.class, true);
                                                    Toast.makeText(activity, "Please Login again", Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                JSONArray jsonArray = mainObject.getJSONArray("data");

                                                // With any other status, or an empty data array, no
                                                // cards are added and only the spinner is hidden.
                                                if (status.equalsIgnoreCase("success")) {

                                                    if (jsonArray.length() > 0) {

                                                        ArrayList<UsersDataByFilter> data = new ArrayList<>();
                                                        Log.i("mainObject", "offset: " + offset + "\tlimit: " + limit + "\n" + mainObject);

                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject object = jsonArray.getJSONObject(i);

                                                            String id = object.getString("id");
                                                            String username = object.getString("username");
                                                            String profile_status = object.getString("profile_status");
                                                            String email = object.getString("email");
                                                            String user_created = object.getString("user_created");
                                                            String full_name = object.getString("full_name");
                                                            String phone = object.getString("phone");
                                                            String city = object.getString("city");
                                                            String country = object.getString("country");
                                                            String gender = object.getString("gender");
                                                            String age = object.getString("age");
                                                            String is_online = object.getString("is_online");
                                                            String hobbies = object.getString("hobbies");
                                                            String picsText = object.getString("pics");
                                                            // Comma lists become Lists; "a.jpg,b.jpg" gives two
                                                            // entries, and an empty string gives one empty
                                                            // entry.
                                                            List<String> pics = Arrays.asList(picsText.split(","));

                                                            String isProText = object.getString("is_pro");
                                                            List<String> is_pro = Arrays.asList(isProText.split(","));

                                                            String isSocialText = object.getString("is_social");
                                                            List<String> is_social = Arrays.asList(isSocialText.split(","));

                                                            String distance_in_km = object.getString("distance_in_km");

                                                            data.add(new UsersDataByFilter(id, username, profile_status, email,
                                                                    user_created, full_name, phone, city,
                                                                    country, gender, age, is_online, hobbies,
                                                                    pics, is_pro, is_social, distance_in_km));

                                                            // Adds one ad placeholder after the profile at each
                                                            // index 8, 16 and so on; index 0 is skipped because
                                                            // 0 % 8 is also 0. A 20-row page becomes 22 items.
                                                            // The index restarts at 0 on every page.
                                                            if (i != 0) {
                                                                //FOR ADS PURPOSE
                                                                if (i % 8 == 0) {
                                                                    data.add(new UsersDataByFilter("ad", "", "", "",
                                                                            "", "", "", "",
                                                                            "", "", "", "",
                                                                            "", new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), ""));
                                                                }
                                                            }


                                                        }

                                                        // Uses the adapter count from before the insert.
                                                        // Example: 22 existing items and 22 new ones mark
                                                        // positions 22 to 43 as inserted, so only the new
                                                        // cards are bound.
                                                        int start = adapter.getItemCount();
                                                        adapter.addPersons(data);
                                                        adapter.notifyItemRangeInserted(start, data.size());


                                                    }
                                                }

                                                // Reached after a success whether or not any rows
                                                // came back.
                                                pb_pagination.setVisibility(View.GONE);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                pb_pagination.setVisibility(View.GONE);
                                                Toast.makeText(ActivityHomeFinal.this, "Error" + e, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Log.i("++--++", "\nonFailure= " + error);
                                        // The page was not fetched: the spinner goes and the offset
                                        // steps back, so the next scroll asks for it again.
                                        pb_pagination.setVisibility(View.GONE);
                                        // Steps back whichever counter the request advanced,
                                        // picked by the same filterBean test used when it was
                                        // sent.
                                        if (filterBean != null) {
                                            offsetForTesting = offsetForTesting - limit;
                                        } else {
                                            offset = offset - limit;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });


            // Tapping the no-internet layout resends the filter request through retryFilter.
            lay_noInternet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryFilter();
                }
            });

            lay_noInternet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryFilter();
                }
            });

            // The status text is set only when the profile status is not "0".
            if (!bean.getData().getProfileStatus().equalsIgnoreCase("0")) {
                txt_status.setText("" + bean.getData().getProfileStatus());
            }

            // Takes the profile picture from the last image marked pro. A social image's path is
            // used as it is, and a non-social one gets the asset URL in front. Example: with
            // [social 1, pro 1, a full URL] followed by [social 0, pro 1, "a.jpg"], imgUrl ends up
            // as the asset URL + "a.jpg".
            if (bean != null) {

                for (int i = 0; i < bean.getImagesData().size(); i++) {
                    if (bean.getImagesData().get(i).getIsSocial().equalsIgnoreCase("1") && bean.getImagesData().get(i).getIsPro().equalsIgnoreCase("1")) {
                        imgUrl = bean.getImagesData().get(i).getProfilePics();

                    } else if (bean.getImagesData().get(i).getIsSocial().equalsIgnoreCase("0") && bean.getImagesData().get(i).getIsPro().equalsIgnoreCase("1")) {
                        imgUrl = bean.getAssetUrl() + bean.getImagesData().get(i).getProfilePics();

                    }

                }

                // imgUrl is still empty here when no image matched either case.
                DATA.loadImageFromURL(imgUrl, ivProfile, R.mipmap.place_holder);
            } else {
                Toast.makeText(activity, "Something wents wrong", Toast.LENGTH_SHORT).show();
            }


            // The first page loads at startup only when the card view is visible.
            if (home_cardsView.getVisibility() == View.VISIBLE) {
                persons_Home();
            }

            // setFilters binds the filter views and fills them before the filter content is
            // hidden.
            setFilters();
            lay_filters.setVisibility(View.GONE);
            sliding_layout.setShadowHeight(0);

            sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                }
            });


            // A finger lifted while the panel is expanded collapses it and hides the filter
            // content 300 ms later rather than at once. Returning true consumes every touch given
            // to this listener.
            sliding_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lay_filters.setVisibility(View.GONE);
                                }
                            }, 300);
                            }

                    }

                    return true;
                }

        });

            // Toggles the filter panel. Expanding shows the filter content at once, and collapsing
            // hides it 250 ms later.
            iv_filter_ccreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sliding_layout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        lay_filters.setVisibility(View.VISIBLE);

                    } else {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lay_filters.setVisibility(View.GONE);
                            }
                        }, 250);

                    }
                }
            });

        } else {
            // Reached when no user is stored: shows a toast and opens the login screen.
            Toast.makeText(gps, "Opps Somthing wents wrong...", Toast.LENGTH_SHORT).show();
            openActivity.open(ActivityLogin.class, true);
        }

    }

    /**
     * Fills the gender spinner and binds the filter controls, restores either the saved filter or
     * the defaults, and installs listeners that copy seekbar changes into the range fields.
     */
    private void setFilters() {
        list_gender = new ArrayList<>();
        // The order matters: index 2 is "Both", the default selection when no filter is saved.
        list_gender.add("Male");
        list_gender.add("Female");
        list_gender.add("Both");

        ArrayAdapter genderAdapter =
                new ArrayAdapter<String>(activity, R.layout.my_spinner_item, list_gender);
        spIntrestedGender.setAdapter(genderAdapter);

        // Replaces the tracker created in onCreate.
        gps = new GPSTracker(this);

        btnSaveFilters = (Button) findViewById(R.id.btnSaveFilters);
        btnSaveFilters.setOnClickListener(ActivityHomeFinal.this);

        rsb_radius = (CrystalRangeSeekbar) findViewById(R.id.rsb_radius);

        txt_ageRange = (TextView) findViewById(R.id.txt_ageRange);
        rsb_age = (CrystalRangeSeekbar) findViewById(R.id.rsb_age);
        txtMinKm = (TextView) findViewById(R.id.txtMinKm);


        // The saved gender is matched without regard to case; when nothing matches, the spinner
        // keeps its first item, "Male".
        if (sharedPrefsHelper.has("person_filter")) {
            FilterBeanForPreference filter = sharedPrefsHelper.getFilter();
            for (int i = 0; i < list_gender.size(); i++) {

                if (list_gender.get(i).equalsIgnoreCase(filter.getGender())) {
                    spIntrestedGender.setSelection(i);
                    break;
                }
            }

            // The saved range values must be numeric strings, because each one goes through
            // Float.parseFloat.
            rsb_age.setMinStartValue(Float.parseFloat(filter.getMin_age()));
            rsb_age.setMaxStartValue(Float.parseFloat(filter.getMax_age()));
            rsb_age.apply();

            rsb_radius.setMinStartValue(Float.parseFloat(filter.getMin_radius()));
            rsb_radius.setMaxStartValue(Float.parseFloat(filter.getMax_radius()));
            rsb_radius.apply();

        } else {

            if (!sharedPrefsHelper.has("person_filter")) {

                // Defaults: age 18 to 30, radius 0 to 50 and gender "Both".
                rsb_age.setMinStartValue(Float.parseFloat("18"));
                rsb_age.setMaxStartValue(Float.parseFloat("30"));
                rsb_age.apply();

                rsb_radius.setMinStartValue(Float.parseFloat("0"));
                rsb_radius.setMaxStartValue(Float.parseFloat("50"));
                rsb_radius.apply();
                spIntrestedGender.setSelection(2);
            }
        }

        rsb_age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Example: minValue 18 and maxValue 30 give "18 - 30 years", and min_age and
                // max_age become "18" and "30".
                txt_ageRange.setText(String.valueOf(minValue + " - " + maxValue) + " years");

                min_age = String.valueOf(minValue);
                max_age = String.valueOf(maxValue);
            }
        });

        rsb_radius.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                txtMinKm.setText("" + minValue + " - " + maxValue + " Miles");

                min_radius = String.valueOf(minValue);
                max_radius = String.valueOf(maxValue);
            }
        });


    }

    /**
     * Handles only the save button: stores the filter, collapses the panel, hides the filter
     * content after 250 ms and reloads the first page. saveFilters runs before persons_Home so the
     * reload reads the filter just stored; when no location was available nothing was stored, and
     * the reload uses the previous filter.
     */
    @Override
    public void onClick(View v) {

        if (v == btnSaveFilters) {
            saveFilters();

            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lay_filters.setVisibility(View.GONE);
                }
            }, 250);

            persons_Home();

        }
    }

    /**
     * Stores the current seekbar and spinner choices, with the device location, as the
     * "person_filter" preference. Paging with a filter starts again from zero. Without a location
     * fix it only offers the location popup and saves nothing.
     */
    private void saveFilters() {
        // Only offsetForTesting is reset; offset, used when no filter is loaded, is not reset
        // here.
        if (offsetForTesting > 0) {
            offsetForTesting = 0;
        }

        gps = new GPSTracker(this);

        if (!gps.canGetLocation()) {
            gps.enableLocationPopup();
        } else {
            // This local filterBean hides the field of the same name; the field is refreshed from
            // preferences the next time persons_Home or retryFilter runs.
            FilterBeanForPreference filterBean = new FilterBeanForPreference("" + gps.getLatitude(), "" + gps.getLongitude(), min_age, max_age, min_radius, max_radius, bean.getData().getId(), spIntrestedGender.getSelectedItem().toString());
            sharedPrefsHelper.saveFilter(filterBean);

            // Reads the key back to decide which toast to show.
            if (sharedPrefsHelper.has("person_filter")) {
                Toast.makeText(activity, "Filters values saved", Toast.LENGTH_SHORT).show();
            } else if (!sharedPrefsHelper.has("person_filter")) {
                Toast.makeText(activity, "Something wents wrong while saving filter", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Requests the first page (offset 0, limit 20) through ApiManager; the reply comes back in
     * fetchDataCallback. It uses the saved filter when one exists and the defaults otherwise. Both
     * branches send the tracker's current coordinates, not the ones stored with the filter.
     */
    public void persons_Home() {

        // Swaps in a new empty list when there is old data and an adapter, then tells the adapter
        // its data changed.
        if (usersDataByFilter.size() > 0 && adapter != null) {
            usersDataByFilter = new ArrayList<>();
            adapter.notifyDataSetChanged();

        } else {
            Log.i("++--++", "Adapter " + adapter + "\t" + usersDataByFilter.size());
        }

        if (sharedPrefsHelper.has("person_filter")) {

            // Setting the field here switches the scroll listener to the filter values and
            // offsetForTesting.
            filterBean = sharedPrefsHelper.getFilter();

            if (filterBean != null) {

                RequestParams params = new RequestParams();
                params.put("lat", "" + gps.getLatitude());
                params.put("lng", "" + gps.getLongitude());
                params.put("min_age", "" + filterBean.getMin_age());
                params.put("max_age", "" + filterBean.getMax_age());
                params.put("min_radius", "" + filterBean.getMin_radius());
                params.put("max_radius", "" + filterBean.getMax_radius());
                params.put("user_id", "" + filterBean.getUser_id());
                params.put("offset", "" + "0");
                params.put("limit", "" + limit);

                // As with pagination, "Both" sends no gender key.
                if (!filterBean.getGender().equalsIgnoreCase("Both")) {
                    params.put("gender", "" + filterBean.getGender());
                }

                new ApiManager("api/user_filter?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
            }

        } else {
            RequestParams params = new RequestParams();
            // The popup is offered, but the coordinates are read and sent right away either way.
            if (!gps.canGetLocation()) {
                gps.enableLocationPopup();
            }

            params.put("lat", "" + gps.getLatitude());
            params.put("lng", "" + gps.getLongitude());

            Log.i("++--++", "Lat: " + gps.getLatitude() + "\tLat: " + gps.getLongitude());

            params.put("min_age", "" + "18");
            params.put("max_age", "" + "30");
            params.put("min_radius", "" + "0");
            params.put("max_radius", "" + "50");
            params.put("user_id", "" + bean.getData().getId());
            params.put("offset", "" + "0");
            params.put("limit", "" + limit);

            new ApiManager("api/user_filter?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
        }
    }

    /**
     * Handles every ApiManager reply, telling them apart by URL. The exact subscription-check URL
     * updates the stored subscription; every other URL is treated as a profile list from
     * persons_Home or retryFilter.
     */
    @Override
    public void fetchDataCallback(String strCallType, String strUrl, String strResponse) {
        super.fetchDataCallback(strCallType, strUrl, strResponse);
        Log.i("++--++", "REESULTS: " + strResponse);

        if (strUrl.equalsIgnoreCase("api/check_subscribtion?token=" + bean.getToken())) {
            Log.i("++--++", "CHECK_SUBSCRIPTION content\n" + strResponse);

            try {
                JSONObject mainObject = new JSONObject(strResponse);
                String status = mainObject.getString("status");
                String is_subscribed = mainObject.getString("is_subscribed");

                // On success, the flag is written to a user freshly read from preferences. On an
                // error whose msg is "token_expired", stored data is cleared and the login screen
                // opens.
                if (status.equalsIgnoreCase("success")) {
                    UserBean user = sharedPrefsHelper.getUser();
                    user.getData().setIs_subscribed(is_subscribed);
                    sharedPrefsHelper.saveUser(user);
                } else if (status.equalsIgnoreCase("error")) {
                    String tokenExpired = mainObject.getString("msg");
                    if (tokenExpired.equalsIgnoreCase("token_expired")) {
                        SharedPrefsHelper.getInstance().clearAllData();
                        openActivity.open(ActivityLogin.class, true);
                        Toast.makeText(ActivityHomeFinal.this, "Session Expired" + tokenExpired, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Reads subscription, trial days and block lists, logs out a blocked user, then builds
            // the card list or shows the no-data message.
            try {

                JSONObject mainObject = new JSONObject(strResponse);

                String status = mainObject.getString("status");
                String asset_url = mainObject.getString("asset_url");

                String is_block = mainObject.getString("is_block");

                String is_subscribed = mainObject.getString("is_subscribed");
                String daysLeftText = mainObject.getString("daysleft");

                bean.getData().setIs_subscribed(is_subscribed);
                Log.i("++--++", "is_subscribed + days left " + is_subscribed + " + " + daysLeftText);

                // Integer.valueOf throws NumberFormatException for a non-integer daysleft, which
                // sends control to the outer catch before the list is built.
                int daysLeft = Integer.valueOf(daysLeftText);

                sharedPrefsHelper.save("daysLeft", daysLeft);
                sharedPrefsHelper.save("is_subscribe", is_subscribed);

                // Rules: is_subscribed "0" with days left above 0 gives premium; "1" with 0 or
                // fewer days left gives premium; "0" with 0 or fewer days gives no premium and
                // resets the radius seekbar to a maximum of 50, with the range set to 0 to 50.
                // Example: "1" with 5 days matches no branch, so is_primium keeps its previous
                // value.
                if (is_subscribed.equalsIgnoreCase("0") && daysLeft > 0) {
                    is_primium = true;
                } else if (is_subscribed.equalsIgnoreCase("1") && daysLeft <= 0) {
                    is_primium = true;
                } else if (is_subscribed.equalsIgnoreCase("0") && daysLeft <= 0) {
                    is_primium = false;

                    rsb_radius.setMaxValue(50);
                    rsb_radius.setMinStartValue((float) 0);
                    rsb_radius.setMaxStartValue((float) 50);
                    rsb_radius.apply();

                }


                // users blocked by me
                List<String> blockedByMe = new ArrayList<>();
                // The first object of each block array carries a comma-separated id string; "4,9"
                // becomes ["4", "9"]. Each list replaces what was stored before, and an empty
                // array only clears the stored list.
                List<String> blockedMe = new ArrayList<>();

                JSONArray block_user_id_by_you = mainObject.getJSONArray("block_user_id_by_you");
                JSONArray users_id_who_block_you = mainObject.getJSONArray("users_id_who_block_you");

                // This inner try keeps a bad block entry from stopping the logout check and list
                // building below.
                try {
                    if (block_user_id_by_you.length() > 0) {
                        String[] blockedJson = block_user_id_by_you.getJSONObject(0).getString("block_user_ids").split(",");
                        blockedByMe.clear();
                        blockedByMe.addAll(Arrays.asList(blockedJson));
                        sharedPrefsHelper.clearBlockDataMe();
                        sharedPrefsHelper.set_userIdsBlockedByMe(blockedByMe);
                    } else {
                        sharedPrefsHelper.clearBlockDataMe();
                        System.out.println("--check Ok");
                    }
                    // users who blocked me

                    if (users_id_who_block_you.length() > 0) {
                        String[] blockedJson = users_id_who_block_you.getJSONObject(0).getString("users_id_who_block_you").split(",");
                        blockedMe.clear();
                        blockedMe.addAll(Arrays.asList(blockedJson));
                        sharedPrefsHelper.clearBlockDatauser();
                        sharedPrefsHelper.set_meBlockedByUserIds(blockedMe);
                    } else {
                        sharedPrefsHelper.clearBlockDatauser();
                        System.out.println("--check Ok");
                    }

                    System.out.println("--blockData : " + blockedByMe + " / " + blockedMe);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Saves the user with the subscription flag set above.
                sharedPrefsHelper.saveUser(bean);


                // A blocked account is logged out before any cards are shown, the same rule as for
                // paged results.
                if (!is_block.equalsIgnoreCase("0")) {
                    sharedPrefsHelper.clearAllData();
                    openActivity.open(ActivityLogin.class, true);
                    Toast.makeText(activity, "Please Login again", Toast.LENGTH_LONG).show();
                    return;
                }

                JSONArray jsonArray = mainObject.getJSONArray("data");

                // Success with at least one row shows the list; any other case takes the else
                // branch.
                if (status.equalsIgnoreCase("success") && jsonArray.length() > 0) {

                    txt_noData.setVisibility(View.GONE);
                    lay_noInternet.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    // Outside pagination the list starts over, so results from an earlier filter
                    // are dropped.
                    if (!isPaginationCalled) {
                        usersDataByFilter = new ArrayList<>();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String id = object.getString("id");
                        String username = object.getString("username");
                        String profile_status = object.getString("profile_status");
                        String email = object.getString("email");
                        String user_created = object.getString("user_created");
                        String full_name = object.getString("full_name");
                        String phone = object.getString("phone");
                        String city = object.getString("city");
                        String country = object.getString("country");
                        String gender = object.getString("gender");
                        String age = object.getString("age");
                        String is_online = object.getString("is_online");
                        String hobbies = object.getString("hobbies");
                        String picsText = object.getString("pics");
                        List<String> pics = Arrays.asList(picsText.split(","));

                        String isProText = object.getString("is_pro");
                        List<String> is_pro = Arrays.asList(isProText.split(","));

                        String isSocialText = object.getString("is_social");
                        List<String> is_social = Arrays.asList(isSocialText.split(","));

                        String distance_in_km = object.getString("distance_in_km");


                        usersDataByFilter.add(new UsersDataByFilter(id, username, profile_status, email,
                                user_created, full_name, phone, city,
                                country, gender, age, is_online, hobbies,
                                pics, is_pro, is_social, distance_in_km));

                        // Same placement as for paged results: one ad placeholder after each
                        // profile at index 8, 16 and so on.
                        if (i != 0) {
                            //FOR ADS PURPOSE
                            if (i % 8 == 0) {
                                usersDataByFilter.add(new UsersDataByFilter("ad", "", "", "",
                                        "", "", "", "",
                                        "", "", "", "",
                                        "", new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), ""));
                            }
                        }

                    }

                    // Hands the list to the adapter, either a fresh one or the existing one during
                    // pagination.
                    setAdapter();

                } else {

                    // An empty page during pagination only hides the spinner; outside pagination
                    // the list is replaced by the no-data message.
                    if (isPaginationCalled) {
                        pb_pagination.setVisibility(View.GONE);

                    } else {
                        txt_noData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        lay_noInternet.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
            }
        }


    }

    /**
     * Outside pagination, each call builds a new horizontal layout manager, a HomeAdapter over
     * usersDataByFilter with the asset URL, and a CardScaleHelper starting at position 0. The
     * scroll listener reads the newest linearLayoutManager field.
     */
    private void setAdapter() {

        if (isPaginationCalled) {
            // During pagination the existing adapter is refreshed and the flag is reset, so the
            // next load rebuilds again.
            adapter.notifyDataSetChanged();
            isPaginationCalled = false;
            pb_pagination.setVisibility(View.GONE);

        } else {


            linearLayoutManager = new LinearLayoutManager(ActivityHomeFinal.this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            adapter = new HomeAdapter(activity, usersDataByFilter, bean.getAssetUrl());
            mRecyclerView.setAdapter(adapter);

            mCardScaleHelper = new CardScaleHelper();
            mCardScaleHelper.setCurrentItemPos(0);
            mCardScaleHelper.attachToRecyclerView(mRecyclerView);
        }

    }

    /**
     * Shows the no-internet layout by itself; tapping it resends the request through retryFilter.
     */
    public void setNoInternetMessage() {

        txt_noData.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        lay_noInternet.setVisibility(View.VISIBLE);
    }

    /**
     * Resends the filter request from the no-internet layout. Unlike persons_Home, it sends no
     * offset or limit. Gender "Both" is left out, as there. Without a saved filter, the radius
     * maximum comes from the stored FILTER_FROM_ADMIN value.
     */
    private void retryFilter() {

        if (sharedPrefsHelper.has("person_filter")) {

            filterBean = sharedPrefsHelper.getFilter();

            if (filterBean != null) {

                RequestParams params = new RequestParams();
                params.put("lat", "" + gps.getLatitude());
                params.put("lng", "" + gps.getLongitude());
                params.put("min_age", "" + filterBean.getMin_age());
                params.put("max_age", "" + filterBean.getMax_age());
                params.put("min_radius", "" + filterBean.getMin_radius());
                params.put("max_radius", "" + filterBean.getMax_radius());
                params.put("user_id", "" + filterBean.getUser_id());
                if (!filterBean.getGender().equalsIgnoreCase("Both")) {
                    params.put("gender", "" + filterBean.getGender());
                }

                new ApiManager("api/user_filter?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
            }

        } else {
            RequestParams params = new RequestParams();
            if (!gps.canGetLocation()) {
                gps.enableLocationPopup();
            }

            params.put("lat", "" + gps.getLatitude());
            params.put("lng", "" + gps.getLongitude());

            params.put("min_age", "" + "18");
            params.put("max_age", "" + "30");
            params.put("min_radius", "" + "0");
            // Expects a value stored under FILTER_FROM_ADMIN, since toString is called on the
            // result of get.
            params.put("max_radius", "" + sharedPrefsHelper.get("FILTER_FROM_ADMIN").toString());
            params.put("user_id", "" + bean.getData().getId());

            new ApiManager("api/user_filter?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
        }
    }

    /**
     * Three cases in order. An expanded panel is collapsed and nothing else happens. A second
     * press within two seconds runs the default back action, then finishes and exits the process
     * after one second. Otherwise the press only arms the flag and shows a toast.
     */
    @Override
    public void onBackPressed() {


        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lay_filters.setVisibility(View.GONE);
                }
            }, 250);
            return;

        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    ActivityHomeFinal.this.finish();
                    System.exit(0);
                }
            }, 1000);

            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Disarms the flag after 2 s. Example: presses at 0 s and 1.5 s exit; presses at 0 s and 3
        // s only show the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /**
     * Posts a subscription check on every resume; fetchDataCallback recognizes the reply by this
     * exact URL.
     */
    @Override
    protected void onResume() {
        RequestParams params = new RequestParams();
        params.put("user_id", "" + bean.getData().getId());

        ApiManager apiManager = new ApiManager("api/check_subscribtion?token=" + bean.getToken(), "post", params, apiCallBack, activity);
        // A static flag, so setting it here affects every ApiManager, not only this one.
        ApiManager.shouldShowPD = false;
        apiManager.loadURL();

        super.onResume();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it requests it, after an
     * explanation dialog when the platform asks for one, and returns false; the answer arrives
     * later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Explain first, then request the permission once the dialog is confirmed.
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage("Meet And Eat need to get your location")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Runs only when the dialog's Ok button is pressed; closing the
                                // dialog another way sends no request.
                                ActivityCompat.requestPermissions(ActivityHomeFinal.this,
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
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles only the location request code. When access is granted it builds a new tracker and
     * offers the location popup; it does not reload the profile list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Checks the permission again before using location, besides the grantResults
                    // check above.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        gps = new GPSTracker(ActivityHomeFinal.this);
                        gps.enableLocationPopup();

                        if (gps.canGetLocation()) {
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();
                            Log.i("++--++", "onCreate" + "\nlatitude: " + latitude + "\tlongitude: " + longitude);

                        } else {
                            gps.enableLocationPopup();
                            Log.i("++--++", "GPS can`t get Locaiton");
                        }
                    }


                }

                return;
            }

        }
    }


}
