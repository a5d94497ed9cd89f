// Stand-in for the Facebook Audience Network AdSettings: remembers the test device ids it is given.
package com.facebook.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = Collections.synchronizedSet(new HashSet<String>());

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        if (deviceIdHash != null) {
            testDevices.add(deviceIdHash);
        }
    }
}
