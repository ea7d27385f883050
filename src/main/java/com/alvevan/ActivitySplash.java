/*
 * Shows the splash screen. It stores the Firebase messaging token under "FCM_TOKEN", then after a
 * delay picks the next screen from the tour flag and the stored user. A user who signed in through
 * a social account skips code verification. Other users need isVerified "1", and then the country
 * and profile status decide between adding details, completing the profile and the home screen.
 */
package com.alvevan;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alvevan.model.UserBean;
import com.alvevan.util.SharedPrefsHelper;
import com.alvevan.util.SharedPrefsHelperTourScreen;

public class ActivitySplash extends BaseActivity {
    SharedPrefsHelperTourScreen sharedPrefsHelperTourScreen;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPrefsHelperTourScreen = new SharedPrefsHelperTourScreen(this);

        // getToken can return null before a token is ready. Both null and the literal text "null"
        // are skipped, so neither ever replaces a saved token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("++--++", "Firebase token==> \t" + refreshedToken);
        if (refreshedToken != null) {
            try {
                if (!refreshedToken.equalsIgnoreCase("null")) {

                    sharedPrefsHelper.save("FCM_TOKEN", refreshedToken);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 3000 ms delay before routing; closing the screen first (e.g. back) cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tour screen comes first until the flag is set. ActivityTourScreen calls
                // tourScreenShown on the same helper class when it opens.
                if (sharedPrefsHelperTourScreen.hasTourShown("FILTER_FOR_TOUR")) {
                    if (SharedPrefsHelper.getInstance().has("user_object")) {
                        UserBean userBean = SharedPrefsHelper.getInstance().getUser();

                        // A non-empty social id marks a social sign-in. For example, with country
                        // "IN" and profile status "" the user goes to ActivityCompleteYourProfile,
                        // and with an empty country the user goes to ActivityAddDetails.
                        if (!userBean.getData().getFbIdGoogleId().toString().equalsIgnoreCase("")) {

                            if (!userBean.getData().getCountry().toString().equalsIgnoreCase("")) {

                                if (userBean.getData().getProfileStatus().equalsIgnoreCase("")) {
                                    openActivity.open(ActivityCompleteYourProfile.class, true);
                                } else {
                                    openActivity.open(ActivityHomeFinal.class, true);
                                }

                            } else if (userBean.getData().getCountry().toString().equalsIgnoreCase("")) {
                                openActivity.open(ActivityAddDetails.class, true);
                            }

                        } else if (userBean.getData().getFbIdGoogleId().toString().equalsIgnoreCase("")) {

                            // Only the exact text "1", in any case, counts as verified. An empty
                            // value, as saved after sign-up, sends the user to ActivityEnterCode.
                            if (userBean.getIsVerified().equalsIgnoreCase("1")) {
                                if (!userBean.getData().getCountry().toString().equalsIgnoreCase("")) {

                                    if (userBean.getData().getProfileStatus().equalsIgnoreCase("")) {
                                        openActivity.open(ActivityCompleteYourProfile.class, true);
                                    } else {
                                        openActivity.open(ActivityHomeFinal.class, true);
                                    }

                                } else if (userBean.getData().getCountry().toString().equalsIgnoreCase("")) {
                                    openActivity.open(ActivityAddDetails.class, true);
                                }
                            } else {
                                openActivity.open(ActivityEnterCode.class, true);
                            }
                        }

                    } else {
                        // With no stored user, the user is sent to ActivityGetStarted whatever the
                        // other flags say.
                        openActivity.open(ActivityGetStarted.class, true);
                    }

                } else {
                    openActivity.open(ActivityTourScreen.class, true);
                }

            }
        }, 3000);


    }

    @Override
    protected void onDestroy() {
        // Drops the pending routing task so that no screen opens after this one is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
