/*
 * Fetches a list of winners from a server and shows it with Facebook Audience Network native ads
 * mixed in, plus a header showing the signed-in user's own rank. onCreate builds the views and
 * listeners, reads the stored email and UID, then calls get100UserHistory if the network is up;
 * pull-to-refresh and the try-again button call it again later. Each reply is parsed into
 * UserDataModel objects in paymentRequestArraylist, which the inner ItemAdapter reads directly, so
 * clearing and refilling that list and then calling notifyDataSetChanged is how the screen
 * updates. The adapter reserves every fifth position for an ad and maps the other positions back
 * to list indexes. Whichever path ran last decides which of the no-internet panel, no-data panel
 * and list is visible.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import java.util.HashMap;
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
import norrelin.earnmoney.spintowin.RequestHandler;
import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UserDataModel;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

/**
 * Implements NativeAdsManager.Listener so the manager created in initView can report to this
 * activity when its ads have loaded.
 */
public class ViewAllUserWinner extends AppCompatActivity implements NativeAdsManager.Listener {

    private LinearLayout linear_layout_no_internet, linear_layout_no_data;
    private RelativeLayout relative_layout_load_more;
    private RecyclerView recycler_view_category_item;
    private SwipeRefreshLayout swipe_refresh_category_item;
    private Button button_try_again;
    private PrefManager prefManager;
    private int totalItemCount;
    Toolbar toolbar;
    ItemAdapter categoryItemAdapter;
    GridLayoutManager category_grid_layout;
    ArrayList<UserDataModel> paymentRequestArraylist = new ArrayList<>();
    String Url;
    TextView txtRank, txtTitle;
    private String Email, EmailUID;
    private ApiInterface apiInterface;
    Retrofit retrofit;
    /**
     * Running count used only by userLogin to place a marker model after every lines_beetween_ads
     * parsed rows; as a field, its value carries over from one call to the next.
     */
    private Integer item = 0;
    private Integer lines_beetween_ads = 6;
    private NativeAdsManager mNativeAdsManager;
    Typeface tf;
    /**
     * The 1-based index of the row whose email matches Email. It starts at 0 and is written only
     * on a match, so 0 is shown if no reply has matched yet.
     */
    int userRank = 0;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;

