package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;

/**
 * The zoom panel sizes the camera card: its bar sets the card's width, from a third of the screen
 * to the whole screen, and the height follows the ratio. The width is stored, -1 until the user
 * sets one. Zoom is a member feature: with ads on, a non-member has two uses of the button.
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
                String adFlag = T.getSP(context, "AD", "ad", "true");
                String isVip = T.getSP(context, "IS_VIP", "is_vip", "false");
                // 会员功能：非会员（有广告时）可试用两次，之后打开会员中心
                if (adFlag.equals("true") && isVip.equals("false")) {
                    int zoomTryCount = T.intValue(T.getSP(context, "TOOLS_ZOOM", "tools_zoom", "0"), 0);
                    if (zoomTryCount >= 2) {
                        Toast.makeText(context, R.string.try_over_toast_zoom, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, AccountCenter.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                    T.putSP(context, "TOOLS_ZOOM", "tools_zoom", (zoomTryCount + 1) + "");
                }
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
