// Stand-in for PullRefreshLayout (com.baoyz.widget): holds one scrolling child; pulling it down from
// its top past a threshold calls OnRefreshListener.onRefresh(). While pulled or refreshing the child
// is shifted down and a dot is drawn in the gap; setRefreshing(false) puts it back.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The child jumps straight to its new offset; the library animates it there.
        setOffset(refreshing ? threshold : 0);
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setOffset(float offset) {
        if (target() != null) {
            target().setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && target() != null && !target().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        float pulled = Math.max(0, Math.min((ev.getY() - downY) / 2, threshold * 2));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= threshold && listener != null) {
                    setRefreshing(true);
                    listener.onRefresh();
                } else {
                    setOffset(0);
                }
                return true;
            default:
                setOffset(0);
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (target() != null) {
            target().measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target() != null) {
            target().layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset = target() == null ? 0 : target().getTranslationY();
        if (offset > 0) {
            // Only a gray dot sized by the pull is drawn; the library draws its chosen refresh
            // style, animated while refreshing.
            canvas.drawCircle(getWidth() / 2f, getPaddingTop() + offset / 2, Math.min(offset, threshold) / 5, paint);
        }
    }
}
