// Stand-in for the Google Mobile Ads banner AdView: a plain light grey bar with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setBarHeight(50);
    }

    /**
     * This may be called again here, but the real AdView throws IllegalStateException once its
     * size is set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setBarHeight(adSize.getHeight());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // The placeholder bar is already showing; there is nothing to fetch.
    public void loadAd(AdRequest adRequest) {
    }

    private void setBarHeight(int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightDp * density + 0.5f)));
    }
}
