/*
 * Shows the stored user's own profile in a read-only preview screen. onCreate reads the user from
 * SharedPrefsHelper, and initComponents uses it to fill the name, the age and place line, the
 * status text, the hobby chips and a photo viewer. A sliding-up details panel switches between
 * collapsed and expanded, from the arrow image or from a tap on the panel, and the arrow drawable
 * follows the state. The next and back arrows step through the image list using the index in
 * imagPo, and each entry's isSocial flag decides how its URL is built. The message button is shown
 * but disabled, and closing or pressing back opens ActivityMoreOptions.
 */
package com.alvevan;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvevan.model.UserBean;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;
import com.nex3z.flowlayout.FlowLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityViewAss extends BaseActivity {

    ImageView imgPV,nxtPV,backPV;
    FlowLayout flowBusiness;
    TextView txt_pNamePV, txt_basicInfoPV,txt_statusPV,noImgTxt;
    TextView iv_actStatusPV;
    ImageView cancel_viewAs, imgMsgPV;
    UserBean bean;
    SlidingUpPanelLayout sliding_layout;
    ImageView checkImg_customDialog;
    /**
     * Index into bean.getImagesData() of the photo on screen. It starts at 0, and the arrow
     * handlers keep it between 0 and size-1.
     */
    int imagPo=0;
    View gradientView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ass);
        // initComponents reads bean throughout, so bean must be loaded first. sharedPrefsHelper is
        // assigned in BaseActivity.onCreate, which is why super.onCreate has to run before this
        // line.
        bean = sharedPrefsHelper.getUser();
        initComponents();

    }

    private void initComponents() {

        cancel_viewAs = findViewById(R.id.cancel_viewAs);
        imgPV=findViewById(R.id.imgPV);
        nxtPV=findViewById(R.id.nxtPV);
        backPV=findViewById(R.id.backPV);

        flowBusiness = findViewById(R.id.flowBusiness);
        sliding_layout=findViewById(R.id.sliding_layout);
        checkImg_customDialog=findViewById(R.id.checkImg_customDialog);
        iv_actStatusPV = findViewById(R.id.txt_online);
        imgMsgPV = findViewById(R.id.imgMsgPV);
        txt_pNamePV = findViewById(R.id.txt_pNamePV);
        txt_basicInfoPV = findViewById(R.id.txt_basicInfoPV);
        txt_statusPV = findViewById(R.id.txt_statusPV);
        noImgTxt = findViewById(R.id.noImgTxt);
        gradientView = findViewById(R.id.gradientView);

        // Keeps the arrow icon in step when the user drags the panel. An ANCHORED state is pushed
        // straight to COLLAPSED, so after dragging the panel settles either expanded or collapsed.
        sliding_layout. addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    checkImg_customDialog.setImageDrawable(activity.getResources().
                            getDrawable(R.mipmap.downarrow));

                }
                else  if(newState == SlidingUpPanelLayout.PanelState.ANCHORED)
                {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                else  if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                {
                    checkImg_customDialog.setImageDrawable(activity.getResources().
                            getDrawable(R.mipmap.uparrow));

                }

            }
        });

        // Tapping the arrow toggles the panel between its two resting states, setting the icon
        // before the state changes. Any other state, such as one mid-drag, is ignored.
        checkImg_customDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(sliding_layout.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED)
                {
                    checkImg_customDialog.setImageDrawable(activity.getResources().
                            getDrawable(R.mipmap.uparrow));

                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                }
                else if(sliding_layout.getPanelState()==SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    checkImg_customDialog.setImageDrawable(activity.getResources().
                            getDrawable(R.mipmap.downarrow));


                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });


        txt_pNamePV.setText(bean.getData().getFirstName() + " " + bean.getData().getLastName());
        iv_actStatusPV.setVisibility(View.VISIBLE);
        // Picks the singular or plural label from the photo count. For example, 3 images, age 25
        // and Rome, Italy give "25years | Rome, Italy | 3 photos". With no images this line is
        // left unset.
        if(sharedPrefsHelper.getUser().getImagesData().size()>1){
            txt_basicInfoPV.setText(bean.getData().getAge()+"years | "+bean.getData().getCity() + ", " + bean.getData().getCountry()+" | "+bean.getImagesData().size()+" photos");
        }else if(sharedPrefsHelper.getUser().getImagesData().size()==1){
            txt_basicInfoPV.setText(bean.getData().getAge()+"years | "+bean.getData().getCity() + ", " + bean.getData().getCountry()+" | "+bean.getImagesData().size()+" photo");
        }
        // An empty status hides the status view; any other value is shown as it is.
        if (bean.getData().getProfileStatus().equalsIgnoreCase("")) {
            txt_statusPV.setVisibility(View.GONE);
        } else {
            txt_statusPV.setText("" + bean.getData().getProfileStatus());
        }

        // Hobbies are read as the comma-separated text returned by getHobbies().toString(). An
        // empty string hides the chip area, and anything else is handed to dynamicButtonsAdd.
        if (bean.getData().getHobbies().toString().equalsIgnoreCase("") ||bean.getData().getHobbies().toString().isEmpty()) {
            flowBusiness.setVisibility(View.GONE);
        } else {
            dynamicButtonsAdd(flowBusiness, bean.getData().getHobbies().toString());
        }

        // When the status, the hobbies and the online label are all hidden, the panel is anchored
        // and the arrow is hidden.
        if(txt_statusPV.getVisibility()==View.GONE && flowBusiness.getVisibility()==View.GONE
            && iv_actStatusPV.getVisibility()==View.GONE){
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            checkImg_customDialog.setVisibility(View.GONE);
        }

        // A tap on the panel body toggles it the same way the arrow does, but only when the status
        // or the hobbies view is hidden. When both are visible, the tap does nothing here.
        sliding_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(txt_statusPV.getVisibility()==View.VISIBLE && flowBusiness.getVisibility() == View.VISIBLE)
                {
                }
                else
                {
                    if(sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                    {
                        checkImg_customDialog.setImageDrawable(activity.getResources().
                                getDrawable(R.mipmap.uparrow));
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                    }
                    else if(sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
                    {
                        checkImg_customDialog.setImageDrawable(activity.getResources().
                                getDrawable(R.mipmap.downarrow));
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            }

        });

        // Loads the first photo. An isSocial of "0" means the stored path is appended to the
        // user's asset URL, and "1" means profilePics is passed as it is. Any other value loads
        // nothing.
        if (bean.getImagesData().size() > 0) {
            if (bean.getImagesData().get(imagPo).getIsSocial().equalsIgnoreCase("0")) {
                DATA.loadImageFromURL(SharedPrefsHelper.getInstance().getUser().getAssetUrl() +
                        bean.getImagesData().get(imagPo).getProfilePics(),imgPV,R.drawable.place_holder);
            } else if (bean.getImagesData().get(imagPo).getIsSocial().equalsIgnoreCase("1")) {
                DATA.loadImageFromURL(bean.getImagesData().get(imagPo).getProfilePics(),imgPV,R.drawable.place_holder);
            }
        }
        else {
            // With no photos, the no-image text is shown and the arrows and gradient overlay are
            // hidden.
            noImgTxt.setVisibility(View.VISIBLE);

            nxtPV.setVisibility(View.GONE);
            backPV.setVisibility(View.GONE);
            gradientView.setVisibility(View.GONE);
        }

        imgMsgPV.setVisibility(View.VISIBLE);
        imgMsgPV.setEnabled(false);

        // The first photo has nothing before it, so back starts hidden. With exactly one photo,
        // next is hidden as well.
        backPV.setVisibility(View.GONE);
        if(bean.getImagesData().size()==1)
        {
            nxtPV.setVisibility(View.GONE);
            backPV.setVisibility(View.GONE);
        }

            nxtPV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Moves forward one photo and shows back again. For example, with 3 photos,
                    // going from index 1 to 2 reaches size-1 and hides next. If the index ever
                    // reaches size, it is stepped back so the get calls below stay in range.
                    imagPo++;
                        backPV.setVisibility(View.VISIBLE);
                        if (imagPo == bean.getImagesData().size()-1) {
                            nxtPV.setVisibility(View.GONE);
                        }
                    if(imagPo == bean.getImagesData().size()){
                        nxtPV.setVisibility(View.GONE);
                        imagPo--;
                    }

                    if(imagPo < bean.getImagesData().size()){
                        if (bean.getImagesData().get(imagPo).getIsSocial().equalsIgnoreCase("0")) {
                            DATA.loadImageFromURL(SharedPrefsHelper.getInstance().getUser().getAssetUrl() +
                                    bean.getImagesData().get(imagPo).getProfilePics(),imgPV, R.drawable.place_holder);
                        } else if (bean.getImagesData().get(imagPo).getIsSocial().equalsIgnoreCase("1")) {
                            DATA.loadImageFromURL(bean.getImagesData().get(imagPo).getProfilePics(),imgPV, R.drawable.place_holder);
                        }
                    }

                }
            });

            backPV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nxtPV.setVisibility(View.VISIBLE);
                    // Moves back one photo and shows next again. Reaching 0 hides back, and a
                    // negative value is clamped to 0. For example, going from index 1 to 0 hides
                    // back and reloads the first photo, using the same isSocial rule as the first
                    // load.
                    imagPo--;
                    if (imagPo == 0) {
                        backPV.setVisibility(View.GONE);
                    }

                    if(imagPo < 0){
                        imagPo=0;
                    }

                    if(imagPo>=0) {

                        if (bean.getImagesData().get(imagPo).getIsSocial().equalsIgnoreCase("0")) {
                            DATA.loadImageFromURL(SharedPrefsHelper.getInstance().getUser().getAssetUrl() +
                                    bean.getImagesData().get(imagPo).getProfilePics(),imgPV, R.drawable.place_holder);
                        } else if (bean.getImagesData().get(imagPo).getIsSocial().equalsIgnoreCase("1")) {
                            DATA.loadImageFromURL(bean.getImagesData().get(imagPo).getProfilePics(),imgPV, R.drawable.place_holder);
                        }
                    }
                }
            });

        // Closing this preview opens the ActivityMoreOptions screen.
        cancel_viewAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivityMoreOptions.class, true);
            }
        });

    }
    /**
     * Splits the text on commas without trimming, so "Music, Art" gives the chips "Music" and "
     * Art". The flow layout is cleared first, then one item_hobbiess view per entry is inflated,
     * labelled and added. An empty string adds nothing and leaves any existing chips in place.
     */
    private  void  dynamicButtonsAdd(FlowLayout flowLayout, String buttons){
        List<String> hobbiesList = new ArrayList<>();
        List<View> buttonList = new ArrayList<>();
        if (!buttons.equalsIgnoreCase("")) {
            List<String> hobbie = Arrays.asList(buttons.split(","));
            Log.i("", "hobbieslist ");
            for (int i = 0; i < hobbie.size(); i++) {
                hobbiesList.add(hobbie.get(i));
            }
            flowLayout.removeAllViewsInLayout();
            for (int i = 0; i < hobbiesList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View myView = factory.inflate(R.layout.item_hobbiess, null);
                String name = "" + hobbiesList.get(i);

                TextView tvHobbiesBtn = myView.findViewById(R.id.tvName);
                tvHobbiesBtn.setText(name);
                flowLayout.addView(myView, params);
                buttonList.add(myView);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes through the same close handler as the cancel image, so it reaches the same
        // screen before the default back handling runs.
        cancel_viewAs.performClick();
        super.onBackPressed();
    }
}
