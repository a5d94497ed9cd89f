/*
 * Shows the query records stored for the saved email as a single-column list fetched from the
 * server, with a native ad slot at every ninth position. onCreate wires the views and actions,
 * reads the stored email and email UID, then calls getQueryHistory when the network is up, or
 * shows the no-internet panel otherwise. getQueryHistory sends those two values through Retrofit
 * and, on a "1" answer, refills queryArraylist, the same list object the adapter reads, then tells
 * the adapter to redraw. The swipe-to-refresh gesture and the try-again button repeat the same
 * network check and fetch. Tapping a row opens QueryDetailsActivity with that row's JSON as text
 * and shows an interstitial ad.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.SQLDatabase.DatabaseHandler;
import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class QueryHistoryActivity extends AppCompatActivity implements NativeAdsManager.Listener{

    /**
     * Holds the rows from the last successful fetch; the adapter keeps this same list object, so
     * getQueryHistory has to change it in place and then notify the adapter rather than assign a
     * new list.
     */
    ArrayList<JSONObject> queryArraylist=new ArrayList<>();

    CategoryItemAdapter categoryItemAdapter;
    SwipeRefreshLayout swipe_refresh_category_item;
    RecyclerView recycler_view_category_item;
    private RelativeLayout relative_layout_load_more;
    private LinearLayout linear_layout_no_internet,linear_layout_no_data;
    private Button button_try_again;
    private int totalItemCount;
    GridLayoutManager category_grid_layout;
    private ProgressDialog progressDialog;
    String Url;

    private Integer item=0;
    /**
     * Passed to NativeAdsManager as the number of ads to request, so at most this many distinct
     * ads are handed out to the list.
     */
    private Integer lines_beetween_ads=9;
    /**
     * Feeds native ads to the adapter through nextNativeAd; this activity is its listener, so the
     * list is redrawn when ads arrive.
     */
    private NativeAdsManager mNativeAdsManager;

    private PrefManager prefManager;
    private String Email,EmailUID;
    DatabaseHandler databaseHandler;

    MyApplication myApplication;
    UtilityAdClass utilityAdClass;

    Toolbar toolbar;

    Retrofit retrofit;
    private ApiInterface apiInterface;

    /**
     * Sets up the two retry paths: both check the network first and call getQueryHistory only when
     * it is up, otherwise they show the no-internet panel and hide the list, no-data panel and
     * load-more bar. Must run after initView, since every view it touches is looked up there.
     */
    private void initAction() {
        swipe_refresh_category_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(JsonUtils.isNetworkAvailable(QueryHistoryActivity.this))
                    getQueryHistory();
                else {
                    linear_layout_no_internet.setVisibility(View.VISIBLE);
                    linear_layout_no_data.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.GONE);
                    relative_layout_load_more.setVisibility(View.GONE);
                    // The refresh gesture has already started the spinner, so the offline branch
                    // has to stop it here; the try-again path below has no spinner to stop.
                    swipe_refresh_category_item.setRefreshing(false);
                }
            }
        });
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(JsonUtils.isNetworkAvailable(QueryHistoryActivity.this))
                    getQueryHistory();
                else {
                    linear_layout_no_internet.setVisibility(View.VISIBLE);
                    linear_layout_no_data.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.GONE);
                    relative_layout_load_more.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the toolbar with an up arrow, the helper objects, the native ad manager and the list
     * views. The adapter is bound to queryArraylist while it is still empty, so the first screen
     * shows no rows and, by the item count formula, no ad slot either.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Query History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        databaseHandler=new DatabaseHandler(this);
        myApplication=(MyApplication)getApplicationContext();
        // The ad helper takes its provider switches from the application object, so MyApplication
        // must have spinToWinAdClass set before this screen opens.
        utilityAdClass=new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleNinth);
        prefManager=new PrefManager(getApplicationContext());

        mNativeAdsManager = new NativeAdsManager(this, getResources().getString(R.string.fNativeList1), this.lines_beetween_ads);
        // Ads start loading before the list has any rows; onAdsLoaded redraws the list once they
        // are ready.
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(this);

        swipe_refresh_category_item = findViewById(R.id.swipe_refreshl_home_fragment);
        recycler_view_category_item = findViewById(R.id.recycle_view_home_fragment);
        relative_layout_load_more = findViewById(R.id.relative_layout_load_more);
        linear_layout_no_internet = findViewById(R.id.linear_layout_page_error);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
        button_try_again = findViewById(R.id.btn_try_again);

        // A span count of 1 makes the grid a plain vertical list with one card per row.
        category_grid_layout = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recycler_view_category_item.setLayoutManager(category_grid_layout);
        categoryItemAdapter = new CategoryItemAdapter(this, queryArraylist);
        recycler_view_category_item.setAdapter(categoryItemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_history);
        // initView has to come first: it creates prefManager and finds the views that initAction
        // and the offline branch below use.
        initView();

        initAction();

        // Email and EmailUID are read first, so later retries from the refresh or try-again
        // actions send them too.
        Email = prefManager.getString(Config.KEY_EMAIL," ");
        EmailUID = prefManager.getString(Config.KEY_EMAIL_UID," ");
        // Offline at launch, no request is made; the user retries through the refresh gesture or
        // the try-again button.
        if(JsonUtils.isNetworkAvailable(QueryHistoryActivity.this)){
            Log.d("INTENT_CATEGORY","Pref Value"+Email);

            getQueryHistory();

        } else {
            linear_layout_no_internet.setVisibility(View.VISIBLE);
            linear_layout_no_data.setVisibility(View.GONE);
            recycler_view_category_item.setVisibility(View.GONE);
            relative_layout_load_more.setVisibility(View.GONE);
        }
    }

    /**
     * Interleaves ad slots with query rows in one position space: positions 0, 9, 18 and so on are
     * ads and the eight positions after each are rows, taken from the list passed in, which is the
     * activity's queryArraylist.
     */
    public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<JSONObject> category_item_array_list;
        Activity activity;

        private static final int POST_TYPE = 0;
        private static final int AD_TYPE = 1;

        /**
         * Every ninth position, counting from 0, is an ad; this one constant drives getItemCount,
         * getItemViewType and the row index mapping, so changing it changes all three.
         */
        private static final int AD_DISPLAY_FREQUENCY = 9;
        /**
         * Ads already shown, in the order their slots were first bound; index k is meant for the
         * ad slot at position 9 * k.
         */
        private List<NativeAd> mAdItems = new ArrayList<>();

        public CategoryItemAdapter(Activity activity, List<JSONObject> category_item_array_list) {
            this.activity = activity;
            this.category_item_array_list = category_item_array_list;
        }

        /**
         * Reformats a date string from pattern f1 to pattern f2 in the device locale. Returns an
         * empty string for empty input and also when parsing fails, after printing the stack
         * trace, so a bad date shows as a blank field instead of stopping the bind. For example an
         * input time of 13:05:00 comes out as 01:05 PM, after the day, abbreviated month and year.
         */
        private String changeDateFormat(String f1, String f2, String d) {
            String time = "";
            if (d.equalsIgnoreCase(""))
                return "";
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(f1, Locale.getDefault());
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(f2, Locale.getDefault());
            Date date = null;
            try {
                date = inputDateFormat.parse(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                time = outputDateFormat.format(date);
            }
            return time;
        }

        /**
         * With 9 rows the count is 9 + 16 / 8 = 11: ad at 0, rows 0 to 7 at positions 1 to 8, ad
         * at 9 and row 8 at 10. With no rows it is 0 + 7 / 8 = 0, so an empty list shows no ad.
         */
        @Override
        public int getItemCount() {
            // The count is the query rows plus one ad slot before each block of up to eight rows.
            return category_item_array_list.size() + (category_item_array_list.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 and every multiple of 9 is an ad slot; every other position is a query
            // row.
            return position % AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binds either an ad slot or a query row, by the view type getItemViewType chose for
            // this position.
            if (holder.getItemViewType() == AD_TYPE) {
                NativeAd ad;
                // Ad slot k (position / 9) reuses the ad cached for it, so scrolling back shows
                // the same ad. The first bind of a slot pulls the next ad from the manager and
                // caches it once the manager has one.
                if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                    ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                } else {
                    ad = mNativeAdsManager.nextNativeAd();
                    if (ad != null) mAdItems.add(ad);
                }

                AdHolder adViewHolder = (AdHolder) holder;

                // Add the AdChoices icon
                adViewHolder.adChoicesContainer.removeAllViews();

                // When the manager has no ad yet, only the AdChoices container is cleared; a later
                // rebind from onAdsLoaded or an ad's onAdLoaded can fill the slot.
                if (ad != null) {

                    adViewHolder.tvAdTitle.setText(ad.getAdvertiserName());
                    adViewHolder.tvAdBody.setText(ad.getAdBodyText());
                    adViewHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                    adViewHolder.tvAdSponsoredLabel.setText(ad.getSponsoredTranslation());
                    adViewHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space, so the card layout does
                    // not shift between ads with and without a call to action.
                    adViewHolder.btnAdCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdChoicesView adChoicesView = new AdChoicesView(QueryHistoryActivity.this, ad, true);
                    adViewHolder.adChoicesContainer.addView(adChoicesView, 0);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adViewHolder.ivAdIcon);
                    clickableViews.add(adViewHolder.mvAdMedia);
                    clickableViews.add(adViewHolder.btnAdCallToAction);

                    // Registers the whole card for impressions and makes only the icon, media and
                    // call-to-action views clickable.
                    ad.registerViewForInteraction(adViewHolder.itemView, adViewHolder.mvAdMedia, adViewHolder.ivAdIcon, clickableViews);
                    ad.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native ad failed to load
                        }
                        // Redraws the whole list, which rebinds every visible ad slot with the
                        // cached ads.
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Native ad is loaded and ready to be displayed
                            notifyDataSetChanged();
                        }
                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad is clicked
                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                        }
                    });
                }
            } else {
                final MyViewHolder itemHolder = (MyViewHolder) holder;

                // Map the adapter position to the data index, skipping the ad slots
                int PositionIndex = position - position / AD_DISPLAY_FREQUENCY - 1;

                // For example position 10 maps to 10 - 1 - 1 = 8, the ninth row, and position 1
                // maps to 0.
                final JSONObject joData = category_item_array_list.get(PositionIndex);

                // optString gives an empty string for a missing key, so a row without
                // ReplayMessage shows the bare subject like one with an empty reply; any non-empty
                // reply adds the "Rep : " prefix.
                if(joData.optString("ReplayMessage").equalsIgnoreCase(""))
                    itemHolder.txtSub.setText(joData.optString("Subject"));
                else
                    itemHolder.txtSub.setText("Rep : "+joData.optString("Subject"));

                itemHolder.txtMessage.setText(joData.optString("Message"));

                // CreatedDate is parsed with the 24-hour "HH" field.
                itemHolder.txtDate.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy   hh:mm aa", joData.optString("CreatedDate")));

                // The listener captures this row's JSONObject and is replaced on every bind, so a
                // recycled card opens the row it was last bound to.
                itemHolder.card_view_launguagevideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            Intent intent = new Intent(QueryHistoryActivity.this, QueryDetailsActivity.class);
                            // The row is passed as its JSON text under the key joData, not as an
                            // object.
                            intent.putExtra("joData", String.valueOf(joData));
                            startActivity(intent);
                        // The interstitial is shown after the details screen has been started, and
                        // only if the ad helper exists.
                        if (utilityAdClass != null) {
                            utilityAdClass.showInterstitial();
                        }
                    }
                });
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Ad slots and query rows use separate layouts and holder classes; onBindViewHolder
            // casts by the same view type, so the two must stay in step.
            if (viewType == AD_TYPE) {
                View adLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_unit, parent, false);
                return new AdHolder(adLayoutView);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_data, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Keeps the views of the native ad layout so binding does not search the view tree each
         * time.
         */
        class AdHolder extends RecyclerView.ViewHolder {

            MediaView mvAdMedia;
            TextView tvAdTitle;
            TextView tvAdBody;
            TextView tvAdSocialContext;
            TextView tvAdSponsoredLabel;
            Button btnAdCallToAction;
            AdIconView ivAdIcon;
            LinearLayout adChoicesContainer;

            AdHolder(View view) {
                super(view);
                mvAdMedia = view.findViewById(R.id.native_ad_media);
                tvAdTitle = view.findViewById(R.id.native_ad_title);
                tvAdBody = view.findViewById(R.id.native_ad_body);
                tvAdSocialContext = view.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
                btnAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = view.findViewById(R.id.native_ad_icon);
                adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            }
        }

        /**
         * Keeps the subject, message, date and card views of one query row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            CardView card_view_launguagevideo;
            private TextView txtSub,txtMessage,txtDate;

            public MyViewHolder(View view) {
                super(view);
                txtSub = view.findViewById(R.id.txtSub);
                txtMessage = view.findViewById(R.id.txtMessage);
                txtDate = view.findViewById(R.id.txtDate);
                card_view_launguagevideo = view.findViewById(R.id.card_view_launguagevideo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Glob.isBack is a one-shot flag: it is cleared here, so the interstitial is reloaded only
        // on the first resume after it was set, and only when the helper exists and the network is
        // up.
        if (Glob.isBack) {
            Glob.isBack = false;
            if(utilityAdClass!=null && JsonUtils.isNetworkAvailable(this)) {
                utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd3), getResources().getString(R.string.finterstitialAd3));
            }
        }
    }

    @Override
    public void onAdsLoaded() {
        // Rebinds the list so ad slots bound before the ads arrived can pull one from the manager
        // now.
        categoryItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Fetches the query history for the stored Email and EmailUID and updates the panels and list
     * in the Retrofit callback, which runs on the main thread. A new Retrofit client and
     * ApiInterface are built on each call. The refresh spinner is stopped on every path: after any
     * response, parsed or not, and on failure.
     */
    void getQueryHistory(){
        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build();

        apiInterface = retrofit.create(ApiInterface.class);

        apiInterface.getQueryHistory(Email,EmailUID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A non-success HTTP response has no body; String.valueOf turns that into the
                    // text "null", which JSONObject rejects, so it ends in the catch block with
                    // the server error toast.
                    JSONObject jObj = new JSONObject(String.valueOf(response.body()));

                    // The list is cleared only on a "1" response, so a failure or error keeps the
                    // rows already shown. An answer replaces the no-internet panel.
                    linear_layout_no_internet.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.VISIBLE);
                    // A value other than "1" or "0" hides the no-internet panel and shows the list
                    // but changes nothing else; a missing key makes getString throw, which also
                    // ends in the catch block.
                    if(jObj.getString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        linear_layout_no_data.setVisibility(View.GONE);
                        JSONArray jo_array = jObj.getJSONArray(Config.KEY_USER_ARRAY);
                        // The old rows are dropped only after the new array has been read, so a
                        // response without the array keeps them.
                        queryArraylist.clear();
                        for (int i = 0; i < jo_array.length(); i++) {
                            queryArraylist.add(jo_array.optJSONObject(i));
                        }
                        categoryItemAdapter.notifyDataSetChanged();

                    } else if(jObj.getString("value").equals("0")) {
                        // A "0" response shows the server message and the no-data panel; the list
                        // is left unchanged.
                        linear_layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(QueryHistoryActivity.this,jObj.getString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson","e.getMessage():- "+e.getMessage());
                    Toast.makeText(QueryHistoryActivity.this,getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                }
                swipe_refresh_category_item.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // On a network or conversion failure only the spinner is stopped; the panels and
                // rows stay as they were.
                Log.d("userJson API CAll","e.getMessage():- "+e.getMessage());
                swipe_refresh_category_item.setRefreshing(false);
            }
        });
    }

    /**
     * Only delegates to the superclass; no ad or request is paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes the screen, so the up arrow behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
