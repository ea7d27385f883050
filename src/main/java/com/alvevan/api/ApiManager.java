/*
 * Sends one HTTP GET or POST to BASE_URL plus an endpoint path using AsyncHttpClient, tagged with
 * device, platform and time-zone headers, and hands the response body to an ApiCallBack. A caller
 * builds one ApiManager per request and then calls loadURL; the constructor sends nothing. A
 * progress dialog opens before the request, and every response handler closes it first. A body
 * containing token_invalid, on success or failure, clears stored preferences and opens
 * ActivityLogin instead of reaching the callback. Other failures only show a message, so the
 * callback sees successful responses only.
 */
package com.alvevan.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alvevan.ActivityHomeFinal;
import com.alvevan.ActivityLogin;
import com.alvevan.util.CheckInternetConnection;
import com.alvevan.util.CustomToast;
import com.alvevan.util.SharedPrefsHelper;

import cz.msebera.android.httpclient.Header;

import java.util.TimeZone;

public class ApiManager {

    /**
     * Read once at class load from the alvevan.base_url system property, falling back to the
     * default; it ends with a slash, and the paths below start without one, so the two join
     * directly.
     */
    public static final String BASE_URL = System.getProperty("alvevan.base_url", "https://dining-service.example/admin/");
    /**
     * Endpoint paths relative to BASE_URL. Those ending in ?token= end with an open query value,
     * so any text appended to them before they reach the constructor becomes the token parameter.
     */
    public static final String LOGIN = "api/login";
    public static final String REGISTER = "api/register_user";
    public static final String VERIFY_EMAIL = "api/verify_email";
    public static final String RESEND_VERIFY_CODE = "api/Resend_verify_code?token=";
    public static final String DELETE_MY_ACCOUNT = "api/deleted_my_account?token=";
    public static final String LOGOUT = "api/logout?token=";
    public static final String FORGET_PASSWORD = "api/forgotPassword";
    public static final String RESET_PASSWORD = "api/reset_password?token=";
    public static final String MSG_IS_READ = "api/message_is_read?token=";
    public static final String Messages = "api/messages?token=";
    public static final String SEND_Messages = "api/send_message?token=";
    public static final String DELETE_MESSAGE = "api/delete_message?token=";
    public static final String DELETE_CONVERSATION = "api/delete_conversations?token=";
    public static final String CHAT_LIST = "api/Chat_list?token=";
    public static final String FROM_HOME_TO_INBOX = "api/messages_sender_reciver_ids?token=";
    public static final String MAKE_PROFILE_PICTURE = "api/make_pro_pic?token=";
    public static final String ADD_PIC = "api/add_pic?token=";
    public static final String DELETE_PIC = "api/delete_pic?token=";
    public static final String ADD_SUBS_DATA = "api/add_sub_data?token=";
    public static final String CHECK_SUBSCRIPTION = "api/check_subscribtion?token=";
    public static final String REPORT_USER = "api/report_user?token=";
    public static final String BLOCK = "api/block_user?token=";
    public static final String UNBLOCK = "api/Un_block_user?token=";
    public static final String UPDATE_USER_PRO = "api/update_user_pro?token=";
    public static final String USER_FILTER = "api/user_filter?token=";

    /**
     * Status strings for the callback's first argument; in the code shown, only API_STATUS_SUCCESS
     * is ever passed.
     */
    public static final String API_STATUS_ERROR = "onFailure";
    public static final String API_STATUS_SUCCESS = "onSuccess";
    /**
     * Static and shared with AVProgressDialog: setting it to false hides the progress dialog for
     * the next request only, because showProgressDialog sets it back to true when it skips
     * showing. If that request never reaches the dialog, for example when offline, the flag stays
     * false for the request after it.
     */
    public static boolean shouldShowPD = true;
    CheckInternetConnection checkInternetConnection;
    CustomToast customToast;
    CustomSnakeBar customSnakeBar;
    AVProgressDialog avProgressDialog;
    SharedPrefsHelper sharedPrefsHelper;
    private String api = "";
    /**
     * Matched case-insensitively against post in loadURL; any other value, including the empty
     * default, sends a GET.
     */
    private String getOrPost = "";
    private RequestParams params;
    private ApiCallBack apiCallBack;
    private Activity activity;

    /**
     * Only stores the request and builds the helpers bound to the activity; loadURL sends the
     * request.
     */
    public ApiManager(String api, String getOrPost, RequestParams params, ApiCallBack apiCallBack, Activity activity) {
        this.api = api;
        this.getOrPost = getOrPost;
        this.params = params;
        this.apiCallBack = apiCallBack;
        this.activity = activity;
        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        avProgressDialog = new AVProgressDialog(activity);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        // parameter values may hold passwords, so only the api name is logged
        if (params != null)
            System.out.println("-- params in : " + api);
    }


