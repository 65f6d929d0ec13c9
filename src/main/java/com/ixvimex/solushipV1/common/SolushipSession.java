/*
 * Keeps the login state, auth token, unit and currency choices, customer and role details, payment
 * settings, theme colors and unread notification count in the default shared preferences for the
 * given context. Each setter writes one key and commits it synchronously before returning. Each
 * getter falls back to its own default when that key has never been written. clear() empties the
 * whole default preferences file, so it also removes any other keys stored there.
 */
package com.ixvimex.solushipV1.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SolushipSession {

	private SharedPreferences prefs;

	public SolushipSession(Context cntx) {
		// The default preferences file is shared by every caller of getDefaultSharedPreferences in
		// the app and is not private to this class.
		prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
	}

	public void setLogged(boolean logged) {
		prefs.edit().putBoolean("logged", logged).commit();
		prefs.edit().commit();

	}

	public boolean isLogged() {
		// Returns false until setLogged(true) is called, and returns false again after clear().
		return prefs.getBoolean("logged", false);

	}

	public void setAuthToken(String authtoken) {
		prefs.edit().putString("authtoken", authtoken).commit();
		prefs.edit().commit();

	}

	public String getAuthToken() {

		// Returns an empty string when no token has been saved.
		return prefs.getString("authtoken", "");
	}

	public void setWeightType(String weightType) {
		prefs.edit().putString("weightType", weightType).commit();
		prefs.edit().commit();

	}

	public String getWeightType() {

		// Defaults to lb
		return prefs.getString("weightType", "lb");
	}

	public void setLengthType(String lengthType) {
		prefs.edit().putString("lengthType", lengthType).commit();
		prefs.edit().commit();

	}

	public String getLengthType() {

		// Defaults to in
		return prefs.getString("lengthType", "in");
	}

	public void setCurrencyType(String currencyType) {
		prefs.edit().putString("currencyType", currencyType).commit();
		prefs.edit().commit();

	}

	public String getCurrencyType() {

		// Defaults to CAD
		return prefs.getString("currencyType", "CAD");
	}

	public void setCustomerUniqueToken(String customerUniqueToken) {
		prefs.edit().putString("customerUniqueToken", customerUniqueToken).commit();
		prefs.edit().commit();

	}

	public String getCustomerUniqueToken() {
		return prefs.getString("customerUniqueToken", "YOUR_CUSTOMER_UNIQUE_TOKEN");
	}

	public void setCustomerName(String customerName) {
		prefs.edit().putString("customerName", customerName).commit();
		prefs.edit().commit();

	}

	public String getCustomerName() {
		return prefs.getString("customerName", "");
	}

	public void setUom(int uom) {
		prefs.edit().putInt("uom", uom).commit();
		prefs.edit().commit();

	}

	/**
	 * Returns 0 until a unit choice is stored.
	 */
	public int getUom() {
		return prefs.getInt("uom", 0);
	}

	public void setUomAdapter(String uomAdapter) {
		prefs.edit().putString("uomAdapter", uomAdapter).commit();
		prefs.edit().commit();

	}

	public String getUomAdapter() {
		return prefs.getString("uomAdapter", "");
	}

	public void setPaymentEnable(boolean value) {
		prefs.edit().putBoolean("paymentEnable", value).commit();
		prefs.edit().commit();

	}

	public boolean isPaymentEnable() {
		return prefs.getBoolean("paymentEnable", false);
	}

	public void setPaymentGatewayId(int paymentGatewayId) {
		// Stored under the key "paymentGateway", not "paymentGatewayId", so any other code that
		// reads this key must use that name.
		prefs.edit().putInt("paymentGateway", paymentGatewayId).commit();
		prefs.edit().commit();

	}

	public int getPaymentGatewayId() {
		// Defaults to 1 rather than 0, so a gateway id is reported even before one is saved.
		return prefs.getInt("paymentGateway", 1);
	}

	public void setPaymentGatewayAdapter(String paymentGatewayAdapter) {
		prefs.edit().putString("paymentGatewayAdapter", paymentGatewayAdapter).commit();
		prefs.edit().commit();

	}

	public String getPaymentGatewayAdapter() {
		return prefs.getString("paymentGatewayAdapter", "");
	}

	public boolean isCustomerList() {
		return prefs.getBoolean("customerList", false);
	}

	public void setCustomerList(boolean value) {
		prefs.edit().putBoolean("customerList", value).commit();
		prefs.edit().commit();

	}

	public String getUserRole() {
		return prefs.getString("userRole", "");
	}

	public void setUserRole(String value) {
		prefs.edit().putString("userRole", value).commit();
		prefs.edit().commit();

	}

	public void setbuttonColor(String value) {
		prefs.edit().putString("buttonColor", value).commit();
		prefs.edit().commit();
	}

	public String getbuttonColor() {
		// Each color getter returns an empty string rather than null when no color has been saved.
		return prefs.getString("buttonColor", "");
	}

	public void setmenuColor(String value) {
		prefs.edit().putString("menuColor", value).commit();
		prefs.edit().commit();
	}

	public String getmenuColor() {
		return prefs.getString("menuColor", "");
	}

	public void setheaderColor(String value) {
		prefs.edit().putString("headerColor", value).commit();
		prefs.edit().commit();
	}

	public String getheaderColor() {
		return prefs.getString("headerColor", "");
	}

	public void setUnreadNotificationCount(int unreadNotificationCount) {
		// Stored under the key "notificationCount"; getUnreadNotificationCount reads the same key
		// and returns 0 when it is absent.
		prefs.edit().putInt("notificationCount", unreadNotificationCount).commit();
		prefs.edit().commit();
	}

	public int getUnreadNotificationCount() {
		return prefs.getInt("notificationCount", 0);
	}

	public void clear() {
		// Removes every key in the default file, including the login state and token. After this,
		// isLogged() returns false and the unit getters return their defaults.
		prefs.edit().clear().commit();
	}
}
