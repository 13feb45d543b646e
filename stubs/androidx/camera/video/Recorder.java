/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: the recorder a recording is prepared on.
 */
package androidx.camera.video;

import android.content.Context;

public class Recorder {
    private Recorder() {
    }

    public PendingRecording prepareRecording(Context context, MediaStoreOutputOptions options) {
        return new PendingRecording(options);
    }

    public static final class Builder {
        public Builder setQualitySelector(QualitySelector selector) {
            return this;
        }

        public Recorder build() {
            return new Recorder();
        }
    }
}
