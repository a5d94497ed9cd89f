package norrelin.earnmoney.spintowin.Tools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Values shared across the app. BASE_URL is a setting: the system property spintowin.base_url,
 * else the app's server on this machine.
 */
public class Glob {

    /**
     * Public and not final so tests can point it at another server. It is read whenever a Retrofit
     * builder is made, and Retrofit refuses a base URL that does not end in "/".
     */
    public static String BASE_URL = System.getProperty("spintowin.base_url", "http://localhost:8080/");

    // Set when leaving a screen; the next screen's onResume that reads it loads a new interstitial
    public static boolean isBack = false;

    public static String shareReferCode = "Spin the wheel, win points and redeem them for cash! Install Spin To Win: https://play.google.com/store/apps/details?id=";

    // Lower-case hex MD5 of the text, or "" when MD5 is not available
    public static String md5(String text) {
        try {
            // The bytes come from the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 keeps the number positive. %032x keeps leading zeros, so a digest whose
            // first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
