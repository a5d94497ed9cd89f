/*
 * Signs a user in with either Google (through Firebase Authentication) or a Facebook login, then
 * looks the account up on the app's server and routes onward. A Google sign-in goes from signIn to
 * onActivityResult to firebaseAuthWithGoogle, and the Firebase auth state listener then calls
 * getUser with the email and UID. A Facebook login fetches the profile with a Graph request and
 * calls getUser with the email and a hashed id. getUser stores the returned profile and opens
 * StartActivity, or for a reported unknown account hands off to createUserName, which stores local
 * details and opens NumberVerification. The isGoogle flag, userFacebook and md5FBid are shared
 * state that tell createUserName which provider produced the current login.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PopUp_tip_Dialog;
import norrelin.earnmoney.spintowin.Tools.PrefManager;

/**
 * Works as the entry screen: it skips straight to StartActivity when stored preferences already
 * hold a complete account, and otherwise shows one of three layouts (sign-in, no data, no
 * internet).
 */
public class GoogleSignInActivity extends AppCompatActivity {

    private MyApplication myApp;
    private PrefManager prefManager;
    /**
     * Selects the branch in createUserName; signIn sets it true and a Facebook profile callback
     * sets it false, so the last provider used wins.
     */
    boolean isGoogle=true;

    LoginButton loginButton;
    CallbackManager callbackManager;
    /**
     * Graph profile of the last Facebook login, read by createUserName; it stays null until a
     * Facebook callback supplies a non-null object.
     */
    JSONObject userFacebook;
    private static final String FBEMAIL = "email";

    private static final String TAG = "SignInActivity";
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * the Google sign-in result from other results, such as those routed to callbackManager.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleSignInActivity mCurrentActivity;
    private FirebaseAuth mAuth;

    private FirebaseAuth.AuthStateListener mAuthListener;

    FirebaseUser user;

    private GoogleApiClient mGoogleApiClient;
    private SignInButton btnSignIn;
    private Button btn_try_again;

