// Stand-in for Firebase Cloud Firestore's ListenerRegistration (the server can't be had here): stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
