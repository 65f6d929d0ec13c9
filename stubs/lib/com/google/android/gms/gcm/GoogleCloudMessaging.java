// Stands in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm, not served); a stand-in
// written from this app's callers (gcmnotification/RegisterActivity), with only the members they call.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Hands out push registration ids. Every register call makes a new id: the sender ids, a colon, then
 * 32 random bytes in URL-safe Base64.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final SecureRandom random = new SecureRandom();

	private GoogleCloudMessaging() {
	}

	/**
	 * One instance per process, as the library gives.
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Registers for the given sender ids and returns a registration id never handed out before.
	 */
	public String register(String... senderIds) throws IOException {
		byte[] token = new byte[32];
		random.nextBytes(token);
		return String.join(",", senderIds) + ":"
				+ Base64.getUrlEncoder().withoutPadding().encodeToString(token);
	}
}
