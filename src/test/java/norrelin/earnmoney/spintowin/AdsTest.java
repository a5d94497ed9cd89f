/*
 * Checks that screens host ads: the terms screen shows its text with one banner child, the
 * profile's native ad container shows a test ad, and interstitials show once loaded on either
 * network. Log lines tagged InterstitialAd are used to count the shows.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import norrelin.earnmoney.spintowin.Activities.ProfileActivity;
import norrelin.earnmoney.spintowin.Activities.TermsConditions;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

public class AdsTest extends AppTest {

    @Test
    public void termsOpenWithTheirBanner() {
        TermsConditions activity = start(TermsConditions.class);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.terms_text)));
        ViewGroup banner = activity.findViewById(R.id.adViewContainer);
        assertEquals(1, banner.getChildCount());
        assertTrue(texts(banner).contains("Ad"));
    }

    @Test
    public void nativeAdContainerShowsThePlaceholderAd() {
        signIn(AARAV, 0);
        ProfileActivity activity = start(ProfileActivity.class);
        assertTrue(texts(activity.findViewById(R.id.native_ad_container)).contains("Test Ad"));
    }

    @Test
    public void interstitialsForDisplayShowOnceLoadedOnEitherNetwork() {
        TermsConditions activity = start(TermsConditions.class);
        // Cleared after the screen starts, so only shows from the three UtilityAdClass objects
        // below are counted.
        ShadowLog.clear();
        new UtilityAdClass(activity, true, true).fullDisplayInterstitial("google", "facebook");
        new UtilityAdClass(activity, false, true).fullDisplayInterstitial("google", "facebook");
        UtilityAdClass facebook = new UtilityAdClass(activity, false, true);
        facebook.loadFBInterstitial("facebook");
        // The loads complete only as the main looper's clock advances; 100 ms is enough for both
        // shows and the load.
        idleFor(100);

        // Two shown after loading; the last only loads
        assertTrue(facebook.finterstitialAd.isAdLoaded());
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("InterstitialAd");
        // The first constructor flag is true for one call and false for the other, and both lead
        // to a shown interstitial; each show message starts with the placeholder text.
        assertEquals(2, shown.size());
        for (ShadowLog.LogItem show : shown) {
            assertTrue(show.msg, show.msg.startsWith("show(): placeholder interstitial"));
        }
    }
}
