/*
 * Sends each touch event on the view through a GestureDetector that is built once per listener,
 * and onTouch feeds it every event. The detector's fling callback compares how far the finger
 * moved across and down and calls one of two empty hooks that subclasses override. Nothing else is
 * kept between gestures.
 */
package cn.com.jalrenia.catlight.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling on a view into onSwipeLeft or onSwipeRight, which subclasses override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouch claim the down event; without it the rest of the
                // gesture may never reach this listener, and no fling would be seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // For example, a move from x=400 to x=250 gives dx=-150, which is past 100 px;
                // with enough speed it calls onSwipeLeft.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only a mostly horizontal fling, long and fast enough, counts as a swipe.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx < 0) {
                        onSwipeLeft();
                    } else {
                        onSwipeRight();
                    }
                    // Only a fling that counts as a swipe is consumed; any other fling returns
                    // false, so the view can handle it.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** 向左滑 */
    public void onSwipeLeft() {
    }

    /** 向右滑 */
    public void onSwipeRight() {
    }
}
