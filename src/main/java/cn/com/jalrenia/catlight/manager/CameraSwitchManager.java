/*
 * Flips between the front and back cameras through CameraEngine, sized to the camera view and
 * using the saved HD setting. It then records the camera now in use in Home.cameraId and updates
 * the switch label and a toast to match.
 */
package cn.com.jalrenia.catlight.manager;

import android.content.Context;
import android.hardware.Camera;
import android.widget.Toast;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.SPUtil;

import com.ixnono.magicfilter.camera.utils.CameraEngine;

public class CameraSwitchManager {
    public static void cameraSwitch(Context context) {
        CameraEngine.switchCamera((SPUtil.getTakePicHd(context)), Home.tools_dcv_camera_view.getWidth(), Home.tools_dcv_camera_view.getHeight());
        // The facing is read back from the engine after the switch rather than assumed.
        if (!(CameraEngine.getCameraInfo().isFront)) {
            Home.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            Home.tools_camera_switch_tv.setText(context.getString(R.string.take_pic_mirror));
            Toast.makeText(context, context.getString(R.string.tip_camera_switch_mirror), Toast.LENGTH_SHORT).show();
        } else {
            Home.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            Home.tools_camera_switch_tv.setText(context.getString(R.string.take_pic_self));
            Toast.makeText(context, context.getString(R.string.tip_camera_switch_self), Toast.LENGTH_SHORT).show();
        }
    }

    public static void refreshCameraSwitch(Context context) {
        // Switches only when the id recorded on Home disagrees with the engine's.
        if (Home.cameraId != CameraEngine.cameraID) {
            cameraSwitch(context);
        }
    }
}
