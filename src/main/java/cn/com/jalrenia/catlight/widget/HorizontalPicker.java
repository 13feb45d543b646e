/*
 * Draws every value on one baseline, a third of the view's width apart, shifted so that the
 * selected index sits at the centre. A GestureDetector turns taps and flings into calls to select.
 * select ignores indices that are out of range or unchanged, redraws, and tells the listener.
 * setSelectedItem changes the index without telling it. The selected value is drawn bold, opaque
 * and in its own colour, and the view's height follows the text size.
 */
package cn.com.jalrenia.catlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of text values with the selected one in the middle, as in a camera's photo/video switch.
 * A tap on a value or a fling to either side selects it and tells the listener.
 */
public class HorizontalPicker extends View {

    /**
     * Called with the new index only when a tap or fling changes the selection through select.
     */
    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private CharSequence[] values = new CharSequence[0];
    private int selectedItem = 0;
    private OnItemSelected listener;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private final GestureDetector gestures;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text is 14 sp converted to px, so it follows the user's font scale.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to see the tap or fling.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Values sit one item width apart, the selected one in the middle.
                int offset = Math.round((e.getX() - getWidth() / 2f) / itemWidth());
                // For example, a view 600 wide has items 200 wide; a tap at x=520 is 220 right of
                // the centre, which rounds to offset 1 and selects the next value.
                select(selectedItem + offset);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling (negative velocityX) moves to the next value and a rightward
                // one to the previous, one step per fling whatever its speed.
                select(selectedItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    private float itemWidth() {
        return getWidth() / 3f;
    }

    private void select(int index) {
        // Repeat taps on the selected value never call the listener. A fling past either end does
        // nothing.
        if (index < 0 || index >= values.length || index == selectedItem) {
            return;
        }
        selectedItem = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    /** Shows index as selected without calling the listener. */
    public void setSelectedItem(int index) {
        selectedItem = index;
        invalidate();
    }

    public void setTextColor(int color) {
        // The new colour shows on the next redraw.
        textColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled picker returns false and ignores every touch.
        return isEnabled() && gestures.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 14 sp at a scaledDensity of 3 is 42 px, so 105 px is asked for, within the
        // parent's height limit; the width is whatever the parent offers.
        int height = (int) (paint.getTextSize() * 2.5f);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so subtracting half of descent plus ascent centres the text's box on
        // the view's middle.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < values.length; i++) {
            paint.setColor(i == selectedItem ? selectedTextColor : textColor);
            paint.setAlpha(i == selectedItem ? 255 : 150);
            paint.setFakeBoldText(i == selectedItem);
            // For example, at width 600 with item 1 selected, value 0 is drawn at x=100 and value
            // 2 at x=500; values further away fall outside the view.
            canvas.drawText(values[i].toString(), getWidth() / 2f + (i - selectedItem) * itemWidth(), y, paint);
        }
    }
}
