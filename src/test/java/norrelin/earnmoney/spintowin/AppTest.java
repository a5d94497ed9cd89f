/*
 * Base for the app's Robolectric tests: it starts one in-process AppServer for the whole JVM,
 * points Glob.BASE_URL at it, and makes each test wait for the settings that MyApplication
 * fetches. Retrofit callbacks run on the main looper, so await and settle idle that looper while
 * polling, with short sleeps that give the server's threads time. Helpers register users through
 * ApiInterface, write the sign-in preferences, toggle connectivity, start screens and read the
 * texts they show.
 */
package norrelin.earnmoney.spintowin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.server.AppServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the app under Robolectric against the server stand-in, started once on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so it outlives a single test class; startServer starts it only on the first call.
     */
    static AppServer server;
    /**
     * Shared counter for unique users; the first incrementAndGet gives 1001, so newUser's first
     * user is User 1001 with number 7000010010.
     */
    static final AtomicInteger next = new AtomicInteger(1000);

    // Seeded in stubs/.../server/data.json
    static final String[] AARAV = {"Aarav Sharma", "aarav.sharma@example.com", "7e444bf604bbb7509e31f84d1b5c393c", "9876543210"};
    static final String[] PRIYA = {"Priya Nair", "priya.nair@example.com", "299c92b453769c8805a14f3044157f22", "9123456780"};

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = AppServer.start(0);
            // On Android's VM Retrofit answers on the main thread; tell it so before it first looks
            String vm = System.getProperty("java.vm.name");
            // The VM name is changed only around the first Retrofit.Builder and restored right
            // after, so nothing else sees the changed name.
            System.setProperty("java.vm.name", "Dalvik");
            new Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
        }
        // Reassigned for every class, because a test may point BASE_URL elsewhere, as the
        // error-status redeem test does before restoring it.
        Glob.BASE_URL = server.baseUrl();
    }

    @Before
    public void awaitSettings() {
        // isVersion stays "0" until MyApplication's settings call has answered, so each test
        // starts with the server's settings.
        await(() -> !"0".equals(app().spinToWinAdClass.isVersion));
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static PrefManager prefs() {
        return new PrefManager(app());
    }

    static ApiInterface api() {
        return new Retrofit.Builder().baseUrl(Glob.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);
    }

    // Idles the main looper until the condition holds (answers come from other threads)
    static void await(BooleanSupplier condition) {
        // Ten-second deadline; the condition is checked after each idle, so one that already holds
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Lets a request that the app may have sent reach the server
    static void settle() throws InterruptedException {
        // Fifteen rounds of idling with 20 ms sleeps, about 300 ms, before a test checks that the
        // server saw no change.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock, running the tasks scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, JsonUtils.isNetworkAvailable returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void online() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so isConnected() is true again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    // A new user registered on the server with this balance: {name, email, uid, number}
    static String[] newUser(int balance) throws Exception {
        int n = next.incrementAndGet();
        String[] user = {"User " + n, "user" + n + "@example.com", Glob.md5("uid" + n), "70000" + n + "0"};
        // execute() runs each call synchronously on the test thread: registration comes first,
        // then setUserLocalData sets the balance.
        api().userRegistration(user[0], user[1], user[2], user[3], "", "0").execute();
        api().setUserLocalData(user[0], "" + balance, user[1], user[2], user[3]).execute();
        return user;
    }

    // The device signed in as this user, as GoogleSignInActivity leaves it
    static void signIn(String[] user, int score) {
        PrefManager prefs = prefs();
        prefs.setString(Config.KEY_NAME, user[0]);
        prefs.setString(Config.KEY_EMAIL, user[1]);
        prefs.setString(Config.KEY_EMAIL_UID, user[2]);
        prefs.setString(Config.KEY_NUMBER, user[3]);
        prefs.setInt(Config.KEY_SCORE, score);
    }

    static JsonObject serverUser(String[] user) throws Exception {
        // The login answer's user member; this yields null when the answer has no user member,
        // which the registration tests expect for an account that is not registered.
        return api().getUser("login", user[1], user[2]).execute().body().getAsJsonObject("user");
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume; the idle then runs the work
        // those steps posted.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The screen that the activity started last, or null
    static Class<?> started(Activity activity) {
        // Each call takes the next started intent off Robolectric's list, so consecutive calls see
        // the clicks in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A named class missing from the test classpath fails the test.
            throw new AssertionError(e);
        }
    }

    // Every text shown in the view tree
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree; only the given view's own visibility
        // is checked, not its parents'.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
