/*
 * Stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase): a path in the
 * in-process tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Unlike the real client, this checks no path; the real one throws DatabaseException for '.',
     * '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /**
     * A new child under a unique key that sorts after the keys pushed before it.
     */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes each value at its path ("key/field") below this one in one step; the returned task
     * has succeeded.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.write(path, update);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.write(path, Collections.singletonMap("", null));
        return Tasks.forResult(null);
    }

    /**
     * The listener hears the value at this path now and after every change to it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
