/*
 * Asks the server for the customer's unread notification count in the background and stores the
 * count in the session. doInBackground posts the language, country and auth headers and keeps the
 * reply's data string. It also records an outcome in success: 0 for a usable reply, other values
 * for each kind of failure. onPostExecute runs on the UI thread and parses the count from data
 * only when success is still 0. No dialogs are shown, so failures only show up in the log.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NotificationReadMessageCount extends AsyncTask<String, Void, String> {

	private static final String TAG ="NotificationReadMessageCount.java";
	private volatile boolean running = true;
	String str = "";
	/**
	 * Outcome code passed from doInBackground to onPostExecute: 0 ok, 1 server statusCode not 200,
	 * 2 HTTP status, connection or parse failure, 3 message other than SUCCESS, 4 empty JSON body.
	 */
	public int success = 0;
	int res_status;
	String url,data,data1,message,notificationMessage,reqInt;
	AlertDialog alertDialog;
	Context context;
	private SolushipSession session;

	public NotificationReadMessageCount(Context mcontext){
		context = mcontext;
		session = new SolushipSession(context);
	}

	@Override
	protected String doInBackground(String... params) {
		AppLog.i(TAG, "Initialize the Service");   
		if (running) 
		{
			HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();  //creating httpclient
			url = "https://admin.parcelhub.example/api/v1/notificationunreadcount";
			AppLog.d("URL", url);
			HttpPost httpPost = new HttpPost(url);

			session = new SolushipSession(context);
			if(!httpPost.equals(null))
			{
				try
				{
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("langcode", DefaultUtility.langcode);
					httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
					httpPost.setHeader("countrycode", "CA");
					httpPost.setHeader("authtoken",session.getAuthToken());
					HttpResponse response = httpClient.execute(httpPost);
					System.out.println("asdfasa"+response.getStatusLine());
					res_status=response.getStatusLine().getStatusCode();
					if(res_status==200)
					{
						try
						{
							HttpEntity httpEntity = response.getEntity();
							str = EntityUtils.toString(httpEntity, HTTP.UTF_8);
							AppLog.d("Response", str);
							JSONObject object = new JSONObject(str);

							if(!object.toString().equals("{}"))
							{
								int statusCode = object.getInt("statusCode");
								if (statusCode==200) {
									AppLog.i(TAG, "Received the response");
									notificationMessage = object.getString("message");
									// Only an exact SUCCESS message leaves success at 0 and fills
									// data, which onPostExecute relies on.
									if (notificationMessage.equals("SUCCESS")) {
										data = object.getString("data");
									} else {
										success = 3;
										message = object.get("data").toString();
									}
								} else {
									success = 1;
									message = object.get("message").toString();
									AppLog.w(TAG, "Error in response "+message);
								}
							}
							else
							{
								success = 4;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							success = 2;
							AppLog.e(TAG, "Error occured due to incorrect values");
						}
					}
					else
					{
						success = 2;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
				}
			}
			else
			{
				success= 3;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String res) 
	{
		AppLog.i(TAG, "Service is finished");
		if (success == 0) {

			// data must hold a colon followed by an integer. For a value such as label:7 the split
			// gives label and 7, and 7 is stored. Without a colon, index 1 does not exist and this
			// throws on the UI thread.
			String[] separated = data.split(":");
			session.setUnreadNotificationCount(Integer.parseInt(separated[1]));
		}
	}
}
