/*
 * Shows the signed-in user's own profile: a photo slider with a sliding-up panel that reveals full
 * details, plus editing of name, phone, status and hobby chips, and adding photos. The user object
 * loaded from SharedPrefsHelper in onCreate feeds every view. Edits post to update_user_pro and
 * new photos post to add_pic through ApiManager. Replies come back in fetchDataCallback, which
 * matches the request URL, updates the user, saves it back and refreshes the views. Adding a photo
 * first asks for camera permission, then storage permission, before ChoosePictureDialog opens;
 * picked or captured images return in onActivityResult, are turned upright by getRotatedImage and
 * uploaded.
 */
package com.alvevan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.loopj.android.http.RequestParams;
import com.alvevan.adapter.SliderAdapter;
import com.alvevan.api.ApiManager;
import com.alvevan.model.Data;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.ActionSheetPopup;
import com.alvevan.util.ChoosePictureDialog;
import com.alvevan.util.Constants;
import com.alvevan.util.DATA;
import com.alvevan.util.GloabalView;
import com.alvevan.util.ImageFilePath;
import com.alvevan.util.SharedPrefsHelper;
import com.nex3z.flowlayout.FlowLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets permission results through onPermissionsGranted and server replies through the overridden
 * fetchDataCallback. The apiCallBack, activity, openActivity and sharedPrefsHelper it uses are
 * inherited, not declared here.
 */
