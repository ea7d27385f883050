// Stand-in for crystalrangeseekbar's CrystalRangeSeekbar: a two-thumb range bar over whole numbers
// (0 to 100 unless setMaxValue changes the top). Start values take effect on apply(); a drag moves the
// thumb nearer the touch. The listener hears the range when set, on apply() and on every change.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0, maxValue = 100;
    private float minStartValue = 0, maxStartValue = 100;
    private long selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed to View only; the library's own XML attributes (range, colors,
     * thumbs) are never read here.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    public void setMinStartValue(float value) {
        minStartValue = value;
    }

    public void setMaxStartValue(float value) {
        maxStartValue = value;
    }

    public void setMaxValue(float value) {
        maxValue = value;
    }

    public void apply() {
        selectedMin = clamp(minStartValue);
        selectedMax = Math.max(selectedMin, clamp(maxStartValue));
        changed();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        changed();
    }

    private long clamp(float value) {
        return Math.round(Math.max(minValue, Math.min(maxValue, value)));
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float xOf(long value) {
        return radius + (value - minValue) / (maxValue - minValue) * (getWidth() - 2 * radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            draggingMin = Math.abs(x - xOf(selectedMin)) < Math.abs(x - xOf(selectedMax))
                    || (selectedMin == selectedMax && x < xOf(selectedMin));
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The touch value is rounded to a whole number, and the library's step setting has no
        // counterpart here.
        long value = clamp(minValue + (x - radius) / (getWidth() - 2 * radius) * (maxValue - minValue));
        if (draggingMin) {
            value = Math.min(value, selectedMax);
        } else {
            value = Math.max(value, selectedMin);
        }
        if (value != (draggingMin ? selectedMin : selectedMax)) {
            if (draggingMin) {
                selectedMin = value;
            } else {
                selectedMax = value;
            }
            changed();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, radius, paint);
        canvas.drawCircle(xOf(selectedMax), y, radius, paint);
    }
}
