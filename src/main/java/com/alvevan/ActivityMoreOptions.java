/*
 * Shows the account options screen. Each option row opens another activity through openActivity,
 * and logout runs a confirm, request, callback sequence. The Yes button posts the cached user's id
 * to api/logout, with the token in the URL. fetchDataCallback recognises the reply by rebuilding
 * that same URL from bean. On success it clears the stored preferences, except the
 * tour_screen_display flag, and opens the login screen after a one second delay.
 */
package com.alvevan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.UserBean;
import com.alvevan.util.GloabalView;
import com.alvevan.util.SharedPrefsHelper;

import org.json.JSONObject;

public class ActivityMoreOptions extends BaseActivity {

    /**
     * The footer layout, handed to GloabalView in onCreate with PROFILE as the selected item.
     */
    View bottom_footer_ActivityMoreOptions;

    TextView txt_change_pass;
    TextView txt_logout;
    TextView terms, privacy, txt_dlt_acc, txt_payments,txt_viewAs;
    ImageView ivBack;
    TextView txt_heading;
    /**
     * The token in this cached user builds the logout URL, and fetchDataCallback builds the same
     * URL again to match the reply. Both must therefore read the same bean.
     */
    UserBean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_options);
        // The user is read once here. Logout takes its id and token from this cached copy.
        bean = SharedPrefsHelper.getInstance().getUser();
        bottom_footer_ActivityMoreOptions = findViewById(R.id.bottom_footer_ActivityMoreOptions);

        // The GloabalView instance is not stored. It is constructed only for what its constructor
        // does with the footer view.
        new GloabalView(activity, bottom_footer_ActivityMoreOptions, GloabalView.SelectedTopBarView.PROFILE);
        // This must run after setContentView, or the findViewById lookups inside it would return
        // null.
        initComponents();
    }

    /**
     * Looks up the option views and attaches one click handler to each. Every handler except
     * logout only opens an activity. Back, view-as and delete-account pass true as the second
     * argument, and the other screens pass false.
     */
    private void initComponents() {
        txt_dlt_acc = (TextView) findViewById(R.id.txt_dlt_acc);
        terms = (TextView) findViewById(R.id.terms);
        privacy = (TextView) findViewById(R.id.privacy);
        txt_viewAs  = (TextView) findViewById(R.id.txt_viewAs);
        txt_payments = (TextView) findViewById(R.id.txt_payments);
        txt_payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityChoosePlan.class,false);
            }
        });
        txt_logout = (TextView) findViewById(R.id.txt_logout);
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap of logout, so nothing is kept between taps.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure \n you want to logout ?");
                // Because the dialog is cancelable, the back key dismisses it without sending any
                // request.
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The stored prefs are wiped only once the server confirms the
                                // logout, so a failed request keeps the session.
                                RequestParams params = new RequestParams();
                                // Concatenating with an empty string sends the id in its string
                                // form.
                                params.put("user_id", "" + bean.getData().getId());
                                // The reply arrives in fetchDataCallback with this URL. The token
                                // must not change before then, or the URL comparison there will
                                // fail.
                                new ApiManager("api/logout?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog; no request is made and the session is
                                // untouched.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        });
        txt_change_pass = (TextView) findViewById(R.id.txt_change_pass);
        txt_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityChangePaasword.class, false);
            }
        });
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityMyProfile.class, true);
            }
        });

        txt_heading = (TextView) findViewById(R.id.txt_Heading);
        txt_heading.setText("More Options");
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityTermsAndCondition.class, false);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityPrivacyPolicy.class, false);
            }
        });
        txt_viewAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityViewAss.class, true);
            }
        });
        txt_dlt_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityDeleteMyAccount.class, true);
            }
        });

    }

    @Override
    public void fetchDataCallback(String callFor, String url, String result) {
        // The base class handles the reply first, before it is parsed here.
        super.fetchDataCallback(callFor, url, result);
        Log.i("++--++", "ActivityMoreOptions" + "\n" + result);
        try {
            JSONObject root = new JSONObject(result);
            // getString throws if status or msg is missing. The catch below then asks the user to
            // try again.
            final String status = root.getString("status");
            final String msg = root.getString("msg");
            Log.i("++--++", "Logout" + "\t" + status);

            // Replies for any other URL are parsed but otherwise ignored on this screen. The
            // comparison ignores case.
            if (url.equalsIgnoreCase("api/logout?token=" + bean.getToken())) {

                // Any other status, or an error with a message other than token_expired, shows
                // the message and keeps the session.
                if (status.equalsIgnoreCase("success")) {
                    // The flag is read before clearAllData and written back after it, so it
                    // survives logout. If it was never saved, the default TRUE is kept.
                    boolean tour_screen_display = sharedPrefsHelper.get("tour_screen_display",Boolean.TRUE);
                    sharedPrefsHelper.clearAllData();
                    sharedPrefsHelper.save("tour_screen_display",tour_screen_display);

                    // The toast and the move to login wait 1000 ms. The preferences are already
                    // cleared before this delay starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,""+msg,Toast.LENGTH_SHORT).show();
                            openActivity.open(ActivityLogin.class, true);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    },1000);



                }else if(status.equalsIgnoreCase("error") && msg.equalsIgnoreCase("token_expired")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,""+msg,Toast.LENGTH_SHORT).show();
                            SharedPrefsHelper.getInstance().clearAllData();
                            openActivity.open(ActivityLogin.class,true);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    },1000);
                } else {
                    Toast.makeText(activity,""+msg,Toast.LENGTH_SHORT).show();
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse failure ends up here, including a reply that is not JSON.
            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first runs the back arrow's handler, so ActivityMyProfile is opened. The default
        // back handling then runs as well.
        ivBack.performClick();;
        super.onBackPressed();
    }
}
