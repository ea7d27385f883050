/*
 * Lets the user report another person with a written reason and one or two screenshots. The
 * reported id arrives as the Constants.TO_BLOCK_PERSON intent extra. Each image slot opens the
 * gallery picker with its own request code. onActivityResult turns the picked Uri into a File and
 * keeps screenShots ordered by slot. The Report button checks the input and posts everything to
 * api/report_user. fetchDataCallback shows the server's message and closes the screen on success.
 */
package com.alvevan;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvevan.api.ApiManager;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.ImageFilePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityReport extends BaseActivity {

    /**
     * The request codes tell onActivityResult which slot the picked image belongs to.
     */
    public static final int SECOND_IMAGE = 20;
    public static final int FIRST_IMAGE = 10;

    EditText edt_report;
    Button btn_Report;
    ImageView imgFirst, imgSec;

    /**
     * The files to upload. The first slot's file is at index 0 whenever it is set. Each entry is
     * also stored as its ImageView's tag so a re-pick can remove it.
     */
    List<File> screenShots;
    UserBean bean;
    String repoted_id = "";
    ImageView ivBack;
    TextView txt_ScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        screenShots = new ArrayList<>();
        bean = sharedPrefsHelper.getUser();
        // getStringExtra gives null when the extra is absent.
        repoted_id = getIntent().getStringExtra(Constants.TO_BLOCK_PERSON);
        imgFirst = (ImageView) findViewById(R.id.imgFirst);
        imgSec = (ImageView) findViewById(R.id.imgSec);
        btn_Report = (Button) findViewById(R.id.btn_Report);
        edt_report = (EditText) findViewById(R.id.edt_report);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        txt_ScreenName = (TextView) findViewById(R.id.txt_Heading);
        txt_ScreenName.setText("Report");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is checked before the screenshots. Text of spaces only is not empty
                // and passes.
                if (edt_report.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Please write a reason to report person", Toast.LENGTH_SHORT).show();
                } else if (screenShots.size() == 0) {
                    Toast.makeText(activity, "Please Attact Screenshots", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("user_id", bean.getData().getId());
                    params.put("reason", edt_report.getText().toString());
                    params.put("repoted_id", repoted_id);
                    // Each file goes out under an indexed key. With two files, the keys are
                    // screenshorts[0] and screenshorts[1]. A file that cannot be opened is skipped
                    // after its stack trace is printed, and the rest are still sent.
                    for (int i = 0; i < screenShots.size(); i++) {
                        try {
                            params.put("screenshorts[" + i + "]", screenShots.get(i));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The token goes in the query string, and the form fields and files form the
                    // request body.
                    new ApiManager("api/report_user?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                }
            }
        });
        imgFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photopickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chosen image comes back to onActivityResult with FIRST_IMAGE.
                activity.startActivityForResult(photopickerIntent, FIRST_IMAGE);
            }
        });
        imgSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photopickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(photopickerIntent, SECOND_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // A cancelled pick returns no OK result, so the slot and the list stay as they were.
        if (requestCode == FIRST_IMAGE && resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri selectedImageUri = imageReturnedIntent.getData();
            imgFirst.setImageURI(selectedImageUri);
            imgFirst.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgFirst.setPadding(0, 0, 0, 0);
            // The file path comes from the MediaStore DATA column, and the upload File is built
            // from it. A provider without that column or path gives a copy of the picked content.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImageUri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // getColumnIndex returns -1 when the column is absent, which leaves the path null.
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            File finalFile = new File(picturePath != null ? picturePath : ImageFilePath.getPath(this, selectedImageUri));
            // Re-picking a slot replaces its entry (kept as the view's tag), so the list holds at
            // most one entry a slot.
            screenShots.remove(imgFirst.getTag());
            imgFirst.setTag(finalFile);
            // If only the second slot held B, the list [B] becomes [A, B].
            screenShots.add(0, finalFile);  //To place the image at the Specific position
            Log.i("++--++", "1 picturePath ==>" + picturePath);
        } else if (requestCode == SECOND_IMAGE && resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri selectedImageUri = imageReturnedIntent.getData();
            imgSec.setImageURI(selectedImageUri);
            imgSec.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgSec.setPadding(0, 0, 0, 0);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            File finalFile = new File(picturePath != null ? picturePath : ImageFilePath.getPath(this, selectedImageUri));
            // the second slot may be picked before the first one
            screenShots.remove(imgSec.getTag());
            imgSec.setTag(finalFile);
            // With [A] the index is 1, giving [A, B]. With an empty list it is 0, giving [B].
            // Re-picking the second slot removes the old entry first, so [A, B] becomes [A] and
            // then [A, C].
            screenShots.add(Math.min(1, screenShots.size()), finalFile);
            Log.i("++--++", "2 picturePath ==>" + picturePath);
        }
    }

    /**
     * Only one request is sent from this screen, so the reply is not matched against its URL. On
     * success the screen closes after the toast. Any other status keeps it open so the user can
     * try again.
     */
    @Override
    public void fetchDataCallback(String callFor, String url, String result) {
        super.fetchDataCallback(callFor, url, result);
        try {
            JSONObject root = new JSONObject(result);
            final String status = root.getString("status");
            String msg = root.getString("msg");
            if (status.equalsIgnoreCase("success")) {
                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A reply that cannot be parsed is only logged, and no message is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling.
        super.onBackPressed();
        finish();
    }
}
