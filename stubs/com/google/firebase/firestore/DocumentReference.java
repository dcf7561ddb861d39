// Stand-in for Firebase Cloud Firestore's DocumentReference (the server can't be had here): a document in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.path(path, collectionPath, true));
    }

    public Task<DocumentSnapshot> get() {
        FirebaseFirestoreException refusal = firestore.refusal(path);
        return FirebaseFirestore.deliver(refusal == null ? firestore.read(path) : null, refusal);
    }

    public Task<Void> set(Object data) {
        FirebaseFirestoreException refusal = firestore.refusal(path);
        if (refusal == null) {
            // Only a Map is accepted here, unlike Firestore, which also writes a plain object's
            // fields.
            firestore.put(path, data);
        }
        return FirebaseFirestore.deliver(null, refusal);
    }

    public Task<Void> update(Map<String, Object> data) {
        return FirebaseFirestore.deliver(null, firestore.merge(path, data));
    }

    public Task<Void> delete() {
        FirebaseFirestoreException refusal = firestore.refusal(path);
        if (refusal == null) {
            firestore.put(path, null);
        }
        return FirebaseFirestore.deliver(null, refusal);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch<DocumentSnapshot>(firestore, path, listener) {
            @Override
            DocumentSnapshot snapshot() {
                return firestore.read(path);
            }
        });
    }
}
