/*
 * Checks the list screens against the server's seeded data: the status, colour, date and details
 * dialog of payment history rows, the top-winners ranks, and that each list opened offline shows
 * its error panel and loads after Try again once back online. Rows are found by the text they show
 * through row, which waits for the RecyclerView to lay one out.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import norrelin.earnmoney.spintowin.Activities.QueryHistoryActivity;
import norrelin.earnmoney.spintowin.Activities.ReferHistoryActivity;
import norrelin.earnmoney.spintowin.Activities.ViewAllPaymentRequest;
import norrelin.earnmoney.spintowin.Activities.ViewAllUserWinner;

public class HistoryTest extends AppTest {

    // The list's row that shows this text
    static View row(RecyclerView list, String text) {
        // Waits first, so the unbounded loop below is reached only once some child shows the text.
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; ; i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
    }

    @Test
    public void paymentHistoryTellsPendingFromReceivedAndRupeesFromDollars() {
        signIn(AARAV, 0);
        ViewAllPaymentRequest activity = start(ViewAllPaymentRequest.class);
        RecyclerView list = activity.findViewById(R.id.recycle_view_home_fragment);
        assertTrue(texts(row(list, "200 Rs")).contains("Pending"));
        View received = row(list, "100 Rs");
        assertTrue(texts(received).contains("Received"));
        assertEquals("2", text(activity, R.id.txtRank));
        int green = activity.getResources().getColor(R.color.green);
        assertEquals(green, ((TextView) received.findViewById(R.id.txtApprovedDate)).getCurrentTextColor());
        assertEquals("02 Oct 2026  12:15 PM", ((TextView) received.findViewById(R.id.txtRequestDate)).getText().toString());

        // Clicking the row's card opens a details dialog; getLatestDialog returns the dialog shown
        // most recently.
        received.findViewById(R.id.card_view_launguagevideo).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("By PayTM") && shown.contains("Received") && shown.contains("Debited Balance: 15000"));
        details.findViewById(R.id.btnOK).performClick();

        // A second seeded user, whose request is paid in dollars, checks the PayPal wording.
        signIn(PRIYA, 0);
        ViewAllPaymentRequest paypal = start(ViewAllPaymentRequest.class);
        row(paypal.findViewById(R.id.recycle_view_home_fragment), "5 $").findViewById(R.id.card_view_launguagevideo).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("By PayPal"));
    }

    @Test
    public void topWinnersListTheUsersAndTheCallersRank() throws Exception {
        // The new user starts with 60000 points and makes a payment request, which places them
        // first, ahead of the signed-in seeded user.
        String[] winner = newUser(60000);
        api().makePaymentRequest(winner[0], winner[1], winner[2], winner[3], "0", 0, 3).execute();
        signIn(AARAV, 0);
        ViewAllUserWinner activity = start(ViewAllUserWinner.class);
        RecyclerView list = activity.findViewById(R.id.recycle_view_home_fragment);
        assertTrue(texts(row(list, "1 : " + winner[0])).contains("Earned Reward : 400"));
        assertTrue(texts(row(list, "2 : Aarav Sharma")).contains("Debited Points : 43000"));
        assertEquals("2", text(activity, R.id.txtRank));
    }

    @Test
    public void listsOpenedOfflineLoadWhenRetriedOnline() {
        signIn(AARAV, 0);
        // screens and rows are parallel arrays: rows[i] is a text expected in screens[i]'s list,
        // and null where the list should be empty.
        Class<?>[] screens = {ViewAllPaymentRequest.class, ViewAllUserWinner.class, ReferHistoryActivity.class, QueryHistoryActivity.class};
        String[] rows = {"100 Rs", "Aarav Sharma", "Name : Rohan Mehta", null};
        for (int i = 0; i < screens.length; i++) {
            // Set again on each pass, because the previous pass left the network online.
            offline();
            Activity activity = start(screens[i].asSubclass(Activity.class));
            View error = activity.findViewById(R.id.linear_layout_page_error);
            assertEquals(View.VISIBLE, error.getVisibility());

            online();
            // The retry runs with the network connected; the error panel turning GONE marks the
            // retry as done.
            activity.findViewById(R.id.btn_try_again).performClick();
            await(() -> error.getVisibility() == View.GONE);
            View list = activity.findViewById(R.id.recycle_view_home_fragment);
            String row = rows[i];
            if (row == null) {
                // No queries: the no-data panel says so
                assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_no_data).getVisibility());
            } else {
                // The row text is matched within the joined texts of the whole list, so it also
                // matches inside a longer string.
                await(() -> texts(list).toString().contains(row));
            }
        }
    }
}
