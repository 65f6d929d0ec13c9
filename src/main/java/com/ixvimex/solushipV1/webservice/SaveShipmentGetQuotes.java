/*
 * Reloads a saved shipment by its order id, turns it into a rate request and opens the rates
 * screen with that request. onPreExecute shows a blocking progress dialog and uses network state
 * and the stored customer token to decide whether the background work runs at all. doInBackground
 * then makes two POSTs in turn on one HTTP client. The first fetches the shipment, whose fields
 * are copied into a QuoteRequest, and the second sends that request for quotes, whose rates
 * replace the contents of the shared quote holder. The outcome reaches onPostExecute only through
 * the success field, which picks either an error dialog or, when left at zero, the GetRates
 * launch.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.model.ShipNowRequest;
import com.ixvimex.solushipV1.model.ShippingAddress;
import com.ixvimex.solushipV1.model.ValueAddedService;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.DuplicateOrderSession;
import com.ixvimex.solushipV1.utility.ParcelListPojo;
import com.ixvimex.solushipV1.utility.QuotesResponseSingleton;
import com.ixvimex.solushipapp.GetRates;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads an existing shipment by its order id, requests quotes for it and
 * opens the rates screen
 */
public class SaveShipmentGetQuotes extends AsyncTask<String, String, String> {
	List<ParcelListPojo.ParcelValues> parcellist;
	private final static String TAG = "SaveShipmentGetQuotes.java";

	/**
	 * success carries the outcome from the worker thread to onPostExecute: 0 means rates were
	 * loaded, 1 a non-200 HTTP status or body statusCode, 2 an exception or an empty shipment
	 * body, and 4 an empty quote body or no rates; res_status holds the HTTP status of the latest
	 * request.
	 */
	private int success, res_status;
	/**
	 * Set in onPreExecute. When false, doInBackground does nothing, and onPostExecute opens no
	 * screen because its last branch also requires running.
	 */
	private boolean running;
	private AlertDialog alertDialog;
	private String str;

	/**
	 * Filled by Gson from the shipment lookup and used as the source of the fields copied into
	 * quoteRequest.
	 */
	private ShipNowRequest shipmentDetails = new ShipNowRequest();
	/**
	 * Built up in doInBackground and serialized into the quote POST; on success it is also handed
	 * to GetRates as a serializable extra.
	 */
	private QuoteRequest quoteRequest = new QuoteRequest();
	private GetquotesAddressModel fromaddress = new GetquotesAddressModel();
	private GetquotesAddressModel toaddress = new GetquotesAddressModel();
	private List<Packages> packages = new ArrayList<Packages>();
	private ValueAddedService valuaddedservice = new ValueAddedService();
	private SolushipSession session;

	/**
	 * Holder obtained from QuotesResponseSingleton; a successful quote replaces its values with
	 * this response's rates.
	 */
	protected QuotesResponseSingleton quotereponse = QuotesResponseSingleton
			.quoteResponseSingleton();
	private ArrayList<QuoteResponse> quoArrayList = new ArrayList<QuoteResponse>();

	private ProgressDialog pDialog;
	private String orderId;
	private Context context;

	/**
	 * Runs on the UI thread before doInBackground, so the progress dialog stays up for the whole
	 * task until onPostExecute dismisses it. context must be an Activity, since dialogs are built
	 * with it and onPostExecute casts it.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		session = new SolushipSession(context);
		// The customer token is parsed as an integer, and 0 means no customer is logged in. That
		// check decides the message, so an offline user with token 0 sees the login message rather
		// than the network one.
		boolean isOnline = checkConnection();
		if (isOnline
				&& Integer.parseInt(session.getCustomerUniqueToken()) != 0) {
			running = true;
		} else {
			running = false;
			if (Integer.parseInt(session.getCustomerUniqueToken()) == 0) {
				dailog("Please login as customer to get rates");
				AppLog.w(TAG,
						"Service is not established due to syatem admin login problem");
			} else {

				dailog("Please check your Internet connection");
				AppLog.w(TAG,
						"Service is not established due to Network Problem");
			}
		}
	}

	/**
	 * orderId is sent as the trackingid header of the first request and later parsed with
	 * Long.valueOf, so it must be a decimal number; a non-numeric id throws inside the outer try
	 * and ends as success 2.
	 */
	public SaveShipmentGetQuotes(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
	}

