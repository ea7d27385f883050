/*
 * Shows the privacy policy page from a fixed HTTPS address in a WebView with JavaScript and
 * automatic image loading on. Both the toolbar's back arrow and the back key close the screen.
 */
package com.alvevan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityPrivacyPolicy extends BaseActivity {

    ImageView ivBack;
    View toolbar_privacy;
    TextView txt_Heading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // Scripts on the loaded page run in the app's WebView.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl("https://app-site.example/privacy-policy.html");
        // The views looked up here exist only after setContentView.
        initComponent();
    }
    Intent intent;
    String extras;
    private void initComponent() {
        toolbar_privacy = findViewById(R.id.toolbar_privacy);

        txt_Heading = (TextView) findViewById(R.id.txt_Heading);
        txt_Heading.setText("Privacy Policy");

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
                    // Back calls finish through the arrow's handler, and then the default back
                    // handling also runs.
                    ivBack.performClick();;
        super.onBackPressed();
    }
}
