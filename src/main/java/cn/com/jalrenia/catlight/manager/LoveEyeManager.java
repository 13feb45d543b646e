/*
 * Sets up the eye-care overlay picker, a four-column grid that slides up from the bottom and is
 * opened from the tools bar. Opening it closes the colour panel. If the tapped item's ad badge is
 * showing, the VIP dialog opens. Otherwise the overlay name is saved, full-screen mode is forced,
 * and the screen is redrawn through ScreenModeManager.
 */
package cn.com.jalrenia.catlight.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.adapter.LoveEyeAdapter;
import cn.com.jalrenia.catlight.util.AD;
import cn.com.jalrenia.catlight.util.SPUtil;

public class LoveEyeManager {

    public static void initLoveEyeDialog(Context context){
        //护眼dialog
        Home.tools_loveeye_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoveEyeDialog(context);
                // Only one of the two panels stays up: opening this one hides the colour panel.
                ColorManager.closeColorDialog();
            }
        });
        ((Activity) context).findViewById(R.id.dialog_setting_color_loveeye_close).setOnClickListener(v -> closeLoveEyeDialog());
        // Posted so the panel's height is measured before it is used for the off-view translation.
        Home.dialog_setting_color_loveeye_view.post(() -> closeLoveEyeDialog());
        Home.dialog_setting_color_loveeye_rcv.setLayoutManager(new GridLayoutManager(context, 4));
        Home.dialog_setting_color_loveeye_rcv.setAdapter(new LoveEyeAdapter(context, SPUtil.getLoveEyeName(context)) {
            @Override
            public void OnItemClick(int position) {
                // The adapter position is used directly as an index into eyes.
                String loveEyeName = eyes[position];

                //如果是vip护眼模式，需要开通会员
                LoveEyeAdapter.ViewHolder holder = (LoveEyeAdapter.ViewHolder) Home.dialog_setting_color_loveeye_rcv.findViewHolderForAdapterPosition(position);
                if (holder != null && holder.getViewAd() != null && holder.getViewAd().getVisibility() == View.VISIBLE){
                    AD.showVipDialog(context, "love_eye_"+loveEyeName);
                    return;
                }

                setLoveEye(loveEyeName);

                SPUtil.setLoveEyeName(context, loveEyeName);
                // A pick while in a mode other than 1 switches to mode 1 and shows a toast first.
                // initScreenMode then repaints with the new overlay name.
                if (SPUtil.getScreenMode(context) != 1){
                    Toast.makeText(context, R.string.tip_screen_mode_full, Toast.LENGTH_SHORT).show();
                    SPUtil.setScreenMode(context, 1);
                }

                //设置全屏还是平屏护眼
                ScreenModeManager.initScreenMode(context);
            }
        });
    }

    public static void showLoveEyeDialog(Context context){
        Home.dialog_setting_color_loveeye_view.animate().translationY(0);
        Home.dialog_setting_color_loveeye_view.setClickable(true);
        Home.dialog_setting_color_loveeye_view.setFocusable(true);
    }

    public static void closeLoveEyeDialog(){
        Home.dialog_setting_color_loveeye_view.animate().translationY(Home.dialog_setting_color_loveeye_view.getHeight());
        Home.dialog_setting_color_loveeye_view.setClickable(false);
        Home.dialog_setting_color_loveeye_view.setFocusable(false);
    }

    /**
     * Rebinds every row. It does nothing if initLoveEyeDialog has not yet set an adapter.
     */
    public static void refreshLoveEyeDialog(){
        LoveEyeAdapter adapter = (LoveEyeAdapter) Home.dialog_setting_color_loveeye_rcv.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

}
