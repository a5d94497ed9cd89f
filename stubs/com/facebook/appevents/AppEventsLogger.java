// Stand-in for the Facebook SDK AppEventsLogger: activating app events logs nothing here.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
