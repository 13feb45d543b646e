/*
 * Stand-in for CameraX (androidx.camera.core), which no registry serves: a capture that failed.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