    public void loadURL() {
        // With no connection, nothing is sent, no dialog opens and the callback is never called;
        // on ActivityHomeFinal the screen also gets its no-internet message.
        if (!checkInternetConnection.isConnectedToInternet()) {
            if (activity instanceof ActivityHomeFinal) {
                ((ActivityHomeFinal) this.activity).setNoInternetMessage();
            }
            customSnakeBar.showToast("No network found. Please check your internet connection and try again");

            return;
        }
        // Opened before the request so the dialog covers its whole lifetime; each handler below
        // dismisses it before doing anything else.
        avProgressDialog.showProgressDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 60 seconds.
        client.setTimeout(60_000);
        // The value stored under FCM_TOKEN, or an empty string when none is saved.
        client.addHeader("devicetoken", sharedPrefsHelper.get("FCM_TOKEN", ""));
        // Four Build fields joined with underscores, in the order device, manufacturer, model,
        // brand.
        String deviceName = Build.DEVICE + "_" + Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.BRAND;
        client.addHeader("platform", "android");
        // Sends the zone ID, such as Europe/London, not an offset.
        client.addHeader("Time-Zone", TimeZone.getDefault().getID());
        client.addHeader("Device-Name", "" + deviceName);
        System.out.println("-- device: " + deviceName);
        if (getOrPost.equalsIgnoreCase("post")) {
            // POST sends params as the request body to the joined URL.
            client.post(BASE_URL + api, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Closed first so the dialog goes away even when the code below throws.
                    avProgressDialog.dismissDailog();
                    try {
                        // A null body is only logged; the callback is not called, so the caller
                        // gets no answer.
                        if (response != null) {
                            String responseStr = new String(response);
                            // The package name is cut from the callback's class name to shorten
                            // the log; with package com.alvevan, a callback class
                            // com.alvevan.ActivityLogin appears as .ActivityLogin.
                            System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: onSuccess\napiName: " + api + "\nresult: " + responseStr);
                            // A plain substring test on the whole body, so token_invalid anywhere
                            // in it, even inside a message field, ends the session.
                            if (responseStr.contains("token_invalid")) {
                                customSnakeBar.showToast("Session expired. Please login again.");
                                // Stored data is wiped before the login screen starts, and finish
                                // closes the current activity so back does not return to it; the
                                // callback is skipped.
                                sharedPrefsHelper.clearAllData();

                                Intent intent = new Intent(activity.getApplicationContext(), ActivityLogin.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                apiCallBack.fetchDataCallback(API_STATUS_SUCCESS, api, responseStr);
                            }
                        } else {
                            System.out.println("-- responce onsuccess: " + api + " :Error status code: " + statusCode + " Byte responce: " + response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    avProgressDialog.dismissDailog();
                    try {
                        // errorResponse can be null when no body arrived; new String then throws,
                        // and the catch shows the generic message.
                        String responseStr = new String(errorResponse);
                        System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: onFailure\napiName: " + api + "\nresult: " + responseStr);

                        if (responseStr.contains("token_invalid")) {
                            customSnakeBar.showToast("Session expired. Please login again.");
                            sharedPrefsHelper.clearAllData();

                            Intent intent = new Intent(activity.getApplicationContext(), ActivityLogin.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // Other failures show a message only; the callback is not told about
                            // them.
                            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    System.out.println("-- onprogress: bytesWritten: " + bytesWritten + " totalSize: " + totalSize);
                    // Percent sent, computed in long arithmetic so large byte counts do not
                    // overflow; 512 of 2048 bytes gives 25. The value is only logged.
                    int progress = (int) ((bytesWritten * 100L) / totalSize);
                    System.out.println("-- Progress: " + progress);
                }
            });
        } else {
            // GET carries params as the query string, and its handler matches the POST one except
            // for the token_invalid case on success.
            client.get(BASE_URL + api, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    avProgressDialog.dismissDailog();
                    try {
                        if (response != null) {
                            String responseStr = new String(response);
                            System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: onSuccess\napiName: " + api + "\nresult: " + responseStr);
                            // an expired session is ended as on the failure path
                            if (responseStr.contains("token_invalid")) {
                                // Passes the same body with a null throwable, so onFailure
                                // dismisses the dialog a second time and then runs its logout
                                // branch.
                                onFailure(statusCode, headers, response, null);
                            } else {
                                apiCallBack.fetchDataCallback(API_STATUS_SUCCESS, api, responseStr);
                            }
                        } else {
                            System.out.println("-- responce onsuccess: " + api + " :Error status code: " + statusCode + " Byte responce: " + response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    avProgressDialog.dismissDailog();
                    try {
                        String responseStr = new String(errorResponse);
                        System.out.println("-- in activity " + apiCallBack.getClass().getName().replace(activity.getPackageName(), "") + ": status: onFailure\napiName: " + api + "\nresult: " + responseStr);
                        if (responseStr.contains("token_expired")) {
                        }
                        if (responseStr.contains("token_invalid")) {
                            customSnakeBar.showToast("Session expired. Please login again.");
                            sharedPrefsHelper.clearAllData();

                            Intent intent = new Intent(activity.getApplicationContext(), ActivityLogin.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                    }
                }

                // Retries are neither logged nor reported.
                @Override
                public void onRetry(int retryNo) {

                }
            });
        }
    }
}
