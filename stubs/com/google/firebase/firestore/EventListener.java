// Stand-in for Firebase Cloud Firestore's EventListener (the server can't be had here): receives snapshots.
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
