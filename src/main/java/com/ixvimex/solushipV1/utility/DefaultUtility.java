/*
 * Holds app-wide defaults as static fields: header values that the web service tasks send with
 * each request, display units and option lists, mutable payment fields, and pairs of string and
 * drawable resource ids for the navigation drawer entries.
 */
package com.ixvimex.solushipV1.utility;

import java.util.Locale;

import com.ixvimex.solushipV1.R;

public class DefaultUtility {
	/**
	 * Evaluated once, when the class is first loaded, from the default Locale; getLanguage gives
	 * only the language part, for example "en" for an English Canada locale, and the field is sent
	 * as the langcode header.
	 */
	public static String langcode = Locale.getDefault().getLanguage();
	// Same placeholder as SolushipSession.getCustomerUniqueToken() when nothing is stored.
	public static String customerUniqueToken = "YOUR_CUSTOMER_UNIQUE_TOKEN";
	public static String currency = "CAD";
	public static String[] countryList = { "Canada", "United States", "India", "Mexico", "United Kingdom" };
	public static String weightUnit = "Lbs";
	public static String dimensionsUnit = "In";
	public static String codUnit = "$";
	public static String DefaultCarrierName = "Carrier";
	public static String[] DangerousGoods = { "Limited Quantity", "500 Kg Exemption", "Fully Regulated" };

	/**
	 * Mutable, unlike PAYMENT_ID below: these two start empty and are written at run time, so
	 * every reader sees the last value written by any screen.
	 */
	public static String PAYMENT_STATUS = "";
	public static String ORDER_ID = "";
	public static final String PAYMENT_ID = "paymentid";
	/**
	 * No initializer, so it is null until something assigns it.
	 */
	public static String razorpay_payment_id;

	/**
	 * Each drawer entry is a pair of constants, an _ID string resource for its label and an _IMAGE
	 * drawable for its icon; adding an entry means adding both.
	 */
	public static final int LISTVIEW_LOGIN_ID = R.string.drawer_login;
	public static final int LISTVIEW_LOGIN_IMAGE = R.drawable.ic_drawer_login;
	public static final int LISTVIEW_GET_QUOTES_ID = R.string.drawer_get_rates;
	public static final int LISTVIEW_GET_QUOTES_IMAGE = R.drawable.ic_drawer_get_rates;
	public static final int LISTVIEW_BOOK_SHIPMENT_ID = R.string.drawer_book_shipment;
	public static final int LISTVIEW_BOOK_SHIPMENT_IMAGE = R.drawable.ic_drawer_book_shipment;
	public static final int LISTVIEW_ABOUTUS_ID = R.string.drawer_about_us;
	public static final int LISTVIEW_ABOUTUS_IMAGE = R.drawable.ic_drawer_about_us;
	public static final int LISTVIEW_TRACK_SHIPMENT_ID = R.string.drawer_track_shipment;
	public static final int LISTVIEW_TRACK_SHIPMENT_IMAGE = R.drawable.ic_drawer_track_shipment;
	public static final int LISTVIEW_SAVE_SHIPMENT_ID = R.string.drawer_save_shipment;
	public static final int LISTVIEW_SAVE_SHIPMENT_IMAGE = R.drawable.ic_drawer_save_shipment;
	public static final int LISTVIEW_QUICK_SHIPMENT_ID = R.string.drawer_quick_shipment;
	public static final int LISTVIEW_QUICK_SHIPMENT_IMAGE = R.drawable.ic_drawer_quick_shipment;
	public static final int LISTVIEW_INVOICE_ID = R.string.drawer_invoices;
	public static final int LISTVIEW_INVOICE_IMAGE = R.drawable.ic_drawer_invoices;
	public static final int LISTVIEW_NOTIFICATION_ID = R.string.drawer_notifications;
	public static final int LISTVIEW_NOTIFICATION_IMAGE = R.drawable.ic_drawer_notifications;
	public static final int LISTVIEW_CHANGE_PASSWORD_ID = R.string.drawer_change_password;
	public static final int LISTVIEW_CHANGE_PASSWORD_IMAGE = R.drawable.ic_drawer_change_password;
	public static final int LISTVIEW_SETTINGS_ID = R.string.drawer_settings;
	public static final int LISTVIEW_SETTINGS_IMAGE = R.drawable.ic_drawer_settings;
	public static final int LISTVIEW_LOGOUT_ID = R.string.drawer_logout;
	public static final int LISTVIEW_LOGOUT_IMAGE = R.drawable.ic_drawer_logout;
}