	/**
	 * Returns false both when there is no active network and when the active one is not connected.
	 */
	public boolean checkConnection() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			isConnected = activeNetInfo.isConnected();
		}
		return isConnected;
	}

	@Override
	protected String doInBackground(String... params) {
		if (running) {
			String url = "";
			HttpClient httpclient = DefaultHttpClientSoluship
					.getDefaultHttpClient();
			url = "https://admin.parcelhub.example/api/v1/duplicate";
			AppLog.d("URL", "https://admin.parcelhub.example/api/v1/duplicate");
			HttpPost httppost = new HttpPost(url);

			String authtoken = "";

			// A fresh session is read here to obtain the auth token sent with the shipment lookup.
			session = new SolushipSession(context);

			authtoken = session.getAuthToken();

			if (!httppost.equals(null)) {
				try {
					httppost.setHeader("Content-Type", "application/json");
					httppost.setHeader("langcode", DefaultUtility.langcode);
					httppost.setHeader("customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					httppost.setHeader("countrycode", "CA");
					httppost.setHeader("authtoken", authtoken);
					// The order id travels as a header; this first request has no body.
					httppost.setHeader("trackingid", orderId);

					HttpResponse response = httpclient.execute(httppost);

					System.out.println("asdfasa "
							+ String.valueOf(response.getStatusLine()));

					res_status = response.getStatusLine().getStatusCode();

					// An HTTP 200 still needs statusCode 200 in the JSON body. For example, HTTP
					// 200 with {"statusCode":500} sets success to 1, a body of {} sets 2, and a
					// body without statusCode throws and also ends as 2.
					if (res_status == 200) {
						str = EntityUtils.toString(response.getEntity(),
								"UTF-8");

						AppLog.d("Response", str);
						JSONObject json = new JSONObject(str);
						if (!json.toString().equals("{}")) {

							int status = json.getInt("statusCode");
							if (status == 200) {
								AppLog.i(TAG,
										"Received success response of the "
												+ " Duplicate Shipment and set the values");

								// Gson maps the data object into ShipNowRequest. A missing uom,
								// address, pickup or delivery makes the following lines throw,
								// which the outer catch turns into success 2.
								Gson gson = new Gson();
								shipmentDetails = gson.fromJson(json
										.getJSONObject("data").toString(),
										ShipNowRequest.class);

								// The unit of measure is stored in the session before quoting, so
								// it stays set even if the quote request later fails.
								session.setUom(shipmentDetails.getUom()
										.getUnitMeasure());
								ShippingAddress fromaddresspojo = shipmentDetails
										.getFromaddress();

								fromaddress.setAddress1(fromaddresspojo
										.getAddress1());
								fromaddress.setAddress2(fromaddresspojo
										.getAddress2());
								fromaddress.setCity(fromaddresspojo.getCity());
								fromaddress.setZipcode(fromaddresspojo
										.getZipcode());
								fromaddress.setProvince(fromaddresspojo
										.getProvince());
								// The province code comes from the pickup details rather than the
								// from-address object; the delivery details supply it for the
								// to-address.
								fromaddress.setProvinceCode(shipmentDetails
										.getPickup().getProvincecode());
								fromaddress.setCountry(fromaddresspojo
										.getCountry());
								fromaddress.setCompanyName(fromaddresspojo
										.getCompanyName());
								fromaddress.setName(fromaddresspojo.getName());
								fromaddress.setPhoneNo(fromaddresspojo
										.getPhoneNo());
								quoteRequest.setFromaddress(fromaddress);

								ShippingAddress toaddresspojo = shipmentDetails
										.getToaddress();

								toaddress.setAddress1(toaddresspojo
										.getAddress1());
								toaddress.setAddress2(toaddresspojo
										.getAddress2());
								toaddress.setCity(toaddresspojo.getCity());
								toaddress.setZipcode(toaddresspojo.getZipcode());
								toaddress.setProvince(toaddresspojo
										.getProvince());
								toaddress.setProvinceCode(shipmentDetails
										.getDelivery().getProvincecode());
								toaddress.setCountry(toaddresspojo.getCountry());
								toaddress.setCompanyName(toaddresspojo
										.getCompanyName());
								toaddress.setName(toaddresspojo.getName());
								toaddress.setPhoneNo(toaddresspojo.getPhoneNo());
								quoteRequest.setToaddress(toaddress);
								quoteRequest.setShipmentType(shipmentDetails
										.getShipmentType());

								packages = shipmentDetails.getPackages();

								quoteRequest.setPackages(packages);

								valuaddedservice = shipmentDetails
										.getValueAddedService();
								quoteRequest.setValueAddedService(valuaddedservice);
								quoteRequest.setDangerousGoods(shipmentDetails
										.getDangerousGoods());
								quoteRequest.setSatDelivery(shipmentDetails
										.isSatDelivery());
								quoteRequest.setHoldForPickupRequired(shipmentDetails
										.isHoldForPickupRequired());
								quoteRequest.setPickup(shipmentDetails
										.getPickup());
								quoteRequest.setDelivery(shipmentDetails
										.getDelivery());
								quoteRequest.setCustomerId(shipmentDetails
										.getCustomerId());
								quoteRequest.setOrderId(Long
										.valueOf(orderId));
								quoteRequest.setSaveShipment(true);
								// The body is {"service":"international","quote":{...}}, where the
								// quote part is Gson's serialization of quoteRequest.
								String quoteValues = "{ "
										+ "\"service\":\"international\","
										+ "\"quote\" : " + gson.toJson(quoteRequest)
										+ "}";

								url = "https://admin.parcelhub.example/api/v1/quote";

								HttpPost httpposts = new HttpPost(url);

								if (!httpposts.equals(null)) {
									try {
										StringEntity entity = new StringEntity(
												quoteValues, "UTF-8");
										httpposts.setEntity(entity);
										httpposts.setHeader("Content-Type",
												"application/json");
										httpposts.setHeader("langcode",
												DefaultUtility.langcode);
										httpposts
												.setHeader(
														"customeruniquetoken",
														DefaultUtility.customerUniqueToken);
										httpposts.setHeader("countrycode",
												"CA");

										// The same HttpClient is reused for the second POST, and
										// res_status and str are overwritten with this response's
										// values.
										HttpResponse responses = httpclient
												.execute(httpposts);

										res_status = responses.getStatusLine()
												.getStatusCode();

										if (res_status == 200) {
											str = EntityUtils.toString(
													responses.getEntity(),
													"UTF-8");

											JSONObject jsons = new JSONObject(
													str);
											// For the quote reply, a body of {} or an empty data
											// array gives success 4, and a statusCode other than
											// 200 gives 1. A data value that is missing or not an
											// array throws, and the inner catch turns that into 2.
											if (!jsons.toString().equals("{}")) {
												int quoteStatusCode = jsons
														.getInt("statusCode");
												if (quoteStatusCode == 200) {
													AppLog.i(TAG,
															"Received success response of the "
																	+ "QuoteRequest and set the values");
													Calendar endTime = Calendar
															.getInstance();

													Log.i("SERVICE END TIME",
															new SimpleDateFormat(
																	"yyyy-MM-dd HH:mm:ss")
																	.format(endTime
																			.getTime()));

													JSONArray rates = jsons
															.getJSONArray("data");
													if (rates.length() > 0) {

														// Gson maps the data array to QuoteResponse[], and
														// Arrays.asList wraps that array as a fixed-size
														// list.
														List<QuoteResponse> sublist = Arrays
																.asList(gson.fromJson(
																		jsons.getJSONArray(
																				"data")
																				.toString(),
																		QuoteResponse[].class));
														// quoArrayList starts empty for each task and the
														// shared holder is emptied, so it holds exactly this
														// response's rates.
														quoArrayList
																.addAll(sublist);
														quotereponse.getValues().clear();

														for (int i = 0; i < quoArrayList
																.size(); i++) {
															quotereponse
																	.addValues(quoArrayList
																			.get(i));
														}
														AppLog.i(TAG,
																"Successfully loaded the values.");
														AppLog.i(TAG,
																"response list size is "
																		+ rates.length());

													} else {
														success = 4;
														AppLog.i(TAG,
																"Response list size is 0");
													}

												} else {
													success = 1;
												}
											} else {
												success = 4;
											}
										} else {
											success = 1;
										}
									} catch (Exception e) {
										e.printStackTrace();
										success = 2;
										AppLog.e(TAG,
												"Error occured due to incorrect values");
									}
								} else {
									success = 2;
								}
							} else {
								success = 1;
							}
						} else {
							success = 2;
						}
					} else {
						success = 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
				}

			} else {
				success = 3;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pDialog.isShowing())
			pDialog.dismiss();

		AppLog.i(TAG, "Service is finished");
		if (success == 1) {
			dailog("No response for given request");
		} else if (success == 2) {
			dailog("Server is not able process the request.");
		} else if (success == 3) {
			dailog("List is empty");
		} else if (success == 4) {
			dailog("No rates found");
		} else if (success == 5) {
			new Logoutservice(context).execute();
		} else if (running) {

			// GetRates receives the marker BookShipment, both country names in title case, and
			// quoteRequest as a serializable extra.
			Intent intent = new Intent(context, GetRates.class);
			intent.putExtra("extra", "BookShipment");
			intent.putExtra(
					"fromCountry",
					DuplicateOrderSession.titleCase(quoteRequest.getFromaddress()
							.getCountry()));
			intent.putExtra(
					"toCountry",
					DuplicateOrderSession.titleCase(quoteRequest.getToaddress()
							.getCountry()));
			Bundle bundle = new Bundle();
			bundle.putSerializable("quoteRequest", quoteRequest);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
		}
	}

	/**
	 * Builds and shows a one-button error dialog. Every call here comes from onPreExecute or
	 * onPostExecute, which both run on the UI thread as the dialog requires.
	 */
	public void dailog(String message) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

}
