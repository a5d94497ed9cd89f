/*
 * A title-less dialog stretched to the screen's width, whose OK button saves the "show" preference
 * as "1" and then closes it.
 */
package norrelin.earnmoney.spintowin.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import norrelin.earnmoney.spintowin.R;

/**
 * First-run tip. OK stores the "show" preference, so the sign-in screen shows it only once.
 */
public class PopUp_tip_Dialog extends Dialog {

    public PopUp_tip_Dialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_tip_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PrefManager built from the dialog's context opens the same preferences
                // file, so any screen that later reads "show" sees this value.
                new PrefManager(context).setString("show", "1");
                dismiss();
            }
        });
    }
}
