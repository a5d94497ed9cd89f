/*
 * Tests support queries: a query is refused without a subject, sent queries appear in the history
 * and a query's details show a reply or a dash. firstQuery opens the history, waits for rows and
 * taps the first query row. It then builds QueryDetailsActivity from the recorded intent, because
 * Robolectric does not start it.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import norrelin.earnmoney.spintowin.Activities.QueryDetailsActivity;
import norrelin.earnmoney.spintowin.Activities.QueryHistoryActivity;
import norrelin.earnmoney.spintowin.Activities.SupportActivity;
import norrelin.earnmoney.spintowin.Tools.Config;

public class SupportTest extends AppTest {

    // Opens the query shown first in the history, as a tap on it does
    static QueryDetailsActivity firstQuery() {
        QueryHistoryActivity history = start(QueryHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycle_view_home_fragment);
        // More than one child is needed because row 0 is an ad row; the first query is row 1.
        await(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.card_view_launguagevideo).performClick();
        Intent details = org.robolectric.Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(QueryDetailsActivity.class, classOf(details));
        // setup drives the details screen through create, start and resume with the tapped row's
        // intent.
        return Robolectric.buildActivity(QueryDetailsActivity.class, details).setup().get();
    }

    @Test
    public void queryNeedsASubjectAndShowsInTheHistoryUntilAnswered() throws Exception {
        String[] user = newUser(0);
        signIn(user, 0);
        SupportActivity activity = start(SupportActivity.class);
        EditText subject = activity.findViewById(R.id.etSub);
        EditText message = activity.findViewById(R.id.etQuery);
        message.setText("My spins did not count");
        activity.findViewById(R.id.btnSubmit).performClick();
        // An empty subject sets an error and sends nothing; settle lets pending work finish before
        // the server is asked for this user's query count.
        assertEquals("Please enter subject", subject.getError().toString());
        settle();
        assertEquals(0, api().getQueryHistory(user[1], user[2]).execute().body().get(Config.KEY_RESPONSE_VALUE).getAsInt());

        subject.setText("Spins");
        activity.findViewById(R.id.btnSubmit).performClick();
        await(() -> "Your Query submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", subject.getText().toString());

        QueryDetailsActivity details = firstQuery();
        assertEquals("Spins", text(details, R.id.tvQuerySubject));
        assertEquals("My spins did not count", text(details, R.id.tvQueryMessage));
        // A dash stands for a reply not yet given.
        assertEquals("-", text(details, R.id.tvReplayMessage));
    }

    @Test
    public void historyShowsEveryQueryPastTheAdRows() throws Exception {
        String[] user = newUser(0);
        for (int i = 1; i <= 9; i++) {
            api().sendQuery(user[1], user[2], "Query " + i, "Message " + i).execute();
        }
        signIn(user, 0);
        QueryHistoryActivity history = start(QueryHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycle_view_home_fragment);
        await(() -> texts(list).contains("Query 9"));
        // Nine queries and an ad row before each block of up to eight
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        // Query 9, the last sent, shows first; position 10, the last row, holds Query 1.
        await(() -> texts(list).contains("Query 1"));
    }

    @Test
    public void answeredQueryShowsItsReply() {
        // PRIYA is an account whose first query has a reply and a reply date.
        signIn(PRIYA, 0);
        QueryDetailsActivity details = firstQuery();
        assertTrue(text(details, R.id.tvReplayMessage).length() > 1);
        assertTrue(!text(details, R.id.tvReplayDate).equals("-"));
    }

    @Test
    public void supportOpensTheQueryHistory() {
        Activity activity = start(SupportActivity.class);
        activity.findViewById(R.id.btnHistory).performClick();
        assertEquals(QueryHistoryActivity.class, started(activity));
    }
}
