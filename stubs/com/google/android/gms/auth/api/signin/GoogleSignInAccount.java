// Stand-in for the Google Play services GoogleSignInAccount. Its ID token is a small JSON text
// {"email":..,"name":..,"id":..} carrying the account, as a real ID token carries those claims.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        try {
            this.idToken = new JSONObject()
                    .put("email", email)
                    .put("name", displayName)
                    .put("id", id)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    /**
     * This is always set here, but the real token is null unless requestIdToken was used.
     */
    public String getIdToken() {
        return idToken;
    }
}
