// Stand-in for the Facebook Audience Network InterstitialAd: loadAd() finishes later on the main
// thread and tells the listener; show() shows nothing, and logs whether the ad had loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                InterstitialAdListener current = listener;
                if (current != null) {
                    current.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Unlike the real SDK, onInterstitialDisplayed and onInterstitialDismissed are never called
     * here.
     */
    public void show() {
        Log.d("InterstitialAd", loaded ? "show(): placeholder interstitial, nothing is shown"
                : "show(): the interstitial has not loaded yet");
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
