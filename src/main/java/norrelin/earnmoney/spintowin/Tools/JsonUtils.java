/*
 * Reports whether the device has a connected active network, and false when there is none; the
 * tests switch this by changing the shadow connectivity service's active network.
 */
package norrelin.earnmoney.spintowin.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JsonUtils {

    // True when the device has a connected network
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
