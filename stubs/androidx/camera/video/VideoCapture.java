/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: the video use case, holding its output.
 */
package androidx.camera.video;

import androidx.camera.core.UseCase;

public class VideoCapture<T> extends UseCase {
    private final T output;

    private VideoCapture(T output) {
        this.output = output;
    }

    public static <T> VideoCapture<T> withOutput(T output) {
        return new VideoCapture<>(output);
    }

    public T getOutput() {
        return output;
    }
}
