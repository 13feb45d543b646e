/*
 * Drives a single screen that fills the display with one colour or a two-colour gradient and
 * floats a small camera preview card over it, with toolbars for colour, screen mode, brightness,
 * self-timer, burst, aspect ratio, lens and gallery. Every choice is written through SPUtil and
 * read back on use, so the stored values are the live state. Once camera permission exists, the
 * CameraX provider is obtained and bindPreview binds preview, image capture and video capture. A
 * lens or ratio change unbinds everything and runs bindPreview again. A shutter tap goes through
 * cameraClick, which checks permissions and disables the shutter via showCameraTip, then starts
 * takePicture or startRecording (at once or after a TakePicCountDownTimer), and each result
 * reaches cameraFinishSucess, which either chains the next burst shot or calls closeCameraTip to
 * re-enable the shutter. Separately, onStart asks a server on a worker thread for channel, ad and
 * update information and may show an update dialog.
 */
package cn.com.jalrenia.catlight;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.catlight.adapter.ColorAdapter;
import cn.com.jalrenia.catlight.util.BitmapUtil;
import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.FindYouHttpPost;
import cn.com.jalrenia.catlight.util.PermissionUtils;
import cn.com.jalrenia.catlight.util.RomUtil;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.SysUtil;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.widget.DragCardView;
import cn.com.jalrenia.catlight.widget.HorizontalPicker;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.common.util.concurrent.ListenableFuture;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.cbz.com.innerguideviewlib.InnerGuideView;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The SoundPool and the countdown live from onResume to onPause, while the camera provider,
 * executor and MediaActionSound live from first use until onDestroy.
 */
public class HomeX extends AppCompatActivity {
    /**
     * Static handle to the running activity, used as the Context in almost every call, cast to
     * Activity for the status-bar height and read from the onStart worker thread as well.
     */
    public static Context self;
    HorizontalPicker tools_camera_picker;
    /**
     * Static, so the value outlives this instance. Only the picker listener changes it, and
     * cameraClick, the countdown's onFinish and cameraFinishSucess branch on it.
     */
    public static int cur_camera_picker = 0; //0=拍照,1=录像
    ////////////////////////////////////////////////////////////////////////////// 权限启动 camera
    public static String[] permissions_camera = {Manifest.permission.CAMERA}; //相机权限
    /**
     * onRequestPermissionsResult acts on this code: a grant stops the pulsing tip and a denial
     * opens the app's system settings page.
     */
    public final int requestcode_camera = 1;
    ////////////////////////////////////////////////////////////////////////////// 权限启动 video
    public static String[] permissions_video = {Manifest.permission.RECORD_AUDIO}; //录音权限
    public final int requestcode_video = 1;
    RelativeLayout home_rl, screens_color;
    ImageView tools_color_iv, tools_screen_iv, tools_lianpai_iv, tools_delay_iv, tools_gallery_iv, tools_brightness_iv, tools_more_iv, tools_camera_switch_iv,
            tools_ratio_iv;
    ImageView dialog_setting_color_1_select, dialog_setting_color_2_select;
    CircleImageView tools_gallery_civ;
    LinearLayout tools_ll, tools_camera_ll, tools_screen_ll, tools_color_ll, tools_brightness_ll, tools_lianpai_ll, tools_gallery_ll, tools_delay_ll, tools_more_ll, tools_menu_ll,
            tools_camera_switch_ll, tools_ratio_ll;
    TextView tools_screen_tv, tools_delay_tv, tools_color_tv, tools_brightness_tv, tools_lianpai_tv, tools_gallery_tv, tools_more_tv, tools_dcv_tv, tools_camera_tip_tv, tools_camera_switch_tv,
            tools_ratio_tv;
    ImageView tools_menu_iv, tools_camera, tools_hide_iv;
    View dialog_setting_color_view;
    RelativeLayout tools_camera_tip;
    SeekBar tools_brightness_sb;
    DragCardView tools_dcv;
    PreviewView tools_dcv_pv;
    GifImageView tools_dcv_finish;
    LinearLayout dialog_setting_color_screen_mode_ll;
    FrameLayout dialog_setting_color_screen_mode_1, dialog_setting_color_screen_mode_2;
    View tools_blank_position_clickview;

    CameraManager cameraManager;
    /**
     * 音频管理器
     */
    SoundPool soundPool = null; // SoundPool对象
    /**
     * Passed with soundPool to Constant's play and destroy helpers, and rebuilt empty on every
     * onResume together with the pool.
     */
    Map<String, Integer> soundPoolMap = null; // 建立音频流与音频文件的映射
    MediaActionSound mediaActionSound;
    /**
     * Non-null only while a self-timer countdown is running, and set back to null in onFinish or
     * when onPause cancels it.
     */
    TakePicCountDownTimer takePicCountDownTimer;
    /**
     * Static counter for the burst chain in cameraFinishSucess. It is set back to 1 when a burst
     * ends.
     */
    public static int cur_lianpai_time = 1; //当前拍了几张照片,只需要 连拍 模式下有用

    /**
     * Single-thread executor that receives the image-saved callbacks, so decoding, rotating and
     * re-saving each photo runs off the main thread, one shot at a time. It is shut down in
     * onDestroy.
     */
    private ExecutorService cameraExecutor;
    /**
     * Stays null until the provider future resolves. startCamera treats a non-null value as
     * already started, and setCameraRatio and cameraSwitch rebind only when it is set.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Replaced on every bindPreview. While it is null, before the first bind, takePicture returns
     * without doing anything.
     */
    private ImageCapture imageCapture;
    /**
     * Replaced on every bindPreview together with imageCapture. startRecording returns early while
     * it is null.
     */
    private VideoCapture<Recorder> videoCapture;
    /**
     * Holds the active recording from start until stopRecording stops it and clears it.
     */
    private Recording recording;
    public int cameraIndex = CameraSelector.LENS_FACING_FRONT; // 前后摄像头,0前,1后
    /**
     * Volatile because the recording-timer thread polls it in its loop while the main thread sets
     * it from record events.
     */
    private volatile boolean isRecording = false;
    private Thread recordingTimer;
    /**
     * Incremented on the timer thread and read inside runnables posted to the UI thread.
     */
    private int recordTimeSeconds = 0;
    /**
     * initCameraRatio in onCreate overwrites this through setCameraRatio before any bind, and
     * bindPreview passes it as the target ratio for both preview and still capture.
     */
    private int currentAspectRatio = 0;
    /**
     * Handle to the endless pulse on the permission tip, kept so that it can be stopped before a
     * new one starts or once permission is granted.
     */
    YoYo.YoYoString tipTada;

