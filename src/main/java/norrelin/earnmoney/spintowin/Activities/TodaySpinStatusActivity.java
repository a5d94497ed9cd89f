/*
 * Shows the user's name, total score and today's spin counts from stored preferences, with a
 * native ad when online. onCreate reads the stored profile values and finds the views. onResume
 * rereads the name and counters on every return, so the texts reflect changes made on other
 * screens.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.annotation.SuppressLint;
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

public class TodaySpinStatusActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvName, tvNumber, tvEmail, tvRefer;

    MyApplication myApplication;
    String Email, Number, Name;
    /**
     * Counters cached from preferences on each resume; a missing key reads as 0.
     */
    int freeSpin = 0, rewardSpin = 0, rewardSlot = 0;

    UtilityAdClass utilityAdClass;
    PrefManager prefManager;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_spin_status);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Daily Spin Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isProfile);

        // Offline, no ad is requested and a toast reports it.
        if (JsonUtils.isNetworkAvailable(this)) {
            utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        } else {
            Toast.makeText(TodaySpinStatusActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        prefManager = new PrefManager(this);
        Email = prefManager.getString(Config.KEY_EMAIL, "");
        Number = prefManager.getString(Config.KEY_NUMBER, "");
        Name = prefManager.getString(Config.KEY_NAME, "");

        tvRefer = findViewById(R.id.tvRefer);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvEmail = findViewById(R.id.tvEmail);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Read again here because the name can change while this screen is in the background.
        Name = prefManager.getString(Config.KEY_NAME, "");

        freeSpin = prefManager.getInt(Config.KEY_FREE_SPIN, 0);
        rewardSpin = prefManager.getInt(Config.KEY_REWARD_SPIN, 0);
        rewardSlot = prefManager.getInt(Config.KEY_REWARD_SLOT, 0);

        tvName.setText("Name : " + Name + "\n \nYour Total Score : " + prefManager.getInt(Config.KEY_SCORE, 0));
        // Each reward slot counts as five spins: with rewardSlot 2, freeSpin 3 and rewardSpin 1,
        // the remaining count is 2*5 + 3 + 1 = 14.
        tvNumber.setText("Today Remaining Spin : " + String.valueOf((rewardSlot * 5) + freeSpin + rewardSpin));
        // Used spins are RouletteActivity.DAILY_SPINS minus the same remaining total, so the used
        // and remaining lines always add up to the daily total.
        tvEmail.setText("Today Used Spin : " + String.valueOf(RouletteActivity.DAILY_SPINS - ((rewardSlot * 5) + freeSpin + rewardSpin)));
        tvRefer.setText("Daily Total Spin : " + RouletteActivity.DAILY_SPINS);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
