/*
 * Shows a centered, untitled loading dialog with a transparent background and an animated
 * indicator, and closes it again. ApiManager calls showProgressDialog before each request and
 * dismissDailog from its response handlers; all instances share one static dialog.
 */
package com.alvevan.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alvevan.R;
import com.wang.avi.AVLoadingIndicatorView;

public class AVProgressDialog {

    /**
     * Static, so the dialog opened through one instance is the one checked by showProgressDialog
     * and closed by dismissDailog on any other instance.
     */
    static Dialog askDialog;

    Activity activity = null;

    public AVProgressDialog(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        // A call made while a dialog is showing returns at once instead of stacking a second
        // dialog.
        if (askDialog != null && askDialog.isShowing()) {
            return;
        }
        askDialog = new Dialog(activity);
        askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askDialog.setCanceledOnTouchOutside(false);
        askDialog.setContentView(R.layout.av_progress_layout);
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) askDialog.findViewById(R.id.avi);
        avi.show();
        askDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                avi.hide();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(askDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // When ApiManager.shouldShowPD is false, the dialog is built but not shown, and the flag
        // is reset, so one suppression covers exactly one call.
        if (!ApiManager.shouldShowPD) {
            ApiManager.shouldShowPD = true;
        } else {
            askDialog.show();
            askDialog.getWindow().setAttributes(params);
            askDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void dismissDailog() {
        if (askDialog != null) {
            askDialog.dismiss();
        }
    }
}
