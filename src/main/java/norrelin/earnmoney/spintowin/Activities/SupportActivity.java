/*
 * Lets the user send a support query with a subject and a message, clear the form, or open
 * QueryHistoryActivity, with interstitial and native ads around these actions. onCreate sets up
 * the toolbar and ad helper, requests ads only when the network is available, and wires the three
 * buttons. The submit button checks both fields before sendQuery posts them with the stored email
 * and uid. A ProgressDialog covers the request and is dismissed in both the response and failure
 * callbacks.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;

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
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class SupportActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText etQuery, etSub;
    Button btnSubmit, btnClear, btnHistory;
    PrefManager prefManager;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    private ApiInterface apiInterface;
    Retrofit retrofit;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        utilityAdClass.showInterstitial();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Help and Support");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        prefManager = new PrefManager(this);
        // The cast requires the app's Application class to be MyApplication; otherwise it throws
        // ClassCastException.
        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleNinth);

        // Without network, no ads are requested and a toast says so, but the form still works.
        if (JsonUtils.isNetworkAvailable(SupportActivity.this)) {
            utilityAdClass.loadInterstitial(
                    getResources().getString(R.string.ginterstitialAd3),
                    getResources().getString(R.string.finterstitialAd3));

            try {
                utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(SupportActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        etQuery = findViewById(R.id.etQuery);
        etSub = findViewById(R.id.etSub);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnClear = findViewById(R.id.btnClear);
        btnHistory = findViewById(R.id.btnHistory);
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Glob.isBack is set before opening the history; screens that check it in onResume
                // load a new interstitial and clear it.
                Glob.isBack = true;
                startActivity(new Intent(SupportActivity.this, QueryHistoryActivity.class));
                utilityAdClass.showInterstitial();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSub.setText("");
                etQuery.setText("");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is checked first, so when both fields are empty only the subject
                // shows an error. equalsIgnoreCase("") is true only for empty text, so a field
                // holding just spaces passes.
                if (etSub.getText().toString().equalsIgnoreCase("")) {
                    etSub.setError("Please enter subject");
                } else if (etQuery.getText().toString().equalsIgnoreCase("")) {
                    etQuery.setError("Please enter message");
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(etSub.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);

                    sendQuery();
                }
            }
        });
    }

    /**
     * Sends the query with the stored email and uid. Only a response value of "1" clears the form
     * and shows an interstitial. Any other value shows the server's message and leaves the text in
     * place, so the user can retry.
     */
    void sendQuery() {

        // A new dialog is created for each submission and kept in the field so both callbacks can
        // dismiss it.
        progressDialog = new ProgressDialog(SupportActivity.this);
        progressDialog.setTitle("Spin To Win");
        progressDialog.setMessage("Submitting Query...\n Please wait...");
        progressDialog.show();

        // A new Retrofit client is built on Glob.BASE_URL for every submission.
        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        apiInterface = retrofit.create(ApiInterface.class);
        apiInterface.sendQuery(prefManager.getString(Config.KEY_EMAIL, ""), prefManager.getString(Config.KEY_EMAIL_UID, ""), etSub.getText().toString(), etQuery.getText().toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body becomes the text "null", which JSONObject rejects, so it takes
                    // the JSONException branch and shows server_error.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.optString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        Toast.makeText(SupportActivity.this, "Your Query submitted successfully", Toast.LENGTH_SHORT).show();
                        etSub.setText("");
                        etQuery.setText("");
                        utilityAdClass.showInterstitial();
                    } else {
                        Toast.makeText(SupportActivity.this, jsonObject.optString(Config.KEY_RESPONSE_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SupportActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, including a parse error, so the dialog never stays up
                // once a response arrives.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure, a fixed toast is shown and the typed text is kept.
                Toast.makeText(SupportActivity.this, "Not Set", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
