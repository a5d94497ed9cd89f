/*
 * Signs in through GoogleSignInActivity with both its Google button and its Facebook login button,
 * and checks which activity comes next and what was saved in preferences. answer replies to the
 * screen's for-result request. An account the server does not know leads to NumberVerification. A
 * registered account leads to StartActivity, with its score and spins copied from the server.
 * signedOut runs before each test.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import norrelin.earnmoney.spintowin.Activities.GoogleSignInActivity;
import norrelin.earnmoney.spintowin.Activities.NumberVerification;
import norrelin.earnmoney.spintowin.Activities.StartActivity;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;

public class SignInTest extends AppTest {

    @Before
    public void signedOut() throws Exception {
        // Clears the FirebaseAuth instance cached in its static field named instance, so a test
        // does not begin with the one an earlier test used.
        Field instance = FirebaseAuth.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // Answers the sign-in screen's request (Google's or Facebook's) with this account
    static void answer(Activity activity, String id, String name, String email) {
        // Takes the pending for-result request, so a sign-in button must have been clicked first.
        // The reply carries the id, name and email extras that the Facebook CallbackManager reads
        // as the account.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", email));
    }

    @Test
    public void newGoogleAccountGoesOnToNumberVerification() {
        GoogleSignInActivity activity = start(GoogleSignInActivity.class);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btnOk).performClick();
        // Tapping OK stores the key show, which makes later starts skip the tip; the Facebook test
        // presets that key so no dialog appears.
        assertTrue(prefs().pref.contains("show"));

        // Backing out of the account picker answers without data
        activity.findViewById(R.id.sign_in_button).performClick();
        // A cancel arrives with null data, and the screen must stay open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.sign_in_button).performClick();
        // incrementAndGet makes an id no earlier test used, so the server treats the account as
        // new; next.get reuses the same number in the email.
        answer(activity, "g-" + next.incrementAndGet(), "Neha Gupta", "neha" + next.get() + "@example.com");
        await(() -> activity.isFinishing());

        assertEquals(NumberVerification.class, started(activity));
        assertEquals("neha" + next.get() + "@example.com", prefs().getString(Config.KEY_EMAIL, ""));
        assertEquals("Neha Gupta", prefs().getString(Config.KEY_NAME, ""));
        // For a Google account the uid comes from the Firebase user and the user id is the string
        // 0.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), prefs().getString(Config.KEY_EMAIL_UID, ""));
        assertEquals("0", prefs().getString(Config.KEY_USER_ID, ""));
    }

    @Test
    public void newFacebookAccountGetsTheMd5OfItsIdAsUid() {
        prefs().setString("show", "1");
        GoogleSignInActivity activity = start(GoogleSignInActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() == null);
        // With next at 6, the id is 1060000000000.
        String id = "10" + next.incrementAndGet() + "0000000000";
        activity.findViewById(R.id.login_button).performClick();
        answer(activity, id, "Kabir Rao", "kabir" + id + "@example.com");
        await(() -> activity.isFinishing());

        assertEquals(NumberVerification.class, started(activity));
        // For Facebook the uid is Glob.md5 of the id, while the user id and thumbnail keep the raw
        // id.
        assertEquals(Glob.md5(id), prefs().getString(Config.KEY_EMAIL_UID, ""));
        assertEquals(id, prefs().getString(Config.KEY_USER_ID, ""));
        assertEquals(id, prefs().getString(Config.KEY_THUMBNAIL, ""));
        assertEquals("Kabir Rao", prefs().getString(Config.KEY_NAME, ""));
    }

    @Test
    public void knownAccountGetsItsScoreAndSpinsFromTheServer() throws Exception {
        String id = "10" + next.incrementAndGet() + "0000000000";
        // Laid out as name, email, uid, number, the order userRegistration takes them. The uid is
        // the md5 of the id, so the Facebook sign-in below matches this record.
        String[] user = {"Meera Iyer", "meera" + id + "@example.com", Glob.md5(id), "71000" + next.get() + "0"};
        api().userRegistration(user[0], user[1], user[2], user[3], "", id).execute();
        api().setUserLocalData(user[0], "1234", user[1], user[2], user[3]).execute();

        GoogleSignInActivity activity = start(GoogleSignInActivity.class);
        activity.findViewById(R.id.login_button).performClick();
        answer(activity, id, user[0], user[1]);
        await(() -> activity.isFinishing());

        assertEquals(StartActivity.class, started(activity));
        // Score 1234 and the number come from the server's record; the day starts with 50 free
        // spins stamped today.
        assertEquals(1234, prefs().getInt(Config.KEY_SCORE, 0));
        assertEquals(50, prefs().getInt(Config.KEY_FREE_SPIN, 0));
        assertEquals(user[3], prefs().getString(Config.KEY_NUMBER, ""));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), prefs().getString(Config.KEY_TO_DATE, ""));

        // Registered: the next start goes straight on
        GoogleSignInActivity again = start(GoogleSignInActivity.class);
        // Once registered, the screen finishes at once and goes on.
        assertTrue(again.isFinishing());
        assertEquals(StartActivity.class, started(again));
    }

    @Test
    public void offlineSignInShowsTheNoInternetPanel() {
        GoogleSignInActivity activity = start(GoogleSignInActivity.class);
        offline();
        activity.findViewById(R.id.sign_in_button).performClick();
        // Offline, the click swaps the sign-in panel for the no-internet panel and starts no
        // request.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_no_internet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_sign_in).getVisibility());
        assertFalse(shadowOf(activity).getNextStartedActivityForResult() != null);

        activity.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_no_internet).getVisibility());
    }
}
