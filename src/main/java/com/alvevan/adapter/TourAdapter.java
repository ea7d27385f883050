/*
 * Shows a fixed three-page tour, each page taking an icon and title from the switch on its
 * position. Pages are inflated from slide_tour, inserted into the pager and returned as their own
 * key for isViewFromObject.
 */
package com.alvevan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevan.R;

public class TourAdapter extends PagerAdapter {

    Context context;
    private LayoutInflater inflater;

    public TourAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Constant count matching switch cases 0 to 2; adding a page means changing both.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slide_tour, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        TextView txt_name = (TextView) imageLayout.findViewById(R.id.txt_nameTour);
        TextView txt_desc = (TextView) imageLayout.findViewById(R.id.txt_descTour);

        // Positions run only from 0 to getCount minus one, so these three cases cover every page.
        switch (position) {
            case 0:
                imageView.setImageResource(R.mipmap.chat);
                txt_name.setText("Chat Box");
                break;
            case 1:
                imageView.setImageResource(R.mipmap.filter_tour);
                txt_name.setText("Search By Filters");
                break;
            case 2:
                imageView.setImageResource(R.mipmap.profile);
                txt_name.setText("Manage Profile");
                break;
        }
        // The returned view is also the page key, removed again in destroyItem.
        view.addView(imageLayout, 0);
        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
