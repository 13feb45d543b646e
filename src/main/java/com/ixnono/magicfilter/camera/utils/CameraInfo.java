package com.ixnono.magicfilter.camera.utils;

/**
 * What CameraEngine.getCameraInfo reports of the open camera, and the size a recording is made
 * at, which the screen sets before it records.
 */
public class CameraInfo {
    public static int videoWidth = 1080;
    public static int videoHeight = 1440;

    public int previewWidth;
    public int previewHeight;
    public int pictureWidth;
    public int pictureHeight;
    /** Degrees the camera's picture must be turned clockwise to stand upright. */
    public int orientation;
    public boolean isFront;
}
