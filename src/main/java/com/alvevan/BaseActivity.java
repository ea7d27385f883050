/*
 * Base screen that the app's activities extend. onCreate builds shared helpers (connectivity
 * check, toast, activity opener, keypad, snackbar, the prefs singleton and ads) into fields for
 * subclasses, so a subclass must call super.onCreate before using them. It also runs a permission
 * flow: requestAppPermissions stores a callback and either calls it at once when everything is
 * granted or asks the system, and onRequestPermissionsResult later calls that callback on a full
 * grant or offers a settings shortcut. The ApiCallBack method is an empty default.
 */
package com.alvevan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alvevan.api.ApiCallBack;
import com.alvevan.api.CustomSnakeBar;
import com.alvevan.util.AdUtil;
import com.alvevan.util.CheckInternetConnection;
import com.alvevan.util.CustomToast;
import com.alvevan.util.HideShowKeypad;
import com.alvevan.util.OpenActivity;
import com.alvevan.util.SharedPrefsHelper;

public class BaseActivity extends AppCompatActivity implements ApiCallBack {

    public Activity activity;
    public CheckInternetConnection checkInternetConnection;
    public CustomToast customToast;
    public AppCompatActivity appCompatActivity;
    public ApiCallBack apiCallBack;
    public OpenActivity openActivity;
    public HideShowKeypad hideShowKeypad;
    public CustomSnakeBar customSnakeBar;
    public SharedPrefsHelper sharedPrefsHelper;
    AdUtil adUtil;
    /**
     * Holds the callback between a request and its result. Each call to requestAppPermissions
     * replaces it, so only the latest request gets notified.
     */
    private PermissionGrantedCallBack onPermissionsGranted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appCompatActivity = this;
        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        openActivity = new OpenActivity(activity);
        hideShowKeypad = new HideShowKeypad(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        apiCallBack = this;
        this.adUtil = new AdUtil(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only if every entry
        // was granted. For example, {0, -1} sums to -1 and takes the denied branch.
        int sum = 0;
        for (int iGrantResult : grantResults)
            sum += iGrantResult;
        // An empty result array counts as denied. The callback is set by requestAppPermissions;
        // a screen recreated (e.g. rotated) meanwhile has none, and the next request finds the
        // permission granted.
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            if (onPermissionsGranted != null)
                onPermissionsGranted.onPermissionsGranted(requestCode);
        } else {

            // Permanently denied: offer a shortcut to the app's settings page
            if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // The snackbar is attached to the window's content view, so it works for any
                // subclass layout.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Go to app setting to turn on permission manually", Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.setAction("Setting", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // These flags open Settings in its own task and keep that page out of the
                        // back stack and the recents list, so returning lands back in this app.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    /**
     * Uses the same summing rule as the result handler. For example, with two permissions where
     * one is denied, the check totals -1 and the system dialog is shown. When everything is
     * already granted, the callback runs right away on the caller's thread. Both branches issue
     * the same request, on this activity.
     */
    public void requestAppPermissions(String[] permissionStrings, int errorStringId, int requestCode, PermissionGrantedCallBack permissionGrantedCallBack) {
        onPermissionsGranted = permissionGrantedCallBack;
        int permissionCheck = 0;
        boolean showRequestPermission = false;
        for (String permissionString : permissionStrings) {
            permissionCheck += ContextCompat.checkSelfPermission(this, permissionString);
            showRequestPermission = showRequestPermission || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionString);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (showRequestPermission) {
                ActivityCompat.requestPermissions(activity, permissionStrings, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, permissionStrings, requestCode);
            }
        } else {
            permissionGrantedCallBack.onPermissionsGranted(requestCode);
        }
    }

    /**
     * Does nothing by default; subclasses override it to receive API results.
     */
    @Override
    public void fetchDataCallback(String status, String apiName, String result) {

    }

    /**
     * The request code is passed back so that one implementation can tell several permission
     * requests apart.
     */
    public interface PermissionGrantedCallBack {
        public void onPermissionsGranted(int requestCode);
    }
}
