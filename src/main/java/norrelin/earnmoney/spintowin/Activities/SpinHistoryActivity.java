/*
 * Lists the spins that DatabaseHandler has stored, newest first, with their count in the header.
 * loadSpins rebuilds spinList in place from getSpins when the screen starts and on each
 * pull-to-refresh. It then updates the count and the no-data panel and notifies the nested
 * RowAdapter, which EventActivity also uses for its three-string rows. Leaving by back or up shows
 * an interstitial.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.SQLDatabase.DatabaseHandler;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

/**
 * The user's spins from the app's database, newest first, with their count.
 */
public class SpinHistoryActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtRank, txtTitle;
    SwipeRefreshLayout swipe_refresh_category_item;
    RecyclerView recycler_view_category_item;
    LinearLayout linear_layout_no_data;
    DatabaseHandler databaseHandler;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    /**
     * This is the list the adapter holds; loadSpins clears and refills it rather than replacing
     * it.
     */
    ArrayList<String[]> spinList = new ArrayList<>();
    RowAdapter rowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Spin History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = (MyApplication) getApplicationContext();
        // This screen passes the isGoogleForth flag to the ad helper.
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleForth);
        databaseHandler = new DatabaseHandler(this);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/b23.otf");
        txtRank = findViewById(R.id.txtRank);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Spin History");
        txtRank.setTypeface(tf);
        txtTitle.setTypeface(tf);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
        swipe_refresh_category_item = findViewById(R.id.swipe_refreshl_home_fragment);
        recycler_view_category_item = findViewById(R.id.recycle_view_home_fragment);
        recycler_view_category_item.setLayoutManager(new LinearLayoutManager(this));
        rowAdapter = new RowAdapter(spinList);
        recycler_view_category_item.setAdapter(rowAdapter);

        swipe_refresh_category_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSpins();
            }
        });
        loadSpins();
    }

    /**
     * Reads the database synchronously on the main thread, from onCreate and from the refresh
     * listener.
     */
    void loadSpins() {
        spinList.clear();
        for (JSONObject spin : databaseHandler.getSpins()) {
            // Each spin becomes {subject, message, date}; for example 25 points give "Points :
            // 25", "You won 25 points" and the stored date and time.
            spinList.add(new String[]{"Points : " + spin.optInt("points"), "You won " + spin.optInt("points") + " points", spin.optString("date")});
        }
        txtRank.setText("" + spinList.size());
        // The no-data panel shows only when the database holds no spins.
        linear_layout_no_data.setVisibility(spinList.isEmpty() ? View.VISIBLE : View.GONE);
        rowAdapter.notifyDataSetChanged();
        // Stops the refresh spinner whether or not the load came from a pull.
        swipe_refresh_category_item.setRefreshing(false);
    }

    /**
     * Rows of item_query_data: a subject, a message and a date each.
     */
    public static class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

        /**
         * The caller's list itself, so changes made to it appear after notifyDataSetChanged.
         */
        private List<String[]> rows;

        public RowAdapter(List<String[]> rows) {
            this.rows = rows;
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is not attached here because RecyclerView adds it itself.
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_data, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            // Every row array needs at least three entries, or indexing it throws.
            holder.txtSub.setText(rows.get(position)[0]);
            holder.txtMessage.setText(rows.get(position)[1]);
            holder.txtDate.setText(rows.get(position)[2]);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        /**
         * Holds the row's three text views so binding does not look them up again.
         */
        static class RowHolder extends RecyclerView.ViewHolder {
            TextView txtSub, txtMessage, txtDate;

            RowHolder(View view) {
                super(view);
                txtSub = view.findViewById(R.id.txtSub);
                txtMessage = view.findViewById(R.id.txtMessage);
                txtDate = view.findViewById(R.id.txtDate);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after the screen starts to close.
        utilityAdClass.showInterstitial();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Up navigation goes through onBackPressed so that it also shows the interstitial.
        return super.onSupportNavigateUp();
    }
}
