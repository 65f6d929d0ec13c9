/*
 * Runs in the background to post a caller-supplied string as a JSON body to a fixed hash endpoint,
 * with the session auth token and customer headers, and turns the JSON reply into a PayuHashes
 * object. doInBackground reads the token from the session built in the constructor, sends the
 * request, then maps each recognised response key to its setter. A 4xx status sets success to 2
 * and leaves the hashes empty. Network or parse exceptions are printed, and the hashes set so far
 * are still returned.
 */
package com.ixvimex.solushipV1.payumoney;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.payu.india.Model.PayuHashes;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayUHashesFromServer extends AsyncTask<String, String, PayuHashes> {

    /**
     * Built from the constructor's context; supplies the authToken header for each request.
     */
    private SolushipSession session;
    String url;
    int responseCode;
    String languageCode = Locale.getDefault().getLanguage();

    public GetPayUHashesFromServer(Context context) {
        session = new SolushipSession(context);
    }

    @Override
    protected PayuHashes doInBackground(String... args) {
        PayuHashes payuHashes = new PayuHashes();
        try {
            URL hashUrl = new URL("https://payu.herokuapp.com/get_hash");
            String token = session.getAuthToken();

            // args[0] must be present or the task throws outside the caught exceptions. Its UTF-8
            // bytes, not its character count, give the Content-Length, so a two-byte character
            // counts as two.
            byte[] postParams = args[0].getBytes("UTF-8");

            HttpURLConnection con = (HttpURLConnection) hashUrl.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Length", String.valueOf(postParams.length));
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("langCode", DefaultUtility.langcode);
            con.setRequestProperty("countrycode", "IN");
            con.setRequestProperty("customerId", DefaultUtility.customerUniqueToken);
            con.setRequestProperty("Content-Language", "en-US");
            con.setRequestProperty("authToken", token);

            con.setUseCaches(false);
            // Output must be enabled before getOutputStream is called, or the body cannot be
            // written.
            con.setDoOutput(true);

            con.getOutputStream().write(postParams);
            // Blocks until the server answers; the status decides below whether a body is read.
            responseCode = con.getResponseCode();
            // Only 400–499 is handled here. A 5xx falls to getInputStream, which throws
            // IOException for error statuses, so it ends in the catch with empty hashes.
            if (responseCode >= 400 && responseCode <= 499) {
                success = 2;
            } else {
                InputStream in = con.getInputStream();
                StringBuffer responseText = new StringBuffer();
                byte[] chunk = new byte[1024];
                // Reads up to 1024 bytes per pass until read returns -1 at end of stream.
                for (int i; (i = in.read(chunk)) != -1; ) {
                    responseText.append(new String(chunk, 0, i));
                }

                JSONObject jsonObject = new JSONObject(responseText.toString());

                // Key order does not matter. Keys not listed in the switch are skipped, so any
                // hash the server omits stays unset.
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String next = (String) iterator.next();
                    switch (next) {
                        case "payment_hash":
                            payuHashes.setPaymentHash(jsonObject.getString(next));
                            break;
                        case "get_merchant_ibibo_codes_hash":
                            payuHashes.setMerchantIbiboCodesHash(jsonObject.getString(next));
                            break;
                        case "vas_for_mobile_sdk_hash":
                            payuHashes.setVasForMobileSdkHash(jsonObject.getString(next));
                            break;
                        case "payment_related_details_for_mobile_sdk_hash":
                            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(jsonObject.getString(next));
                            break;
                        case "delete_user_card_hash":
                            payuHashes.setDeleteCardHash(jsonObject.getString(next));
                            break;
                        case "get_user_cards_hash":
                            payuHashes.setStoredCardsHash(jsonObject.getString(next));
                            break;
                        case "edit_user_card_hash":
                            payuHashes.setEditCardHash(jsonObject.getString(next));
                            break;
                        case "save_user_card_hash":
                            payuHashes.setSaveCardHash(jsonObject.getString(next));
                            break;
                        case "check_offer_status_hash":
                            payuHashes.setCheckOfferStatusHash(jsonObject.getString(next));
                            break;
                        case "check_isDomestic_hash":
                            payuHashes.setCheckIsDomesticHash(jsonObject.getString(next));
                            break;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even after an exception, so callers get an object with unset hashes rather than
        // null.
        return payuHashes;
    }

    /**
     * Stays 0 unless a 4xx status sets it to 2.
     */
    int success = 0;
    int status_success = 0;
}
