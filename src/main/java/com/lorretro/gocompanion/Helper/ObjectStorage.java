package com.lorretro.gocompanion.Helper;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// helper class to read and write object to storage
public final class ObjectStorage {

    // blocks creating class object by making its constructor private
    private ObjectStorage() { }

    // read object from storage
    public static Object readObject(Context context, String fileName) throws IOException,
            ClassNotFoundException {
        // check context
        if (context == null) {
            // A null context returns null, so callers must handle null as well as exceptions.
            return null;
        }
        // read object from storage
        // replace all / with _ as we try to store it into an object
        String newFile = fileName.replace("/", "_");
        try (FileInputStream fis = context.openFileInput(newFile);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            return is.readObject();
        }
    }

    // write object to storage
    public static void writeObject(Context context, String fileName, Object object) throws IOException {
        // check context
        if (context == null) {
            return;
        }
        // replace all / with _ as we try to store it into an object
        String newFile = fileName.replace("/", "_");
        // store object
        // The object stream is closed before the file stream so buffered bytes are flushed to the
        // file; both are closed when writing fails too.
        try (FileOutputStream fos = context.openFileOutput(newFile, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(object);
        }
    }
}
