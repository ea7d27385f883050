/*
 * Posts a non-empty status with the stored user's id and token. On a success reply it replaces the
 * stored user record with the one the server returns. It saves that record and sets the tour flag
 * before the home screen opens, so both are in place when home starts.
 */
package com.alvevan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.Data;
import com.alvevan.model.UserBean;
import com.alvevan.util.SharedPrefsHelperTourScreen;

import org.json.JSONObject;

/**
 * Asks for the profile status, saves it with update_user_pro, then opens ActivityHomeFinal.
 */
public class ActivityCompleteYourProfile extends BaseActivity {

    EditText edt_status;
    Button btn_Done;
    UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_your_profile);
        bean = sharedPrefsHelper.getUser();
        initComponents();
    }

    private void initComponents() {
        edt_status = (EditText) findViewById(R.id.edt_status);
        btn_Done = (Button) findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a status made only of spaces is still sent.
                if (!edt_status.getText().toString().isEmpty()) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", "" + bean.getData().getId());
                    params.put("profile_status", edt_status.getText().toString());
                    // The token goes in the URL path, and the reply comes back through
                    // fetchDataCallback.
                    new ApiManager(ApiManager.UPDATE_USER_PRO + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                } else {
                    edt_status.setError("Please Enter Your Status");
                }
            }
        });
    }

    @Override
    public void fetchDataCallback(String type, String url, String response) {
        super.fetchDataCallback(type, url, response);
        Log.i("++--++", "ActivityCompleteYourProfile Response received");
        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            String msg = obj.getString("msg");
            if (status.equalsIgnoreCase("success")) {
                // the returned user, whose keys are Data's fields
                bean.setData(new Gson().fromJson(obj.getJSONObject("data").toString(), Data.class));
                // Saved before leaving, so the next screen reads the updated profile.
                sharedPrefsHelper.saveUser(bean);
                // Reached only on success, after the save.
                new SharedPrefsHelperTourScreen(this).compelteScreenShown();
                openActivity.open(ActivityHomeFinal.class, true);
            } else {
                Toast.makeText(activity, "" + msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
