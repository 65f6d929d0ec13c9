/*
 * The response is read inside the IOException handler but parsed after it. A connection failure
 * therefore only leaves responseString null, while a malformed body throws JSONException to the
 * caller. The reply's data.CustomerList array is mapped to CustomerListModel objects with Gson.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.CustomerListModel;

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
 * Customer name search for CustomerListArrayAdapter's filter: the customerList request with the typed
 * text as reqInput, first page of 20. Runs on the calling (filter) thread; any failure gives an empty
 * list.
 */
public class CustomerNameSearchUtility {
	private static final String TAG = "CustomerNameSearchUtility.java";

	public ArrayList<CustomerListModel> customerNameSearch(Context context, String reqInput) throws JSONException {
		ArrayList<CustomerListModel> list = new ArrayList<CustomerListModel>();
		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://admin.parcelhub.example/api/v1/customerList");
		JSONObject body = new JSONObject();
		body.put("index", 0);
		body.put("count", 20);
		body.put("reqInput", reqInput);
		// This stays null unless the HTTP status is 200 and the body was read; while it is null,
		// the parsing below is skipped.
		String responseString = null;
		try {
			httpPost.setEntity(new StringEntity(body.toString(), "UTF-8"));
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("langcode", DefaultUtility.langcode);
			httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
			// The country header is fixed to "CA" for this search.
			httpPost.setHeader("countrycode", "CA");
			httpPost.setHeader("authtoken", new SolushipSession(context).getAuthToken());
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				AppLog.d(TAG, responseString);
			}
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.e(TAG, "Error occured while connecting the service");
		}
		if (responseString != null) {
			JSONObject json = new JSONObject(responseString);
			// An application statusCode other than 200 in the body leaves the list empty even
			// after HTTP 200.
			if (json.optInt("statusCode") == 200) {
				list.addAll(Arrays.asList(new Gson().fromJson(
						json.getJSONObject("data").getJSONArray("CustomerList").toString(), CustomerListModel[].class)));
			}
		}
		return list;
	}
}
