/*
 * Covers the start screen, the more-apps list and back navigation, with the AARAV account signed
 * in where a user is needed. slides reads how many slides the SliderLayout holds. The tests wait
 * on that count and on other values filled in asynchronously from the server. They check the
 * started intents that Robolectric records instead of launching.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import norrelin.earnmoney.spintowin.Activities.HomeActivity;
import norrelin.earnmoney.spintowin.Activities.MoreAppsActivity;
import norrelin.earnmoney.spintowin.Activities.StartActivity;
import norrelin.earnmoney.spintowin.Activities.TermsConditions;
import norrelin.earnmoney.spintowin.Tools.Config;

public class StartScreenTest extends AppTest {

    static int slides(SliderLayout slider) {
        for (int i = 0; i < slider.getChildCount(); i++) {
            View child = slider.getChildAt(i);
            // The pager may sit directly in the slider or one level down inside a child group, so
            // both places are checked.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ViewPagerEx) {
                child = ((ViewGroup) child).getChildAt(0);
            }
            if (child instanceof ViewPagerEx) {
                // getRealCount gives the number of slides added rather than the looping count the
                // pager reports.
                return ((InfinitePagerAdapter) ((ViewPagerEx) child).getAdapter()).getRealCount();
            }
        }
        // -1 when no pager is found, which keeps the await polling.
        return -1;
    }

    @Test
    public void startScreenShowsTheServersAppsAndNotificationAndLeads() {
        signIn(AARAV, 0);
        StartActivity activity = start(StartActivity.class);
        SliderLayout slider = activity.findViewById(R.id.slider);
        await(() -> slides(slider) == 3);
        // The account starts with score 0 locally; the start screen replaces it with the server's
        // 36500.
        await(() -> prefs().getInt(Config.KEY_SCORE, 0) == 36500);

        // The notification dialog appears only after a delay, so the looper is run 3 seconds
        // ahead.
        idleFor(3000);
        Dialog notification = ShadowDialog.getLatestDialog();
        assertTrue(notification.isShowing());
        assertTrue(texts(notification.getWindow().getDecorView()).contains(app().spinToWinAdClass.isNotification));

        shadowOf(activity).clickMenuItem(R.id.terms);
        assertEquals(TermsConditions.class, started(activity));
        activity.findViewById(R.id.ivStart).performClick();
        assertEquals(HomeActivity.class, started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsListsTheServersAppsAndCancelGoesBack() {
        MoreAppsActivity activity = start(MoreAppsActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvApp);
        // Both counts are awaited so the three rows are laid out before getChildAt is used.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertTrue(texts(list).contains("Scratch and Win"));

        list.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.scratchwin", store.getDataString());

        // Back opens a dialog; its cancel button leads to StartActivity and closes this screen.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(StartActivity.class, started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromStartOffersMoreApps() {
        signIn(AARAV, 0);
        StartActivity activity = start(StartActivity.class);
        activity.onBackPressed();
        assertEquals(MoreAppsActivity.class, started(activity));
        idleFor(3000);
        // Leaving at once means the same 3-second wait that reveals the notification in the first
        // test shows no dialog here.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