public class ActivityMyProfile extends  BaseActivity implements BaseActivity.PermissionGrantedCallBack  {
    private static  ViewPager mPager;
    /**
     * Current user, first read in onCreate and read again from preferences by setAdapter. Reply
     * handlers change it in place and save it back, so preferences and screen stay in step.
     */
    UserBean bean;
    CircleIndicator indicator;
    RelativeLayout layNoImgFnd,lay_status_firstScreen;
    LinearLayout basicInfo_firstLay,img_back_firstLay,lay_dots_infullscreen,lay_panel_infullscreen,img_dots;
    ImageView imgV_status_firstLay,imgV_status_infullscreen,imgV_genderIcon,imgV_back_infullscreen;
    CircleIndicator circleIndicator;
    /**
     * Working hobby list. It is seeded from the stored comma-separated hobbies and appended to by
     * both hobby inputs. hobbiesMethod joins it for upload, and both chip layouts are drawn from
     * it.
     */
    ArrayList<String> list=new ArrayList<>();
    ArrayList<View> viewList=new ArrayList<>();
    List<String> hobbieslist=new ArrayList<String>();
    FlowLayout flowLay_hobbies,flowLay_hobbies_infullscreen;
    TextView txt_addHobbies,txt_addHobbies_fullScreen;
    EditText edt_hobbies_firstLay,edt_hobbies_fullScreen;
    View bb_ActivityMyProfile;
    public static View myView;
    TextView txt_addPhotos,txt_name,txt_online,txt_country_firstLay,txt_age_firstLay,txt_noOfPics_firstLay,txt_edit_name,txt_edit_number;
    /**
     * Holds camera captures; it is created on the first capture result, not at construction.
     */
    ArrayList<Image> images;
    TextView txt_name_infullscreen,txt_online_infullscreen,txt_country_infullscreen,txt_age_infullscreen,txt_noOfPics_infullscreen,txt_ageBottom_infullscreen,txt_gender_infullscreen,txt_email_infullscreen;
    EditText edt_fullName_infullscreen,edt_cell_infullscreen,edt_status_infullscreen,edt_status_firstLay;
ViewPager pager_ProductInformation;
SlidingUpPanelLayout sliding_layout;
String commaSepHobbies;
    /**
     * Request code for camera results; the picture is then read from
     * ActionSheetPopup.outputFileUriVV, not from the result intent.
     */
    final int REQUEST_IMAGE_CAPTURE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Must come before initComponents, because nearly every view set up there reads this user.
        bean = sharedPrefsHelper.getUser();
        initComponents();
    }

    private void initComponents() {
        txt_addPhotos=findViewById(R.id.txt_addPhotos);
        layNoImgFnd=findViewById(R.id.layNoImgFnd);
        myView=findViewById(R.id.myView);
        sliding_layout = findViewById(R.id.sliding_layout);
        mPager =  findViewById(R.id.pager_ProductInformation);
        indicator = findViewById(R.id.circleIndicator);
        lay_status_firstScreen=findViewById(R.id.lay_status_firstScreen);
        txt_addHobbies=findViewById(R.id.txt_addHobbies);
        edt_hobbies_firstLay=findViewById(R.id.edt_hobbies_firstLay);

        img_dots=findViewById(R.id.img_dots);
        circleIndicator=findViewById(R.id.circleIndicator);
        txt_name=findViewById(R.id.txt_name);
        txt_online=findViewById(R.id.txt_online);
        txt_country_firstLay=findViewById(R.id.txt_country_firstLay);
        txt_age_firstLay=findViewById(R.id.txt_age_firstLay);
        txt_noOfPics_firstLay=findViewById(R.id.txt_noOfPics_firstLay);
        edt_status_firstLay=findViewById(R.id.edt_status_firstLay);
        imgV_status_firstLay=findViewById(R.id.imgV_status_firstLay);
        flowLay_hobbies=findViewById(R.id.flowLay_hobbies);
        basicInfo_firstLay=findViewById(R.id.basicInfo_firstLay);
        img_back_firstLay=findViewById(R.id.img_back_firstLay);
        txt_edit_name=findViewById(R.id.txt_edit_name);
        txt_edit_number=findViewById(R.id.txt_edit_number);

        //Infullscreen
        txt_name_infullscreen = findViewById(R.id.txt_name_infullscreen);
        txt_online_infullscreen = findViewById(R.id.txt_online_infullscreen);
        txt_country_infullscreen = findViewById(R.id.txt_country_infullscreen);
        txt_age_infullscreen = findViewById(R.id.txt_age_infullscreen);
        txt_noOfPics_infullscreen = findViewById(R.id.txt_noOfPics_infullscreen);
        edt_fullName_infullscreen = findViewById(R.id.edt_fullName_infullscreen);
        txt_ageBottom_infullscreen = findViewById(R.id.txt_ageBottom_infullscreen);
        txt_gender_infullscreen = findViewById(R.id.txt_gender_infullscreen);
        txt_email_infullscreen = findViewById(R.id.txt_email_infullscreen);
        edt_cell_infullscreen = findViewById(R.id.edt_cell_infullscreen);
        edt_status_infullscreen= findViewById(R.id.edt_status_infullscreen);
        imgV_status_infullscreen=findViewById(R.id.imgV_status_infullscreen);
        flowLay_hobbies_infullscreen = findViewById(R.id.flowLay_hobbies_infullscreen);
        txt_addHobbies_fullScreen=findViewById(R.id.txt_addHobbies_fullScreen);
        edt_hobbies_fullScreen=findViewById(R.id.edt_hobbies_fullScreen);







        // The add-photos showcase hint shows only for 1 to 4 images. showOnce("yes") keys the
        // showcase, so it appears once for that key and not on later visits.
        if (bean.getImagesData().size() < 5&&bean.getImagesData().size()>0){
        txt_addPhotos.setVisibility(View.VISIBLE);
            new FancyShowCaseView.Builder(this)
                .focusOn(txt_addPhotos)
                .showOnce("yes")
                .title("To add more photos tap here :)")
                .build()
                .show();
        }


        //for image slider
        indicator.setViewPager(mPager);
        // setAdapter also reloads the user from preferences. hideOrVisibleAddTxt runs after it so
        // it sees the freshly loaded image count.
        setAdapter();
        hideOrVisibleAddTxt();
        lay_panel_infullscreen=findViewById(R.id.lay_panel_infullscreen);
        bb_ActivityMyProfile = findViewById(R.id.bb_ActivityMyProfile);

        new GloabalView(activity, bb_ActivityMyProfile, GloabalView.SelectedTopBarView.PROFILE);
        // Tapping the status row enables the editor and forces the keyboard visible; updateStatus
        // forces it hidden again after posting.
        lay_status_firstScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_status_firstLay.setEnabled(true);
                edt_status_firstLay.requestFocus(View.FOCUS_RIGHT);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
//.....................................FULLSCREEN DRAGABLE LAYOUT............................
        myView.setAlpha((float) 0.2);
        sliding_layout.setOverlayed(true);

        txt_name.setText(bean.getData().getFirstName()+" "+bean.getData().getLastName());
        txt_country_firstLay.setText(""+bean.getData().getCountry());
        txt_age_firstLay.setText(bean.getData().getAge()+" Years");
        txt_noOfPics_firstLay.setText(""+bean.getImagesData().size()+" Photos");
        txt_name_infullscreen.setText(bean.getData().getFirstName()+" "+bean.getData().getLastName());
        txt_country_infullscreen.setText(""+ bean.getData().getCountry());
        txt_age_infullscreen.setText(bean.getData().getAge()+" Years");
        txt_noOfPics_infullscreen.setText(bean.getImagesData().size()+" Photos");
        edt_fullName_infullscreen.setText(bean.getData().getFirstName()+" "+bean.getData().getLastName());
        txt_ageBottom_infullscreen.setText(""+bean.getData().getAge());
        txt_gender_infullscreen.setText(""+bean.getData().getGender());
        txt_email_infullscreen.setText(""+bean.getData().getEmail());



        // The phone is passed through Constants.decodeBase64Str before display, here and again
        // after each update reply.
        edt_cell_infullscreen.setText(""+ Constants.decodeBase64Str(bean.getData().getPhone()));
        imgV_back_infullscreen=findViewById(R.id.imgV_back_infullscreen);
        lay_dots_infullscreen=findViewById(R.id.lay_dots_infullscreen);
        imgV_genderIcon=findViewById(R.id.imgV_genderIcon);


        // The name and number fields become editable only after the matching edit label is tapped;
        // any update_user_pro reply disables both again.
        txt_edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_fullName_infullscreen.setEnabled(true);
                edt_fullName_infullscreen.requestFocus();
            }
        });
        txt_edit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_cell_infullscreen.setEnabled(true);
                edt_cell_infullscreen.requestFocus();
            }
        });



        // Any editor action sends, not just DONE. The whole edited text goes as first_name and
        // last_name is sent as ".". For example, "Ann Lee" is sent as first_name "Ann Lee" and
        // last_name ".", and afterwards the views show the first name alone. Returning true
        // consumes the action.
        edt_fullName_infullscreen.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String name=edt_fullName_infullscreen.getText().toString().trim();
                    // The text is trimmed first, so whitespace-only input such as "  " becomes
                    // empty and shows the toast instead of posting.
                    if (!name.equalsIgnoreCase("")&&!name.isEmpty()) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", bean.getData().getId() + "");
                    params.put("first_name", name + "");
                    params.put("last_name", ".");
                    new ApiManager("api/update_user_pro?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                }else {
                        Toast.makeText(activity, "Please enter your name", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // The number is posted as typed; only the reply's phone is decoded for display.
        edt_cell_infullscreen.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String number=edt_cell_infullscreen.getText().toString().trim();
                if (!number.equalsIgnoreCase("")&&!number.isEmpty()) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", bean.getData().getId() + "");
                    params.put("phone", number + "");
                    new ApiManager("api/update_user_pro?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                }else {
                    Toast.makeText(activity, "Please enter your phone number", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        //start...................  ADD PHOTOS ...........................
        txt_addPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First step of the permission chain. Request code 22 is picked up in
                // onPermissionsGranted, which then asks for storage access.
                requestAppPermissions(new String[]{Manifest.permission.CAMERA}, R.string.app_name, 22, ActivityMyProfile.this);

            }
        });
        //end...................  ADD PHOTOS ...........................

        lay_panel_infullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        // Panel state drives which controls are shown. Only EXPANDED and COLLAPSED change
        // anything; dragging or anchored states leave the views as they are.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // When expanded, the first-screen overlay controls are hidden and the dimming
                // overlay darkens to 0.7.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED ) {
                    basicInfo_firstLay.setVisibility(View.GONE);
                    img_back_firstLay.setVisibility(View.GONE);
                    circleIndicator.setVisibility(View.GONE);
                    lay_panel_infullscreen.setVisibility(View.GONE);
                    img_dots.setVisibility(View.GONE);
                    txt_addPhotos.setVisibility(View.GONE);
                    ((ScrollView) findViewById(R.id.secondScrol)).requestDisallowInterceptTouchEvent(false);
                    myView.setAlpha((float) 0.7);



                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    basicInfo_firstLay.setVisibility(View.VISIBLE);
                    // Add-photos visibility comes from hideOrVisibleAddTxt, not a plain VISIBLE,
                    // so a profile with five photos keeps it hidden after collapsing.
                    hideOrVisibleAddTxt();
                    img_back_firstLay.setVisibility(View.VISIBLE);
                    circleIndicator.setVisibility(View.VISIBLE);
                    lay_panel_infullscreen.setVisibility(View.VISIBLE);
                    img_dots.setVisibility(View.VISIBLE);
                    ((ScrollView) findViewById(R.id.secondScrol)).requestDisallowInterceptTouchEvent(true);
                    myView.setAlpha((float) 0.2);
                }
            }
        });
        edt_status_firstLay.setText(""+ bean.getData().getProfileStatus());
        edt_status_infullscreen.setText(""+ bean.getData().getProfileStatus());
        // Only "male" or "female", in any case, sets an icon; any other gender leaves the layout's
        // default image.
        if (bean.getData().getGender().equalsIgnoreCase ("male")) {
                imgV_genderIcon.setImageResource(R.mipmap.male);
            }else if (bean.getData().getGender().equalsIgnoreCase("female"))
            {
                imgV_genderIcon.setImageResource(R.mipmap.female);
            }


        imgV_back_infullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen back arrow only collapses the panel; in other states the tap
                // does nothing.
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED){
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        lay_dots_infullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityMoreOptions.class,true);
            }
        });
        img_dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityMoreOptions.class,true);
            }
        });
        imgV_status_firstLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only when the text differs from the stored status, ignoring case. Changing
                // "Hi" to "hi" is therefore not sent.
                if (!edt_status_firstLay.getText().toString().equalsIgnoreCase(bean.getData().getProfileStatus())){
                    updateStatus(edt_status_firstLay);
                }
            }
        });

        edt_status_firstLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only DONE is handled; other actions return false so the default editor handling
                // still runs.
                if (actionId==EditorInfo.IME_ACTION_DONE){

                    if (!edt_status_firstLay.getText().toString().trim().isEmpty()){
                        updateStatus(edt_status_firstLay);
                    }
                    return true;
                }
                return false;
            }
        });
        // In full screen, the status icon only enables the editor; sending happens on DONE below.
        imgV_status_infullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_status_infullscreen.setEnabled(true);
                edt_status_infullscreen.requestFocus();

            }
        });
        edt_status_infullscreen.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    if (!edt_status_infullscreen.getText().toString().trim().isEmpty()){
                        updateStatus(edt_status_infullscreen);
                    }
                    return true;
                }
                return false;
            }

        });

