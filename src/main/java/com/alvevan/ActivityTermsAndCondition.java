/*
 * Shows the terms and conditions page in a WebView under a heading, with a back arrow that closes
 * the screen. It also reads the "FromDetails" extra from the starting intent.
 */
package com.alvevan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityTermsAndCondition extends BaseActivity {

    View toolbar_privacy;
    TextView txt_Heading;
    String extras;
    Intent intent;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is turned on so the loaded page can run its own scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://app-legal.example/terms-condition.html");

        intent = getIntent();
        // Gives null when the starting intent has no "FromDetails" extra.
        extras = intent.getStringExtra("FromDetails");

        initComponent();

    }

    private void initComponent() {

        toolbar_privacy = findViewById(R.id.toolbar_privacy);
        txt_Heading = (TextView) findViewById(R.id.txt_Heading);
        // The heading text is set in code rather than taken from the layout.
        txt_Heading.setText("Terms And Conditions");

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // The arrow calls finish, and then the default back handling runs.
        ivBack.performClick();
        super.onBackPressed();
    }
}
