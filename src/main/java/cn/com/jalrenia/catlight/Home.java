/*
 * Runs the app's main screen: a filtered camera preview under tool panels, with one shutter button
 * that takes photos or records video. onCreate binds every view into static fields, builds the
 * filter engine over the preview view and hands both to the manager classes. onResume starts the
 * preview only once camera permission is held, and onPause undoes that along with sounds, any
 * pending countdown and any recording. A shutter press runs cameraClick, then an optional
 * countdown, then takePicture or startRecording/stopRecording; each finished capture is copied to
 * the gallery, loaded back as a bitmap and handed to cameraFinishSucess, which may chain more
 * shots before closeCameraTip re-enables the controls. Free-use limits are counters in shared
 * preferences, gated by the ad, VIP and force-pay flags that onStart refreshes from a server and
 * refreshAccount refreshes from a Parse account record.
 */
package cn.com.jalrenia.catlight;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.manager.BrightnessManager;
import cn.com.jalrenia.catlight.manager.CameraPickerManager;
import cn.com.jalrenia.catlight.manager.CameraSwitchManager;
import cn.com.jalrenia.catlight.manager.ColorManager;
import cn.com.jalrenia.catlight.manager.DelayTimeManager;
import cn.com.jalrenia.catlight.manager.FilterManager;
import cn.com.jalrenia.catlight.manager.FilterTypeManager;
import cn.com.jalrenia.catlight.manager.HDManager;
import cn.com.jalrenia.catlight.manager.LianPaiManager;
import cn.com.jalrenia.catlight.manager.LoveEyeManager;
import cn.com.jalrenia.catlight.manager.RatioManager;
import cn.com.jalrenia.catlight.manager.ScreenModeManager;
import cn.com.jalrenia.catlight.manager.SoundManager;
import cn.com.jalrenia.catlight.manager.ZoomManager;
import cn.com.jalrenia.catlight.util.AD;
import cn.com.jalrenia.catlight.util.BitmapUtil;
import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.FindYouHttpPost;
import cn.com.jalrenia.catlight.util.PermissionUtils;
import cn.com.jalrenia.catlight.util.RomUtil;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.widget.DragCardView;
import cn.com.jalrenia.catlight.widget.HorizontalPicker;
import cn.com.jalrenia.catlight.widget.PageCurlView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.ixnono.magicfilter.MagicEngine;
import com.ixnono.magicfilter.camera.utils.CameraEngine;
import com.ixnono.magicfilter.camera.utils.CameraInfo;
import com.ixnono.magicfilter.helper.SavePictureTask;
import com.ixnono.magicfilter.widget.MagicCameraView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.cbz.com.innerguideviewlib.InnerGuideView;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class Home extends AppCompatActivity {
    /**
     * The current activity instance, set in onCreate and used as the Context by listeners,
     * callbacks and manager calls throughout the class.
     */
    public static Context self;
    /**
     * Each permission array is passed whole to EasyPermissions.hasPermissions and to the intro
     * dialog, so adding a permission here makes the matching check require it too.
     */
    public static String[] permissions_camera = new String[]{Manifest.permission.CAMERA};
    public static String[] permissions_video = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Both request codes are 1, so onRequestPermissionsResult cannot tell a camera result from an
     * audio result and treats both in the same case.
     */
    public final int requestcode_camera = 1;
    public final int requestcode_video = 1;

    /**
     * The view fields below are public static and stay null until initView has run from onCreate.
     */
    public static RelativeLayout home_rl;
    public static RelativeLayout tools_dcv_rl;
    public static LinearLayout tools_ll;
    public static LinearLayout tools_menu_ll;
    public static LinearLayout tools_camera_ll;
    public static LinearLayout tools_screen_ll;
    public static LinearLayout tools_color_ll;
    public static LinearLayout tools_brightness_ll;
    public static LinearLayout tools_gallery_ll;
    public static LinearLayout tools_more_ll;
    public static LinearLayout tools_delay_ll;
    public static LinearLayout tools_hd_ll;
    public static LinearLayout tools_sound_ll;
    public static LinearLayout tools_lianpai_ll;
    public static LinearLayout tools_ratio_ll;
    public static LinearLayout tools_camera_switch_ll;
    public static LinearLayout tools_loveeye_ll;
    public static LinearLayout tools_zoom_ll;

    public static LinearLayout tools_brightness_layout;
    public static LinearLayout tools_zoom_dialog_layout;
    /**
     * Set to null in onDestroy, which is why onResume and onPause check it before touching its
     * visibility.
     */
    public static MagicCameraView tools_dcv_camera_view;
    /**
     * Its tag holds "show" or "hide" for whether the user wants the card visible; the capture and
     * recording paths compare it with "show" to decide whether to restore the card after hiding
     * it.
     */
    public static DragCardView tools_dcv;
    public static RelativeLayout tools_camera_tip;
    public static ImageView tools_menu_iv;
    public static ImageView tools_lianpai_iv;
    public static ImageView tools_ratio_iv;
    public static ImageView tools_hide_iv;
    public static ImageView tools_camera;
    public static ImageView tools_filter;
    public static ImageView tools_dcv_close;
    public static ImageView tools_screen_iv;
    public static ImageView tools_gallery_iv;
    public static CircleImageView tools_gallery_civ;
    public static ImageView tools_delay_iv;
    public static ImageView tools_sound_iv;
    public static ImageView tools_hd_iv;
    public static ImageView tools_zoom_iv;
    public static ImageView tools_loveeye_iv;
    public static ImageView tools_camera_switch_iv;

    /**
     * Shown for 1.5 seconds by cameraFinishSucess after each successful capture.
     */
    public static GifImageView tools_dcv_finish;
    public static ImageView tools_sound_iv_vip;
    public static ImageView tools_hd_iv_vip;
    public static ImageView tools_zoom_iv_vip;
    public static ImageView dialog_setting_filter_vip;
    public static RecyclerView dialog_setting_color_rcv;
    public static RecyclerView dialog_setting_color_fav_rcv;
    public static RecyclerView dialog_setting_color_loveeye_rcv;
    public static RecyclerView dialog_setting_filter_rcv;

    public static TextView tools_gallery_tv;
    public static TextView tools_camera_switch_tv;
    public static TextView tools_color_tv;
    public static TextView tools_screen_tv;
    public static TextView tools_brightness_tv;
    public static TextView tools_lianpai_tv;
    public static TextView tools_delay_tv;
    public static TextView tools_ratio_tv;
    public static TextView tools_sound_tv;
    public static TextView tools_hd_tv;
    public static TextView tools_zoom_tv;
    public static TextView tools_zoom_dialog_tv;
    public static TextView tools_loveeye_tv;

    public static TextView dialog_setting_color_tv;
    public static TextView dialog_setting_color_fav_tv;

    public static TextView tools_more_tv;

    public static LinearLayout dialog_setting_color_screen_mode_ll;
    public static FrameLayout dialog_setting_color_screen_mode_1;
    public static FrameLayout dialog_setting_color_screen_mode_2;
    public static ImageView dialog_setting_color_1_select;
    public static ImageView dialog_setting_color_2_select;
    public static ImageView screens_color;

    public static TextView tools_camera_tip_tv;
    public static SeekBar tools_brightness_screen_sb;
    public static SeekBar tools_brightness_camera_sb;
    public static SeekBar tools_zoom_dialog_sb;
    public static ImageView tools_more_iv;
    public static ImageView tools_brightness_iv;
    public static ImageView tools_color_iv;

    public static TextView tools_brightness_screen_tv;
    public static TextView tools_brightness_camera_tv;
    public static ImageView dialog_setting_color_vip;
    public static View dialog_setting_filter_view;
    public static View dialog_setting_color_view;
    public static View dialog_setting_color_loveeye_view;
    View tools_blank_position_clickview;

    /**
     * Disabled by showCameraTip while a capture runs and re-enabled by closeCameraTip, so the
     * photo/video mode cannot change mid-capture.
     */
    public static HorizontalPicker tools_camera_picker;


    /**
     * Created anew in onResume and destroyed in onPause; the countdown beeps play through this
     * pool and map.
     */
    SoundPool soundPool = null;
    Map<String, Integer> soundPoolMap = null;

    /**
     * Volatile because the recording timer thread reads it in its loop and the UI thread writes it
     * in startRecording and stopRecording.
     */
    volatile boolean isRecording = false; // 录制状态
    /**
     * Seconds since the current recording started; incremented on the timer thread and turned into
     * mm:ss on the UI thread.
     */
    int recordTimeSeconds = 0;

    /**
     * Handle of the endless Tada animation on the permission tip; it is stopped before a new one
     * starts so two loops never run on the same view.
     */
    YoYo.YoYoString tipTada;
    /**
     * Position within a chained run of shots, starting at 1; cameraFinishSucess advances it and
     * resets it to 1 when the run ends.
     */
    public static int cur_lianpai_time = 1;
    /**
     * Guards the one-time setup in the preview's onReady callback so seek bar range and sounds are
     * prepared only on the first ready event.
     */
    boolean firstOpen = true;

    public static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Non-null only while a detail dialog exists; its dismiss listener sets it back to null so the
     * next capture builds a fresh dialog.
     */
    Dialog imageDetailDialog = null;

    CameraManager cameraManager;

    /**
     * Created and preloaded on the first onReady and released in onDestroy; the recording start
     * and stop sounds play through it.
     */
    MediaActionSound mediaActionSound;

    /**
     * Bitmap of the latest finished capture, read by showImageDetailDialog; cleared on resume and
     * when a countdown is cancelled so an older shot is not previewed.
     */
    Bitmap curBitmap;
    /**
     * Capture mode: 0 makes the shutter take photos, any other value records video, and the value
     * 1 also makes cameraClick require the audio permission.
     */
    public static int cur_camera_picker = 0;

    /**
     * Non-null while a delayed capture is counting down; onFinish and onPause set it back to null.
     */
    TakePicCountDownTimer takePicCountDownTimer;

    public static boolean isShowColorDialog = false;

    RelativeLayout main_account_rl;
    CircleImageView main_account_head;
    TextView main_account_vip;


    /**
     * Filter and recording engine built over the preview view in initView; onCreate passes it to
     * the filter and brightness managers, so initView must run first.
     */
    MagicEngine mgEngine;
    /**
     * Output file and timestamp name of the recording in progress; stopRecording copies them into
     * locals before clearing the file field.
     */
    File videoFile;          // 视频文件
    String videoName;           // 视频名称
    /**
     * Thread that counts recording seconds; stopRecordingTimer interrupts it.
     */
    Thread recordingTimer;

    /**
     * initView must come before the manager setup calls because it binds the static views and
     * builds mgEngine, which FilterManager and BrightnessManager receive; with the order reversed
     * they would get null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        self = this;
        StatusBarUtils.fullScreen(this);
        // initAccount has to precede onResume, where refreshAccount writes into the account views
        // it binds.
        initView();
        initAccount();//显示账号
        CameraPickerManager.initCameraPicker(self);//拍摄选择器
        ScreenModeManager.initScreenMode(self);//屏幕模式
        ColorManager.initColorDialog(self);//颜色
        LoveEyeManager.initLoveEyeDialog(self);//护眼模式
        FilterManager.initFilterDialog(self,mgEngine);//滤镜

        BrightnessManager.initBrightnessDialog(self,mgEngine);//屏幕亮度的处理
        DelayTimeManager.initCameraDelayTime(self);//延时时间的处理
        LianPaiManager.initCameraLianpaiTime(self);//连拍的处理
        SoundManager.initCameraSound(self);//声音的处理
        RatioManager.initCameraRatio(self);//比例的处理
        HDManager.initCameraHd(self);//高清的处理
        initListener();//监听点击事件
        initHighLightGuide();//帮助功能
        // Registers the preview's ready callback, which finishes camera setup once the engine
        // reports the preview is ready.
        initCameraListener();

        AD.loadRewardVideo(self);//每次启动就加载广告

    }

    /**
     * Runs after onCreate and on every return to the screen, so sounds, account state and the
     * preview are rebuilt each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh pool is needed here because onPause destroys the previous one; it mixes up to
        // four streams on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<>();

        // refreshAccount shows what the local datastore holds right away, and the server fetch
        // below then refreshes it again once the latest record is pinned.
        refreshAccount();//更新账号状态
        getAccountByObjectIdFromServer();//从服务器使用objectId得到账号信息并保存到本地
        // Without camera permission no preview starts; the tip is turned into a tappable prompt
        // that zooms in and then shakes until permission is granted.
        boolean hasPermission_camera = EasyPermissions.hasPermissions(self, permissions_camera);
        if (!hasPermission_camera) {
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
            // Clearing the bitmap keeps a capture taken before the pause from being previewed by
            // the next closeCameraTip.
            curBitmap = null;
            if (null != tools_dcv_camera_view) {
                tools_dcv_camera_view.setVisibility(View.VISIBLE);
            }
            // The ratio layout is applied before the preview starts so the preview opens at the
            // stored size.
            RatioManager.setCameraRatioLayout(self);

            CameraEngine.startPreview();
            //更新拍摄选择器
            CameraPickerManager.refreshCameraPicker();
            ColorManager.refreshColorDialog();
            LoveEyeManager.refreshLoveEyeDialog();
        }

    }

    /**
     * Releases what onResume set up, in an order where the countdown is cancelled before the
     * preview stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Constant.destroySound(soundPool, soundPoolMap);
        // The countdown is cancelled so it cannot start a capture after the preview has stopped,
        // and the shutter it was holding is given back without the preview of an earlier shot.
        if (takePicCountDownTimer != null) {
            takePicCountDownTimer.cancel();
            takePicCountDownTimer = null;
            curBitmap = null;
            closeCameraTip();
        }
        // Stopping here finishes the video file and ends the timer thread before the camera
        // preview is stopped.
        if (isRecording) {
            stopRecording();
        }
        //关掉Camera  预览就会关掉
        if (null != tools_dcv_camera_view) {
            tools_dcv_camera_view.setVisibility(View.GONE);
        }
        // Called after the view is hidden; onResume restarts it only when permission is held.
        CameraEngine.stopPreview();
    }

    /**
     * Binds every view into the static fields and builds the filter engine; views are looked up in
     * the activity layout, so this must follow setContentView.
     */
    public void initView() {
        //开始初始化变量
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        tools_dcv_camera_view = findViewById(R.id.tools_dcv_camera_view);
        // The engine is built directly over the camera view, so that view has to be found first.
        mgEngine = new MagicEngine.Builder()
                .build(tools_dcv_camera_view);
        home_rl = findViewById(R.id.home_rl);
        tools_dcv_rl = findViewById(R.id.tools_dcv_rl);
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
        tools_brightness_layout = findViewById(R.id.tools_brightness_layout);
        //声音 高清 变焦
        tools_sound_ll = findViewById(R.id.tools_sound_ll);
        tools_hd_ll = findViewById(R.id.tools_hd_ll);
        tools_zoom_ll = findViewById(R.id.tools_zoom_ll);
        tools_zoom_dialog_layout = findViewById(R.id.tools_zoom_dialog_layout);
        //护眼模式
        tools_loveeye_ll = findViewById(R.id.tools_loveeye_ll);

        screens_color = findViewById(R.id.screens_color);
        tools_menu_iv = findViewById(R.id.tools_menu_iv);
        tools_screen_iv = findViewById(R.id.tools_screen_iv);
        tools_camera = findViewById(R.id.tools_camera);
        tools_brightness_screen_sb = findViewById(R.id.tools_brightness_screen_sb);
        tools_brightness_camera_sb = findViewById(R.id.tools_brightness_camera_sb);
        tools_dcv = findViewById(R.id.tools_dcv);
        tools_camera_tip = findViewById(R.id.tools_camera_tip);
        tools_screen_tv = findViewById(R.id.tools_screen_tv);
        tools_camera_tip_tv = findViewById(R.id.tools_camera_tip_tv);
        tools_dcv_finish = findViewById(R.id.tools_dcv_finish);
        tools_dcv_close = findViewById(R.id.tools_dcv_close);
        tools_gallery_iv = findViewById(R.id.tools_gallery_iv);
        tools_gallery_civ = findViewById(R.id.tools_gallery_civ);
        tools_delay_iv = findViewById(R.id.tools_delay_iv);
        tools_lianpai_iv = findViewById(R.id.tools_lianpai_iv);
        tools_hide_iv = findViewById(R.id.tools_hide_iv);
        tools_ratio_iv = findViewById(R.id.tools_ratio_iv);
        tools_filter = findViewById(R.id.tools_filter);
        //声音 高清 变焦
        tools_sound_iv = findViewById(R.id.tools_sound_iv);
        tools_hd_iv = findViewById(R.id.tools_hd_iv);
        tools_zoom_iv = findViewById(R.id.tools_zoom_iv);
        tools_zoom_dialog_sb = findViewById(R.id.tools_zoom_dialog_sb);
        //护眼模式
        tools_loveeye_iv = findViewById(R.id.tools_loveeye_iv);

        //收费提示图标
        tools_sound_iv_vip = findViewById(R.id.tools_sound_iv_vip);
        tools_hd_iv_vip = findViewById(R.id.tools_hd_iv_vip);
        tools_zoom_iv_vip = findViewById(R.id.tools_zoom_iv_vip);

        dialog_setting_color_vip = findViewById(R.id.dialog_setting_color_vip);
        dialog_setting_filter_vip = findViewById(R.id.dialog_setting_filter_vip);

        //屏幕模式
        dialog_setting_color_screen_mode_ll = findViewById(R.id.dialog_setting_color_screen_mode_ll);
        dialog_setting_color_screen_mode_1 = findViewById(R.id.dialog_setting_color_screen_mode_1);
        dialog_setting_color_screen_mode_2 = findViewById(R.id.dialog_setting_color_screen_mode_2);
        dialog_setting_color_1_select = findViewById(R.id.dialog_setting_color_1_select);
        dialog_setting_color_2_select = findViewById(R.id.dialog_setting_color_2_select);

        tools_lianpai_tv = findViewById(R.id.tools_lianpai_tv);
        //切换摄像头
        tools_camera_switch_ll = findViewById(R.id.tools_camera_switch_ll);
        tools_camera_switch_tv = findViewById(R.id.tools_camera_switch_tv);
        tools_color_iv = findViewById(R.id.tools_color_iv);
        tools_brightness_iv = findViewById(R.id.tools_brightness_iv);
        tools_more_iv = findViewById(R.id.tools_more_iv);
        tools_camera_switch_iv = findViewById(R.id.tools_camera_switch_iv);

        tools_color_tv = findViewById(R.id.tools_color_tv);
        tools_brightness_tv = findViewById(R.id.tools_brightness_tv);
        tools_delay_tv = findViewById(R.id.tools_delay_tv);
        tools_gallery_tv = findViewById(R.id.tools_gallery_tv);
        tools_more_tv = findViewById(R.id.tools_more_tv);

        tools_ratio_tv = findViewById(R.id.tools_ratio_tv);
        tools_brightness_screen_tv = findViewById(R.id.tools_brightness_screen_tv);
        tools_brightness_camera_tv = findViewById(R.id.tools_brightness_camera_tv);
        tools_sound_tv = findViewById(R.id.tools_sound_tv);
        tools_hd_tv = findViewById(R.id.tools_hd_tv);
        tools_zoom_tv = findViewById(R.id.tools_zoom_tv);
        tools_zoom_dialog_tv = findViewById(R.id.tools_zoom_dialog_tv);

        dialog_setting_color_tv = findViewById(R.id.dialog_setting_color_tv);
        dialog_setting_color_fav_tv = findViewById(R.id.dialog_setting_color_fav_tv);

        //护眼模式
        tools_loveeye_tv = findViewById(R.id.tools_loveeye_tv);
        dialog_setting_color_view = findViewById(R.id.dialog_setting_color_view);
        dialog_setting_color_loveeye_view = findViewById(R.id.dialog_setting_color_loveeye_view);
        dialog_setting_filter_view = findViewById(R.id.dialog_setting_filter_view);

        tools_blank_position_clickview = findViewById(R.id.tools_blank_position_clickview);

        tools_camera_picker = findViewById(R.id.tools_camera_picker);
        dialog_setting_color_rcv = findViewById(R.id.dialog_setting_color_rcv);
        dialog_setting_color_fav_rcv = findViewById(R.id.dialog_setting_color_fav_rcv);
        dialog_setting_color_loveeye_rcv = findViewById(R.id.dialog_setting_color_loveeye_rcv);
        dialog_setting_filter_rcv = findViewById(R.id.dialog_setting_filter_rcv);
        //收费的处理
        String ad = T.getSP(self, "AD", "ad", "false");
        if (ad.equals("true")) {
            tools_sound_iv_vip.setVisibility(View.VISIBLE);
            tools_hd_iv_vip.setVisibility(View.VISIBLE);
            tools_zoom_iv_vip.setVisibility(View.VISIBLE);
            dialog_setting_color_vip.setVisibility(View.VISIBLE);
            dialog_setting_filter_vip.setVisibility(View.VISIBLE);

        } else {
            tools_sound_iv_vip.setVisibility(View.GONE);
            tools_hd_iv_vip.setVisibility(View.GONE);
            tools_zoom_iv_vip.setVisibility(View.GONE);
            dialog_setting_color_vip.setVisibility(View.GONE);
            dialog_setting_filter_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the account header views that refreshAccount fills and gives a click listener.
     */
    public void initAccount() {
        main_account_rl = findViewById(R.id.main_account_rl);
        main_account_head = findViewById(R.id.main_account_head);
        main_account_vip = findViewById(R.id.main_account_vip);
    }

    /**
     * Wires the click handlers of the main tool buttons; handlers for the other panels are left to
     * the manager classes.
     */
    public void initListener() {
        //空白区域拦截点击，不做处理
        tools_blank_position_clickview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //菜单的显示和隐藏，先检查摄像头权限
        tools_menu_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked on every press, so a user who revokes it later gets
                // the intro dialog again instead of the menu.
                boolean hasPermission_camera = EasyPermissions.hasPermissions(self, permissions_camera);
                // 检查权限
                if (!hasPermission_camera) {
                    PermissionUtils.showPermissionIntroDialog(self,
                            getString(R.string.permission_camera_msg),
                            permissions_camera,
                            requestcode_camera);
                } else {
                    // Passing true lets hideShowMenu slide the menu in as well as out.
                    hideShowMenu(true);
                }
            }
        });

        //拍照
        tools_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraClick();
            }
        });

        // Camera switching is delegated entirely to CameraSwitchManager.
        tools_camera_switch_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraSwitchManager.cameraSwitch(self);
            }
        });

        // Each resolveActivity check avoids starting an intent that no app can handle; a dedicated
        // gallery app is preferred, then any viewer for the media store images URI, and a toast is
        // shown when neither exists.
        tools_gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //几种打开系统相册方式
                Intent galleryIntent = new Intent(Intent.ACTION_MAIN);
                galleryIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
                if (galleryIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(galleryIntent);
                    return;
                }
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*, video/*");
                if (mediaIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mediaIntent);
                    return;
                }
                Toast.makeText(self, R.string.tip_error_gallery, Toast.LENGTH_SHORT).show();
            }
        });

        tools_more_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, GameSetting.class));
            }
        });

        // Toggles the whole tool overlay; for non-VIP users this is counted against a limit in
        // hideShowTools.
        tools_hide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowTools();
            }
        });
        // Hides the card and marks it "hide", so capture paths do not restore it and hideShowTools
        // will bring it back.
        tools_dcv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools_dcv.setVisibility(View.INVISIBLE);
                tools_dcv.setTag("hide");
            }
        });
    }

    /**
     * Shows the step-by-step highlight guide over four views only while the first-start flag reads
     * "true"; the flag defaults to "true" when it was never written.
     */
    public void initHighLightGuide() {
        String is_first_time_start_app = T.getSP(self, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "true");
        if (is_first_time_start_app.equals("true")) {
            Map<View, String> viewsMap = new LinkedHashMap<>();//使用LinkedHashMap保持引导顺序
            viewsMap.put(tools_dcv, getString(R.string.high_light_guide_1));
            viewsMap.put(tools_menu_ll, getString(R.string.high_light_guide_2));
            viewsMap.put(tools_hide_iv, getString(R.string.high_light_guide_3));
            viewsMap.put(tools_camera, getString(R.string.high_light_guide_4));
            // The guide visits views in the map's insertion order: the card, the menu, the hide
            // button, then the shutter.
            new InnerGuideView.Builder()
                    .setColor(Color.argb(180, 0, 0, 0))//设置非透明区域遮罩颜色
                    .setContext(self)
                    .setViewsMap(viewsMap)//设置需要显示的View的map
                    .setBorderType(2)//设置边框模式
                    .setRoundRadius(10)//设置边框的圆角弧度
                    .setTipTextColor(Color.WHITE)//设置提示语的颜色为白色
                    .setDash(true)//是否使用虚线
                    .build()//创建引导界面
                    .show();//显示引导界面
            //高亮提醒完成后更新
            T.putSP(self, "IS_FIRST_TIME_START_APP", "is_first_time_start_app", "false");
        }
    }

    /**
     * Handles the back key: when ads are on, the user is not VIP and the dialog was not opted out,
     * it shows a promotional dialog; otherwise the activity finishes at once.
     */
    public void initADQuitDialog() {
        String ad = T.getSP(self, "AD", "ad", "false");
        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
        String ad_dialog_show = T.getSP(self, "AD_DIALOG_SHOW", "ad_dialog_show", "true");
        // All three flags are compared as strings, so any stored value other than exactly "true"
        // or "false" fails the test and leads straight to finish().
        if (ad.equals("true") && is_vip.equals("false") && ad_dialog_show.equals("true")) {
            final Dialog dialog = new Dialog(self, R.style.Dialog70);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_ad_quit);
            RelativeLayout adContent = dialog.findViewById(R.id.dialog_ad_content);
            CheckBox checkBox = dialog.findViewById(R.id.dialog_ad_cb);
            Button cancel = dialog.findViewById(R.id.dialog_ad_cancel);
            Button download = dialog.findViewById(R.id.dialog_ad_download);
            // The content area is 8/10 of the screen width, and its height is 128/9 of a tenth of
            // the width; for a 1080-pixel screen that is 864 wide and 128 * 108 / 9 = 1536 high.
            int screenWidth = T.getScreenWidth(self);
            int screenWidth_ten = screenWidth / 10;
            int height = 128 * screenWidth_ten / 9;
            adContent.setLayoutParams(new LinearLayout.LayoutParams(8 * screenWidth_ten, height));
            adContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Each of the three handlers dismisses the dialog, stores the opt-out if the
                    // box is ticked and finishes the activity, so the dialog is never a dead end.
                    if (checkBox.isChecked()) {
                        T.putSP(self, "AD_DIALOG_SHOW", "ad_dialog_show", "false");
                    }
                    String packageName = "cn.com.jalrenia.island";
                    T.installApp(self, packageName);
                    finish();
                }
            });
            // Cancel skips the install step the other two handlers take but still finishes the
            // activity.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (checkBox.isChecked()) {
                        T.putSP(self, "AD_DIALOG_SHOW", "ad_dialog_show", "false");
                    }
                    finish();
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (checkBox.isChecked()) {
                        T.putSP(self, "AD_DIALOG_SHOW", "ad_dialog_show", "false");
                    }
                    String packageName = "cn.com.jalrenia.island";
                    T.installApp(self, packageName);
                    finish();
                }
            });
            dialog.show();
        } else {
            // Without the dialog, back closes the screen directly.
            finish();
        }
    }

    /**
     * 处理右边菜单的显示和隐藏
     */
    public void hideShowMenu(boolean isSystemCall) {
        // An alpha of 1 is treated as the menu being shown; the YoYo slide animations leave alpha
        // at 1 after sliding in and at 0 after sliding out.
        if (tools_ll.getAlpha() == 1) {
            // The brightness and zoom panels are hidden at once so they do not stay on screen
            // while the menu slides away.
            tools_brightness_layout.setVisibility(View.GONE);
            tools_zoom_dialog_layout.setVisibility(View.GONE);
            YoYo.with(Techniques.SlideOutRight).duration(400).repeat(0).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    tools_ll.setVisibility(View.INVISIBLE);
                }
            }).playOn(tools_ll);
        } else {
            // hideShowTools passes false, so toggling the tools can close the menu but never opens
            // it.
            if (isSystemCall) {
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
     * Toggles the bottom shutter bar, the top menu and the account header together; free users may
     * do this only a limited number of times.
     */
    public void hideShowTools() {
        // Non-VIP users get two toggles: the stored count goes 0 to 1 and 1 to 2, and at 2 the
        // press shows a toast and opens the account screen without toggling.
        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
        if (is_vip.equals("false")) {
            String hide_time_str = T.getSP(self, "HIDE_TIME", "hide_time", "0");
            int hide_time = T.intValue(hide_time_str, 0);
            if (hide_time >= 2) {
                Toast.makeText(self, R.string.try_over_toast_hide, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(new Intent(self, AccountCenter.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                self.startActivity(intent);
                return;
            } else {
                T.putSP(self, "HIDE_TIME", "hide_time", (hide_time + 1) + "");
            }
        }
        // A card the user closed comes back whenever the tools are toggled.
        if (tools_dcv.getVisibility() == View.INVISIBLE) {
            tools_dcv.setVisibility(View.VISIBLE);
            tools_dcv.setTag("show");
        }
        // Closes the side menu if it is open, so it is not left showing over a hidden toolbar.
        hideShowMenu(false);
        // With the bar shown it slides away and the close button appears; onKeyDown then lets the
        // volume keys act as the shutter, which is what the toast tells the user.
        if (tools_camera_ll.getAlpha() == 1) {
            YoYo.with(Techniques.SlideOutDown).duration(400).repeat(0).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    tools_hide_iv.setImageResource(R.drawable.icon_tools_hide);
                    tools_camera_tip.setVisibility(View.INVISIBLE);
                    tools_dcv_close.setVisibility(View.VISIBLE);
                    Toast.makeText(self, R.string.tip_camera_volume, Toast.LENGTH_SHORT).show();
                }
            }).playOn(tools_camera_ll);
            YoYo.with(Techniques.SlideOutUp).duration(400).repeat(0).playOn(tools_menu_ll);
            YoYo.with(Techniques.SlideOutUp).duration(400).repeat(0).playOn(main_account_rl);
        } else {
            // Showing the bar again hides the close button first, and the tip reappears once the
            // bar has slid back in.
            tools_dcv_close.setVisibility(View.GONE);
            YoYo.with(Techniques.SlideInUp).duration(400).repeat(0).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    tools_hide_iv.setImageResource(R.drawable.icon_tools_show);
                    tools_camera_tip.setVisibility(View.VISIBLE);
                }
            }).playOn(tools_camera_ll);
            YoYo.with(Techniques.SlideInDown).duration(400).repeat(0).playOn(tools_menu_ll);
            YoYo.with(Techniques.SlideInDown).duration(400).repeat(0).playOn(main_account_rl);
        }
    }

    /**
     * The preview's ready callback completes camera setup on the UI thread and reapplies the
     * stored filter each time the preview becomes ready.
     */
    public void initCameraListener() {
        tools_dcv_camera_view.setCameraListener(new MagicCameraView.OnCameraListener() {
            @Override
            public void onReady() {
                // onReady is posted to the UI thread because it touches views and the engine from
                // the camera's callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasPermission_camera = EasyPermissions.hasPermissions(self, permissions_camera);
                        if (hasPermission_camera) {
                            // On the first ready event the brightness bar is centred: its range is
                            // twice the engine's maximum and its progress sits at the maximum, so
                            // a maximum of 3 gives range 0 to 6 with progress 3.
                            if (firstOpen) {
                                tools_brightness_camera_sb.setMax(mgEngine.getMaxLightCamera() * 2);
                                tools_brightness_camera_sb.setProgress(mgEngine.getMaxLightCamera());
                                // Sounds are preloaded so the first recording sound plays without
                                // a load delay.
                                mediaActionSound = new MediaActionSound();
                                mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
                                mediaActionSound.load(MediaActionSound.START_VIDEO_RECORDING);
                                // Once the camera is live the ratio, switch and filter controls
                                // are shown and tools_dcv_rl is hidden.
                                tools_dcv_rl.setVisibility(View.GONE);
                                tools_ratio_ll.setVisibility(View.VISIBLE);
                                tools_camera_switch_ll.setVisibility(View.VISIBLE);
                                tools_filter.setVisibility(View.VISIBLE);
                                firstOpen = false;
                            }
                            //更新切换摄像头
                            CameraSwitchManager.refreshCameraSwitch(self);
                            // The stored filter is matched by enum name; when no type matches, the
                            // loop ends without changing the engine's filter.
                            String filter_name = SPUtil.getFilterName(self);
                            for (int i = 0; i < FilterTypeManager.types.length; i++) {
                                if (filter_name.equals(FilterTypeManager.types[i].name())) {
                                    mgEngine.setFilter(FilterTypeManager.types[i], self);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Both request codes share the value 1, so every result arrives in the first case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理权限请求的结果
        switch (requestCode) {
            case requestcode_camera: {
                //已授权，隐藏提示框
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the shaking prompt is stopped and zoomed out; the preview itself
                    // starts on the next onResume.
                    if (tipTada != null) {
                        tipTada.stop();
                    }
                    YoYo.with(Techniques.ZoomOut).repeat(0).delay(100).duration(500).onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                        }
                    }).playOn(tools_camera_tip);
                } else {
                    //拒绝了权限，打开应用设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A denial opens this app's system settings page so the user can grant the
                    // permission by hand.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Saves one filtered frame to a temporary file, copies it to the gallery and hands the loaded
     * bitmap to cameraFinishSucess; failures end in closeCameraTip so the shutter is re-enabled.
     */
    private void takePicture() {
        String ad = T.getSP(self, "AD", "ad", "true");
        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
        String filter_name = SPUtil.getFilterName(self);
        // Here a missing AD flag counts as "true"; only non-NORMAL filters use up the free quota
        // for non-VIP users.
        if (ad.equals("true") && is_vip.equals("false") && !filter_name.equals("NORMAL")) {
            String takephoto_time_str = T.getSP(self, "TAKEPHOTO_TIME", "takephoto_time", "0");
            int takephoto_time = T.intValue(takephoto_time_str, 0);
            // Three free filtered photos: counts 0, 1 and 2 pass and are stored as 1, 2 and 3, and
            // at 3 the capture is refused; closeCameraTip is needed because showCameraTip has
            // already disabled the shutter.
            if (takephoto_time >= 3) {
                Toast.makeText(self, R.string.try_over_toast_takephoto, Toast.LENGTH_LONG).show();
                closeCameraTip();
                Intent intent = new Intent(new Intent(self, AccountCenter.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                self.startActivity(intent);
                return;
            } else {
                T.putSP(self, "TAKEPHOTO_TIME", "takephoto_time", (takephoto_time + 1) + "");
            }
        }
        // Millisecond timestamps keep chained shots in distinct files; the same name is later
        // passed to the gallery copy.
        final String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA).format(System.currentTimeMillis());
        // The temporary file lives in the app's external files directory and is deleted once the
        // gallery copy succeeds.
        File file = new File(getExternalFilesDir(null),
                "temp_capture" + "_" + name + ".jpg");
        //声音的处理
        boolean sound = SPUtil.getTakePicSound(self);
        // The shutter sound follows the stored setting for every shot, including chained ones.
        if (sound) {
            CameraEngine.getCamera().enableShutterSound(true);
        } else {
            CameraEngine.getCamera().enableShutterSound(false);
        }

        String loveeye_name = SPUtil.getLoveEyeName(self);
        // The tag is read before the save starts so onSaved restores the card according to the
        // state at capture time.
        final String tools_dcv_tag = (String) tools_dcv.getTag();
        // When the stored mode name is anything but "null", a shown card is hidden for the capture
        // and made visible again in onSaved.
        if (!loveeye_name.equals("null")) {
            if (tools_dcv_tag.equals("show")) {
                tools_dcv.setVisibility(View.INVISIBLE);
            }
        }
        // The save runs asynchronously and reports the saved path as a string.
        tools_dcv_camera_view.savePicture(new SavePictureTask(this, file, false, new SavePictureTask.OnPictureSaveListener() {
            @Override
            public void onSaved(String s) {
                // The card is restored first, before any failure return, so a failed save does not
                // leave it hidden.
                if (tools_dcv.getVisibility() == View.INVISIBLE && tools_dcv_tag.equals("show")) {
                    tools_dcv.setVisibility(View.VISIBLE);
                }
                // A blank path or the text "null" means nothing was saved.
                if (T.isBlank(s) || "null".equals(s)) {
                    closeCameraTip();
                    return;
                }
                final File cameraFile = new File(s);
                // A null Uri means the gallery copy failed; the capture then ends through
                // closeCameraTip without a thumbnail.
                final Uri uri = BitmapUtil.saveImageFileToGallery(self, cameraFile, name);
                if (null != uri) {
                    // The temporary file is deleted as soon as the gallery copy exists, and the
                    // thumbnail is then loaded from the gallery Uri.
                    cameraFile.delete();
                    Glide.with(((Activity) self)).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            cameraFinishSucess(resource);
                        }
                    });
                } else {
                    closeCameraTip();
                }
            }
        }));
    }

    /**
     * Starts a recording with a size chosen from the stored ratio, switches the shutter to a stop
     * button and starts the seconds counter; the same free quota as photos applies, kept in its
     * own counter.
     */
    private void startRecording() {
        String ad = T.getSP(self, "AD", "ad", "true");
        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
        String filter_name = SPUtil.getFilterName(self);
        // As in takePicture, only non-NORMAL filters count for non-VIP users with ads on, allowing
        // three free recordings.
        if (ad.equals("true") && is_vip.equals("false") && !filter_name.equals("NORMAL")) {
            String takevideo_time_str = T.getSP(self, "TAKEVIDEO_TIME", "takevideo_time", "0");
            int takevideo_time = T.intValue(takevideo_time_str, 0);
            if (takevideo_time >= 3) {
                Toast.makeText(self, R.string.try_over_toast_takevideo, Toast.LENGTH_LONG).show();
                closeCameraTip();
                Intent intent = new Intent(new Intent(self, AccountCenter.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                self.startActivity(intent);
                return;
            } else {
                T.putSP(self, "TAKEVIDEO_TIME", "takevideo_time", (takevideo_time + 1) + "");
            }
        }
        // Video width is fixed at 1080 and the height follows the ratio: 1 gives 1080x1080, 2
        // gives 1080x1440 and 3 gives 1080x1920.
        int takePicRatio = SPUtil.getTakePicRatio(this);
        CameraInfo.videoWidth = 1080;
        if (takePicRatio == 1) {
            CameraInfo.videoWidth = 1080;
            CameraInfo.videoHeight = 1080;
        } else if (takePicRatio == 2) {
            CameraInfo.videoHeight = CameraInfo.videoWidth * 4 / 3;
        } else if (takePicRatio == 3) {
            CameraInfo.videoHeight = CameraInfo.videoWidth * 16 / 9;
        } else {
            // Any other ratio follows the screen including the status bar, both quartered first; a
            // 1080x2340 screen with a 100-pixel status bar gives 270 and 610, so the height is
            // 1080 * 610 / 270 = 2440.
            int screenWidth = T.getScreenWidth(this) / 4;
            int screenHeight = (T.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this)) / 4;
            CameraInfo.videoHeight = CameraInfo.videoWidth * screenHeight / screenWidth;
        }

        // 播放录制开始音效
        if (SPUtil.getTakePicSound(self)) {
            mediaActionSound.play(MediaActionSound.START_VIDEO_RECORDING);
        }
        String loveeye_name = SPUtil.getLoveEyeName(self);
        // As for photos, a shown card is hidden while recording when the stored mode name is not
        // "null", and stopRecording restores it.
        String tag = (String) tools_dcv.getTag();
        if (!loveeye_name.equals("null")) {
            if (tag.equals("show")) {
                tools_dcv.setVisibility(View.INVISIBLE);
            }
        }
        // 更新UI为录制状态
        tools_camera.setEnabled(true);// 录制中允许再次点击以停止
        // showCameraTip has just disabled the shutter, so re-enabling it here is what lets the
        // next press reach stopRecording.
        tools_camera.setImageResource(R.drawable.icon_camera_stop);// 停止录制图标
        // 准备视频文件路径
        videoName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA).format(System.currentTimeMillis());
        // The recording goes to a temporary file in the app's external files directory and is
        // copied to the gallery after it stops.
        videoFile = new File(getExternalFilesDir(null), "temp_record" + "_" + videoName + ".mp4");
        // 设置输出文件并开始录制
        tools_dcv_camera_view.setFileOutputVideo(videoFile);
        // The output file has to be set on the view before the engine starts recording.
        mgEngine.startRecord();
        // The flag is set before the timer starts because the timer loop runs only while it is
        // true.
        isRecording = true;
        // 开始计时
        startRecordingTimer();
    }

    /**
     * Stops the engine's recording, restores the UI and, one second later, copies the file to the
     * gallery and shows its thumbnail.
     */
    private void stopRecording() {
        if (SPUtil.getTakePicSound(self)) {
            mediaActionSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
        }
        // The card is restored only if it was hidden and the user still wants it shown.
        String tag = (String) tools_dcv.getTag();
        if (tools_dcv.getVisibility() == View.INVISIBLE && tag.equals("show")) {
            tools_dcv.setVisibility(View.VISIBLE);
        }
        // 恢复UI元素
        tools_camera.setImageResource(R.drawable.icon_video);// 恢复为录制图标
        // 停止录制
        mgEngine.stopRecord();
        // Cleared right after stopping so the timer loop and its pending UI updates stop at once.
        isRecording = false;
        // 停止计时
        stopRecordingTimer();
        // Zooms the tip away and re-enables the shutter and mode picker.
        closeCameraTip();
        // The stopped recording's file and name are kept here, as a new recording may replace the
        // fields within the second.
        final File recordedFile = videoFile;
        final String recordedName = videoName;
        videoFile = null;
        // 等待并保存视频到相册
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The one-second delay gives the engine time to finish writing the file; if it
                // still does not exist, nothing is copied and no thumbnail is shown.
                if (null != recordedFile && recordedFile.exists()) {
                    // The gallery copy happens inside the load call, and its result is what Glide
                    // loads as the thumbnail.
                    Glide.with(((Activity) self)).asBitmap().load(BitmapUtil.saveVideoFileToGallery(self, recordedFile, recordedName)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            cameraFinishSucess(resource);
                        }
                    });
                    // Deletion follows the gallery copy made in the line above, so only the
                    // temporary file is removed.
                    recordedFile.delete();
                }
            }
        }, 1000);
    }

    /**
     * Interrupting wakes the timer from its sleep so the thread exits at once instead of after up
     * to one second.
     */
    private void stopRecordingTimer() {
        if (recordingTimer != null) recordingTimer.interrupt();
    }

    /**
     * Counts recording seconds on a background thread and shows them as mm:ss in the tip; 75
     * seconds shows as 01:15.
     */
    private void startRecordingTimer() {
        recordTimeSeconds = 0;
        // stopRecordingTimer interrupts the thread's sleep, so it ends at the stop and cannot
        // count on into a recording started within the second.
        recordingTimer = new Thread(() -> {
            // The loop tests isRecording once per second, and an interrupt during sleep ends the
            // thread through the catch.
            while (isRecording) {
                try {
                    Thread.sleep(1000);
                    recordTimeSeconds++;
                    // The display update is posted to the UI thread because views cannot be
                    // touched from this thread.
                    runOnUiThread(() -> {
                        int minutes = recordTimeSeconds / 60;
                        int seconds = recordTimeSeconds % 60;
                        // A tick that arrives after the stop is dropped so it does not overwrite
                        // the finished text.
                        if (!isRecording) return;
                        tools_camera_tip_tv.setText(String.format("%02d:%02d", minutes, seconds));
                    });
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        recordingTimer.start();
    }

    //点击拍照的时候 不能再点了 显示拍摄中的提示
    public void showCameraTip() {
        // During a recording the method returns early, which keeps the shutter enabled so the
        // press that stops the recording still works.
        if (isRecording) {
            return;
        }
        // Disabling the shutter makes cameraClick ignore presses until closeCameraTip re-enables
        // it.
        tools_camera.setEnabled(false);
        tools_camera_picker.setEnabled(false);
        tools_camera_tip_tv.setText(R.string.take_pic_ing);
        YoYo.with(Techniques.ZoomIn).repeat(0).duration(200).playOn(tools_camera_tip);
    }


    /**
     * Ends a capture: shows the finished text, zooms the tip out after half a second and, when the
     * animation ends, re-enables the controls and may open the detail dialog.
     */
    public void closeCameraTip() {
        // Posted to the UI thread because it is called from save callbacks as well as from UI
        // code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tools_camera_tip_tv.setTextSize(12);
                tools_camera_tip_tv.setText(R.string.take_pic_finish);
                YoYo.with(Techniques.ZoomOut).repeat(0).delay(500).duration(500).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // The controls come back only at the end of the 500 ms delay plus 500 ms
                        // animation, so a press within about a second of the finish is ignored.
                        tools_camera.setEnabled(true);
                        tools_camera_picker.setEnabled(true);
                        showImageDetailDialog();
                    }
                }).playOn(tools_camera_tip);
            }
        });
    }

    /**
     * 点击相机按钮的处理
     */
    public void cameraClick() {
        //看一下摄像头权限
        boolean hasPermission_camera = EasyPermissions.hasPermissions(self, permissions_camera);
        // Without camera permission the press only shows the intro dialog.
        if (!hasPermission_camera) {
            PermissionUtils.showPermissionIntroDialog(self,
                    getString(R.string.permission_camera_msg),
                    permissions_camera,
                    requestcode_camera);
            return;
        }
        // Video mode also needs the audio permission; the request uses code 1, the same as the
        // camera request.
        if (cur_camera_picker == 1) {
            boolean hasPermission_video = EasyPermissions.hasPermissions(Home.this, permissions_video);
            if (!hasPermission_video) {
                PermissionUtils.showPermissionIntroDialog(self,
                        getString(R.string.permission_video_msg),
                        permissions_video,
                        requestcode_video);
                return;
            }
        }
        // The enabled state is the busy guard: while a photo or a chain of shots is in progress
        // the shutter is disabled and the press does nothing.
        if (tools_camera.isEnabled()) {
            YoYo.with(Techniques.Pulse).repeat(0).duration(200).playOn(tools_camera);
            String ad = T.getSP(self, "AD", "ad", "true");
            String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
            String is_force_pay = T.getSP(self, "IS_FORCE_PAY", "is_force_pay", "false");
            // Under force-pay, non-VIP users get five presses in total whatever the filter: counts
            // 0 to 4 pass and are stored, and at 5 the press opens the account screen.
            if (ad.equals("true") && is_vip.equals("false") && is_force_pay.equals("true")) {
                String curTakePic_str = T.getSP(self, "TAKEPIC", "takepic", "0");
                int curTakePic = T.intValue(curTakePic_str, 0);
                if (curTakePic >= 5) {
                    Toast.makeText(self, R.string.try_over_toast_takepic, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(new Intent(self, AccountCenter.class));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    self.startActivity(intent);
                    return;
                } else {
                    T.putSP(self, "TAKEPIC", "takepic", (curTakePic + 1) + "");
                }
            }
            // The tip is shown before any delay, so the countdown text appears in it.
            showCameraTip();
            int takePicDelayTime = SPUtil.getTakePicDelayTime(self);
            // A delay of 0 captures at once; in video mode the press toggles recording on or off.
            if (takePicDelayTime == 0) {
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
                // A press during a recording stops it right away without a countdown, so the
                // countdown's onFinish only ever has to start one.
                if (isRecording) {
                    stopRecording();
                    return;
                }
                // 倒计时结束后拍照或开始录制
                takePicCountDownTimer = new TakePicCountDownTimer(1000 * takePicDelayTime, 1000);
                takePicCountDownTimer.start();

            }
        }

    }

    //拍摄完成后更新相册缩略图并显示完成动画，再处理连拍
    public void cameraFinishSucess(Bitmap bitmap) {
        // A null bitmap skips the thumbnail and the finish animation but still runs the chaining
        // logic below, so the capture still ends properly.
        if (null != bitmap) {
            curBitmap = bitmap;
            // 显示图片预览
            tools_gallery_iv.setVisibility(View.GONE);
            // The thumbnail replaces the gallery icon and falls back to the app icon if loading
            // fails.
            Glide.with(getApplicationContext()).asBitmap().load(bitmap).error(R.drawable.icon).into(tools_gallery_civ);
            // 显示完成动画
            tools_dcv_finish.setVisibility(View.VISIBLE);
            tools_dcv_finish.setImageResource(R.drawable.tools_dcv_finish);
            // The finish animation is hidden again after 1.5 seconds.
            tools_dcv_finish.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tools_dcv_finish.setVisibility(View.GONE);
                }
            }, 1500);
        }
        // In photo mode a stored count of 1 ends the capture at once; any other value chains shots
        // until three are taken.
        int takePicLianpaiTime = SPUtil.getTakePicLianpaiTime(self);
        if (cur_camera_picker == 0) {
            if (takePicLianpaiTime == 1) {
                closeCameraTip();
            } else {
                // Trace for a chain: after shot 1, cur_lianpai_time is 1, shows "1", becomes 2 and
                // shoots again; after shot 2 it shows "2", becomes 3 and shoots again; after shot
                // 3 it is 3, so the capture ends and the counter resets to 1.
                if (cur_lianpai_time < 3) {
                    tools_camera_tip_tv.setTextSize(16);
                    tools_camera_tip_tv.setText(cur_lianpai_time + getString(R.string.piece));
                    cur_lianpai_time++;
                    takePicture();
                } else {
                    closeCameraTip();
                    cur_lianpai_time = 1;
                }
            }
        } else {
            // Video mode does not chain; with a count other than 1 the user only gets a toast, and
            // the capture ends either way.
            if (takePicLianpaiTime != 1) {
                Toast.makeText(self, R.string.tip_error_video_lianpai, Toast.LENGTH_SHORT).show();
            }
            closeCameraTip();
        }
    }


    /**
     * Shows the latest capture in a dialog sized to the stored ratio, only for filtered captures
     * and only when no detail dialog is already open.
     */
    public void showImageDetailDialog() {
        String filter_name = SPUtil.getFilterName(Home.this);
        // Unfiltered captures and a missing bitmap show nothing.
        if (filter_name.equals("NORMAL") || curBitmap == null) {
            return;
        }
        // A dialog that is already showing is left as it is; the dismiss listener clears the field
        // so the next capture builds a new one.
        if (imageDetailDialog == null) {
            imageDetailDialog = new Dialog(self, R.style.Dialog70);
            imageDetailDialog.setCanceledOnTouchOutside(true);
            ViewGroup.LayoutParams lp;
            int takePicRatio = SPUtil.getTakePicRatio(self);
            // The HUDSON filter gets a page-curl layout whose first page is a background image and
            // whose second page is the capture.
            if (filter_name.equals("HUDSON")) {
                imageDetailDialog.setContentView(R.layout.dialog_image_detail_oldpostcard);
                final PageCurlView image_detail_rl = imageDetailDialog.findViewById(R.id.image_detail_rl);
                lp = image_detail_rl.getLayoutParams();
                // Height comes from the width in the layout and the ratio, as for video: with
                // width 800, ratio 2 gives 800 * 4 / 3 = 1066.
                if (takePicRatio == 1) {
                    lp.height = lp.width;
                } else if (takePicRatio == 2) {
                    lp.height = lp.width * 4 / 3;
                } else if (takePicRatio == 3) {
                    lp.height = lp.width * 16 / 9;
                } else {
                    int screenWidth = T.getScreenWidth(this) / 4;
                    int screenHeight = (T.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this)) / 4;
                    lp.height = lp.width * screenHeight / screenWidth;
                }
                image_detail_rl.setLayoutParams(lp);
                List<Bitmap> list = new ArrayList<>();
                Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.silapian_bg);
                list.add(bMap);
                list.add(curBitmap);
                image_detail_rl.setCurlView(list);
                image_detail_rl.setCurlSpeed(100);
                // Once the page has turned to the photo, the edge offset is cleared and touch is
                // turned off so the view stays on it.
                image_detail_rl.setOnPageFlipListener(new PageCurlView.OnPageFlipListener() {
                    @Override
                    public void onPageFlipped(int page) {
                        Log.d("TAG1", "onPageFlipped: " + page);
                        if (page == 1) {
                            image_detail_rl.setInitialEdgeOffset(0);
                            image_detail_rl.setTouchEnabled(false);
                        }
                    }
                });
            } else {
                // Other filters show the capture as the background of a plain layout sized the
                // same way.
                imageDetailDialog.setContentView(R.layout.dialog_image_detail);
                RelativeLayout image_detail_rl = imageDetailDialog.findViewById(R.id.image_detail_rl);
                lp = image_detail_rl.getLayoutParams();
                if (takePicRatio == 1) {
                    lp.height = lp.width;
                } else if (takePicRatio == 2) {
                    lp.height = lp.width * 4 / 3;
                } else if (takePicRatio == 3) {
                    lp.height = lp.width * 16 / 9;
                } else {
                    int screenWidth = T.getScreenWidth(this) / 4;
                    int screenHeight = (T.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this)) / 4;
                    lp.height = lp.width * screenHeight / screenWidth;
                }
                image_detail_rl.setLayoutParams(lp);
                image_detail_rl.setBackground(new BitmapDrawable(curBitmap));
            }
            imageDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    imageDetailDialog = null;
                }
            });
            // The window animation is set just after show(), once the window exists, and only if
            // getWindow() returned one.
            imageDetailDialog.show();
            if (imageDetailDialog.getWindow() != null) {
                imageDetailDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            }
        }
    }



    /**
     * Fetches the stored account from the Parse server, pins it into the local datastore and then
     * refreshes the header from that local copy; with no stored id it does nothing.
     */
    public void getAccountByObjectIdFromServer() {
        final String accountId = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (!T.isBlank(accountId)) {
            ParseQuery.getQuery(Constant.PARSE_SERVER_DB)
                    .getInBackground(accountId, new GetCallback<ParseObject>() {
                        @Override
                        public void done(final ParseObject object, ParseException e) {
                            // A failed fetch is ignored and leaves the local copy as it was.
                            if (e == null) {
                                object.pinInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // The id is written back only after the pin succeeds,
                                            // so refreshAccount's local query can find the record.
                                            T.putSP(self, "ACCOUNT_ID", "account_id", object.getObjectId());
                                            refreshAccount();
                                        } else {
                                            Toast.makeText(self, R.string.account_save_error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Sets the header and the IS_VIP flag from the account record in the local datastore, then
     * makes the header open the account screen.
     */
    public void refreshAccount() {
        String accountId = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        // With no account id the user is shown as not logged in and IS_VIP is reset to "false".
        if (T.isBlank(accountId)) {
            main_account_head.setImageResource(R.drawable.icon_remove_ad);
            main_account_vip.setText(R.string.account_noad);
            T.putSP(self, "IS_VIP", "is_vip", "false");
        } else {
            ParseQuery query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            // Only the local datastore is queried, so the result reflects the last successful pin;
            // a failed query changes neither the header nor IS_VIP.
            query.fromLocalDatastore();
            query.getInBackground(accountId, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        int status = object.getInt("status");
                        // Any nonzero status logs the user out: the record is unpinned, the stored
                        // id cleared and IS_VIP reset.
                        if (status != 0) {
                            main_account_head.setImageResource(R.drawable.icon_remove_ad);
                            main_account_vip.setText(R.string.account_noad);
                            object.unpinInBackground();
                            T.putSP(self, "ACCOUNT_ID", "account_id", "");
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                            Toast.makeText(self, R.string.account_status_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        String account_head_url = object.getString("head");
                        if (T.isBlank(account_head_url)) {
                            main_account_head.setImageResource(R.drawable.icon_account_head);
                        } else {
                            // Glide is not started once the activity is destroyed, since this
                            // callback can arrive after the screen has gone.
                            if (!((Activity) self).isDestroyed()) {
                                Glide.with(getApplicationContext()).asBitmap().load(account_head_url).into(main_account_head);
                            }
                        }
                        // vip 2 counts as VIP with no expiry check; vip 1 counts as VIP until its
                        // expiry date; any other value does not.
                        int vip = object.getInt("vip");
                        if (vip == 2) {
                            main_account_vip.setText(R.string.account_vip_2);
                            T.putSP(self, "IS_VIP", "is_vip", "true");
                        } else if (vip == 1) {
                            Date expireAt = object.getDate("expireAt");
                            // A negative difference from now to expireAt is treated as expired.
                            long diff = T.dateDiff(new Date(), expireAt, 13);
                            if (diff < 0) {
                                main_account_vip.setText(R.string.account_vip_0);
                                T.putSP(self, "IS_VIP", "is_vip", "false");
                            } else {
                                main_account_vip.setText(R.string.account_vip_1);
                                T.putSP(self, "IS_VIP", "is_vip", "true");
                            }
                        } else {
                            main_account_vip.setText(R.string.account_vip_0);
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                        }
                    }
                }
            });
        }
        // The click listener is set on every call, each time replacing the previous one.
        main_account_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, AccountCenter.class);
                self.startActivity(intent);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so the zoom controls are set up again each
        // time.
        ZoomManager.initCameraZoom(self);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 音量增加键按下
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && tools_camera_ll.getAlpha() == 0) {
            // Volume keys act as the shutter only while the bottom bar is hidden (alpha 0);
            // otherwise they fall through to the default volume handling.
            cameraClick();
            return true;
        }
        // 音量减少键按下
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && tools_camera_ll.getAlpha() == 0) {
            cameraClick();
            return true;
        }
        // 返回键按下
        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed here and the quit dialog decides whether the activity finishes.
            initADQuitDialog();
            return true;
        }
        // 调用父类的方法处理其他按键
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each start runs a background thread that reads server configuration into shared preferences
     * and may offer an update.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The installed version code is compared with the server's values for both the
                    // ad switch and the update check.
                    int verCode = Home.self.getPackageManager().
                            getPackageInfo(Home.self.getPackageName(), 0).versionCode;
                    String channel = "";
                    try {
                        ApplicationInfo appInfo = Home.self.getPackageManager()
                                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        // A missing meta-data bundle or key leaves the channel empty, which
                        // selects the default server URL below.
                        channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    //根据不同的渠道给不同的服务器的url地址
                    String server_url;
                    // Each known channel value picks its own server URL constant; any other value
                    // uses the default.
                    if (channel.equals("oppo")) {
                        server_url = Constant.APP_SERVER_URL_OPPO;
                    } else if (channel.equals("vivo")) {
                        server_url = Constant.APP_SERVER_URL_VIVO;
                    } else if (channel.equals("huawei")) {
                        server_url = Constant.APP_SERVER_URL_HUAWEI;
                    } else if (channel.equals("xiaomi")) {
                        server_url = Constant.APP_SERVER_URL_XIAOMI;
                    } else if (channel.equals("honor")) {
                        server_url = Constant.APP_SERVER_URL_HONOR;
                    } else {
                        server_url = Constant.APP_SERVER_URL;
                    }
                    JSONObject jsonObject = FindYouHttpPost.get(server_url);
                    // A null reply leaves every stored setting unchanged.
                    if (null != jsonObject) {
                        //1.填充APP_url
                        final String app_url = jsonObject.optString("channel");
                        // Stored as the address the update dialog's web button opens.
                        if (!T.isBlank(app_url)) {
                            T.putSP(self, "CHANNEL", "channel", app_url);
                        }
                        //2.广告
                        String noadvalue_str = jsonObject.optString("noadvalue");
                        int noadvalue = T.intValue(noadvalue_str, 0);
                        String ad = jsonObject.optString("ad");
                        if (!T.isBlank(ad)) {
                            // "true" turns ads on except for the version whose code equals
                            // noadvalue; with verCode 12 and noadvalue 12 ads are stored off. Any
                            // other non-blank value turns them off, and a blank one leaves the
                            // flag as it was.
                            if ("true".equals(ad)) {
                                if (verCode == noadvalue) {
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }
                        //3.得到pid和强制充值
                        String pid = jsonObject.optString("pid");
                        // pid and the force-pay flag are stored only when the server sends a
                        // non-blank value.
                        if (!T.isBlank(pid)) {
                            T.putSP(self, "PID", "pid", pid);
                        }
                        String is_force_pay = jsonObject.optString("is_force_pay");
                        if (!T.isBlank(is_force_pay)) {
                            T.putSP(self, "IS_FORCE_PAY", "is_force_pay", is_force_pay);
                        }
                        //4.更新app功能
                        String value = jsonObject.optString("value");
                        final String versionName = jsonObject.optString("versionName");
                        int v = T.intValue(value, 0);
                        // An update is offered only when the server's version number is greater
                        // than the installed one; a missing or unparsable value counts as 0.
                        if (v > verCode) {
                            // This worker thread gets its own Looper so the dialog can be built
                            // here. Looper.loop() returns when the dialog is dismissed, which
                            // quits that looper and ends the thread.
                            Looper.prepare();
                            final String content = getString(R.string.dialog_msg_updateapp)
                                    + getString(R.string.dialog_msg_updateapp_version_name) + versionName;
                            // The per-button click listeners are empty; the multi-listeners set
                            // below do the actual work.
                            new MDDialog.Builder(self)
                                    .setContentView(R.layout.dialog_update)
                                    .setTitle(getString(R.string.update_title))
                                    .setIcon(R.mipmap.update)
                                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                        @Override
                                        public void operate(Dialog dialog, View contentView) {
                                            TextView tv = contentView.findViewById(R.id.dialog_update_txt);
                                            tv.setText(content);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.update_webpage), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    })
                                    .setPositiveButton(getString(R.string.update_market), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    })
                                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                        // The web button opens the address from the server's
                                        // channel field.
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                                            dialog.dismiss();
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_url)));
                                        }
                                    })
                                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                        // The store button targets a known store app for the
                                        // detected system, or leaves the package open when none
                                        // matches, and wraps the details intent in a chooser.
                                        @Override
                                        public void onClick(final Dialog dialog, View clickedView, View contentView) {
                                            dialog.dismiss();
                                            try {
                                                String marketPkg = "";
                                                if (RomUtil.isOppo()) {
                                                    marketPkg = "com.heytap.market";
                                                } else if (RomUtil.isVivo()) {
                                                    marketPkg = "com.bbk.appstore";
                                                } else if (RomUtil.isEmui()) {
                                                    marketPkg = "com.huawei.appmarket";
                                                } else if (RomUtil.isMiui()) {
                                                    marketPkg = "com.xiaomi.market";
                                                }
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                // With no package set, the chooser lists every app
                                                // that handles the store URI.
                                                if (!TextUtils.isEmpty(marketPkg)) {
                                                    intent.setPackage(marketPkg);
                                                }
                                                // The store details URI is built from this app's
                                                // package name.
                                                Uri uri = Uri.parse("market://details?id=" + self.getPackageName());
                                                intent.setData(uri);
                                                Intent intent_result = Intent.createChooser(intent, self.getString(R.string.dialog_msg_download_market));
                                                self.startActivity(intent_result);
                                            } catch (Exception e) {
                                                Toast.makeText(self, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .setPrimaryTextColor(self.getColor(R.color.text_color))
                                    .setWidthMaxDp(600)
                                    .setShowTitle(true)
                                    .setShowButtons(true)
                                    .setOnDismissListener(dialog -> Looper.myLooper().quit())
                                    .create()
                                    .show();
                            Looper.loop();//在后台线程开启消息循环以显示对话框
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the config or update steps is only logged, so the screen
                    // works on with the settings already stored.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Releases the sound player and the camera; the view field is nulled so later lifecycle code
     * skips it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaActionSound != null) {
            mediaActionSound.release();
            mediaActionSound = null;
        }
        CameraEngine.releaseCamera();
        tools_dcv_camera_view = null;
    }

    /**
     * Inner countdown that shows the remaining seconds with a beep each tick, then starts the
     * delayed capture.
     */
    class TakePicCountDownTimer extends CountDownTimer {
        public TakePicCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tools_camera_tip_tv.setTextSize(16);
            // l / 1000 is already whole-number division, so floor changes nothing and the +1
            // rounds up: 2999 ms shows 3 and 999 ms shows 1.
            int floor = (int) (Math.floor(l / 1000) + 1);
            tools_camera_tip_tv.setText(String.valueOf(floor) + getString(R.string.second));
            // Plays through the pool created in onResume.
            Constant.playSound(self, soundPool, soundPoolMap, "beep");
        }

        @Override
        public void onFinish() {
            //倒计时结束，拍照或开始录制
            takePicCountDownTimer = null;
            // Only a start is needed here because cameraClick stops an active recording before any
            // countdown begins.
            if (cur_camera_picker == 0) {
                takePicture();
            } else {
                startRecording();
            }
            // The high beep plays after the capture has been started.
            Constant.playSound(self, soundPool, soundPoolMap, "beep_hi");
        }
    }
}
