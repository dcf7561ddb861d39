// Stand-in for Firebase Auth's FirebaseUser (a sign-in service that can't be had here): an account.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> delete() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // This always succeeds, unlike Firebase, which can fail it with
        // FirebaseAuthRecentLoginRequiredException.
        new Handler(Looper.getMainLooper()).post(() -> {
            FirebaseAuth.getInstance().remove(FirebaseUser.this);
            source.setResult(null);
        });
        return source.getTask();
    }
}
