// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Play services auth). The sign-in screen's
// result Intent carries the account in the extras "id", "id_token", "email", "display_name" and "given_name";
// a result with no "id" (or no Intent, as on a cancel) fails with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException("sign-in cancelled: the result holds no account"));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"),
                data.getStringExtra("email"), data.getStringExtra("display_name"),
                data.getStringExtra("given_name")), null);
    }
}
