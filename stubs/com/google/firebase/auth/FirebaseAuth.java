// Stand-in for Firebase Auth (a sign-in service that can't be had here): e-mail accounts held for the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // Lower-cased e-mail -> account.
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            // The e-mail format is not checked here, unlike Firebase, which fails the task for a
            // badly formatted address.
            String key = email.trim().toLowerCase(Locale.ROOT);
            synchronized (FirebaseAuth.this) {
                if (accounts.containsKey(key)) {
                    source.setException(new Exception("The email address is already in use by another account."));
                    return;
                }
                if (password.length() < 6) {
                    source.setException(new Exception("The given password is invalid. [ Password should be at least 6 characters ]"));
                    return;
                }
                currentUser = new FirebaseUser(newUid(), email.trim());
                accounts.put(key, currentUser);
            }
            // This result carries no user, unlike Firebase's AuthResult, whose getUser gives the
            // new account, so callers must read getCurrentUser instead.
            source.setResult(new AuthResult() {
            });
        });
        return source.getTask();
    }

    // Removes the account behind user (its e-mail can be taken again) and signs it out.
    synchronized void remove(FirebaseUser user) {
        accounts.values().remove(user);
        if (currentUser == user) {
            currentUser = null;
        }
    }

    // Not Firebase API: forgets every account and signs out, so a test can start clean.
    public static void resetStandIn() {
        synchronized (INSTANCE) {
            INSTANCE.accounts.clear();
            INSTANCE.currentUser = null;
        }
    }

    private static String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }
}
