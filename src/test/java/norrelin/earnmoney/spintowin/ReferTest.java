/*
 * Checks referral: the refer code shown, copied and shared, the refer history totals, and that
 * screens showing the code open with no uid stored. The code is the first six characters of the
 * uid, upper-cased.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import norrelin.earnmoney.spintowin.Activities.HomeActivity;
import norrelin.earnmoney.spintowin.Activities.ProfileActivity;
import norrelin.earnmoney.spintowin.Activities.ReferActivity;
import norrelin.earnmoney.spintowin.Activities.ReferHistoryActivity;
import norrelin.earnmoney.spintowin.Tools.Config;

public class ReferTest extends AppTest {

    @Test
    public void referCodeIsCopiedAndShared() {
        signIn(PRIYA, 0);
        ReferActivity activity = start(ReferActivity.class);
        assertEquals("299C92", text(activity, R.id.tvCode));

        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("299C92", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.btnReference).performClick();
        // The share goes through a chooser, whose EXTRA_INTENT extra holds the ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Glob.shareReferCode ends with id=, followed here by the app's package id and then a line
        // with the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("norrelin.earnmoney.spintowin\nReferral Code: 299C92"));

        activity.findViewById(R.id.btnReferenceHistory).performClick();
        assertEquals(ReferHistoryActivity.class, started(activity));
    }

    @Test
    public void referHistoryCountsTheReferralsAndTheirCoins() {
        signIn(AARAV, 0);
        ReferHistoryActivity activity = start(ReferHistoryActivity.class);
        // txtRank shows the referral count, which is 1 for this user's seeded data; it is filled
        // only when the history answer arrives.
        await(() -> text(activity, R.id.txtRank).equals("1"));
        // One referral, worth 500 coins.
        assertEquals("Total Earned Coin : 500", text(activity, R.id.tvNumber));
        assertTrue(texts(activity.findViewById(R.id.recycle_view_home_fragment)).contains("Name : Rohan Mehta"));
    }

    @Test
    public void screensWithTheReferCodeOpenWithoutAStoredUid() {
        // Only a name is stored, so the uid that the code is cut from is empty on each screen.
        prefs().setString(Config.KEY_NAME, "Guest");
        assertEquals("Refer Code : ", text(start(ProfileActivity.class), R.id.tvRefer));
        assertEquals("Score : 0    Ref : ", text(start(HomeActivity.class), R.id.tvRefer));
        assertEquals("", text(start(ReferActivity.class), R.id.tvCode));
        assertEquals("Name : Guest", text(start(ReferHistoryActivity.class), R.id.tvName));
    }
}
