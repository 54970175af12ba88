// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth): nothing here signs in to Firebase, so
// there is never a current user, and signing out has nothing to do.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
