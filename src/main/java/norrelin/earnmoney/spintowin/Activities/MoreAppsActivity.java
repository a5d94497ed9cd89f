/*
 * Exit screen that lists other apps fetched from the server and offers Exit and Cancel actions.
 * onCreate must call initialization before declaration. The first creates the ad helper, binds the
 * views and attaches an adapter to the shared appList; the second relies on those views and that
 * adapter. getAllApp fills appList asynchronously, and only when a network is present and the
 * remote isSelfList flag is set; otherwise native_ad_container is hidden. Pressing back asks for
 * confirmation before closing the whole task.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import norrelin.earnmoney.spintowin.Adapters.AppAdapter;
import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class MoreAppsActivity extends Activity {

    TextView exit, cancel;

    UtilityAdClass utilityAdClass;
    MyApplication myApplication;
    LinearLayout recyclerview_Layout;

    /**
     * Handed to AppAdapter as its data, so items added in getAllApp appear once
     * notifyDataSetChanged is called.
     */
    LinkedList<JSONObject> appList = new LinkedList<>();
    AppAdapter allAPPAdapter;
    RecyclerView rvApp;

    private LinearLayout nativeAdContainer;
    private LinearLayout adView;



    private boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    void declaration() {
        // Both a network and the isSelfList flag are required. If either is missing, the container
        // is hidden and no request is made.
        if (JsonUtils.isNetworkAvailable(MoreAppsActivity.this) && myApplication.spinToWinAdClass.isSelfList) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            getAllApp();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with the ACTION_CLOSE action before finishing. On API 16 and
                // later, finishAffinity also finishes the activities below this one in the same
                // task.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    finishAffinity();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing StartActivity
                // in the task, instead of stacking the new one on top of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    Retrofit retrofit;
    private ApiInterface apiInterface;

    /**
     * Creates its own Retrofit client and appends each object of the returned array to appList in
     * order. The adapter must already exist, because the callback calls its notifyDataSetChanged.
     */
    void getAllApp() {

        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        apiInterface.getAllApp().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // A null body becomes the text null, which JSONArray rejects with a
                    // JSONException. That is logged, and the list stays as it was.
                    JSONArray apps = new JSONArray(String.valueOf(response.body()));

                    // Items are appended to whatever the list already holds rather than replacing
                    // it.
                    for (int i = 0; i < apps.length(); i++) {
                        appList.add(apps.getJSONObject(i));
                    }
                    allAPPAdapter.notifyDataSetChanged();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + ex.getMessage());
                }

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

            }
        });

    }

    /**
     * Sets up the ad helper with the isGoogleEighth flag and preloads an interstitial only when
     * online. It also binds the views and adapter that declaration and getAllApp use.
     */
    void initialization() {
        myApplication = (MyApplication) getApplication();
        utilityAdClass = new UtilityAdClass(MoreAppsActivity.this, myApplication.spinToWinAdClass.isGoogle,
                myApplication.spinToWinAdClass.isGoogleEighth);

        if (JsonUtils.isNetworkAvailable(MoreAppsActivity.this)) {
            utilityAdClass.loadInterstitial(
                    getResources().getString(R.string.ginterstitialAd1),
                    getResources().getString(R.string.finterstitialAd1)
            );
        } else {
            Toast.makeText(MoreAppsActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }


        exit = findViewById(R.id.exit);
        cancel = findViewById(R.id.cancel);

        rvApp = findViewById(R.id.rvApp);
        rvApp.setLayoutManager(new LinearLayoutManager(this));
        allAPPAdapter = new AppAdapter(MoreAppsActivity.this, appList);
        rvApp.setAdapter(allAPPAdapter);
        allAPPAdapter.notifyDataSetChanged();

        nativeAdContainer = findViewById(R.id.native_ad_container);

    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog combines a custom inflated layout with a title, icon and
        // message. Because it is not cancelable, only its buttons close it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MoreAppsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_label_editor, null);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle("Exit!");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage("Do you want to exit..?")
                .setCancelable(false)
                .setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Exit finishes this activity and, on API 16 and later, the rest
                                // of its task. Unlike the Exit view, it sends no broadcast.
                                finish();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    finishAffinity();
                            }
                        }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        AlertDialog alert = alertDialog.create();
        // The window width is 90% of the screen width, truncated to an int, with content height;
        // on a 1080-pixel-wide screen that gives 972 pixels.
        alert.getWindow().setLayout((int) (width * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapp_activity);

        // Order matters, because declaration reads the views and myApplication that initialization
        // sets.
        initialization();
        declaration();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
