/*
 * Stand-in for CameraX (androidx.camera.core), which no registry serves: what a camera is bound to; a use case knows the lens it was bound with.
 */
package androidx.camera.core;

public abstract class UseCase {
    private CameraSelector boundTo;

    public void bind(CameraSelector selector) {
        boundTo = selector;
    }

    /** The selector this use case is bound with, or null while unbound. */
    public CameraSelector getBoundSelector() {
        return boundTo;
    }
}
