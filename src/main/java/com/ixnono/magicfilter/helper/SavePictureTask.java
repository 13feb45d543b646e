package com.ixnono.magicfilter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a taken JPEG upright, writes it as JPEG to its file on a worker thread, and hands the
 * file's path, or null when it could not be written, to the listener on the main thread.
 */
public class SavePictureTask {

    public interface OnPictureSaveListener {
        void onSaved(String path);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final File file;
    /** Mirror the picture left to right, besides the mirroring the front lens asks for. */
    private final boolean mirror;
    private final OnPictureSaveListener listener;

    public SavePictureTask(Context context, File file, boolean mirror, OnPictureSaveListener listener) {
        this.context = context;
        this.file = file;
        this.mirror = mirror;
        this.listener = listener;
    }

    /**
     * Saves the camera's JPEG data. The picture is turned clockwise by orientation degrees, and
     * flipped left to right for the front lens, whose preview the user sees as a mirror.
     */
    public void execute(final byte[] jpeg, final int orientation, final boolean isFront) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            String path = save(jpeg, orientation, isFront != mirror) ? file.getAbsolutePath() : null;
            main.post(() -> listener.onSaved(path));
        });
    }

    private boolean save(byte[] jpeg, int orientation, boolean flip) {
        Bitmap bitmap = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            Log.i("TAG1", "no picture to save");
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        if (flip) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.i("TAG1", "save picture failed: " + e);
            return false;
        }
    }
}
