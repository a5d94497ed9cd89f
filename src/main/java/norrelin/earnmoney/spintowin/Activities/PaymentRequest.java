/*
 * Lets the user request a payout of points. Name, email, number and point balance are read from
 * preferences once, when the activity is created, and prefill the form. Two radio groups set
 * slotNumber (1–3, with 0 for none) and payType (0 or 1, with -1 for none). The send button checks
 * these and the balance against the Config slot thresholds before makePaymentRequest posts the
 * request. When the server accepts it, the returned closing balance is saved as the new score and
 * the screen closes.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.JsonObject;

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

public class PaymentRequest extends AppCompatActivity {
    MyApplication myApplication;
    RadioGroup rgPaymentSlot, rgPaymentType;
    RadioButton rbFirstSlot, rbSecondSlot, rbThirdSlot, rbPayTM, rbTEZ;
    TextView tvPaymentType, tvPoints;
    PrefManager prefManager;
    String Email, Name, Number;
    private ProgressDialog progress;
    private ApiInterface apiInterface;
    Retrofit retrofit;
    Toolbar toolbar;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;
    EditText edtEmail, edtName, edtNumber;
    ImageView btnPaymentRequest;
    ProgressDialog loading;
    UtilityAdClass utilityAdClass;

    /**
     * balance is a snapshot of the stored score and is not refreshed here; 0 and -1 are the
     * "nothing chosen" markers that the send handler tests.
     */
    int balance = 0, slotNumber = 0, payType = -1;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The name, email and number sent are the current field contents, which the user may have
     * edited, while the UID comes from preferences; "0" is always passed in the fifth position.
     */
    void makePaymentRequest() {
        // The dialog cannot be cancelled by the user, so both callbacks below must dismiss it.
        loading = ProgressDialog.show(this, "Updating...", "Wait...", false, false);
        retrofit = new Retrofit.Builder()
                .baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        apiInterface.makePaymentRequest(edtName.getText().toString(), edtEmail.getText().toString(), prefManager.getString(Config.KEY_EMAIL_UID, ""), edtNumber.getText().toString(), "0", payType, slotNumber).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final retrofit2.Response<JsonObject> response) {

                try {
                    JSONObject json = new JSONObject(String.valueOf(response.body()));
                    // optInt gives 0 for a missing or non-numeric value, which goes to the else
                    // branch; a numeric 1 or the string "1" both give "1".
                    String responseValue = String.valueOf(json.optInt(Config.KEY_RESPONSE_VALUE));
                    String responseMessage = json.optString(Config.KEY_RESPONSE_MESSAGE);

                    if (responseValue.equals("1")) {
                        // A reply without closing_balance stores a score of 0.
                        prefManager.setInt(Config.KEY_SCORE, json.optInt("closing_balance"));
                        Toast.makeText(PaymentRequest.this, responseMessage, Toast.LENGTH_SHORT).show();
                        Log.d("message", "KEY_PAYMENT_ID:- " + responseMessage);
                        // The screen is closed first, then the interstitial loaded in onCreate is
                        // shown.
                        onBackPressed();
                        utilityAdClass.showInterstitial();
                    } else {
                        Log.d("message", "KEY_PAYMENT_ID:- " + responseMessage);
                        Toast.makeText(PaymentRequest.this, responseMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                    Toast.makeText(PaymentRequest.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                // Runs after the try/catch, so the dialog closes whether the reply was parsed or
                // not.
                loading.dismiss();
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {

                loading.dismiss();

                Log.d("makeRequest API CAll", "e.getMessage():- " + e.getMessage());

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Make PayTM Money Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleThird);
        // Without a network no ads are loaded, but the form is still built and shown.
        if (JsonUtils.isNetworkAvailable(PaymentRequest.this)) {
            utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd3), getResources().getString(R.string.finterstitialAd3));
            utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        } else
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        prefManager = new PrefManager(PaymentRequest.this);
        Email = prefManager.getString(Config.KEY_EMAIL, "");
        Number = prefManager.getString(Config.KEY_NUMBER, "");
        Name = prefManager.getString(Config.KEY_NAME, "");
        // Read once here; a later change to the stored score does not reach this screen until it
        // is opened again.
        balance = prefManager.getInt(Config.KEY_SCORE, 0);
        btnPaymentRequest = findViewById(R.id.btnPaymentRequest);
        edtEmail = findViewById(R.id.edtEmail);
        edtNumber = findViewById(R.id.edtNumber);
        edtName = findViewById(R.id.edtName);
        tvPaymentType = findViewById(R.id.tvPaymentType);
        tvPoints = findViewById(R.id.tvPoints);
        rgPaymentSlot = findViewById(R.id.rgPaymentSlot);
        rgPaymentType = findViewById(R.id.rgPaymentType);
        rbFirstSlot = findViewById(R.id.rbFirstSlot);
        rbSecondSlot = findViewById(R.id.rbSecondSlot);
        rbThirdSlot = findViewById(R.id.rbThirdSlot);
        rbPayTM = findViewById(R.id.rbPayTM);
        rbTEZ = findViewById(R.id.rbTEZ);
        edtEmail.setText(Email);
        edtNumber.setText(Number);
        edtName.setText(Name);
        tvPoints.setText("Your Points: " + balance);
        rgPaymentSlot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbFirstSlot:
                        slotNumber = 1;
                        Toast.makeText(PaymentRequest.this, "You select " + Config.KEY_FirstSlot + " point slot", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.rbSecondSlot:
                        slotNumber = 2;
                        Toast.makeText(PaymentRequest.this, "You select " + Config.KEY_SecondSlot + " point slot", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.rbThirdSlot:
                        slotNumber = 3;
                        Toast.makeText(PaymentRequest.this, "You select " + Config.KEY_ThirdSlot + " point slot", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        slotNumber = 0;
                        Toast.makeText(PaymentRequest.this, "You Not select any slot", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        rgPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbPayTM:
                        payType = 0;
                        tvPaymentType.setText(getResources().getString(R.string.selectPayTM));
                        break;
                    case R.id.rbTEZ:
                        payType = 1;
                        tvPaymentType.setText(getResources().getString(R.string.selectTEZ));
                        break;
                    default:
                        payType = -1;
                        break;
                }
            }
        });


        // Must come after the listener is set: clicking the button checks it, which sets payType
        // to 0 and fills the label, so a payment type is selected from the start.
        rbPayTM.performClick();
        btnPaymentRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "";
                if (JsonUtils.isNetworkAvailable(PaymentRequest.this)) {
                    if (slotNumber == 0) {

                        msg = "Please select Payment Slot";

                    } else if (payType == -1) {

                        msg = "Please select Payment Type";

                    } else if (edtName.getText().toString().isEmpty()) {
                        // The name error is shown on the field itself, so the method returns
                        // before the toast at the end.
                        edtName.setError(getResources().getString(R.string.name_validation));
                        return;


                    } else if (slotNumber == 1 && balance < Config.KEY_FirstSlot) {

                        msg = "You Don't Have " + Config.KEY_FirstSlot + " Points to Make Request...";

                    } else if (slotNumber == 2 && balance < Config.KEY_SecondSlot) {

                        msg = "You Don't Have " + Config.KEY_SecondSlot + " Points to Make Request...";

                    } else if (slotNumber == 3 && balance < Config.KEY_ThirdSlot) {

                        msg = "You Don't Have " + Config.KEY_ThirdSlot + " Points to Make Request...";

                    } else if (slotNumber == 1 && balance >= Config.KEY_FirstSlot) {

                        makePaymentRequest();
                        return;

                    } else if (slotNumber == 2 && balance >= Config.KEY_SecondSlot) {

                        makePaymentRequest();
                        return;

                    } else if (slotNumber == 3 && balance >= Config.KEY_ThirdSlot) {

                        makePaymentRequest();
                        return;

                    }
                } else {
                    msg = getResources().getString(R.string.no_internet);
                }

                // Shows whatever message the failed check above produced; the branches that send a
                // request return before this line.
                Toast.makeText(PaymentRequest.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }
}
