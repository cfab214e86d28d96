/*
 * Stores an object with Java serialization in a private file named by the key and reads it back
 * the same way, so a stored class must stay serialization-compatible between the write and the
 * read.
 */
package com.beldafen.spacejunk.helpers;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in the app's internal storage, one file per key.
 */
public class InternalStorageCache {

    /**
     * With overwrite false, an object already stored under the key is kept.
     */
    public static void writeObject(Context context, String key, Object object, boolean overwrite) throws IOException {
        // getFilesDir is the directory that openFileOutput writes into, so this checks the file
        // that would be replaced.
        if (!overwrite && new File(context.getFilesDir(), key).exists()) {
            return;
        }
        try (ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            oos.writeObject(object);
        }
    }

    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        // A key never written makes openFileInput throw FileNotFoundException; the caller must
        // cast the result.
        try (ObjectInputStream ois = new ObjectInputStream(context.openFileInput(key))) {
            return ois.readObject();
        }
    }
}
