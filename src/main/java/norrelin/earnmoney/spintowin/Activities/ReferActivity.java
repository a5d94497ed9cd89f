/*
 * Shows a referral code built from the stored email UID and lets the user copy it, share it as
 * text or open the referral history. onCreate sets up the toolbar, loads an interstitial and a
 * native ad when the network is up, then builds the code and wires the three buttons. The
 * interstitial is shown after opening the history screen and on leaving through back or the up
 * arrow.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class ReferActivity extends AppCompatActivity {

    Toolbar toolbar;

    PrefManager prefManager;
    String EmailUID,referCode;

    TextView tvCode;
    ImageView ivCopy;
    Button btnReference,btnReferenceHistory;
    MyApplication myApplication;

    UtilityAdClass utilityAdClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Refer to Earn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication=(MyApplication) getApplicationContext();
        // The ad helper takes its provider switches from the application object, so MyApplication
        // must have spinToWinAdClass set before this screen opens.
        utilityAdClass=new UtilityAdClass(this,myApplication.spinToWinAdClass.isGoogle,myApplication.spinToWinAdClass.isGoogleSixteenth);
        // Ads are requested only when online; offline the screen still works, and only a toast
        // reports the missing connection.
        if(JsonUtils.isNetworkAvailable(this)) {
            utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd1), getResources().getString(R.string.finterstitialAd1));
            utilityAdClass.loadNativeAd(this,getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        }
        else {
            Toast.makeText(ReferActivity.this,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        prefManager=new PrefManager(this);
        EmailUID = prefManager.getString(Config.KEY_EMAIL_UID,"");

        // The code is the first six characters of EmailUID in upper case, or all of a shorter one.
        referCode = EmailUID.substring(0, Math.min(6, EmailUID.length())).toUpperCase();

        tvCode=findViewById(R.id.tvCode);
        ivCopy=findViewById(R.id.ivCopy);
        btnReference=findViewById(R.id.btnReference);
        btnReferenceHistory=findViewById(R.id.btnReferenceHistory);

        // For a stored UID such as abc123xyz the view shows ABC123, and a four-character abcd
        // shows ABCD.
        tvCode.setText(referCode);

        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From Lollipop on the code goes in as a ClipData item; older versions use the
                // text-only android.text.ClipboardManager. Both copy the same plain code, and the
                // toast shows either way.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copy", referCode);
                    clipboard.setPrimaryClip(clip);
                }else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(referCode);
                }

                Toast.makeText(ReferActivity.this,"Reference Code copied to clipboard",Toast.LENGTH_SHORT).show();
            }
        });

        btnReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // The shared message is Glob.shareReferCode followed directly by this app's
                // package name, then a new line with the referral code.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Glob.shareReferCode+getPackageName()+"\nReferral Code: "+referCode);
                sendIntent.setType("text/plain");

                // The chooser lets the user pick the target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share Friends!"));

            }
        });

        btnReferenceHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReferActivity.this, ReferHistoryActivity.class));
                // The interstitial is shown after the history screen has been started, so it
                // appears over that screen.
                utilityAdClass.showInterstitial();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through onBackPressed, so the up arrow also shows the interstitial.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the screen, so the interstitial appears
        // while leaving.
        utilityAdClass.showInterstitial();
    }

}
