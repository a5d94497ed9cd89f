/*
 * Shows the user's referral history. onCreate reads the stored email, name and UID and derives a
 * referral code from the UID. When a network is available, getReferHistory sends all three through
 * Retrofit and fills referArraylist from the answer. The inner adapter reads that same list, so
 * clearing it, refilling it and calling notifyDataSetChanged redraws the rows, with a native ad
 * row placed at every ninth position. Swipe-to-refresh and the try-again button repeat the request
 * or show the no-internet panel. Leaving with back shows an interstitial and sets the shared
 * Glob.isBack flag, which onResume clears while loading the next interstitial.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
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

/**
 * Registered as the NativeAdsManager listener in initView, so onAdsLoaded redraws the list once
 * the requested ads arrive, and ad rows that found no ad can then fill.
 */
public class ReferHistoryActivity extends AppCompatActivity implements NativeAdsManager.Listener {

    Toolbar toolbar ;
    TextView txtRank, txtTitle,tvName, tvNumber, tvEmail;
    Typeface tf;
    /**
     * referCode is derived once in onCreate and sent with every history request.
     */
    String Url,referCode;
    DatabaseHandler databaseHandler;
    ArrayList<JSONObject> referArraylist = new ArrayList<>();
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    /**
     * lines_beetween_ads goes to NativeAdsManager as the number of ads to request. The adapter's
     * spacing comes from its own AD_DISPLAY_FREQUENCY, which has the same value.
     */
    private Integer item = 0, lines_beetween_ads = 9;
    private ProgressDialog progressDialog;
    CategoryItemAdapter categoryItemAdapter;
    SwipeRefreshLayout swipe_refresh_category_item;
    RecyclerView recycler_view_category_item;
    GridLayoutManager category_grid_layout;
    private LinearLayout linear_layout_no_internet, linear_layout_no_data;
    private RelativeLayout relative_layout_load_more;
    private Button button_try_again;
    private int totalItemCount;
    private PrefManager prefManager;

