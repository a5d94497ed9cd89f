/*
 * Shows the signed-in user's payment requests as a scrolling list, with a native ad slot placed
 * before every block of up to six rows. onCreate runs initView, then initAction, then reads the
 * email and UID from preferences and, when online, calls getPaymentHistory; swipe-to-refresh and
 * the try-again button call it again. getPaymentHistory refills paymentRequestArraylist, which the
 * adapter holds by reference, then notifies the adapter, while panel views switch between the
 * list, no-data and no-internet states. Ads come from a NativeAdsManager whose load triggers a
 * full adapter refresh, and tapping a row opens a details dialog and shows an interstitial.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
 * Registers itself as the NativeAdsManager listener in initView, so onAdsLoaded can rebind the
 * list once ads arrive.
 */
public class ViewAllPaymentRequest extends AppCompatActivity implements NativeAdsManager.Listener{

    /**
     * Created in initView; onCreate reads the email and UID through it, so those reads must come
     * after initView.
     */
    private PrefManager prefManager;
    private NativeAdsManager mNativeAdsManager;

    /**
     * The adapter is built with this same list object; loaders clear and refill it in place and
     * then call notifyDataSetChanged, so it must not be reassigned to a new list.
     */
    ArrayList<UserDataModel> paymentRequestArraylist = new ArrayList<>();
    CategoryItemAdapter categoryItemAdapter;
    SwipeRefreshLayout swipe_refresh_category_item;

    RecyclerView recycler_view_category_item;
    GridLayoutManager category_grid_layout;
    /**
     * State panels shown in place of the list; the handlers hide or show them together with
     * recycler_view_category_item.
     */
    private RelativeLayout relative_layout_load_more;
    private LinearLayout linear_layout_no_internet;
    private LinearLayout linear_layout_no_data;
    private Button button_try_again;
    Toolbar toolbar;
    Typeface tf;String Url;
    TextView txtRank,txtTitle;
    private int totalItemCount;

    private String Email,EmailUID;
    /**
     * Counts records across userLogin calls; because it is a field, the count carries over from
     * one response to the next instead of restarting at zero.
     */
    private Integer item = 0;
    /**
     * Used twice: as the number of ads NativeAdsManager is asked for, and as the record count at
     * which userLogin inserts a placeholder.
     */
    private Integer lines_beetween_ads = 7;
    /**
     * Number of records in the last successful getPaymentHistory answer, shown in txtRank.
     */
    int userRank = 0;
    UtilityAdClass utilityAdClass;
    MyApplication myApplication;

