/*
 * Runs the launch screen: a native ad, a start button that opens HomeActivity, an optional slider
 * of promoted apps fetched from the server, and a delayed notification dialog. onCreate wires
 * everything together. getAllApp fills appList in the background and then calls setSlider, which
 * builds one slide per entry and stores the entry's id in the slide's bundle, so onSliderClick can
 * find the entry again and open its store_link. loadUser refreshes the stored score and user id
 * from the login endpoint. The isActivity flag is shared by the leave paths and the delayed
 * runnable, and Glob.isBack tells onResume to load a fresh interstitial.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;

import org.json.JSONArray;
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
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class StartActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener {

    PrefManager prefManager;
    MyApplication myApplications;
    private UtilityAdClass utilityAdClass;
    /**
     * Holds the store link most recently chosen in the slider dialog; it is overwritten on each
     * match.
     */
    private Uri uri;
    RelativeLayout RelativeSlider;
    /**
     * Server entries for the slider, kept in response order; only getAllApp fills it, and
     * setSlider and the slider click handler read it to match ids.
     */
    LinkedList<JSONObject> appList = new LinkedList<>();
    ApiInterface restAPI;
    Retrofit retrofit;
    View view;
    /**
     * Cleared when the user leaves through the start button or back, so the delayed runnable in
     * onCreate skips the notification dialog.
     */
    boolean isActivity = true;

    /**
     * Opens the uri with ACTION_VIEW. If no installed app can handle it, the
     * ActivityNotFoundException is swallowed and nothing happens.
     */
    private void gotoStore(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {

        }
    }

    /**
     * Adds one text slide per appList entry, showing its name and banner image, and puts its id
     * under the key "extra" for the click handler to read back. It must run after appList is
     * filled, which getAllApp ensures by calling it from the response callback.
     */
    private void setSlider() {
        final SliderLayout mainSliderLayout = findViewById(R.id.slider);

        for (int i = 0; i < appList.size(); i++) {

            TextSliderView sliderView = new TextSliderView(StartActivity.this);
            sliderView.description(appList.get(i).optString("name")).
                    image(appList.get(i).optString("banner")).
                    setScaleType(BaseSliderView.ScaleType.Fit).                    setOnSliderClickListener(this);
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", appList.get(i).optString("id"));
            mainSliderLayout.addSlider(sliderView);
        }
        mainSliderLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
        mainSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mainSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mainSliderLayout.setDuration(4000);
        mainSliderLayout.addOnPageChangeListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Any exception while building or showing the dialog is caught and ignored, so a failure
        // leaves the click without effect.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert!");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Do you want to open it on Play Store..?")
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Prefixing with "" turns the bundle value into a string, which is
                            // "null" if the key is absent.
                            String extra = "" + slider.getBundle().get("extra");
                            for (int i = 0; i < appList.size(); i++) {
                                if (extra.equalsIgnoreCase(appList.get(i).optString("id"))) {
                                    uri = Uri.parse(appList.get(i).optString("store_link"));
                                    gotoStore(uri);
                                }
                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // The dialog is made 90% of the screen width: a 1080-pixel-wide display gives
            // (int)(1080 * 0.9) = 972 pixels, and the height wraps the content.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            AlertDialog alert = builder.create();

            alert.getWindow().setLayout((int) (width * .9f), WindowManager.LayoutParams.WRAP_CONTENT);
            alert.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * This class registers itself as the page listener in setSlider, but the three page callbacks
     * do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds a Retrofit client on Glob.BASE_URL with Gson conversion and fetches the hot app list
     * in the background. A non-empty array is appended to appList and shown through setSlider, and
     * an empty one hides the slider. Parse errors are only logged, and a failed request leaves the
     * slider visible but empty.
     */
    void getAllApp() {
        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        restAPI = retrofit.create(ApiInterface.class);
        restAPI.getAllAppHot().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // The Gson body is turned back into text and reparsed with org.json. A null
                    // body becomes "null", which JSONArray rejects, so it lands in the catch.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++)
                            appList.add(jsonArray.getJSONObject(i));

                        setSlider();
                    } else {
                        RelativeSlider.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the action "login" with the stored email and uid. Only a response value of "1" copies
     * the user's balance into KEY_SCORE and its FacebookID into KEY_USER_ID; other values leave
     * preferences unchanged, and failures are only logged.
     */
    void loadUser() {
        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        restAPI = retrofit.create(ApiInterface.class);
        restAPI.getUser("login", prefManager.getString(Config.KEY_EMAIL, ""), prefManager.getString(Config.KEY_EMAIL_UID, "")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.optString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        JSONObject userObject = jsonObject.optJSONObject("user");
                        prefManager.setInt(Config.KEY_SCORE, userObject.optInt(Config.KEY_BALANCE));
                        prefManager.setString(Config.KEY_USER_ID, userObject.optString("FacebookID"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("userJson API CAll", "e.getMessage():- " + t.getMessage());
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose text is the application's isNotification value turned
     * into a string; only the Ok button closes it.
     */
    void showNotification() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Notification");
            builder.setMessage("" + myApplications.spinToWinAdClass.isNotification);
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            ).setIcon(R.mipmap.ic_launcher);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        isActivity = false;
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MoreAppsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        prefManager = new PrefManager(StartActivity.this);
        myApplications = (MyApplication) getApplication();
        utilityAdClass = new UtilityAdClass(this, myApplications.spinToWinAdClass.isGoogle, myApplications.spinToWinAdClass.isGoogleFirst);

        try{
            // Errors from loading the native ad are printed and ignored, so the screen still
            // starts.
            utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        RelativeSlider = findViewById(R.id.RelSlider);

        ImageView ivStart = findViewById(R.id.ivStart);
        TextView tvStart = findViewById(R.id.tvStart);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/b23.otf");
        tvStart.setTypeface(typeface);

        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isActivity is cleared so the delayed notification does not appear. The
                // interstitial is requested only after HomeActivity has been started and this
                // screen is finishing.
                isActivity = false;
                Glob.isBack = true;
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
                finish();

                utilityAdClass.showInterstitial();
            }
        });

        // The slider is shown and filled only when the device is online and the ad settings enable
        // the hot list; otherwise it stays hidden and no request is made.
        if (utilityAdClass.isOnline() && myApplications.spinToWinAdClass.isSelfListHot) {
            RelativeSlider.setVisibility(View.VISIBLE);
            getAllApp();
        } else {
            RelativeSlider.setVisibility(View.GONE);
        }
        // After 3 s, the notification shows only if the device is still online, isNotify is set,
        // and the user has not left through the start or back button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (utilityAdClass.isOnline()) {
                    if (myApplications.spinToWinAdClass.isNotify) {
                        if (isActivity)
                            showNotification();
                    }
                }
            }
        }, 3000);
        // loadUser runs on every creation, whatever the network state; a failure is only logged.
        loadUser();
    }

    /**
     * Loads an interstitial using the ginterstitialAd1 and finterstitialAd1 ids.
     * IllegalStateException and NullPointerException from the ad helper are printed and ignored.
     */
    public void setFullAd() {
        try {
            utilityAdClass.loadInterstitial(
                    getResources().getString(R.string.ginterstitialAd1),
                    getResources().getString(R.string.finterstitialAd1));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (utilityAdClass != null) {
            if (Glob.isBack) {
                Glob.isBack = false;
                setFullAd();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.terms, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.terms) {
            startActivity(new Intent(StartActivity.this, TermsConditions.class));
            utilityAdClass.showInterstitial();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        try{
            utilityAdClass.dismissFacebookAd();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
