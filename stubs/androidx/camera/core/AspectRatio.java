/*
 * Stand-in for CameraX (androidx.camera.core), which no registry serves: the target aspect ratios.
 */
package androidx.camera.core;

public class AspectRatio {
    public static final int RATIO_DEFAULT = -1;
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    /** Width over height of the landscape frames a ratio gives; the default is 4:3. */
    public static float of(int ratio) {
        return ratio == RATIO_16_9 ? 16f / 9 : 4f / 3;
    }
}
