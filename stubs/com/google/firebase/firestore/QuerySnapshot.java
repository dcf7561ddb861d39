// Stand-in for Firebase Cloud Firestore's QuerySnapshot (the server can't be had here): the documents a query found.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Only the found documents are held; the real QuerySnapshot also gives metadata, document changes
 * and toObjects.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return Collections.unmodifiableList(documents).iterator();
    }

    Object state() {
        List<Object> state = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            state.add(document.state());
        }
        return state;
    }
}
