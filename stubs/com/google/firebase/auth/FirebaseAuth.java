// Stand-in for Firebase Authentication: a process-wide singleton (private static field `instance`).
// A Google credential signs in the account its ID token carries (JSON {"email","name","id"}); the
// uid is 32 hex chars from UUID.nameUUIDFromBytes("google:" + id); a phone credential with the code
// PhoneAuthProvider issued signs in that number's user. Auth state listeners are told on the main
// thread. Wrong codes and unreadable credentials fail with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {

        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The real sign-in completes after a round trip to the Firebase servers; this task is already
     * complete when returned, and only the auth state listeners hear of it later, on the main
     * thread.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        boolean phone = credential instanceof PhoneAuthCredential;
        FirebaseUser user = phone ? PhoneAuthProvider.userFor((PhoneAuthCredential) credential)
                : credential == null ? null : userFromIdToken(credential.idToken);
        if (user == null) {
            source.setException(new FirebaseAuthInvalidCredentialsException(phone
                    ? "The SMS verification code is invalid" : "The supplied auth credential is malformed"));
            return source.getTask();
        }
        currentUser = user;
        source.setResult(new AuthResult(user));
        post(new Runnable() {
            @Override
            public void run() {
                for (AuthStateListener listener : listeners) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
        return source.getTask();
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private static FirebaseUser userFromIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }
        try {
            JSONObject claims = new JSONObject(idToken);
            String id = claims.optString("id", "");
            if (id.isEmpty()) {
                return null;
            }
            // Firebase's servers assign the real uid; this stub derives it from the Google id
            // alone, so the same id always gives the same uid.
            String uid = UUID.nameUUIDFromBytes(("google:" + id).getBytes()).toString().replace("-", "");
            return new FirebaseUser(uid,
                    claims.has("email") ? claims.getString("email") : null,
                    claims.has("name") ? claims.getString("name") : null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
