/*
 * Keeps the value clamped to 0..max. A touch at height y maps to round(max × (height − y) /
 * height), so on a bar with max 100 a touch a quarter of the way down from the top gives 75.
 */
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for abak.tr.com.boxedverticalseekbar.BoxedVertical (the boxed vertical seek bar
 * library, which no registry serves): the members the app calls. A vertical bar filled from the
 * bottom up to value / max; dragging on it sets the value from the touch height and reports it to
 * the listener.
 */
public class BoxedVertical extends View {
    private int max = 100;
    private int value;
    private OnValuesChangeListener listener;
    private final Paint background = new Paint();
    private final Paint progress = new Paint();

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0x4DFFFFFF);
        progress.setColor(Color.WHITE);
    }

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedPoints, int points);

        void onStartTrackingTouch(BoxedVertical boxedPoints);

        void onStopTrackingTouch(BoxedVertical boxedPoints);
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int points) {
        value = Math.max(0, Math.min(max, points));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), background);
        float top = max > 0 ? getHeight() - getHeight() * (float) value / max : getHeight();
        canvas.drawRect(0, top, getWidth(), getHeight(), progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return false;
        }
    }

    private void updateOnTouch(MotionEvent event) {
        if (getHeight() == 0) return;
        setValue(Math.round(max * (getHeight() - event.getY()) / getHeight()));
        if (listener != null) listener.onPointsChanged(this, value);
    }
}
