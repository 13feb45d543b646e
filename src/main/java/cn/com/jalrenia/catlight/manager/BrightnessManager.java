/*
 * Wires the brightness panel's two seek bars and its toggle button, all static views on Home, so
 * those views must exist before initBrightnessDialog runs. The screen bar sets the app's screen
 * brightness through SysUtil, the camera bar shifts the MagicEngine's camera light, and the button
 * opens or closes the panel, reloading the screen bar from the current app brightness each time it
 * opens.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.util.SysUtil;

import com.ixnono.magicfilter.MagicEngine;

public class BrightnessManager {
    public static void initBrightnessDialog(final Context context, final MagicEngine mgEngine) {
        Home.tools_brightness_screen_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only drags by the user apply, so the setProgress call in showBrightnessDialog
                // does not write the brightness back.
                if (fromUser) {
                    SysUtil.setAppScreenBrightness(context, i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Home.tools_brightness_camera_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress is offset by the engine's maximum: with a maximum of 50, progress 80
                // sends 30 and progress 0 sends -50; with a null engine the bar does nothing.
                if (mgEngine != null && fromUser)
                    mgEngine.setLightCamera(i - mgEngine.getMaxLightCamera());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Home.tools_brightness_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessDialog(context);
            }
        });
    }

    public static void showBrightnessDialog(Context context) {
        if (Home.tools_brightness_layout.getVisibility() == View.GONE) {
            Home.tools_zoom_dialog_layout.setVisibility(View.GONE);//隐藏缩放界面
            Home.tools_brightness_layout.setVisibility(View.VISIBLE);

            int currentProgress = SysUtil.getAppCurrentScreenBrightness(context);//获取当前APP亮度
            Home.tools_brightness_screen_sb.setProgress(currentProgress);
        } else {
            Home.tools_brightness_layout.setVisibility(View.GONE);
        }
    }
}
