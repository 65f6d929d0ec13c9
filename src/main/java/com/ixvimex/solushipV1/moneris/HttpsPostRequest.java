/*
 * Sends one request to the gateway over HTTPS and keeps the parsed reply. Each constructor stores
 * the host and any proxy or URL-handler settings. It then runs doRequestThread as an AsyncTask and
 * blocks on get(), so the constructor returns only after the network exchange has finished or
 * failed. The background task writes the request body with the inherited doXml and parses the
 * reply into a Response. On failure it sets inError and errorMessage instead, and getReceipt uses
 * those to choose between the real first receipt and a placeholder error receipt. READ_TIMEOUT is
 * static and shared by every instance, so setReadTimeout must be called before a request is
 * constructed for it to take effect.
 */
package com.ixvimex.solushipV1.moneris;

import JavaAPI.Receipt;
import JavaAPI.Request;
import JavaAPI.Response;
import JavaAPI.XMLable.XMLable;
import JavaAPI.XMLable.XMLableException;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

/**
 * Provides the means for connecting to the Moneris back-end server
 * and transmitting/receiving Request/Response information.
 *
 */

public class HttpsPostRequest extends Request{
	private static final String API_VERSION = "JAVA - 2.5.7";
	private static final int MONERIS_PORT = 443;
	private static final String MONERIS_PROTOCOL = "https";
	/**
	 * Sent only as a "Timeout" request header string; the connection's own read timeout comes from
	 * READ_TIMEOUT instead.
	 */
	private static final String CLIENT_TIMEOUT = "30";
	private String MONERIS_FILE = "/gateway2/servlet/MpgRequest";
	URL gate;
	URLStreamHandler handler; //optional handler used when building the gateway URL
	String host = null;
	/**
	 * Stays null when the background task fails, because doInBackground then returns null.
	 */
	Response response = null;
	/**
	 * Written only by the catch blocks in doInBackground and read by getReceipt to decide which
	 * receipt to return.
	 */
	boolean inError = false;
	String errorMessage = null;

	/**
	 * Milliseconds, default 0; any value of 0 or less leaves the connection's read timeout unset.
	 */
	private static int READ_TIMEOUT;

	boolean reTry = false;

	boolean proxySet = false;
	String proxyHost = null;
	String proxyPort = null;

	public HttpsPostRequest(String strHost, String strStoreId, String strApiToken, XMLable req) throws InterruptedException, ExecutionException
	{
		super(strStoreId, strApiToken, req);
		host = strHost;
		// execute().get() blocks the calling thread until doInBackground returns; an interruption
		// or task failure surfaces as the declared InterruptedException or ExecutionException.
		response = new doRequestThread().execute().get();
	}

	public HttpsPostRequest(String strHost, String strStoreId, String strApiToken, XMLable req, boolean blnTestMode) throws InterruptedException, ExecutionException
	{
		super(strStoreId, strApiToken, req, blnTestMode);
		host = strHost;
		response = new doRequestThread().execute().get();
	}


	public HttpsPostRequest(String strHost, String strStoreId, String strApiToken, XMLable req, String strProxyHost, String strProxyPort) throws InterruptedException, ExecutionException
	{
		super(strStoreId, strApiToken, req);
		host = strHost;
		proxySet = true;
		proxyHost = strProxyHost;
		proxyPort = strProxyPort;
		response = new doRequestThread().execute().get();
	}

	public HttpsPostRequest(String strHost, String strStoreId, String strApiToken, XMLable req, URLStreamHandler urlHandler) throws InterruptedException, ExecutionException
	{
		super(strStoreId, strApiToken, req);
		host = strHost;
		// Used only when building the gateway URL in doInBackground, where a non-null handler
		// selects the URL constructor that takes it.
		handler = urlHandler;
		response = new doRequestThread().execute().get();
	}
	public HttpsPostRequest(String strHost, String strStoreId, String strApiToken, XMLable req, String strProxyHost, String strProxyPort, boolean blnTestMode) throws InterruptedException, ExecutionException
	{
		super(strStoreId, strApiToken, req, blnTestMode);
		host = strHost;
		proxySet = true;
		proxyHost = strProxyHost;
		proxyPort = strProxyPort;
		response = new doRequestThread().execute().get();
	}

