package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;

/**
 * The zoom panel sizes the camera card: its bar sets the card's width, from a third of the screen
 * to the whole screen, and the height follows the ratio. The width is stored, -1 until the user
 * sets one.
 */
public class ZoomManager {

    /**
     * Home calls this on every focus change, once the card has its layout size: it applies the
     * stored width and joins the button, panel and bar again.
     */
    public static void initCameraZoom(Context context) {
        int maxWidth = T.getScreenWidth(context);
        int minWidth = maxWidth / 3;
        ViewGroup.LayoutParams layoutParams = Home.tools_dcv.getLayoutParams();
        int width = SPUtil.getZoomWidthValue(context);
        if (width != -1 && width != layoutParams.width) {
            layoutParams.width = width;
            RatioManager.setCameraRatioLayout(context);
        }
        Home.tools_zoom_dialog_sb.setMax(maxWidth - minWidth);
        Home.tools_zoom_dialog_sb.setProgress(layoutParams.width - minWidth);
        Home.tools_zoom_dialog_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    Home.tools_dcv.getLayoutParams().width = minWidth + i;
                    SPUtil.setZoomWidthValue(context, minWidth + i);
                    RatioManager.setCameraRatioLayout(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Home.tools_zoom_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZoomDialog();
            }
        });
    }

    public static void showZoomDialog() {
        if (Home.tools_zoom_dialog_layout.getVisibility() == View.GONE) {
            Home.tools_brightness_layout.setVisibility(View.GONE);//隐藏亮度界面
            Home.tools_zoom_dialog_layout.setVisibility(View.VISIBLE);
        } else {
            Home.tools_zoom_dialog_layout.setVisibility(View.GONE);
        }
    }
}
