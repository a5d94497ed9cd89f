package norrelin.earnmoney.spintowin.Tools;

/**
 * Keys and fixed values shared by the screens. The user and payment keys name both the stored
 * preferences and the fields of the server's JSON answers and form requests.
 */
public class Config {

    // User fields, stored in preferences and sent or read as the server's field names
    public static final String KEY_NAME = "Name";
    public static final String KEY_EMAIL = "Email";
    public static final String KEY_EMAIL_UID = "Email_uid";
    public static final String KEY_NUMBER = "Number";
    public static final String KEY_BALANCE = "balance";
    /**
     * These three are also the preference keys of the day's spin counts, so renaming one leaves
     * the counts stored under the old name unread.
     */
    public static final String KEY_FREE_SPIN = "Free_spin";
    public static final String KEY_REWARD_SLOT = "Reward_slot";
    public static final String KEY_REWARD_SPIN = "Reward_spin";

    // Payment request fields
    public static final String KEY_PAYMENT_ID = "Payment_id";
    public static final String KEY_PAYTM_NUMBER = "Paytm_number";
    public static final String KEY_PAYENT_APPROVED = "Payment_approved";
    public static final String KEY_REQUEST_DATE = "Request_Date";
    public static final String KEY_APPROVED_DATE = "Approved_Date";

    // Stored on the device only
    public static final String KEY_SCORE = "score";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_THUMBNAIL = "thumbnail";
    /**
     * The day of the last spin, as dd-MMM-yyyy.
     */
    public static final String KEY_TO_DATE = "to_date";
    public static final String KEY_Set_Local_User = "set_local_user";

    // Answers: "value" is "1" on success and "0" with a "message" otherwise; lists come in KEY_USER_ARRAY
    public static final String KEY_RESPONSE_VALUE = "value";
    public static final String KEY_RESPONSE_MESSAGE = "message";
    public static final String KEY_USER_ARRAY = "data";

    // Points that each payout slot costs: PayTM and Google Pay (TEZ), then PayPal
    public static final int KEY_FirstSlot = 15000;
    public static final int KEY_SecondSlot = 28000;
    public static final int KEY_ThirdSlot = 55000;
    public static final int KEY_FirstSlotPP = 45000;
    public static final int KEY_SecondSlotPP = 85000;
    public static final int KEY_ThirdSlotPP = 160000;

    /**
     * Built from BASE_URL when the class loads. It is the same path as
     * ApiInterface.getPaymentHistory.
     */
    public static final String VIEW_PAYMENT_REQUEST = Glob.BASE_URL + "getPaymentHistory";
}
