/*
 * Entry screen with two choices: the get-started button opens sign-up and the login row opens the
 * login screen. Both go through the base class's openActivity helper with its second argument set
 * to true.
 */
package com.alvevan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActivityGetStarted extends BaseActivity {


    Button btn_getStarted;
    LinearLayout txt_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);


        btn_getStarted = (Button) findViewById(R.id.btn_getStarted);
        // The login target is a LinearLayout, so the whole row is clickable, not just its text.
        txt_login = (LinearLayout) findViewById(R.id.lay_login);


        btn_getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivitySignup.class, true);
            }
        });

        txt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivityLogin.class, true);
            }
        });
    }

}