    Retrofit retrofit;
    private ApiInterface apiInterface;
    /**
     * Filled from PrefManager in onCreate and reused unchanged by every later request, including
     * refreshes and retries.
     */
    private String Email,EmailUID,Name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_history);

        // initView must run first because it creates prefManager and every view used by the lines
        // below.
        initView();
        initAction();

        // The stored values fall back to a single space when nothing has been saved. They are
        // read first, so a later refresh or retry after starting offline sends them too.
        Email=prefManager.getString(Config.KEY_EMAIL," ");
        Name=prefManager.getString(Config.KEY_NAME," ");
        EmailUID=prefManager.getString(Config.KEY_EMAIL_UID," ");

        // The referral code is the first six characters of the stored UID, upper-cased, or all
        // of a shorter UID such as the default of " ".
        referCode= EmailUID.substring(0,Math.min(6, EmailUID.length())).toUpperCase();

        tvEmail.setText("Email ID : " + Email);
        tvNumber.setText("Total Referral Coin : 0");
        tvName.setText("Name : " + Name);

        // When starting offline no request is made and the list stays empty until a refresh or
        // retry succeeds.
        if  (JsonUtils.isNetworkAvailable(ReferHistoryActivity.this)) {

            Log.d("INTENT_CATEGORY", "Pref Value" + Email);


            getReferHistory();


        } else {
            linear_layout_no_internet.setVisibility(View.VISIBLE);
            linear_layout_no_data.setVisibility(View.GONE);
            recycler_view_category_item.setVisibility(View.GONE);
            relative_layout_load_more.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a fresh Retrofit client and service on each call, then sends email, UID and referral
     * code asynchronously. Retrofit on Android delivers both callbacks on the main thread, which
     * is why they touch views directly.
     */
    void getReferHistory(){
        retrofit = new Retrofit.Builder()
                .baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Defining retrofit api service
        apiInterface = retrofit.create(ApiInterface.class);

        apiInterface.getReferHistory(Email, EmailUID, referCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // A failed call only logs and stops the spinner. The panels keep their state, so
                // any list already shown stays on screen.
                Log.d("userJson API CAll", "e.getMessage():- " + e.getMessage());
                swipe_refresh_category_item.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A body that is not a JSON object throws JSONException here. The catch below
                    // handles it by showing the server-error toast.
                    JSONObject json = new JSONObject(String.valueOf(response.body()));
                    // An answer replaces the no-internet panel. Only a response value of "1"
                    // carries a user array. A value of "0" carries a message instead, which is
                    // shown as a toast over the no-data panel.
                    linear_layout_no_internet.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.VISIBLE);
                    if (json.getString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        linear_layout_no_data.setVisibility(View.GONE);
                        JSONArray json_array = json.getJSONArray(Config.KEY_USER_ARRAY);
                        // Cleared before refilling so that a refresh replaces the rows instead of
                        // appending duplicates. The adapter holds this same list instance, so no
                        // copy is passed to it.
                        referArraylist.clear();
                        int count = json_array.length(), coin = 0;
                        // txtRank shows how many referral entries came back.
                        txtRank.setText(""+ count);
                        for (int i = 0; i < count; i++){
                            referArraylist.add(json_array.optJSONObject(i));
                            // The total is the sum of ReferenceUsed across all entries. For
                            // example, entries of "10" and "5" give 15; one that is not a number
                            // counts 0.
                            coin += json_array.optJSONObject(i).optInt("ReferenceUsed");
                        }
                        // Replaces the "Total Referral Coin : 0" placeholder set in onCreate with
                        // the summed value.
                        tvNumber.setText("Total Earned Coin : " + coin);
                        categoryItemAdapter.notifyDataSetChanged();
                    } else if (json.getString("value").equals("0")) {
                        linear_layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(ReferHistoryActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                    Toast.makeText(ReferHistoryActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                // Reached after both branches and after the catch, so the spinner stops however
                // the body was handled.
                swipe_refresh_category_item.setRefreshing(false);
            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Refer History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        databaseHandler = new DatabaseHandler(this);
        myApplication = (MyApplication) getApplicationContext();
        // UtilityAdClass gets its ad flags from the application object. onBackPressed and onResume
        // use it for interstitials.
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleSeventeenth);
        prefManager = new PrefManager(getApplicationContext());

        // The manager starts loading before the adapter exists, so ad rows bound early may find no
        // ad yet. onAdsLoaded then redraws them.
        mNativeAdsManager = new NativeAdsManager(this, getResources().getString(R.string.fNativeList1), lines_beetween_ads);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(this);


        // The asset font is applied only to the rank and title text below.
        tf = Typeface.createFromAsset(getAssets(), "font/b23.otf");

        swipe_refresh_category_item = findViewById(R.id.swipe_refreshl_home_fragment);
        recycler_view_category_item = findViewById(R.id.recycle_view_home_fragment);
        relative_layout_load_more = findViewById(R.id.relative_layout_load_more);
        linear_layout_no_internet = findViewById(R.id.linear_layout_page_error);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
        button_try_again = findViewById(R.id.btn_try_again);

        txtRank= findViewById(R.id.txtRank);
        txtTitle= findViewById(R.id.txtTitle);
        tvName= findViewById(R.id.tvName);
        tvNumber= findViewById(R.id.tvNumber);
        tvEmail= findViewById(R.id.tvEmail);

        txtTitle.setText("Refer Earned History");
        txtRank.setTypeface(tf);
        txtTitle.setTypeface(tf);

        // A one-column vertical grid, so rows stack like a plain list.
        category_grid_layout = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recycler_view_category_item.setLayoutManager(category_grid_layout);
        // The adapter is given referArraylist itself, which getReferHistory later clears and
        // refills in place.
        categoryItemAdapter = new CategoryItemAdapter(this, referArraylist);
        recycler_view_category_item.setAdapter(categoryItemAdapter);

    }

    private void initAction() {

        swipe_refresh_category_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (JsonUtils.isNetworkAvailable(ReferHistoryActivity.this)) {

                    getReferHistory();
                } else {
                    linear_layout_no_internet.setVisibility(View.VISIBLE);
                    linear_layout_no_data.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.GONE);
                    relative_layout_load_more.setVisibility(View.GONE);
                    // The spinner is stopped here because no request runs to stop it.
                    swipe_refresh_category_item.setRefreshing(false);
                }
            }
        });

        // Unlike the refresh path, this one never starts the swipe spinner, so it has none to stop
        // when offline.
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JsonUtils.isNetworkAvailable(ReferHistoryActivity.this)) {

                    getReferHistory();
                } else {
                    linear_layout_no_internet.setVisibility(View.VISIBLE);
                    linear_layout_no_data.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.GONE);
                    relative_layout_load_more.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Interleaves ad rows with referral rows. Position 0 and every ninth position after it hold an
     * ad. Every other position maps back to a list entry by subtracting the ad rows before it.
     */
    public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Activity activity;
        private List<JSONObject> category_item_array_list;

        /**
         * Ads fetched so far, in the order they were first fetched. An ad slot reuses the entry at
         * position / AD_DISPLAY_FREQUENCY once this list is long enough.
         */
        private List<NativeAd> mAdItems = new ArrayList<>();
        private static final int AD_TYPE = 1;
        private static final int POST_TYPE = 0;
        /**
         * One position in nine is an ad, which leaves eight entries between ads.
         */
        private static final int AD_DISPLAY_FREQUENCY = 9;

        /**
         * Reformats strDate from one pattern to another in the default locale. Empty input returns
         * an empty string. Input that fails to parse is logged and also yields an empty string, so
         * the date row shows blank instead of throwing.
         */
        private String changeDateFormat(String strCurrentDate_format,String strNewDate_format,String strDate)
        {
            String result = "";
            if(strDate.equalsIgnoreCase(""))
            {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(strCurrentDate_format, Locale.getDefault());
            SimpleDateFormat newSdf = new SimpleDateFormat(strNewDate_format, Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date != null) {
                result = newSdf.format(date);
            }

            return result;
        }

        public CategoryItemAdapter(Activity activity, List<JSONObject> category_item_array_list) {
            this.activity = activity;
            this.category_item_array_list = category_item_array_list;
        }

        @Override
        public int getItemCount() {
            // The entries plus one ad row before each block of up to eight entries.
            return this.category_item_array_list.size() + (this.category_item_array_list.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Ad rows fall at positions 0, 9, 18 and so on. This test must match the index
            // arithmetic in getItemCount and onBindViewHolder.
            if (position % AD_DISPLAY_FREQUENCY == 0) {
                return AD_TYPE;
            } else {
                return POST_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder.getItemViewType() == AD_TYPE) {

                NativeAd ad;
                // Each ad slot owns one cache index, position / 9: position 9 uses index 1 and
                // position 18 uses index 2.
                if (mAdItems.size() > (position / AD_DISPLAY_FREQUENCY)) {
                    ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                } else {
                    ad = mNativeAdsManager.nextNativeAd();
                    // A null result is not stored, so the slot asks again on its next bind once
                    // the ads have loaded. Until then that ad row's views stay unfilled.
                    if (ad != null) mAdItems.add(ad);

                }
                final AdHolder adHolder = (AdHolder) holder;
                // Cleared on every bind because holders are recycled and may still hold the
                // AdChoices view of an earlier ad.
                adHolder.adChoicesContainer.removeAllViews();

                if (ad != null) {
                    adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                    adHolder.tvAdBody.setText(ad.getAdBodyText());
                    adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                    adHolder.tvAdSponsoredLabel.setText(ad.getSponsoredTranslation());

                    adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                    adHolder.btnAdCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    AdChoicesView adChoicesView = new AdChoicesView(ReferHistoryActivity.this, ad, true);
                    adHolder.adChoicesContainer.addView(adChoicesView, 0);

                    // Register the icon, media and call-to-action views to respond to clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adHolder.ivAdIcon);
                    clickableViews.add(adHolder.mvAdMedia);
                    clickableViews.add(adHolder.btnAdCallToAction);

                    // Links the ad to this row's root view, its media and icon views, and the
                    // listed clickable views, so taps on them count as ad clicks.
                    ad.registerViewForInteraction(adHolder.itemView, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);

                    // A new listener is set on every bind, replacing the earlier one. Its only
                    // action is redrawing the whole list when the ad loads.
                    ad.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            //update to recycler list again
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });

                }

            } else {
                MyViewHolder itemHolder = (MyViewHolder) holder;

                // Subtracts the ad rows after position 0 and the ad at 0 itself. Position 10 gives
                // 10 - 1 - 1 = 8, the ninth entry, and position 1 gives entry 0.
                JSONObject referItem = category_item_array_list.get(position - (position / AD_DISPLAY_FREQUENCY) - 1);

                // optString returns an empty string for a missing key, so such a row shows only
                // its label.
                itemHolder.txtSub.setText("Name : " + referItem.optString("Name"));
                itemHolder.txtMessage.setText("Earned Coin : " + referItem.optString("ReferenceUsed"));
                // The input is read with the 24-hour "HH" field, the output in 12-hour form with
                // AM/PM.
                itemHolder.txtDate.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss","dd MMM yyyy   hh:mm aa", referItem.optString("CreatedDateTime")));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The view type comes from getItemViewType, so AD_TYPE positions always get an
            // AdHolder and the casts in onBindViewHolder match.
            if (i == AD_TYPE) {
                View adUnit = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_unit, viewGroup, false);
                return new AdHolder(adUnit);
            } else {
                View view_category = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_query_data, viewGroup, false);
                return new MyViewHolder(view_category);
            }
        }

        /**
         * Caches the lookups into the inflated native_ad_unit layout so binding does not search
         * the view tree each time.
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
         * Caches the three text views of an item_query_data row, which onBindViewHolder fills from
         * one referral entry.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtSub, txtMessage, txtDate;
            CardView card_view_launguagevideo;
            public MyViewHolder(View view) {
                super(view);
                txtSub = view.findViewById(R.id.txtSub);
                txtMessage= view.findViewById(R.id.txtMessage);
                txtDate = view.findViewById(R.id.txtDate);
                card_view_launguagevideo = view.findViewById(R.id.card_view_launguagevideo);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so it also sets the flag and shows
        // the interstitial.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the activity has been told to finish. Glob is shared, so the next screen that
        // checks it in onResume, as this one does, clears it and loads a fresh interstitial.
        Glob.isBack = true;
        utilityAdClass.showInterstitial();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a back press reloads an interstitial. Ordinary resumes skip
        // it.
        if(Glob.isBack)
        {
            Glob.isBack = false;
            if (utilityAdClass != null) {
                if (JsonUtils.isNetworkAvailable(this)) {
                    // Loading is skipped while offline, and the flag is still cleared.
                    utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd3), getResources().getString(R.string.finterstitialAd3));
                }
            }
        }
    }

    @Override
    public void onAdsLoaded() {
        // Redraws every row so that ad slots which got no ad from nextNativeAd ask again now that
        // ads exist.
        categoryItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Shared by the activity and its adapter. The adapter calls nextNativeAd for any ad slot
     * without a cached ad.
     */
    private NativeAdsManager mNativeAdsManager;
}
