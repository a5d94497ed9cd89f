/*
 * Shows one support query and its reply from JSON text passed in the launching intent under
 * joData. The fields are the subject, the creation date, the message, and the reply date and
 * message. Both dates go through changeDateFormat. The reply fields are filled only when
 * ReplayMessage is non-empty; otherwise both show a dash. Going back sets Glob.isBack and then
 * shows the interstitial that was loaded in onCreate.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class QueryDetailsActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvQuerySubject, tvQueryDate, tvQueryMessage, tvReplayDate, tvReplayMessage;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;

    /**
     * Raw JSON text from the intent; joQuery is parsed from it in onCreate.
     */
    String strQuery;

    JSONObject joQuery;

    /**
     * Parses dateValue with formatFrom and writes it out with formatTo, both in the device locale.
     * Empty input returns an empty string at once. Text that does not match formatFrom is logged
     * and also yields an empty string, because newDate stays null.
     */
    private String changeDateFormat(String formatFrom, String formatTo, String dateValue) {
        String date = "";
        if (dateValue.equalsIgnoreCase(""))
            return "";

        SimpleDateFormat dateformat = new SimpleDateFormat(formatFrom, Locale.getDefault());
        SimpleDateFormat outputformat = new SimpleDateFormat(formatTo, Locale.getDefault());
        Date newDate = null;
        try {
            newDate = dateformat.parse(dateValue);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (newDate != null) {
            date = outputformat.format(newDate);
        }

        return date;
    }


    @Override
    public void onBackPressed() {


        // Set before the superclass call, so the shared flag is already true when this activity
        // starts to finish.
        Glob.isBack = true;
        super.onBackPressed();

        // The interstitial is shown after finishing has begun; it was loaded in onCreate only when
        // a network was available.
        utilityAdClass.showInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_details);


        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Query Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        myApplication = (MyApplication) getApplicationContext();

        // This form of the helper also takes the banner container view.
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleEleventh,
                findViewById(R.id.adViewContainer));

        if (JsonUtils.isNetworkAvailable(this)) {
            utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd3), getResources().getString(R.string.finterstitialAd3));

            // IllegalStateException and NullPointerException from showing the banner are only
            // printed, so the rest of onCreate still fills the views.
            try {

                utilityAdClass.showBanner(getResources().getString(R.string.gbanner1), getResources().getString(R.string.fbanner1));

            } catch (IllegalStateException e) {
                e.printStackTrace();


            } catch (NullPointerException e) {
                e.printStackTrace();


            }

        } else {

            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        }


        tvQuerySubject = findViewById(R.id.tvQuerySubject);
        tvQueryDate = findViewById(R.id.tvQueryDate);
        tvQueryMessage = findViewById(R.id.tvQueryMessage);
        tvReplayDate = findViewById(R.id.tvReplayDate);
        tvReplayMessage = findViewById(R.id.tvReplayMessage);

        strQuery = getIntent().getStringExtra("joData");

        // A parse failure is printed and leaves all five text views as the layout set them.
        try {
            joQuery = new JSONObject(strQuery);

            // optString returns an empty string for a missing key, so an absent field shows blank
            // rather than throwing.
            tvQuerySubject.setText(joQuery.optString("Subject"));
            // "HH" is the 24-hour hour field. The output adds "aa" for the AM/PM marker.
            tvQueryDate.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy   hh:mm aa", joQuery.optString("CreatedDate")));
            tvQueryMessage.setText(joQuery.optString("Message"));

            // An empty or missing ReplayMessage decides both reply fields, even when ReplayDate
            // holds a value.
            if (joQuery.optString("ReplayMessage").equalsIgnoreCase("")) {
                tvReplayDate.setText("-");
                tvReplayMessage.setText("-");
            } else {
                tvReplayDate.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy   hh:mm aa", joQuery.optString("ReplayDate")));
                tvReplayMessage.setText(joQuery.optString("ReplayMessage"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow runs the same back path, so it also sets the flag and shows the interstitial.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


}
