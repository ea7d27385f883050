/*
 * Pages through the user's profile pictures and lets a long press on a picture either make it the
 * profile picture or delete it. Both actions post the picture id with the stored user's token and
 * route the reply to this adapter's fetchDataCallback. That callback tells the two replies apart
 * by API name, and for a profile-picture reply uses po to know which image the request was for. A
 * successful delete replaces the image list with the server's pro_data, saves it into the stored
 * user and asks ActivityMyProfile to rebuild its adapter. A successful profile-picture change
 * moves the pro flag to the chosen image and saves the user.
 */
package com.alvevan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ligl.android.widget.iosdialog.IOSSheetDialog;
import com.loopj.android.http.RequestParams;
import com.alvevan.ActivityMyProfile;
import com.alvevan.R;
import com.alvevan.api.ApiCallBack;
import com.alvevan.api.ApiManager;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SliderAdapter extends PagerAdapter implements ApiCallBack {

    AppCompatActivity appCompatActivity;
    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<ImagesData> images;
    UserBean bean;
    /**
     * Number of images when the adapter was built; only pages below it load a picture and offer
     * the long-press menu. Example: built with 3 images, a list later grown to 4 shows page 3
     * empty and without a menu.
     */
    int tempInitialSize = 0;

    public SliderAdapter(AppCompatActivity appCompatActivity, Activity context, ArrayList<ImagesData> images) {
        this.context = context;
        this.images = images;
        this.appCompatActivity = appCompatActivity;
        this.tempInitialSize = images.size();

        // Snapshot supplying the token and id for requests; fetchDataCallback reloads it before
        // matching replies.
        bean = SharedPrefsHelper.getInstance().getUser();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view returned by instantiateItem, which is also the key object
        // isViewFromObject compares.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slide, view, false);

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        if (position < tempInitialSize) {
            // Non-social pictures are paths joined to the stored asset_url; social ones (isSocial
            // "1") are used unchanged.
            if (!images.get(position).getIsSocial().equalsIgnoreCase("1")) {
                DATA.loadImageFromURL(SharedPrefsHelper.getInstance().get("asset_url") + images.get(position).getProfilePics(), imageView, R.drawable.image_placeholder);
                Log.i("++--++", "\nURL: " + SharedPrefsHelper.getInstance().get("asset_url") + images.get(position).getProfilePics());
            } else {
                DATA.loadImageFromURL(images.get(position).getProfilePics(), imageView, R.drawable.image_placeholder);
            }
        }

        // The profile screen is told the initial picture count every time a page is created.
        if (context instanceof ActivityMyProfile) {
            ((ActivityMyProfile) context).noOfPics(tempInitialSize);
        }

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position < tempInitialSize) {
                    IOSSheetDialog.SheetItem[] items = new IOSSheetDialog.SheetItem[]{
                            new IOSSheetDialog.SheetItem("Choose this image as my profile picture ?", IOSSheetDialog.SheetItem.BLUE),
                            new IOSSheetDialog.SheetItem("Delete", IOSSheetDialog.SheetItem.RED)
                    };
                    new IOSSheetDialog.Builder(context)
                            .setTitle("OPTIONS")
                            .setData(
                                    items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is the index into items: 0 makes this the
                                            // profile picture, 1 asks for delete confirmation.
                                            switch (which) {
                                                case 0:
                                                    RequestParams params = new RequestParams();
                                                    params.put("user_id", "" + bean.getData().getId());
                                                    params.put("pic_id", "" + images.get(position).getId());

                                                    // The reply comes back to this adapter's
                                                    // fetchDataCallback, matched there by API name and
                                                    // token.
                                                    new ApiManager("api/make_pro_pic?token=" + bean.getToken(), "post", params, SliderAdapter.this, context).loadURL();
                                                    // Recorded once the request is started; the
                                                    // make_pro_pic reply uses it to choose which image
                                                    // becomes pro.
                                                    po = position;

                                                    break;
                                                case 1:
                                                    // Deleting needs a second confirmation; Cancel
                                                    // closes the dialog with no request.
                                                    new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                                            .setMessage("Are you sure ? Do you want to delete image ?")
                                                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    RequestParams params = new RequestParams();
                                                                    params.put("pic_id", "" + images.get(position).getId());

                                                                    new ApiManager("api/delete_pic?token=" + bean.getToken(), "post", params, SliderAdapter.this, context).loadURL();
                                                                    po = position;
                                                                }
                                                            })
                                                            .setNegativeButton("Cancel", null)
                                                            .create().show();
                                                    break;
                                            }
                                        }
                                    })
                            .setCancelText("Cancel")
                            .show();
                }
                // Returning false leaves the long press unconsumed even when the menu is shown.
                return false;
            }
        });
        // The page is inserted at index 0 and returned, so the returned view is itself the page
        // key.
        view.addView(imageLayout, 0);
        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    // Position of the image the last request was made for
    int po = 0;

    @Override
    public void fetchDataCallback(String apiTag, String apiName, String content) {
        Log.i("++--++", "Response from Server in Picture Section\n" + content);
        // The stored user as it is now, so edits made since the pager was built are kept.
        bean = SharedPrefsHelper.getInstance().getUser();

        // Both branches compare against API names built from the freshly loaded token; a reply
        // under any other name is ignored.
        if (apiName.equalsIgnoreCase("api/delete_pic?token=" + bean.getToken())) {
            try {
                JSONObject object = new JSONObject(content);
                String status = object.getString("status");
                String msg = object.getString("msg");

                if (status.equalsIgnoreCase("success")) {
                    // On success the server returns the full remaining picture list, which
                    // replaces the pager's data instead of removing one entry locally.
                    JSONArray pro_data = object.getJSONArray("pro_data");

                    String id = "", pro_pic = "", user_id = "", is_pro = "", is_social = "";
                    // A new list, so the list passed to the constructor is no longer changed by
                    // this adapter.
                    this.images = new ArrayList<ImagesData>();

                    JSONObject pro_obj;
                    for (int i = 0; i < pro_data.length(); i++) {
                        pro_obj = pro_data.getJSONObject(i);
                        id = pro_obj.getString("id");
                        pro_pic = pro_obj.getString("profile_pics");
                        is_pro = pro_obj.getString("is_pro");
                        is_social = pro_obj.getString("is_social");
                        user_id = pro_obj.getString("user_id");

                        // Argument order is id, picture, is_pro, is_social, user_id.
                        images.add(new ImagesData(id, pro_pic, is_pro, is_social, user_id));
                    }

                    // The rebuilt list goes into the stored user, which is saved after the pager
                    // refreshes so other screens read the same pictures.
                    bean.setImagesData(images);
                    notifyDataSetChanged();

                    SharedPrefsHelper.getInstance().saveUser(bean);

                    ((ActivityMyProfile) context).setAdapter();
                    ((ActivityMyProfile) context).hideOrVisibleAddTxt();

                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                } else if (status.equalsIgnoreCase("error")) {
                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Malformed JSON or missing keys are only printed, leaving the list as it was.
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("api/make_pro_pic?token=" + bean.getToken())) {
            try {
                JSONObject object = new JSONObject(content);
                String status = object.getString("status");
                String msg = object.getString("msg");

                if (status.equalsIgnoreCase("success")) {
                    // Local data changes only when the host is ActivityMyProfile; with any other
                    // host no flag changes and no message appears.
                    if (context instanceof ActivityMyProfile) {
                        // Only the image at po is marked pro: with po 2 and four images the flags
                        // become "0", "0", "1", "0".
                        for (int i = 0; i < images.size(); i++) {
                            if (i == po) {
                                images.get(i).setIsPro("1");
                            } else {
                                images.get(i).setIsPro("0");
                            }
                        }

                        // Only the last entry is checked, and a user id of the text "null" drops
                        // it; this runs after the pro flags are set, so po still indexed the full
                        // list.
                        if (images.get(images.size() - 1).getUserId().equalsIgnoreCase("null")) {
                            images.remove(images.size() - 1);
                            notifyDataSetChanged();
                        }

                        // Saved so the new profile picture choice persists beyond this adapter.
                        bean.setImagesData(images);
                        SharedPrefsHelper.getInstance().saveUser(bean);

                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
