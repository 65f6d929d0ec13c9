/*
 * Posts a status request in the background and parses the reply into parallel lists of status ids
 * and names, which onPostExecute hands to the GetStatusWebservice callback. The request sends a
 * JSON content type plus language, customer token, country CA and the session auth token as
 * headers. A failure sets success to 1, yet the callback still runs with whatever the lists hold,
 * possibly nothing.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.webservice.GetStatusWebservice;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GenericAsyncTask extends AsyncTask<String, Void, String> {

	private GetStatusWebservice<String> callback;
	private Context context;
	private String responseBody;
	private int responseStatus;
	private int success=0;
	/**
	 * Entry i of statusId pairs with entry i of statusName.
	 */
	private ArrayList<Integer>	statusId=new ArrayList<Integer>();
	private ArrayList<String> statusName=new ArrayList<String>();

	public GenericAsyncTask(Context context,GetStatusWebservice<String> callback) {
		this.context=context;
		this.callback=callback;

	}

	@Override
	protected String doInBackground(String... values) {


		HttpClient httpclient=DefaultHttpClientSoluship.getDefaultHttpClient();
		HttpPost httppost =new HttpPost("https://admin.courier-portal.example/api/v1/getstatus");
		
		SolushipSession session = new SolushipSession(
				context);
		// The token is read from SolushipSession on the background thread on each run.
		String authToken = session.getAuthToken();

		if(!httppost.equals("null")){
			HttpResponse response = null;

			try {
				httppost.setHeader("Content-Type", "application/json");
				httppost.setHeader("langcode", DefaultUtility.langcode);
				httppost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				httppost.setHeader("countrycode", "CA");
				httppost.setHeader("authtoken", authToken);

				response = httpclient.execute(httppost);
				System.out.println("asdfasa"+		String.valueOf(response.getStatusLine()));

				responseStatus= response.getStatusLine().getStatusCode();
			} catch (IOException e) {
				e.printStackTrace();
				success=1;
			}

			// After an IOException responseStatus is still 0, so the request falls into the failure
			// branch.
			if(responseStatus==200){

				try {

					responseBody = EntityUtils.toString(	response.getEntity(),"UTF-8");
					JSONObject json= new JSONObject(responseBody);
					int statusCode;

					// An empty JSON object counts as failure; otherwise the statusCode inside the
					// body must also be 200 before the data array is read.
					if(json.toString().equals("{}")){
						success=1;
					}else{
						statusCode=json.getInt("statusCode");
						if(statusCode==200){
							JSONArray statuses=json.getJSONArray("data");

							if(!json.toString().equals("{}")){

								// Each element needs an integer id and a string name; a missing
								// key throws, is caught below and sets success to 1, while entries
								// added before it stay in the lists.
								for(int i=0; i<statuses.length();i++){
									statusId.add(statuses.getJSONObject(i).getInt("id"));
									statusName.add(statuses.getJSONObject(i).getString("name"));
								}
							}
							
						}else{
							success=1;
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					success=1;
				}
			}else{
				success=1;
			}

		}

		// The return value is unused; results reach the caller only through the callback.
		return null;
	}


	@Override
	protected void onPostExecute(String result) {

		callback.onTaskComplete(statusId,statusName);
	}


}
