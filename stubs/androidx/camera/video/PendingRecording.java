/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: a recording about to start: start sends the Start event at once.
 */
package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class PendingRecording {
    private final MediaStoreOutputOptions options;

    PendingRecording(MediaStoreOutputOptions options) {
        this.options = options;
    }

    public PendingRecording withAudioEnabled() {
        return this;
    }

    public Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
        executor.execute(() -> listener.accept(new VideoRecordEvent.Start()));
        return new Recording(options, executor, listener);
    }
}
