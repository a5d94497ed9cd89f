/*
 * Shows the signed-in user's profile screen. Name, number, email, score and a short referral tag
 * are read from PrefManager. Each button opens another activity and then asks UtilityAdClass to
 * show an interstitial. After the views are wired, onCreate runs checkVersion, which may raise an
 * update dialog based on the remote version held on MyApplication. It then runs setLocalUserData,
 * which posts the stored profile to the server through Retrofit until the server answers with a
 * success value. onResume reloads interstitials when the shared Glob.isBack flag is set, and back
 * or up navigation returns to StartActivity and closes this screen.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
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

import static norrelin.earnmoney.spintowin.Tools.Config.*;

public class HomeActivity extends AppCompatActivity {

    TextView tvName, tvNumber, tvEmail, tvRefer;
    ImageView ivProfile;
    Typeface tf;
    Button btnReference, btnRedeem, btnPayHistory, btnTopWinner, btnEvent, btnPlaySpin, btnHistory;
    PrefManager prefManager;
    String Name, Email, Number;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    Toolbar toolbar;
    String referCode;
    /**
     * Starts at 0 and is overwritten by checkVersion with the installed versionName, or reset to 0
     * when that can't be read.
     */
    String appVersion = "0";
    LinearLayout llPlaySpin;

    private ApiInterface apiInterface;
    Retrofit retrofit;

    @Override
    public void onBackPressed() {
        // Back always opens StartActivity and finishes this activity, so this screen is not left
        // on the stack behind it.
        startActivity(new Intent(HomeActivity.this,StartActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myApplication = ((MyApplication) getApplicationContext());

        // Two flags from the app-wide config object choose the ad setup. The instance is kept in a
        // field because every button listener and onResume reuse it.
        utilityAdClass = new UtilityAdClass(HomeActivity.this, myApplication.spinToWinAdClass.isGoogle,
                myApplication.spinToWinAdClass.isGoogleFifteenth);
        // The native ad is requested only when a network is available. Otherwise the container is
        // left as laid out.
        if (JsonUtils.isNetworkAvailable(HomeActivity.this)) {
            utilityAdClass.loadNativeAd(HomeActivity.this
                    , getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        }

        // The font asset is loaded once here and applied to the buttons and to two of the text
        // views below.
        tf = Typeface.createFromAsset(getAssets(), "font/b23.otf");
        prefManager = new PrefManager(this);

        // Missing preferences default to empty strings, so on a fresh install the labels below
        // show only their prefix.
        Email = prefManager.getString(KEY_EMAIL, "");
        Number = prefManager.getString(KEY_NUMBER, "");
        Name = prefManager.getString(KEY_NAME, "");

        tvRefer = findViewById(R.id.tvRefer);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvEmail = findViewById(R.id.tvEmail);
        ivProfile = findViewById(R.id.ivProfile);
        btnReference = findViewById(R.id.btnReference);
        btnRedeem = findViewById(R.id.btnRedeem);
        btnPayHistory = findViewById(R.id.btnPayHistory);
        btnTopWinner = findViewById(R.id.btnTopWinner);
        btnEvent = findViewById(R.id.btnEvent);
        btnPlaySpin = findViewById(R.id.btnPlaySpin);
        btnHistory = findViewById(R.id.btnHistory);
        llPlaySpin = findViewById(R.id.llPlaySpin);

        btnReference.setTypeface(tf);
        btnRedeem.setTypeface(tf);
        btnPayHistory.setTypeface(tf);
        btnTopWinner.setTypeface(tf);
        btnEvent.setTypeface(tf);
        btnPlaySpin.setTypeface(tf);
        btnHistory.setTypeface(tf);
        tvName.setTypeface(tf);
        tvRefer.setTypeface(tf);

        tvEmail.setText("Email ID : " + Email);
        tvNumber.setText("Number : " + Number);
        tvName.setText("Name : " + Name);
        String EmailUID = prefManager.getString(KEY_EMAIL_UID, "");
        // Math.min keeps substring within bounds for IDs shorter than six characters. An ID of
        // abc1234xyz shows ABC123, abc shows ABC, and an empty ID shows nothing after Ref. The
        // score defaults to 0.
        tvRefer.setText("Score : " + prefManager.getInt(KEY_SCORE,0)+"    Ref : " + EmailUID.substring(0, Math.min(6, EmailUID.length())).toUpperCase());


        // The blinking animation starts once per onCreate and keeps running on the play button.
        btnPlaySpin.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation));

        // A 16-character thumbnail value is a Facebook user id; anything else is loaded as a URL
        if (prefManager.getString(KEY_THUMBNAIL, "").length()!=16) {
            Glide.with(this).load(prefManager.getString(KEY_THUMBNAIL, "")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(ivProfile);
        }
        else {
            Glide.with(this).load("https://graph.facebook.com/" + prefManager.getString(KEY_THUMBNAIL, "") + "/picture?type=large&width=256&height=256").apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(ivProfile);
        }

        // Every listener below follows the same order: the target activity is started first, then
        // the interstitial is shown.
        btnReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ReferActivity.class));
                utilityAdClass.showInterstitial();

            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SpinHistoryActivity.class));
                utilityAdClass.showInterstitial();

            }
        });

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MainPaymentRequestActivity.class));
                utilityAdClass.showInterstitial();

            }
        });

        btnPayHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ViewAllPaymentRequest.class));
                utilityAdClass.showInterstitial();

            }
        });

        btnTopWinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ViewAllUserWinner.class));
                utilityAdClass.showInterstitial();

            }
        });

        btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, EventActivity.class));
                utilityAdClass.showInterstitial();
            }
        });

        btnPlaySpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, RouletteActivity.class));
                utilityAdClass.showInterstitial();

            }
        });

        // The version check runs on every creation, after the views are set up, because its dialog
        // is shown over this activity.
        checkVersion();

        // Upload the local user data once, until the server confirms it
        if (prefManager.getInt(Config.KEY_Set_Local_User, 0) == 0) {
            setLocalUserData();
        }
    }

    /**
     * Builds a fresh Retrofit client on each call and sends name, score as a string, email, email
     * UID and number exactly as stored in preferences. Nothing on this screen waits for the
     * result.
     */
    void setLocalUserData() {

        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

        apiInterface.setUserLocalData(prefManager.getString(KEY_NAME, ""),
                String.valueOf(prefManager.getInt(KEY_SCORE, 0)),
                prefManager.getString(KEY_EMAIL, ""),
                prefManager.getString(KEY_EMAIL_UID, ""),
                prefManager.getString(KEY_NUMBER, ""))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // A null body becomes the text null, which JSONObject rejects with a
                            // JSONException. The flag then stays 0, and the upload is tried again
                            // on the next onCreate.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            // Only a response value of exactly 1 marks the upload as done. Any
                            // other value, or a missing key (optString gives an empty string),
                            // leaves the flag at 0.
                            if (jsonObject.optString(KEY_RESPONSE_VALUE).equals("1")) {
                                prefManager.setInt(Config.KEY_Set_Local_User, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network or conversion failure shows a short toast and leaves the flag
                        // unset, so the next visit to this screen retries.
                        Toast.makeText(HomeActivity.this, "Not Set", Toast.LENGTH_SHORT).show();

                    }

                });
    }

    /**
     * Compares the remote version against this app's versionName as doubles and shows an update
     * dialog when the remote one is greater.
     */
    void checkVersion() {
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With a version of 0, any remote version above zero triggers the dialog.
            appVersion = "0";
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            appVersion = "0";
        }

        try {
            // Both strings must parse as plain decimals. Remote 2.1 against installed 2.0 shows
            // the dialog. A value such as 1.2.3 on either side throws NumberFormatException, which
            // the outer catch swallows, so no dialog appears.
            if (Double.parseDouble(myApplication.spinToWinAdClass.isVersion) > Double.parseDouble(appVersion)) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog. When isUpdate is true, the negative button gets a null label, so no
                // Cancel button is shown and Update is the only way out.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle("Update!");
                dialogBuilder.setMessage("New version " + myApplication.spinToWinAdClass.isVersion + " is available! \nDo you want to update..?");
                dialogBuilder.setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String appPackageName = getApplication().getPackageName();
                                try {
                                    // The market URI opens a store app. If none can handle it,
                                    // ActivityNotFoundException sends the user to the web store
                                    // page instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }).setNegativeButton(myApplication.spinToWinAdClass.isUpdate ? null : "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).setIcon(R.mipmap.ic_launcher);
                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Glob.isBack is static state shared across screens. It is cleared before loading, so each
        // time the flag is set causes one interstitial reload.
        if (Glob.isBack) {
            Glob.isBack = false;
            if (utilityAdClass != null) {
                loadInterstitialAds();
            }
        }
    }

    void loadInterstitialAds() {

        utilityAdClass.loadInterstitial(
                getResources().getString(R.string.ginterstitialAd3),
                getResources().getString(R.string.finterstitialAd3)
        );
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour, so the toolbar arrow also opens StartActivity
        // and finishes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
