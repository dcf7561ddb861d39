// Stand-in for Firebase Cloud Firestore (a server that can't be had here): in-memory documents and subcollections held for the process.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // Full document path ("users/abc/chats/xyz") -> that document's fields.
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();
    // Paths whose documents the server's rules refuse to read or write.
    private final List<String> refused = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, path("", collectionPath, true));
    }

    // Not Firebase API: empties the store and silences every listener, so a test can start clean.
    public static void resetStandIn() {
        synchronized (INSTANCE) {
            INSTANCE.documents.clear();
            for (Watch<?> watch : INSTANCE.watches) {
                watch.active = false;
            }
            INSTANCE.watches.clear();
            INSTANCE.refused.clear();
        }
    }

    // Not Firebase API: from now on the server refuses every read and write at or under this path, as its rules do; resetStandIn lifts it.
    public static void refuseStandIn(String path) {
        synchronized (INSTANCE) {
            INSTANCE.refused.add(path);
        }
    }

    synchronized FirebaseFirestoreException refusal(String path) {
        for (String prefix : refused) {
            if (path.equals(prefix) || path.startsWith(prefix + "/")) {
                return new FirebaseFirestoreException("PERMISSION_DENIED: Missing or insufficient permissions.", FirebaseFirestoreException.Code.PERMISSION_DENIED);
            }
        }
        return null;
    }

    synchronized DocumentSnapshot read(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path, data == null ? null : copy(data));
    }

    synchronized List<QueryDocumentSnapshot> children(String collectionPath) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.subMap(prefix, collectionPath + "0").entrySet()) {
            if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                found.add(new QueryDocumentSnapshot(entry.getKey(), copy(entry.getValue())));
            }
        }
        return found;
    }

    // Replaces the document with a copy of data, or deletes it when data is null.
    void put(String path, Object data) {
        if (data != null && !(data instanceof Map)) {
            throw new IllegalArgumentException("This stand-in stores Map data only, not " + data.getClass().getName());
        }
        Map<String, Object> fields = data == null ? null : copy((Map<?, ?>) data);
        synchronized (this) {
            if (fields == null) {
                documents.remove(path);
            } else {
                documents.put(path, fields);
            }
        }
        changed();
    }

    // Sets the given fields on an existing document; refuses a missing one, as the server does.
    FirebaseFirestoreException merge(String path, Map<String, Object> data) {
        Map<String, Object> fields = copy(data);
        synchronized (this) {
            FirebaseFirestoreException refusal = refusal(path);
            if (refusal != null) {
                return refusal;
            }
            Map<String, Object> current = documents.get(path);
            if (current == null) {
                return new FirebaseFirestoreException("No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND);
            }
            // Keys are set as whole top-level names, unlike Firestore's update, which reads a
            // dotted key such as a.b as a path into nested maps.
            current.putAll(fields);
        }
        changed();
        return null;
    }

    ListenerRegistration watch(Watch<?> watch) {
        synchronized (this) {
            watches.add(watch);
        }
        watch.check(true);
        return watch;
    }

    private void changed() {
        List<Watch<?>> current;
        synchronized (this) {
            current = new ArrayList<>(watches);
        }
        for (Watch<?> watch : current) {
            watch.check(false);
        }
    }

    abstract static class Watch<T> implements ListenerRegistration {

        private final FirebaseFirestore firestore;
        private final String path;
        private final EventListener<T> listener;
        private Object state;
        volatile boolean active = true;

        Watch(FirebaseFirestore firestore, String path, EventListener<T> listener) {
            this.firestore = firestore;
            this.path = path;
            this.listener = listener;
        }

        abstract T snapshot();

        synchronized void check(boolean first) {
            if (!active) {
                return;
            }
            final FirebaseFirestoreException refusal = firestore.refusal(path);
            if (refusal != null) {
                // As the server does, a refused listener hears the error once and nothing after it.
                active = false;
                post(() -> listener.onEvent(null, refusal));
                return;
            }
            final T snapshot = snapshot();
            Object next = snapshot instanceof DocumentSnapshot ? ((DocumentSnapshot) snapshot).state() : ((QuerySnapshot) snapshot).state();
            if (!first && next.equals(state)) {
                return;
            }
            state = next;
            post(() -> {
                if (active) {
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (firestore) {
                firestore.watches.remove(this);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // A Task that completes on the main looper, with the result or the error.
    static <T> Task<T> deliver(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error != null) {
                source.setException(error);
            } else {
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    static String autoId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    // Joins parent and relative path and checks that it names a collection (odd segments) or a document (even).
    static String path(String parent, String relative, boolean collection) {
        String kind = collection ? "collection" : "document";
        if (relative == null) {
            throw new NullPointerException("Provided " + kind + " path must not be null.");
        }
        String full = parent.isEmpty() ? relative : parent + "/" + relative;
        String[] segments = full.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + full + "). Paths must not be empty or contain // in them.");
            }
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + kind + " reference. " + kind + " references must have an "
                    + (collection ? "odd" : "even") + " number of segments, but " + full + " has " + segments.length);
        }
        return full;
    }

    static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            copy.put((String) entry.getKey(), normalize(entry.getValue()));
        }
        return copy;
    }

    // Stores values the way the server keeps them: whole numbers as Long, decimals as Double, dates as Timestamp.
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof Date) {
            return new Timestamp((Date) value);
        } else if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(normalize(item));
            }
            return copy;
        } else if (value instanceof Map) {
            return copy((Map<?, ?>) value);
        } else if (value == null || value instanceof String || value instanceof Long || value instanceof Double
                || value instanceof Boolean || value instanceof Timestamp) {
            return value;
        }
        // FieldValue sentinels, GeoPoint, Blob, DocumentReference and plain objects are refused
        // here, though Firestore accepts all of them.
        throw new IllegalArgumentException("Invalid data. Unsupported type: " + value.getClass().getName());
    }

    // Firestore's value order: null < booleans < numbers < timestamps < strings < arrays < maps.
    static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) {
            return c;
        } else if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        } else if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        } else if (a instanceof Number) {
            // Double.compare sorts NaN above every number, unlike Firestore, which puts NaN before
            // all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        } else if (a instanceof String) {
            // Java compares UTF-16 code units, while Firestore orders strings by their UTF-8
            // bytes, so characters beyond U+FFFF can sort differently here.
            return ((String) a).compareTo((String) b);
        } else if (a instanceof List) {
            return compareLists((List<?>) a, (List<?>) b);
        }
        return compareLists(entries((Map<?, ?>) a), entries((Map<?, ?>) b));
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Timestamp) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        } else if (value instanceof List) {
            return 5;
        }
        return 6;
    }

    private static int compareLists(List<?> a, List<?> b) {
        Iterator<?> left = a.iterator();
        Iterator<?> right = b.iterator();
        while (left.hasNext() && right.hasNext()) {
            int c = compareValues(left.next(), right.next());
            if (c != 0) {
                return c;
            }
        }
        return Boolean.compare(left.hasNext(), right.hasNext());
    }

    private static List<Object> entries(Map<?, ?> map) {
        List<Object> entries = new ArrayList<>();
        for (Map.Entry<?, ?> entry : new TreeMap<>(map).entrySet()) {
            entries.add(entry.getKey());
            entries.add(entry.getValue());
        }
        return entries;
    }
}
