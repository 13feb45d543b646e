/*
 * Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves: a
 * working colour wheel. It draws `density` rings of colour dots, hue around the circle and
 * saturation growing outwards (the "flower"), and a touch picks the dot nearest to it.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only FLOWER is defined in this stub; the QuadFlask picker's WHEEL_TYPE also has a CIRCLE
     * wheel.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        ring.setColor(Color.DKGRAY);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The colour of the dot in ring r (0 is the white centre) at step s of that ring. */
    private int colorAt(int r, int s, int steps) {
        float saturation = (float) r / (density - 1);
        return Color.HSVToColor(new float[]{360f * s / steps, saturation, 1f});
    }

    private int steps(int r) {
        return r == 0 ? 1 : 6 * r;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, cell = cell();
        for (int r = 0; r < density; r++) {
            int steps = steps(r);
            for (int s = 0; s < steps; s++) {
                double angle = 2 * Math.PI * s / steps;
                float x = cx + (float) (Math.cos(angle) * r * cell);
                float y = cy + (float) (Math.sin(angle) * r * cell);
                int color = colorAt(r, s, steps);
                paint.setColor(color);
                canvas.drawCircle(x, y, cell * 0.45f, paint);
                if (color == selectedColor) {
                    canvas.drawCircle(x, y, cell * 0.5f, ring);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int r = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / cell()));
        int steps = steps(r);
        double angle = Math.atan2(dy, dx);
        if (angle < 0) angle += 2 * Math.PI;
        int s = (int) Math.round(angle / (2 * Math.PI) * steps) % steps;
        int color = colorAt(r, s, steps);
        if (color != selectedColor) {
            selectedColor = color;
            invalidate();
            if (listener != null) listener.onColorChanged(color);
        }
        return true;
    }
}
