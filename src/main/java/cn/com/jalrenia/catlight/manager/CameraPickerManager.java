/*
 * Sets up the photo/video picker on Home and keeps Home.cur_camera_picker as the shared selected
 * index, with the capture button icon following it: index 0 shows the photo icon, any other index
 * the video icon. refreshCameraPicker reapplies that state after the index has been changed
 * elsewhere.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.widget.HorizontalScrollView;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.widget.HorizontalPicker;

public class CameraPickerManager {

    public static void initCameraPicker(Context context) {
        /* photo,video切换 */
        CharSequence[] seq = {context.getString(R.string.photo), context.getString(R.string.video)};
        Home.tools_camera_picker.setValues(seq);                                       //设置文字
        Home.tools_camera_picker.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        Home.tools_camera_picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int i) {
                // Picking the item that is already selected is ignored, so the icon changes only
                // when the selection really changes.
                if (Home.cur_camera_picker != i) {
                    Home.cur_camera_picker = i;
                    if (i == 0) {
                        Home.tools_camera.setImageResource(R.drawable.icon_photo);
                    } else {
                        Home.tools_camera.setImageResource(R.drawable.icon_video);
                    }
                }
            }
        });
        Home.tools_camera_picker.setSelectedItem(Home.cur_camera_picker);
    }

    public static void refreshCameraPicker() {
        // Unlike the listener, this does not compare indices, so the icon is set again even when
        // nothing changed.
        Home.tools_camera_picker.setSelectedItem(Home.cur_camera_picker);
        if (Home.cur_camera_picker == 0) {
            Home.tools_camera.setImageResource(R.drawable.icon_photo);
        } else {
            Home.tools_camera.setImageResource(R.drawable.icon_video);
        }
    }
}
