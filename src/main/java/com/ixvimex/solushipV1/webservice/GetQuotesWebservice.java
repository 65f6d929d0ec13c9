/*
 * Sends the home form's quote request and, on success, opens the rates screen. onPreExecute shows
 * a progress dialog that cannot be cancelled, checks the connection and, for a package shipment,
 * copies the chosen additional services into the QuoteRequest. doInBackground posts the request
 * and replaces the rates held in QuotesResponseSingleton. onPostExecute dismisses the dialog and
 * then either shows an error alert chosen by the success code or starts GetRates. The three steps
 * share the success code and the connection flag, and AsyncTask runs them in that order.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.AdditonalserviceListValues;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.QuotesResponseSingleton;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.PickupService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the rates for the home form's QuoteRequest (/api/v1/quote) and opens GetRates with them.
 * The additional services chosen on the form are added to the request first.
 */
public class GetQuotesWebservice extends AsyncTask<String, String, String> {
	private final static String TAG = "GetQuotesWebservice.java";

	/**
	 * 0 success, 1 a non-200 HTTP or body status, 2 an exception or an unreadable body, 3 no
	 * connection, 4 no rates returned.
	 */
	private int success;
	private Context context;
	private String shipmentCreationType;
	private QuoteRequest quoteRequest;
	private ProgressDialog pDialog;
	private AlertDialog alertDialog;
	private boolean running;
	/**
	 * Shared holder of the rates that GetRates reads; doInBackground empties it and then refills
	 * it.
	 */
	protected QuotesResponseSingleton quotereponse = QuotesResponseSingleton.quoteResponseSingleton();

	/**
	 * context must be an Activity: it shows the dialogs and starts GetRates.
	 */
	public GetQuotesWebservice(Context context, String shipmentCreationType, QuoteRequest quoteRequest) {
		this.context = context;
		this.shipmentCreationType = shipmentCreationType;
		this.quoteRequest = quoteRequest;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(context.getResources().getString(R.string.please_wait));
		pDialog.setCancelable(false);
		pDialog.show();
		// doInBackground reads this flag, and AsyncTask runs that method only after this one
		// returns; a false value there sets success to 3 and skips the request.
		running = DefaultMethods.checkConnection(context);
		// Only package shipments carry additional services; other types are sent without touching
		// those fields.
		if ("package".equals(quoteRequest.getShipmentType())) {
			setAdditionalServices();
		}
	}

	/**
	 * Saturday delivery, hold for pickup and dangerous goods have their own fields; every chosen
	 * service's id goes to additionalServices.
	 */
	private void setAdditionalServices() {
		// Ids are collected from the pickup services first and then from the delivery ones, in the
		// order PickupService returns them.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		List<AdditonalserviceListValues> chosen = new ArrayList<AdditonalserviceListValues>();
		chosen.addAll(PickupService.chosenServices(context, "Pickup"));
		chosen.addAll(PickupService.chosenServices(context, "Delivery"));
		for (AdditonalserviceListValues service : chosen) {
			ids.add(service.getServiceId());
			// The first two names match ignoring case, while dangerous goods must equal the
			// constant exactly.
			if (service.getServicename().equalsIgnoreCase("Saturday Delivery")) {
				quoteRequest.setSatDelivery(true);
			} else if (service.getServicename().equalsIgnoreCase("Hold for Pickup")) {
				quoteRequest.setHoldForPickupRequired(true);
			} else if (service.getServicename().equals(PickupService.DANGEROUS_GOODS)) {
				quoteRequest.setDangerousGoods(PickupService.chosenDangerousGoods(context));
			}
		}
		// With nothing chosen the field is set to null rather than to an empty list; Gson leaves
		// null fields out of the JSON by default, so the request then has no additionalServices
		// key.
		quoteRequest.setAdditionalServices(ids.isEmpty() ? null : ids);
	}

	@Override
	protected String doInBackground(String... params) {
		if (!running) {
			success = 3;
			return null;
		}
		// JSONObject.quote escapes the lowercased location level and wraps it in quotes, so
		// "Domestic" is sent as "domestic".
		Gson gson = new Gson();
		// Request body shape: {"service":"domestic","quote":{...quoteRequest as JSON...}}.
		String quoteValues = "{ \"service\":" + JSONObject.quote(MainActivity.locationlevel.toLowerCase())
				+ ",\"quote\" : " + gson.toJson(quoteRequest) + "}";
		String url = "https://admin.parcelhub.example/api/v1/quote";
		AppLog.d("URL", url);
		HttpClient httpclient = DefaultHttpClientSoluship.getDefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new StringEntity(quoteValues, "UTF-8"));
			httppost.setHeader("Content-Type", "application/json");
			httppost.setHeader("langcode", DefaultUtility.langcode);
			httppost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
			// The country header is fixed to CA here, whatever the countries of the two addresses
			// are.
			httppost.setHeader("countrycode", "CA");
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() != 200) {
				success = 1;
				return null;
			}
			String str = EntityUtils.toString(response.getEntity(), "UTF-8");
			AppLog.d("Response", str);
			JSONObject json = new JSONObject(str);
			// getInt throws when statusCode is missing or is not a number; the catch below then
			// sets success to 2, not 1.
			if (json.getInt("statusCode") != 200) {
				success = 1;
				return null;
			}
			JSONArray data = json.getJSONArray("data");
			if (data.length() == 0) {
				success = 4;
				AppLog.i(TAG, "Response list size is 0");
				return null;
			}
			// Gson maps the data array straight to QuoteResponse objects; a field shape it cannot
			// map throws, and the task ends with success 2.
			List<QuoteResponse> rates = Arrays.asList(gson.fromJson(data.toString(), QuoteResponse[].class));
			// The rates of an earlier request are dropped, so GetRates shows only these.
			synchronized (quotereponse.getValues()) {
				quotereponse.getValues().clear();
			}
			for (QuoteResponse rate : rates) {
				quotereponse.addValues(rate);
			}
			AppLog.i(TAG, "response list size is " + data.length());
		} catch (Exception e) {
			e.printStackTrace();
			success = 2;
			AppLog.e(TAG, "Error occured while connecting the service");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		AppLog.i(TAG, "Service is finished");
		if (success == 1) {
			dailog("No response for given request");
		} else if (success == 2) {
			dailog("Server is not able process the request.");
		} else if (success == 3) {
			dailog(context.getResources().getString(R.string.network_connection_error));
		} else if (success == 4) {
			dailog("No rates found");
		} else {
			// Reached only with success 0. The QuoteRequest, including the services set in
			// onPreExecute, travels to GetRates as a Serializable, with the two countries as
			// separate extras; the casts below need the constructor's context to be an Activity.
			Intent intent = new Intent(context, GetRates.class);
			intent.putExtra("extra", shipmentCreationType);
			intent.putExtra("fromCountry", quoteRequest.getFromaddress().getCountry());
			intent.putExtra("toCountry", quoteRequest.getToaddress().getCountry());
			Bundle bundle = new Bundle();
			bundle.putSerializable("quoteRequest", quoteRequest);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		}
	}

	public void dailog(String message) {
		// Each call builds a new alert with a single OK button that only dismisses it; the field
		// keeps the latest one.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
