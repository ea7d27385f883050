/*
 * Two buttons share one callback: verify posts the user id and code, and resend posts only the
 * user id. fetchDataCallback tells their replies apart by URL. Only a success reply to the verify
 * URL marks the user verified and moves on. Every other reply, including a successful resend, only
 * shows the server's msg.
 */
package com.alvevan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.UserBean;

import org.json.JSONObject;

/**
 * Verifies the stored email user with the code the server mailed, then routes on as ActivitySplash
 * does for a verified user. Resend asks the server for a new code.
 */
public class ActivityEnterCode extends BaseActivity {

    EditText edt_code;
    Button btn_verify, btn_resend;
    UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        bean = sharedPrefsHelper.getUser();
        initComponents();
    }

    private void initComponents() {
        edt_code = (EditText) findViewById(R.id.edt_code);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edt_code.getText().toString().isEmpty()) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", "" + bean.getData().getId());
                    params.put("code", edt_code.getText().toString());
                    // No token is appended to this URL; the exact-match check in fetchDataCallback
                    // depends on that.
                    new ApiManager(ApiManager.VERIFY_EMAIL, "post", params, apiCallBack, activity).loadURL();
                } else {
                    edt_code.setError("Please Enter Code");
                }
            }
        });
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("user_id", "" + bean.getData().getId());
                // This URL carries the token, so it never equals VERIFY_EMAIL, and its reply
                // always falls through to the toast branch.
                new ApiManager(ApiManager.RESEND_VERIFY_CODE + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
            }
        });
    }

    @Override
    public void fetchDataCallback(String type, String url, String response) {
        super.fetchDataCallback(type, url, response);
        Log.i("++--++", "ActivityEnterCode Response ==>\n" + response);
        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            String msg = obj.getString("msg");
            if (url.equals(ApiManager.VERIFY_EMAIL) && status.equalsIgnoreCase("success")) {
                // Set on the bean itself, not on its data, and saved before routing.
                bean.setIsVerified("1");
                sharedPrefsHelper.saveUser(bean);
                // Routing order: an empty country goes to add details first, then an empty profile
                // status goes to complete profile, and otherwise home. If country or status is
                // null, the call throws, the catch logs it, and the user stays on this screen.
                if (bean.getData().getCountry().equalsIgnoreCase("")) {
                    openActivity.open(ActivityAddDetails.class, true);
                } else if (bean.getData().getProfileStatus().equalsIgnoreCase("")) {
                    openActivity.open(ActivityCompleteYourProfile.class, true);
                } else {
                    openActivity.open(ActivityHomeFinal.class, true);
                }
            } else {
                Toast.makeText(activity, "" + msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
