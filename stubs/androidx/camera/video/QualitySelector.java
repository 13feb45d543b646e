/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: chooses a video quality.
 */
package androidx.camera.video;

public class QualitySelector {
    private QualitySelector() {
    }

    public static QualitySelector from(Quality quality) {
        return new QualitySelector();
    }
}
