// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase): a dimmed overlay on the activity's decor
// view that leaves the focused view clear and shows a title; a tap removes it. With showOnce(key) it
// shows only the first time for that key (remembered in SharedPreferences).
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    private static final String PREFS = "FancyShowCaseView";

    private final Activity activity;
    private final View focusView;
    private final String showOnceKey;

    private FancyShowCaseView(Activity activity, View focusView, String title, String showOnceKey) {
        super(activity);
        this.activity = activity;
        this.focusView = focusView;
        this.showOnceKey = showOnceKey;
        setWillNotDraw(false);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(FancyShowCaseView.this);
            }
        });
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (showOnceKey != null) {
            if (prefs.getBoolean(showOnceKey, false)) {
                return;
            }
            prefs.edit().putBoolean(showOnceKey, true).apply();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (focusView != null) {
            int[] focus = new int[2], mine = new int[2];
            focusView.getLocationInWindow(focus);
            getLocationInWindow(mine);
            int left = focus[0] - mine[0], top = focus[1] - mine[1];
            // This leaves a plain rectangle of the focused view's size clear, unlike the library,
            // which by default cuts out a circle around it.
            canvas.clipRect(new Rect(left, top, left + focusView.getWidth(), top + focusView.getHeight()), Region.Op.DIFFERENCE);
        }
        canvas.drawColor(0xCC000000);
        canvas.restore();
    }

    public static class Builder {

        private final Activity activity;
        private View focusView;
        private String title;
        private String showOnceKey;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder showOnce(String key) {
            this.showOnceKey = key;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(activity, focusView, title, showOnceKey);
        }
    }
}
