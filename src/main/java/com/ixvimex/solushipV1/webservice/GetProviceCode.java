package com.ixvimex.solushipV1.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.BookshipmentAddress;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a country's provinces. The result holds "ProvinceName" and "ProvinceCode", parallel lists
 * (index i of one belongs with index i of the other); both are empty when the fetch fails. Callers
 * wait for it with get(), so all the work is done in doInBackground.
 */
public class GetProviceCode extends AsyncTask<String, Void, HashMap<String, ArrayList<String>>> {

	private static final String TAG = "GetProviceCode.java";
	String countryName;

	public GetProviceCode(Context context, String countryName) {
		this.countryName = countryName;
	}

	@Override
	protected HashMap<String, ArrayList<String>> doInBackground(String... params) {
		ArrayList<String> provinceNames = new ArrayList<String>();
		ArrayList<String> provinceCodes = new ArrayList<String>();
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		hashMap.put("ProvinceName", provinceNames);
		hashMap.put("ProvinceCode", provinceCodes);

		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		String url = "https://admin.shipping-portal.example/api/v1/provinces";
		AppLog.d("URL", url);
		HttpPost post = new HttpPost(url);
		try {
			String countryCode = BookshipmentAddress.getCountryCode(countryName);
			post.setHeader("Content-Type", "application/json");
			post.setHeader("langcode", DefaultUtility.langcode);
			post.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
			post.setHeader("countrycode", countryCode);
			HttpResponse response = httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
				AppLog.d("Response: ", responseText);
				JSONObject json = new JSONObject(responseText);
				if (json.optInt("statusCode") == 200) {
					JSONArray provinces = json.getJSONObject("data").getJSONArray("provinces");
					for (int i = 0; i < provinces.length(); i++) {
						provinceNames.add(provinces.getJSONObject(i).getString("provinceName"));
						provinceCodes.add(provinces.getJSONObject(i).getString("provinceCode"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.e(TAG, "Error occured while connecting the service");
			// A half-read reply must not leave the lists out of step.
			provinceNames.clear();
			provinceCodes.clear();
		}
		return hashMap;
	}
}