//.....................hobbies start.........................................................
    hobbiesLayoutSetter();
txt_addHobbies.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        edt_hobbies_firstLay.setVisibility(View.VISIBLE);
        edt_hobbies_firstLay.requestFocus(View.FOCUS_RIGHT);
    }
});
        txt_addHobbies_fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_hobbies_fullScreen.setVisibility(View.VISIBLE);
                edt_hobbies_fullScreen.requestFocus(View.FOCUS_RIGHT);
            }
        });

        // On DONE with non-blank text, the raw untrimmed text is appended to the list. The input
        // is hidden, and hobbiesMethod posts the whole list and redraws both layouts, so the new
        // chip shows on both screens. Returning false lets the editor's default DONE handling run
        // as well.
        edt_hobbies_firstLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_DONE) {

                    if (!edt_hobbies_firstLay.getText().toString().trim().isEmpty()){
                        list.add(""+edt_hobbies_firstLay.getText().toString());

                        Toast.makeText(activity, edt_hobbies_firstLay.getText().toString() + " is added", Toast.LENGTH_SHORT).show();
                        edt_hobbies_firstLay.setText("");
                        edt_hobbies_firstLay.setVisibility(View.GONE);
hobbiesMethod();
                    }
                }
                return false;
            }
        });

        edt_hobbies_fullScreen.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_DONE) {
                    if (!edt_hobbies_fullScreen.getText().toString().trim().isEmpty()){
                        list.add(""+edt_hobbies_fullScreen.getText().toString());

                        Toast.makeText(activity, edt_hobbies_fullScreen.getText().toString() + " is added", Toast.LENGTH_SHORT).show();
                        edt_hobbies_fullScreen.setText("");
                        edt_hobbies_fullScreen.setVisibility(View.GONE);
                        hobbiesMethod();
                    }
                }
                return false;
            }
        });


        // Goes to ActivityHomeFinal, the same target as a back press while the panel is collapsed.
        img_back_firstLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityHomeFinal.class,true);
            }
        });
    }

    /**
     * Fills the working list from the stored hobbies string and draws it into both chip layouts.
     * An empty stored string draws no chips and leaves the list empty.
     */
    private void hobbiesLayoutSetter() {
        if (!bean.getData().getHobbies().equalsIgnoreCase("")) {
            // Arrays.asList returns a fixed-size list, so the entries are copied into the growable
            // working list. For example, "music,chess" gives two entries and two chips per layout.
            hobbieslist = Arrays.asList(bean.getData().getHobbies().split(","));
            for (int i = 0; i <hobbieslist.size(); i++) {
                list.add(hobbieslist.get(i));
            }

            setHobbieslistFirstLay();
            setHobbieslistSsecondLay();
        }

    }

    /**
     * Rejects whitespace-only text but sends the untrimmed text. The reply handler writes the
     * returned status into both status fields and disables them. The keyboard is forced hidden
     * once the request is out.
     */
    public void updateStatus(EditText editText) {
        if (!editText.getText().toString().trim().isEmpty()) {
            String text = editText.getText().toString();
            RequestParams params = new RequestParams();
            params.put("user_id", "" + bean.getData().getId());
            params.put("profile_status", "" + text);

            new ApiManager("api/update_user_pro?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Clears the first-screen chip layout and adds one chip per list entry, in list order. A
     * chip's close button removes that chip from this layout, then calls hobbiesMethod, which
     * posts the list and redraws both layouts.
     */
    private void setHobbieslistFirstLay() {
        flowLay_hobbies.removeAllViewsInLayout();
        for (int i=0;i<list.size();i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Inflating with a null parent means the chip gets no layout params of its own; the
            // WRAP_CONTENT params passed to addView size it.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.item_hobbies, null);
            view.setPadding(5,20,5,20);
             final TextView txt =  view.findViewById(R.id.tvName);
            txt.setText(""+ list.get(i));
            flowLay_hobbies.addView(view, params);

            viewList.add(view);
            ImageView ibClose =  view.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flowLay_hobbies.removeView(view);
                    Toast.makeText(activity, txt.getText()+" Deleted", Toast.LENGTH_SHORT).show();
                    for (int j=0;j<list.size();j++){

                        if (list.get(j).equalsIgnoreCase(""+ txt.getText())) {
                            list.remove(txt.getText());
                            break;
                        }
                    }
                    hobbiesMethod();
                }
            });
        }
    }

    /**
     * Same chip building as for the first screen, but into the full-screen layout; the close
     * button removes the chip from this layout before hobbiesMethod redraws both.
     */
    private void setHobbieslistSsecondLay() {
        flowLay_hobbies_infullscreen.removeAllViewsInLayout();
        for (int i=0;i<list.size();i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.item_hobbies, null);
            view.setPadding(5,20,5,20);
            final  TextView txt =  view.findViewById(R.id.tvName);
            txt.setText(""+ list.get(i));
            flowLay_hobbies_infullscreen.addView(view, params);

            viewList.add(view);
            ImageView ibClose =  view.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flowLay_hobbies_infullscreen.removeView(view);
                    Toast.makeText(activity, txt.getText()+" Deleted", Toast.LENGTH_SHORT).show();
                    for (int j=0;j<list.size();j++){

                        if (list.get(j).equalsIgnoreCase(""+ txt.getText())) {
                            list.remove(txt.getText());
                            break;
                        }
                    }
                    hobbiesMethod();
                }
            });
        }
    }

    /**
     * Joins the list with commas, so [music, chess] becomes "music,chess", and an empty list gives
     * "". The result is sent as the single value of hobbies[]. The flag is set before the request,
     * and both layouts are redrawn at once from the list rather than after the reply.
     */
    private void hobbiesMethod() {
          commaSepHobbies = TextUtils.join(",", list);
        Log.i("allIds","Result\n"+commaSepHobbies);
        RequestParams params = new RequestParams();
        params.put("user_id", "" + bean.getData().getId());
        params.put("hobbies[]", "" + commaSepHobbies);
        isForHobbiesCall = true;
        new ApiManager("api/update_user_pro?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
    setHobbieslistFirstLay();
    setHobbieslistSsecondLay();
    }

    /**
     * Back collapses an expanded or anchored panel. From the collapsed state it opens
     * ActivityHomeFinal. Only other states, such as hidden or dragging, fall through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED){
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }else if (sliding_layout.getPanelState() ==SlidingUpPanelLayout.PanelState.COLLAPSED) {
            openActivity.open(ActivityHomeFinal.class, true);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery pick: the chosen image URI arrives in the result intent.
        if(requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Asks the content resolver for the MediaStore DATA column of the picked URI. A
            // provider without that column gives index -1, so picturePath becomes null.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver()
                    .query(selectedImage, filePathColumn, null, null,
                            null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            // getRotatedImage writes the upright copy and sets DATA.imagePath, so it has to run
            // before the File is built from that path. Without a path column or path, a copy of
            // the picked content is used.
            getRotatedImage(picturePath != null ? picturePath : ImageFilePath.getPath(activity, selectedImage));
            // DATA.imagePath now names the upright copy, or is empty if getRotatedImage failed.
            File file=new File(DATA.imagePath);
            RequestParams params = new RequestParams();
            params.put("user_id", bean.getData().getId());
            // If the file cannot be attached, the user gets a toast and nothing is uploaded.
            try {
                params.put("propic", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Could not read this picture", Toast.LENGTH_SHORT).show();
                return;
            }
            new ApiManager("api/add_pic?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();

        }else    if (requestCode==REQUEST_IMAGE_CAPTURE&&resultCode==Activity.RESULT_OK) {
            String filePath = ImageFilePath.getPath(activity, ActionSheetPopup.outputFileUriVV);
            if (images == null) {
                images = new ArrayList<>();
            }
            Image image = new Image(0, "", filePath, true);
            images.add(image);
            getRotatedImage(filePath);
            File file=new File(DATA.imagePath);
            RequestParams params = new RequestParams();
            params.put("user_id", bean.getData().getId());
            try {
                params.put("propic", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Could not read this picture", Toast.LENGTH_SHORT).show();
                return;
            }
            new ApiManager("api/add_pic?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
        }

    }
    /**
     * Writes an upright JPEG copy of the image into public DCIM and stores its path in
     * DATA.imagePath for the upload that follows. On a failure (a file that cannot be decoded or
     * read, or a copy not written) DATA.imagePath is left empty, so no earlier picture is sent.
     */
    public void getRotatedImage(String imgPath)
    {
        // decodeFile returns null for a path it cannot read or decode. Turning that into an
        // exception sends it to the outer catch, which clears the path.
        Bitmap bmp;
        try {
            bmp=BitmapFactory.decodeFile(imgPath);
            if (bmp == null) {
                throw new FileNotFoundException("cannot decode " + imgPath);
            }
            ExifInterface exif = new ExifInterface(imgPath);

            // A missing orientation tag defaults to NORMAL, which gives 0 degrees, so the matrix
            // stays identity. For example, ROTATE_90 gives 90 and the bitmap is turned a quarter
            // turn.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationInDegrees = BitmapLoadUtils.exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(rotationInDegrees);
            }
            System.out.println("--before rotate img");
            // Copies the full bitmap through the matrix, with filtering on; at 0 degrees this is a
            // plain copy.
            Bitmap adjustedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            System.out.println("--after rotate img");
            // The name is image_ followed by the current millisecond count, with a leading slash
            // so plain concatenation with the DCIM path gives a full file path.
            String path = "/image_" + System.currentTimeMillis() + ".jpg";
            File extPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File resizedFile = new File(extPath, path);
            // The path is set before writing so the upload can find the copy; the catch below
            // empties it if the write fails.
            DATA.imagePath = extPath + path;

            System.out.println("----image path after scaling: " + DATA.imagePath);
            try {
                resizedFile.createNewFile();
                FileOutputStream fo = new FileOutputStream(resizedFile);
                // Re-encodes as JPEG at quality 90, whatever the source format was.
                adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
                DATA.imagePath = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            DATA.imagePath = "";
        }
    }



    /**
     * Writes the same count text into both screens; for example, 3 becomes "3 Photos".
     */
    public void noOfPics(int size){

            txt_noOfPics_firstLay.setText(""+size+" Photos");
            txt_noOfPics_infullscreen.setText(""+size+" Photos");

    }
    public void setAdapter()
    {
        // Re-reads the user so the slider shows what was last saved, such as the list an add_pic
        // reply just stored. This also replaces the field, so later code uses this object.
        bean = sharedPrefsHelper.getUser();
        if (bean.getImagesData().size()>0) {
            mPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            layNoImgFnd.setVisibility(View.GONE);

            mPager.setAdapter(new SliderAdapter(ActivityMyProfile.this,ActivityMyProfile.this, bean.getImagesData()));
            indicator.setViewPager(mPager);
            myView.setVisibility(View.VISIBLE);
        } else {

            // With no images, the slider and overlay are hidden and the placeholder is shown. The
            // indicator goes INVISIBLE, not GONE, so it keeps its space.
            myView.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
            indicator.setVisibility(View.INVISIBLE);
            layNoImgFnd.setVisibility(View.VISIBLE);


        }
    }

    /**
     * method is the URL string the request was made with. Each branch rebuilds that URL with the
     * current token, so a reply matches only while the user still holds the token it was sent
     * with.
     */
    @Override
    public void fetchDataCallback(String tag, String method, String content) {
        super.fetchDataCallback(tag, method, content);
        // the token query parameter is left out of the log
        Log.i("++--++","Api: "+String.valueOf(method).split("\\?")[0]+"\nResponse from server\n"+ content);
    // Handles every update_user_pro reply: name, phone, status and hobbies alike. That is why the
    // name and phone fields are disabled before parsing.
    if ((method.equalsIgnoreCase( "api/update_user_pro?token="+bean.getToken()))){
        edt_fullName_infullscreen.setEnabled(false);
        edt_cell_infullscreen.setEnabled(false);
        Log.i("++--++","UPDATE_USER_PRO   Response from server\n\n"+ content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("msg");

            if (status.equalsIgnoreCase("success")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String firstName = data.getString("first_name");
                String last_name = data.getString("last_name");
                String phone = data.getString("phone");
                // Turns each "." in the last name into a space, so the "." sent with a name edit
                // becomes " ". For example, "Lee." becomes "Lee ".
                String trimedLastName =last_name.replace("."," ");
                if (last_name.contains(".")) {
                     trimedLastName = last_name.replace("."," ");
                }
                bean.getData().setFirstName(""+firstName);
                bean.getData().setLastName(""+trimedLastName);
                bean.getData().setPhone(""+phone);
                // The stored hobbies string is refreshed from the reply; the working list and
                // chips are not touched.
                String hobbies = data.getString("hobbies");
                bean.getData().setHobbies(hobbies);

                String profile_status = data.getString("profile_status");
                // A profile_status of "0" leaves the stored status and both status fields as they
                // are.
                if (!profile_status.equalsIgnoreCase("0")){
                    Data userData = bean.getData();
                    userData.setProfileStatus(""+profile_status);
                    bean.setData(userData);
                    edt_status_firstLay.setText(profile_status);
                    edt_status_infullscreen.setText(profile_status);
                    edt_status_firstLay.setEnabled(false);
                    edt_status_infullscreen.setEnabled(false);
                }
                // Saved before the views are updated, so preferences match the server reply even
                // if a later view update throws.
                sharedPrefsHelper.saveUser(bean);
                // After an update, the name views show the first name only, matching how name
                // edits are sent.
                txt_name.setText(""+bean.getData().getFirstName());
                txt_name_infullscreen.setText(""+ bean.getData().getFirstName());
                edt_fullName_infullscreen.setText(""+ bean.getData().getFirstName());
                edt_cell_infullscreen.setText(""+Constants.decodeBase64Str(phone));
                Log.i("++--++","Phone Number From Server "+Constants.decodeBase64Str(phone));


            } else if (msg.equalsIgnoreCase("token_invalid") || msg.equalsIgnoreCase("token_expired")) {
                // Every update_user_pro reply lands here, so an expired session logs out here.
                sharedPrefsHelper.clearAllData();
                openActivity.open(ActivityLogin.class, true);
            } else  {
                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (method.equalsIgnoreCase("api/add_pic?token="+bean.getToken())) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String status = jsonObject.getString("status");
                String msg = jsonObject.getString("msg");
                String asset_url = jsonObject.getString("asset_url");
                SharedPrefsHelper.getInstance().save("asset_url", asset_url);
                if (status.equalsIgnoreCase("success")) {
                    // The server's full images_data array replaces the stored image list rather
                    // than being merged with it. It is saved first, because setAdapter re-reads
                    // the user from preferences.
                    JSONArray imagesArray = jsonObject.getJSONArray("images_data");
                    ArrayList<ImagesData> imagesList = new ArrayList<>();
                    for (int i = 0; i < imagesArray.length(); i++) {
                        JSONObject images_data = imagesArray.getJSONObject(i);
                        String id = images_data.getString("id");
                        String profile_pics = images_data.getString("profile_pics");
                        String is_pro = images_data.getString("is_pro");
                        String is_social = images_data.getString("is_social");
                        String user_id = images_data.getString("user_id");
                        imagesList.add( new ImagesData(id, profile_pics, is_pro, is_social, user_id));                    }
                    bean.setImagesData(imagesList);
                    sharedPrefsHelper.saveUser(bean);
                    setAdapter();
                    hideOrVisibleAddTxt();

                } else {
                    if (msg.equalsIgnoreCase("token_invalid") || msg.equalsIgnoreCase("token_expired")) {
                        sharedPrefsHelper.clearAllData();
                        openActivity.open(ActivityLogin.class, true);
                    } else {
                        Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                }

                } catch(Exception e) {
                    e.printStackTrace();
                }

    } else if (method.equalsIgnoreCase("api/update_user_pro?token="+bean.getToken())) {
            Log.i("---Content",""+content);
            if (isForHobbiesCall) {
                isForHobbiesCall = false;
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    JSONObject data = jsonObject.getJSONObject("data");
                    String hobbies = data.getString("hobbies");

                    bean.getData().setHobbies(hobbies);
                    sharedPrefsHelper.saveUser(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if (status.equalsIgnoreCase("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String profileStatus = data.getString("profile_status");
                            if (!profileStatus.equalsIgnoreCase("0")){
                                Data userData = bean.getData();
                                userData.setProfileStatus(""+profileStatus);
                                bean.setData(userData);
                                SharedPrefsHelper.getInstance().saveUser(bean);
                                edt_status_firstLay.setText(profileStatus);
                                edt_status_infullscreen.setText(profileStatus);
                                edt_status_firstLay.setEnabled(false);
                                edt_status_infullscreen.setEnabled(false);
                            }
                    }else {
                        if (msg.equalsIgnoreCase("token_invalid") || msg.equalsIgnoreCase("token_expired")) {
                            sharedPrefsHelper.clearAllData();
                            openActivity.open(ActivityLogin.class, true);
                        } else {
                            Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * A picture flagged through DATA.isImageCaptured is uploaded when this screen resumes, using
     * DATA.imagePath.
     */
    @Override
    protected void onResume() {

        if ( DATA.isImageCaptured) {
            // The flag is cleared before the request, so resuming again does not upload the same
            // picture twice.
            DATA.isImageCaptured = false;

            RequestParams params = new RequestParams();
            params.put("user_id", bean.getData().getId());
            try {
                params.put("propic", new File(DATA.imagePath));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            new ApiManager("api/add_pic?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();

        }
        super.onResume();
    }

    /**
     * Five photos is the ceiling for the add button. At 5 it is hidden and below 5 it is shown;
     * for example, 3 shows it. Counts above 5 leave its visibility as it was.
     */
    public void hideOrVisibleAddTxt()

    {
        if (bean.getImagesData().size()==5){
            txt_addPhotos.setVisibility(View.GONE);
        }else if (bean.getImagesData().size()<5){
            txt_addPhotos.setVisibility(View.VISIBLE);
        }
    }



    private static final int PERMISSION_REQUEST_CODE = 200;



    /**
     * Permission chain: once camera access (22) is granted, storage access (23) is requested, and
     * only when that is granted does ChoosePictureDialog open.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == 22) {
            requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.app_name, 23, this);

        } else if (requestCode == 23) {
            startActivity(new Intent(activity, ChoosePictureDialog.class));
        }
    }

    /**
     * Set by hobbiesMethod just before it posts, marking the pending update_user_pro request as a
     * hobbies change.
     */
    boolean isForHobbiesCall=false;

}
