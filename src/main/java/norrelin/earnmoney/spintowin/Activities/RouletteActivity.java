/*
 * Runs the spin wheel. A tap on the spin button picks a random segment of the wheel_points
 * resource and animates the wheel to it. When the animation ends, addPoints uses one spin from the
 * counters in PrefManager, adds the won points to the score, records the spin in DatabaseHandler,
 * and posts it to the server with setSpin; the server's balance then replaces the local score.
 * isSpinning guards against overlapping spins. isNewDay compares today against KEY_TO_DATE, and
 * both spinsLeft and addPoints rely on it. The options menu opens other screens, each followed by
 * an interstitial.
 */
package norrelin.earnmoney.spintowin.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import norrelin.earnmoney.spintowin.R;
import norrelin.earnmoney.spintowin.SQLDatabase.DatabaseHandler;
import norrelin.earnmoney.spintowin.Tools.ApiInterface;
import norrelin.earnmoney.spintowin.Tools.Config;
import norrelin.earnmoney.spintowin.Tools.Glob;
import norrelin.earnmoney.spintowin.Tools.JsonUtils;
import norrelin.earnmoney.spintowin.Tools.MyApplication;
import norrelin.earnmoney.spintowin.Tools.PrefManager;
import norrelin.earnmoney.spintowin.Tools.UserInstruction;
import norrelin.earnmoney.spintowin.Tools.UtilityAdClass;

/**
 * The wheel: each spin wins the points of a random segment and uses one of the day's spins.
 * Today's spins are KEY_REWARD_SLOT * 5 + KEY_FREE_SPIN + KEY_REWARD_SPIN; KEY_TO_DATE holds the
 * day of the last spin, and on a new day the counts start again at the daily total.
 */
public class RouletteActivity extends AppCompatActivity {

    /**
     * The number of spins a new day starts with; spinsLeft reports it before the first spin and
     * addPoints stores it as free spins.
     */
    static final int DAILY_SPINS = 50;

    Toolbar toolbar;
    ImageView ivWheel;
    Button btnSpin;
    TextView tvScore, tvSpinLeft;
    PrefManager prefManager;
    MyApplication myApplication;
    UtilityAdClass utilityAdClass;
    DatabaseHandler databaseHandler;
    int[] wheelPoints;
    /**
     * Set while the wheel animation runs, so taps are ignored until the end action clears it.
     */
    boolean isSpinning = false;
    Random random = new Random();
    // The day as GoogleSignInActivity stores KEY_TO_DATE, and as the server keeps Last_spin
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat serverDayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The date and time stored with each spin in the local history.
     */
    SimpleDateFormat spinDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Spin To Win");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myApplication = (MyApplication) getApplicationContext();
        utilityAdClass = new UtilityAdClass(this, myApplication.spinToWinAdClass.isGoogle, myApplication.spinToWinAdClass.isGoogleFirst);
        // Ads are loaded only when online; offline, the screen still works and only a toast is
        // shown.
        if (JsonUtils.isNetworkAvailable(this)) {
            utilityAdClass.loadInterstitial(getResources().getString(R.string.ginterstitialAd1), getResources().getString(R.string.finterstitialAd1));
            utilityAdClass.loadNativeAd(this, getResources().getString(R.string.fNativ1), findViewById(R.id.native_ad_container));
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        prefManager = new PrefManager(this);
        databaseHandler = new DatabaseHandler(this);
        // The points of each segment in wheel order; its length sets the number of segments and
        // the angle of each.
        wheelPoints = getResources().getIntArray(R.array.wheel_points);

        ivWheel = findViewById(R.id.ivWheel);
        btnSpin = findViewById(R.id.btnSpin);
        tvScore = findViewById(R.id.tvScore);
        tvSpinLeft = findViewById(R.id.tvSpinLeft);

        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
        showStatus();
    }

    /**
     * True whenever the stored day differs from today, including when no day has been stored yet.
     */
    boolean isNewDay() {
        return !dayFormat.format(new Date()).equals(prefManager.getString(Config.KEY_TO_DATE, ""));
    }

    /**
     * On the same day the total comes from the stored counters, e.g. reward slot 2, free 3 and
     * reward spin 1 give 2 * 5 + 3 + 1 = 14.
     */
    int spinsLeft() {
        if (isNewDay()) {
            return DAILY_SPINS;
        }
        return prefManager.getInt(Config.KEY_REWARD_SLOT, 0) * 5 + prefManager.getInt(Config.KEY_FREE_SPIN, 0)
                + prefManager.getInt(Config.KEY_REWARD_SPIN, 0);
    }

    void showStatus() {
        tvScore.setText("Score : " + prefManager.getInt(Config.KEY_SCORE, 0));
        tvSpinLeft.setText("Spins Left Today : " + spinsLeft());
    }

