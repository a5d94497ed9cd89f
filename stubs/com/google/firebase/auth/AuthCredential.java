// Stand-in for the Firebase AuthCredential: a credential FirebaseAuth can sign in with. A Google
// credential holds the Google ID token.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
