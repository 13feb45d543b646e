/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: the events a recording sends: Start, and Finalize with its output.
 */
package androidx.camera.video;

public abstract class VideoRecordEvent {

    public static final class Start extends VideoRecordEvent {
    }

    public static final class Finalize extends VideoRecordEvent {
        private final OutputResults outputResults;
        private final Throwable error;

        Finalize(OutputResults outputResults, Throwable error) {
            this.outputResults = outputResults;
            this.error = error;
        }

        public boolean hasError() {
            return error != null;
        }

        public Throwable getError() {
            return error;
        }

        public OutputResults getOutputResults() {
            return outputResults;
        }
    }
}
