/*
 * Lets a user ask to cash out points. It shows the saved name, email, number and point balance,
 * takes a slot (1 to 3) and a payment type from two radio groups, and sends the request with
 * Retrofit. The two radio listeners write slotNumber and payType. The button handler reads them
 * and checks the network, the selections, the name and the cached balance, in that order, before
 * it calls makePaymentRequest. On a response value of 1, the server's closing balance replaces the
 * stored score and the screen closes; any other outcome leaves the screen open with a toast.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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

public class PaymentRequestPayPal extends AppCompatActivity {

    PrefManager prefManager;
    String Email, Number, Name;

    ImageView btnPaymentRequest;

    EditText edtEmail, edtNumber, edtName;
    TextView tvPaymentType, tvPoints;
    RadioGroup rgPaymentSlot, rgPaymentType;
    RadioButton rbFirstSlot, rbSecondSlot, rbThirdSlot, rbPayTM, rbTEZ;


    Retrofit retrofit;
    ProgressDialog loading;
    private ApiInterface apiInterface;

    Toolbar toolbar;

    MyApplication myApplication;

    /**
     * Point balance read from preferences once in onCreate; the button handler compares against
     * it, and it is not updated after a request is sent.
     */
    int balance = 0;
    UtilityAdClass utilityAdClass;

    /**
     * 0 means no slot is chosen; the slot listener sets 1, 2 or 3, and the button handler refuses
     * to send while it is 0.
     */
    int slotNumber = 0;
    /**
     * -1 means no type is chosen; the type listener sets 2 or 1, and the forced click in onCreate
     * sets it before the user touches anything.
     */
    int payType = -1;


    /**
     * Sends the current field texts, the stored UID, payType and slotNumber. The dialog cannot be
     * cancelled, so the screen stays blocked until one of the two callbacks dismisses it.
     */
    void makePaymentRequest() {
        loading = ProgressDialog.show(this, "Updating...", "Wait...", false, false);

        // A new Retrofit client and interface are built on every call rather than kept between
        // requests.
        retrofit = new Retrofit.Builder()
                .baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiInterface = retrofit.create(ApiInterface.class);

        // Field texts are read at call time, so any edits the user made after the screen opened
        // are what get sent.
        apiInterface.makePaymentRequest(edtName.getText().toString(), edtEmail.getText().toString(),
                prefManager.getString(Config.KEY_EMAIL_UID, ""), edtNumber.getText().toString(),
                "0", payType, slotNumber).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The Gson body is turned into text and parsed again with org.json. A null
                    // body becomes the text "null", which throws JSONException and is reported.
                    JSONObject object = new JSONObject(String.valueOf(response.body()));

                    // optInt returns 0 when the key is missing or not a number, so such a response
                    // becomes "0" and takes the else branch.
                    String strResponseValue = String.valueOf(object.optInt(Config.KEY_RESPONSE_VALUE));
                    String strResponseMessage = object.optString(Config.KEY_RESPONSE_MESSAGE);

                    if (strResponseValue.equals("1")) {
                        // The server's closing balance becomes the stored score; a missing key
                        // stores 0.
                        prefManager.setInt(Config.KEY_SCORE, object.optInt("closing_balance"));

                        Toast.makeText(PaymentRequestPayPal.this, strResponseMessage, Toast.LENGTH_SHORT).show();
                        Log.d("message", "KEY_PAYMENT_ID:- " + strResponseMessage);
                        // The screen is left before the interstitial is shown.
                        onBackPressed();
                        utilityAdClass.showInterstitial();
                    } else {
                        Log.d("message", "KEY_PAYMENT_ID:- " + strResponseMessage);

                        Toast.makeText(PaymentRequestPayPal.this, strResponseMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                    Toast.makeText(PaymentRequestPayPal.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                // Runs after both the parsed path and the exception path, so the dialog closes
                // whatever the body held.
                loading.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A network failure only closes the dialog and logs; the user gets no toast.
                loading.dismiss();
                Log.d("makeRequest API CAll", "e.getMessage():- " + t.getMessage());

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
        setContentView(R.layout.activity_payment_request_paypal);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Make Paypal Money Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle,
                myApplication.spinToWinAdClass.isGoogleFifteenth);
        // Ads load only when there is a network; without one the form is still built, and the send
        // button checks the network again.
        if (JsonUtils.isNetworkAvailable(this)) {

            utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd3), getResources().getString(R.string.finterstitialAd3));
            utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));

        } else {

            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }


        // Saved profile values prefill the form, with empty strings where nothing was stored.
        prefManager = new PrefManager(this);
        Email = prefManager.getString(Config.KEY_EMAIL, "");
        Number = prefManager.getString(Config.KEY_NUMBER, "");
        Name = prefManager.getString(Config.KEY_NAME, "");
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

                // The default branch covers any id that matches none of the three buttons, such as
                // -1 when the group is cleared, and resets slotNumber to 0.
                String toastString = "You Not select any slot";
                switch (i) {
                    case R.id.rbFirstSlot: {
                        slotNumber = 1;
                        toastString = "You select " + Config.KEY_FirstSlotPP + " point slot";
                    }
                    break;
                    case R.id.rbSecondSlot: {
                        slotNumber = 2;
                        toastString = "You select " + Config.KEY_SecondSlotPP + " point slot";
                    }
                    break;
                    case R.id.rbThirdSlot: {
                        slotNumber = 3;
                        toastString = "You select " + Config.KEY_ThirdSlotPP + " point slot";
                    }
                    break;
                    default: {
                        slotNumber = 0;
                        toastString = "You Not select any slot";
                    }
                    break;
                }
                Toast.makeText(PaymentRequestPayPal.this, toastString, Toast.LENGTH_SHORT).show();
            }
        });

        rgPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {


                // rbPayTM maps to 2 and rbTEZ to 1; any other id resets payType to -1, which
                // blocks sending.
                switch (i) {
                    case R.id.rbPayTM: {
                        payType = 2;
                        tvPaymentType.setText(getResources().getString(R.string.selectPayPal));
                    }
                    break;
                    case R.id.rbTEZ: {
                        payType = 1;
                        tvPaymentType.setText(getResources().getString(R.string.selectTEZ));
                    }
                    break;
                    default: {
                        payType = -1;
                    }
                    break;
                }
            }
        });

        // Must run after the type listener is attached: the click checks rbPayTM, the listener
        // fires and payType becomes 2, so a type is already selected.
        rbPayTM.performClick();

        // The first check that fails sets the toast text. Only the name is tested for emptiness.
        // The name error and the send path both return early, so neither reaches the toast at the
        // end. The balance test is strictly less-than, so a balance equal to the slot cost passes.
        btnPaymentRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strToast = "";
                if (JsonUtils.isNetworkAvailable(PaymentRequestPayPal.this)) {


                    if (slotNumber == 0) {

                        strToast = "Please select Payment Slot";

                    } else if (payType == -1) {

                        strToast = "Please select Payment Type";
                    } else {
                        if (edtName.getText().toString().isEmpty()) {
                            edtName.setError(getResources().getString(R.string.name_validation));
                            return;
                        }


                        // Compares the balance with the PayPal costs (KEY_*SlotPP) that the
                        // message shows.
                        if (slotNumber == 1 && balance < Config.KEY_FirstSlotPP) {

                            strToast = "You Don't Have " + Config.KEY_FirstSlotPP + " Points to Make Request...";

                        } else if (slotNumber == 2 && balance < Config.KEY_SecondSlotPP) {

                            strToast = "You Don't Have " + Config.KEY_SecondSlotPP + " Points to Make Request...";

                        } else if (slotNumber == 3 && balance < Config.KEY_ThirdSlotPP) {

                            strToast = "You Don't Have " + Config.KEY_ThirdSlotPP + " Points to Make Request...";

                        } else {

                            makePaymentRequest();
                            return;

                        }


                    }


                } else {

                    strToast = getResources().getString(R.string.no_internet);
                }
                Toast.makeText(PaymentRequestPayPal.this, strToast, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The toolbar up arrow goes through the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
