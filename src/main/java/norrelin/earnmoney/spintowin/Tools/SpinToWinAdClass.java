package norrelin.earnmoney.spintowin.Tools;

/**
 * The server's settings: which ad network and which screens' interstitials are on
 * (isGoogle...), the app lists, the notification and the newest version. Until the server
 * answers, every flag is off and the version is "0".
 */
public class SpinToWinAdClass {

    public boolean isGoogle, isGoogleFirst, isGoogleThird, isGoogleForth, isGoogleSixth, isGoogleEighth,
            isGoogleNinth, isGoogleEleventh, isGoogleTwelfth, isGoogleFourteenth, isGoogleFifteenth,
            isGoogleSixteenth, isGoogleSeventeenth, isProfile, isSelfList, isSelfListHot, isNotify, isUpdate;

    /**
     * Gson fills fields by name. Keys missing from the answer keep these initial values, because
     * the class has a no-argument constructor.
     */
    public String isNotification = "";
    /**
     * The tests wait for this to differ from "0" to know the settings have arrived.
     */
    public String isVersion = "0";
}
