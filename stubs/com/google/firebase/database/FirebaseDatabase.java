/*
 * Stand-in for Firebase's Realtime Database client, which no registry here serves and whose server
 * can't be had: one in-process tree stands for the server. Every write changes the tree and then
 * calls, on the main thread, the listeners of the paths it touched with a fresh snapshot, as the
 * server would. Only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // children by key, in key order; a leaf is the value itself, and a node without children is gone
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final Map<ValueEventListener, String> listeners = new HashMap<>();
    private long pushSequence = new Random().nextInt(0x10000);

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp, unlike the real getInstance, which throws IllegalStateException when
     * the default app is not initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * The tree lives in this process, so it is kept as long as the process whether or not this is
     * set.
     */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    /**
     * There is no connection to drop: writes go on reaching the tree and its listeners, as they
     * reach the local cache of the real client.
     */
    public void goOffline() {
    }

    public void goOnline() {
    }

    /**
     * A key that sorts after every key pushed before it: the time, then a sequence number.
     */
    synchronized String newPushKey() {
        // Real push keys are 20 characters, while these are 22, for example
        // "0001700000000000-0000a3f1". Only the sort order matches.
        return String.format(Locale.ROOT, "%013d-%08x", System.currentTimeMillis(), pushSequence++);
    }

    /**
     * Writes every value (null removes) at its path below the given one, then tells the listeners
     * at, above or below the written paths.
     */
    synchronized void write(String path, Map<String, Object> values) {
        List<String> written = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String target = join(path, entry.getKey());
            set(target, entry.getValue());
            written.add(target);
        }
        for (Map.Entry<ValueEventListener, String> listener : listeners.entrySet()) {
            for (String target : written) {
                if (isWithin(target, listener.getValue()) || isWithin(listener.getValue(), target)) {
                    deliver(listener.getKey(), listener.getValue());
                    break;
                }
            }
        }
    }

    synchronized void addListener(ValueEventListener listener, String path) {
        listeners.put(listener, path);
        deliver(listener, path);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    static String join(String path, String child) {
        if (path.isEmpty())
            return child;
        return child.isEmpty() ? path : path + "/" + child;
    }

    private static boolean isWithin(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    private void deliver(ValueEventListener listener, String path) {
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), copy(get(path)));
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!listeners.containsKey(listener))
                    return;
            }
            listener.onDataChange(snapshot);
        });
    }

    private Object get(String path) {
        Object node = root;
        if (path.isEmpty())
            return root.isEmpty() ? null : root;
        for (String key : path.split("/")) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void set(String path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map)
                root.putAll((Map<String, Object>) copy(value));
            return;
        }
        String[] keys = path.split("/");
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object child = node.get(keys[i]);
            if (!(child instanceof TreeMap)) {
                if (value == null)
                    return;
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (TreeMap<String, Object>) child;
        }
        if (value == null)
            node.remove(keys[keys.length - 1]);
        else
            node.put(keys[keys.length - 1], copy(value));
        // nodes left without children are gone
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys[i]);
            node = parents.get(i);
        }
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            copy.put(entry.getKey().toString(), copy(entry.getValue()));
        return copy;
    }
}
