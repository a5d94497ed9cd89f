/*
 * Exercises the roulette wheel and the screens around it under Robolectric. Each test signs a user
 * in and may overwrite the stored spin counters with spins. It taps the wheel through spin and
 * reads the outcome from the latest toast. It then checks the score in preferences and on the
 * server, the spin labels, the history list and the status screen. Counters, score and day stamp
 * live in the preferences reached through prefs().
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import norrelin.earnmoney.spintowin.Activities.EventActivity;
import norrelin.earnmoney.spintowin.Activities.ProfileActivity;
import norrelin.earnmoney.spintowin.Activities.RouletteActivity;
import norrelin.earnmoney.spintowin.Activities.SpinHistoryActivity;
import norrelin.earnmoney.spintowin.Activities.SupportActivity;
import norrelin.earnmoney.spintowin.Activities.TodaySpinStatusActivity;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.UserInstruction;

public class RouletteTest extends AppTest {

    /**
     * Same dd-MMM-yyyy form the app keeps under KEY_TO_DATE. Counters stamped with it count as
     * today's, while an older stamp makes the screen begin a new day.
     */
    static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

    /**
     * Overwrites the four values that decide whether the wheel may turn: free spins, reward slots,
     * reward spins and the day they belong to.
     */
    static void spins(int free, int slot, int reward, String day) {
        prefs().setInt(Config.KEY_FREE_SPIN, free);
        prefs().setInt(Config.KEY_REWARD_SLOT, slot);
        prefs().setInt(Config.KEY_REWARD_SPIN, reward);
        prefs().setString(Config.KEY_TO_DATE, day);
    }

    // Spins once and answers the points won, or -1 when the wheel did not turn
    static int spin(RouletteActivity activity) {
        // Cleared first so a toast left by an earlier spin or screen is not read as this spin's
        // result.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSpin).performClick();
        // Runs the main looper 3.1 seconds ahead so the wheel's delayed result and its toast have
        // arrived before the toast is read.
        idleFor(3100);
        String toast = ShadowToast.getTextOfLatestToast();
        // The amount is the third space-separated word: "You won 25 ..." splits into You, won, 25,
        // so 25 is returned. No toast, or any other message such as the no-spins text, gives -1.
        return toast != null && toast.startsWith("You won ") ? Integer.parseInt(toast.split(" ")[2]) : -1;
    }

    @Test
    public void threeSpinsOnAFreshDayAddTheirPointsAndShowInTheHistory() throws Exception {
        String[] user = newUser(100);
        signIn(user, 100);
        RouletteActivity activity = start(RouletteActivity.class);
        // A new user starts the day with 50 spins, so three spins must bring the label and the
        // server's free-spin count to 47.
        assertEquals("Spins Left Today : 50", text(activity, R.id.tvSpinLeft));

        List<Integer> won = new ArrayList<>();
        int sum = 100;
        for (int i = 0; i < 3; i++) {
            int points = spin(activity);
            assertTrue(Arrays.stream(activity.getResources().getIntArray(R.array.wheel_points)).anyMatch(p -> p == points));
            // Inserted at the front so the list runs newest first, the order the history rows are
            // checked in.
            won.add(0, points);
            sum += points;
        }
        int total = sum;
        // The score label updates asynchronously, so the test waits for it.
        await(() -> text(activity, R.id.tvScore).equals("Score : " + total));
        assertEquals(total, serverUser(user).get(Config.KEY_BALANCE).getAsInt());
        assertEquals(total, prefs().getInt(Config.KEY_SCORE, 0));
        assertEquals("Spins Left Today : 47", text(activity, R.id.tvSpinLeft));
        assertEquals(47, serverUser(user).get(Config.KEY_FREE_SPIN).getAsInt());

        SpinHistoryActivity history = start(SpinHistoryActivity.class);
        // On this screen txtRank holds the number of history entries, here the three spins.
        assertEquals("3", text(history, R.id.txtRank));
        RecyclerView list = history.findViewById(R.id.recycle_view_home_fragment);
        for (int i = 0; i < 3; i++) {
            assertEquals("Points : " + won.get(i), texts(list.getChildAt(i)).get(0));
        }

        // Robolectric only records the intent the menu starts, so the status screen is started
        // separately to read it.
        shadowOf(activity).clickMenuItem(R.id.menu_spin_status);
        assertEquals(TodaySpinStatusActivity.class, started(activity));
        TodaySpinStatusActivity status = start(TodaySpinStatusActivity.class);
        assertEquals("Today Remaining Spin : 47", text(status, R.id.tvNumber));
        assertEquals("Today Used Spin : 3", text(status, R.id.tvEmail));
    }

    @Test
    public void noSpinsLeftOrOfflineOnlySaysSo() throws Exception {
        String[] user = newUser(100);
        signIn(user, 100);
        spins(0, 0, 0, TODAY);
        RouletteActivity activity = start(RouletteActivity.class);
        assertEquals("Spins Left Today : 0", text(activity, R.id.tvSpinLeft));
        assertEquals(-1, spin(activity));
        assertEquals("No spins left today. Come back tomorrow!", ShadowToast.getTextOfLatestToast());

        spins(1, 0, 0, TODAY);
        // With one free spin but no network, the wheel still refuses, the score stays 100 and the
        // history stays empty.
        offline();
        assertEquals(-1, spin(activity));
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(100, prefs().getInt(Config.KEY_SCORE, 0));
        assertEquals("0", text(start(SpinHistoryActivity.class), R.id.txtRank));
    }

    @Test
    public void spinsStartAgainOnANewDayAndUseFreeThenRewardSpinsThenSlots() throws Exception {
        signIn(newUser(0), 0);
        // The stale day stamp makes the screen reset to 50 free spins; one spin leaves 49 and
        // stamps today.
        spins(0, 0, 0, "01-Jan-2020");
        RouletteActivity activity = start(RouletteActivity.class);
        assertEquals("Spins Left Today : 50", text(activity, R.id.tvSpinLeft));
        spin(activity);
        assertEquals(49, prefs().getInt(Config.KEY_FREE_SPIN, 0));
        assertEquals(TODAY, prefs().getString(Config.KEY_TO_DATE, ""));

        // No free spins and one reward slot: after one spin the slot is used up and 4 reward spins
        // remain. The next spin lowers that to 3, which the label shows.
        spins(0, 1, 0, TODAY);
        spin(activity);
        assertEquals(0, prefs().getInt(Config.KEY_REWARD_SLOT, -1));
        assertEquals(4, prefs().getInt(Config.KEY_REWARD_SPIN, 0));
        spin(activity);
        assertEquals(3, prefs().getInt(Config.KEY_REWARD_SPIN, 0));
        assertEquals("Spins Left Today : 3", text(activity, R.id.tvSpinLeft));
    }

    @Test
    public void menuOpensProfileSupportAndInstructions() {
        signIn(AARAV, 0);
        RouletteActivity activity = start(RouletteActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_profile);
        assertEquals(ProfileActivity.class, started(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_support);
        assertEquals(SupportActivity.class, started(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_instruction);
        assertEquals(UserInstruction.class, started(activity));

        ProfileActivity profile = start(ProfileActivity.class);
        assertEquals("Name : Aarav Sharma", text(profile, R.id.tvName));
        assertEquals("Number : 9876543210", text(profile, R.id.tvNumber));
        assertEquals("Refer Code : 7E444B", text(profile, R.id.tvRefer));
        assertTrue(texts(start(UserInstruction.class).getWindow().getDecorView()).contains(profile.getString(R.string.instruction_text)));
    }

    @Test
    public void eventsListTheServersEventsAndOfflineOffersTryAgain() {
        EventActivity activity = start(EventActivity.class);
        await(() -> text(activity, R.id.txtRank).equals("3"));
        assertTrue(texts(activity.findViewById(R.id.recycle_view_home_fragment)).contains("Referral Week"));

        offline();
        activity.findViewById(R.id.btn_try_again).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.linear_layout_page_error).getVisibility());
    }
}
