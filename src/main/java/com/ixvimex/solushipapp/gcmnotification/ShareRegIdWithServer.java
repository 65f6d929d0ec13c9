/*
 * Posts a device's GCM registration id to the app server as a one-field JSON body, along with the
 * session's auth token and fixed language, customer and country headers, and returns a status
 * message describing the outcome. Only when the HTTP status is 200 and the JSON reply carries
 * statusCode 200 does it call setRegisterid(true) on SharedPreferenceDefaultSession; every other
 * outcome leaves that flag alone. Errors are caught and reported through the returned message
 * instead of being thrown.
 */
package com.ixvimex.solushipapp.gcmnotification;

import android.content.Context;

import com.ixvimex.solushipV1.common.SharedPreferenceDefaultSession;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * ShareRegIdWithServer posts registrationId with server
 */

public class ShareRegIdWithServer {

    private String result;
    /**
     * Set only after a response arrives, so a message built after an earlier exception shows 0 on
     * first use or the previous call's status.
     */
    int res_status = 0;
    private String reqInt;
    private SolushipSession session;

    /**
     * make post request with registerId to server
     *
     * @param context
     * @param regId   - GCM registration id
     * @return status message of the request
     */
    public String shareRegIdWithAppServer(Context context, String regId) {
        HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();
        HttpPost postRequest = new HttpPost("https://admin.shipping-app.example/api/v1/registerMobileAppId");
        session = new SolushipSession(context);
        String authToken = session.getAuthToken();
        // Built by string concatenation, so regId abc gives {"regId":"abc"}.
        reqInt = "{" + "\"regId\":" + "\"" + regId + "\"" + "}";
        if (!postRequest.equals(null)) {
            try {
                StringEntity entity = new StringEntity(reqInt);
                postRequest.setEntity(entity);
                postRequest.setHeader("Content-Type", "application/json");
                postRequest.setHeader("langcode", DefaultUtility.langcode);
                postRequest.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
                postRequest.setHeader("countrycode", "CA");
                postRequest.setHeader("authtoken", authToken);
                HttpResponse resp = client.execute(postRequest);
                res_status = resp.getStatusLine().getStatusCode();
                // A non-200 HTTP status skips body parsing and reports the status code.
                if (res_status == 200) {
                    String jsonresult;
                    try {
                        jsonresult = EntityUtils.toString(resp.getEntity(), "UTF-8");
                        JSONObject res = new JSONObject(jsonresult);
                        // A reply of exactly {} is reported as empty rather than parsed for
                        // statusCode.
                        if (!res.toString().equals("{}")) {
                            // getInt throws if statusCode is missing or not numeric, and that
                            // lands in the inner catch below.
                            if (res.getInt("statusCode") == 200) {
                                new SharedPreferenceDefaultSession(context).setRegisterid(true);
                                result = "RegId shared with Application Server. RegId: " + regId;
                            } else {
                                result = "Post Failure." + " Status: " + res_status;
                            }
                        } else {
                            result = "Result is empty" + " Status: " + res_status;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "Some Exception occured" + " Status: " + res_status;
                    }
                } else {
                    result = "Server is not connected" + " Status: " + res_status;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "Exception raised" + " Status: " + res_status;
            }
        } else {
            result = "Server is not connected" + " Status: " + res_status;
        }

        return result;
    }

}
