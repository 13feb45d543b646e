package cn.com.jalrenia.catlight;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Host side: Robolectric's MediaRecorder writes nothing; a device's writes its output file by the
 * time stop returns, as this does. No video decoder runs on the JVM, so the file holds one frame,
 * the camera's picture, from which Glide makes the thumbnail.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(DeviceCamera.picture());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
