/*
 * Binds user profiles and interleaved ad entries into card-style RecyclerView items, and opens a
 * fullscreen profile dialog with a photo pager and a sliding details panel. onBindViewHolder uses
 * each item's id to choose between a profile cell and a banner-ad cell. For non-premium users it
 * blurs cards after index 9 and gates their taps, which either launch ActivityChat or go through
 * showAd and then showDialog. The chosen profile reaches ActivityChat through the static
 * personBean field, which is set just before each launch. showDialog pages photos with the
 * instance field imagPo, and showAd keeps its open counter in shared preferences.
 */
package com.alvevan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alvevan.ActivityChat;
import com.alvevan.ActivityHomeFinal;
import com.alvevan.R;
import com.alvevan.model.UsersDataByFilter;
import com.alvevan.util.AdUtil;
import com.alvevan.util.Constants;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;
import com.nex3z.flowlayout.FlowLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.view.jameson.library.CardAdapterHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each created and bound card is passed to CardAdapterHelper, so the helper sees every item with
 * the current item count.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Gets both the onCreateViewHolder and onBindViewHolder calls, with the item count, so card
     * sizing and placement stay in step with the list.
     */
    private final CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    /**
     * The constructor stores the caller's list reference; addPersons appends to it and getItems
     * returns it. An entry whose id equals "ad", ignoring case, is drawn as an ad cell instead of
     * a profile.
     */
    ArrayList<UsersDataByFilter> mList;
    /**
     * Prefix placed in front of non-social picture paths for card thumbnails; the dialog uses the
     * saved user's asset URL instead.
     */
    String assests_url;
    Activity activity;
    /**
     * Index of the photo shown in the open dialog; it is shared by the pager listeners and reset
     * to 0 each time showDialog runs.
     */
    int imagPo = 0;
    ViewGroup root_view;
    /**
     * Hands the selected profile to ActivityChat; every path that starts the chat assigns it
     * first.
     */
    public static UsersDataByFilter personBean;

    public HomeAdapter(Activity activity, ArrayList<UsersDataByFilter> mList, String assets_url) {
        this.mList = mList;
        this.assests_url = assets_url;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_card_item, viewGroup, false);
        mCardAdapterHelper.onCreateViewHolder(viewGroup, view);
        root_view = viewGroup;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        // Profile branch; the else branch at the end of this method handles ad entries.
        if (!mList.get(position).getId().equalsIgnoreCase("ad"))
        {
            // Cells are recycled, so both halves are set explicitly; otherwise an ad cell's layout
            // could stay visible on a reused profile card.
            holder.cellView.setVisibility(View.VISIBLE);
            // gone ad layout
            holder.cellAdView.setVisibility(View.GONE);

            if (!ActivityHomeFinal.is_primium) {
                // Free users see positions 0 to 9 unblurred; position 10 and later get the blur
                // overlay, e.g. the eleventh card.
                if (position > 9) {
                    holder.blurView.setVisibility(View.VISIBLE);
                    // Blurs the content of rootView at radius 15, clearing each frame with the
                    // item's own background captured in the ViewHolder.
                    holder.blurView.setupWith(holder.rootView)
                            .setFrameClearDrawable(holder.windowBackground)
                            .setBlurAlgorithm(new RenderScriptBlur(activity))
                            .setBlurRadius(15f)
                            .setHasFixedTransformationMatrix(false);
                    // The overlay icon only explains the lock with a subscribe prompt; it opens no
                    // profile.
                    holder.iv_blur.setVisibility(View.VISIBLE);
                    holder.iv_blur.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setTitle("Free User")
                                    .setMessage("To view this profile please subscribe now.")
                                    .setNegativeButton("ok", null)
                                    .create()
                                    .show();
                        }
                    });
                } else {
                    // Recycled holders may carry a blur from an earlier position, so unlocked
                    // cards hide it again.
                    holder.iv_blur.setVisibility(View.GONE);
                    holder.blurView.setVisibility(View.GONE);
                }

            } else {
                holder.iv_blur.setVisibility(View.GONE);
                holder.blurView.setVisibility(View.GONE);
            }

            // An is_online value of "1" shows the activity dot; any other value hides it.
            if (mList.get(position).getIs_online().equalsIgnoreCase("1")) {
                holder.iv_actStatus.setVisibility(View.VISIBLE);
            } else {
                holder.iv_actStatus.setVisibility(View.GONE);
            }
            // Picks the thumbnail as the first picture whose is_pro flag is "1". Social pictures
            // are used as they are, others get assests_url prepended. Example: pics [a, b], is_pro
            // ["0","1"], is_social ["0","0"] gives assests_url + b. Index i is also read from
            // is_pro and is_social, so both must be at least as long as pics.
            String path = "";
            for (int i = 0; i < mList.get(position).getPics().size(); i++) {

                if (mList.get(position).getIs_pro().get(i).equalsIgnoreCase("1")) {

                    if (mList.get(position).getIs_social().get(i).equalsIgnoreCase("1")) {
                        path = mList.get(position).getPics().get(i);
                    } else {
                        path = assests_url + mList.get(position).getPics().get(i);
                    }
                    break;
                }
            }
            DATA.loadImageFromURL(path, holder.imageView, R.drawable.image_placeholder);

            // Dots in the full name become spaces, e.g. "first.last" shows as "first last".
            String name = mList.get(position).getFull_name().replace(".", " ");
            holder.txt_pName.setText("" + name.trim());
            // Each photo-count branch writes the same "city, country" and "<age>yr" text.
            if (mList.get(position).getPics().size() > 1) {
                holder.txt_basicInfo.setText(mList.get(position).getCity().trim() + ", " + mList.get(position).getCountry().trim());
                holder.txt_basicInfoYear.setText(mList.get(position).getAge().trim() + "yr");
            } else if (mList.get(position).getPics().size() == 1) {
                holder.txt_basicInfo.setText(mList.get(position).getCity().trim() + ", " + mList.get(position).getCountry().trim());
                holder.txt_basicInfoYear.setText(mList.get(position).getAge().trim() + "yr");
            } else if (mList.get(position).getPics().size() == 0) {
                holder.txt_basicInfo.setText(mList.get(position).getCity().trim() + ", " + mList.get(position).getCountry().trim());
                holder.txt_basicInfoYear.setText(mList.get(position).getAge().trim() + "yr");
            }

            holder.iv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    personBean = mList.get(position);
                    Intent intent = new Intent(activity.getApplicationContext(), ActivityChat.class);
                    intent.putExtra(Constants.FROM_COMING, Constants.FROM_HOME);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });

            if (!mList.get(position).getProfile_status().equalsIgnoreCase("")) {
                if (!mList.get(position).getProfile_status().equalsIgnoreCase("")) {
                }
            }

            // Free users can open chat only from positions 0 to 9; premium users can open it from
            // any card. The home activity is finished after the chat starts.
            holder.iv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ActivityHomeFinal.is_primium) {
                        if (position <= 9) {
                            personBean = mList.get(position);
                            Intent intent = new Intent(activity.getApplicationContext(), ActivityChat.class);
                            intent.putExtra(Constants.FROM_COMING, Constants.FROM_HOME);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        personBean = mList.get(position);
                        Intent intent = new Intent(activity.getApplicationContext(), ActivityChat.class);
                        intent.putExtra(Constants.FROM_COMING, Constants.FROM_HOME);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });

            // showAd runs before the dialog opens, so each profile opened from a card moves the
            // fullscreen-ad counter forward.
            holder.viewimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ActivityHomeFinal.is_primium) {
                        if (position <= 9) {
                            showAd();
                            showDialog(mList.get(position));
                        }
                    } else {
                        showAd();
                        showDialog(mList.get(position));
                    }
                }
            });

            // A thumbnail tap passes through performClick to viewimage, so it gets the same
            // ad-and-dialog path.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ActivityHomeFinal.is_primium) {
                        if (position <= 9) {
                            holder.viewimage.performClick();
                        }
                    } else {
                        holder.viewimage.performClick();
                    }
                }
            });

        }else {
            // gone profile layout
            holder.cellView.setVisibility(View.GONE);
            // visible ad layout
            holder.cellAdView.setVisibility(View.VISIBLE);
            // A new banner request is built and loaded each time an ad cell is bound.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("EF598AC0391F38B326B882F4426ACE10").build();
            holder.adView.loadAd(adRequest);
        }

    }

    // Shows a fullscreen ad on every 8th profile opened
    private void showAd() {
        // Example: a stored count of 7 becomes 8, so the fullscreen ad loads and 0 is saved. A
        // stored count of 3 just becomes 4. Because the count is kept in preferences, it carries
        // across adapters and app restarts.
        AdUtil adUtil = new AdUtil(activity);
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
        int ad_save = sharedPrefsHelper.get("fullscr_ad_display",0);
        ad_save++;
        if (ad_save >= 8) {
            adUtil.loadFullscrAd();
            ad_save = 0;
        }
        // Saved on every call, including the reset to 0, so the next call starts counting from the
        // right value.
        sharedPrefsHelper.save("fullscr_ad_display",ad_save);
    }


    @Override
    public int getItemCount() {
        // The count includes ad entries, and card positions and the index-9 gate count them too.
        return mList.size();
    }

    /**
     * Returns the live backing list, so changes made through it also change what the adapter
     * shows.
     */
    public List<UsersDataByFilter> getItems() {
        return mList;
    }




    /**
     * Builds a new fullscreen dialog for one profile on each call. The photo pager, sliding panel
     * and chat shortcut all work on tempPersonBean, and the current photo index is kept in imagPo.
     */
    private void showDialog(UsersDataByFilter tempPersonBean) {

        // Reset first because imagPo belongs to the adapter and still holds the last index from
        // the previous dialog.
        imagPo = 0;

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.setContentView(R.layout.test_profile_view_dialog);

        ImageView imgPV = (ImageView) dialog.findViewById(R.id.imgPV);
        ImageView cancelView = (ImageView) dialog.findViewById(R.id.cancel_viewAs);
        ImageView nxtPV = (ImageView) dialog.findViewById(R.id.nxtPV);
        ImageView backPV = (ImageView) dialog.findViewById(R.id.backPV);
        TextView noImgText = (TextView) dialog.findViewById(R.id.noImgTxt);
        View gradientBg = dialog.findViewById(R.id.gradient_bg);

        FlowLayout flowBusiness = (FlowLayout) dialog.findViewById(R.id.flowBusiness);
        final SlidingUpPanelLayout sliding_layout = (SlidingUpPanelLayout) dialog.findViewById(R.id.sliding_layout);
        final ImageView checkImg_customDialog = (ImageView) dialog.findViewById(R.id.checkImg_customDialog);
        // Only premium users get the next arrow. The back arrow appears only after a next tap, so
        // free users see just the first photo.
        if (ActivityHomeFinal.is_primium)
            nxtPV.setVisibility(View.VISIBLE);
        else
            nxtPV.setVisibility(View.GONE);


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Keeps the arrow icon in step with the panel: expanded shows the down arrow, collapsed
        // shows the up arrow. An ANCHORED state is turned into COLLAPSED at once.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    checkImg_customDialog.setImageDrawable(activity.getResources().getDrawable(R.mipmap.downarrow));
                } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    checkImg_customDialog.setImageDrawable(activity.getResources().getDrawable(R.mipmap.uparrow));
                }
            }
        });

        // The arrow toggles between expanded and collapsed, changing the icon before the state.
        // Any other panel state is ignored.
        checkImg_customDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    checkImg_customDialog.setImageDrawable(activity.getResources().getDrawable(R.mipmap.uparrow));
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    checkImg_customDialog.setImageDrawable(activity.getResources().getDrawable(R.mipmap.downarrow));
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });

        TextView onlineText = (TextView) dialog.findViewById(R.id.txt_online);
        ImageView msgImage = (ImageView) dialog.findViewById(R.id.imgMsgPV);
        TextView nameText = (TextView) dialog.findViewById(R.id.txt_pNamePV);
        TextView basicInfoText = (TextView) dialog.findViewById(R.id.txt_basicInfoPV);
        TextView txt_statusPV = (TextView) dialog.findViewById(R.id.txt_statusPV);

        // Same dot-to-space change as the card title, but the result is not trimmed here.
        String name = tempPersonBean.getFull_name().replace(".", " ");
        nameText.setText("" + name);


        if (tempPersonBean.getIs_online().equalsIgnoreCase("1")) {
            onlineText.setVisibility(View.VISIBLE);
        } else {
            onlineText.setVisibility(View.GONE);
        }
        // Example: three pictures give "<age>years | <city>, <country> | 3 photos". One or zero
        // pictures use the singular "photo".
        if (tempPersonBean.getPics().size() > 1) {
            basicInfoText.setText(tempPersonBean.getAge() + "years | " + tempPersonBean.getCity() + ", " + tempPersonBean.getCountry() + " | " + tempPersonBean.getPics().size() + " " + "photos");

        } else if (tempPersonBean.getPics().size() == 1) {
            basicInfoText.setText(tempPersonBean.getAge() + "years | " + tempPersonBean.getCity() + ", " + tempPersonBean.getCountry() + " | " + tempPersonBean.getPics().size() + " " + "photo");

        } else if (tempPersonBean.getPics().size() == 0) {
            basicInfoText.setText(tempPersonBean.getAge() + "years | " + tempPersonBean.getCity() + ", " + tempPersonBean.getCountry() + " | " + tempPersonBean.getPics().size() + " " + "photo");

        }
        // An empty status hides the status line. The check at show time uses this visibility.
        if (tempPersonBean.getProfile_status().equalsIgnoreCase("")) {
            txt_statusPV.setVisibility(View.GONE);
        } else {
            txt_statusPV.setText("" + tempPersonBean.getProfile_status());
        }


        // The hobbies value is turned into a string, which dynamicButtonsAdd splits on commas. An
        // empty string hides the whole hobby area.
        if (!tempPersonBean.getHobbies().toString().equalsIgnoreCase("") && !tempPersonBean.getHobbies().toString().isEmpty()) {
            dynamicButtonsAdd(flowBusiness, tempPersonBean.getHobbies().toString());
        } else {
            flowBusiness.setVisibility(View.GONE);
        }


        dialog.show();

        // Runs after show. When the status, hobbies and online label are all hidden, there is
        // nothing to reveal, so the panel is set to ANCHORED and the arrow is hidden.
        if ((txt_statusPV.getVisibility() == View.GONE) && (flowBusiness.getVisibility() == View.GONE) && (onlineText.getVisibility()==View.GONE)) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            checkImg_customDialog.setVisibility(View.GONE);
        }


        // Tapping the panel toggles it like the arrow does, but only when the status line or the
        // hobby list is not visible.
        sliding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (txt_statusPV.getVisibility() != View.VISIBLE || flowBusiness.getVisibility() != View.VISIBLE) {
                    if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        checkImg_customDialog.setImageDrawable(activity.getResources().getDrawable(R.mipmap.uparrow));
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        checkImg_customDialog.setImageDrawable(activity.getResources().getDrawable(R.mipmap.downarrow));
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }

            }
        });

        // Shows the photo at imagPo, which is 0 here. An is_social flag of "0" gets the saved
        // user's asset URL prepended and "1" loads the path as given. Any other flag loads
        // nothing, so the placeholder set up for the view stays.
        if (tempPersonBean.getPics().size() > 0) {

            if (tempPersonBean.getIs_social().get(imagPo).equalsIgnoreCase("0")) {

                DATA.loadImageFromURL(SharedPrefsHelper.getInstance().getUser().getAssetUrl() + tempPersonBean.getPics().get(imagPo), imgPV, R.drawable.place_holder);
            } else if (tempPersonBean.getIs_social().get(imagPo).equalsIgnoreCase("1")) {
                DATA.loadImageFromURL(tempPersonBean.getPics().get(imagPo), imgPV, R.drawable.place_holder);
            }

        } else {
            // With no pictures, a no-image message replaces the pager and both arrows are hidden,
            // whatever the premium state.
            noImgText.setVisibility(View.VISIBLE);
            nxtPV.setVisibility(View.GONE);
            backPV.setVisibility(View.GONE);
            gradientBg.setVisibility(View.GONE);
        }


        // Unlike the card taps, this does not finish the activity, so the home screen stays below
        // the chat.
        msgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personBean = tempPersonBean;
                Intent intent = new Intent(activity.getApplicationContext(), ActivityChat.class);
                intent.putExtra(Constants.FROM_COMING, Constants.FROM_HOME);
                activity.startActivity(intent);
            }
        });


        // The pager starts at index 0, so there is nothing behind it. A single photo also hides
        // next.
        backPV.setVisibility(View.GONE);
        if (tempPersonBean.getPics().size() == 1) {
            nxtPV.setVisibility(View.GONE);
            backPV.setVisibility(View.GONE);
        }

        // Example with three photos: the first tap moves to 1 and shows back; the second moves to
        // 2, which is size - 1, so next is hidden. A further step to size hides next and steps
        // back, so imagPo stays within range before it indexes pics and is_social.
        nxtPV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                imagPo++;
                backPV.setVisibility(View.VISIBLE);
                if (imagPo == tempPersonBean.getPics().size() - 1) {
                    nxtPV.setVisibility(View.GONE);
                }
                if (imagPo == tempPersonBean.getPics().size()) {
                    nxtPV.setVisibility(View.GONE);
                    imagPo--;
                }

                if (imagPo < tempPersonBean.getPics().size()) {

                    if (tempPersonBean.getIs_social().get(imagPo).equalsIgnoreCase("0")) {

                        DATA.loadImageFromURL(SharedPrefsHelper.getInstance().getUser().getAssetUrl() + tempPersonBean.getPics().get(imagPo), imgPV, R.drawable.place_holder);
                    } else if (tempPersonBean.getIs_social().get(imagPo).equalsIgnoreCase("1")) {
                        DATA.loadImageFromURL(tempPersonBean.getPics().get(imagPo), imgPV, R.drawable.place_holder);

                    }

                }
            }
        });


        // Each tap shows next and steps back one photo. Reaching index 0 hides back, and a
        // negative index is clamped to 0 before the lists are read. Example: from 1, a tap goes to
        // 0 and hides back.
        backPV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nxtPV.setVisibility(View.VISIBLE);
                imagPo--;
                if (imagPo == 0) {
                    backPV.setVisibility(View.GONE);
                }
                if (imagPo < 0) {
                    imagPo = 0;
                }
                if (imagPo >= 0) {

                    if (tempPersonBean.getIs_social().get(imagPo).equalsIgnoreCase("0")) {

                        DATA.loadImageFromURL(SharedPrefsHelper.getInstance().getUser().getAssetUrl() + tempPersonBean.getPics().get(imagPo), imgPV, R.drawable.place_holder);
                    } else if (tempPersonBean.getIs_social().get(imagPo).equalsIgnoreCase("1")) {
                        DATA.loadImageFromURL(tempPersonBean.getPics().get(imagPo), imgPV, R.drawable.place_holder);

                    }


                }
            }
        });


    }


    /**
     * Adds one inflated chip per comma-separated hobby to the flow layout. Parts are not trimmed,
     * so "music, art" makes the chips "music" and " art". Existing children are removed first, so
     * the chips from one call replace any earlier ones.
     */
    private void dynamicButtonsAdd(FlowLayout flowLayout, String hobbies) {


        ArrayList<String> hobbiestList = new ArrayList<>();
        List<String> hobbiesList;
        ArrayList<View> hobbieViewsList = new ArrayList<>();
        if (!hobbies.equalsIgnoreCase("")) {
            hobbiesList = Arrays.asList(hobbies.split(","));
            Log.i("", "hobbieslist ");
            for (int i = 0; i < hobbiesList.size(); i++) {
                hobbiestList.add(hobbiesList.get(i));
            }

            flowLayout.removeAllViewsInLayout();
            for (int i = 0; i < hobbiestList.size(); i++) {
                // Every chip wraps its content; a new params object is created for each added
                // view.
                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_hobbiess, null);
                TextView textViewItem = (TextView) view.findViewById(R.id.tvName);
                textViewItem.setText("" + hobbiestList.get(i));
                flowLayout.addView(view, params);
                hobbieViewsList.add(view);

            }
        }

    }

    /**
     * Appends to the shared backing list without notifying RecyclerView, so the caller must post a
     * change notification afterwards.
     */
    public void addPersons(ArrayList<UsersDataByFilter> list) {
        for (UsersDataByFilter user : list) {
            mList.add(user);
        }
    }

    /**
     * One item layout holds both the profile cell and the ad cell; each binding shows one of them
     * and hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txt_online;
        public final TextView txt_pName;
        public final TextView txt_basicInfo, txt_basicInfoYear;


        public final CircleImageView imageView;
        public final ImageView viewimage;
        public final ImageView iv_msg, iv_actStatus;
        public final CircleImageView iv_blur;
        /**
         * Not final because it is set up again with a blur source whenever a locked card is bound.
         */
        BlurView blurView;
        public final FrameLayout cellView;
        public final FrameLayout cellAdView;
        public final AdView adView;

        ViewGroup rootView;
        Drawable windowBackground;



        public ViewHolder(View view) {
            super(view);
            cellView = (FrameLayout) view.findViewById(R.id.layCellView);
            cellAdView = (FrameLayout) view.findViewById(R.id.layAdView);
            adView = (AdView) view.findViewById(R.id.adView);
            // The container whose drawn content the BlurView blurs.
            rootView = (ViewGroup) view.findViewById(R.id.root);
            // The item's background at creation time, later used as the blur's frame-clear
            // drawable.
            windowBackground = view.getBackground();

            imageView = (CircleImageView) view.findViewById(R.id.imageView);
            viewimage = (ImageView) view.findViewById(R.id.viewimage);
            iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
            iv_actStatus = (ImageView) view.findViewById(R.id.iv_actStatus);
            iv_blur = (CircleImageView) view.findViewById(R.id.image_blur);
            blurView = (BlurView) view.findViewById(R.id.blurView);

            txt_online = (TextView) view.findViewById(R.id.txt_online);
            txt_pName = (TextView) view.findViewById(R.id.txt_pName);
            txt_basicInfo = (TextView) view.findViewById(R.id.txt_basicInfo);
            txt_basicInfoYear = (TextView) view.findViewById(R.id.txt_basicInfo_year);
        }
    }


}
