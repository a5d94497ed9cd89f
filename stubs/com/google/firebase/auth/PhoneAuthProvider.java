// Stand-in for the Firebase PhoneAuthProvider. This machine sends no SMS: verifyPhoneNumber issues a
// random six-digit code for the number and hands it over at once, as the SDK does when it reads
// the SMS on the device: onCodeSent, then onVerificationCompleted with a credential carrying the
// code, on the given executor. getCredential keeps the code typed in; FirebaseAuth signs in only
// with the code issued for that verification id.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    // Verification id -> {code, phone number}
    private static final Map<String, String[]> ISSUED = new ConcurrentHashMap<>();

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
            final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        ISSUED.put(verificationId, new String[]{code, phoneNumber});
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
                callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    // The phone number's user when the credential carries the code issued for its id, else null.
    static FirebaseUser userFor(PhoneAuthCredential credential) {
        String[] issued = credential.verificationId == null ? null : ISSUED.get(credential.verificationId);
        if (issued == null || !issued[0].equals(credential.getSmsCode())) {
            return null;
        }
        return new FirebaseUser(UUID.nameUUIDFromBytes(("phone:" + issued[1]).getBytes()).toString().replace("-", ""),
                null, null);
    }
}
