/*
 * Cross-fades an ImageView from what it currently shows to a new bitmap over 1000 ms. It uses a
 * two-layer TransitionDrawable and reuses it on later calls.
 */
package com.alvevan.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public class ViewSwitchUtils {
	
	public static void startSwitchBackgroundAnim(ImageView imageView, Bitmap bkg) {
		Drawable bg = imageView.getDrawable();
        TransitionDrawable transitionDrawable = null;
        if (bg instanceof TransitionDrawable) {
            transitionDrawable = (TransitionDrawable) bg;
            // On a repeat call, the last target (layer id 1) becomes the new start. For example,
            // after A then B, the fade runs from A to B.
            bg = transitionDrawable.findDrawableByLayerId(transitionDrawable.getId(1));
        } else if (bg instanceof BitmapDrawable) {
            // a plain bitmap is used as the starting layer as it is
        } else {
            // Any image that is neither a bitmap nor a transition starts the fade from a grey
            // colour.
            bg = new ColorDrawable(0xFFC2C2C2);
        }

        if (transitionDrawable == null) {
            transitionDrawable = new TransitionDrawable(new Drawable[] {
                bg,
                new BitmapDrawable(bkg)
            });
            // Ids 0 and 1 are set so that the next call can find and replace each layer by id.
            transitionDrawable.setId(0, 0);
            transitionDrawable.setId(1, 1);
            transitionDrawable.setCrossFadeEnabled(true);
            imageView.setImageDrawable(transitionDrawable);
        } else {
        	transitionDrawable.setDrawableByLayerId(transitionDrawable.getId(0), bg);
        	transitionDrawable.setDrawableByLayerId(transitionDrawable.getId(1), new BitmapDrawable(bkg));
        }
        transitionDrawable.startTransition(1000);
    }

}
