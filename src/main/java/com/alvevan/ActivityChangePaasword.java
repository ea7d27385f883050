/*
 * Lets the signed-in user change their password. The Done handler checks that all three fields are
 * filled and that the new and verify entries match, then posts the current and new passwords with
 * the user id to the reset endpoint, using the stored token. fetchDataCallback shows the server
 * message and returns to ActivityMoreOptions on success; the back arrow and the system back key
 * also go to that screen.
 */
package com.alvevan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.UserBean;
import com.alvevan.util.GloabalView;
import com.alvevan.util.SharedPrefsHelper;

import org.json.JSONObject;

public class ActivityChangePaasword extends BaseActivity {

    EditText edt_crntPass, edt_newPass, edt_verPass;
    Button btn_Done;
    View bottom_bar_ActivityChangePaasword;
    TextView txt_Heading;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_paasword);
        initComponent();
    }

    /**
     * find component using it`s ID
     */
    private void initComponent() {
        // initialize edit text
        edt_crntPass = (EditText) findViewById(R.id.edt_crntPass);
        edt_newPass = (EditText) findViewById(R.id.edt_newPass);
        edt_verPass = (EditText) findViewById(R.id.edt_verPass);
        // initialize button
        btn_Done = (Button) findViewById(R.id.btn_Done);

        bottom_bar_ActivityChangePaasword = findViewById(R.id.bottom_bar_ActivityChangePaasword);

        // The shared bottom bar is built on this screen's view with the PROFILE item passed as the
        // selected tab.
        new GloabalView(activity, bottom_bar_ActivityChangePaasword,GloabalView.SelectedTopBarView.PROFILE);
        // initialize text view
        txt_Heading = (TextView) findViewById(R.id.txt_Heading);
        txt_Heading.setText("Change Password");
        ivBack = (ImageView) findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openActivity.open(ActivityMoreOptions.class,true);

            }
        });
        // set click listener to button
        btn_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (current, new, verify), and the first empty one gets
                // an inline error and a toast. Text is not trimmed, so a password of spaces counts
                // as filled.
                if (!edt_crntPass.getText().toString().isEmpty()) {
                    if (!edt_newPass.getText().toString().isEmpty()) {
                        if (!edt_verPass.getText().toString().isEmpty()) {
                            // The comparison is exact and case-sensitive: "Abc1" and "abc1" are
                            // treated as a mismatch.
                            if (edt_newPass.getText().toString().equals(edt_verPass.getText().toString())) {
                                // A stored user is assumed here; the user id and token both come
                                // from it.
                                UserBean bean = SharedPrefsHelper.getInstance().getUser();
                                RequestParams params = new RequestParams();
                                params.put("password", edt_crntPass.getText().toString() + "");
                                params.put("new_password", edt_newPass.getText().toString() + "");

                                params.put("user_id", bean.getData().getId() + "");

                                // The token travels in the query string, and the reply is handled
                                // in fetchDataCallback.
                                new ApiManager("api/reset_password?token=" + bean.getToken(), "post",
                                        params, apiCallBack, activity).loadURL();

                            } else {
                                edt_verPass.setError("Password Didn`t match");
                                Toast.makeText(ActivityChangePaasword.this, "Password Didn`t Match", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            edt_verPass.setError("Please Enter Your Password Again");
                            Toast.makeText(ActivityChangePaasword.this, "Please Enter Your Password Again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        edt_newPass.setError("Please Enter New Password");
                        Toast.makeText(ActivityChangePaasword.this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    edt_crntPass.setError("Please Enter Current Password");
                    Toast.makeText(ActivityChangePaasword.this, "Please Enter Current Password", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void fetchDataCallback(String apiStatus, String apiName, String response) {
        super.fetchDataCallback(apiStatus, apiName, response);

        Log.i("++--++", "ActivityChangePaasword Response ==>\n" + response);
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            String status = obj.getString("status");
            String msg = obj.getString("msg");

            // On success the screen goes to ActivityMoreOptions; the msg toast below follows for
            // every status, including success.
            if(status.equalsIgnoreCase("success")){

                Toast.makeText(activity, ""+msg, Toast.LENGTH_SHORT).show();
                openActivity.open(ActivityMoreOptions.class,true);
            }

            Toast.makeText(activity, ""+msg, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // A malformed reply or a missing status or msg key lands here and shows the generic
            // snackbar.
            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
        }
    }

    @Override
    public void onBackPressed() {
        // The click opens ActivityMoreOptions first, and then the default back handling runs.
        ivBack.performClick();
        super.onBackPressed();
    }
}
