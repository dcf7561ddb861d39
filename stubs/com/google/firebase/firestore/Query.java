// Stand-in for Firebase Cloud Firestore's Query (the server can't be had here): filters, orders and pages a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filterFields.addAll(filterFields);
        query.filterValues.addAll(filterValues);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        query.startAfter = startAfter;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(FirebaseFirestore.normalize(value));
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter().");
        }
        for (String field : orderFields) {
            if (!snapshot.data.containsKey(field)) {
                throw new IllegalArgumentException("Invalid query. You are trying to start or end a query using a document for which the field '"
                        + field + "' (used as the orderBy) does not exist.");
            }
        }
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Task<QuerySnapshot> get() {
        FirebaseFirestoreException refusal = firestore.refusal(path);
        return FirebaseFirestore.deliver(refusal == null ? run() : null, refusal);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch<QuerySnapshot>(firestore, path, listener) {
            @Override
            QuerySnapshot snapshot() {
                return run();
            }
        });
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.children(path)) {
            if (matches(document.data)) {
                found.add(document);
            }
        }
        Collections.sort(found, this::compare);
        List<QueryDocumentSnapshot> page = new ArrayList<>();
        for (QueryDocumentSnapshot document : found) {
            if (limit >= 0 && page.size() >= limit) {
                break;
            }
            if (startAfter == null || compare(document, startAfter) > 0) {
                page.add(document);
            }
        }
        return new QuerySnapshot(page);
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < filterFields.size(); i++) {
            // Filter and order fields are looked up as whole top-level keys, so a dotted name such
            // as a.b does not reach into nested maps as it does in Firestore.
            if (!data.containsKey(filterFields.get(i)) || FirebaseFirestore.compareValues(data.get(filterFields.get(i)), filterValues.get(i)) != 0) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!data.containsKey(field)) {
                return false;
            }
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (int i = 0; i < orderFields.size(); i++) {
            descending = orderDirections.get(i) == Direction.DESCENDING;
            int c = FirebaseFirestore.compareValues(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
            if (c != 0) {
                return descending ? -c : c;
            }
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }
}
