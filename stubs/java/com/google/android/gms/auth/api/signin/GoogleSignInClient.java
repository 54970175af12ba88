// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Play services auth): the sign-in screen
// is an Intent (action "com.google.android.gms.auth.SIGN_IN", extras "server_client_id" and "request_email")
// that whoever plays that screen answers; GoogleSignIn.getSignedInAccountFromIntent reads its result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN")
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.email);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
