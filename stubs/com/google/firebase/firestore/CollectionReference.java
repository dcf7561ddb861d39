// Stand-in for Firebase Cloud Firestore's CollectionReference (the server can't be had here): a collection in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, FirebaseFirestore.path(path, documentPath, false));
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference document = document(FirebaseFirestore.autoId());
        FirebaseFirestoreException refusal = firestore.refusal(document.path);
        if (refusal == null) {
            // This throws for anything but a Map, unlike Firestore, which also writes a plain
            // object's fields.
            firestore.put(document.path, data);
        }
        return FirebaseFirestore.deliver(refusal == null ? document : null, refusal);
    }
}
