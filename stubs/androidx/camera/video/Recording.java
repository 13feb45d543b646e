/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: a running recording. Stopping it writes the stand-in camera's video where the output options say (an empty media entry: the stand-in records no frames) and sends Finalize with it, or with the error.
 */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

import java.io.OutputStream;
import java.util.concurrent.Executor;

public class Recording {
    private final MediaStoreOutputOptions options;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;

    Recording(MediaStoreOutputOptions options, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.options = options;
        this.executor = executor;
        this.listener = listener;
    }

    public void stop() {
        Uri uri = options.resolver.insert(options.collection, options.values);
        Throwable error = uri == null ? new IllegalStateException("no place to write " + options.collection) : null;
        if (uri != null) {
            try (OutputStream out = options.resolver.openOutputStream(uri)) {
                if (out == null) error = new IllegalStateException("no place to write " + uri);
            } catch (Exception e) {
                error = e;
            }
        }
        VideoRecordEvent.Finalize finalize = new VideoRecordEvent.Finalize(new OutputResults(uri), error);
        executor.execute(() -> listener.accept(finalize));
    }
}
