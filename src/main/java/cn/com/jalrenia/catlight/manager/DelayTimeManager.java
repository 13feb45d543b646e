/*
 * Runs the photo countdown button: the saved delay picks its icon at startup, and each tap steps
 * the delay through 0, 3, 5, 8 and back to 0, saving it and swapping the icon.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.SPUtil;

public class DelayTimeManager {

    public static void initCameraDelayTime(Context self) {
        int delayTime = SPUtil.getTakePicDelayTime(self);
        // A saved value other than 0, 3, 5 or 8 leaves the layout's icon unchanged.
        if (delayTime == 0) {
            Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_0);
        } else if (delayTime == 3) {
            Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_3);
        } else if (delayTime == 5) {
            Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_5);
        } else if (delayTime == 8) {
            Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_8);
        }

        Home.tools_delay_ll.setOnClickListener(new View.OnClickListener() {
            /**
             * 倒计时
             **/
            @Override
            public void onClick(View v) {
                // Re-reads the saved delay on each tap. A toast shows only on reaching 3, where
                // the countdown starts, and 0, where it is turned off; any other saved value makes
                // the tap do nothing.
                int delayTime = SPUtil.getTakePicDelayTime(self);
                if (delayTime == 0) {
                    Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_3);
                    SPUtil.setTakePicDelayTime(self, 3);
                    Toast.makeText(self, R.string.tip_delay_3, Toast.LENGTH_SHORT).show();
                } else if (delayTime == 3) {
                    Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_5);
                    SPUtil.setTakePicDelayTime(self, 5);
                } else if (delayTime == 5) {
                    Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_8);
                    SPUtil.setTakePicDelayTime(self, 8);
                } else if (delayTime == 8) {
                    Home.tools_delay_iv.setImageResource(R.drawable.icon_delay_0);
                    SPUtil.setTakePicDelayTime(self, 0);
                    Toast.makeText(self, R.string.tip_delay_0, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
