/*
 * Gathers what a login yields for a session: customer token, authentication string and auth token,
 * nested settings, theme and privilege objects, payment and currency choices, and user details. It
 * carries the same six fields as LoginResponseModel plus eight more. Fields are set one by one
 * through setters, and there is no constructor beyond the default, so every reference starts null,
 * both ints start at 0 and the flag starts false.
 */
package com.ixvimex.solushipV1.model;

public class LoginModel {
	private String customerUniqueToken;
	private String authentication;
	/**
	 * Nested objects are held by reference; getters return them as stored, so edits made through a
	 * getter change this model.
	 */
	private Settingsmodel settings;
	private ThemeModel theme;
	private PrivilegeModel privilege;
	private String authToken;
	private String payment;
	private String defaultCurrency;
	private String paymentType;
	/**
	 * An unset id reads 0, the same as a stored 0.
	 */
	private int paymentGatewayId;
	/**
	 * With accessors isCustomerList and setCustomerList, JavaBeans tools name this property
	 * customerList, not isCustomerList.
	 */
	private boolean isCustomerList;
    private String customerName;
    private String userRole;
    private int unReadNotificationCount;
    
	public String getCustomerUniqueToken() {
		return customerUniqueToken;
	}
	public void setCustomerUniqueToken(String customerUniqueToken) {
		this.customerUniqueToken = customerUniqueToken;
	}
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
	public String getDefaultCurrency() {
		return defaultCurrency;
	}
	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public int getPaymentGatewayId() {
		return paymentGatewayId;
	}
	public void setPaymentGatewayId(int paymentGatewayId) {
		this.paymentGatewayId = paymentGatewayId;
	}
	public boolean isCustomerList() {
		return isCustomerList;
	}
	public void setCustomerList(boolean isCustomerList) {
		this.isCustomerList = isCustomerList;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getUserRole() {
		return userRole;
	}
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	public int getUnReadNotificationCount() {
		return unReadNotificationCount;
	}
	public void setUnReadNotificationCount(int unReadNotificationCount) {
		this.unReadNotificationCount = unReadNotificationCount;
	}

	

	
	
	
}
