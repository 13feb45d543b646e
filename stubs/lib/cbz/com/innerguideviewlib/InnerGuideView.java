/*
 * Stand-in for InnerGuideView (lib.cbz.com.innerguideviewlib), which no registry serves: a small
 * working highlight guide. It lays a dimmed mask over the activity with a clear, bordered hole
 * around one target view and its tip text under or over it; each tap moves on to the next view of
 * the map, and the last tap removes the guide. Only the members this app calls are here.
 */
package lib.cbz.com.innerguideviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InnerGuideView extends View {
    /** Border type 1 draws a circle around the target, any other a rounded rectangle. */
    private static final int BORDER_CIRCLE = 1;

    private final List<View> views = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private int index = 0;
    private int maskColor;
    private int borderType;
    private float roundRadius;
    private boolean dash;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private InnerGuideView(Context context) {
        super(context);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(2 * density);
        tipPaint.setTextSize(16 * density);
    }

    /** Adds the guide over the activity's content and shows its first step. */
    public void show() {
        if (views.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            index++;
            if (index >= views.size()) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0 || index >= views.size()) {
            return;
        }
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        maskCanvas.drawColor(maskColor);

        View target = views.get(index);
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(at);
        float pad = borderPaint.getStrokeWidth() * 3;
        RectF hole = new RectF(at[0] - self[0] - pad, at[1] - self[1] - pad,
                at[0] - self[0] + target.getWidth() + pad, at[1] - self[1] + target.getHeight() + pad);
        borderPaint.setPathEffect(dash ? new DashPathEffect(new float[]{12, 8}, 0) : null);
        if (borderType == BORDER_CIRCLE) {
            float radius = Math.max(hole.width(), hole.height()) / 2;
            maskCanvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint);
            maskCanvas.drawCircle(hole.centerX(), hole.centerY(), radius, borderPaint);
        } else {
            maskCanvas.drawRoundRect(hole, roundRadius, roundRadius, clearPaint);
            maskCanvas.drawRoundRect(hole, roundRadius, roundRadius, borderPaint);
        }
        canvas.drawBitmap(mask, 0, 0, null);
        mask.recycle();

        // The tip goes under the hole when there is room, else over it.
        String tip = tips.get(index);
        float textWidth = Math.min(tipPaint.measureText(tip), getWidth());
        float x = Math.max(0, Math.min(hole.centerX() - textWidth / 2, getWidth() - textWidth));
        float y = hole.bottom + tipPaint.getTextSize() * 2 < getHeight()
                ? hole.bottom + tipPaint.getTextSize() * 1.5f
                : hole.top - tipPaint.getTextSize();
        canvas.drawText(tip, x, y, tipPaint);
    }

    public static class Builder {
        private Context context;
        private Map<View, String> viewsMap;
        private int color = Color.argb(180, 0, 0, 0);
        private int borderType;
        private int roundRadius;
        private int tipTextColor = Color.WHITE;
        private boolean dash;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setViewsMap(Map<View, String> viewsMap) {
            this.viewsMap = viewsMap;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBorderType(int borderType) {
            this.borderType = borderType;
            return this;
        }

        public Builder setRoundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        public Builder setTipTextColor(int tipTextColor) {
            this.tipTextColor = tipTextColor;
            return this;
        }

        public Builder setDash(boolean dash) {
            this.dash = dash;
            return this;
        }

        public InnerGuideView build() {
            InnerGuideView guide = new InnerGuideView(context);
            for (Map.Entry<View, String> entry : viewsMap.entrySet()) {
                guide.views.add(entry.getKey());
                guide.tips.add(entry.getValue());
            }
            float density = context.getResources().getDisplayMetrics().density;
            guide.maskColor = color;
            guide.borderType = borderType;
            guide.roundRadius = roundRadius * density;
            guide.dash = dash;
            guide.borderPaint.setColor(tipTextColor);
            guide.tipPaint.setColor(tipTextColor);
            return guide;
        }
    }
}
