// Stand-in for Firebase Cloud Firestore's FirebaseFirestoreException (the server can't be had here): a refused operation.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code { NOT_FOUND, PERMISSION_DENIED }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
