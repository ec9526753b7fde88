/*
 * A task on the main thread turns the pages and posts itself again each time. A scroller put in
 * place of the ViewPager's own stretches only those turns. startAutoScroll schedules the first
 * turn after interval, and after that the task queues itself again whether or not it moved.
 * Touches, attaching and detaching each cancel the pending task before posting it again, so at
 * most one stays queued.
 */
package com.pridatra.catchtoy.widget.autoscrollpagerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.pridatra.catchtoy.util.Logger;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval ms, from the last page back to the first.
 * The auto move runs autoScrollDurationFactor times slower than a normal page change. A touch
 * pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final String TAG = "AutoScrollViewPager";

    /**
     * Delay in milliseconds before each turn, and after a touch ends.
     */
    private long interval = 1500;
    /**
     * Scales only the duration of auto turns; 2.0 makes them take twice as long.
     */
    private double autoScrollDurationFactor = 1.0;
    private boolean autoScroll;
    private DurationScroller scroller;
    /**
     * Main looper, because the task changes the current page on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // Wraps after the last page: with 3 pages, page 2 goes to 0. With 0 or 1 pages
                // nothing moves, but the task is still queued again.
                int next = (getCurrentItem() + 1) % count;
                if (scroller != null) {
                    // The factor is raised only around this call and then set back to 1.0, so page
                    // changes not started here keep their normal duration.
                    scroller.factor = autoScrollDurationFactor;
                }
                setCurrentItem(next, true);
                if (scroller != null) {
                    scroller.factor = 1.0;
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setupScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScroller();
    }

    /**
     * ViewPager has no public way to set the page change duration, so its scroller is swapped for
     * one that scales the duration.
     */
    private void setupScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reuses ViewPager's own interpolator, so only the duration differs. If either private
            // field is not found, the error is logged and scroller stays null, and auto turns then
            // run at normal speed.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            Logger.error(TAG, "Cannot set scroller: " + e.getMessage());
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Cleared first so that repeated calls do not queue a second task and turn pages twice as
        // often.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                // Lifting the finger restarts the full interval, so the next turn comes interval
                // ms after the touch ends.
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    /**
     * Pauses while off screen, so the pending task does not keep the view alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a requested 600 ms with factor 2.0 runs 1200 ms; the cast drops any
            // fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
