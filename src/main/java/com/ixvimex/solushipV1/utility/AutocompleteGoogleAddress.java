/*
 * Each public look-up sends one Places autocomplete query through predictions(). Where a postal
 * code or province is needed, it also geocodes text through addressComponent(), and both fetch
 * JSON through get(). A failed request, or a status other than OK, yields an empty array or null,
 * which the public methods turn into an empty list. Malformed JSON or a missing field surfaces as
 * JSONException. zipcityAutoComplete chains the two services, so its cost grows with the number of
 * predictions.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;

import com.ixvimex.solushipV1.model.ZipCityRequestModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address, postal-code and city look-ups through the Google Places autocomplete and Geocoding web
 * services. Blocking HTTP: call from a worker thread (the autocomplete filters and AsyncTasks do).
 * A failed request gives an empty list.
 */
public class AutocompleteGoogleAddress {
	private static final String TAG = "AutocompleteGoogleAddress.java";
	private static final String PLACES_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
	private static final String GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json";
	private static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

	/**
	 * Street addresses starting with the input, as full one-line descriptions.
	 */
	public ArrayList<String> autocompleteAddress(String input, String countryCode) throws JSONException {
		ArrayList<String> resultList = new ArrayList<String>();
		JSONArray predictions = predictions(input, countryCode, "address");
		for (int i = 0; i < predictions.length(); i++) {
			resultList.add(predictions.getJSONObject(i).getString("description"));
		}
		return resultList;
	}

	/**
	 * Postal codes starting with the input, each with its city.
	 */
	public ArrayList<ZipCityRequestModel> autocompletePostalCode(String input, String countryCode) throws JSONException {
		ArrayList<ZipCityRequestModel> resultList = new ArrayList<ZipCityRequestModel>();
		// The "(regions)" type also returns places that are not postal codes, so only predictions
		// whose types array text contains "postal_code" are kept.
		JSONArray predictions = predictions(input, countryCode, "(regions)");
		for (int i = 0; i < predictions.length(); i++) {
			JSONObject prediction = predictions.getJSONObject(i);
			if (!prediction.optJSONArray("types").toString().contains("postal_code")) {
				continue;
			}
			JSONObject formatting = prediction.getJSONObject("structured_formatting");
			ZipCityRequestModel model = new ZipCityRequestModel();
			model.setPostalCode(formatting.getString("main_text"));
			// The city is the text before the first comma of secondary_text, e.g. "Toronto, ON,
			// Canada" gives "Toronto".
			model.setCityName(formatting.getString("secondary_text").split(",")[0].trim());
			resultList.add(model);
		}
		return resultList;
	}

	/**
	 * The province of a postal code: element 0 is its code (e.g. "ON"), element 1 its name. Empty when
	 * the postal code is not found.
	 */
	public ArrayList<String> autocompleteGetProvince(String postalCode, String countryCode) throws JSONException {
		ArrayList<String> resultList = new ArrayList<String>();
		// Only the first Geocoding result is examined. The province's short name is added before
		// its long name.
		JSONObject component = addressComponent(postalCode, countryCode, "administrative_area_level_1");
		if (component != null) {
			resultList.add(component.getString("short_name"));
			resultList.add(component.getString("long_name"));
		}
		return resultList;
	}

	/**
	 * Cities starting with the input, each with a postal code of it (found through Geocoding). type is
	 * "City".
	 */
	public ArrayList<ZipCityRequestModel> zipcityAutoComplete(Context context, String input, String countryCode, String type) throws JSONException {
		ArrayList<ZipCityRequestModel> resultList = new ArrayList<ZipCityRequestModel>();
		JSONArray predictions = predictions(input, countryCode, "(cities)");
		for (int i = 0; i < predictions.length(); i++) {
			JSONObject prediction = predictions.getJSONObject(i);
			// Each prediction costs one more blocking Geocoding request. A city whose first
			// geocoded result has no postal_code component is left out.
			JSONObject postal = addressComponent(prediction.getString("description"), countryCode, "postal_code");
			if (postal != null) {
				ZipCityRequestModel model = new ZipCityRequestModel();
				model.setCityName(prediction.getJSONObject("structured_formatting").getString("main_text"));
				model.setPostalCode(postal.getString("long_name"));
				resultList.add(model);
			}
		}
		// type is used only in this log line.
		AppLog.i(TAG, type + " look-up gave " + resultList.size() + " results");
		return resultList;
	}

	private JSONArray predictions(String input, String countryCode, String types) throws JSONException {
		// The country is sent lowercase here but uppercase to Geocoding. String.valueOf turns a
		// null country into the text "null" instead of throwing.
		JSONObject json = get(PLACES_AUTOCOMPLETE + "?input=" + encode(input) + "&types=" + encode(types)
				+ "&components=country:" + encode(String.valueOf(countryCode).toLowerCase()) + "&key=" + encode(GOOGLE_API_KEY));
		if (json == null || !json.optString("status").equals("OK")) {
			return new JSONArray();
		}
		return json.getJSONArray("predictions");
	}

	/**
	 * The first result's address component of the given type, or null.
	 */
	private JSONObject addressComponent(String address, String countryCode, String componentType) throws JSONException {
		JSONObject json = get(GEOCODE + "?address=" + encode(address) + "&components=country:"
				+ encode(String.valueOf(countryCode).toUpperCase()) + "&key=" + encode(GOOGLE_API_KEY));
		// An empty results array is treated like a failed request.
		if (json == null || !json.optString("status").equals("OK") || json.getJSONArray("results").length() == 0) {
			return null;
		}
		JSONArray components = json.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
		for (int i = 0; i < components.length(); i++) {
			JSONArray types = components.getJSONObject(i).getJSONArray("types");
			for (int j = 0; j < types.length(); j++) {
				// Components are scanned in order, and the first one whose types include
				// componentType is returned.
				if (types.getString(j).equals(componentType)) {
					return components.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private JSONObject get(String url) throws JSONException {
		AppLog.d("URL", url);
		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// The body is read before the status check, so it is logged even for an error status.
			// A non-200 status or an IOException then gives null.
			String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
			AppLog.d("Response", responseText);
			if (response.getStatusLine().getStatusCode() != 200) {
				AppLog.e(TAG, "Status " + response.getStatusLine().getStatusCode());
				return null;
			}
			return new JSONObject(responseText);
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.e(TAG, "Error occured while connecting the service");
			return null;
		}
	}

	/**
	 * A null value is sent as an empty parameter. Every Java platform supports UTF-8, so the catch
	 * only satisfies the checked exception.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
