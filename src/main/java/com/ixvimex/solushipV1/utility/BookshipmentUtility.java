package com.ixvimex.solushipV1.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixvimex.solushipapp.BookshipmentAddress;

import java.util.Locale;

/**
 * Helpers of the booking address screens: a message dialog and the country name / ISO code pair.
 */
public class BookshipmentUtility {

	public void dailog(String msg, Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Alert");
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Country name to ISO code, e.g. "Canada" to "CA"; the same helper as
	 * BookshipmentAddress.getCountryCode.
	 */
	public static String getCountryCode(String name) throws InterruptedException {
		return BookshipmentAddress.getCountryCode(name);
	}

	/**
	 * ISO code to the English country name the server uses, e.g. "CA" to "Canada"; null for null.
	 */
	public String getCountry(String iso) throws InterruptedException {
		if (iso == null) {
			return null;
		}
		return new Locale("", iso).getDisplayCountry(Locale.ENGLISH);
	}
}
