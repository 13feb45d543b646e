/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: the output a finished recording reports.
 */
package androidx.camera.video;

import android.net.Uri;

public class OutputResults {
    private final Uri outputUri;

    OutputResults(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public Uri getOutputUri() {
        return outputUri;
    }
}
