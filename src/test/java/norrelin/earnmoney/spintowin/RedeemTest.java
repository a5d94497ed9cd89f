/*
 * Checks redeeming: the redeem screen's two options, the PayTM cost of 15000 points and the PayPal
 * cost of 45000, the debit on both the device and the server, the stored request fields, and the
 * refusals for a missing slot, an empty name or an error status. request() drives the common path:
 * sign in, pick the first slot, press the button.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import norrelin.earnmoney.spintowin.Activities.MainPaymentRequestActivity;
import norrelin.earnmoney.spintowin.Activities.PaymentRequest;
import norrelin.earnmoney.spintowin.Activities.PaymentRequestPayPal;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;

public class RedeemTest extends AppTest {

    static JsonObject requests(String[] user) throws Exception {
        // The user's payment history; the refusal checks expect KEY_RESPONSE_VALUE to be 0 when
        // nothing was requested.
        return api().getPaymentHistory(user[1], user[2]).execute().body();
    }

    // Opens the screen as a user with this balance and asks for the first slot
    static Activity request(Class<? extends Activity> screen, String[] user, int balance) {
        signIn(user, balance);
        Activity activity = start(screen);
        activity.findViewById(R.id.rbFirstSlot).performClick();
        // Reset after the start, so getTextOfLatestToast reports only a toast from this button
        // press.
        ShadowToast.reset();
        activity.findViewById(R.id.btnPaymentRequest).performClick();
        return activity;
    }

    @Test
    public void redeemOffersPayTMAndPayPal() {
        MainPaymentRequestActivity activity = start(MainPaymentRequestActivity.class);
        activity.findViewById(R.id.ivPayTM).performClick();
        assertEquals(PaymentRequest.class, started(activity));
        activity.findViewById(R.id.ivPayPal).performClick();
        assertEquals(PaymentRequestPayPal.class, started(activity));
    }

    @Test
    public void payTMRequestIsRefusedWithTooFewPointsAndDebitedWithEnough() throws Exception {
        String[] user = newUser(20000);
        // The server holds 20000 but the device score is 14999, one short of 15000; the refusal
        // shows that the check uses the local score.
        Activity refused = request(PaymentRequest.class, user, 14999);
        assertEquals("You Don't Have 15000 Points to Make Request...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests(user).get(Config.KEY_RESPONSE_VALUE).getAsInt());

        Activity activity = request(PaymentRequest.class, user, 20000);
        await(() -> activity.isFinishing());
        // 20000 minus the 15000 cost leaves 5000, both in preferences and on the server.
        assertEquals(5000, prefs().getInt(Config.KEY_SCORE, 0));
        assertEquals(5000, serverUser(user).get(Config.KEY_BALANCE).getAsInt());
        JsonObject request = requests(user).getAsJsonArray(Config.KEY_USER_ARRAY).get(0).getAsJsonObject();
        assertEquals(100, request.get("payAmt").getAsInt());
        assertEquals(0, request.get("TEZ").getAsInt());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void payPalRequestNeedsThePayPalCost() throws Exception {
        String[] user = newUser(50000);
        // 20000 is below the 45000 PayPal cost, so the request is refused.
        request(PaymentRequestPayPal.class, user, 20000);
        assertEquals("You Don't Have 45000 Points to Make Request...", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before checking that none was stored.
        settle();
        assertEquals(0, requests(user).get(Config.KEY_RESPONSE_VALUE).getAsInt());

        // 50000 minus 45000 also leaves 5000.
        Activity activity = request(PaymentRequestPayPal.class, user, 50000);
        await(() -> activity.isFinishing());
        assertEquals(5000, prefs().getInt(Config.KEY_SCORE, 0));
        JsonObject request = requests(user).getAsJsonArray(Config.KEY_USER_ARRAY).get(0).getAsJsonObject();
        assertEquals(5, request.get("payAmt").getAsInt());
        assertEquals(2, request.get("TEZ").getAsInt());
        // The PayPal request stores the user's phone number in the Paytm_number field.
        assertEquals(user[3], request.get("Paytm_number").getAsString());
    }

    @Test
    public void requestAnsweredWithAnErrorStatusSaysSo() throws Exception {
        String[] user = newUser(20000);
        // A path the server does not serve, so the request gets an error status; this works
        // because the screen reads Glob.BASE_URL when it sends.
        Glob.BASE_URL = server.baseUrl() + "gone/";
        try {
            Activity activity = request(PaymentRequest.class, user, 20000);
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            // Restored in finally, so later tests reach the real routes even if an assertion
            // fails.
            Glob.BASE_URL = server.baseUrl();
        }
    }

    @Test
    public void requestNeedsASlotAndAName() throws Exception {
        String[] user = newUser(20000);
        signIn(user, 20000);
        Activity activity = start(PaymentRequest.class);
        // Pressed before any slot is picked.
        activity.findViewById(R.id.btnPaymentRequest).performClick();
        assertEquals("Please select Payment Slot", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rbFirstSlot).performClick();
        EditText name = activity.findViewById(R.id.edtName);
        name.setText("");
        activity.findViewById(R.id.btnPaymentRequest).performClick();
        assertEquals(activity.getString(R.string.name_validation), name.getError().toString());
        settle();
        assertEquals(0, requests(user).get(Config.KEY_RESPONSE_VALUE).getAsInt());
        assertTrue(!activity.isFinishing());
    }
}
