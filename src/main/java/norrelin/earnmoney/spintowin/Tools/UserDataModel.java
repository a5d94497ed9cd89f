/*
 * Holds a flat set of String, Integer and boolean values, each with one getter and one setter,
 * plus a viewType that defaults to 1. No value is checked, converted or derived, so whatever a
 * caller stores is returned unchanged. setViewType is the only setter that returns the instance,
 * which lets it be chained after a constructor.
 */
package norrelin.earnmoney.spintowin.Tools;

public class UserDataModel {

    /**
     * Every instance from either constructor starts at 1, and only setViewType changes it.
     */
    private int viewType = 1;

    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly and skip the setters.
     */
    String name;
    String thumbnail;

    /**
     * The Integer fields start as null, not 0; unboxing a getter's result into an int throws
     * NullPointerException while the value is unset.
     */
    Integer Closing_balance;

    Integer Debit_balance;
    Integer Payment_approved;
    Integer Payment_id;
    Integer TEZ;
    Integer User_id;
    Integer payAmt;
    String payType;
    String referencecode;
    String referenceused;

    //OTHER VALUES
    String email;
    String number;
    /**
     * Defaults to false until setFirstTimeLogin is called.
     */
    boolean isFirstTimeLogin;

    /**
     * The dates are kept as plain strings; no format is parsed or enforced.
     */
    String Approved_Date;
    String Paytm_number;
    String Request_Date;

    /**
     * Leaves every field at its default: the String and Integer fields are null, the boolean is
     * false and viewType is 1.
     */
    public UserDataModel() {
    }

    /**
     * Sets only email; every other field keeps the defaults described for the no-argument
     * constructor.
     */
    public UserDataModel(String email) {
        this.email = email;
    }

    public String getApproved_Date() {
        return Approved_Date;
    }

    public Integer getClosing_balance() {
        return Closing_balance;
    }

    public Integer getDebit_balance() {
        return Debit_balance;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Integer getPayAmt() {
        return payAmt;
    }

    public String getPayType() {
        return payType;
    }

    public Integer getPayment_approved() {
        return Payment_approved;
    }

    public Integer getPayment_id() {
        return Payment_id;
    }

    public String getPaytm_number() {
        return Paytm_number;
    }

    public String getReferencecode() {
        return referencecode;
    }

    public String getReferenceused() {
        return referenceused;
    }

    public String getRequest_Date() {
        return Request_Date;
    }

    public Integer getTEZ() {
        return TEZ;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getUser_id() {
        return User_id;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isFirstTimeLogin() {
        return isFirstTimeLogin;
    }

    public void setApproved_Date(String approved_Date) {
        Approved_Date = approved_Date;
    }

    public void setClosing_balance(Integer closing_balance) {
        Closing_balance = closing_balance;
    }

    public void setDebit_balance(Integer debit_balance) {
        Debit_balance = debit_balance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstTimeLogin(boolean firstTimeLogin) {
        isFirstTimeLogin = firstTimeLogin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayAmt(Integer payAmt) {
        this.payAmt = payAmt;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayment_approved(Integer payment_approved) {
        Payment_approved = payment_approved;
    }

    public void setPayment_id(Integer payment_id) {
        Payment_id = payment_id;
    }

    public void setPaytm_number(String paytm_number) {
        Paytm_number = paytm_number;
    }

    public void setReferencecode(String referencecode) {
        this.referencecode = referencecode;
    }

    public void setReferenceused(String referenceused) {
        this.referenceused = referenceused;
    }

    public void setRequest_Date(String request_Date) {
        Request_Date = request_Date;
    }

    public void setTEZ(Integer TEZ) {
        this.TEZ = TEZ;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUser_id(Integer user_id) {
        User_id = user_id;
    }

    /**
     * Returns this so the call can be chained, e.g. new UserDataModel(email).setViewType(2) builds
     * and tags a model in one expression; every other setter returns void.
     */
    public UserDataModel setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
