/*
 * Lets the user pick a picture from the camera or the gallery and hands its file path to the
 * caller through the shared DATA fields instead of a result intent. For the camera, the target
 * file Uri is kept in ActionSheetPopup and onActivityResult reads it back from there. For the
 * gallery, the Uri comes from the returned intent's data. Either way ImageFilePath turns the Uri
 * into a file path, and the screen always finishes once a reply comes back.
 */
package com.alvevan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.alvevan.BaseActivity;
import com.alvevan.R;

import java.io.File;

/**
 * Dialog screen offering camera or gallery. The chosen picture's file path goes to DATA.imagePath
 * with DATA.isImageCaptured set, for the calling screen's onResume; then it closes.
 */
public class ChoosePictureDialog extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    Button btn_camera, btn_gallery, btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_picture_dialog);
        initComponents();
    }

    private void initComponents() {
        btn_camera = (Button) findViewById(R.id.btn_camera);
        btn_gallery = (Button) findViewById(R.id.btn_gallery);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_camera.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_camera) {
            // This is the app's own pictures folder; it is null when external storage is
            // unavailable, and the cache folder is used instead.
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null)
                dir = getCacheDir();
            // The time stamp gives each shot a file of its own, so an earlier photo is never
            // overwritten.
            File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            ActionSheetPopup.outputFileUriVV = Uri.fromFile(photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ActionSheetPopup.outputFileUriVV);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v == btn_gallery) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } else if (v == btn_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery closes the dialog without a picture.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            if (requestCode == REQUEST_CAMERA) {
                path = ImageFilePath.getPath(this, ActionSheetPopup.outputFileUriVV);
            } else if (requestCode == REQUEST_GALLERY && data != null) {
                path = ImageFilePath.getPath(this, data.getData());
            }
            // A path that could not be resolved leaves DATA untouched, so the caller sees no new
            // picture, just as after a cancel.
            if (path != null) {
                DATA.imagePath = path;
                DATA.isImageCaptured = true;
            }
        }
        finish();
    }
}
