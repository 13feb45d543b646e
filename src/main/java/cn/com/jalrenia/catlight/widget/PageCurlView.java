package cn.com.jalrenia.catlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a stack of pages; dragging from the right edge folds the top page back over a vertical
 * fold line and shows the next page under it. Let go past the middle, the page flips over (the
 * fold moves curlSpeed px a frame) and the listener hears the new page number; else it falls
 * back. The fold rests initialEdgeOffset px in from the right edge, as a hint to pull.
 */
public class PageCurlView extends View {

    public interface OnPageFlipListener {
        void onPageFlipped(int page);
    }

    private final List<Bitmap> pages = new ArrayList<>();
    private int page = 0;
    private int curlSpeed = 30;
    private int initialEdgeOffset;
    private boolean touchEnabled = true;
    private OnPageFlipListener listener;
    /** x of the fold; the width of the view when the page lies flat. */
    private float foldX = -1;
    private boolean animating;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadow = new Paint();

    public PageCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialEdgeOffset = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setCurlView(List<Bitmap> bitmaps) {
        pages.clear();
        pages.addAll(bitmaps);
        page = 0;
        foldX = -1;
        invalidate();
    }

    public void setCurlSpeed(int speed) {
        curlSpeed = Math.max(1, speed);
    }

    public void setInitialEdgeOffset(int offset) {
        initialEdgeOffset = offset;
        foldX = -1;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnPageFlipListener(OnPageFlipListener listener) {
        this.listener = listener;
    }

    private float restX() {
        return getWidth() - initialEdgeOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || animating || page >= pages.size() - 1) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                foldX = Math.max(0, Math.min(event.getX(), getWidth()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateFold(foldX < getWidth() / 2f);
                return true;
        }
        return false;
    }

    /** Moves the fold to the left edge (the page flips) or back to its rest, a step a frame. */
    private void animateFold(final boolean flip) {
        animating = true;
        final float target = flip ? 0 : restX();
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                float step = Math.signum(target - foldX) * curlSpeed;
                if (Math.abs(target - foldX) <= curlSpeed) {
                    animating = false;
                    foldX = -1;
                    if (flip) {
                        page++;
                        if (listener != null) {
                            listener.onPageFlipped(page);
                        }
                    }
                } else {
                    foldX += step;
                    postOnAnimation(this);
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pages.isEmpty()) {
            return;
        }
        int w = getWidth(), h = getHeight();
        RectF whole = new RectF(0, 0, w, h);
        Bitmap current = pages.get(page);
        boolean hasNext = page < pages.size() - 1;
        float fold = foldX < 0 ? (hasNext ? restX() : w) : foldX;
        if (hasNext) {
            canvas.drawBitmap(pages.get(page + 1), null, whole, paint);
        }
        // The part of the top page left of the fold.
        canvas.save();
        canvas.clipRect(0, 0, fold, h);
        canvas.drawBitmap(current, null, whole, paint);
        canvas.restore();
        // The folded-back part: as wide as what was pulled over, mirrored, with a shadow.
        float back = Math.min(w - fold, fold);
        if (back > 0) {
            canvas.save();
            canvas.clipRect(fold - back, 0, fold, h);
            canvas.scale(-1, 1, fold, 0);
            canvas.drawBitmap(current, new Rect(0, 0, current.getWidth(), current.getHeight()),
                    new RectF(fold - w, 0, fold, h), paint);
            canvas.restore();
            shadow.setShader(new LinearGradient(fold - back, 0, fold, 0,
                    Color.argb(40, 0, 0, 0), Color.argb(140, 0, 0, 0), Shader.TileMode.CLAMP));
            canvas.drawRect(fold - back, 0, fold, h, shadow);
        }
    }
}
