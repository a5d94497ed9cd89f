package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import norrelin.earnmoney.spintowin.Activities.ProfileActivity;
import norrelin.earnmoney.spintowin.Activities.TermsConditions;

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
}
