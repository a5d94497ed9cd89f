/*
 * Keeps the local spin history in a single SQLite table, spin_history, with an autoincrement id,
 * the points and a date text. addSpin inserts one row and getSpins returns every row, ordered by
 * id from newest to oldest. Each method opens its own database handle and closes it before
 * returning. A version change drops the table, so the stored history is lost.
 */
package norrelin.earnmoney.spintowin.SQLDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's database: the history of the user's spins (points and the date and time of each).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "spintowin.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SPIN = "spin_history";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id records insertion order, which getSpins sorts by.
        db.execSQL("CREATE TABLE " + TABLE_SPIN + " (id INTEGER PRIMARY KEY AUTOINCREMENT, points INTEGER, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade deletes every stored spin before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPIN);
        onCreate(db);
    }

    public void addSpin(int points, String date) {
        ContentValues values = new ContentValues();
        values.put("points", points);
        values.put("date", date);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_SPIN, null, values);
        // The handle is closed after each insert, so each call reopens the database.
        db.close();
    }

    // The spins, newest first, as {"points", "date"}
    public ArrayList<JSONObject> getSpins() {
        ArrayList<JSONObject> spins = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Newer rows have larger ids, so "id DESC" puts the most recently added spin first.
        Cursor cursor = db.query(TABLE_SPIN, new String[]{"points", "date"}, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order, points then date.
                spins.add(new JSONObject().put("points", cursor.getInt(0)).put("date", cursor.getString(1)));
            }
        } catch (JSONException e) {
            // On a JSONException the loop stops and the spins read so far are returned.
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor and the database even if reading fails.
            cursor.close();
            db.close();
        }
        return spins;
    }
}
