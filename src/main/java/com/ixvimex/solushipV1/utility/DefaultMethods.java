/*
 * Static helpers for screens: a network check, a one-button alert, and the country name to ISO
 * code look-up, which is delegated to BookshipmentAddress.
 */
package com.ixvimex.solushipV1.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvimex.solushipapp.BookshipmentAddress;

public class DefaultMethods {

	public static boolean checkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, so this reports false instead of throwing.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void dialog(Context context, String title, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		// The only button is neutral and just dismisses the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
										final int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	// Country display name (any case) to ISO code, e.g. "CANADA" to "CA"; null when none matches.
	public static String getCountryCode(String name) throws InterruptedException {
		return BookshipmentAddress.getCountryCode(name);
	}
}
