/*
 * Drives the HD/SD capture toggle in the tools bar. It paints the saved state first. Each tap
 * flips the stored flag, updates the icon and label, and restarts the camera preview so the engine
 * uses the new quality. When the "AD" preference is "true" and "IS_VIP" is "false", taps are
 * counted in a stored counter. After two counted taps, the toggle is refused and AccountCenter
 * opens instead.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;

import com.ixnono.magicfilter.camera.utils.CameraEngine;

public class HDManager {

    public static void initCameraHd(Context context){
        //设置拍照高清
        if (SPUtil.getTakePicHd(context)){
            Home.tools_hd_iv.setImageResource(R.drawable.icon_hd);
            Home.tools_hd_tv.setText(R.string.hd);
        }else {
            Home.tools_hd_iv.setImageResource(R.drawable.icon_sd);
            Home.tools_hd_tv.setText(R.string.sd);
        }
        //点击拍照高清
        Home.tools_hd_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are read as strings with defaults: a missing "AD" counts as "true"
                // and a missing "IS_VIP" as "false", so a fresh install takes the counted path.
                String adFlag = T.getSP(context, "AD", "ad", "true");
                String isVip = T.getSP(context, "IS_VIP", "is_vip", "false");
                if (adFlag.equals("true") && isVip.equals("false")) {
                    // The counter is stored as text and parsed with 0 as the fallback. Example: a
                    // stored "1" passes the check, is saved as "2" and the toggle goes ahead; the
                    // next tap reads 2 and is refused.
                    int hdTryCount = T.intValue(T.getSP(context, "TAKEPIC_HD", "takepic_hd", "0"), 0);
                    if (hdTryCount >= 2) {
                        Toast.makeText(context, R.string.try_over_toast_hd, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, AccountCenter.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an Activity.
                        Intent chooseIntent = new Intent(intent);
                        chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chooseIntent);
                        return;
                    }
                    T.putSP(context, "TAKEPIC_HD", "takepic_hd", (hdTryCount + 1) + "");
                }

                if (SPUtil.getTakePicHd(context)){
                    SPUtil.setTakePicHd(context, false);
                    Home.tools_hd_iv.setImageResource(R.drawable.icon_sd);
                    Home.tools_hd_tv.setText(R.string.sd);
                    Toast.makeText(context, R.string.tip_SD, Toast.LENGTH_SHORT).show();
                }else {
                    SPUtil.setTakePicHd(context, true);
                    Home.tools_hd_iv.setImageResource(R.drawable.icon_hd);
                    Home.tools_hd_tv.setText(R.string.hd);
                    Toast.makeText(context, R.string.tip_HD, Toast.LENGTH_SHORT).show();
                }
                // The preview is stopped before the engine is given the new HD flag and the
                // preview view's height and width, then started again.
                CameraEngine.stopPreview();
                ViewGroup.LayoutParams layoutParams = Home.tools_dcv.getLayoutParams();
                CameraEngine.setCameraRatio(SPUtil.getTakePicHd(context), layoutParams.height, layoutParams.width);
                CameraEngine.startPreview();
            }
        });
    }

}
