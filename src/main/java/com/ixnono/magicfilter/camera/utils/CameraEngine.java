/*
 * Wraps a single shared Android Camera in static state so the rest of the app can open, configure,
 * preview, switch and release it without holding the handle. openCamera opens a device and runs
 * setDefaultParameters, which picks preview and picture sizes through chooseOptimalSize and
 * findClosestSize and stores the preview size in mPreviewWidth and mPreviewHeight. startPreview
 * must follow opening and keeps the texture it was given; switchCamera reuses that texture after
 * it releases the camera, flips cameraID and reopens. Most setters read the current parameters,
 * change settings and write the whole set back.
 */
package com.ixnono.magicfilter.camera.utils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraEngine {
    /**
     * The one open device; null means closed, and openCamera refuses to open another while it is
     * set.
     */
    private static Camera camera;

    /**
     * Last value read by getMaxLightCamera, returned again when the camera is closed or the read
     * fails; 0 until the first successful read.
     */
    private static int maxLight;
    private static int ratiocamera;

    /**
     * Facing id of the current or last opened camera; switchCamera toggles it between back and
     * front, and getCameraInfo queries it even while closed.
     */
    public static int cameraID=0;

    public static int mPreviewWidth;//初始化界面的宽度
    public static int mPreviewHeight;//初始化界面的高度
    /**
     * Texture last passed to startPreview, kept so switchCamera can restart the preview on the
     * same surface.
     */
    private static SurfaceTexture surfaceTexture=null;

    public static Camera getCamera(){
        return  camera;
    }

    public static boolean openCamera(boolean isRatio ,int w, int h) {
        // Returns false without reopening if a camera is already held; releaseCamera must run
        // first.
        if (camera != null) {
            return false;
        }
        // A RuntimeException from Camera.open or from setting parameters is logged and reported as
        // false.
        try {
            // Always opens the back camera, so this overload also resets cameraID.
            cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
            camera = Camera.open(cameraID);
            Log.i("TAG1", "相机初始化");
            setDefaultParameters(isRatio,w,h);
            return true;
        } catch (RuntimeException e) {
            Log.e("datdb","loi: "+e.toString());
        }
        return false;
    }

    public static boolean openCamera(int id,boolean isRatio, int width, int height) {
        if (camera != null) {
            return false;
        }
        try {
            camera = Camera.open(id);
            Log.i("TAG1", "切换相机摄像头初始化");
            // cameraID is assigned only after Camera.open succeeds, so a failed open leaves the
            // previous id.
            cameraID=id;
            setDefaultParameters(isRatio,width,height);
            return true;
        } catch (RuntimeException e) {

        }
        return false;
    }

    public static void releaseCamera() {
        if (camera != null) {
            // Clearing the callback first stops frame delivery before the device is stopped and
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Resetting to null lets the next openCamera proceed.
            camera = null;
            Log.i("TAG1", "相机摧毁");

        }
    }


    /**
     * Instance method acting on the shared static camera; it reopens the back camera and does
     * nothing if one is already open.
     */
    public void resumeCamera(boolean isRatio,  int width, int height) {
        openCamera(isRatio,width, height);
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    /**
     * Returns null both when no camera is open and when reading the parameters throws.
     */
    public static Camera.Parameters getParameters() {
        try {
            if (camera != null)
                return camera.getParameters();
        } catch (Exception e) {
        }
        return null;
    }




    public static void switchCamera(boolean isRatio,int w,int h) {
        // Release must come first, because openCamera returns false while a camera is held. If the
        // reopen fails, camera stays null and startPreview below does nothing.
        releaseCamera();
        cameraID = cameraID == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera(cameraID,isRatio,w,h);
        startPreview(surfaceTexture);
    }


    /**
     * type 0 turns the flash off, 1 on, 2 auto; a mode is set only if the device lists it, and any
     * other type writes the parameters back unchanged. A null current flash mode is taken to mean
     * the flash cannot be controlled.
     */
    public static void switchFlashlight(int type) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getFlashMode() == null) {
                Log.e("datdb","The device does not support control of a flashlight!");
                return;
            }
            if (type == 0) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            } else if (type == 1) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
            } else if (type == 2) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                }
            }
            camera.setParameters(parameters);
        }
    }


    /**
     * Refreshes the cached maxLight from the open camera; with no camera, or if reading throws,
     * the previous cached value is returned.
     */
    public static int getMaxLightCamera() {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                maxLight = params.getMaxExposureCompensation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maxLight;
    }

    /**
     * m goes to setExposureCompensation unchanged; Android accepts values from
     * getMinExposureCompensation up to getMaxExposureCompensation, the upper bound being what
     * getMaxLightCamera returns.
     */
    public static void setLightCamera(int m) {
        if (camera != null) {
            Camera.Parameters mParams = camera.getParameters();
            mParams.setExposureCompensation(m);
            camera.setParameters(mParams);
        }
    }


    /**
     * Called right after Camera.open, while camera is non-null. Width and height are passed to
     * chooseOptimalSize as (h, w), so its w receives the caller's h, unlike setCameraRatio.
     * Continuous-picture focus is set only if supported, and auto white balance only when the lock
     * is supported.
     */
    private static void setDefaultParameters(boolean isRatio,int w,int h){
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        Camera.Size previewSize = chooseOptimalSize(previewSizes, isRatio,  h,w);

        mPreviewWidth = previewSize.width;
        mPreviewHeight = previewSize.height;

        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        Camera.Size pictureSize = chooseOptimalSize(pictureSizes,  isRatio,  h,w);

        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Log.i("TAG1", "预览的尺寸:" + mPreviewWidth + "x" + mPreviewHeight);
        Log.i("TAG1", "照片的尺寸:" + pictureSize.width + "x" + pictureSize.height);


        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // 自动白平衡
        if (parameters.isAutoWhiteBalanceLockSupported()) {
            parameters.setAutoWhiteBalanceLock(false);
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        camera.setParameters(parameters);
    }


    /**
     * Re-picks preview and picture sizes for an already open camera with w and h in the order
     * given, updating mPreviewWidth and mPreviewHeight; focus and white balance are left alone,
     * and it returns silently when no camera is open.
     */
    public static void setCameraRatio(boolean isRatio,int w, int h) {
        Camera.Parameters parameters = getParameters();

        if (parameters == null){
            return;
        }
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        Camera.Size previewSize = chooseOptimalSize(previewSizes, isRatio,  w,h);

        mPreviewWidth = previewSize.width;
        mPreviewHeight = previewSize.height;

        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        Camera.Size pictureSize = chooseOptimalSize(pictureSizes,  isRatio,  w,h);

        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Log.i("TAG1", "预览的尺寸:" + mPreviewWidth + "x" + mPreviewHeight);
        Log.i("TAG1", "照片的尺寸:" + pictureSize.width + "x" + pictureSize.height);

        camera.setParameters(parameters);
    }


    private static Camera.Size getPreviewSize(){
        return camera.getParameters().getPreviewSize();
    }

    /**
     * Returns null while no camera is open; getCameraInfo then leaves the picture size unset.
     */
    private static  Camera.Size getPictureSize(){
        if(getParameters() == null){
            return null;
        }
        return getParameters().getPictureSize();
    }


    /**
     * The texture is recorded only after setPreviewTexture succeeds; on IOException the preview is
     * not started and the previous texture is kept.
     */
    public static void startPreview(SurfaceTexture texture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
                surfaceTexture=texture;
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }


    /**
     * Requires an open camera, since camera is dereferenced without a null check.
     */
    public static void setRotation(int rotation) {
        Camera.Parameters params = camera.getParameters();
        params.setRotation(rotation);
        camera.setParameters(params);
    }


    // 拍照
    public static void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Also needs an open camera with a running preview, as Android requires for takePicture.
        camera.takePicture(shutter, raw, jpeg);
    }


    // 获取摄像头中预览的界面宽高数据
    public static CameraInfo getCameraInfo() {
        // Preview size comes from the cached fields set by the last size selection, so it is
        // filled even while the camera is closed; orientation and isFront come from cameraID.
        CameraInfo info = new CameraInfo();
        Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID,cameraInfo);
        info.previewWidth = mPreviewWidth;
        info.previewHeight =mPreviewHeight;
        Camera.Size pictureSize = getPictureSize();
        if (pictureSize!=null){
            info.pictureWidth=pictureSize.width;
            info.pictureHeight=pictureSize.height;
        }
        info.orientation=cameraInfo.orientation;
        info.isFront=cameraID==Camera.CameraInfo.CAMERA_FACING_FRONT;
        return info;
    }


    /**
     * Keeps sizes whose height equals width * h / w in integer arithmetic, that are at least w by
     * h and no taller than 4000 when isRatio is set or 1080 otherwise, then returns the largest by
     * area. Example: for w=1920, h=1080 and isRatio false, 1920x1080 passes because 1920*1080/1920
     * = 1080, while 3840x2160 is dropped for exceeding 1080. w must be nonzero or the division
     * throws ArithmeticException.
     */
    private static Camera.Size chooseOptimalSize(List<Camera.Size> choices, boolean isRatio, int w, int h) {
        int targetHeight=isRatio?4000:1080;
        List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
        for (Camera.Size option : choices) {
            if (option.height == option.width * h / w &&
                    option.width >= w && option.height >= h&&option.height<=targetHeight) {
                bigEnough.add(option);
            }
        }

        //如果获取到多个符合比例的size，选择面积最大的一个size；
        //如果无法找到匹配比例的size，选择比例最相近的一个size
        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, new CompareSizesByArea());
        } else {
            // choices is reversed in place by this call.
            return findClosestSize(choices,w,h);
        }
    }

    public static Camera.Size findClosestSize(List<Camera.Size> supportedSizes, int w, int h) {
        // If no size is at least w by h, the first entry is returned. The search runs over the
        // list reversed in place, so with equal ratio differences the strict < keeps the size
        // that comes later in the given order.
        Camera.Size bestSize = supportedSizes.get(0);
        Collections.reverse(supportedSizes);
        float minDiff = Float.MAX_VALUE;

        for (Camera.Size size : supportedSizes) {
            // 计算宽高比差异
            float ratioDiff = Math.abs(((float) size.width / size.height) - ((float) w / h));

            // Example: for a 1920x1080 target (ratio about 1.778), 2560x1440 has difference 0 and
            // wins over 2048x1536 (difference about 0.444); sizes smaller than the target on
            // either side are never chosen. An empty list throws at get(0).
            if (ratioDiff < minDiff && size.width >= w && size.height >= h) {
                bestSize = size;
                minDiff = ratioDiff;
            }
        }
        return bestSize;
    }

    /**
     * Orders sizes by pixel area, multiplying in long so large sizes cannot overflow int; signum
     * turns the long difference into -1, 0 or 1.
     */
    static class CompareSizesByArea implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return Long.signum(
                    (long) lhs.width * lhs.height -
                    (long) rhs.width * rhs.height );
        }
    }

}
