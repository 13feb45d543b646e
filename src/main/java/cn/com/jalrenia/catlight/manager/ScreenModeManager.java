/*
 * Repaints the full-screen colour view from saved settings and wires the mode button. Mode 1
 * paints a solid colour; any other mode paints a top-to-bottom gradient between two saved colours.
 * When an eye-care overlay name is saved, the overlay image is drawn over black, tinted with the
 * first colour, and the font colour is set to black. The mode button is refused while an overlay
 * is active; otherwise setScreenMode flips the mode and calls initScreenMode again.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.SPUtil;

public class ScreenModeManager {

    public static void initScreenMode(Context context){
        //设置全屏还是平屏护眼
        ColorManager.setColorToFont(context, SPUtil.getScreenColor1(context));
        // Clears any overlay image left from an earlier call, so only the background shows when no
        // overlay is saved.
        Home.screens_color.setImageResource(0);
        if (SPUtil.getScreenMode(context) == 1){
            Home.screens_color.setBackgroundColor(SPUtil.getScreenColor1(context));
            Home.tools_screen_iv.setImageResource(R.drawable.icon_screen_full);
            Home.tools_screen_tv.setText(R.string.full_screen);
            // The split-mode row in the colour panel is changed only while that panel is shown. It
            // is hidden in mode 1, where the second colour is not drawn.
            if (Home.isShowColorDialog) Home.dialog_setting_color_screen_mode_ll.setVisibility(View.GONE);
        }else {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{SPUtil.getScreenColor1(context), SPUtil.getScreenColor2(context)});
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            Home.screens_color.setBackground(gradientDrawable);
            Home.tools_screen_iv.setImageResource(R.drawable.icon_screen_split);
            Home.tools_screen_tv.setText(R.string.split_screen);
            if (Home.isShowColorDialog) Home.dialog_setting_color_screen_mode_ll.setVisibility(View.VISIBLE);
        }
        String loveEyeName = SPUtil.getLoveEyeName(context);
        // The literal string "null" marks that no overlay is set. The drawable is looked up by the
        // name "love_eye_" plus the saved name, and getIdentifier returns 0 when none exists.
        if (!loveEyeName.equals("null")){
            // This overrides the font colour set at the top of the method.
            ColorManager.setColorToFont(context, context.getColor(R.color.black));
            Resources resources = context.getResources();
            int loveEyeResId = resources.getIdentifier("love_eye_" + loveEyeName, "drawable", context.getPackageName());
            Home.screens_color.setImageResource(loveEyeResId);
            Home.screens_color.setImageTintList(ColorStateList.valueOf(SPUtil.getScreenColor1(context)));
            Home.screens_color.setBackgroundColor(context.getColor(R.color.black));
        }
        //点击屏模式
        Home.tools_screen_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtil.getLoveEyeName(context).equals("null")){
                    Toast.makeText(context, R.string.tip_love_eye_no_screen_mode, Toast.LENGTH_SHORT).show();
                    return;
                }
                setScreenMode(context);
            }
        });
    }

    public static void setScreenMode(Context context){
        // Mode 1 becomes 2, and any other value becomes 1.
        if (SPUtil.getScreenMode(context) == 1){
            Toast.makeText(context, R.string.tip_screen_mode_split, Toast.LENGTH_SHORT).show();
            SPUtil.setScreenMode(context, 2);
        }else {
            Toast.makeText(context, R.string.tip_screen_mode_full, Toast.LENGTH_SHORT).show();
            SPUtil.setScreenMode(context, 1);
        }
        // Repaints from the newly stored mode.
        initScreenMode(context);
    }

}
