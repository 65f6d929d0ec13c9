/*
 * Turns a quote into a PayU payment request and hands it to a payment screen. startPayment shows a
 * blocking progress dialog and runs setParameter on a new thread, which fills the shared
 * mPaymentParams and payuConfig fields and then produces hashes, either locally with PayUChecksum
 * or through GetPayUHashesFromServer depending on whether salt is null. Both hash paths end in
 * getPaymentRelatedDetails, which blocks the worker thread on a GetPaymentRelatedDetailsTask that
 * reports back through onPaymentRelatedDetailsResponse(PayuResponse). That callback stores the
 * response, dismisses the dialog and starts the activity for paymentType, so startPayment must run
 * first because it creates pDialog, and setParameter must precede hashing because it creates
 * payuConfig.
 */
package com.ixvimex.solushipV1.payumoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipapp.DebitCard;
import com.ixvimex.solushipapp.NetBanking;
import com.ixvimex.solushipapp.StoreCardActivity;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * This class builds the PaymentParams for a quote, generates the PayU hashes,
 * fetches the payment related details and starts the activity for the chosen payment type.
 */

public class PayuBaseController implements PaymentRelatedDetailsListener {

    /**
     * Reused by generateHashFromSDK and calculateHash; each call replaces it with a fresh
     * PayUChecksum, so it only holds the most recent computation.
     */
    private PayUChecksum checksum;
    private PaymentParams mPaymentParams;
    private ProgressDialog pDialog;
    /**
     * Holds the latest hash result inside generateHashFromSDK; getPaymentRelatedDetails uses its
     * own local PostData instead of this field.
     */
    private PostData postData;
    private PayuConfig payuConfig;
    /**
     * Must be an Activity: getPaymentRelatedDetails and launchActivity cast it to post to the UI
     * thread and to start the next screen.
     */
    private Context context;
    /**
     * Compared against "NB", "DebitCard" and "StoredCard" in selectPaymentType; any other value
     * starts no activity, and null throws a NullPointerException in the string switch.
     */
    private String paymentType;
    private Intent mIntent;
    /**
     * Set only by the listener callback, then read by selectPaymentType and the per-type launch
     * methods.
     */
    private PayuResponse mPayuResponse;
    private QuoteRequest quoteRequest = new QuoteRequest();


    /**
     * Filled by whichever hash path runs, before payment details are fetched, then passed to the
     * payment screen as "payu_hashes".
     */
    private PayuHashes mPayUHashes;

    private String key;
    /**
     * A null salt makes setParameter ask the server for hashes; otherwise every hash is computed
     * on the device with this salt.
     */
    private String salt;


    /**
     * Return pages for a completed or failed payment, passed unchanged into PaymentParams.
     */
    private String surl = "http://203.0.113.10:9090/app/PayUSuccess.jsp";
    private String furl = "http://203.0.113.10:9090/app/PayUFailure.jsp";
    /**
     * Added to the server hash request as card_bin only when non-null.
     */
    private String cardBin;
    /**
     * Same value as the params' user credentials; generateHashFromSDK replaces null with "default"
     * and uses it to decide whether card-management hashes are computed.
     */
    private String userCredentials;
    /**
     * Assigned in setParameter as the 20-character transaction id that is also stored in
     * mPaymentParams.
     */
    private String txnid;

    /**
     * The quote must carry a QuoteResponse, since setParameter and launchActivity read its total
     * amount.
     */
    public PayuBaseController(Context context, String paymentType, QuoteRequest quoteRequest) {
        this.context = context;
        this.paymentType = paymentType;
        this.quoteRequest = quoteRequest;

        key="YOUR_MERCHANT_KEY";
        salt="YOUR_MERCHANT_SALT";

    }

