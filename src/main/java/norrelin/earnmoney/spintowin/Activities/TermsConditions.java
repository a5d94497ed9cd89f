/*
 * Shows the terms and conditions under a toolbar and, when the network is available, loads an
 * interstitial and fills adViewContainer with a banner. Leaving through back or the up arrow sets
 * Glob.isBack and shows the interstitial, so the screen that resumes next, such as StartActivity,
 * loads its own fresh interstitial.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class TermsConditions extends AppCompatActivity {

    Toolbar toolbar;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Glob.isBack is raised here; StartActivity's onResume reads it, loads an interstitial and
        // clears it.
        Glob.isBack = true;
        utilityAdClass.showInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Terms And Conditions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication=(MyApplication)getApplicationContext();
        // This constructor also receives the banner container, which showBanner fills below.
        utilityAdClass=new UtilityAdClass(this,myApplication.spinToWinAdClass.isGoogle,myApplication.spinToWinAdClass.isGoogleTwelfth,
                findViewById(R.id.adViewContainer));

        if (JsonUtils.isNetworkAvailable(TermsConditions.this)) {
            utilityAdClass.loadInterstitial(
                    getResources().getString(R.string.ginterstitialAd2),
                    getResources().getString(R.string.finterstitialAd2));
            utilityAdClass.showBanner(
                    getResources().getString(R.string.gbanner1),
                    getResources().getString(R.string.fbanner1));

        } else {
            // Offline, no ads are requested and only a toast is shown.
            Toast.makeText(TermsConditions.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
