/*
 * Toggles between single shot and burst capture. The stored count is 1 for single shot and 3 for
 * burst. Any value other than 1 is shown as burst, and a tap on it sets 1.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.SPUtil;

public class LianPaiManager {

    public static void initCameraLianpaiTime(Context context){
        //设置连拍/单拍
        if (SPUtil.getTakePicLianpaiTime(context) == 1){
            Home.tools_lianpai_iv.setImageResource(R.drawable.icon_dangpai);
            Home.tools_lianpai_tv.setText(R.string.dangpai);
        }else {
            Home.tools_lianpai_iv.setImageResource(R.drawable.icon_lianpai);
            Home.tools_lianpai_tv.setText(R.string.lianpai);
        }
        //拍照连拍/单拍
        Home.tools_lianpai_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a tap, 1 becomes 3 and anything else becomes 1, with the icon, label and
                // toast updated to match the new value.
                if (SPUtil.getTakePicLianpaiTime(context) == 1){
                    Home.tools_lianpai_iv.setImageResource(R.drawable.icon_lianpai);
                    Home.tools_lianpai_tv.setText(R.string.lianpai);
                    SPUtil.setTakePicLianpaiTime(context, 3);
                    Toast.makeText(context, R.string.tip_mode_lianpai, Toast.LENGTH_SHORT).show();
                }else {
                    Home.tools_lianpai_iv.setImageResource(R.drawable.icon_dangpai);
                    Home.tools_lianpai_tv.setText(R.string.dangpai);
                    SPUtil.setTakePicLianpaiTime(context, 1);
                    Toast.makeText(context, R.string.tip_mode_dangpai, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
