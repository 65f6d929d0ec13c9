/*
 * Runs in two stages that share one progress dialog. onPreExecute shows the dialog and records the
 * connection check in running. doInBackground posts for the carrier list and either fills
 * carrierNames or sets an error code in success. onPostExecute then reports the error or starts
 * GenericAsyncTask, passing this object as its GetStatusWebservice. onTaskComplete closes the
 * dialog, puts "All" at the front of both lists, offers them in spinners and copies only the
 * non-default choices into the filter model.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.OrderFilterModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.GenericAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter icon of the shipment lists: loads the carrier names, then the statuses (GenericAsyncTask),
 * shows both in a filter dialog and runs FilterWebservice with the chosen OrderFilterModel.
 * The first entry of each list ("All") leaves that field unfiltered.
 */
public class CarrierNameWebservice extends AsyncTask<String, String, String> implements GetStatusWebservice<String> {

	private static final String TAG = "CarrierNameWebservice.java";
	private static final String ALL = "All";
	private Context context;
	private ProgressDialog pDialog;
	private boolean running = true;
	/**
	 * 0 means the carriers loaded, 1 another server status, 2 a connection, HTTP or parsing
	 * failure, and 5 server code 219, which logs out.
	 */
	private int success = 0;
	/**
	 * Stays 0 when execute throws, so the 200 check below then falls to success 2 without touching
	 * the null response.
	 */
	private int res_status;
	/**
	 * Written on the background thread and read only in onTaskComplete, after onPostExecute has
	 * started the second task.
	 */
	private ArrayList<String> carrierNames = new ArrayList<String>();

	public CarrierNameWebservice(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		// Checked after the dialog is shown, so the dialog is up even when no request will be
		// made; onPostExecute dismisses it in that case.
		running = DefaultMethods.checkConnection(context);
		if (!running) {
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (running) {
			HttpClient httpclient = DefaultHttpClientSoluship.getDefaultHttpClient();
			HttpPost httppost = new HttpPost("https://admin.courier-portal.example/api/v1/carriers");
			HttpResponse response = null;
			try {
				httppost.setHeader("Content-Type", "application/json");
				httppost.setHeader("langcode", DefaultUtility.langcode);
				httppost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				httppost.setHeader("countrycode", "CA");
				// The auth token is read from the stored session on the background thread, once
				// for each request.
				httppost.setHeader("authtoken", new SolushipSession(context).getAuthToken());
				response = httpclient.execute(httppost);
				res_status = response.getStatusLine().getStatusCode();
			} catch (IOException e) {
				e.printStackTrace();
				success = 2;
				AppLog.e(TAG, "Error occured while connecting the service");
			}
			if (res_status == 200) {
				try {
					JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					int statusCode = object.getInt("statusCode");
					if (statusCode == 200) {
						JSONArray res = object.getJSONArray("data");
						// A data element without "name" throws and sets success 2, so any names
						// already added are never shown.
						for (int i = 0; i < res.length(); i++) {
							carrierNames.add(res.getJSONObject(i).getString("name"));
						}
					} else if (statusCode == 219) {
						success = 5;
					} else {
						success = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured due to incorrect values");
				}
			} else {
				success = 2;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		AppLog.i(TAG, "Service is finished");
		// Tested in this order: no connection, then the 219 logout, then any other error; only
		// success 0 goes on to the status request.
		if (!running) {
			pDialog.dismiss();
			Recentshipmentwebservice.dialog("Please check your Internet connection", context);
		} else if (success == 5) {
			pDialog.dismiss();
			new Logoutservice(context).execute();
		} else if (success != 0) {
			pDialog.dismiss();
			Recentshipmentwebservice.dialog("Sorry, Some error has been occured.", context);
		} else {
			// The progress dialog stays up until the statuses arrive.
			new GenericAsyncTask(context, this).execute();
		}
	}

	/**
	 * Statuses loaded: shows the filter dialog.
	 */
	@Override
	public void onTaskComplete(ArrayList<Integer> statusCode, ArrayList<String> finalResponse) {
		if (pDialog.isShowing())
			pDialog.dismiss();
		// The statuses arrive asynchronously, so the Activity may be closing by now; in that case
		// no filter dialog is built.
		if (((Activity) context).isFinishing())
			return;
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.filter_dialog, null);
		final Spinner carrierSpinner = (Spinner) view.findViewById(R.id.carrier_spinner);
		final Spinner statusSpinner = (Spinner) view.findViewById(R.id.status_spinner);
		// Position 0 of each spinner is "All", so carrier and status names start at position 1.
		ArrayList<String> carriers = new ArrayList<String>();
		carriers.add(ALL);
		carriers.addAll(carrierNames);
		ArrayList<String> statuses = new ArrayList<String>();
		statuses.add(ALL);
		statuses.addAll(finalResponse);
		carrierSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, carriers));
		statusSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, statuses));
		new AlertDialog.Builder(context)
		.setTitle("Filter")
		.setView(view)
		.setPositiveButton("Search", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OrderFilterModel filterModel = new OrderFilterModel();
				// Selections are read when Search is pressed, not when the dialog is built.
				if (carrierSpinner.getSelectedItemPosition() > 0)
					filterModel.setCarrierName((String) carrierSpinner.getSelectedItem());
				if (statusSpinner.getSelectedItemPosition() > 0)
					filterModel.setStatus((String) statusSpinner.getSelectedItem());
				dialog.dismiss();
				new FilterWebservice(context, filterModel).execute();
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}
}
