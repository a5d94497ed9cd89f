/*
 * Retrofit description of the server's endpoints. Each method returns a Call that callers build
 * with the Gson converter and usually enqueue. The GET endpoints take no parameters and answer
 * either a JSON object or a top-level JSON array. The POST endpoints send form fields and answer a
 * JSON object, which screens such as EventActivity and RouletteActivity convert to org.json and
 * check for "value" equal to "1".
 */
package norrelin.earnmoney.spintowin.Tools;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's server calls, relative to Glob.BASE_URL. Requests are form-encoded; the field names
 * are the Config keys.
 */
public interface ApiInterface {

    /**
     * Takes no parameters and answers one JSON object.
     */
    @GET("settings")
    Call<JsonObject> getSettings();

    /**
     * Answers a top-level JSON array, so the declared type is JsonArray rather than JsonObject.
     */
    @GET("getAllAppHot")
    Call<JsonArray> getAllAppHot();

    /**
     * Like getAllAppHot, answers a top-level JSON array.
     */
    @GET("getAllApp")
    Call<JsonArray> getAllApp();

    /**
     * EventActivity reads the "value", "message" and "data" fields of this answer.
     */
    @GET("getEvents")
    Call<JsonObject> getEvents();

    /**
     * Sends an "action" field along with the user's email and uid.
     */
    @FormUrlEncoded
    @POST("getUser")
    Call<JsonObject> getUser(@Field("action") String action, @Field(Config.KEY_EMAIL) String email,
                             @Field(Config.KEY_EMAIL_UID) String emailUid);

    /**
     * Every value is sent as a string, including the score under the balance key.
     */
    @FormUrlEncoded
    @POST("setUserLocalData")
    Call<JsonObject> setUserLocalData(@Field(Config.KEY_NAME) String name, @Field(Config.KEY_BALANCE) String score,
                                      @Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid,
                                      @Field(Config.KEY_NUMBER) String number);

    /**
     * Sends only the number field.
     */
    @FormUrlEncoded
    @POST("checkNumber")
    Call<JsonObject> checkNumber(@Field(Config.KEY_NUMBER) String number);

    /**
     * Besides the user's fields, sends a "ReferenceCode" field and a "FacebookID" field.
     */
    @FormUrlEncoded
    @POST("userRegistration")
    Call<JsonObject> userRegistration(@Field(Config.KEY_NAME) String name, @Field(Config.KEY_EMAIL) String email,
                                      @Field(Config.KEY_EMAIL_UID) String emailUid, @Field(Config.KEY_NUMBER) String number,
                                      @Field("ReferenceCode") String referenceCode, @Field("FacebookID") String userId);

    /**
     * The payment type goes in the "TEZ" field and the slot as an int in "slot".
     */
    @FormUrlEncoded
    @POST("makePaymentRequest")
    Call<JsonObject> makePaymentRequest(@Field(Config.KEY_NAME) String name, @Field(Config.KEY_EMAIL) String email,
                                        @Field(Config.KEY_EMAIL_UID) String emailUid, @Field(Config.KEY_PAYTM_NUMBER) String number,
                                        @Field(Config.KEY_PAYENT_APPROVED) String approved, @Field("TEZ") int payType,
                                        @Field("slot") int slot);

    /**
     * RouletteActivity sends the points won, the counters left after the spin and the day in
     * yyyy-MM-dd form as Last_spin, then uses the answer's balance as the score.
     */
    @FormUrlEncoded
    @POST("setSpin")
    Call<JsonObject> setSpin(@Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid,
                             @Field("points") int points, @Field(Config.KEY_FREE_SPIN) int freeSpin,
                             @Field(Config.KEY_REWARD_SLOT) int rewardSlot, @Field(Config.KEY_REWARD_SPIN) int rewardSpin,
                             @Field("Last_spin") String lastSpin);

    /**
     * Identifies the user by email and uid only.
     */
    @FormUrlEncoded
    @POST("getQueryHistory")
    Call<JsonObject> getQueryHistory(@Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid);

    /**
     * Sends a subject and a message under the field names "Subject" and "Message".
     */
    @FormUrlEncoded
    @POST("sendQuery")
    Call<JsonObject> sendQuery(@Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid,
                               @Field("Subject") String subject, @Field("Message") String message);

    /**
     * Besides the user's email and uid, sends the user's reference code.
     */
    @FormUrlEncoded
    @POST("getReferHistory")
    Call<JsonObject> getReferHistory(@Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid,
                                     @Field("ReferenceCode") String referCode);

    /**
     * Identifies the user by email and uid only.
     */
    @FormUrlEncoded
    @POST("getPaymentHistory")
    Call<JsonObject> getPaymentHistory(@Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid);

    /**
     * Sends the same two user fields as getPaymentHistory, to a different endpoint.
     */
    @FormUrlEncoded
    @POST("getAllUserPaymentHistory")
    Call<JsonObject> getAllUserPaymentHistory(@Field(Config.KEY_EMAIL) String email, @Field(Config.KEY_EMAIL_UID) String emailUid);
}
