// Stand-in for the Facebook Audience Network NativeAd: loads a placeholder test ad ("Test Ad",
// "This is a test ad.", "Placeholder", "Sponsored", "Learn More") and tells its listener later on
// the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private View adView;
    private MediaView mediaView;
    private AdIconView adIconView;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    // Only keeps the listener; the callback comes from loadAd.
    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here, and onError is never called.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                NativeAdListener current = listener;
                if (current != null) {
                    current.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    // Used by NativeAdsManager, which loads its ads itself.
    void markLoaded() {
        loaded = true;
    }

    public String getAdvertiserName() {
        return loaded ? "Test Ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "This is a test ad." : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Placeholder" : null;
    }

    public String getSponsoredTranslation() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    /**
     * Unlike the real SDK, this never calls onLoggingImpression or onMediaDownloaded. The view and
     * the icon view are only held.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickViews) {
        unregisterView();
        this.adView = view;
        this.mediaView = mediaView;
        this.adIconView = adIconView;
        // The media arrives later, as the real SDK downloads it, and the ad view lays itself out again
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NativeAd.this.mediaView != null) {
                    NativeAd.this.mediaView.requestLayout();
                }
            }
        });
        if (clickViews != null) {
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeAdListener current = listener;
                    if (current != null) {
                        current.onAdClicked(NativeAd.this);
                    }
                }
            };
            for (View clickable : clickViews) {
                if (clickable != null) {
                    clickable.setOnClickListener(onClick);
                    clickableViews.add(clickable);
                }
            }
        }
    }

    public void unregisterView() {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
        clickableViews.clear();
        adView = null;
        mediaView = null;
        adIconView = null;
    }

    @Override
    public void destroy() {
        unregisterView();
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
