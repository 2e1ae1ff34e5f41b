// Stand-in for Google Play services' GoogleSignInApi: sign-in starts an activity for a result, and the account comes back in the result Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * getSignInIntent gives ACTION_SIGN_IN, which the caller starts for a result. The result Intent
 * carries the account in string extras "id" (required), "name" and "token" (the id token). Without
 * "id" the result fails with the int extra "status" (default 8, internal error; 12501 is a
 * cancelled sign-in). A null Intent gives a null result. revokeAccess reports success.
 */
public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, new Status(data.getIntExtra("status", 8)));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("token")), new Status(0));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
