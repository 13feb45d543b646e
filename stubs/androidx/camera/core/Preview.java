/*
 * Stand-in for CameraX (androidx.camera.core), which no registry serves: the preview use case, shown on a PreviewView.
 */
package androidx.camera.core;

public class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(Preview preview);
    }

    private final int targetAspectRatio;
    private SurfaceProvider surfaceProvider;

    private Preview(int targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public int getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        // This stub hands the provider the Preview itself at once; CameraX hands it a
        // SurfaceRequest.
        surfaceProvider.onSurfaceRequested(this);
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_DEFAULT;

        public Builder setTargetAspectRatio(int ratio) {
            targetAspectRatio = ratio;
            return this;
        }

        public Preview build() {
            return new Preview(targetAspectRatio);
        }
    }
}
