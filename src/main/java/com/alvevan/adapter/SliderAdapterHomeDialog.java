/*
 * Read-only pager of a picture list: each page inflates the slide layout and loads its picture,
 * with no long-press actions or server calls. Unlike SliderAdapter, every position loads its
 * image, using the same rule of prefixing the stored asset_url to non-social pictures. Pages are
 * removed in destroyItem and matched in isViewFromObject by the same view object that
 * instantiateItem returns.
 */
package com.alvevan.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvevan.R;
import com.alvevan.model.ImagesData;
import com.alvevan.model.UserBean;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;

import java.util.ArrayList;

public class SliderAdapterHomeDialog extends PagerAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Held as passed; the page count and every page read it directly.
     */
    private ArrayList<ImagesData> images;
    UserBean bean;

    public SliderAdapterHomeDialog(Activity activity, ArrayList<ImagesData> images) {
        this.activity = activity;
        this.images = images;

        bean = SharedPrefsHelper.getInstance().getUser();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slide, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // isSocial "1" keeps the picture string unchanged; any other value is joined to asset_url.
        if (!images.get(position).getIsSocial().equalsIgnoreCase("1")) {
            DATA.loadImageFromURL(SharedPrefsHelper.getInstance().get("asset_url") + images.get(position).getProfilePics(), imageView, R.drawable.image_placeholder);
        } else {
            DATA.loadImageFromURL(images.get(position).getProfilePics(), imageView, R.drawable.image_placeholder);
        }

        view.addView(imageLayout, 0);
        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