    /**
     * Wires the two ways to reload. Both call get100UserHistory when the network is up and
     * otherwise show only the no-internet panel. Only the refresh path stops the spinner itself;
     * when a fetch runs, it stops the spinner on any reply or failure.
     */
    private void initAction() {
        swipe_refresh_category_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (JsonUtils.isNetworkAvailable(ViewAllUserWinner.this)) {
                    get100UserHistory();

                } else {
                    linear_layout_no_internet.setVisibility(View.VISIBLE);
                    linear_layout_no_data.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.GONE);
                    relative_layout_load_more.setVisibility(View.GONE);
                    swipe_refresh_category_item.setRefreshing(false);
                }
            }
        });

        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (JsonUtils.isNetworkAvailable(ViewAllUserWinner.this)) {
                    get100UserHistory();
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
     * Sets up the toolbar, ad helpers, typeface and views, and attaches the adapter to the shared
     * list. It must run before initAction and before onCreate reads the preferences, since those
     * use the views and the prefManager assigned here.
     */
    private void initView() {

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Top 100 Winners");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The cast requires the application class to be MyApplication; the two spinToWinAdClass
        // flags are passed on to UtilityAdClass.
        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(ViewAllUserWinner.this,myApplication.spinToWinAdClass.isGoogle,myApplication.spinToWinAdClass.isGoogleSixth);

        // Only a toast here; onCreate switches the panels when there is no network.
        if (!JsonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        prefManager = new PrefManager(getApplicationContext());
        // Requests up to 5 native ads for the id in R.string.fNativeList1; the adapter takes them
        // one per ad slot through nextNativeAd.
        this.mNativeAdsManager = new NativeAdsManager(this, getResources().getString(R.string.fNativeList1), 5);
        this.mNativeAdsManager.loadAds();
        this.mNativeAdsManager.setListener(this);

        // Loaded once from assets and reused for the header and for every user row in the adapter.
        tf = Typeface.createFromAsset(getAssets(), "font/b23.otf");

        swipe_refresh_category_item = findViewById(R.id.swipe_refreshl_home_fragment);
        recycler_view_category_item = findViewById(R.id.recycle_view_home_fragment);
        relative_layout_load_more = findViewById(R.id.relative_layout_load_more);
        linear_layout_no_internet = findViewById(R.id.linear_layout_page_error);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);
        button_try_again = findViewById(R.id.btn_try_again);
        txtRank = findViewById(R.id.txtRank);
        txtTitle = findViewById(R.id.txtTitle);

        txtTitle.setText("Top 100 Winners");
        txtRank.setTypeface(tf);
        txtTitle.setTypeface(tf);

        // A grid with one span lays the rows out as a single vertical column.
        category_grid_layout = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recycler_view_category_item.setLayoutManager(category_grid_layout);
        // The adapter keeps a reference to paymentRequestArraylist itself, so the clear and add
        // calls in the fetch code change what it shows once notifyDataSetChanged runs.
        categoryItemAdapter = new ItemAdapter(this, paymentRequestArraylist);
        recycler_view_category_item.setAdapter(categoryItemAdapter);

    }


    /**
     * Posts the given email to Config.VIEW_PAYMENT_REQUEST on a background thread, then rebuilds
     * the shared list on the main thread with the full payment fields. Unlike get100UserHistory,
     * it does not touch the no-internet or no-data views or the rank.
     */
    private void userLogin(String username) {
        class UserLoginTask extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put(Config.KEY_EMAIL, username);

                // The reply string from RequestHandler goes to onPostExecute; a reply that does
                // not parse as a JSON object ends in the JSONException branch there.
                return new RequestHandler().sendPostRequest(Config.VIEW_PAYMENT_REQUEST, data);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The spinner is stopped before parsing, so it ends even when parsing fails.
                swipe_refresh_category_item.setRefreshing(false);
                try {
                    JSONObject jobj = new JSONObject(s);
                    String success = jobj.getString(Config.KEY_RESPONSE_VALUE);
                    if (success.equals("1")) {

                        JSONArray userArray = jobj.getJSONArray(Config.KEY_USER_ARRAY);
                        // Clearing first makes each reply replace the rows instead of adding to
                        // them.
                        paymentRequestArraylist.clear();
                        for (int i = 0; i < userArray.length(); i++) {

                            JSONObject userJson = userArray.getJSONObject(i);
                            UserDataModel model = new UserDataModel();
                            model.setPayment_id(userJson.getInt(Config.KEY_PAYMENT_ID));
                            model.setName(userJson.getString(Config.KEY_NAME));
                            model.setEmail(userJson.getString(Config.KEY_EMAIL));
                            model.setPaytm_number(userJson.getString(Config.KEY_PAYTM_NUMBER));
                            model.setPayment_approved(userJson.getInt(Config.KEY_PAYENT_APPROVED));
                            model.setRequest_Date(userJson.getString(Config.KEY_REQUEST_DATE));
                            model.setApproved_Date(userJson.getString(Config.KEY_APPROVED_DATE));
                            // optInt gives 0 when TEZ or payAmt is absent or not numeric. The
                            // getInt and getString calls above throw instead and abort the whole
                            // parse.
                            model.setTEZ(userJson.optInt("TEZ"));
                            model.setPayAmt(userJson.optInt("payAmt"));

                            // Every sixth parsed row gets a marker model with view type 4 added
                            // just before it. Starting from 0, rows 1 to 5 go in, row 6 brings the
                            // count to 6, the marker is added, the count resets, and then row 6
                            // follows, giving r1 to r5, marker, r6.
                            item = item + 1;
                            if (item.equals(lines_beetween_ads)) {
                                item = 0;
                                Log.d("ArrayList", " Inner Item :- " + item);
                                paymentRequestArraylist.add(new UserDataModel().setViewType(4));
                            }

                            Log.d("userJson", "KEY_PAYMENT_ID:- " + userJson.getInt(Config.KEY_PAYMENT_ID));
                            Log.d("userJson", "KEY_NAME:- " + userJson.getString(Config.KEY_NAME));
                            Log.d("userJson", "KEY_EMAIL:- " + userJson.getString(Config.KEY_EMAIL));
                            Log.d("userJson", "KEY_PAYTM_NUMBER:- " + userJson.getString(Config.KEY_PAYTM_NUMBER));
                            Log.d("userJson", "KEY_PAYENT_APPROVED:- " + userJson.getString(Config.KEY_PAYENT_APPROVED));

                            paymentRequestArraylist.add(model);
                        }
                        categoryItemAdapter.notifyDataSetChanged();


                    } else if (jobj.getString("value").equals("0")) {
                        // A value of "0" shows the server's message; any other value leaves the
                        // list as it was.
                        Toast.makeText(ViewAllUserWinner.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the exception message to the user as well as logging
                    // it.
                    Toast.makeText(ViewAllUserWinner.this, "Check Exception :- " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());

                }
            }
        }
        // A new task is created on each call, since an AsyncTask instance can be executed only
        // once.
        new UserLoginTask().execute();
    }

    /**
     * Fetches the winners for the stored Email and EmailUID through Retrofit and fills the shared
     * list in the callback. onFailure only logs and stops the spinner, so the panels keep whatever
     * state they had before.
     */
    void get100UserHistory() {
        // Gson conversion makes the reply arrive as a Gson JsonObject, which the callback turns
        // back into text.
        retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

        apiInterface.getAllUserPaymentHistory(Email,EmailUID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("userJson API CAll", "e.getMessage():- " + t.getMessage());
                swipe_refresh_category_item.setRefreshing(false);

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // A null body, as Retrofit gives for a non-success HTTP status, becomes the
                    // text "null". That text does not parse as an object, so the catch below shows
                    // the server-error toast and no panel changes.
                    JSONObject jobj = new JSONObject(String.valueOf(response.body()));
                    String success = jobj.getString(Config.KEY_RESPONSE_VALUE);
                    // An answer replaces the no-internet panel.
                    linear_layout_no_internet.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.VISIBLE);
                    if (success.equals("1")) {
                        linear_layout_no_data.setVisibility(View.GONE);

                        JSONArray userArray = jobj.getJSONArray(Config.KEY_USER_ARRAY);
                        // Cleared first so each successful reply replaces the rows instead of
                        // adding to them.
                        paymentRequestArraylist.clear();

                        for (int i = 0; i < userArray.length(); i++) {

                            JSONObject userJson = userArray.getJSONObject(i);
                            UserDataModel model = new UserDataModel();

                            model.setName(userJson.getString(Config.KEY_NAME));
                            model.setEmail(userJson.getString(Config.KEY_EMAIL));
                            // The adapter rows use only the name, reward and debit balance, and
                            // the email is used for the rank check below.
                            model.setPayAmt(userJson.optInt("payAmt"));
                            model.setDebit_balance(userJson.optInt("debitBalance"));

                            // The match ignores case. If several rows match, the last one wins,
                            // and index i becomes rank i + 1, so the first row is rank 1.
                            if(Email.equalsIgnoreCase(model.getEmail())){
                                userRank = i+1;
                            }
                            paymentRequestArraylist.add(model);
                        }

                        // Set once after the loop, so the header shows the final match for this
                        // reply.
                        txtRank.setText("" + userRank);
                        categoryItemAdapter.notifyDataSetChanged();

                    } else if (jobj.getString("value").equals("0")) {
                        // The list is not cleared in this branch, so rows from an earlier reply
                        // stay in the adapter.
                        linear_layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(ViewAllUserWinner.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson", "e.getMessage():- " + e.getMessage());
                    Toast.makeText(ViewAllUserWinner.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

                }
                // Runs after both the success path and the catch, so the spinner stops whatever
                // the reply held.
                swipe_refresh_category_item.setRefreshing(false);


            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: the layout comes first, then initView assigns the views and prefManager, then
     * the listeners are added, and after that the credentials are read and the first fetch runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        initView();
        initAction();

        // The stored email and UID are read first, so a later refresh or retry uses them too.
        // " " is the default when nothing is stored.
        Email = prefManager.getString(Config.KEY_EMAIL, " ");
        EmailUID=prefManager.getString(Config.KEY_EMAIL_UID, " ");
        // With no network the first fetch is skipped and only the no-internet panel shows; the
        // try-again button then starts the fetch.
        if (JsonUtils.isNetworkAvailable(this)) {
            Log.d("INTENT_CATEGORY", "Pref Value" + Email);
            get100UserHistory();

        } else {
            linear_layout_no_internet.setVisibility(View.VISIBLE);
            linear_layout_no_data.setVisibility(View.GONE);
            recycler_view_category_item.setVisibility(View.GONE);
            relative_layout_load_more.setVisibility(View.GONE);

        }

    }

    /**
     * Called by the native ads manager when its ads are ready; rebinding lets ad slots that got no
     * ad earlier ask again.
     */
    @Override
    public void onAdsLoaded() {
        categoryItemAdapter.notifyDataSetChanged();
    }

    /**
     * Load errors are ignored; ad slots stay empty for as long as the manager has no ad to give.
     */
    @Override
    public void onAdError(AdError adError) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onBackPressed finishes the activity by default before the super call's result is returned.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Renders the shared user list with an ad slot at every position divisible by
     * AD_DISPLAY_FREQUENCY. Ads come from the activity's mNativeAdsManager and are cached in
     * mAdItems, so a slot keeps its ad when it is bound again.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private List<UserDataModel> category_item_array_list;
        /**
         * Indexed by slot number, which is position / AD_DISPLAY_FREQUENCY; position 10 uses
         * mAdItems.get(2).
         */
        private List<NativeAd> mAdItems = new ArrayList<>();

        /**
         * With 5, the ad slots are positions 0, 5, 10 and so on, with four user rows between each
         * pair.
         */
        private static final int AD_DISPLAY_FREQUENCY = 5;
        private static final int POST_TYPE = 0;
        private static final int AD_TYPE = 1;

        Activity activity;

        public ItemAdapter(Activity activity, List<UserDataModel> category_item_array_list) {
            this.activity = activity;
            this.category_item_array_list = category_item_array_list;

        }

        /**
         * Reformats a date string from one pattern to another, using the default locale, so month
         * names follow the device language. Empty input and input that fails to parse both give
         * "". dateString must not be null, since the first check calls a method on it.
         */
        private String changeDateFormat(String currentFormat, String requiredFormat, String dateString) {
            String result = "";
            if (dateString.equalsIgnoreCase("")) {
                return "";
            }
            SimpleDateFormat formatterOld = new SimpleDateFormat(currentFormat, Locale.getDefault());
            SimpleDateFormat formatterNew = new SimpleDateFormat(requiredFormat, Locale.getDefault());
            Date date = null;
            try {
                date = formatterOld.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                result = formatterNew.format(date);
            }
            return result;
        }

        /**
         * For 5 users the count is 5 + (5 + 3) / 4 = 7: ads at 0 and 5, users at 1 to 4 and 6. For
         * 0 users it is 0 + 3 / 4 = 0, so a lone ad never shows.
         */
        @Override
        public int getItemCount() {

            // The count is the user rows plus one ad slot before each block of up to four rows.
            return category_item_array_list.size() + (category_item_array_list.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1);
        }

        @Override
        public int getItemViewType(int position) {

            // Position 0 is always an ad slot, so the first user is at position 1.
            return position % AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder.getItemViewType() == AD_TYPE) {
                NativeAd ad;
                // Reuse the cached ad when this slot already has one.
                if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                    ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                } else {
                    ad = mNativeAdsManager.nextNativeAd();
                    // The manager can return null here; a null is not cached, so a later bind of
                    // the slot asks again. The binding below leaves only the cleared AdChoices
                    // container.
                    if (ad != null) mAdItems.add(ad);
                }

                // The cast holds because onCreateViewHolder builds an AdHolder for every AD_TYPE
                // position.
                AdHolder adHolder = (AdHolder) holder;

                // Clear any previous AdChoices view.
                adHolder.adChoicesContainer.removeAllViews();

                if (ad != null) {

                    adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                    adHolder.tvAdBody.setText(ad.getAdBodyText());
                    adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                    adHolder.tvAdSponsoredLabel.setText(ad.getSponsoredTranslation());
                    adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    adHolder.btnAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    // Add the AdChoices view.
                    AdChoicesView adChoicesView = new AdChoicesView(ViewAllUserWinner.this, ad, true);
                    adHolder.adChoicesContainer.addView(adChoicesView, 0);


                    // Register the icon, media and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adHolder.ivAdIcon);
                    clickableViews.add(adHolder.mvAdMedia);
                    clickableViews.add(adHolder.btnAdCallToAction);


                    // The whole row is registered: the ad fills the media and icon views, and the
                    // three listed views respond to clicks.
                    ad.registerViewForInteraction(adHolder.itemView, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);

                    // A listener is set again on every bind; its onAdLoaded rebinds the whole
                    // adapter.
                    ad.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError error) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });


                }

            } else {

                // The cast holds because every non-ad position gets a MyViewHolder.
                MyViewHolder myHolder = (MyViewHolder) holder;
                // Skip the ad rows placed before this position.
                int numberOfAds = (position / AD_DISPLAY_FREQUENCY);
                // This maps an adapter position to an index in the user list. It subtracts the ad
                // slots at 5, 10 and so on, plus 1 for the ad at position 0. For example, position
                // 3 gives 3 - 0 - 1 = 2, and position 6 gives 6 - 1 - 1 = 4.
                position = position - numberOfAds - 1;

                // After the mapping above, position is an index into the user list.
                UserDataModel category_item_array_list_item = category_item_array_list.get(position);
                myHolder.txtName.setTypeface(tf);
                myHolder.txtNumber.setTypeface(tf);
                myHolder.txtDebit.setTypeface(tf);


                // The number shown is the list index plus one, the same rule that gives userRank.
                myHolder.txtName.setText((position + 1) + " : " + category_item_array_list_item.getName());
                myHolder.txtNumber.setText("Earned Reward : " + category_item_array_list_item.getPayAmt());
                myHolder.txtDebit.setText("Debited Points : " + category_item_array_list_item.getDebit_balance());
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // viewType comes from getItemViewType, so only AD_TYPE and POST_TYPE reach here.
            if (viewType == AD_TYPE) {
                View adLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false);
                return new AdHolder(adLayout);

            } else {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_user, parent, false);
                return new MyViewHolder(v);
            }

        }

        /**
         * Caches the views of R.layout.native_ad_unit that onBindViewHolder fills from a NativeAd.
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
         * Holds the three text views of an item_all_user row: the rank with the name, the reward,
         * and the debited points.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView txtName, txtNumber, txtDebit;


            public MyViewHolder(View view) {
                super(view);

                txtName = view.findViewById(R.id.txtName);
                txtNumber = view.findViewById(R.id.txtNumber);
                txtDebit = view.findViewById(R.id.txtDebit);


            }
        }


        /**
         * Shows a dialog with one model's payment details: amounts, formatted request and receive
         * dates, payment type and approval status. The number, dates, TEZ and approval fields it
         * reads are the ones userLogin fills.
         */
        void payDetails(UserDataModel category_item_array_list_item) {
            final Dialog dialog_details = new Dialog(activity);
            dialog_details.setContentView(R.layout.pay_details);

            Button btnOK = dialog_details.findViewById(R.id.btnOK);
            ImageView imgApprovalIcon = dialog_details.findViewById(R.id.imgApprovalIcon);

            TextView txtName = dialog_details.findViewById(R.id.txtName);
            TextView txtNumber = dialog_details.findViewById(R.id.txtNumber);
            TextView txtAmt = dialog_details.findViewById(R.id.txtAmt);
            TextView txtRequestDate = dialog_details.findViewById(R.id.txtRequestDate);
            TextView txtApprovedDate = dialog_details.findViewById(R.id.txtApprovedDate);
            TextView txtStatus = dialog_details.findViewById(R.id.txtStatus);
            TextView txtPayType = dialog_details.findViewById(R.id.txtPayType);
            TextView txtDebitBalance = dialog_details.findViewById(R.id.txtDebitBalance);
            TextView txtClosingBalance = dialog_details.findViewById(R.id.txtClosingBalance);

            txtName.setText(category_item_array_list_item.getName());
            txtNumber.setText(category_item_array_list_item.getPaytm_number());
            txtAmt.setText("Rewarded Amount : " + category_item_array_list_item.getPayAmt());
            txtDebitBalance.setText("Debited Balance: " + category_item_array_list_item.getDebit_balance());
            txtClosingBalance.setText("Closing Balance: " + category_item_array_list_item.getClosing_balance());


            // The date comes back as "" when it is empty or does not match the first pattern,
            // leaving only the label.
            txtRequestDate.setText("Request Date: " + changeDateFormat("yyyy-MM-dd hh:mm:ss", "dd MMM yyyy", category_item_array_list_item.getRequest_Date()));

            // This exact string is shown as --- instead of being formatted.
            if (category_item_array_list_item.getApproved_Date().equalsIgnoreCase("0000-00-00 00:00:00")) {
                txtApprovedDate.setText("Receive Date: ---");
            } else
                txtApprovedDate.setText("Receive Date: " + changeDateFormat("yyyy-MM-dd hh:mm:ss", "dd MMM yyyy", category_item_array_list_item.getApproved_Date()));

            // A TEZ of 0, which is also what optInt gives when the key was missing, selects the
            // first label; any other value selects the second.
            txtPayType.setText(category_item_array_list_item.getTEZ() == 0 ? "By PayTM" : "By Google Pay(TEZ)");

            // Zero means pending, shown in red; any other value counts as received, shown in
            // green.
            if (category_item_array_list_item.getPayment_approved() == 0) {
                Glide.with(activity).load(R.drawable.ic_panding60).into(imgApprovalIcon);
                txtStatus.setText("Pending");
                txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.red));
            } else {
                Glide.with(activity).load(R.drawable.ic_receive60).into(imgApprovalIcon);
                txtStatus.setText("Received");
                txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.green));
            }

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown last and closed only by this button or by the dialog's
                    // default cancel handling.
                    dialog_details.dismiss();
                }
            });

            dialog_details.show();
        }
    }
}