    /**
     * True while the colour panel is slid in. initScreenMode uses it so that the colour-slot
     * chooser appears or disappears with a mode change only while the panel is up.
     */
    boolean isShowColorDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homex);
        //全面屏
        self = HomeX.this;
        StatusBarUtils.fullScreen(HomeX.this);

        // Created before anything can capture, since takePicture hands its callback to this
        // executor.
        cameraExecutor = Executors.newSingleThreadExecutor();
        // Runs first because every following init method and listener uses the view fields it
        // fills.
        initView();
        initCameraPicker();
        initScreenMode();
        initColorDialog();
        initBrightnessDialog();
        initCameraDelayTime();
        initCameraLianpaiTime();
        // Sizes the card and sets currentAspectRatio now, so the first bind in onResume already
        // uses the stored ratio.
        initCameraRatio();
        initListener();
        initHighLightGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //音乐
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); // 创建SoundPool对象
        soundPoolMap = new HashMap<>(); // 创建Map集合对象
        // Without camera permission the tip zooms in and then pulses endlessly; tipTada keeps the
        // endless animation so a granted permission can stop it.
        if (!EasyPermissions.hasPermissions(self, permissions_camera)) {
            tools_camera_tip_tv.setTextSize(12);
            tools_camera_tip_tv.setText(R.string.click_here);
            YoYo.with(Techniques.ZoomIn).repeat(0).duration(500).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    if (tipTada != null) tipTada.stop();
                    tipTada = YoYo.with(Techniques.Tada).repeat(YoYo.INFINITE).duration(1500).playOn(tools_camera_tip);
                }
            }).playOn(tools_camera_tip);
        } else {
            // startCamera returns at once when the provider is already held, so later resumes do
            // not bind the camera again.
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the pool made in onResume, which is why the countdown below cannot keep
        // ticking.
        Constant.destroySound(soundPool, soundPoolMap);
        // The countdown's ticks play through the sound pool released just above, so it is
        // cancelled as well, and the shutter it was holding is given back.
        if (takePicCountDownTimer != null) {
            takePicCountDownTimer.cancel();
            takePicCountDownTimer = null;
            closeCameraTip();
        }
    }

    /**
     * Looks up every view and the camera service into fields. Nothing else may touch those fields
     * until this has run.
     */
    public void initView() {
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        tools_dcv_pv = findViewById(R.id.tools_dcv_pv);
        home_rl = findViewById(R.id.home_rl);
        screens_color = findViewById(R.id.screens_color);
        tools_ll = findViewById(R.id.tools_ll);
        tools_menu_ll = findViewById(R.id.tools_menu_ll);
        tools_camera_ll = findViewById(R.id.tools_camera_ll);
        tools_screen_ll = findViewById(R.id.tools_screen_ll);
        tools_color_ll = findViewById(R.id.tools_color_ll);
        tools_brightness_ll = findViewById(R.id.tools_brightness_ll);
        tools_gallery_ll = findViewById(R.id.tools_gallery_ll);
        tools_more_ll = findViewById(R.id.tools_more_ll);
        tools_delay_ll = findViewById(R.id.tools_delay_ll);
        tools_lianpai_ll = findViewById(R.id.tools_lianpai_ll);
        tools_ratio_ll = findViewById(R.id.tools_ratio_ll);
        tools_menu_iv = findViewById(R.id.tools_menu_iv);
        tools_screen_iv = findViewById(R.id.tools_screen_iv);
        tools_camera = findViewById(R.id.tools_camera);
        tools_brightness_sb = findViewById(R.id.tools_brightness_sb);
        tools_dcv = findViewById(R.id.tools_dcv);
        tools_camera_tip = findViewById(R.id.tools_camera_tip);
        tools_dcv_tv = findViewById(R.id.tools_dcv_tv);
        tools_screen_tv = findViewById(R.id.tools_screen_tv);
        tools_camera_tip_tv = findViewById(R.id.tools_camera_tip_tv);
        tools_dcv_finish = findViewById(R.id.tools_dcv_finish);
        tools_gallery_iv = findViewById(R.id.tools_gallery_iv);
        tools_gallery_civ = findViewById(R.id.tools_gallery_civ);
        tools_delay_iv = findViewById(R.id.tools_delay_iv);
        tools_lianpai_iv = findViewById(R.id.tools_lianpai_iv);
        tools_hide_iv = findViewById(R.id.tools_hide_iv);
        tools_ratio_iv = findViewById(R.id.tools_ratio_iv);
        dialog_setting_color_screen_mode_ll = findViewById(R.id.dialog_setting_color_screen_mode_ll);
        dialog_setting_color_screen_mode_1 = findViewById(R.id.dialog_setting_color_screen_mode_1);
        dialog_setting_color_screen_mode_2 = findViewById(R.id.dialog_setting_color_screen_mode_2);
        dialog_setting_color_1_select = findViewById(R.id.dialog_setting_color_1_select);
        dialog_setting_color_2_select = findViewById(R.id.dialog_setting_color_2_select);
        tools_lianpai_tv = findViewById(R.id.tools_lianpai_tv);
        tools_camera_switch_ll = findViewById(R.id.tools_camera_switch_ll);
        tools_camera_switch_tv = findViewById(R.id.tools_camera_switch_tv);
        tools_color_iv = findViewById(R.id.tools_color_iv);
        tools_brightness_iv = findViewById(R.id.tools_brightness_iv);
        tools_more_iv = findViewById(R.id.tools_more_iv);
        tools_camera_switch_iv = findViewById(R.id.tools_camera_switch_iv);
        /////////////////////////
        tools_color_tv = findViewById(R.id.tools_color_tv);
        tools_brightness_tv = findViewById(R.id.tools_brightness_tv);
        tools_delay_tv = findViewById(R.id.tools_delay_tv);
        tools_gallery_tv = findViewById(R.id.tools_gallery_tv);
        tools_more_tv = findViewById(R.id.tools_more_tv);
        tools_ratio_tv = findViewById(R.id.tools_ratio_tv);
        ///////////////////////////////
        dialog_setting_color_view = findViewById(R.id.dialog_setting_color_view);
        tools_blank_position_clickview = findViewById(R.id.tools_blank_position_clickview);
        tools_camera_picker = findViewById(R.id.tools_camera_picker);
    }

    public void initListener() {
        // An empty listener still makes the view clickable, so taps on this area are consumed
        // instead of reaching the views beneath it.
        tools_blank_position_clickview.setOnClickListener(v -> {
        });
        tools_menu_ll.setOnClickListener(v -> {
            // The side menu opens only with camera permission. Without it, the intro dialog asks
            // for the permission and the menu stays closed.
            if (!EasyPermissions.hasPermissions(self, permissions_camera)) {
                PermissionUtils.showPermissionIntroDialog(self, getString(R.string.permission_camera_msg), permissions_camera,
                        requestcode_camera);
                return;
            } else {
                hideShowMenu(true);
            }
        });
        tools_camera.setOnClickListener(v -> {
            cameraClick();
        });
        tools_camera_switch_ll.setOnClickListener(v -> {
            cameraSwitch();
        });
        tools_screen_ll.setOnClickListener(v -> {
            setScreenMode();
        });
        tools_color_ll.setOnClickListener(v -> {
            showColorDialog();
        });
        tools_brightness_ll.setOnClickListener(v -> {
            showBrightnessDialog();
        });
        tools_delay_ll.setOnClickListener(v -> {
            // Cycles the stored self-timer value 0 → 3 → 5 → 8 → 0 and updates the icon. A stored
            // value outside these four matches no branch, so the tap then changes nothing. Toasts
            // appear only when entering 3 and when going back to 0.
            int delayTime = SPUtil.getTakePicDelayTime(self);
            if (delayTime == 0) {
                tools_delay_iv.setImageResource(R.drawable.icon_delay_3);
                SPUtil.setTakePicDelayTime(self, 3);
                Toast.makeText(self, R.string.tip_delay_3, Toast.LENGTH_SHORT).show();
            } else if (delayTime == 3) {
                tools_delay_iv.setImageResource(R.drawable.icon_delay_5);
                SPUtil.setTakePicDelayTime(self, 5);
            } else if (delayTime == 5) {
                tools_delay_iv.setImageResource(R.drawable.icon_delay_8);
                SPUtil.setTakePicDelayTime(self, 8);
            } else if (delayTime == 8) {
                tools_delay_iv.setImageResource(R.drawable.icon_delay_0);
                SPUtil.setTakePicDelayTime(self, 0);
                Toast.makeText(self, R.string.tip_delay_0, Toast.LENGTH_SHORT).show();
            }
        });
        tools_lianpai_ll.setOnClickListener(v -> {
            // A stored 1 means single shot, and a tap from 1 writes 3. Any other value counts as
            // burst and a tap writes 1. The number of shots in a burst is decided in
            // cameraFinishSucess, not by this value.
            int lianpaiTime = SPUtil.getTakePicLianpaiTime(self);
            if (lianpaiTime == 1) {
                tools_lianpai_iv.setImageResource(R.drawable.icon_lianpai);
                tools_lianpai_tv.setText(R.string.lianpai);
                SPUtil.setTakePicLianpaiTime(self, 3);
                Toast.makeText(self, R.string.tip_mode_lianpai, Toast.LENGTH_SHORT).show();
            } else {
                tools_lianpai_iv.setImageResource(R.drawable.icon_dangpai);
                tools_lianpai_tv.setText(R.string.dangpai);
                SPUtil.setTakePicLianpaiTime(self, 1);
                Toast.makeText(self, R.string.tip_mode_dangpai, Toast.LENGTH_SHORT).show();
            }
        });
        tools_ratio_ll.setOnClickListener(v -> {
            // Cycles the stored ratio 1 → 2 → 3 → 4 → 1. A value outside these is left as it is,
            // and setCameraRatio then treats it like full screen.
            int ratio = SPUtil.getTakePicRatio(self);
            if (ratio == 1) {
                tools_ratio_iv.setImageResource(R.drawable.icon_ratio_2);
                SPUtil.setTakePicRatio(self, 2);
            } else if (ratio == 2) {
                tools_ratio_iv.setImageResource(R.drawable.icon_ratio_3);
                SPUtil.setTakePicRatio(self, 3);
            } else if (ratio == 3) {
                tools_ratio_iv.setImageResource(R.drawable.icon_ratio_4);
                SPUtil.setTakePicRatio(self, 4);
            } else if (ratio == 4) {
                tools_ratio_iv.setImageResource(R.drawable.icon_ratio_1);
                SPUtil.setTakePicRatio(self, 1);
            }
            // Reads the value back from SPUtil and applies it, which resizes the card and rebinds
            // the camera if it is running.
            setCameraRatio(SPUtil.getTakePicRatio(self));
        });
        tools_gallery_ll.setOnClickListener(v -> {
            // First tries an app registered in the gallery category. Failing that, it tries a view
            // intent on the external images collection with a combined image and video type. If
            // neither resolves, a toast reports the failure.
            Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
            intentToResolve.addCategory(Intent.CATEGORY_APP_GALLERY);
            if (intentToResolve.resolveActivity(getPackageManager()) != null) {
                startActivity(intentToResolve);
            } else {
                intentToResolve = new Intent(Intent.ACTION_VIEW);
                intentToResolve.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*, video/*");
                if (intentToResolve.resolveActivity(getPackageManager()) != null) {
                    startActivity(intentToResolve);
                } else {
                    Toast.makeText(self, R.string.tip_error_gallery, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tools_more_ll.setOnClickListener(v -> {
            startActivity(new Intent(HomeX.this, GameSetting.class));
        });
        tools_hide_iv.setOnClickListener(v -> {
            hideShowTools();
        });
    }

    /**
     * Builds the guide from a LinkedHashMap so that its steps keep insertion order: card, menu,
     * hide button, shutter. It is shown only when the value read back is "true", and "false" is
     * put under the same two names right after showing it.
     */
    public void initHighLightGuide() {
        String is_first_time_start_app = T.getSP(self, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "true");
        if (is_first_time_start_app.equals("true")) {
            Map<View, String> targetViewMap = new LinkedHashMap<>();
            targetViewMap.put(tools_dcv, getString(R.string.high_light_guide_1));
            targetViewMap.put(tools_menu_ll, getString(R.string.high_light_guide_2));
            targetViewMap.put(tools_hide_iv, getString(R.string.high_light_guide_3));
            targetViewMap.put(tools_camera, getString(R.string.high_light_guide_4));
            InnerGuideView.Builder builder = new InnerGuideView.Builder().setColor(Color.argb(180, 0, 0, 0)).setContext(self).setViewsMap(targetViewMap).setBorderType(2).setRoundRadius(10).setTipTextColor(Color.WHITE).setDash(true);
            builder.build().show();
            T.putSP(self, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "false");
        }
    }

    /**
     * The toolbar's alpha serves as the shown test, because the slide animations move it between 0
     * and 1. When the toolbar is shown, it slides out whatever isShow is. When hidden, it slides
     * in only if isShow is true. So hideShowMenu(false) can only close it, and hideShowMenu(true)
     * toggles it.
     */
    public void hideShowMenu(boolean isShow) {
        if (tools_ll.getAlpha() == 1) {
            tools_brightness_sb.setVisibility(View.GONE); //如果显示着调节亮度这里要关闭
            YoYo.with(Techniques.SlideOutRight).duration(400).repeat(0).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    tools_ll.setVisibility(View.INVISIBLE);
                }
            }).playOn(tools_ll);
        } else {
            if (isShow) {
                // Visibility is set at the start of the slide-in, so the bar is drawn from the
                // first frame of the animation.
                YoYo.with(Techniques.SlideInLeft).duration(400).repeat(0).onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        tools_ll.setVisibility(View.VISIBLE);
                    }
                }).playOn(tools_ll);
            }
        }
    }

    /**
     * Closes the side menu, then slides the shutter bar, menu button and gallery button out or in
     * together, keyed on the shutter bar's alpha. While the shutter bar is hidden, onKeyDown turns
     * the volume keys into a shutter, which the toast announces.
     */
    public void hideShowTools() {
        hideShowMenu(false);
        if (tools_camera_ll.getAlpha() == 1) {
            YoYo.with(Techniques.SlideOutDown).duration(400).repeat(0).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    // The icon swap and tip visibility change wait for the slide to end, so they
                    // do not flash before the bar has left.
                    tools_hide_iv.setImageResource(R.drawable.icon_tools_hide);
                    tools_camera_tip.setVisibility(View.INVISIBLE);
                    Toast.makeText(self, R.string.tip_camera_volume, Toast.LENGTH_SHORT).show();
                }
            }).playOn(tools_camera_ll);
            YoYo.with(Techniques.SlideOutUp).duration(400).repeat(0).playOn(tools_menu_ll);
            YoYo.with(Techniques.SlideOutUp).duration(400).repeat(0).playOn(tools_gallery_ll);
        } else {
            YoYo.with(Techniques.SlideInUp).duration(400).repeat(0).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    tools_hide_iv.setImageResource(R.drawable.icon_tools_show);
                    tools_camera_tip.setVisibility(View.VISIBLE);
                }
            }).playOn(tools_camera_ll);
            YoYo.with(Techniques.SlideInDown).duration(400).repeat(0).playOn(tools_menu_ll);
            YoYo.with(Techniques.SlideInDown).duration(400).repeat(0).playOn(tools_gallery_ll);
        }
    }

    /**
     * Index 0 is photo and 1 is video. The listener ignores reselecting the current index, so the
     * shutter icon changes only on a real switch.
     */
    public void initCameraPicker() {
        CharSequence[] data = {getString(R.string.photo), getString(R.string.video)};
        tools_camera_picker.setValues(data);
        tools_camera_picker.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tools_camera_picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                if (cur_camera_picker != index) {
                    cur_camera_picker = index;
                    if (index == 0) {
                        tools_camera.setImageResource(R.drawable.icon_photo);
                    } else {
                        tools_camera.setImageResource(R.drawable.icon_video);
                    }
                }
            }
        });
        tools_camera_picker.setSelectedItem(0);
    }

    /**
     * Applies the stored mode: 1 gives a solid first colour, and any other value gives a
     * top-to-bottom gradient from the first to the second colour. Toolbar tint always follows the
     * first colour here.
     */
    public void initScreenMode() {
        int screen_mode = SPUtil.getScreenMode(self);
        setColorToFont(SPUtil.getScreenColor1(self));
        if (screen_mode == 1) {
            //全屏
            screens_color.setBackgroundColor(SPUtil.getScreenColor1(self));
            tools_screen_iv.setImageResource(R.drawable.icon_screen_full);
            tools_screen_tv.setText(R.string.full_screen);
            if (isShowColorDialog) {
                dialog_setting_color_screen_mode_ll.setVisibility(View.GONE);
            }
        } else {
            //分屏
            GradientDrawable color_drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{SPUtil.getScreenColor1(self), SPUtil.getScreenColor2(self)});
            color_drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            screens_color.setBackground(color_drawable);
            tools_screen_iv.setImageResource(R.drawable.icon_screen_split);
            tools_screen_tv.setText(R.string.split_screen);
            if (isShowColorDialog) {
                dialog_setting_color_screen_mode_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    //分屏 和 全屏 设置
    public void setScreenMode() {
        // A stored 1 becomes 2 and any other value becomes 1. initScreenMode then repaints the
        // screen from the new value.
        int screen_mode = SPUtil.getScreenMode(self);
        if (screen_mode == 1) {
            Toast.makeText(self, R.string.tip_screen_mode_split, Toast.LENGTH_SHORT).show();
            SPUtil.setScreenMode(self, 2);
        } else {
            Toast.makeText(self, R.string.tip_screen_mode_full, Toast.LENGTH_SHORT).show();
            SPUtil.setScreenMode(self, 1);
        }
        initScreenMode();
    }

    public void initColorDialog() {
        findViewById(R.id.dialog_setting_color_close).setOnClickListener(v -> {
            closeColorDialog();
        });
        // Posted so that the close runs after layout. Only then does getHeight return the measured
        // height, which translationY uses to push the panel down out of view.
        dialog_setting_color_view.post(new Runnable() {
            @Override
            public void run() {
                closeColorDialog();
            }
        });
        // The two select markers are kept exclusive. setColorToScreen reads which one is visible
        // to decide which split-screen colour a pick replaces.
        dialog_setting_color_screen_mode_1.setOnClickListener(v -> {
            dialog_setting_color_1_select.setVisibility(View.VISIBLE);
            dialog_setting_color_2_select.setVisibility(View.INVISIBLE);
        });
        dialog_setting_color_screen_mode_2.setOnClickListener(v -> {
            dialog_setting_color_1_select.setVisibility(View.INVISIBLE);
            dialog_setting_color_2_select.setVisibility(View.VISIBLE);
        });
        RecyclerView recyclerView = findViewById(R.id.dialog_setting_color_rcv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeX.this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A palette entry of "-1" opens the free colour wheel. Every other entry is parsed as a
        // colour string, marked as selected and applied to the screen.
        ColorAdapter adapter = new ColorAdapter(HomeX.this, Color.parseColor("#8c1af4")) {
            @Override
            public void OnItemClick(int position) {
                String colorStr = ColorAdapter.colors[position];
                if (colorStr.equals("-1")) {
                    showPickColor();
                } else {
                    setSelectedColor(Color.parseColor(colorStr));
                    setColorToScreen(Color.parseColor(colorStr));
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * The slot chooser appears only in split mode. translationY(0) animates the panel back to its
     * laid-out position, undoing the offset set by closeColorDialog.
     */
    public void showColorDialog() {
        int screen_mode = SPUtil.getScreenMode(self);
        if (screen_mode == 1) {
            dialog_setting_color_screen_mode_ll.setVisibility(View.GONE);
        } else {
            dialog_setting_color_screen_mode_ll.setVisibility(View.VISIBLE);
        }
        dialog_setting_color_view.animate().translationY(0);
        isShowColorDialog = true;
    }

    public void closeColorDialog() {
        dialog_setting_color_screen_mode_ll.setVisibility(View.GONE);
        // Moves the panel down by its own height so that it sits just below its laid-out place.
        dialog_setting_color_view.animate().translationY(dialog_setting_color_view.getHeight());
        isShowColorDialog = false;
    }

    /**
     * In full mode, the pick becomes the first colour and is painted solid. In split mode, the
     * visible marker chooses the slot: marker 1 replaces the first colour, otherwise the second.
     * The gradient is then rebuilt from both stored colours, so the other slot keeps its saved
     * value. Font tint follows the picked colour, not necessarily the top colour.
     */
    public void setColorToScreen(int color) {
        int screen_mode = SPUtil.getScreenMode(self);
        if (screen_mode == 1) {
            //全屏
            SPUtil.setScreenColor1(self, color);
            screens_color.setBackgroundColor(color);
        } else {
            //分屏
            if (dialog_setting_color_1_select.getVisibility() == View.VISIBLE) {
                screens_color.setBackgroundColor(color);
                SPUtil.setScreenColor1(self, color);
            } else {
                SPUtil.setScreenColor2(self, color);
            }
            GradientDrawable color_drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{SPUtil.getScreenColor1(self), SPUtil.getScreenColor2(self)});
            color_drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            screens_color.setBackground(color_drawable);
        }
        setColorToFont(color);
    }

    /**
     * SysUtil.isColorDark picks white or black, and that one colour is applied to every toolbar
     * icon, label, the seek bar, the shutter tip and the picker. invalidate makes the custom
     * picker redraw with its new text colours.
     */
    public void setColorToFont(int color) {
        if (SysUtil.isColorDark(color)) { // 字体变白色
            tools_screen_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_color_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_brightness_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_lianpai_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_delay_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_gallery_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_more_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_menu_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_brightness_sb.setProgressTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_brightness_sb.setThumbTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_hide_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_ratio_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_screen_tv.setTextColor(getColor(R.color.white));
            tools_color_tv.setTextColor(getColor(R.color.white));
            tools_brightness_tv.setTextColor(getColor(R.color.white));
            tools_lianpai_tv.setTextColor(getColor(R.color.white));
            tools_delay_tv.setTextColor(getColor(R.color.white));
            tools_gallery_tv.setTextColor(getColor(R.color.white));
            tools_more_tv.setTextColor(getColor(R.color.white));
            tools_ratio_tv.setTextColor(getColor(R.color.white));
            tools_camera_tip.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_camera.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_camera_tip_tv.setTextColor(getColor(R.color.white));
            tools_camera_switch_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.white)));
            tools_camera_switch_tv.setTextColor(getColor(R.color.white));
            tools_camera_picker.setTextColor(getColor(R.color.white));
            tools_camera_picker.setSelectedTextColor(getColor(R.color.white));
            tools_camera_picker.invalidate();
        } else { // 字体变黑色
            tools_screen_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_color_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_brightness_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_lianpai_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_delay_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_gallery_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_more_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_menu_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_brightness_sb.setProgressTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_brightness_sb.setThumbTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_hide_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_ratio_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_screen_tv.setTextColor(getColor(R.color.black));
            tools_color_tv.setTextColor(getColor(R.color.black));
            tools_brightness_tv.setTextColor(getColor(R.color.black));
            tools_lianpai_tv.setTextColor(getColor(R.color.black));
            tools_delay_tv.setTextColor(getColor(R.color.black));
            tools_gallery_tv.setTextColor(getColor(R.color.black));
            tools_more_tv.setTextColor(getColor(R.color.black));
            tools_ratio_tv.setTextColor(getColor(R.color.black));
            tools_camera_tip.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_camera.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_camera_tip_tv.setTextColor(getColor(R.color.black));
            tools_camera_switch_iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.black)));
            tools_camera_switch_tv.setTextColor(getColor(R.color.black));
            tools_camera_picker.setTextColor(getColor(R.color.black));
            tools_camera_picker.setSelectedTextColor(getColor(R.color.black));
            tools_camera_picker.invalidate();
        }
    }

    /**
     * Each wheel change is applied and stored immediately through setColorToScreen, and confirm
     * applies the final colour again. Dismissing without confirm therefore keeps the last colour
     * previewed.
     */
    public void showPickColor() {
        ColorPickerDialogBuilder
                .with(self, R.style.Dialog95)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        setColorToScreen(selectedColor);
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int selectedColor, Integer[] allColors) {
                        setColorToScreen(selectedColor);
                    }
                })
                .density(12)
                .build()
                .show();

    }

    public void initBrightnessDialog() {
        tools_brightness_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change brightness. The setProgress call in
                // showBrightnessDialog reports fromUser as false and so does not write back.
                if (fromUser) {
                    SysUtil.setAppScreenBrightness(self, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void showBrightnessDialog() {
        // Toggles the slider. On show, it first moves the slider to the current app brightness, so
        // a drag starts from the real value.
        if (tools_brightness_sb.getVisibility() == View.GONE) {
            tools_brightness_sb.setVisibility(View.VISIBLE);
            int currentBrightness = SysUtil.getAppCurrentScreenBrightness(self);
            tools_brightness_sb.setProgress(currentBrightness);
        } else {
            tools_brightness_sb.setVisibility(View.GONE);
        }
    }

    /**
     * Sets only the icon for the stored self-timer value. A value other than 0, 3, 5 or 8 leaves
     * the layout's icon in place.
     */
    public void initCameraDelayTime() {
        int delayTime = SPUtil.getTakePicDelayTime(self);
        if (delayTime == 0) {
            tools_delay_iv.setImageResource(R.drawable.icon_delay_0);
        } else if (delayTime == 3) {
            tools_delay_iv.setImageResource(R.drawable.icon_delay_3);
        } else if (delayTime == 5) {
            tools_delay_iv.setImageResource(R.drawable.icon_delay_5);
        } else if (delayTime == 8) {
            tools_delay_iv.setImageResource(R.drawable.icon_delay_8);
        }
    }

    /**
     * 1 shows single-shot, and any other stored value shows burst, matching the rule used by the
     * burst toggle.
     */
    public void initCameraLianpaiTime() {
        int lianpaiTime = SPUtil.getTakePicLianpaiTime(self);
        if (lianpaiTime == 1) {
            tools_lianpai_iv.setImageResource(R.drawable.icon_dangpai);
            tools_lianpai_tv.setText(R.string.dangpai);
        } else {
            tools_lianpai_iv.setImageResource(R.drawable.icon_lianpai);
            tools_lianpai_tv.setText(R.string.lianpai);
        }
    }

    public void initCameraRatio() {
        int ratioMode = SPUtil.getTakePicRatio(self);
        if (ratioMode == 1) {
            tools_ratio_iv.setImageResource(R.drawable.icon_ratio_1);
        } else if (ratioMode == 2) {
            tools_ratio_iv.setImageResource(R.drawable.icon_ratio_2);
        } else if (ratioMode == 3) {
            tools_ratio_iv.setImageResource(R.drawable.icon_ratio_3);
        } else if (ratioMode == 4) {
            tools_ratio_iv.setImageResource(R.drawable.icon_ratio_4);
        }
        // Called here so that currentAspectRatio holds the stored ratio before startCamera first
        // binds.
        setCameraRatio(ratioMode);
    }

    public void setCameraRatio(int ratioMode) {
        // The card height is derived from its layout width. Ratio 1 squares the card but captures
        // at 4:3, and takePicture crops that photo square afterwards. Ratio 2 captures at 4:3,
        // ratio 3 at 16:9, and any other value uses the default ratio with the card sized to the
        // screen.
        ViewGroup.LayoutParams layoutParams = tools_dcv.getLayoutParams();
        if (ratioMode == 1) {
            layoutParams.height = layoutParams.width; //宽高相等的1：1
            currentAspectRatio = AspectRatio.RATIO_4_3;
        } else if (ratioMode == 2) {
            // Multiplies before dividing so integer division loses little. For example, a width of
            // 900 gives 1200 here and 1600 in the 16:9 branch.
            layoutParams.height = layoutParams.width * 4 / 3; //4:3
            currentAspectRatio = AspectRatio.RATIO_4_3;
        } else if (ratioMode == 3) {
            layoutParams.height = layoutParams.width * 16 / 9; //16:9
            currentAspectRatio = AspectRatio.RATIO_16_9;
        } else { //全屏
            // Both values are divided by 4 and then used as a ratio. For example, 1080 and 2400
            // give 270 and 600, so a 900-wide card becomes 900 × 600 / 270 = 2000 high.
            int screenWidth = T.getScreenWidth(self) / 4;
            int screenHeight = (T.getScreenHeight(self) + StatusBarUtils.getStatusBarHeight((Activity) self)) / 4;
            layoutParams.height = layoutParams.width * screenHeight / screenWidth;
            currentAspectRatio = AspectRatio.RATIO_DEFAULT;
        }
        tools_dcv.setLayoutParams(layoutParams);
        // Once the camera is up, the old use cases are unbound and fresh ones are bound, so the
        // new target ratio takes effect at once.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            bindPreview(cameraProvider);
        }
    }

    /**
     * Closes the colour panel and the brightness slider. hideShowMenu(true) then toggles the side
     * menu.
     */
    public void blankPositionClick() { //点击空白位置关闭工具栏
        closeColorDialog();
        tools_brightness_sb.setVisibility(View.GONE);
        hideShowMenu(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestcode_camera) { //如果是 页面初始化时的 camera 启动
            // On a grant, the endless pulse is stopped and the tip zooms out. On a denial, the
            // system settings page for this app's package is opened.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tipTada != null) {
                    tipTada.stop();
                }
                YoYo.with(Techniques.ZoomOut).repeat(0).delay(100).duration(500).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(tools_camera_tip);
            } else {
                // 权限被拒绝
                // 权限被用户（曾经）拒绝，提示用户权限被拒绝的原因【跳转到设置页】
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    private void startCamera() {
        // Guard for repeated onResume calls: the provider is fetched and bound only once per
        // instance.
        if (cameraProvider != null) {
            return;
        }
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, so binding happens on the UI thread. A failed
        // future is only reported in a toast.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));
        // Shutter and start-record sounds are loaded once here and released in onDestroy. The
        // capture callbacks play them when the sound setting is on.
        mediaActionSound = new MediaActionSound(); // 初始化快门声音播放
        mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
        mediaActionSound.load(MediaActionSound.START_VIDEO_RECORDING);
        // With permission present, the card's hint text is hidden and the ratio and lens buttons
        // become available.
        tools_dcv_tv.setVisibility(View.GONE);
        tools_ratio_ll.setVisibility(View.VISIBLE);
        tools_camera_switch_ll.setVisibility(View.VISIBLE);
    }

    // 摄像头预览，拍照，录像绑定到 CameraX 生命周期
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        // Each call builds new preview, still and video use cases and overwrites imageCapture and
        // videoCapture. Callers that rebind call unbindAll first. The lens follows cameraIndex.
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(cameraIndex)
                .build();
        // 预览
        Preview preview = new Preview.Builder()
                .setTargetAspectRatio(currentAspectRatio)// 设置目标宽高比
                .build();
        // Frames go to the PreviewView inside the draggable card.
        preview.setSurfaceProvider(tools_dcv_pv.getSurfaceProvider());
        // 拍照
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)// 设置捕获模式
                .setTargetAspectRatio(currentAspectRatio)// 设置目标宽高比
                .build();
        // 录制视频
        Recorder recorder = new Recorder.Builder()
                .setQualitySelector(QualitySelector.from(Quality.HIGHEST))// 设置视频质量
                .build();
        videoCapture = VideoCapture.withOutput(recorder);

        // Binding to this activity's lifecycle lets CameraX open and close the camera as the
        // activity starts and stops.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, videoCapture);
    }

    private void takePicture() {
        if (imageCapture == null) return;
        // The name is a timestamp down to milliseconds, so burst shots taken in quick succession
        // get distinct names.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA)
                .format(System.currentTimeMillis());

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        // From Android Q, MediaStore places the file by RELATIVE_PATH under DCIM/Camera. Before
        // that, the folder is created by hand and the absolute path goes into the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        } else {
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDir = new File(dcimDir, "Camera");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            File imageFile = new File(cameraDir, name + ".jpg");
            contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        }

        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(
                getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues)
                .build();

        // The result callback runs on cameraExecutor, so all bitmap work below stays off the UI
        // thread.
        imageCapture.takePicture(outputOptions, cameraExecutor,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        if (SPUtil.getTakePicSound(self)) { //播放声音
                            mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
                        }
                        Uri savedUri = outputFileResults.getSavedUri();
                        if (savedUri != null) {
                            try {
                                // The saved image is read back as a bitmap, so its orientation,
                                // mirroring and aspect can be corrected before the final copy is
                                // written.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), savedUri);
                                // A landscape bitmap is turned upright: -90 degrees for the front
                                // lens (LENS_FACING_FRONT), 90 for the back.
                                if (bitmap.getHeight() < bitmap.getWidth()) { //这个图片是横着的需要旋转一下 这里是朝右的 所以必须是逆时针旋转
                                    if (cameraIndex == CameraSelector.LENS_FACING_FRONT) {
                                        bitmap = BitmapUtil.rotateBitmap(bitmap, -90);
                                    } else {
                                        bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                                    }
                                }
                                if (cameraIndex == CameraSelector.LENS_FACING_FRONT) { //前置摄像头拍的图片需要做翻转
                                    bitmap = BitmapUtil.flipBitmap(bitmap);
                                }
                                // Mode 1 crops to Rational(w, w), which is square. Mode 4 crops to
                                // the width and the height-plus-status-bar sum. Modes 2 and 3 keep
                                // the shape CameraX delivered.
                                if (SPUtil.getTakePicRatio(self) == 1) { //1:1 需要对截图进行裁剪
                                    int width = T.getScreenWidth(self);
                                    int height = T.getScreenWidth(self);
                                    bitmap = BitmapUtil.cropBitmapToAspectRatio(bitmap, new Rational(width, height));
                                } else if (SPUtil.getTakePicRatio(self) == 4) { //全屏模式按屏幕比例裁剪
                                    int width = T.getScreenWidth(self);
                                    int height = T.getScreenHeight(self) + StatusBarUtils.getStatusBarHeight((Activity) self);
                                    bitmap = BitmapUtil.cropBitmapToAspectRatio(bitmap, new Rational(width, height));
                                }
                                // The corrected bitmap is saved as a new gallery entry and the raw
                                // capture row is deleted, so one image per shot remains.
                                BitmapUtil.saveBitmapToGallery(self, bitmap);
                                getContentResolver().delete(savedUri, null, null); // 删除原始图片
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    String path = contentValues.getAsString(MediaStore.Images.Media.DATA);
                                    MediaScannerConnection.scanFile(self, new String[]{path}, new String[]{"image/jpeg"}, null);
                                }
                                // Copied to an effectively final local so that the UI runnable can
                                // capture it.
                                Bitmap finalBitmap = bitmap;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the UI thread because cameraFinishSucess
                                        // changes views and may start the next burst shot.
                                        cameraFinishSucess(finalBitmap);
                                    }
                                });

                            } catch (IOException e) {
                                // A failed read back still ends the shot through closeCameraTip,
                                // which re-enables the shutter.
                                closeCameraTip();
                                Log.i("TAG1", "拍照失败: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        Log.i("TAG1", "拍照失败: " + exception.getMessage(), exception);
                        // closeCameraTip posts itself to the UI thread, so calling it from this
                        // executor callback is allowed.
                        closeCameraTip();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void startRecording() {
        // showCameraTip disabled the shutter. Enabling it again here lets the same button stop the
        // recording.
        tools_camera.setEnabled(true);
        if (videoCapture == null) return;
        tools_camera.setImageResource(R.drawable.icon_camera_stop);
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA)
                .format(System.currentTimeMillis());

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        } else {
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDir = new File(dcimDir, "Camera");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            File videoFile = new File(cameraDir, name + ".mp4");
            contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        }

        // The output goes into the external video collection with the name and location values
        // built above.
        MediaStoreOutputOptions options = new MediaStoreOutputOptions.Builder(
                getContentResolver(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setContentValues(contentValues)
                .build();
        // Checked right before withAudioEnabled, which needs the audio permission. cameraClick has
        // already asked for it, so this returns only if it was refused.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Events arrive on the main executor, so the runOnUiThread wrappers below run immediately.
        recording = videoCapture.getOutput()
                .prepareRecording(self, options)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), videoRecordEvent -> {
                    if (videoRecordEvent instanceof VideoRecordEvent.Start) {
                        runOnUiThread(() -> {
                            if (SPUtil.getTakePicSound(self)) {
                                mediaActionSound.play(MediaActionSound.START_VIDEO_RECORDING);
                            }
                            // isRecording turns true only on the Start event. Until then,
                            // cameraClick still treats a tap as not recording.
                            isRecording = true;
                            startRecordingTimer();
                        });
                    } else if (videoRecordEvent instanceof VideoRecordEvent.Finalize) {
                        runOnUiThread(() -> {
                            if (SPUtil.getTakePicSound(self)) {
                                mediaActionSound.play(MediaActionSound.STOP_VIDEO_RECORDING); //表示 录制结束
                            }
                            // Cleared before the timer stop, so a tick posted after this point
                            // skips its text update.
                            isRecording = false;
                            stopRecordingTimer();
                            closeCameraTip();
                            VideoRecordEvent.Finalize finalize = (VideoRecordEvent.Finalize) videoRecordEvent;
                            if (!finalize.hasError()) {
                                Uri savedUri = finalize.getOutputResults().getOutputUri();
                                Bitmap frameAtTimeBitmap = null;
                                // A frame is extracted from the finished file to serve as the
                                // gallery thumbnail. If that fails, the stack trace is printed and
                                // the frame stays null.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(self, savedUri);
                                    // 提取代表帧图片
                                    frameAtTimeBitmap = retriever.getFrameAtTime(-1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        retriever.release();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A null frame is allowed: cameraFinishSucess then skips the
                                // thumbnail but still closes the tip.
                                cameraFinishSucess(frameAtTimeBitmap);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    String path = contentValues.getAsString(MediaStore.Images.Media.DATA);
                                    MediaScannerConnection.scanFile(self, new String[]{path}, new String[]{"video/mp4"}, null);
                                }
                            } else {
                                // A failed finalize still re-enables the shutter through
                                // closeCameraTip.
                                closeCameraTip();
                                Log.e("TAG1", "录像失败: " + finalize.getError());
                            }
                        });
                    }
                });
    }

    private void stopRecording() {
        // Only the stop request is made here. Timer stop, sound and thumbnail follow when the
        // Finalize event arrives.
        if (recording != null) {
            tools_camera.setImageResource(R.drawable.icon_video);
            recording.stop();
            recording = null;
        }
    }

    /**
     * Runs on its own thread and ends when stopRecordingTimer interrupts it; e.g. 75 seconds shows
     * 01:15. The UI update rechecks the flag because a tick may be posted after recording ended.
     */
    private void startRecordingTimer() {
        recordTimeSeconds = 0;
        recordingTimer = new Thread(() -> {
            // The loop ends once isRecording is false after a sleep, or at once when the sleep is
            // interrupted.
            while (isRecording) {
                try {
                    Thread.sleep(1000);
                    // Counted only after a full one-second sleep, so the first displayed value is
                    // 00:01.
                    recordTimeSeconds++;
                    runOnUiThread(() -> {
                        int minutes = recordTimeSeconds / 60;
                        int seconds = recordTimeSeconds % 60;
                        if (isRecording) {
                            tools_camera_tip_tv.setText(String.format("%02d:%02d", minutes, seconds));
                        } else {
                            return;
                        }
                    });
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        recordingTimer.start();
    }

    /**
     * Interrupts the timer thread, which then ends.
     */
    private void stopRecordingTimer() {
        // 计时线程被中断后结束，不会计入一秒内开始的下一段录制
        if (recordingTimer != null) recordingTimer.interrupt();
    }

    public void showCameraTip() {
        // During a recording this returns early and leaves the shutter enabled, so the next tap
        // can reach stopRecording.
        if (isRecording) {
            return;
        }
        // Shutter and mode picker stay disabled until the zoom-out in closeCameraTip finishes.
        tools_camera.setEnabled(false);
        tools_camera_picker.setEnabled(false);
        tools_camera_tip_tv.setText(R.string.take_pic_ing);
        YoYo.with(Techniques.ZoomIn).repeat(0).duration(200).playOn(tools_camera_tip);
    }

    public void closeCameraTip() {
        // Wrapped in runOnUiThread so that camera executor callbacks and error paths can call it
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tools_camera_tip_tv.setTextSize(12);
                tools_camera_tip_tv.setText(R.string.take_pic_finish);
                // The re-enable runs in the animation's onEnd, roughly one second after the call:
                // a 500 ms delay plus a 500 ms zoom.
                YoYo.with(Techniques.ZoomOut).repeat(0).delay(500).duration(500).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        tools_camera.setEnabled(true);
                        tools_camera_picker.setEnabled(true);
                    }
                }).playOn(tools_camera_tip);
            }
        });
    }

    /**
     * Self-timer with one-second ticks that show the remaining seconds and beep, and then captures
     * or starts recording. onPause cancels it.
     */
    class TakePicCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TakePicCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tools_camera_tip_tv.setTextSize(16);
            // The count is rounded up. For example, 2990 ms left shows 2 + 1 = 3, and 990 ms shows
            // 1.
            int miao = (int) (l / 1000) + 1;
            tools_camera_tip_tv.setText(miao + getString(R.string.second));
            Constant.playSound(self, soundPool, soundPoolMap, "beep");
        }

        @Override
        public void onFinish() {
            // Cleared first, so a later onPause does not cancel a finished timer or close the tip
            // a second time.
            takePicCountDownTimer = null;
            if (cur_camera_picker == 0) {
                takePicture();
            } else {
                startRecording();
            }
            // The high beep follows the capture call, marking the end of the countdown.
            Constant.playSound(self, soundPool, soundPoolMap, "beep_hi");
        }
    }

    /**
     * Checks run in order: camera permission, audio permission in video mode, storage permission,
     * and finally whether a shot is still in progress. Any failure stops the tap.
     */
    public void cameraClick() { //某些基本的权限都要检查以下 就直接写在拍照事件里面
        if (!EasyPermissions.hasPermissions(self, permissions_camera)) {
            PermissionUtils.showPermissionIntroDialog(self, getString(R.string.permission_camera_msg), permissions_camera,
                    requestcode_camera);
            return;
        }
        if (cur_camera_picker == 1) {
            if (!EasyPermissions.hasPermissions(self, permissions_video)) {
                PermissionUtils.showPermissionIntroDialog(self, getString(R.string.permission_video_msg), permissions_video,
                        requestcode_video);
                return;
            }
        }
        if (!PermissionUtils.checkStoragePermission(self)) {
            return;
        }
        // The shutter is disabled from showCameraTip until the end of closeCameraTip's animation,
        // so taps during a shot, countdown or burst are ignored.
        if (!tools_camera.isEnabled()) { //拍照中没结束需等待
            return;
        }
        YoYo.with(Techniques.Pulse).repeat(0).duration(200).playOn(tools_camera);
        showCameraTip();
        int delayTime = SPUtil.getTakePicDelayTime(self); //取出 延时时间
        // With no delay, photo mode shoots at once and video mode toggles recording on or off.
        if (delayTime == 0) {
            if (cur_camera_picker == 0) {
                takePicture();
            } else {
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        } else {
            // With a delay, a tap during recording stops it at once without counting. Otherwise a
            // countdown of delayTime × 1000 ms starts, for example 5000 ms with ticks every 1000
            // ms, and onFinish does the capture.
            if (isRecording) {
                stopRecording();
            } else {
                takePicCountDownTimer = new TakePicCountDownTimer(delayTime * 1000, 1000);
                takePicCountDownTimer.start();
            }
        }
    }

    public void cameraFinishSucess(Bitmap bitmap) {
        // A null bitmap, as a failed video frame extraction produces, skips the thumbnail and the
        // finish animation, but the mode logic below still runs.
        if (bitmap != null) {
            tools_gallery_iv.setVisibility(View.GONE);
            // The thumbnail takes the place of the gallery icon, and Glide falls back to the app
            // icon if loading fails.
            Glide.with(getApplicationContext()).asBitmap().load(bitmap).error(R.drawable.icon).into(tools_gallery_civ);
            tools_dcv_finish.setVisibility(View.VISIBLE);
            tools_dcv_finish.setImageResource(R.drawable.tools_dcv_finish);
            // The finish animation is hidden again after 1500 ms.
            tools_dcv_finish.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tools_dcv_finish.setVisibility(View.GONE);
                }
            }, 1500);
        }
        /////////////////
        int lianpai_time = SPUtil.getTakePicLianpaiTime(self);
        // Burst mode chains shots through this method. The click takes shot 1 with
        // cur_lianpai_time at 1; each finish below bumps it and takes another, so 1 to 2 takes
        // shot 2, 2 to 3 takes shot 3, and at 3 the tip closes and the counter resets to 1. The
        // stored burst value only switches the mode; the count of three comes from the comparison
        // here.
        if (cur_camera_picker == 0) {
            if (lianpai_time == 1) { //如果是1 那就不需要拍了
                closeCameraTip();
            } else {
                if (cur_lianpai_time < 3) { //默认只拍3次
                    tools_camera_tip_tv.setTextSize(16);
                    // Shows the number of the shot just finished, followed by the piece label,
                    // before the next shot is taken.
                    tools_camera_tip_tv.setText(String.valueOf(cur_lianpai_time) + getString(R.string.piece));
                    cur_lianpai_time++;
                    takePicture();
                } else { //结束了
                    closeCameraTip();
                    cur_lianpai_time = 1;
                }
            }
        } else {
            if (lianpai_time != 1) { //录像不能连拍
                // Video ignores burst mode, and a stored burst setting only produces this toast.
                Toast.makeText(self, R.string.tip_error_video_lianpai, Toast.LENGTH_SHORT).show();
            }
            closeCameraTip();
        }
    }

    public void cameraSwitch() {
        // Flips between front and back lenses and updates the label. If the camera is already
        // bound, it is rebound at once with the new lens.
        if (cameraIndex == CameraSelector.LENS_FACING_FRONT) {
            cameraIndex = CameraSelector.LENS_FACING_BACK;
            tools_camera_switch_tv.setText(R.string.take_pic_mirror);
            Toast.makeText(self, R.string.tip_camera_switch_mirror, Toast.LENGTH_SHORT).show();
        } else {
            cameraIndex = CameraSelector.LENS_FACING_FRONT;
            tools_camera_switch_tv.setText(R.string.take_pic_self);
            Toast.makeText(self, R.string.tip_camera_switch_self, Toast.LENGTH_SHORT).show();
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            bindPreview(cameraProvider);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听音量上键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The volume keys act as a shutter only while the bottom bar is hidden, which means
            // its alpha is 0. Otherwise the event falls through to normal volume handling.
            if (tools_camera_ll.getAlpha() == 0) {
                cameraClick();
                return true;
            }
        }
        //监听音量下键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (tools_camera_ll.getAlpha() == 0) {
                cameraClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //网络更新代码
        new Thread() {
            @Override
            public void run() {
                try {
                    // The installed version code is compared below against the server's "value"
                    // field and the "noadvalue" field.
                    PackageInfo pi = self.getPackageManager()
                            .getPackageInfo(self.getPackageName(), 0);
                    int versionCode = pi.versionCode;
                    ApplicationInfo appInfo = null;
                    String channel = "";
                    try {
                        // The channel comes from the app's meta-data and stays empty if anything
                        // fails. It selects one of the Constant server URLs, and any other channel
                        // uses the default URL.
                        appInfo = HomeX.self.getPackageManager().getApplicationInfo(HomeX.this.getPackageName(), PackageManager.GET_META_DATA);
                        channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = Constant.APP_SERVER_URL;
                    if (channel.equals("oppo")) {
                        url = Constant.APP_SERVER_URL_OPPO;
                    } else if (channel.equals("vivo")) {
                        url = Constant.APP_SERVER_URL_VIVO;
                    } else if (channel.equals("huawei")) {
                        url = Constant.APP_SERVER_URL_HUAWEI;
                    } else if (channel.equals("xiaomi")) {
                        url = Constant.APP_SERVER_URL_XIAOMI;
                    } else if (channel.equals("honor")) {
                        url = Constant.APP_SERVER_URL_HONOR;
                    }
                    // A null response skips everything below, leaving earlier values untouched.
                    JSONObject jsonObject = FindYouHttpPost.get(url);
                    if (jsonObject != null) {
                        // 从软件网页获取下载地址 ///////////////////////////////////////////////////////////
                        final String app_url = jsonObject.optString("channel");
                        if (!T.isBlank(app_url)) {
                            // 从服务器获取的值否非空
                            T.putSP(self, "CHANNEL", "channel", app_url);
                        }
                        // 下面是 是否显示广告 的代码 /////////////////////////////////////////////////////////
                        final String ad = jsonObject.optString("ad");
                        // For example, with versionCode 20: ad "true" and noadvalue "20" put
                        // "false", ad "true" with any other noadvalue puts "true", any other
                        // non-blank ad puts "false", and a blank ad puts nothing.
                        final int noad_value = T.intValue(jsonObject.optString("noadvalue"), 0);
                        if (!T.isBlank(ad)) {
                            if ("true".equals(ad)) {
                                if (versionCode == noad_value) {
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }
                        // 下面是 更新软件 的代码 ///////////////////////////////////////////////////////////
                        String value = jsonObject.optString("value");
                        final String versionName = jsonObject.optString("versionName");
                        // The dialog appears only when the server value is higher than the
                        // installed code, for example 21 against 20.
                        if (T.intValue(value, 0) > versionCode) {
                            // Looper.prepare gives this worker thread a message queue so the
                            // dialog can be built and shown here; Looper.loop at the end keeps
                            // dispatching its events until the dialog's dismissal quits it.
                            Looper.prepare();
                            final String content = getString(R.string.dialog_msg_updateapp) + getString(R.string.dialog_msg_updateapp_version_name) + versionName;
                            MDDialog.Builder mDialogBuilder = new MDDialog.Builder(self).setContentView(R.layout.dialog_update)
                                    .setTitle(getString(R.string.update_title))
                                    .setIcon(R.mipmap.update)
                                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                        @Override
                                        public void operate(Dialog dialog, View contentView) {
                                            TextView dialog_update_txt = contentView.findViewById(R.id.dialog_update_txt);
                                            dialog_update_txt.setText(content);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.update_webpage), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton(getString(R.string.update_market), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) { //浏览器更新
                                            dialog.dismiss();
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(app_url));
                                            self.startActivity(intent);
                                        }
                                    })
                                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                                            dialog.dismiss();
                                            try {
                                                String packageName = "";
                                                // Each RomUtil check maps to one store package. With
                                                // none matched, the package stays empty and any app
                                                // that handles the market link can answer.
                                                if (RomUtil.isOppo()) {
                                                    packageName = "com.heytap.market";
                                                } else if (RomUtil.isVivo()) {
                                                    packageName = "com.bbk.appstore";
                                                } else if (RomUtil.isEmui()) {
                                                    packageName = "com.huawei.appmarket";
                                                } else if (RomUtil.isMiui()) {
                                                    packageName = "com.xiaomi.market";
                                                }

                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                if (!TextUtils.isEmpty(packageName)) {
                                                    intent.setPackage(packageName);
                                                }
                                                intent.setData(Uri.parse("market://details?id=" + self.getPackageName()));
                                                // 提供一个选择器来处理启动应用的愿望
                                                Intent chooserIntent = Intent.createChooser(intent, self.getString(R.string.dialog_msg_download_market));
                                                self.startActivity(chooserIntent);
                                            } catch (Exception e) {
                                                Toast.makeText(self, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                            // Dismissing the dialog quits this thread's looper, which ends the
                            // Looper.loop call below and lets the thread finish.
                            mDialogBuilder.setPrimaryTextColor(self.getColor(R.color.text_color))
                                    .setWidthMaxDp(600)
                                    .setShowTitle(true)
                                    .setShowButtons(true)
                                    .setOnDismissListener(dialog -> Looper.myLooper().quit())
                                    .create()
                                    .show();
                            Looper.loop();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The executor and the shutter sounds live for the whole activity, so they are released
        // only here.
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
        if (mediaActionSound != null) {
            mediaActionSound.release(); // 释放 MediaActionSound 资源
            mediaActionSound = null;
        }
    }
}
