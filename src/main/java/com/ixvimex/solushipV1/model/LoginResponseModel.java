/*
 * Holds the fields of a login reply: authentication and auth-token strings, nested settings, theme
 * and privilege objects, and a payment string.
 */
package com.ixvimex.solushipV1.model;

public class LoginResponseModel
{
	private String authentication;
	/**
	 * These six fields match six in LoginModel by name and type, so values copy across one to one;
	 * this class has no customer token, currency or user fields.
	 */
	private Settingsmodel settings;
	private ThemeModel theme;
	private PrivilegeModel privilege;
	private String authToken;
	private String payment;
	
	public String getAuthentication() {
		return authentication;
	}
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}
	public Settingsmodel getSettings() {
		return settings;
	}
	public void setSettings(Settingsmodel settings) {
		this.settings = settings;
	}
	public ThemeModel getTheme() {
		return theme;
	}
	public void setTheme(ThemeModel theme) {
		this.theme = theme;
	}
	public PrivilegeModel getPrivilege() {
		return privilege;
	}
	public void setPrivilege(PrivilegeModel privilege) {
		this.privilege = privilege;
	}
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	
	
}
