/*
 * Registers a new user by phone number. A tap on the number button checks that the number has at
 * least 10 characters, saves it in preferences and asks the backend whether it is already
 * registered. If it is not, Firebase phone auth sends an SMS code, and onCodeSent swaps the form
 * for the code panel. The code button builds a credential from the stored verification id and the
 * typed code and signs in. Only a successful sign-in leads to userRegistration, which posts the
 * saved profile values with the referral text and opens StartActivity when the server answers "1".
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class NumberVerification extends AppCompatActivity {

    /**
     * mobile holds the trimmed number from the last valid tap and is read later by checkNumber and
     * then sendVerificationCode, so it must be set before either runs.
     */
    private String phoneNo, email, mobile;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    Button buttonVerifyCode, buttonMobileNumber;
    private EditText editTextMobile, editTextCode, editTextReference;
    private LinearLayout linear_layout_container, linear_layout_no_internet, linear_layout_no_data, linear_layout_verify_code;
    private FirebaseAuth mAuth;
    /**
     * Stays null until onCodeSent stores the id, so a code submitted before an SMS was requested
     * builds its credential from a null id.
     */
    private String mVerificationId;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Every callback is delivered on the main thread (see sendVerificationCode), so these methods
     * can touch views directly.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verificationId, token);
            mVerificationId = verificationId;
            linear_layout_no_internet.setVisibility(View.GONE);
            linear_layout_no_data.setVisibility(View.GONE);
            linear_layout_container.setVisibility(View.GONE);
            linear_layout_verify_code.setVisibility(View.VISIBLE);
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                Log.d("Result", "onCodeSent:- " + mVerificationId);
                editTextCode.setText(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(NumberVerification.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };
    PrefManager prefManager;
    Retrofit retrofit;

    /**
     * Prefixes the fixed "+91" string to the 10-or-more-character input and gives a 60 second
     * timeout for automatic code retrieval.
     */
    private void sendVerificationCode(String number) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + number,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks);
    }

    /**
     * On success the user is registered with the backend; on failure an invalid-code exception
     * gets its own message and any other error gets a generic one.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            userRegistration();
                        } else {
                            String message = "Somthing is wrong, we will fix it soon...";
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                message = "Invalid code entered...";
                            }

                            Toast.makeText(NumberVerification.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Pairs the id saved by onCodeSent with the typed code, so it only works after a code has been
     * sent for this screen.
     */
    private void verifyVerificationCode(String code) {
        Log.d("Result1234", "verifyVerificationCode:- " + mVerificationId);
        signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(mVerificationId, code));
    }

    /**
     * The server reply decides the next step: "1" means the number is taken and stops the flow
     * here, while any other value starts SMS verification for mobile.
     */
    void checkNumber() {

        retrofit = new Retrofit.Builder()
                .baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        apiInterface.checkNumber(mobile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final retrofit2.Response<JsonObject> response) {

                try {
                    // A null body becomes the text "null", which JSONObject rejects, so the catch
                    // below only logs it and no code is sent.
                    JSONObject json = new JSONObject(String.valueOf(response.body()));
                    String responseValue = json.optString(Config.KEY_RESPONSE_VALUE);

                    // optString returns an empty string when the key is missing, and that case
                    // also falls through to sending the code.
                    if (responseValue.equals("1")) {
                        Toast.makeText(NumberVerification.this, "Already Registered...", Toast.LENGTH_SHORT).show();
                    } else {
                        sendVerificationCode(mobile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // Network failures are only logged, so the user sees no change and may tap the
                // button again.
                Log.d("userJson API CAll", "e.getMessage():- " + e.getMessage());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_verification_activity);

        prefManager = new PrefManager(this);

        editTextMobile = findViewById(R.id.editTextMobile);
        editTextReference = findViewById(R.id.editTextReference);
        buttonMobileNumber = findViewById(R.id.buttonMobileNumber);
        buttonVerifyCode = findViewById(R.id.buttonVerifyCode);
        linear_layout_verify_code = findViewById(R.id.linear_layout_verify_code);
        linear_layout_container = findViewById(R.id.container);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
        linear_layout_no_internet = findViewById(R.id.linear_layout_no_internet);
        editTextCode = findViewById(R.id.editTextCode);
        mAuth = FirebaseAuth.getInstance();

        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleNinth);
        // Ads are loaded only when the network is up; IllegalStateException and
        // NullPointerException from ad setup are caught so the screen still opens.
        if (JsonUtils.isNetworkAvailable(NumberVerification.this)) {
            try {
                utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd1), getResources().getString(R.string.finterstitialAd1));
                utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        buttonMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JsonUtils.isNetworkAvailable(NumberVerification.this)) {
                    mobile = editTextMobile.getText().toString().trim();
                    // Only the length is checked: "98765" is rejected, while any 10 or more
                    // characters, such as "9876543210", pass.
                    if (mobile.isEmpty() || mobile.length() < 10) {
                        editTextMobile.setError(getResources().getString(R.string.number_validation));
                        editTextMobile.requestFocus();
                        return;
                    } else {
                        // The number is saved before the lookup because userRegistration later
                        // reads KEY_NUMBER from preferences, not from the field.
                        prefManager.setString(Config.KEY_NUMBER, mobile);
                        checkNumber();
                    }
                } else {
                    // Without a network only the no-internet panel stays visible; nothing is saved
                    // or sent.
                    linear_layout_no_internet.setVisibility(View.VISIBLE);
                    linear_layout_no_data.setVisibility(View.GONE);
                    linear_layout_container.setVisibility(View.GONE);
                    linear_layout_verify_code.setVisibility(View.GONE);
                }
            }
        });

        buttonVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is not trimmed, so "12345" is rejected for length, but six characters
                // with spaces pass through to Firebase.
                String code = editTextCode.getText().toString();

                if (code.isEmpty() || code.length() < 6) {
                    editTextCode.setError(getResources().getString(R.string.verification_code_validation));
                    editTextCode.requestFocus();
                    return;
                }

                verifyVerificationCode(code);
            }
        });
    }

    /**
     * Sends name, email, email UID and user id from preferences, the number saved on the earlier
     * tap and the referral field upper-cased (for example "ab12" becomes "AB12").
     */
    void userRegistration() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Spin To Win");
        progressDialog.setMessage("Registration in Process...\n Please wait...");
        progressDialog.show();

        retrofit = new Retrofit.Builder()
                .baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        apiInterface.userRegistration(prefManager.getString(Config.KEY_NAME, ""), prefManager.getString(Config.KEY_EMAIL, ""),
                prefManager.getString(Config.KEY_EMAIL_UID, ""), prefManager.getString(Config.KEY_NUMBER, ""), editTextReference.getText().toString().toUpperCase(), prefManager.getString(Config.KEY_USER_ID, "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final retrofit2.Response<JsonObject> response) {

                // The dialog is closed before parsing so that it also closes when the reply cannot
                // be parsed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(String.valueOf(response.body()));
                    String responseValue = json.optString(Config.KEY_RESPONSE_VALUE);

                    // "1" moves on to StartActivity, "0" shows the server's message, and any other
                    // value leaves the screen unchanged without feedback.
                    if (responseValue.equals("1")) {

                        startActivity(new Intent(NumberVerification.this, StartActivity.class));
                        finish();
                        // The interstitial is requested after finish(), so it appears over the
                        // next screen.
                        utilityAdClass.showInterstitial();
                    } else if (json.getString(Config.KEY_RESPONSE_VALUE).equals("0")) {
                        Toast.makeText(NumberVerification.this, json.getString(Config.KEY_RESPONSE_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                    Toast.makeText(NumberVerification.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // Only the dialog is closed and the error is logged; the user can press the verify
                // button to try again.
                Log.d("userJson API CAll", "e.getMessage():- " + e.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


}