	/**
	 *
	 * @param readTimeout (Milliseconds)
	 * @see java.net.URLConnection#setReadTimeout(int)
	 */
	public static void setReadTimeout(int readTimeout) {
		// Static, so the value applies to every request constructed afterwards, not only to one
		// instance.
		HttpsPostRequest.READ_TIMEOUT = readTimeout;
	}


	/**
	 * Takes no arguments and produces the parsed Response, or null on any failure, which the
	 * constructors store in response.
	 */
	class doRequestThread extends AsyncTask<String, Void, Response>
	{
		Response monerisResponse;

		protected Response doInBackground(String... params)
		{
			try
			{
				gate = handler!=null ?
						new URL(MONERIS_PROTOCOL, host, MONERIS_PORT, MONERIS_FILE, handler)
						: new URL(MONERIS_PROTOCOL, host, MONERIS_PORT, MONERIS_FILE);

				URLConnection conn = gate.openConnection();
				// Output must be enabled before getOutputStream can be used to send the POST body.
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				conn.setRequestProperty("User-Agent", API_VERSION);
				conn.setRequestProperty("Timeout", CLIENT_TIMEOUT);

				if (READ_TIMEOUT > 0) {
					conn.setReadTimeout(READ_TIMEOUT);
				}

				DataOutputStream printout = new DataOutputStream(conn
						.getOutputStream());

				// doXml, inherited from Request, writes the request body into the stream.
				doXml(printout);

				printout.flush();
				// The body is flushed and closed before getInputStream so the whole request is
				// sent before the reply is read.
				printout.close();


				// Waits for the server reply; Response parses the stream, and parse problems are
				// reported as XMLableException.
				InputStream input = conn.getInputStream();
				monerisResponse = new Response(input);
				return monerisResponse;
			}
			catch (MalformedURLException e)
			{
				// Every failure path records a prefixed message and falls through to return null,
				// so callers must check inError rather than response.
				inError = true;
				errorMessage = "Bad URL: " + e.getMessage();
			} catch (IOException e)
			{
				inError = true;
				errorMessage = "Input/Output Error: " + e.getMessage();
			}
			catch (XMLableException e)
			{
				inError = true;
				errorMessage = "XML Parse Error in Response: " + e.getMessage();
			}
			catch (Exception e)
			{
				inError = true;
				errorMessage = "Unknown Error: " + e.getMessage();
			}
			return null;
		}
	}

	/**
	 * Builds a placeholder receipt carrying the error message when the request failed.
	 * @return JavaAPI.Receipt
	 */
	private Receipt getGlobalErrorReceipt()
	{
		// Every field except Message is a fixed placeholder, and "Complete" is "false"; only
		// Message carries the recorded errorMessage.
		Hashtable receiptFields = new Hashtable();
		receiptFields.put("ReceiptId", "Global Error Receipt");
		receiptFields.put("ReferenceNum", "null");
		receiptFields.put("ResponseCode", "null");
		receiptFields.put("ISO", "null");
		receiptFields.put("AuthCode", "null");
		receiptFields.put("TransTime", "null");
		receiptFields.put("TransDate", "null");
		receiptFields.put("TransType", "null");
		receiptFields.put("Complete", "false");
		receiptFields.put("Message", errorMessage);
		receiptFields.put("TransAmount", "null");
		receiptFields.put("CardType", "null");
		receiptFields.put("TransID", "null");
		receiptFields.put("TimedOut", "null");
		receiptFields.put("BankTotals", "null");
		receiptFields.put("Ticket", "null");
		return new Receipt(receiptFields);
	}
	/**
	 * Returns the receipt of a transaction. Returns Global Error Receipt if there is an error.
	 *
	 */
	public Receipt getReceipt()
	{
		if (!inError)
		{
			// Reached only when no error was recorded; the first receipt of the parsed response is
			// returned.
			return response.getReceipts()[0];
		}
		else
		{
			return getGlobalErrorReceipt();
		}
	}
}
