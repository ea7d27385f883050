/*
 * Deleting takes two taps: the button opens a cancelable Yes/No dialog, and only Yes sends the
 * post with the stored id and token. The server's msg is shown whatever the status. Only a success
 * reply wipes every stored preference and opens the login screen, so a failed delete leaves the
 * session in place. The back key and the header arrow share one path to the more options screen.
 */
package com.alvevan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.UserBean;

import org.json.JSONObject;

/**
 * Deletes the stored user's account after a Yes/No confirmation, then clears the stored data and
 * opens ActivityLogin. Back returns to ActivityMoreOptions.
 */
public class ActivityDeleteMyAccount extends BaseActivity {

    Button btn_delete;
    ImageView ivBack;
    TextView txt_Heading;
    /**
     * Read once in onCreate and used later in the Yes handler, after the dialog closes.
     */
    UserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_my_account);
        bean = sharedPrefsHelper.getUser();
        initComponents();
    }

    private void initComponents() {
        txt_Heading = (TextView) findViewById(R.id.txt_Heading);
        txt_Heading.setText("Delete Account");
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the more options screen rather than just finishing, whether reached by a
                // tap or by the back key.
                openActivity.open(ActivityMoreOptions.class, true);
            }
        });
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure \n you want to delete your account ?");
                // Cancelable, so tapping outside or pressing back dismisses it as No does, and
                // nothing is sent.
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RequestParams params = new RequestParams();
                        params.put("user_id", "" + bean.getData().getId());
                        // The token goes in the URL path, and the reply returns through
                        // fetchDataCallback.
                        new ApiManager(ApiManager.DELETE_MY_ACCOUNT + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void fetchDataCallback(String type, String url, String response) {
        super.fetchDataCallback(type, url, response);
        Log.i("++--++", "ActivityDeleteMyAccount Response ==>\n" + response);
        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");
            String msg = obj.getString("msg");
            // Shown before the status check, so a failure message also reaches the user.
            Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
            if (status.equalsIgnoreCase("success")) {
                // Cleared before the login screen opens, so no stored user or token outlasts the
                // deletion.
                sharedPrefsHelper.clearAllData();
                openActivity.open(ActivityLogin.class, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the arrow's handler first, then the default back action, which also finishes this
        // screen.
        ivBack.performClick();
        super.onBackPressed();
    }
}