    /**
     * This method shows pDialog and starts new thread and invokes setParameter.
     */
    public void startPayment() {
        // Dismissed in selectPaymentType or when building the post data fails; being
        // non-cancelable, it stays up until one of those paths runs.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        // Hashing and the web-service calls block with get(), so they run on this thread rather
        // than the UI thread.
        Thread thread = new Thread() {
            public void run() {
                setParameter();
            }
        };
        thread.start();
    }

    /**
     * This method takes the param and creates PaymentParams and payuConfig and generates hash.
     */
    protected void setParameter() {

        // Provides the amount; a quote without a response makes the getTotalAmount call below
        // throw a NullPointerException.
        QuoteResponse quoteresponse = quoteRequest.getQuoteresponse();


        mPaymentParams = new PaymentParams();
        payuConfig = new PayuConfig();
        mPaymentParams.setKey(key);
        mPaymentParams.setAmount(String.valueOf(quoteresponse.getTotalAmount()));
        mPaymentParams.setProductInfo("Courier");
        mPaymentParams.setFirstName("Jane");
        mPaymentParams.setEmail("jane@example.com");
        // The id is the first 20 hex characters of a SHA-256 over a random int joined with the
        // epoch seconds; for example nextInt 42 and 1000 seconds hash the string "421000", and of
        // the 64 hex digits SHA-256 yields only the first 20 are kept.
        mPaymentParams.setTxnId(txnid = hashCal("SHA-256", Integer.toString(new Random().nextInt()) + (System.currentTimeMillis() / 1000)).substring(0, 20));
        mPaymentParams.setSurl(surl);
        mPaymentParams.setFurl(furl);
        mPaymentParams.setUdf1("udf1");
        mPaymentParams.setUdf2("udf2");
        mPaymentParams.setUdf3("udf3");
        mPaymentParams.setUdf4("udf4");
        mPaymentParams.setUdf5("udf5");
        // The credentials take the form key:identifier; the same string is kept in userCredentials
        // for the SDK hash path.
        mPaymentParams.setUserCredentials(key + ":payutest@payu.in");
        userCredentials=key + ":payutest@payu.in";

        // payuConfig is created in this method and must exist before either hash path runs,
        // because both write its data.
        payuConfig.setEnvironment(1);
        if(salt == null){
            generateHashFromServer(mPaymentParams);
        }else {
            generateHashFromSDK(mPaymentParams, salt);
        }
    }


