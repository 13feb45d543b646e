package cn.com.jalrenia.catlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.cardview.widget.CardView;

/**
 * The camera card: a CardView the user can drag about inside its parent. A touch that moves past
 * the touch slop drags the card; a plain tap still reaches the views inside it.
 */
public class DragCardView extends CardView {
    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public DragCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(startX + event.getRawX() - downX, startY + event.getRawY() - downY);
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    /** Moves the card, keeping it whole inside its parent. */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        setTranslationX(Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight())));
        setTranslationY(Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom())));
    }
}
