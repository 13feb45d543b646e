/*
 * Stand-in for CameraX (androidx.camera.lifecycle), which no registry serves: the camera provider. It binds use cases to the lens a selector picks and unbinds them; its future is ready at once.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public class ProcessCameraProvider {
    private static final ProcessCameraProvider instance = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(instance);
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            useCase.bind(selector);
            bound.add(useCase);
        }
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.bind(null);
        }
        bound.clear();
    }
}
