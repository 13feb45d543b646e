package cn.com.jalrenia.catlight.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Rational;

import cn.com.jalrenia.catlight.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Saves pictures and videos into the gallery folder DCIM/<app name>, the folder the Gallery
 * screen lists, and reads the app's temporary image.
 */
public class BitmapUtil {

    /** The app's temporary image, kept in its own files folder. */
    private static final String TEMP_IMAGE = "temp_image.jpg";

    private static File galleryFile(Context context, String fileName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                context.getString(R.string.app_name));
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Tells the media scanner of a new gallery file, so the system gallery shows it. */
    private static Uri published(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return Uri.fromFile(file);
    }

    /** Copies src into the gallery folder and tells the media scanner; null when it fails. */
    private static Uri copyToGallery(Context context, File src, String fileName) {
        File dest = galleryFile(context, fileName);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.i("TAG1", "save to gallery failed: " + e);
            return null;
        }
        return published(context, dest);
    }

    public static Uri saveImageFileToGallery(Context context, File file, String name) {
        return copyToGallery(context, file, name + ".jpg");
    }

    public static Uri saveVideoFileToGallery(Context context, File file, String name) {
        return copyToGallery(context, file, name + ".mp4");
    }

    /** Saves bitmap as a new JPEG in the gallery; with no bitmap nothing is written (null). */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA).format(System.currentTimeMillis());
        File dest = galleryFile(context, name + ".jpg");
        try (OutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.i("TAG1", "save to gallery failed: " + e);
            return null;
        }
        return published(context, dest);
    }

    /** The bitmap turned clockwise by degrees (negative: anticlockwise). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap mirrored left to right, as the front lens's preview shows it. */
    public static Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The middle part of the bitmap with the given width:height, as wide or as high as it. */
    public static Bitmap cropBitmapToAspectRatio(Bitmap bitmap, Rational ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * ratio.getDenominator() > (long) height * ratio.getNumerator()) {
            width = (int) ((long) height * ratio.getNumerator() / ratio.getDenominator());
        } else {
            height = (int) ((long) width * ratio.getDenominator() / ratio.getNumerator());
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /** The temporary image, or null when there is none. */
    public static Bitmap readTempImage(Context context) {
        File file = new File(context.getExternalFilesDir(null), TEMP_IMAGE);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
