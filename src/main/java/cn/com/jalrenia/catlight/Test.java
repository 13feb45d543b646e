/*
 * Camera screen built on CameraX. It binds preview, still capture and video capture together for
 * the lens in cameraIndex at the ratio in currentAspectRatio, and rebinds after each lens or ratio
 * change. Binding waits for camera and microphone permission, checked in onCreate and again in
 * onRequestPermissionsResult. A photo is written to MediaStore, reloaded, turned to portrait,
 * mirrored for the front lens, cropped to the screen shape when that ratio is chosen, saved again
 * through BitmapUtil, and the first entry is deleted. Recording writes MP4 to MediaStore; its
 * Start and Finalize events switch isRecording, the button text and a one-second timer thread that
 * polls isRecording.
 */
package cn.com.jalrenia.catlight;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.jalrenia.catlight.util.BitmapUtil;
import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.widget.HorizontalPicker;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Test extends AppCompatActivity {
    /**
     * A two-item mode picker; selecting an item only shows its index in a toast.
     */
    HorizontalPicker mode_picker_view;

    /**
     * Every entry must be granted before startCamera runs; allPermissionsGranted walks this array.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Compared in onRequestPermissionsResult to recognise the answer to this screen's own request.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10;

    private PreviewView previewView;
    private Spinner aspectRatioSpinner;
    private TextView timerTextView;
    private ImageCapture imageCapture;
    private Button captureButton;
    private Button recordButton;
    private Button switchCameraButton;
    /**
     * Holds a CameraSelector lens-facing constant and is passed as is to requireLensFacing;
     * switchCamera flips it.
     */
    public int cameraIndex = CameraSelector.LENS_FACING_FRONT;
    /**
     * Null until the first bind, and replaced on every rebind; startRecording returns early while
     * it is null.
     */
    private VideoCapture<Recorder> videoCapture;
    /**
     * Null until the provider future completes. The spinner and the switch button rebind only once
     * it is set.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * One background thread that runs photo-saved callbacks; shut down in onDestroy.
     */
    private ExecutorService cameraExecutor;
    /**
     * Written on the main thread when recording starts or ends, and read in a loop by the timer
     * thread.
     */
    private boolean isRecording = false;
    private int recordTimeSeconds = 0;
    /**
     * Holds an AspectRatio constant, including RATIO_DEFAULT, which the photo crop checks as -1.
     */
    private int currentAspectRatio = AspectRatio.RATIO_16_9; // 默认比例

    /**
     * Not null from a successful start until stopRecording clears it.
     */
    private Recording recording;

    /**
     * Views are found first, because both the permission branch and the listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        previewView = findViewById(R.id.previewView);
        aspectRatioSpinner = findViewById(R.id.aspectRatioSpinner);
        captureButton = findViewById(R.id.captureButton);
        recordButton = findViewById(R.id.recordButton);
        switchCameraButton = findViewById(R.id.switchCameraButton);
        timerTextView = findViewById(R.id.timerTextView);
        mode_picker_view = findViewById(R.id.mode_picker_view);

        // The two labels are the picker's only values; item 0 is selected at start.
        mode_picker_view.setValues(
                new CharSequence[]{
                        "拍照","视频"
                });
        mode_picker_view.setOverScrollMode(HorizontalPicker.OVER_SCROLL_NEVER);
        mode_picker_view.setOnItemSelectedListener(item -> Toast.makeText(this, "index:" + item, Toast.LENGTH_SHORT).show());
        mode_picker_view.setSelectedItem(0);

        // Must exist before any capture, because takePhoto hands it to takePicture.
        cameraExecutor = Executors.newSingleThreadExecutor();



        // 请求权限
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            // If permission is missing, the camera starts from onRequestPermissionsResult instead
            // of here.
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }

        // 设置 Spinner 的选择监听器
        aspectRatioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 2 both store RATIO_16_9, position 1 stores 4:3 and position 3
                // stores RATIO_DEFAULT.
                switch (position) {
                    case 0:
                        currentAspectRatio = AspectRatio.RATIO_16_9;
                        break;
                    case 1:
                        currentAspectRatio = AspectRatio.RATIO_4_3;
                        // Only the 4:3 choice recolors the picker text to black; the other
                        // positions leave its colors as they are.
                        mode_picker_view.setTextColor(Color.BLACK);
                        mode_picker_view.setSelectedTextColor(Color.BLACK);
                        mode_picker_view.invalidate();
                        break;
                    case 2:
                        currentAspectRatio = AspectRatio.RATIO_16_9;
                        break;
                    case 3: // 按屏幕比例裁剪
                        currentAspectRatio = AspectRatio.RATIO_DEFAULT;
                        break;
                    default:
                        break;
                }
                // 重新绑定相机用例以应用新的比例
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                    bindPreview(cameraProvider);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 什么也不做
            }
        });
        // 拍照按钮点击事件
        captureButton.setOnClickListener(v -> takePhoto());

        // 录像按钮点击事件
        recordButton.setOnClickListener(v -> {
            // The label and isRecording change only when CameraX reports Start or Finalize, so a
            // tap before that still takes this branch.
            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        });


        // 切换摄像头按钮点击事件
        switchCameraButton.setOnClickListener(v -> switchCamera());
    }

    /**
     * The provider arrives asynchronously. The listener runs on the main executor, so bindPreview
     * and the Toast run on the UI thread.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
            } catch (ExecutionException | InterruptedException e) {
                // On failure the user sees the message, cameraProvider stays null, and nothing is
                // bound.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }

            bindPreview(cameraProvider);

        }, ContextCompat.getMainExecutor(this));
    }

	 /**
	  * cameraIndex is used directly as lens facing, and the screen starts on the front
	  * camera. Callers must unbindAll before calling this again.
	  */
	 private void bindPreview(ProcessCameraProvider cameraProvider) {
    CameraSelector cameraSelector;


            // If no camera has the requested facing, bindToLifecycle fails when this selector is
            // used.
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(cameraIndex)
                    .build();



    // Preview and still capture use the same ratio, so the saved photo matches the framing on
    // screen.
    Preview preview = new Preview.Builder()
            .setTargetAspectRatio(currentAspectRatio)
            .build();

    preview.setSurfaceProvider(previewView.getSurfaceProvider());

    // 创建 ImageCapture 和 VideoCapture 用例并绑定到生命周期
    imageCapture = new ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setTargetAspectRatio(currentAspectRatio)
            .build();

    // Video uses the highest quality the camera supports, independent of currentAspectRatio.
    Recorder recorder = new Recorder.Builder()
            .setQualitySelector(QualitySelector.from(Quality.HIGHEST))
            .build();

    videoCapture = VideoCapture.withOutput(recorder);

    // All three use cases are bound in one call to this activity's lifecycle, so CameraX stops the
    // camera when the activity stops.
    cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, videoCapture);
}

    private void takePhoto() {
        // Returns with no feedback if called before the first bind.
        if (imageCapture == null) {
            return;
        }

        // The millisecond timestamp keeps names apart for shots taken within the same second.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA)
                .format(System.currentTimeMillis());

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");

        // 设置拍照保存路径
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues).build();

        // Callbacks run on cameraExecutor, off the UI thread, so the decoding and rotating below
        // do not block the screen.
        imageCapture.takePicture(outputOptions, cameraExecutor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                Uri savedImagePath = outputFileResults.getSavedUri();
                if (savedImagePath != null) {
                    // 将拍摄的照片保存到系统相册
                    try {
                        // Decodes the whole saved image into memory for the edits below.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), savedImagePath);
                        // 如果是横向照片，旋转为竖向照片
                        if (bitmap.getHeight() < bitmap.getWidth()) {
                            // The front lens rotates -90 and back lens rotates 90.
                            if (cameraIndex == CameraSelector.LENS_FACING_FRONT) {
                                bitmap = BitmapUtil.rotateBitmap(bitmap, -90);
                            } else {
                                bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                            }
                        }
                        // 前置摄像头翻转照片
                        if (cameraIndex == CameraSelector.LENS_FACING_FRONT) {
                            // Mirroring happens after rotation, so it applies to the portrait
                            // image.
                            bitmap = BitmapUtil.flipBitmap(bitmap);
                        }

                        // This branch runs when the spinner chose RATIO_DEFAULT (-1). Example: a
                        // width of 1080, a T.getScreenHeight of 2340 and a 60 px status bar give
                        // the ratio 1080/2400.
                        if (currentAspectRatio == -1) {
                            int screenW = T.getScreenWidth(Test.this);
                            int statusBarHeight = StatusBarUtils.getStatusBarHeight(Test.this);
                            int screenH = T.getScreenHeight(Test.this) + statusBarHeight;

                            Rational ratio = new Rational(screenW, screenH);
                            bitmap = BitmapUtil.cropBitmapToAspectRatio(bitmap, ratio);
                        }

                        // 保存到相册
                        BitmapUtil.saveBitmapToGallery(Test.this, bitmap);
                        // 保存到相册后删除原始文件
                        getContentResolver().delete(savedImagePath, null, null);
                    } catch (IOException e) {
                        // A failed decode or save is only logged, and the user gets no message.
                        e.printStackTrace();
                        String msg = "拍照失败: " + e.getMessage();
                        Log.i("TAG1",msg);
                    }
                }
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // A capture failure is only logged as well.
                String msg = "拍照失败: " + exception.getMessage();
                Log.i("TAG1",msg, exception);
            }
        });
    }

    /**
     * Returns early if no camera has been bound yet.
     */
    private void startRecording() {
        if (videoCapture == null) {
            return;
        }

        // 设置录像保存路径
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA)
                .format(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");

        MediaStoreOutputOptions options = new MediaStoreOutputOptions.Builder(
                getContentResolver(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        )
                .setContentValues(contentValues)
                .build();


        // Audio is always enabled below, so recording needs RECORD_AUDIO; without it the method
        // returns and nothing starts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The returned Recording is kept so stopRecording can end it. Events arrive on the main
        // executor.
        recording = videoCapture
                .getOutput()
                .prepareRecording(this, options)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), event -> {
                    if (event instanceof VideoRecordEvent.Start) {
                        runOnUiThread(() -> {
                            isRecording = true;
                            recordButton.setText("停止录像");
                            timerTextView.setVisibility(View.VISIBLE);
                            // The timer starts only on the Start event, so it counts from the real
                            // start of the recording.
                            startTimer();
                        });
                    } else if (event instanceof VideoRecordEvent.Finalize) {
                        runOnUiThread(() -> {
                            // Setting this to false makes the timer thread leave its loop after
                            // its current sleep.
                            isRecording = false;
                            recordButton.setText("录像");
                            timerTextView.setVisibility(View.GONE);
                            stopTimer();
                            VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
                            if (!finalizeEvent.hasError()) {
                                Toast.makeText(Test.this, "视频已保存", Toast.LENGTH_SHORT).show();
                            } else {
                                // A finalize error is only logged; there is no toast in that case.
                                Log.e("CameraX", "录像失败: " + finalizeEvent.getError());
                            }
                        });
                    }
                });
    }

    /**
     * stop leads to a Finalize event, which resets the UI. Clearing the field makes a second tap
     * before Finalize do nothing.
     */
    private void stopRecording() {
        if (recording != null) {
            recording.stop();
            recording = null;
        }
    }

    /**
     * Any value other than back becomes back, so the first tap from the front-lens start goes to
     * the back lens.
     */
    private void switchCamera() {
        if (cameraIndex == CameraSelector.LENS_FACING_BACK) {
            cameraIndex = CameraSelector.LENS_FACING_FRONT;
        } else {
            cameraIndex = CameraSelector.LENS_FACING_BACK;
        }

        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            bindPreview(cameraProvider);
        }
    }

    /**
     * Counts whole seconds on a plain thread and updates the label on the UI thread. The loop
     * checks isRecording after each sleep, so it ends up to a second after Finalize. Example: 125
     * seconds shows 02:05.
     */
    private void startTimer() {
        recordTimeSeconds = 0;
        new Thread(() -> {
            while (isRecording) {
                try {
                    Thread.sleep(1000);
                    recordTimeSeconds++;
                    runOnUiThread(() -> {
                        int minutes = recordTimeSeconds / 60;
                        int seconds = recordTimeSeconds % 60;
                        timerTextView.setText(String.format("%02d:%02d", minutes, seconds));
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Resets the shown time; the thread itself stops through isRecording, not here.
     */
    private void stopTimer() {
        recordTimeSeconds = 0;
        timerTextView.setText("00:00");
    }

    /**
     * Stops at the first missing permission and shows its name in a toast, so at most one toast is
     * shown per call.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, permission, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    // The camera starts once the user grants what onCreate asked for.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code must match and a fresh check must pass; if any permission is denied,
        // the camera stays unbound.
        if (requestCode == REQUEST_CODE_PERMISSIONS && allPermissionsGranted()) {
            startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the photo executor is shut down here; the camera itself is released through its
        // lifecycle binding.
        cameraExecutor.shutdown();
    }
}
