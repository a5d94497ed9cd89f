/*
 * Checks the home screen: it shows the signed-in user's details, sends the local score to the
 * server once (guarded by the KEY_Set_Local_User flag), opens a screen for each button, and shows
 * an update dialog whose Cancel disappears when the settings force the update.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import norrelin.earnmoney.spintowin.Activities.EventActivity;
import norrelin.earnmoney.spintowin.Activities.HomeActivity;
import norrelin.earnmoney.spintowin.Activities.MainPaymentRequestActivity;
import norrelin.earnmoney.spintowin.Activities.ReferActivity;
import norrelin.earnmoney.spintowin.Activities.RouletteActivity;
import norrelin.earnmoney.spintowin.Activities.SpinHistoryActivity;
import norrelin.earnmoney.spintowin.Activities.ViewAllPaymentRequest;
import norrelin.earnmoney.spintowin.Activities.ViewAllUserWinner;
import norrelin.earnmoney.spintowin.Tools.Config;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheUserSendsItOnceAndOpensEachScreen() throws Exception {
        // Server balance 0 and device score 777, so a server balance of 777 can only come from the
        // home screen sending the score.
        String[] user = newUser(0);
        signIn(user, 777);
        HomeActivity activity = start(HomeActivity.class);
        assertEquals("Name : " + user[0], text(activity, R.id.tvName));
        assertEquals("Number : " + user[3], text(activity, R.id.tvNumber));
        assertEquals("Email ID : " + user[1], text(activity, R.id.tvEmail));
        // The Ref code is the first six characters of the uid, upper-cased.
        assertEquals("Score : 777    Ref : " + user[2].substring(0, 6).toUpperCase(), text(activity, R.id.tvRefer));
        assertNull(ShadowDialog.getLatestDialog());

        // The flag becomes 1 once the score has been sent, so waiting on it keeps the server from
        // being read too early.
        await(() -> prefs().getInt(Config.KEY_Set_Local_User, 0) == 1);
        assertEquals(777, serverUser(user).get(Config.KEY_BALANCE).getAsInt());

        int[] buttons = {R.id.btnPlaySpin, R.id.btnHistory, R.id.btnEvent, R.id.btnReference, R.id.btnRedeem, R.id.btnPayHistory, R.id.btnTopWinner};
        Class<?>[] screens = {RouletteActivity.class, SpinHistoryActivity.class, EventActivity.class, ReferActivity.class,
                MainPaymentRequestActivity.class, ViewAllPaymentRequest.class, ViewAllUserWinner.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // started pops one intent per call, so each click is matched against its own screen.
            assertEquals(screens[i], started(activity));
        }

        // Sent once: a later start does not send the score again
        prefs().setInt(Config.KEY_SCORE, 999);
        // The local score is now 999, which would show on the server if this start sent the score
        // again.
        start(HomeActivity.class);
        settle();
        assertEquals(777, serverUser(user).get(Config.KEY_BALANCE).getAsInt());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        signIn(AARAV, 0);
        // Marks the score as already sent, as it is after a first start.
        prefs().setInt(Config.KEY_Set_Local_User, 1);
        // The settings are changed in the live MyApplication object, which the home screen reads
        // when it starts.
        app().spinToWinAdClass.isVersion = "1.1";
        start(HomeActivity.class);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains("Update!"));
        assertTrue(texts(update.getWindow().getDecorView()).contains("Cancel"));

        // A forced update can't be skipped
        app().spinToWinAdClass.isUpdate = true;
        start(HomeActivity.class);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(texts(forced.getWindow().getDecorView()).contains("Update"));
        assertFalse(texts(forced.getWindow().getDecorView()).contains("Cancel"));
    }
}
