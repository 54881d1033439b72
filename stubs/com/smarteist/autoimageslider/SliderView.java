package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Stand-in for com.smarteist.autoimageslider.SliderView (the auto image slider library, which no
 * registry serves): the members the app calls. It shows one slide of its adapter at a time and,
 * once auto-cycling is started, moves to the next slide every scroll time; the indicator and
 * transform animations are accepted and not drawn.
 */
public class SliderView extends FrameLayout {
    private SliderViewAdapter adapter;
    private int position;
    private long scrollTimeMs = 2000;
    private boolean cycling;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                position = (position + 1) % adapter.getCount();
                showSlide();
            }
            postDelayed(this, scrollTimeMs);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        position = 0;
        showSlide();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeMs = seconds * 1000L;
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        cycling = true;
        if (isAttachedToWindow()) {
            postDelayed(next, scrollTimeMs);
        }
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    @SuppressWarnings("unchecked")
    void showSlide() {
        removeAllViews();
        if (adapter.getCount() == 0) {
            return;
        }
        if (position >= adapter.getCount()) {
            position = 0;
        }
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            postDelayed(next, scrollTimeMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
