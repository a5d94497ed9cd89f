/*
 * Checks phone-number registration on NumberVerification: a new number gets an SMS code and is
 * registered, crediting the referrer, only once the code is verified; a short number or one
 * already registered is refused before anything is sent. newAccount sets the preferences a fresh
 * sign-in leaves, with KEY_USER_ID 0, and register fills in and submits the form.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import norrelin.earnmoney.spintowin.Activities.NumberVerification;
import norrelin.earnmoney.spintowin.Activities.StartActivity;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;

public class RegistrationTest extends AppTest {

    // The device as GoogleSignInActivity leaves a new account
    static String[] newAccount() {
        int n = next.incrementAndGet();
        // Shares next with newUser, so names and numbers don't repeat within a run; n = 1002 gives
        // number 7200010020.
        String[] user = {"Ravi " + n, "ravi" + n + "@example.com", Glob.md5("ravi" + n), "72000" + n + "0"};
        prefs().setString(Config.KEY_NAME, user[0]);
        prefs().setString(Config.KEY_EMAIL, user[1]);
        prefs().setString(Config.KEY_EMAIL_UID, user[2]);
        prefs().setString(Config.KEY_USER_ID, "0");
        return user;
    }

    static void register(NumberVerification activity, String number, String referenceCode) {
        ((EditText) activity.findViewById(R.id.editTextMobile)).setText(number);
        ((EditText) activity.findViewById(R.id.editTextReference)).setText(referenceCode);
        activity.findViewById(R.id.buttonMobileNumber).performClick();
    }

    @Test
    public void numberWithAReferenceCodeRegistersAndCreditsTheReferrer() throws Exception {
        String[] referrer = newUser(0);
        String[] user = newAccount();
        NumberVerification activity = start(NumberVerification.class);
        // The code is sent lower-case while the history below is fetched with the upper-case code,
        // so matching ignores case.
        register(activity, user[3], referrer[2].substring(0, 6).toLowerCase());

        // The number is new: an SMS code is sent, and nothing is registered until it is verified
        EditText code = activity.findViewById(R.id.editTextCode);
        // Six characters in the code field mark that a code was sent and filled in.
        await(() -> code.getText().length() == 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_verify_code).getVisibility());
        assertNull(serverUser(user));
        String sent = code.getText().toString();
        // Changing only the first digit guarantees a wrong code: 123456 becomes 223456, and any
        // other first digit becomes 1.
        code.setText(sent.charAt(0) == '1' ? "2" + sent.substring(1) : "1" + sent.substring(1));
        activity.findViewById(R.id.buttonVerifyCode).performClick();
        await(() -> "Invalid code entered...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(serverUser(user));

        code.setText(sent);
        activity.findViewById(R.id.buttonVerifyCode).performClick();
        await(() -> activity.isFinishing());

        assertEquals(StartActivity.class, started(activity));
        assertEquals(user[3], serverUser(user).get(Config.KEY_NUMBER).getAsString());
        // The referrer started at 0, so 500 is the whole credit for one referral.
        assertEquals(500, serverUser(referrer).get(Config.KEY_BALANCE).getAsInt());
        String history = api().getReferHistory(referrer[1], referrer[2], referrer[2].substring(0, 6).toUpperCase()).execute().body().toString();
        assertTrue(history, history.contains(user[0]));
    }

    @Test
    public void shortNumberSetsTheErrorAndSendsNothing() throws Exception {
        String[] user = newAccount();
        NumberVerification activity = start(NumberVerification.class);
        // Five digits, too short for the number check.
        register(activity, "98765", "");
        settle();

        EditText mobile = activity.findViewById(R.id.editTextMobile);
        assertEquals(activity.getString(R.string.number_validation), mobile.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(serverUser(user));
    }

    @Test
    public void numberAlreadyRegisteredIsRefusedBeforeAnyCodeIsSent() throws Exception {
        String[] user = newAccount();
        NumberVerification activity = start(NumberVerification.class);
        // A seeded user's number, so the server reports it as taken.
        register(activity, AARAV[3], "");
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Already Registered...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The code panel stays hidden because the check failed before any code was sent.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_verify_code).getVisibility());
        assertNull(serverUser(user));
    }
}
