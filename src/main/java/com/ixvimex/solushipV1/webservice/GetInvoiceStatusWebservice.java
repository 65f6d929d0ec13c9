/*
 * onPreExecute shows a progress dialog. doInBackground posts with the session's auth token, maps
 * the reply into success and fills invoiceDetailsBeans from data.invoiceList. onPostExecute closes
 * the dialog and either reports the outcome in a dialog, logs out on code 219, or opens
 * InvoiceActivity with the list as a Serializable extra.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.InvoiceActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches the invoices of the logged-in customer and opens the invoice list with them.
 */
public class GetInvoiceStatusWebservice extends AsyncTask<String, String, String> {
	private static final String TAG = "GetInvoiceStatusWebservice.java";

	private Context context;
	private ProgressDialog pDialog;
	/**
	 * Created in the constructor on the calling thread and read from the background thread for the
	 * auth token.
	 */
	private SolushipSession session;
	/**
	 * An ArrayList, which is Serializable, so it can be put in the Bundle as it is.
	 */
	private ArrayList<InvoiceDetailsBean> invoiceDetailsBeans = new ArrayList<InvoiceDetailsBean>();
	private int res_status = 0;
	private int success = 0; // 0-loaded, 1-no invoices, 2-error, 3-session expired

	public GetInvoiceStatusWebservice(Context context) {
		this.context = context;
		session = new SolushipSession(context);
	}

	@Override
	protected void onPreExecute() {
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		if (!DefaultMethods.checkConnection(context)) {
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();
		String url = "https://admin.parcelhub.example/api/v1/invoicelist";
		AppLog.d("URL", url);
		HttpPost post = new HttpPost(url);
		try {
			post.setHeader("Content-Type", "application/json");
			post.setHeader("langcode", DefaultUtility.langcode);
			post.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
			post.setHeader("countrycode", "CA");
			post.setHeader("authtoken", session.getAuthToken());
			HttpResponse response = client.execute(post);
			res_status = response.getStatusLine().getStatusCode();
			// A non-200 HTTP status skips parsing and gives success 2.
			if (res_status == 200) {
				String str = EntityUtils.toString(response.getEntity(), "UTF-8");
				AppLog.d("Response", str);
				JSONObject json = new JSONObject(str);
				int statusCode = json.getInt("statusCode");
				if (statusCode == 200) {
					AppLog.i(TAG, "Received success response and set the values");
					// Gson turns the invoiceList array into InvoiceDetailsBean objects; a missing
					// data or invoiceList key throws here and ends as success 2.
					InvoiceDetailsBean[] invoices = new Gson().fromJson(json.getJSONObject("data").getJSONArray("invoiceList").toString(), InvoiceDetailsBean[].class);
					invoiceDetailsBeans.addAll(Arrays.asList(invoices));
					// An empty array still comes with statusCode 200, so it is reported as no
					// invoices instead of opening an empty list.
					if (invoiceDetailsBeans.isEmpty()) {
						success = 1;
					}
				} else if (statusCode == 219) {
					success = 3;
				} else {
					success = 2;
				}
			} else {
				success = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = 2;
			AppLog.e(TAG, "Error occured while loading the invoices");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		AppLog.i(TAG, "Service is finished");
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Success 0 is never assigned; it is the initial value, kept only when statusCode 200 came
		// with at least one invoice.
		if (success == 1) {
			DefaultMethods.dialog(context, "Error", "No invoices found");
		} else if (success == 2) {
			DefaultMethods.dialog(context, "Error", "No response");
		} else if (success == 3) {
			new Logoutservice(context).execute();
		} else {
			Intent intent = new Intent(context, InvoiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("invoiceList", invoiceDetailsBeans);
			intent.putExtras(bundle);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
	}
}
