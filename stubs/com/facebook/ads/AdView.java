// Stand-in for the Facebook Audience Network banner AdView: a plain light grey bar with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

    /**
     * The placement id is ignored, and no ad is ever requested.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int heightDp = adSize != null && adSize.getHeight() > 0 ? adSize.getHeight() : 50;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightDp * density + 0.5f)));
    }

    // The placeholder bar is already showing; there is nothing to fetch.
    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
