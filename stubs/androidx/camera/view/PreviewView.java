/*
 * Stand-in for CameraX (androidx.camera.view), which no registry serves: the view a preview shows on; the stand-in camera's preview is a plain dark frame of the preview's ratio.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private Preview preview;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return preview -> this.preview = preview;
    }

    /** The preview shown here, or null before one asks for the surface. */
    public Preview getPreview() {
        return preview;
    }
}
