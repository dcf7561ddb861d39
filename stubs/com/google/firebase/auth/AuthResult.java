// Stand-in for Firebase Auth's AuthResult (a sign-in service that can't be had here): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
