package com.ixvimex.solushipV1.payumoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipapp.PaymentOption;
import com.ixvimex.solushipapp.PaymentSuccessActivity;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class PayUBase extends FragmentActivity {
    private PayuConfig payuConfig;
    private PaymentParams mPaymentParams;
    private PayUChecksum checksum;
    private PostData postData;
    private ProgressDialog pDialog;
    private Intent intent;
    private QuoteRequest quoteRequest = new QuoteRequest();
    private GetquotesAddressModel fromaddress = new GetquotesAddressModel();
    private String orderId;
    private String key = "YOUR_MERCHANT_KEY";
    private String salt = "YOUR_MERCHANT_SALT";
    private String surl = "http://203.0.113.10:9090/app/PayUSuccess.jsp";
    private String furl = "http://203.0.113.10:9090/app/PayUFailure.jsp";
    private String txnid,userCredentials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        quoteRequest = (QuoteRequest) bundle.getSerializable("quoteRequest");

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.show();
        orderId=bundle.getString("orderId");

        fromaddress=quoteRequest.getFromaddress();


        callPayuWebservice();
    }


    /**
     * This method sets the all params to pass it to PayU
     */

    protected void callPayuWebservice(){
        mPaymentParams = new PaymentParams();
        payuConfig = new PayuConfig();
        mPaymentParams.setKey(key);
        mPaymentParams.setAmount(String.valueOf(quoteRequest.getQuoteresponse().getTotalAmount()));
        mPaymentParams.setProductInfo("Courier");
        mPaymentParams.setFirstName(fromaddress.getName());
        mPaymentParams.setEmail("customer@mail.example");

        String hashString = Integer.toString(new Random().nextInt()) + (System.currentTimeMillis() / 1000L);
        String hash = hashCal("SHA-256", hashString);
        txnid = hash.substring(0, 20);
        mPaymentParams.setTxnId(txnid);
        mPaymentParams.setSurl(surl);
        mPaymentParams.setFurl(furl);

        mPaymentParams.setUdf1("udf1");
        mPaymentParams.setUdf2("udf2");
        mPaymentParams.setUdf3("udf3");
        mPaymentParams.setUdf4("udf4");
        mPaymentParams.setUdf5("udf5");

        mPaymentParams.setUserCredentials(key+":"+"payutest@payu.in");
        userCredentials=key+":"+"payutest@payu.in";
        mPaymentParams.setPhone("9000000000");

        // test environment
        payuConfig.setEnvironment(1);

        generateHashFromSDK(mPaymentParams,salt);

    }


    private String hashCal(String type, String str) {
        byte[] hashSequence = str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashSequence);
            byte messageDigest[] = algorithm.digest();


            for (int i = 0; i < messageDigest.length; i++) {
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                if (hex.length() == 1) {
                    // could use a for loop, but we're only dealing with a single byte
                    hexString.append("0");
                }
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException ignored) {
        }
        return hexString.toString();
    }



    /**This method generates the payment and SDK hashes locally and then opens the payment options.
     * @param paymentParam payments params used for hash generation
     * @param hashSalt not used; the merchant salt field is used instead
     */
    public void generateHashFromSDK(PaymentParams paymentParam, String hashSalt) {

        PayuHashes payuHashes = new PayuHashes();
        postData = new PostData();

        // payment Hashes
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setAmount(paymentParam.getAmount());
        checksum.setKey(paymentParam.getKey());
        checksum.setTxnid(paymentParam.getTxnId());
        checksum.setEmail(paymentParam.getEmail());
        checksum.setSalt(salt);
        checksum.setProductinfo(paymentParam.getProductInfo());
        checksum.setFirstname(paymentParam.getFirstName());
        checksum.setUdf1(paymentParam.getUdf1());
        checksum.setUdf2(paymentParam.getUdf2());
        checksum.setUdf3(paymentParam.getUdf3());
        checksum.setUdf4(paymentParam.getUdf4());
        checksum.setUdf5(paymentParam.getUdf5());

        postData = checksum.getHash();
        payuConfig.setData(postData.getResult()); // Assign post data first then check for success

        if (postData.getCode() == 0) {
            payuHashes.setPaymentHash(postData.getResult());
        }

        // checksum for mobileSDK
        if(userCredentials == null) userCredentials = "default";
        postData = calculateHash(key, "payment_related_details_for_mobile_sdk", userCredentials, salt); // Assign post data first then check for success
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }
        //vas
        postData = calculateHash(key, "vas_for_mobile_sdk", "default", salt); // Assign post data first then check for success
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }
        // getIbibocodes
        postData = calculateHash(key, "get_merchant_ibibo_codes", "default", salt); // Assign post data first then check for success
        if (postData != null && postData.getCode() == 0) {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }
        if (!userCredentials.contentEquals("default")) {
            // get user card
            postData = calculateHash(key, "get_user_cards", userCredentials, salt); // Assign post data first then check for success
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setStoredCardsHash(postData.getResult());
            }
            // save user card
            postData = calculateHash(key, "save_user_card", userCredentials, salt); // Assign post data first then check for success
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setSaveCardHash(postData.getResult());
            }
            // delete user card
            postData = calculateHash(key, "delete_user_card", userCredentials, salt); // Assign post data first then check for success
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setDeleteCardHash(postData.getResult());
            }
            // edit user card
            postData = calculateHash(key, "edit_user_card", userCredentials, salt); // Assign post data first then check for success
            if (postData != null && postData.getCode() == 0) {
                payuHashes.setEditCardHash(postData.getResult());
            }
        }

        if (paymentParam.getOfferKey() != null) {
            postData = calculateHash(key, "offer_key", paymentParam.getOfferKey(), salt); // Assign post data first then check for success
            if (postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        if(paymentParam.getOfferKey()!=null){
            postData = calculateHash(key, "check_offer_status", paymentParam.getOfferKey(), salt); // Assign post data first then check for success
            if (postData!= null && postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        launchSdkUI(payuHashes);

    }

    // launch pay options activity
    private void launchSdkUI(PayuHashes payuHashes){

        if(pDialog.isShowing())
            pDialog.dismiss();

        mPaymentParams.setHash(payuHashes.getPaymentHash()); //Assign post data from payuhases object to payumentparams

        intent = new Intent(this, PaymentOption.class); //Prepares the intent
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params",mPaymentParams);
        intent.putExtra("payu_hashes",payuHashes);
        intent.putExtra("env",1);
        intent.putExtra("salt",salt);
        intent.putExtra("store_one_click_hash",0);
        intent.putExtra("orderId",orderId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("quoteRequest", quoteRequest);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

    }

    /**This method generates hash from SDK
     * @param key  Mandatory
     * @param command Mandatory
     * @param var1 Mandatory
     * @param salt Mandatory
     * @return Hash
     */
    private PostData calculateHash(String key ,String command ,String var1 ,String salt){
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(var1);
        checksum.setSalt(salt);
        return checksum.getHash(); // Return post data. Result will be updated in 'result' variable of post data.
    }

    /**To retrieve result from SDK */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if(data != null){
                String merchantResponse = data.getStringExtra("result");
                String payuResponse = data.getStringExtra("payu_response");
                if(merchantResponse.contains("success")) {
                    Intent successIntent = new Intent(PayUBase.this, PaymentSuccessActivity.class);
                    successIntent.putExtra("orderId",orderId);
                    startActivity(successIntent);
                }else if(merchantResponse.contains("Failure")){
                    setResult(resultCode, data);
                    finish();
                }else{
                    setResult(resultCode, data);
                    finish();
                }

            }else{
                setResult(resultCode, data);
                finish();
            }
        }
    }
}
