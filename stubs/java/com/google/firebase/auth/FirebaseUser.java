// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth): the type of FirebaseAuth's current user.
package com.google.firebase.auth;

public class FirebaseUser {
}
