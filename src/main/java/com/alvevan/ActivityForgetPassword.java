/*
 * Lets a user request a password reset by email. The button posts the typed address to the
 * forgot-password endpoint through ApiManager with this activity's apiCallBack, so the reply comes
 * back in fetchDataCallback. That method shows the server's message and, on success, returns to
 * the login screen. The back arrow and the system back key also lead to the login screen.
 */
package com.alvevan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgetPassword extends BaseActivity {

    EditText edt_frgtPass;
    Button btn_frgtPass;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initComponents();
    }

    private void initComponents() {
        btn_frgtPass = (Button) findViewById(R.id.btn_frgtPass);
        edt_frgtPass = (EditText) findViewById(R.id.edt_frgtPass);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivityLogin.class,true);
            }
        });
        btn_frgtPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty field triggers a request. Input made only of spaces still
                // passes this check and is sent exactly as typed.
                if (!edt_frgtPass.getText().toString().isEmpty()){
                    RequestParams postParams = new RequestParams();
                    postParams.put("email", "" + edt_frgtPass.getText().toString());
                    new ApiManager("api/forgotPassword", "post", postParams,
                            apiCallBack, activity).loadURL();
                }else {
                    Toast.makeText(ActivityForgetPassword.this, "Please enter email address", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public void fetchDataCallback(String apiStatus, String apiName,String response) {
        super.fetchDataCallback(apiStatus,  apiName, response);
        Log.i("++--++",""+response);
        try {
            // The reply must carry both status and msg. A missing key or a malformed body lands in
            // the catch, which shows a generic message instead of the server's.
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            String msgs = jsonObject.getString("msg");
            if (status.equalsIgnoreCase("success")){
                Toast.makeText(activity, ""+msgs, Toast.LENGTH_LONG).show();
                openActivity.open(ActivityLogin.class,true);
            }else {
                Toast.makeText(activity, ""+msgs, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the back arrow's handler, so both ways back open the login screen before the
        // default back handling runs.
        ivBack.performClick();
        super.onBackPressed();
    }
}
