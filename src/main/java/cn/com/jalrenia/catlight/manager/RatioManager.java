/*
 * Manages the preview aspect ratio through a stored code from 1 to 4. The codes select square,
 * 3:4, 9:16 or the screen's own proportion, and each tap advances the code in a cycle. The preview
 * view's height is derived from its current width for the chosen code. setCameraRatio also
 * restarts the camera preview with the new size, while setCameraRatioLayout only resizes the view.
 */
package cn.com.jalrenia.catlight.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.T;

import com.ixnono.magicfilter.camera.utils.CameraEngine;

public class RatioManager {

    public static void initCameraRatio(Context context){
        int ratio = SPUtil.getTakePicRatio(context);
        // A code outside 1 to 4 leaves the icon as it is.
        if (ratio == 1) Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_1);
        else if (ratio == 2) Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_2);
        else if (ratio == 3) Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_3);
        else if (ratio == 4) Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_4);
        Home.tools_ratio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code cycles 1 → 2 → 3 → 4 → 1. A stored value outside that range matches no
                // branch, stays unchanged, and is reapplied as it is.
                int ratio = SPUtil.getTakePicRatio(context);
                if (ratio == 1) {
                    Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_2);
                    SPUtil.setTakePicRatio(context, 2);
                }
                else if (ratio == 2){
                    Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_3);
                    SPUtil.setTakePicRatio(context, 3);
                }
                else if (ratio == 3) {
                    Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_4);
                    SPUtil.setTakePicRatio(context, 4);
                }
                else if (ratio == 4) {
                    Home.tools_ratio_iv.setImageResource(R.drawable.icon_ratio_1);
                    SPUtil.setTakePicRatio(context, 1);
                }
                int takePicRatio = SPUtil.getTakePicRatio(context);
                setCameraRatio(context, takePicRatio);
            }
        });
    }

    /**
     * Height is width times the ratio, multiplying before dividing to keep integer precision. For
     * width 1080, code 1 gives 1080, code 2 gives 1440 and code 3 gives 1920. Any other code, not
     * only 4, takes the last branch.
     */
    public static void setCameraRatio(Context context, int ratio){
        ViewGroup.LayoutParams layoutParams = Home.tools_dcv.getLayoutParams();
        if (ratio == 1){
            layoutParams.height = layoutParams.width;
        }else if (ratio == 2){
            layoutParams.height = layoutParams.width * 4 / 3;
        }else if (ratio == 3){
            layoutParams.height = layoutParams.width * 16 / 9;
        }else {
            // Both screen sides are quartered and the status bar height is added to the screen
            // height. Example: a 1080 by 2280 screen with a 60 px bar gives 270 and 585, so width
            // 1080 yields height 1080 × 585 / 270 = 2340.
            int screenWidth = T.getScreenWidth(context) / 4;
            int screenHeight = (T.getScreenHeight(context)+StatusBarUtils.getStatusBarHeight((Activity) context))/4;
            layoutParams.height = layoutParams.width * screenHeight / screenWidth;
        }
        // The params are set back so the view lays out again at the new height.
        Home.tools_dcv.setLayoutParams(layoutParams);

        // The engine is given the HD flag plus the new height and width while the preview is
        // stopped, then the preview restarts.
        CameraEngine.stopPreview();
        CameraEngine.setCameraRatio(SPUtil.getTakePicHd(context), layoutParams.height, layoutParams.width);
        CameraEngine.startPreview();
    }

    /**
     * Applies the same height rule as setCameraRatio, reading the stored code itself, but leaves
     * the camera alone.
     */
    public static void setCameraRatioLayout(Context context){
        int ratio = SPUtil.getTakePicRatio(context);
        ViewGroup.LayoutParams layoutParams = Home.tools_dcv.getLayoutParams();
        if (ratio == 1){
            layoutParams.height = layoutParams.width;
        }else if (ratio == 2){
            layoutParams.height = layoutParams.width * 4 / 3;
        }else if (ratio == 3){
            layoutParams.height = layoutParams.width * 16 / 9;
        }else {
            int screenWidth = T.getScreenWidth(context) / 4;
            int screenHeight = (T.getScreenHeight(context)+StatusBarUtils.getStatusBarHeight((Activity) context))/4;
            layoutParams.height = layoutParams.width * screenHeight / screenWidth;
        }
        Home.tools_dcv.setLayoutParams(layoutParams);
    }

}
