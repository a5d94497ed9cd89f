/*
 * Wraps the Google Mobile Ads and Facebook ads SDKs behind one object whose constructor fixes the
 * flags and builds one shared Google AdRequest. Interstitials follow two patterns: a load call
 * fills interstitialAd or finterstitialAd and a later show call displays the ad only if loading
 * has finished, while fullDisplayInterstitial shows the ad from its load callback instead. Banners
 * are created fresh on each call and appended to adContainer or to a passed layout. loadNativeAd
 * fetches a Facebook native ad, and its listener calls inflateAd to build and register the views.
 * isGoogle only matters in loadInterstitial, fullDisplayInterstitial, showInterstitial and
 * showBanner; the other methods name their network.
 */
package norrelin.earnmoney.spintowin.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import norrelin.earnmoney.spintowin.R;

/**
 * Shows Google and Facebook banner, interstitial and native ads. isGoogle picks the network.
 * isPageIndex must be true for any interstitial to load or show. isOk and isBannerOk gate
 * interstitial and banner calls. It is the listener of the Facebook interstitials that
 * fullDisplayInterstitial and loadFBInterstitial load.
 */
public class UtilityAdClass implements InterstitialAdListener {


    /**
     * nativeLayout is the view inflated for the current native ad and llNativeAdContainer is its
     * parent; both are set only by loadNativeAd and inflateAd.
     */
    public LinearLayout nativeLayout, llNativeAdContainer;
    public NativeAd nativeAd;
    AdView adView;
    com.facebook.ads.AdView fbAdView;
    RelativeLayout adContainer;
    /**
     * The constructors are the only code that sets isOk and isBannerOk, and nothing clears them
     * later; isBannerOk becomes true only through the four-argument constructor.
     */
    boolean isOk = false, isBannerOk = false, isPageIndex = false, isGoogle = false;
    Context context;
    /**
     * Built once per instance and reused for every Google interstitial load; the banner methods
     * build a fresh request on each call.
     */
    public AdRequest mAdRequest = null;
    public InterstitialAd interstitialAd = null;
    public com.facebook.ads.InterstitialAd finterstitialAd = null;
    // Set by fullDisplayInterstitial, so that onAdLoaded shows the Facebook ad once it has loaded.
    boolean isShowOnLoad = false;

    /**
     * Destroys the current Facebook interstitial if one was created; the field still refers to the
     * destroyed object afterwards.
     */
    public void dismissFacebookAd() {

        try {

            if (finterstitialAd != null) {

                finterstitialAd.destroy();
            }
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    /**
     * The only constructor that takes a banner container and enables banners; the other two leave
     * adContainer null and isBannerOk false.
     */
    public UtilityAdClass(Context context, boolean isGoogle, boolean isPageIndex, RelativeLayout adContainer) {
        this.context = context;
        this.isGoogle = isGoogle;
        this.isPageIndex = isPageIndex;
        this.adContainer = adContainer;
        this.isBannerOk = true;
        this.isOk = true;
        // Marks the device id from the gTest string resource as a test device for every request
        // built from mAdRequest.
        this.mAdRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.gTest)).build();
    }

