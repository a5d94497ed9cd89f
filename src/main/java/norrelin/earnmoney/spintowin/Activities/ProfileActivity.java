/*
 * Shows the user's saved email, number and name from preferences, plus a refer code built from the
 * stored UID, under a toolbar whose up arrow acts like back. A native ad is loaded only when there
 * is a network; otherwise a toast reports no connection and the profile still shows.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class ProfileActivity extends AppCompatActivity {

    PrefManager prefManager;
    String Email, Number, Name;
    TextView tvEmail, tvNumber, tvName, tvRefer;
    Toolbar toolbar;

    MyApplication myApplication;

    UtilityAdClass utilityAdClass;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile2);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = (MyApplication) getApplicationContext();
        // The ad helper is given the Google flag and the isProfile flag from the application's
        // shared ad settings.
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle,
                myApplication.spinToWinAdClass.isProfile);
        if (JsonUtils.isNetworkAvailable(this)) {

            utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        } else {

            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        // Missing preference values default to empty strings, so those labels then show nothing
        // after the colon.
        prefManager = new PrefManager(this);
        Email = prefManager.getString(Config.KEY_EMAIL, "");
        Number = prefManager.getString(Config.KEY_NUMBER, "");
        Name = prefManager.getString(Config.KEY_NAME, "");

        tvRefer = findViewById(R.id.tvRefer);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvEmail = findViewById(R.id.tvEmail);

        tvEmail.setText("Email ID : " + Email);
        tvNumber.setText("Number : " + Number);
        tvName.setText("Name : " + Name);
        // The refer code is the first six characters of the stored UID in upper case, or the whole
        // UID when it is shorter, which includes the empty default.
        String EmailUID = prefManager.getString(Config.KEY_EMAIL_UID, "");
        tvRefer.setText("Refer Code : " + EmailUID.substring(0, Math.min(6, EmailUID.length())).toUpperCase());


    }

    /**
     * The up arrow calls onBackPressed, which here only defers to the superclass.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