    void spin() {
        // A tap during the animation does nothing, so one spin cannot be counted twice.
        if (isSpinning) {
            return;
        }
        if (spinsLeft() <= 0) {
            Toast.makeText(this, "No spins left today. Come back tomorrow!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!JsonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set before the animation starts, so further taps return early.
        isSpinning = true;
        // A uniform index from 0 to length - 1.
        final int segment = random.nextInt(wheelPoints.length);
        // Five whole turns, stopping with the won segment under the pointer at the top
        ivWheel.setRotation(0);
        // rotation() sets an absolute target, so the reset above makes each spin turn the whole
        // distance; without it, winning the same segment twice would not move the wheel. For
        // example, with 8 segments and segment 2 the target is 1800 - 2 * 45 = 1710 degrees.
        ivWheel.animate().rotation(5 * 360 - segment * 360f / wheelPoints.length).setDuration(3000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The end action runs after the 3 s animation. It clears the flag before awarding
                // the points, so the next spin is allowed.
                isSpinning = false;
                addPoints(wheelPoints[segment]);
            }
        }).start();
    }

    // Adds the points, uses one spin (free spins first, then reward spins, then a reward slot of 5)
    void addPoints(int points) {
        // The first spin of a new day first resets the counters to DAILY_SPINS free spins and
        // nothing else, matching what spinsLeft reported.
        if (isNewDay()) {
            prefManager.setInt(Config.KEY_FREE_SPIN, DAILY_SPINS);
            prefManager.setInt(Config.KEY_REWARD_SLOT, 0);
            prefManager.setInt(Config.KEY_REWARD_SPIN, 0);
        }
        int freeSpin = prefManager.getInt(Config.KEY_FREE_SPIN, 0);
        int rewardSlot = prefManager.getInt(Config.KEY_REWARD_SLOT, 0);
        int rewardSpin = prefManager.getInt(Config.KEY_REWARD_SPIN, 0);
        // Spins are used in this order. For example, free 0, reward spin 0 and slot 2 become slot
        // 1 and reward spin 4, so the total drops from 10 to 9.
        if (freeSpin > 0) {
            freeSpin--;
        } else if (rewardSpin > 0) {
            rewardSpin--;
        } else {
            rewardSlot--;
            rewardSpin += 4;
        }
        Date now = new Date();
        prefManager.setInt(Config.KEY_FREE_SPIN, freeSpin);
        prefManager.setInt(Config.KEY_REWARD_SLOT, rewardSlot);
        prefManager.setInt(Config.KEY_REWARD_SPIN, rewardSpin);
        // Storing today's day marks the counters as today's, so isNewDay stays false until the
        // date changes.
        prefManager.setString(Config.KEY_TO_DATE, dayFormat.format(now));
        // The score rises locally at once; a successful setSpin answer later overwrites it with
        // the server's balance.
        prefManager.setInt(Config.KEY_SCORE, prefManager.getInt(Config.KEY_SCORE, 0) + points);
        databaseHandler.addSpin(points, spinDateFormat.format(now));
        showStatus();
        Toast.makeText(this, "You won " + points + " points!", Toast.LENGTH_SHORT).show();
        // The counters sent are the ones left after this spin, with the day in the server's
        // format.
        setSpin(points, freeSpin, rewardSlot, rewardSpin, serverDayFormat.format(now));
    }

    // Sends the spin; the server's balance becomes the score
    void setSpin(int points, int freeSpin, int rewardSlot, int rewardSpin, String day) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The user is identified by the stored email and uid.
        retrofit.create(ApiInterface.class).setSpin(prefManager.getString(Config.KEY_EMAIL, ""),
                prefManager.getString(Config.KEY_EMAIL_UID, ""), points, freeSpin, rewardSlot, rewardSpin, day)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            JSONObject json = new JSONObject(String.valueOf(response.body()));
                            // optString gives an empty string instead of throwing, so only an
                            // explicit "1" updates the score.
                            if (json.optString(Config.KEY_RESPONSE_VALUE).equals("1")) {
                                prefManager.setInt(Config.KEY_SCORE, json.optInt(Config.KEY_BALANCE));
                                showStatus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On failure the local counters and score keep their new values and
                        // nothing is retried.
                        Log.d("setSpin API CAll", "e.getMessage():- " + t.getMessage());
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.roulette, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for any item not listed, which is then passed to the superclass.
        Class<?> screen = null;
        int id = item.getItemId();
        if (id == R.id.menu_profile) {
            screen = ProfileActivity.class;
        } else if (id == R.id.menu_spin_status) {
            screen = TodaySpinStatusActivity.class;
        } else if (id == R.id.menu_support) {
            screen = SupportActivity.class;
        } else if (id == R.id.menu_instruction) {
            screen = UserInstruction.class;
        }
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        // The interstitial is requested after the new screen is started.
        utilityAdClass.showInterstitial();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        utilityAdClass.showInterstitial();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so that it also shows the interstitial.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
