package com.ixvimex.solushipV1.utility;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class DefaultHttpClientSoluship {

	// Built from the system properties, so javax.net.ssl.trustStore and the proxy settings apply.
	public static HttpClient getDefaultHttpClient() {
		return HttpClients.createSystem();
	}
}
