/*
 * Forwards the screen's camera commands. Filter and recording go to the one MagicCameraView the
 * Builder was given, while exposure goes to CameraEngine's static methods, which act on whatever
 * camera it has open.
 */
package com.ixnono.magicfilter;

import android.content.Context;

import com.ixnono.magicfilter.camera.utils.CameraEngine;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.widget.MagicCameraView;

/**
 * The screen's handle on the camera card: filter, exposure and recording.
 */
public class MagicEngine {
    private final MagicCameraView cameraView;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void setFilter(MagicFilterType type, Context context) {
        cameraView.setFilter(type);
    }

    public int getMaxLightCamera() {
        return CameraEngine.getMaxLightCamera();
    }

    public void setLightCamera(int light) {
        CameraEngine.setLightCamera(light);
    }

    public void startRecord() {
        cameraView.startRecord();
    }

    public void stopRecord() {
        cameraView.stopRecord();
    }

    /**
     * build is the only way to get an engine; it wraps the given view as it is.
     */
    public static class Builder {
        public MagicEngine build(MagicCameraView cameraView) {
            return new MagicEngine(cameraView);
        }
    }
}
