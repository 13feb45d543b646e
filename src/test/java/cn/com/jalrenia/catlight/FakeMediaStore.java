/*
 * An in-memory content provider that plays the media store: insert creates an empty file and
 * records it under a numeric id appended to the insert URI, and openFile and delete find that file
 * again by parsing the id back out of the URI. The file's path comes from DATA when given;
 * otherwise it is built under external storage from RELATIVE_PATH and DISPLAY_NAME, with an
 * extension chosen from MIME_TYPE. query, getType and update return null or 0 and touch nothing.
 */
package cn.com.jalrenia.catlight;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Host side: the device's media store, which Robolectric lacks. An insert makes the file its
 * values name (RELATIVE_PATH or DATA, DISPLAY_NAME, MIME_TYPE); the entry opens and deletes it.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Ids run from 1 upward in insert order; delete removes the file but not the entry, so the map
     * never shrinks and size()+1 never repeats an id.
     */
    final Map<Long, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        File file;
        if (data != null) {
            file = new File(data);
        } else {
            // Only an exact "video/mp4" gives ".mp4"; any other or absent type gives ".jpg", so
            // DISPLAY_NAME "IMG_1" under RELATIVE_PATH "Pictures/x" becomes
            // external/Pictures/x/IMG_1.jpg.
            String ext = "video/mp4".equals(values.getAsString(MediaStore.MediaColumns.MIME_TYPE)) ? ".mp4" : ".jpg";
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ext);
        }
        try {
            // createNewFile leaves an existing file as it is, so inserting the same name twice
            // keeps its bytes but hands out a second id; an IOException makes insert return null.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        // With two entries already recorded, the next insert gets id 3 and the URI ends in "/3".
        long id = files.size() + 1;
        files.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(ContentUris.parseId(uri));
        // A file deleted through delete is still mapped, so the exists check is what turns a later
        // open into FileNotFoundException.
        if (file == null || !file.exists()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = files.get(ContentUris.parseId(uri));
        // Yields 1 only when the id is known and the file was actually removed; repeating the
        // delete on the same URI yields 0.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
