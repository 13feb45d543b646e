package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import cn.com.jalrenia.catlight.util.SPUtil;

import com.ixnono.magicfilter.camera.utils.CameraEngine;
import com.ixnono.magicfilter.camera.utils.CameraInfo;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.helper.SavePictureTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The camera card's preview. When its surface is ready it opens the camera through CameraEngine
 * at the view's size and the HD setting, shows the preview on the surface and tells the listener.
 * It also takes pictures and records video. The filter is kept for the GL renderer, which is not
 * part of this app: pictures and video leave the filter's pixels unchanged.
 */
public class MagicCameraView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnCameraListener {
        void onReady();
    }

    private OnCameraListener cameraListener;
    private MagicFilterType filterType = MagicFilterType.NORMAL;
    private File videoFile;
    private MediaRecorder mediaRecorder;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setCameraListener(OnCameraListener listener) {
        this.cameraListener = listener;
    }

    public void setFilter(MagicFilterType type) {
        this.filterType = type;
        Log.i("TAG1", "filter " + type);
    }

    public MagicFilterType getFilter() {
        return filterType;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (CameraEngine.getCamera() == null) {
            CameraEngine.openCamera(SPUtil.getTakePicHd(getContext()), width, height);
        }
        CameraEngine.startPreview(surface);
        if (CameraEngine.getCamera() != null && cameraListener != null) {
            cameraListener.onReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CameraEngine.stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** Takes a picture and hands it to the task, turned by the camera's orientation. */
    public void savePicture(final SavePictureTask task) {
        CameraEngine.takePicture(null, null, (data, camera) -> {
            CameraEngine.startPreview();
            CameraInfo info = CameraEngine.getCameraInfo();
            task.execute(data, info.orientation, info.isFront);
        });
    }

    public void setFileOutputVideo(File file) {
        this.videoFile = file;
    }

    /**
     * Records the camera and microphone into the file set by setFileOutputVideo, at the
     * camera's video size closest to CameraInfo's video size.
     */
    public void startRecord() {
        Camera camera = CameraEngine.getCamera();
        if (camera == null || videoFile == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        // Camera sizes are landscape, the video size is portrait.
        Camera.Size size = CameraEngine.findClosestSize(sizes, CameraInfo.videoHeight, CameraInfo.videoWidth);
        CameraInfo info = CameraEngine.getCameraInfo();
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(size.width, size.height);
        mediaRecorder.setVideoEncodingBitRate(8 * 1024 * 1024);
        mediaRecorder.setOrientationHint(info.orientation);
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.i("TAG1", "start record failed: " + e);
            releaseRecorder(camera);
        }
    }

    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            Log.i("TAG1", "stop record failed: " + e);
            videoFile.delete();
        }
        releaseRecorder(CameraEngine.getCamera());
    }

    private void releaseRecorder(Camera camera) {
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        if (camera != null) {
            camera.lock();
        }
    }
}
