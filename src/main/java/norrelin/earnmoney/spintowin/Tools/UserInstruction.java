/*
 * An activity that only inflates the activity_user_instruction layout in onCreate, with no state,
 * listeners or result handling of its own.
 */
package norrelin.earnmoney.spintowin.Tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import norrelin.earnmoney.spintowin.R;

public class UserInstruction extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_instruction);
    }
}