    /**
     * With isBannerOk left false, showBanner, showFBBanner and showGoogleBanner do nothing on this
     * instance; only showGoogleBannerDialog can place a banner.
     */
    public UtilityAdClass(Context context, boolean isGoogle, boolean isPageIndex) {
        this.context = context;
        this.isGoogle = isGoogle;
        this.isPageIndex = isPageIndex;
        this.isOk = true;
        this.mAdRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.gTest)).build();
    }

    /**
     * Defaults to the Google network with isPageIndex true, so loadInterstitial,
     * fullDisplayInterstitial and showInterstitial all take their Google branch.
     */
    public UtilityAdClass(Context context) {
        this.context = context;
        this.isGoogle = true;
        this.isPageIndex = true;
        this.isOk = true;
        this.mAdRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.gTest)).build();
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded.
     */
    public void fullDisplayInterstitial(String googleAdUnitId, String facebookPlacementId) {
        if (this.isOk && isOnline()) {
            // The Google branch needs isGoogle and isPageIndex both true, and the Facebook branch
            // needs only isPageIndex; for example isGoogle true with isPageIndex false does
            // nothing.
            if (this.isGoogle && this.isPageIndex) {
                this.interstitialAd = new InterstitialAd(this.context);
                this.interstitialAd.setAdUnitId(googleAdUnitId);
                // The ad is shown from the load callback, so the caller need not poll isLoaded;
                // each call replaces interstitialAd with a new object.
                this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAd.show();
                    }
                });
                this.interstitialAd.loadAd(this.mAdRequest);
            } else if (this.isPageIndex) {
                this.finterstitialAd = new com.facebook.ads.InterstitialAd(this.context, facebookPlacementId);
                // The listener is this instance; its onAdLoaded shows the ad.
                this.finterstitialAd.setAdListener(this);
                // Set before loadAd so the flag is already in place when onAdLoaded runs.
                this.isShowOnLoad = true;
                this.finterstitialAd.loadAd();
            }
        }
    }

    public void inflateAd() {
        // Needs nativeAd and llNativeAdContainer set by loadNativeAd first; unregistering detaches
        // the ad from views registered by an earlier inflate before new ones are bound.
        this.nativeAd.unregisterView();
        // attachToRoot is false, so the layout takes its params from the container but is added
        // explicitly on the next line; each call appends another layout and leaves earlier ones in
        // place.
        this.nativeLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.native_ad_layout, this.llNativeAdContainer, false);
        this.llNativeAdContainer.addView(this.nativeLayout);
        ((LinearLayout) this.nativeLayout.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(this.context, this.nativeAd, true), 0);
        AdIconView adIconView = this.nativeLayout.findViewById(R.id.native_ad_icon);
        TextView titleView = this.nativeLayout.findViewById(R.id.native_ad_title);
        MediaView mediaView = this.nativeLayout.findViewById(R.id.native_ad_media);
        TextView socialContextView = this.nativeLayout.findViewById(R.id.native_ad_social_context);
        TextView bodyView = this.nativeLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabelView = this.nativeLayout.findViewById(R.id.native_ad_sponsored_label);
        Button button = this.nativeLayout.findViewById(R.id.native_ad_call_to_action);
        titleView.setText(this.nativeAd.getAdvertiserName());
        bodyView.setText(this.nativeAd.getAdBodyText());
        socialContextView.setText(this.nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift; its
        // text is still set either way.
        button.setVisibility(this.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        button.setText(this.nativeAd.getAdCallToAction());
        sponsoredLabelView.setText(this.nativeAd.getSponsoredTranslation());
        // Only the title and the button respond to clicks; the media and icon views are passed to
        // registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(button);
        this.nativeAd.registerViewForInteraction(this.nativeLayout, mediaView, adIconView, clickableViews);
    }

    public boolean isOnline() {
        // getActiveNetworkInfo gives null when no network is active; a connection that is still
        // being set up also counts as online.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Checks only isOk and connectivity, not isGoogle or isPageIndex, and clears isShowOnLoad, so
     * the ad is shown only by a later showFBInterstitial.
     */
    public void loadFBInterstitial(String placementId) {
        if (this.isOk && isOnline()) {
            this.finterstitialAd = new com.facebook.ads.InterstitialAd(this.context, placementId);
            this.finterstitialAd.setAdListener(this);
            this.isShowOnLoad = false;
            this.finterstitialAd.loadAd();
        }
    }

    public void onAdClicked(Ad ad) {
        Log.d("FB: ", "onAdClicked");
    }

    public void onAdLoaded(Ad ad) {
        Log.d("FB: ", "onAdLoaded");
        // The identity check ignores a callback for an ad the field no longer holds; e.g. if
        // fullDisplayInterstitial is followed by loadFBInterstitial before the first ad loads, the
        // flag is false and neither ad shows by itself.
        if (this.isShowOnLoad && ad == this.finterstitialAd) {
            this.finterstitialAd.show();
        }
    }

    public void onError(Ad ad, AdError adError) {
        Log.d("FB: ", adError.toString() + " = adError");
    }

    public void onInterstitialDismissed(Ad ad) {
        // Destroys the dismissed ad, but finterstitialAd is not cleared.
        ad.destroy();
        Log.d("FB: ", "onInterstitialDismissed");
    }

    public void onInterstitialDisplayed(Ad ad) {
        Log.d("FB: ", "onInterstitialDisplayed");
    }

    public void onLoggingImpression(Ad ad) {
        Log.d("FB: ", "onLoggingImpression");
    }

    /**
     * Ignores isGoogle and isPageIndex and sets no listener, so the ad only waits for
     * showGoogleInterstitial.
     */
    public void loadGoogleInterstitial(String adUnitId) {
        if (this.isOk && isOnline()) {
            this.interstitialAd = new InterstitialAd(this.context);
            this.interstitialAd.setAdUnitId(adUnitId);
            this.interstitialAd.loadAd(this.mAdRequest);
        }
    }

    /**
     * Picks its branch the same way as fullDisplayInterstitial but only loads; the ad waits for
     * showInterstitial.
     */
    public void loadInterstitial(String googleAdUnitId, String facebookPlacementId) {
        if (this.isOk && isOnline()) {
            if (this.isGoogle && this.isPageIndex) {
                this.interstitialAd = new InterstitialAd(this.context);
                this.interstitialAd.setAdUnitId(googleAdUnitId);
                this.interstitialAd.loadAd(this.mAdRequest);
            } else if (this.isPageIndex) {
                this.finterstitialAd = new com.facebook.ads.InterstitialAd(this.context, facebookPlacementId);
                // An anonymous listener is used instead of this instance, so isShowOnLoad plays no
                // part and the load callback only logs.
                this.finterstitialAd.setAdListener(new InterstitialAdListener() {
                    public void onAdClicked(Ad ad) {
                        Log.d("FB: ", "onAdClicked");
                    }

                    public void onAdLoaded(Ad ad) {
                        Log.d("FB: ", "onAdLoaded");
                    }

                    public void onError(Ad ad, AdError adError) {
                        Log.d("FB: ", adError.toString() + " = adError");
                    }

                    public void onInterstitialDismissed(Ad ad) {
                        ad.destroy();
                        finterstitialAd.destroy();
                        Log.d("FB: ", "onInterstitialDismissed");
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                        Log.d("FB: ", "onInterstitialDisplayed");
                    }

                    public void onLoggingImpression(Ad ad) {
                        Log.d("FB: ", "onLoggingImpression");
                    }
                });
                // Registers the fTest id before this Facebook load; fullDisplayInterstitial and
                // loadFBInterstitial do not.
                AdSettings.addTestDevice(this.context.getString(R.string.fTest));
                this.finterstitialAd.loadAd();
            }
        }
    }

    /**
     * Checks neither isOk nor isOnline, and replaces the stored context, so every later ad call
     * uses the context passed here.
     */
    public void loadNativeAd(Context context, String placementId, LinearLayout nativeAdContainer) {
        this.context = context;
        this.llNativeAdContainer = nativeAdContainer;
        this.nativeAd = new NativeAd(this.context, placementId);
        this.nativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // Inflates only for the ad currently held, so a callback for an ad replaced by a
                // later loadNativeAd call is ignored.
                if (UtilityAdClass.this.nativeAd != null && UtilityAdClass.this.nativeAd == ad) {
                    UtilityAdClass.this.inflateAd();
                }
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        AdSettings.addTestDevice(this.context.getString(R.string.fTest));
        this.nativeAd.loadAd();
    }

    /**
     * isGoogle picks a Google SMART_BANNER, which returns early, or else a Facebook banner of
     * height 50; each call adds a new view to adContainer without removing earlier banners.
     */
    public void showBanner(String googleAdUnitId, String facebookPlacementId) {
        if (this.isBannerOk && isOnline()) {
            if (this.isGoogle) {
                this.adView = new AdView(this.context);
                this.adView.setAdSize(AdSize.SMART_BANNER);
                this.adView.setAdUnitId(googleAdUnitId);
                this.adContainer.addView(this.adView);
                this.adView.loadAd(new AdRequest.Builder().addTestDevice(this.context.getString(R.string.gTest)).build());
                return;
            }
            this.fbAdView = new com.facebook.ads.AdView(this.context, facebookPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            this.adContainer.addView(this.fbAdView);
            AdSettings.addTestDevice(this.context.getString(R.string.fTest));
            this.fbAdView.loadAd();
        }
    }

    /**
     * Always uses Facebook, whatever isGoogle holds.
     */
    public void showFBBanner(String placementId) {
        if (this.isBannerOk && isOnline()) {
            this.fbAdView = new com.facebook.ads.AdView(this.context, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            this.adContainer.addView(this.fbAdView);
            AdSettings.addTestDevice(this.context.getString(R.string.fTest));
            this.fbAdView.loadAd();
        }
    }

    public void showFBInterstitial() {
        if (this.isOk && isOnline() && this.finterstitialAd != null && this.finterstitialAd.isAdLoaded()) {
            this.finterstitialAd.show();
        }
    }

    public void showGoogleBanner(String adUnitId) {
        if (this.isBannerOk && isOnline()) {
            this.adView = new AdView(this.context);
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdUnitId(adUnitId);
            this.adContainer.addView(this.adView);
            this.adView.loadAd(new AdRequest.Builder().addTestDevice(this.context.getString(R.string.gTest)).build());
        }
    }

    /**
     * Skips the isBannerOk check and adds to the given layout rather than adContainer, so it works
     * with any constructor; each call replaces the adView field.
     */
    public void showGoogleBannerDialog(String adUnitId, RelativeLayout relativeLayout) {
        if (isOnline()) {
            this.adView = new AdView(this.context);
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdUnitId(adUnitId);
            relativeLayout.addView(this.adView);
            this.adView.loadAd(new AdRequest.Builder().addTestDevice(this.context.getString(R.string.gTest)).build());
        }
    }

    public void showGoogleInterstitial() {
        // Shows nothing if loading has not finished, and the call is not retried when the ad loads
        // later.
        if (this.isOk && isOnline() && this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    public void showInterstitial() {
        // The flag is set before any check, so it becomes true even when no ad is shown.
        Glob.isBack = true;
        if (this.isOk && isOnline()) {
            if (this.isGoogle && this.isPageIndex) {
                if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
                    this.interstitialAd.show();
                }
            } else if (this.isPageIndex && this.finterstitialAd != null && this.finterstitialAd.isAdLoaded()) {
                this.finterstitialAd.show();
            }
        }
    }
}