    /**
     * Returns the lowercase hex digest of str, two characters per byte; if the algorithm is
     * unavailable the exception is swallowed and an empty string comes back.
     */
    private String hashCal(String type, String str) {
        // getBytes uses the platform default charset, so for non-ASCII input the digest depends on
        // it.
        byte[] hashSequence = str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashSequence);
            byte messageDigest[] = algorithm.digest();


            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints as "ff"
                // rather than "ffffffff", and byte 10 prints as "a", which the next line pads to
                // "0a".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException ignored) {
        }

        return hexString.toString();

    }

    /**
     * Sends the payment fields as a form-encoded string to GetPayUHashesFromServer, waits for the
     * hashes on the calling thread and passes them to getPaymentRelatedDetails. Null email, first
     * name and udf values are sent as empty strings and null credentials as "default", so each of
     * those fields appears in the body.
     */
    public void generateHashFromServer(PaymentParams mPaymentParams) {
        // lets create the post params
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", mPaymentParams.getKey()));
        postParamsBuffer.append(concatParams("amount", mPaymentParams.getAmount()));
        postParamsBuffer.append(concatParams("txnid", mPaymentParams.getTxnId()));
        postParamsBuffer.append(concatParams("email", null == mPaymentParams.getEmail() ? "" : mPaymentParams.getEmail()));
        postParamsBuffer.append(concatParams("productinfo", mPaymentParams.getProductInfo()));
        postParamsBuffer.append(concatParams("firstname", null == mPaymentParams.getFirstName() ? "" : mPaymentParams.getFirstName()));
        postParamsBuffer.append(concatParams("udf1", mPaymentParams.getUdf1() == null ? "" : mPaymentParams.getUdf1()));
        postParamsBuffer.append(concatParams("udf2", mPaymentParams.getUdf2() == null ? "" : mPaymentParams.getUdf2()));
        postParamsBuffer.append(concatParams("udf3", mPaymentParams.getUdf3() == null ? "" : mPaymentParams.getUdf3()));
        postParamsBuffer.append(concatParams("udf4", mPaymentParams.getUdf4() == null ? "" : mPaymentParams.getUdf4()));
        postParamsBuffer.append(concatParams("udf5", mPaymentParams.getUdf5() == null ? "" : mPaymentParams.getUdf5()));
        postParamsBuffer.append(concatParams("user_credentials", mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials()));


        // for offer_key
        if (null != mPaymentParams.getOfferKey())
            postParamsBuffer.append(concatParams("offer_key", mPaymentParams.getOfferKey()));

        // for card_bin
        if (null != cardBin)
            postParamsBuffer.append(concatParams("card_bin", cardBin));

        // Every concatParams call ends with "&", so the check below always finds one to trim; for
        // example "key=K&amount=10.0&" becomes "key=K&amount=10.0".
        String postParams = postParamsBuffer.toString();

        // make api call
        if (postParams.charAt(postParams.length() - 1) == '&')
            postParams = postParams.substring(0, postParams.length() - 1);

        GetPayUHashesFromServer serverHashGenerationTask = new GetPayUHashesFromServer(context);

        AsyncTask<String, String, PayuHashes> executor = serverHashGenerationTask.execute(postParams);

        try {
            // get() blocks until the task finishes; if it is interrupted or fails, the stack trace
            // is printed and no payment details are fetched.
            getPaymentRelatedDetails(executor.get());
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the hashes, copies the payment hash into the params, and builds the
     * payment_related_details_for_mobile_sdk request signed with the matching hash. A PostData
     * code of 0 means the request body was built and its result becomes payuConfig data for the
     * task; otherwise the dialog is dismissed on the UI thread and the error text is shown as a
     * toast.
     */
    private void getPaymentRelatedDetails(PayuHashes hashes) {
        mPayUHashes = hashes;
        // hashes must be non-null here, since its getters are called directly.
        mPaymentParams.setHash(mPayUHashes.getPaymentHash());

        MerchantWebService merchantWebService = new MerchantWebService();
        merchantWebService.setKey(mPaymentParams.getKey());
        merchantWebService.setCommand("payment_related_details_for_mobile_sdk");

        String userCredentials = mPaymentParams.getUserCredentials();
        // Falls back to "default" as the SDK path does, so the hash and the request use the same
        // var1.
        if (userCredentials == null) userCredentials = "default";
        merchantWebService.setVar1(userCredentials);

        merchantWebService.setHash(mPayUHashes.getPaymentRelatedDetailsForMobileSdkHash());
        MerchantWebServicePostParams merchantWebServicePostParams = new MerchantWebServicePostParams(merchantWebService);
        // This local shadows the postData field; the UI-thread Runnable below captures this local,
        // not the field.
        PostData postData = merchantWebServicePostParams.getMerchantWebServicePostParams();

        // lets check if postData is okay
        if (postData.getCode() == 0) {

            // time to call magic api
            payuConfig.setData(postData.getResult());
            // this is passed as the listener, so the parsed PayuResponse arrives through
            // onPaymentRelatedDetailsResponse(PayuResponse), which launches the payment screen;
            // get() here waits for the task to finish.
            AsyncTask<PayuConfig, Void, HashMap<String, String>> task = new GetPaymentRelatedDetailsTask(this).execute(payuConfig);

            HashMap<String, String> response = null;
            try {
                response = task.get();
                onPaymentRelatedDetailsResponse(response);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        } else {
            // something went wrong with our post params creation; this runs on the worker thread
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog may already be gone, so it is dismissed only if showing.
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    Toast.makeText(context, postData.getResult(), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * This method concatenate key and value and returs the key = value& string.
     *
     * @param key   key is param name.
     * @param value value is corresonding to key.
     * @return key = value&
     */
    protected String concatParams(String key, String value) {
        // A null value is written as the text "null", which is why callers replace nulls with
        // empty strings or "default" beforehand.
        return key + "=" + value + "&";
    }

    /**
     * This method hides the pDialog and determines which activity to start for payment based on payment type.
     */
    public void selectPaymentType() {
        // Dismissed before any launch so the dialog does not remain over the next screen.
        if (pDialog.isShowing())
            pDialog.dismiss();

        switch (paymentType) {
            case "NB":
                // Net banking and stored cards start an activity only when the response lists
                // them; otherwise nothing starts and the user stays on the current screen.
                if (mPayuResponse.getNetBanks() != null)
                    netBankingPayment();
                break;

            case "DebitCard":
                // This case launches without checking the card lists, so the extras may hold null
                // lists.
                debitandCreditCardPayment();
                break;

            case "StoredCard":
                if (mPayuResponse.getStoredCards() != null)
                    storeCardPayment();
                break;
        }

    }

    private void storeCardPayment() {
        mIntent = new Intent(context, StoreCardActivity.class);
        mIntent.putParcelableArrayListExtra("store_card", mPayuResponse.getStoredCards());
        launchActivity(mIntent);
    }

    private void debitandCreditCardPayment() {
        mIntent = new Intent(context, DebitCard.class);
        // Credit and debit card lists both go to the same DebitCard screen under separate keys.
        mIntent.putParcelableArrayListExtra("creditcard", mPayuResponse.getCreditCard());
        mIntent.putParcelableArrayListExtra("debitcard",mPayuResponse.getDebitCard());
        launchActivity(mIntent);
    }

    private void netBankingPayment() {
        mIntent = new Intent(context, NetBanking.class);
        mIntent.putParcelableArrayListExtra("netbanking", mPayuResponse.getNetBanks());
        launchActivity(mIntent);
    }

    /**
     * Attaches everything the payment screen needs: total fare, the serialized quote, hashes,
     * params and config. Request code 100 lets the calling activity recognise the result in
     * onActivityResult.
     */
    private void launchActivity(Intent mIntent) {
        mIntent.putExtra("totalfare",quoteRequest.getQuoteresponse().getTotalAmount());
        Bundle mBundleForActivity = new Bundle();
        mBundleForActivity.putSerializable("quoteRequest", quoteRequest);
        mIntent.putExtras(mBundleForActivity);
        mIntent.putExtra("payu_hashes", mPayUHashes);
        mIntent.putExtra("payment_params", mPaymentParams);
        // Clears the post data before the config is parceled, so the next screen gets the
        // environment setting without the previous request body.
        payuConfig.setData(null);
        mIntent.putExtra("payuConfig", payuConfig);
        if (mBundleForActivity.getString("salt") != null)
            mIntent.putExtra("salt", mBundleForActivity.getString("salt"));
        ((Activity) context).startActivityForResult(mIntent, 100);
        ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Listener callback from GetPaymentRelatedDetailsTask; the response is stored before
     * selectPaymentType reads it.
     */
    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {
        mPayuResponse = payuResponse;
        selectPaymentType();
    }

    /**
     * Computes the hashes locally from key and salt: first the payment hash over the params, then
     * one command hash per web service, each with var1 set to the user credentials, "default" or
     * the offer key. Each result is kept only when the PostData code is 0, so a failed computation
     * leaves that hash unset rather than stopping the payment.
     */
    public void generateHashFromSDK(PaymentParams mPaymentParams, String salt) {
        PayuHashes payuHashes = new PayuHashes();
        postData = new PostData();
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setAmount(mPaymentParams.getAmount());
        checksum.setKey(mPaymentParams.getKey());
        checksum.setTxnid(mPaymentParams.getTxnId());
        checksum.setEmail(mPaymentParams.getEmail());
        checksum.setSalt(salt);
        checksum.setProductinfo(mPaymentParams.getProductInfo());
        checksum.setFirstname(mPaymentParams.getFirstName());
        checksum.setUdf1(mPaymentParams.getUdf1());
        checksum.setUdf2(mPaymentParams.getUdf2());
        checksum.setUdf3(mPaymentParams.getUdf3());
        checksum.setUdf4(mPaymentParams.getUdf4());
        checksum.setUdf5(mPaymentParams.getUdf5());

        //set the postData here
        postData = checksum.getHash();
        // Writes the payment hash result into payuConfig, which setParameter must have created;
        // getPaymentRelatedDetails later replaces this data.
        payuConfig.setData(postData.getResult());

        // Assign post data first then check for success
        if (postData.getCode() == 0) {
            payuHashes.setPaymentHash(postData.getResult());
        }
        // Null credentials fall back to "default", and the fallback is written back so the check
        // below sees it.
        String userCredentials = this.userCredentials;
        if (userCredentials == null) userCredentials = "default";
        this.userCredentials=userCredentials;
        // get Payment related details Hash
        postData = calculateHash(key, "payment_related_details_for_mobile_sdk", userCredentials, salt);

        // Check if postData is null
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }

        // get Assign VAS for Mobile SDK hash
        postData = calculateHash(key, "vas_for_mobile_sdk", "default", salt);
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }

        // get Get MCP ibibo codes hash
        postData = calculateHash(key, "get_merchant_ibibo_codes", "default", salt);
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }

        // The get, save, delete and edit card hashes are computed only for credentials other than
        // "default", so with the fallback those four hashes stay unset.
        if (!this.userCredentials.contentEquals("default")) {
            // get Get Stored CArds hash
            postData = calculateHash(key, "get_user_cards", this.userCredentials, salt);
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setStoredCardsHash(postData.getResult());
            }
            // get  save user cards hash
            postData = calculateHash(key, "save_user_card", this.userCredentials, salt);
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setSaveCardHash(postData.getResult());
            }
            // get delete user card hash
            postData = calculateHash(key, "delete_user_card", this.userCredentials, salt);
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setDeleteCardHash(postData.getResult());
            }
            // get edit user card
            postData = calculateHash(key, "edit_user_card", this.userCredentials, salt);
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setEditCardHash(postData.getResult());
            }
        }

        // get Check Offer status hash
        if (null != mPaymentParams.getOfferKey() && (postData = calculateHash(key, "offer_key", mPaymentParams.getOfferKey(), salt)).getCode() == 0)
            payuHashes.setCheckOfferStatusHash(postData.getResult());

        // get check_offer status hash
        if ((null != mPaymentParams.getOfferKey())) {
            // With an offer key both the offer_key and check_offer_status commands feed the same
            // setter, and this later result replaces the earlier one when it succeeds.
            postData = calculateHash(key, "check_offer_status", mPaymentParams.getOfferKey(), salt);
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        // we have generated all the hases now lest call payment_related_details api to get the Stored cards and
        // other Payment related details
        getPaymentRelatedDetails(payuHashes);
    }


    /**
     * Creates a hash for a PayU web service command with the android SDK.
     *
     * @param key     the key
     * @param command the command
     * @param var1    the var 1
     * @param salt    the salt
     * @return the hash post data
     */
    private PostData calculateHash(String key, String command, String var1, String salt) {
        // Only key, command, var1 and salt are set on a fresh checksum, so these hashes do not
        // depend on the amount or transaction id.
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(var1);
        checksum.setSalt(salt);
        return checksum.getHash();
    }

    // The raw response map is not used; the parsed PayuResponse arrives through the listener.
    private void onPaymentRelatedDetailsResponse(HashMap<String, String> response) {
    }


}
