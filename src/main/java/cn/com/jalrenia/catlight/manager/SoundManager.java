/*
 * Toggles the shutter sound setting and its icon. It uses the same counted-trial rule as the HD
 * toggle, with its own "TAKEPIC_SOUND" counter. While "AD" is "true" and "IS_VIP" is "false", the
 * third tap is refused and AccountCenter opens.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.T;

public class SoundManager {

    public static void initCameraSound(Context context){
        //设置拍照声音
        if (SPUtil.getTakePicSound(context)){
            Home.tools_sound_iv.setImageResource(R.drawable.icon_sound_on);
        }else {
            Home.tools_sound_iv.setImageResource(R.drawable.icon_sound_off);
        }
        //点击声音
        Home.tools_sound_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String adFlag = T.getSP(context, "AD", "ad", "true");
                String isVip = T.getSP(context, "IS_VIP", "is_vip", "false");
                if (adFlag.equals("true") && isVip.equals("false")) {
                    // The counter reads 0 when unset. Taps with counts 0 and 1 proceed and save 1
                    // and 2, and the next tap is refused. Every accepted tap counts, whether it
                    // turns the sound on or off.
                    int soundTryCount = T.intValue(T.getSP(context, "TAKEPIC_SOUND", "takepic_sound", "0"), 0);
                    if (soundTryCount >= 2) {
                        Toast.makeText(context, R.string.try_over_toast_sound, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, AccountCenter.class);
                        Intent chooseIntent = new Intent(intent);
                        chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an Activity.
                        context.startActivity(chooseIntent);
                        return;
                    }
                    T.putSP(context, "TAKEPIC_SOUND", "takepic_sound", (soundTryCount + 1) + "");
                }

                // Only the stored flag and the icon change here; unlike the HD toggle, the camera
                // preview is not restarted.
                if (SPUtil.getTakePicSound(context)){
                    SPUtil.setTakePicSound(context, false);
                    Home.tools_sound_iv.setImageResource(R.drawable.icon_sound_off);
                }else {
                    SPUtil.setTakePicSound(context, true);
                    Home.tools_sound_iv.setImageResource(R.drawable.icon_sound_on);
                }
            }
        });
    }

}
