/*
 * Lets the user pick a payment method: two image buttons open the PayTM or PayPal request screen
 * and then show an interstitial. onCreate preloads that interstitial, along with a native ad, only
 * when a network is available.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class MainPaymentRequestActivity extends AppCompatActivity {

    ImageView ivPayTM, ivPayPal;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first, and the interstitial preloaded in onCreate is shown
        // afterwards.
        utilityAdClass.showInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_payment_request);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Payment Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = ((MyApplication) getApplicationContext());
        // The second flag passed here is isGoogleFourteenth, so this screen's ad choice can differ
        // from the others.
        utilityAdClass = new UtilityAdClass(MainPaymentRequestActivity.this, myApplication.spinToWinAdClass.isGoogle,
                myApplication.spinToWinAdClass.isGoogleFourteenth);

        // Without a network, neither ad is requested and a toast tells the user, but both payment
        // buttons still respond.
        if (JsonUtils.isNetworkAvailable(MainPaymentRequestActivity.this)) {
            utilityAdClass.loadInterstitial(
                    getResources().getString(R.string.ginterstitialAd1),
                    getResources().getString(R.string.finterstitialAd1)
            );
            utilityAdClass.loadNativeAd(MainPaymentRequestActivity.this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        } else {
            Toast.makeText(MainPaymentRequestActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }


        ivPayTM = findViewById(R.id.ivPayTM);
        ivPayPal = findViewById(R.id.ivPayPal);

        ivPayTM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity starts before the interstitial is shown, the same order used
                // on the profile screen.
                startActivity(new Intent(MainPaymentRequestActivity.this, PaymentRequest.class));
                utilityAdClass.showInterstitial();
            }
        });

        ivPayPal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPaymentRequestActivity.this, PaymentRequestPayPal.class));
                utilityAdClass.showInterstitial();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow reuses onBackPressed, so it also triggers the interstitial.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
