/*
 * Stand-in for CameraX (androidx.camera.video), which no registry serves: where a recording goes: a new media store entry.
 */
package androidx.camera.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public class MediaStoreOutputOptions {
    /**
     * Read as fields by this stub's Recording; CameraX instead offers getContentResolver,
     * getCollectionUri and getContentValues.
     */
    final ContentResolver resolver;
    final Uri collection;
    final ContentValues values;

    private MediaStoreOutputOptions(ContentResolver resolver, Uri collection, ContentValues values) {
        this.resolver = resolver;
        this.collection = collection;
        this.values = values;
    }

    public static final class Builder {
        private final ContentResolver resolver;
        private final Uri collection;
        private ContentValues values = new ContentValues();

        public Builder(ContentResolver resolver, Uri collection) {
            this.resolver = resolver;
            this.collection = collection;
        }

        public Builder setContentValues(ContentValues values) {
            this.values = values;
            return this;
        }

        public MediaStoreOutputOptions build() {
            return new MediaStoreOutputOptions(resolver, collection, values);
        }
    }
}
