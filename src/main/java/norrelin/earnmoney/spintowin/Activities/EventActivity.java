/*
 * Shows the server's current events in a list that is refreshed on demand. onCreate wires the
 * toolbar, the views and a row adapter bound to eventList, hooks pull-to-refresh and the try-again
 * button to loadEvents, and then calls loadEvents once. loadEvents checks connectivity and
 * enqueues the getEvents call. On a "1" answer it refills eventList in place and notifies the
 * adapter; otherwise it shows the no-data panel and the server's message. Leaving by back or up
 * shows an interstitial ad.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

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
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

/**
 * The server's current events: title, message and date.
 */
public class EventActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtRank, txtTitle;
    SwipeRefreshLayout swipe_refresh_category_item;
    RecyclerView recycler_view_category_item;
    RelativeLayout relative_layout_load_more;
    LinearLayout linear_layout_no_internet, linear_layout_no_data;
    Button button_try_again;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    /**
     * This is the same list object the adapter holds, so loadEvents must refill it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    ArrayList<String[]> eventList = new ArrayList<>();
    /**
     * Uses SpinHistoryActivity's adapter, whose rows are three strings; here they are {title,
     * message, date}, shown as subject, message and date.
     */
    SpinHistoryActivity.RowAdapter rowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as SpinHistoryActivity, so both screens look up the same view ids
        // below.
        setContentView(R.layout.activity_payment_history);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Events");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = (MyApplication) getApplicationContext();
        // This screen passes its own isGoogleSixth flag from spinToWinAdClass to the ad helper.
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleSixth);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/b23.otf");
        txtRank = findViewById(R.id.txtRank);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Current Events");
        txtRank.setTypeface(tf);
        txtTitle.setTypeface(tf);
        swipe_refresh_category_item = findViewById(R.id.swipe_refreshl_home_fragment);
        recycler_view_category_item = findViewById(R.id.recycle_view_home_fragment);
        relative_layout_load_more = findViewById(R.id.relative_layout_load_more);
        linear_layout_no_internet = findViewById(R.id.linear_layout_page_error);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
        button_try_again = findViewById(R.id.btn_try_again);
        recycler_view_category_item.setLayoutManager(new LinearLayoutManager(this));
        rowAdapter = new SpinHistoryActivity.RowAdapter(eventList);
        recycler_view_category_item.setAdapter(rowAdapter);

        swipe_refresh_category_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEvents();
            }
        });
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadEvents();
            }
        });
        // The first load; pull-to-refresh and try again call the same method again.
        loadEvents();
    }

    // Fetches the events when online; offline shows the no-internet panel
    void loadEvents() {
        // The offline path returns before any callback could run, so it must stop the refresh
        // spinner itself.
        if (!JsonUtils.isNetworkAvailable(this)) {
            linear_layout_no_internet.setVisibility(View.VISIBLE);
            linear_layout_no_data.setVisibility(View.GONE);
            recycler_view_category_item.setVisibility(View.GONE);
            relative_layout_load_more.setVisibility(View.GONE);
            swipe_refresh_category_item.setRefreshing(false);
            return;
        }
        // A new Retrofit instance is built for each load, with Gson turning the body into a
        // JsonObject.
        linear_layout_no_internet.setVisibility(View.GONE);
        recycler_view_category_item.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The call runs asynchronously and Retrofit on Android delivers both callbacks on the main
        // thread, so they may touch views directly.
        retrofit.create(ApiInterface.class).getEvents().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Converts Gson's object to org.json. A null body becomes the text "null",
                    // which is not a JSON object, so it ends in the JSONException catch.
                    JSONObject json = new JSONObject(String.valueOf(response.body()));
                    // getString throws if "value" is missing, which also lands in the catch.
                    if (json.getString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        JSONArray events = json.getJSONArray(Config.KEY_USER_ARRAY);
                        // The old rows are cleared only on a successful answer, so a failed answer
                        // keeps what was shown.
                        eventList.clear();
                        for (int i = 0; i < events.length(); i++) {
                            JSONObject event = events.getJSONObject(i);
                            // optString gives an empty string for a missing field, so every row
                            // keeps its three entries.
                            eventList.add(new String[]{event.optString("title"), event.optString("message"), event.optString("date")});
                        }
                        // The header shows the event count, e.g. "3" for three events.
                        txtRank.setText("" + eventList.size());
                        rowAdapter.notifyDataSetChanged();
                    } else {
                        // Any answer other than "1" shows the no-data panel and toasts the
                        // server's message.
                        linear_layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(EventActivity.this, json.getString(Config.KEY_RESPONSE_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This stops the spinner after both the parsed and the JSON-error paths.
                swipe_refresh_category_item.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("getEvents API CAll", "e.getMessage():- " + t.getMessage());
                // A network failure is only logged; the list keeps its previous rows.
                swipe_refresh_category_item.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after the screen starts to close.
        utilityAdClass.showInterstitial();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so that it also shows the interstitial.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
