// Stand-in for the Google Play services GoogleSignInApi. getSignInIntent gives an Intent with action
// "com.google.android.gms.auth.GOOGLE_SIGN_IN" for the caller to start for a result; the answer
// carries the account in its extras under the keys "email", "name" and "id" (EXTRA_EMAIL,
// EXTRA_NAME, EXTRA_ID). An answer without data gives no result (null), as the SDK's does; one
// without "id" or "email" is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID = "id";

    /**
     * The client and its options are ignored, and the intent carries nothing from them.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String id = data.getStringExtra(EXTRA_ID);
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (id == null || id.isEmpty() || email == null || email.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, email, data.getStringExtra(EXTRA_NAME)));
    }
}