    /**
     * Wires the refresh and retry controls to views found by initView, so it must run after
     * initView.
     */
    private void initAction() {

        swipe_refresh_category_item.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the no-internet panel replaces everything else and the spinner that the
                // swipe started is stopped here, since no request callback will run to stop it.
                if (JsonUtils.isNetworkAvailable(ViewAllPaymentRequest.this)) {
                    getPaymentHistory();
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
                // Same check as the swipe handler, but this path leaves the refresh spinner alone.
                if (JsonUtils.isNetworkAvailable(ViewAllPaymentRequest.this)) {
                    getPaymentHistory();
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
     * Sets up the toolbar, ads, panels and list and creates prefManager; onCreate and both
     * handlers depend on the fields assigned here.
     */
    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Earn History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The ad flags handed to UtilityAdClass are read from the application object's
        // spinToWinAdClass.
        myApplication=(MyApplication)getApplicationContext();
        utilityAdClass=new UtilityAdClass(ViewAllPaymentRequest.this,myApplication.spinToWinAdClass.isGoogle,myApplication.spinToWinAdClass.isGoogleForth);

        // The interstitial is requested only when online; offline the user gets a toast instead,
        // while a later row tap still calls showInterstitial.
        if (JsonUtils.isNetworkAvailable(ViewAllPaymentRequest.this)){
            utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd1),getResources().getString(R.string.finterstitialAd1));
        }else{
            Toast.makeText(ViewAllPaymentRequest.this,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }

        prefManager = new PrefManager(getApplicationContext());
        // Asks for up to lines_beetween_ads (7) native ads; onAdsLoaded refreshes the list when
        // they are ready, and the adapter takes them one per ad slot.
        mNativeAdsManager = new NativeAdsManager(ViewAllPaymentRequest.this, getResources().getString(R.string.fNativeList1),
                lines_beetween_ads);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(this);

        // The custom font is applied to the rank and title views only.
        tf = Typeface.createFromAsset(this.getAssets(), "font/b23.otf");

        swipe_refresh_category_item = findViewById(R.id.swipe_refreshl_home_fragment);

        recycler_view_category_item = findViewById(R.id.recycle_view_home_fragment);
        relative_layout_load_more = findViewById(R.id.relative_layout_load_more);
        linear_layout_no_internet = findViewById(R.id.linear_layout_page_error);
        linear_layout_no_data = findViewById(R.id.linear_layout_no_data);

        button_try_again = findViewById(R.id.btn_try_again);

        txtRank = findViewById(R.id.txtRank);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Earn History");

        txtRank.setTypeface(tf);
        txtTitle.setTypeface(tf);

        // A one-span vertical grid, which lays rows out like a plain list.
        category_grid_layout = new GridLayoutManager(ViewAllPaymentRequest.this, 1, LinearLayoutManager.VERTICAL, false);
        recycler_view_category_item.setLayoutManager(category_grid_layout);

        // The adapter shares paymentRequestArraylist rather than copying it.
        categoryItemAdapter = new CategoryItemAdapter(ViewAllPaymentRequest.this, paymentRequestArraylist);
        recycler_view_category_item.setAdapter(categoryItemAdapter);

    }

    /**
     * initView must come before initAction and the preference reads, since both use objects it
     * creates; a missing email or UID falls back to a single space.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        initView();
        initAction();


        // Email and EmailUID are read first, so a later refresh or retry after starting offline
        // sends them too.
        Email = prefManager.getString(Config.KEY_EMAIL," ");
        EmailUID = prefManager.getString(Config.KEY_EMAIL_UID," ");
        // Offline at start, only the no-internet panel is shown; the try-again button or a swipe
        // loads the list later.
        if (JsonUtils.isNetworkAvailable(ViewAllPaymentRequest.this)) {
            Log.d("INTENT_CATEGORY","Pref Value" +Email);
            getPaymentHistory();
        } else {
            linear_layout_no_internet.setVisibility(View.VISIBLE);
            linear_layout_no_data.setVisibility(View.GONE);
            recycler_view_category_item.setVisibility(View.GONE);
            relative_layout_load_more.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow goes back the same way as the Back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Maps the shared list onto positions with an ad slot at every multiple of
     * AD_DISPLAY_FREQUENCY, so list positions and data indexes differ; getItemCount,
     * getItemViewType and onBindViewHolder must all agree on that mapping.
     */
    public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int POST_TYPE = 0;
        private static final int AD_TYPE = 1;
        /**
         * The arithmetic in getItemCount, getItemViewType and onBindViewHolder all derives from
         * this value, so changing it shifts all three together.
         */
        private static final int AD_DISPLAY_FREQUENCY = 7;

        /**
         * Ads already shown, in the order slots first received one, so rebinding a slot reuses its
         * ad instead of pulling a new one from the manager.
         */
        private List<NativeAd> mAdItems = new ArrayList<>();
        private List<UserDataModel> category_item_array_list;
        Activity activity;

        public CategoryItemAdapter(Activity activity, List<UserDataModel> category_item_array_list) {
            this.activity = activity;
            this.category_item_array_list = category_item_array_list;
        }

        /**
         * Returns an empty string for empty input or input that fails to parse, so callers never
         * receive null from here.
         */
        private String changeDateFormat(String dateInputformat,String dateOutputformat,String inputDateStr) {
            String outputDateStr = "";

            // inputDateStr must not be null, since equalsIgnoreCase is called on it.
            if(inputDateStr.equalsIgnoreCase("")) return outputDateStr;

            // Both formats use the device locale, so month names in the output follow the device
            // language.
            SimpleDateFormat inputFormat = new SimpleDateFormat(dateInputformat, Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat(dateOutputformat, Locale.getDefault());
            Date date = null;
            // A parse failure is only logged; date stays null and the empty default is returned.
            try {
                date = inputFormat.parse(inputDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                outputDateStr = outputFormat.format(date);
            }
            return outputDateStr;
        }

        /**
         * Worked example with n posts: n = 0 gives 0 + 5 / 6 = 0 rows; n = 6 gives 6 + 11 / 6 = 7
         * rows, one ad and six posts; n = 7 gives 7 + 12 / 6 = 9 rows, with the second ad at
         * position 7 and the seventh post at 8.
         */
        @Override
        public int getItemCount() {
            // The posts plus one ad slot, at position 0, 7, 14, ..., before each block of up to
            // six posts.
            return category_item_array_list.size() + (category_item_array_list.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1);
        }

        /**
         * Positions 0, 7, 14 and so on are ads and every other position is a post, matching the
         * count above.
         */
        @Override
        public int getItemViewType(int position) {
            return position % AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // holder.getItemViewType() is the type this holder was created for, so the cast below
            // matches the inflated layout.
            if (holder.getItemViewType() == POST_TYPE) {

                final MyViewHolder mHolder = (MyViewHolder) holder;

                // Subtracts the ad slots at or before this position plus the first one: position 1
                // maps to 0, 6 to 5, 8 to 8 - 1 - 1 = 6, and 15 to 15 - 2 - 1 = 12.
                int normalizedPosition = position - position / AD_DISPLAY_FREQUENCY - 1;

                final UserDataModel userDataModel = category_item_array_list.get(normalizedPosition);


                // A payment_approved of 0 is shown as pending in red; any other value is shown as
                // received in green.
                if (userDataModel.getPayment_approved() == 0) {
                    Glide.with(activity).load(R.drawable.ic_panding60).into(mHolder.mImgApprovalIcon);
                    mHolder.txtApprovedDate.setText("Pending");
                    mHolder.txtApprovedDate.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    mHolder.txtAmt.setTextColor(ContextCompat.getColor(activity,R.color.red));
                }else {
                    Glide.with(activity).load(R.drawable.ic_receive60).into(mHolder.mImgApprovalIcon);
                    mHolder.txtApprovedDate.setText("Received");
                    mHolder.txtApprovedDate.setTextColor(ContextCompat.getColor(activity,R.color.green));
                    mHolder.txtAmt.setTextColor(ContextCompat.getColor(activity,R.color.green));
                }

                // Only TEZ 2 is shown in dollars; every other value, including a missing TEZ that
                // optInt reads as 0, gets the Rs suffix.
                if (userDataModel.getTEZ() == 2){
                    mHolder.txtAmt.setText(userDataModel.getPayAmt() + " $");
                }else{
                    mHolder.txtAmt.setText(userDataModel.getPayAmt() + " Rs");
                }

                mHolder.txtName.setText(userDataModel.getName());
                mHolder.txtNumber.setText(userDataModel.getPaytm_number());
                // Request dates arrive as yyyy-MM-dd HH:mm:ss and are shown with a 12-hour clock
                // and AM/PM marker; an unparseable date shows as empty text.
                mHolder.txtRequestDate.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss","dd MMM yyyy  hh:mm aa",userDataModel.getRequest_Date()));
                // A row tap opens the details dialog, then asks UtilityAdClass to show the
                // interstitial requested in initView.
                mHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDetails(userDataModel);
                        utilityAdClass.showInterstitial();

                    }
                });
            }else {
                int size = mAdItems.size();
                // Ad slot number: position 0 is slot 0, position 7 slot 1, position 14 slot 2.
                int index = position / AD_DISPLAY_FREQUENCY;
                NativeAd ad;

                // A cached ad is reused when the cache already reaches this slot; otherwise the
                // next ad from the manager is appended to the cache.
                if (size > index) {
                    ad = mAdItems.get(index);
                } else {
                    // nextNativeAd may return null before ads load. A null is not stored, so a
                    // later bind of that slot asks the manager again.
                    ad = mNativeAdsManager.nextNativeAd();
                    if (ad != null) mAdItems.add(ad);
                }

                // Add the AdChoicesView
                AdHolder mHolder = (AdHolder) holder;
                // A recycled holder may still carry an earlier AdChoicesView, so the container is
                // emptied before a new one is added; with no ad, emptying it is the only change
                // made.
                mHolder.adChoicesContainer.removeAllViews();

                if (ad != null) {
                    mHolder.tvAdTitle.setText(ad.getAdvertiserName());
                    mHolder.tvAdBody.setText(ad.getAdBodyText());
                    mHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                    mHolder.tvAdSponsoredLabel.setText(ad.getSponsoredTranslation());
                    mHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    mHolder.btnAdCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdChoicesView mAdChoicesView = new AdChoicesView(ViewAllPaymentRequest.this, ad, true);
                    mHolder.adChoicesContainer.addView(mAdChoicesView, 0);

                    // Register the icon, media and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(mHolder.ivAdIcon);
                    clickableViews.add(mHolder.mvAdMedia);
                    clickableViews.add(mHolder.btnAdCallToAction);
                    // itemView is registered as the ad's container, and only the icon, media and
                    // call-to-action views are passed as clickable.
                    ad.registerViewForInteraction(mHolder.itemView, mHolder.mvAdMedia, mHolder.ivAdIcon, clickableViews);

                    // Rebinds the whole list when this ad reports it has loaded; errors, clicks,
                    // impressions and media downloads are ignored.
                    ad.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Notify adapter of changes on ad load
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }
                    });
                }
            }
        }

        /**
         * viewType 1 equals AD_TYPE and gets the native ad layout; any other type, including
         * POST_TYPE, gets the row layout.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View adItem, rowItem;
            if (viewType == 1) {
                adItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_unit, viewGroup, false);
                return new AdHolder(adItem);
            } else {
                rowItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_row, viewGroup, false);
                return new MyViewHolder(rowItem);
            }
        }


        /**
         * Builds and shows a dialog with the full record, reusing changeDateFormat without the
         * time of day; the OK button dismisses it.
         */
        void payDetails(UserDataModel userDataModel){
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.pay_details);
            Button btnOK = dialog.findViewById(R.id.btnOK);
            ImageView imgApprovalIcon = dialog.findViewById(R.id.imgApprovalIcon);
            TextView txtName = dialog.findViewById(R.id.txtName);
            TextView txtNumber = dialog.findViewById(R.id.txtNumber);
            TextView txtAmt = dialog.findViewById(R.id.txtAmt);
            TextView txtRequestDate = dialog.findViewById(R.id.txtRequestDate);
            TextView txtApprovedDate = dialog.findViewById(R.id.txtApprovedDate);
            TextView txtStatus = dialog.findViewById(R.id.txtStatus);
            TextView txtPayType = dialog.findViewById(R.id.txtPayType);
            TextView txtDebitBalance = dialog.findViewById(R.id.txtDebitBalance);
            TextView txtClosingBalance = dialog.findViewById(R.id.txtClosingBalance);

            txtName.setText(userDataModel.getName());
            txtNumber.setText(userDataModel.getPaytm_number());
            txtAmt.setText("Rewarded Amount : "+userDataModel.getPayAmt());
            txtDebitBalance.setText("Debited Balance: "+userDataModel.getDebit_balance());
            txtClosingBalance.setText("Closing Balance: "+userDataModel.getClosing_balance());
            txtRequestDate.setText("Request Date: "+changeDateFormat("yyyy-MM-dd HH:mm:ss","dd MMM yyyy" ,userDataModel.getRequest_Date()));
            // The all-zero timestamp string is shown as --- instead of being parsed; any other
            // value goes through changeDateFormat.
            if (userDataModel.getApproved_Date().equalsIgnoreCase("0000-00-00 00:00:00")){
                txtApprovedDate.setText("Receive Date: "+"---");
            }else{
                txtApprovedDate.setText("Receive Date: "+changeDateFormat("yyyy-MM-dd HH:mm:ss","dd MMM yyyy" ,userDataModel.getApproved_Date()));
            }

            if (userDataModel.getPayment_approved() == 0) {
                Glide.with(activity).load(R.drawable.ic_panding60).into(imgApprovalIcon);
                txtStatus.setText("Pending");
                txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.red));
            }else{
                Glide.with(activity).load(R.drawable.ic_receive60).into(imgApprovalIcon);
                txtStatus.setText("Received");
                txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.green));
            }

            // Runs after the status icon is set, so for TEZ 0 and 2 the payment-type icon replaces
            // it in the same ImageView, while TEZ 1 and other values keep the status icon; only
            // TEZ 2 gets a dollar suffix on the amount.
            if (userDataModel.getTEZ() == 0){
                txtPayType.setText("By PayTM");
                Glide.with(activity).load(R.drawable.ic_paytm).into(imgApprovalIcon);
            }else if (userDataModel.getTEZ() == 1){
                txtPayType.setText("By Google Pay(TEZ)");
            }else if (userDataModel.getTEZ() == 2){
                txtPayType.setText("By PayPal");
                txtAmt.setText("Rewarded Amount : "+userDataModel.getPayAmt()+" $");
                Glide.with(activity).load(R.drawable.ic_paypal).into(imgApprovalIcon);
            }else{
                txtPayType.setText("By Not Pay");
            }

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Looks up the row views once per inflated row so each bind only sets values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private CardView mCardView;
            private ImageView mImgApprovalIcon;
            private TextView txtName,txtNumber,txtRequestDate,txtApprovedDate,txtAmt;
            public MyViewHolder(View itemView) {
                super(itemView);

                mCardView = itemView.findViewById(R.id.card_view_launguagevideo);
                mImgApprovalIcon = itemView.findViewById(R.id.imgApprovalIcon);
                txtName = itemView.findViewById(R.id.txtName);
                txtNumber = itemView.findViewById(R.id.txtNumber);
                txtRequestDate = itemView.findViewById(R.id.txtRequestDate);
                txtApprovedDate = itemView.findViewById(R.id.txtApprovedDate);
                txtAmt = itemView.findViewById(R.id.txtAmt);
            }
        }

        /**
         * Holds the views of the native ad layout, which onBindViewHolder fills from a NativeAd.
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

            AdHolder(View itemView) {
                super(itemView);

                mvAdMedia = itemView.findViewById(R.id.native_ad_media);
                tvAdTitle = itemView.findViewById(R.id.native_ad_title);
                tvAdBody = itemView.findViewById(R.id.native_ad_body);
                tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
                btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
                adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            }
        }
    }

    /**
     * Posts the email to Config.VIEW_PAYMENT_REQUEST on a background thread and rebuilds the
     * shared list from the JSON reply; unlike getPaymentHistory it sends no UID, reads no balances
     * and inserts placeholder entries into the data list itself.
     */
    private void userLogin(String email) {

        class UserLoginTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put(Config.KEY_EMAIL, email);
                // Runs off the main thread; the returned body text is handed to onPostExecute,
                // which runs on the main thread.
                return new RequestHandler().sendPostRequest(Config.VIEW_PAYMENT_REQUEST, data);
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);


                // The spinner is stopped before parsing so it also stops when parsing throws.
                swipe_refresh_category_item.setRefreshing(false);

                try {
                    // A reply that is not a JSON object throws here and is reported through the
                    // catch below, with the exception message in a toast.
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray(Config.KEY_USER_ARRAY);
                        paymentRequestArraylist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userJson = jsonArray.getJSONObject(i);

                            UserDataModel userDataModel = new UserDataModel();

                            userDataModel.setPayment_id(userJson.getInt(Config.KEY_PAYMENT_ID));
                            userDataModel.setName(userJson.getString(Config.KEY_NAME));
                            userDataModel.setEmail(userJson.getString(Config.KEY_EMAIL));
                            userDataModel.setPaytm_number(userJson.getString(Config.KEY_PAYTM_NUMBER));
                            userDataModel.setPayment_approved(userJson.getInt(Config.KEY_PAYENT_APPROVED));
                            userDataModel.setRequest_Date(userJson.getString(Config.KEY_REQUEST_DATE));
                            userDataModel.setApproved_Date(userJson.getString(Config.KEY_APPROVED_DATE));
                            userDataModel.setTEZ(userJson.optInt("TEZ"));
                            userDataModel.setPayAmt(userJson.optInt("payAmt"));

                            // Worked example with item at 0 on entry: records 1 to 6 raise it to
                            // 6; record 7 raises it to 7, equal to lines_beetween_ads by value, so
                            // it resets to 0 and a placeholder with view type 4 is added just
                            // before record 7.
                            item++;

                            if (item.equals(lines_beetween_ads)) {
                                item = 0;
                                Log.d("ArrayList"," Inner Item :- "+item);
                                paymentRequestArraylist.add(new UserDataModel().setViewType(4));
                            }

                            Log.d("userJson","KEY_PAYMENT_ID:- "+userJson.getInt(Config.KEY_PAYMENT_ID));
                            Log.d("userJson","KEY_NAME:- "+userJson.getString(Config.KEY_NAME));
                            Log.d("userJson","KEY_EMAIL:- "+userJson.getString(Config.KEY_EMAIL));
                            Log.d("userJson","KEY_PAYTM_NUMBER:- "+userJson.getString(Config.KEY_PAYTM_NUMBER));
                            Log.d("userJson","KEY_PAYENT_APPROVED:- "+userJson.getString(Config.KEY_PAYENT_APPROVED));

                            paymentRequestArraylist.add(userDataModel);
                        }
                        // The adapter shows the refilled list only after this call.
                        categoryItemAdapter.notifyDataSetChanged();
                    } else if (jsonObject.getString("value").equals("0")) {
                        Toast.makeText(ViewAllPaymentRequest.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ViewAllPaymentRequest.this, "Check Exception :- " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("userJson","e.getMessage():- "+e.getMessage());
                }
            }
        }

        new UserLoginTask().execute();
    }

    /**
     * Rebinds every row, so ad slots that were bound before ads arrived, and got null from
     * nextNativeAd, now take an ad.
     */
    @Override
    public void onAdsLoaded() {
        categoryItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdError(AdError adError) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }




    private ApiInterface apiInterface;
    Retrofit retrofit;

    /**
     * Builds a fresh Retrofit client on each call and sends Email and EmailUID asynchronously;
     * Retrofit delivers the callbacks on the main thread, so they can update views directly.
     */
    void getPaymentHistory(){
        retrofit = new Retrofit.Builder()
                .baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiInterface = retrofit.create(ApiInterface.class);
        apiInterface.getPaymentHistory(Email,EmailUID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // response.body() is a Gson JsonObject whose text is reparsed with org.json; a
                    // null body, as Retrofit gives for an unsuccessful status, becomes the text
                    // null, which fails as an object and lands in the server-error catch.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // An answer replaces the no-internet panel.
                    linear_layout_no_internet.setVisibility(View.GONE);
                    recycler_view_category_item.setVisibility(View.VISIBLE);
                    // On 1 the no-data panel is hidden and the list is cleared before refilling,
                    // so a refresh replaces rows instead of appending to them.
                    if (jsonObject.getString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                        linear_layout_no_data.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray(Config.KEY_USER_ARRAY);
                        paymentRequestArraylist.clear();
                        userRank = jsonArray.length();
                        for (int i = 0; i < userRank; i++) {
                            JSONObject userJson = jsonArray.getJSONObject(i);

                            UserDataModel userDataModel = new UserDataModel();

                            userDataModel.setPayment_id(userJson.getInt(Config.KEY_PAYMENT_ID));
                            userDataModel.setName(userJson.getString(Config.KEY_NAME));
                            userDataModel.setEmail(userJson.getString(Config.KEY_EMAIL));
                            userDataModel.setPaytm_number(userJson.getString(Config.KEY_PAYTM_NUMBER));
                            userDataModel.setPayment_approved(userJson.getInt(Config.KEY_PAYENT_APPROVED));
                            userDataModel.setRequest_Date(userJson.getString(Config.KEY_REQUEST_DATE));
                            userDataModel.setApproved_Date(userJson.getString(Config.KEY_APPROVED_DATE));
                            // Missing numeric fields read as 0 through optInt, while fields read
                            // with getInt or getString must be present, or the whole load fails
                            // into the catch.
                            userDataModel.setDebit_balance(userJson.optInt("Debit_balance"));
                            userDataModel.setClosing_balance(userJson.optInt("Closing_balance"));
                            userDataModel.setTEZ(userJson.optInt("TEZ"));
                            userDataModel.setPayAmt(userJson.optInt("payAmt"));

                            paymentRequestArraylist.add(userDataModel);
                        }
                        // Concatenating with an empty string passes text, avoiding setText(int),
                        // which would treat the count as a resource ID.
                        txtRank.setText(""+userRank);
                        categoryItemAdapter.notifyDataSetChanged();
                    } else if (jsonObject.getString("value").equals("0")) {
                        linear_layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(ViewAllPaymentRequest.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("userJson","e.getMessage():- "+e.getMessage());
                    Toast.makeText(ViewAllPaymentRequest.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                // Placed after the try so the spinner stops on success, on a 0 answer and on a
                // parse failure alike.
                swipe_refresh_category_item.setRefreshing(false);
            }

            // A network or conversion failure only logs and stops the spinner; the panels and any
            // earlier rows stay as they were.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("userJson API CAll","e.getMessage():- "+t.getMessage());
                swipe_refresh_category_item.setRefreshing(false);
            }
        });
    }
}
