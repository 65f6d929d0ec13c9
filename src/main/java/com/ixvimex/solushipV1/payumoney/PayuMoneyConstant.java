/*
 * Holds PayU Money settings as public static, non-final fields that any code can read or reassign.
 * The static block fills the email, merchant key, salt and base URL when the class loads; fields
 * without an initializer stay null unless assigned.
 */
package com.ixvimex.solushipV1.payumoney;

public class PayuMoneyConstant {



    public static String name, description;
    public static String merchant_key, salt;
    public static String base_url;

    public static String serviceProvider = "payu_paisa";
    public static String firstName, emailId, lastname, address1, address2, city, state, country, zipcode, phone, amount;
    public static String txnIdField = "TxnId";
    public static String CompletionDatefield = "CompletionDate";
    public static String settlementEvent = "EmailConfirmation";
    public static String SUCCESS_URL = "http://requestb.in/1mc913y1";
    public static String FAILED_URL = "http://requestb.in/qd0ubvqd";
    public static boolean isRequired = true;

    /**
     * Runs once when the class is initialised, before any outside read of these fields.
     */
    static
    {

        emailId = "jane@example.com";
        merchant_key = "YOUR_MERCHANT_KEY";
        salt = "YOUR_MERCHANT_SALT";
        base_url = "https://test.payu.in";

    }
}
