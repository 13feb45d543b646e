/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: the video qualities.
 */
package androidx.camera.video;

public class Quality {
    public static final Quality HIGHEST = new Quality();
}