    private LinearLayout linear_layout_no_internet;
    private LinearLayout linear_layout_sign_in;
    private LinearLayout linear_layout_no_data;
    private ApiInterface apiInterface;
    Retrofit retrofit;
    /**
     * Parses the server's Last_spin value (year-month-day) so targetFormat can rewrite it as day,
     * abbreviated month name and year before storing it.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private ProgressDialog progressDialog;
    /**
     * Identifier sent as the UID for Facebook accounts; it keeps "0" until a Facebook profile
     * arrives and falls back to the raw Facebook id when the hash call returns an empty string.
     */
    String md5FBid="0";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_google_sign_in);

            myApp = (MyApplication) getApplication();
            prefManager = new PrefManager(this);

            mCurrentActivity=GoogleSignInActivity.this;
            btnSignIn = findViewById(R.id.sign_in_button);

            btn_try_again = findViewById(R.id.btn_try_again);
            linear_layout_sign_in = findViewById(R.id.linear_layout_sign_in);
            linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
            linear_layout_no_internet = findViewById(R.id.linear_layout_no_internet);

            loginButton=findViewById(R.id.login_button);

            PopUp_tip_Dialog dialog = new PopUp_tip_Dialog(GoogleSignInActivity.this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // The tip dialog appears only while the preferences lack a "show" key, and it can't be
            // dismissed by back or an outside touch.
            if (!prefManager.pref.contains("show")) {
                dialog.show();
            }

            // Any one of these is enough to show the sign-in screen: a missing or empty number, a
            // missing or empty email, or an empty email UID. Only a fully stored account skips
            // ahead.
            if (!prefManager.pref.contains(Config.KEY_NUMBER) || !prefManager.pref.contains(Config.KEY_EMAIL) || prefManager.getString(Config.KEY_NUMBER, "").isEmpty() || prefManager.getString(Config.KEY_EMAIL, "").isEmpty() || prefManager.getString(Config.KEY_EMAIL_UID, "").isEmpty()) {
                updateUI();
            } else {
                startActivity(new Intent(GoogleSignInActivity.this, StartActivity.class));
                // finish() does not end onCreate, so the Google client, auth listener and button
                // callbacks below are still set up on this path.
                finish();
            }

            InitializeGSO();
            FirebaseAuthListener();

        // Facebook login results come back through onActivityResult, which must forward them to
        // this manager or the callback below never fires.
        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.d("Result","loginButton Code:- "+result);
                // The login result only carries an access token, so a Graph "me" request fetches
                // the id, name, email and gender fields set just below, and the profile is handled
                // when it completes.
                GraphRequest request = GraphRequest.newMeRequest(
                        result.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v("LoginActivity", response.toString());
                                // A null object means the Graph request gave no profile; the user
                                // gets the same failure toast as a failed Google credential
                                // sign-in, and no state changes.
                                if (object == null) {
                                    Toast.makeText(GoogleSignInActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Log.d("Result","FacebookLogin Code:- "+(Glob.md5(object.optString("id")))+" FB DAda"+object);

                                userFacebook=object;
                                isGoogle=false;
                                // The Facebook id is stored under the thumbnail key, where the
                                // Google path stores a photo URL.
                                prefManager.setString(Config.KEY_THUMBNAIL, object.optString("id"));

                                md5FBid = Glob.md5(object.optString("id"));
                                if(md5FBid.equalsIgnoreCase("")){
                                    md5FBid=object.optString("id");
                                }
                                // optString returns an empty string when the user withheld email
                                // permission, so the server lookup can receive an empty email
                                // here.
                                getUser(object.optString("email"),md5FBid);
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();

            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check happens before launching Google sign-in; with no
                    // connection only the no-internet layout is shown.
                    if(JsonUtils.isNetworkAvailable(GoogleSignInActivity.this)) {
                        signIn();
                    }else{
                        linear_layout_no_internet.setVisibility(View.VISIBLE);
                        linear_layout_no_data.setVisibility(View.GONE);
                        linear_layout_sign_in.setVisibility(View.GONE);
                    }
                }
            });

            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Try again only switches layouts back to sign-in when the network is up; it
                    // does not retry a failed request.
                    if(JsonUtils.isNetworkAvailable(GoogleSignInActivity.this)) {
                        linear_layout_no_internet.setVisibility(View.GONE);

                        linear_layout_no_data.setVisibility(View.GONE);
                        linear_layout_sign_in.setVisibility(View.VISIBLE);

                    }else{
                        linear_layout_no_internet.setVisibility(View.VISIBLE);
                        linear_layout_no_data.setVisibility(View.GONE);
                        linear_layout_sign_in.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Creates the FirebaseAuth instance used by firebaseAuthWithGoogle and onStart, so it must
         * run before either. The listener it builds is attached in onStart and detached in onStop.
         */
        private void FirebaseAuthListener() {
                mAuth = FirebaseAuth.getInstance();
                mAuthListener = new FirebaseAuth.AuthStateListener() {
                    @Override
                    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {


                        // Firebase calls this listener when it is registered and on every sign-in
                        // change, so a user already signed in to Firebase triggers a server lookup
                        // each time the activity starts.
                        user = firebaseAuth.getCurrentUser();
                        if (user != null) {
                            // User is signed in
                            if (user.getDisplayName() != null) {
                                if (user.getPhotoUrl() != null) {
                                    prefManager.setString(Config.KEY_THUMBNAIL, user.getPhotoUrl().toString());
                                }
                                getUser(user.getEmail(), user.getUid());
                            }
                        } else {
                            Log.d(TAG, "onAuthStateChanged:signed_out");
                        }
                    }
                };
            }

        /**
         * Requests an ID token for the web client id so firebaseAuthWithGoogle can exchange it for
         * a Firebase credential. enableAutoManage ties the client's connection to this activity's
         * lifecycle.
         */
        private void InitializeGSO() {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();

                // Build a GoogleApiClient with access to the Google Sign-In API and the
                // options specified by gso.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            }
                        } /* OnConnectionFailedListener */)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }


            /**
             * Exchanges the Google ID token for a Firebase credential. Success is not handled
             * here: the auth state listener reacts to the new user and calls getUser.
             */
            private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

                Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

                mAuth.signInWithCredential(GoogleAuthProvider.getCredential(acct.getIdToken(), null))
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                                // If sign in fails, display a message to the user. If sign in succeeds
                                // the auth state listener will be notified and logic to handle the
                                // signed in user can be handled in the listener.
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "signInWithCredential", task.getException());
                                    Toast.makeText(GoogleSignInActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }


            /**
             * Opens the Google account picker. Its result returns to onActivityResult under
             * RC_SIGN_IN.
             */
            private void signIn() {
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
                isGoogle=true;
            }

            /**
             * Shows only the sign-in layout and hides the no-data and no-internet layouts.
             */
            private void updateUI() {
                linear_layout_sign_in.setVisibility(View.VISIBLE);
                linear_layout_no_data.setVisibility(View.GONE);
                linear_layout_no_internet.setVisibility(View.GONE);
            }

        /**
         * Inside this method the parameter user holds the email string and hides the FirebaseUser
         * field of the same name. Google logins pass the Firebase UID as Emailuid, and Facebook
         * logins pass md5FBid.
         */
        void getUser(final String user,String Emailuid) {

                // A new Retrofit instance and ApiInterface are built on every call and then stored
                // in the fields.
                retrofit = new Retrofit.Builder()
                        .baseUrl(Glob.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                apiInterface = retrofit.create(ApiInterface.class);
                apiInterface.getUser("login", user, Emailuid).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            // A null body turns into the text "null", which cannot be parsed as a
                            // JSONObject. The resulting JSONException ends in the server-error
                            // toast.
                            JSONObject userJson = new JSONObject(String.valueOf(response.body()));

                            // "1" means the account exists. The server's balance is stored as the
                            // local score and its FacebookID field as the user id, before
                            // StartActivity opens.
                            if (userJson.optString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                                JSONObject jsonObject = userJson.optJSONObject("user");
                                prefManager.setString(Config.KEY_NAME, jsonObject.optString(Config.KEY_NAME));
                                prefManager.setString(Config.KEY_EMAIL, jsonObject.optString(Config.KEY_EMAIL));
                                prefManager.setString(Config.KEY_EMAIL_UID, jsonObject.optString(Config.KEY_EMAIL_UID));
                                prefManager.setString(Config.KEY_NUMBER, jsonObject.optString(Config.KEY_NUMBER));
                                prefManager.setInt(Config.KEY_SCORE, jsonObject.optInt(Config.KEY_BALANCE));
                                prefManager.setString(Config.KEY_USER_ID, jsonObject.optString("FacebookID"));
                                prefManager.setInt(Config.KEY_FREE_SPIN, jsonObject.optInt(Config.KEY_FREE_SPIN));
                                prefManager.setInt(Config.KEY_REWARD_SLOT, jsonObject.optInt(Config.KEY_REWARD_SLOT));
                                prefManager.setInt(Config.KEY_REWARD_SPIN, jsonObject.optInt(Config.KEY_REWARD_SPIN));

                                try {
                                    // A missing Last_spin gives an empty string, which fails to
                                    // parse. The ParseException is caught, so the stored date
                                    // stays unchanged and navigation still goes ahead.
                                    prefManager.setString(Config.KEY_TO_DATE, targetFormat.format(formatter.parse(jsonObject.optString("Last_spin"))));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                startActivity(new Intent(GoogleSignInActivity.this, StartActivity.class));
                                finish();


                            } else if (userJson.getString(Config.KEY_RESPONSE_VALUE).equals("0")) {
                                Toast.makeText(mCurrentActivity, userJson.getString(Config.KEY_RESPONSE_MESSAGE), Toast.LENGTH_SHORT).show();
                                // The server's message is shown first, then createUserName
                                // registers the account locally under the email that was looked
                                // up.
                                createUserName(user);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("userJson", "e.getMessage():- " + e.getMessage());
                            Toast.makeText(mCurrentActivity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        Log.d("userJson API CAll", "e.getMessage():- " + e.getMessage());
                        // A transport failure shows only the no-internet layout, and the try-again
                        // button can later switch back to sign-in.
                        linear_layout_no_internet.setVisibility(View.VISIBLE);
                        linear_layout_no_data.setVisibility(View.GONE);
                        linear_layout_sign_in.setVisibility(View.GONE);
                    }
                });

            }


        /**
         * Chooses the Google branch only when the email is non-null and the last login came from
         * Google. That branch reads the FirebaseUser field, and the other branch reads the
         * Facebook profile.
         */
        private void createUserName(String userName){

            if(userName!=null && isGoogle) {
                prefManager.setString(Config.KEY_EMAIL,user.getEmail());
                prefManager.setString(Config.KEY_EMAIL_UID, user.getUid());
                // Google accounts store "0" as the user id, while the Facebook branch stores the
                // real Facebook id.
                prefManager.setString(Config.KEY_USER_ID,"0");
                prefManager.setString(Config.KEY_NAME, user.getDisplayName());
            }else{
                prefManager.setString(Config.KEY_EMAIL,userFacebook.optString("email"));
                prefManager.setString(Config.KEY_EMAIL_UID, md5FBid);
                prefManager.setString(Config.KEY_USER_ID,userFacebook.optString("id"));
                prefManager.setString(Config.KEY_NAME,userFacebook.optString("name"));
            }
            // A newly registered account starts with a score of zero before phone number
            // verification opens.
            prefManager.setInt(Config.KEY_SCORE,0);

                startActivity(new Intent(GoogleSignInActivity.this, NumberVerification.class));
                finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook manager sees every result first, so its login callback can fire. Google
        // results are still checked below by request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A cancelled or failed Google sign-in yields a null or unsuccessful result and is
            // dropped without any message.
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                firebaseAuthWithGoogle(result.getSignInAccount());
            }
        }
    }

    @Override
            public void onStart() {
                super.onStart();
                // The listener is added each time the activity becomes visible. onStop removes it,
                // so it never fires while the activity is stopped.
                mAuth.addAuthStateListener(mAuthListener);
            }

            @Override
            public void onStop() {
                super.onStop();
                if (mAuthListener != null) {
                    mAuth.removeAuthStateListener(mAuthListener);
                }
            }
        }
