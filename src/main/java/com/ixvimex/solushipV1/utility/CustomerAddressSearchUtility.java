/*
 * Sends one JSON POST carrying index, count and the search text, with language, customer token,
 * country and session auth token as headers. It maps data.addressSearchList of the reply to beans
 * with Gson. A failed connection or an HTTP status other than 200 gives an empty list, while a
 * malformed reply body throws JSONException to the caller.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the customer's address book on the server (first 20 matches). Blocking: callers run it on
 * a worker thread (the address list's filter).
 */
public class CustomerAddressSearchUtility {

	private static final String TAG = "CustomerAddressSearchUtility.java";

	public ArrayList<CustomerAddressSearchBean> customerAddressSearch(Context context, String reqInput, String countryCode) throws JSONException {
		ArrayList<CustomerAddressSearchBean> resultList = new ArrayList<CustomerAddressSearchBean>();
		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		String url = "https://admin.shipdesk.example/api/v1/addressloadforcustomer";
		AppLog.d("URL", url);
		HttpPost httpPost = new HttpPost(url);
		SolushipSession session = new SolushipSession(context);
		JSONObject request = new JSONObject();
		// index 0 with count 20 asks for the first page of up to 20 matches.
		request.put("index", 0);
		request.put("count", 20);
		request.put("reqInput", reqInput);
		try {
			httpPost.setEntity(new StringEntity(request.toString(), "UTF-8"));
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("langcode", DefaultUtility.langcode);
			httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
			httpPost.setHeader("countrycode", countryCode);
			// The auth token is read from SolushipSession on each call.
			httpPost.setHeader("authtoken", session.getAuthToken());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// The body is read and parsed only for HTTP 200; any other status falls through to the
			// empty list.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseText = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				AppLog.i("Response", responseText);
				JSONObject json = new JSONObject(responseText);
				// Anything but statusCode 200 (219 included) gives an empty list.
				if (json.optInt("statusCode") == 200) {
					JSONObject data = json.getJSONObject("data");
					// Gson maps the array to CustomerAddressSearchBean[], and the elements are
					// added in the order the server sent them.
					CustomerAddressSearchBean[] beans = new Gson().fromJson(
							data.getJSONArray("addressSearchList").toString(), CustomerAddressSearchBean[].class);
					resultList.addAll(Arrays.asList(beans));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.e(TAG, "Error occured while connecting the service");
		}
		return resultList;
	}
}
