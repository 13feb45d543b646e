/*
 * Stand-in for CameraX (androidx.camera.core), which no registry serves: the photo use case. The stand-in camera takes a plain picture, landscape at the bound ratio as sensors give it, writes it as JPEG where the output options say and reports it through the callback on the given executor.
 */
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    /** Height of the stand-in camera's pictures, in px. */
    static final int PICTURE_HEIGHT = 480;

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static class OutputFileOptions {
        final ContentResolver resolver;
        final Uri collection;
        final ContentValues values;

        OutputFileOptions(ContentResolver resolver, Uri collection, ContentValues values) {
            this.resolver = resolver;
            this.collection = collection;
            this.values = values;
        }

        public static final class Builder {
            private final ContentResolver resolver;
            private final Uri collection;
            private final ContentValues values;

            public Builder(ContentResolver resolver, Uri collection, ContentValues values) {
                this.resolver = resolver;
                this.collection = collection;
                this.values = values;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(resolver, collection, values);
            }
        }
    }

    private final int targetAspectRatio;

    private ImageCapture(int targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        if (getBoundSelector() == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException("not bound to a camera", null)));
            return;
        }
        // In this stub the picture is a plain gray frame, not a camera image: 480 px high and as
        // wide as the ratio gives, 853 for 16:9 and 640 otherwise.
        int width = Math.round(PICTURE_HEIGHT * AspectRatio.of(targetAspectRatio));
        Bitmap picture = Bitmap.createBitmap(width, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Uri uri = options.resolver.insert(options.collection, options.values);
        try (OutputStream out = uri == null ? null : options.resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no place to write " + options.collection);
            }
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("could not save the picture", e)));
            return;
        }
        executor.execute(() -> callback.onImageSaved(new OutputFileResults(uri)));
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_DEFAULT;

        /**
         * Ignores the mode in this stub, unlike CameraX, which keeps it for captures.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setTargetAspectRatio(int ratio) {
            targetAspectRatio = ratio;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetAspectRatio);
        }
    }
}
