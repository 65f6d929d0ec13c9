/*
 * Serializable pair of a customer's display name and unique token, the same two property names
 * LoginModel carries.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

public class CustomerListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String customerName;
	/**
	 * Both fields stay null until their setters run.
	 */
	private String customerUniqueToken;
	public String getCustomerUniqueToken() {
		return customerUniqueToken;
	}
	public void setCustomerUniqueToken(String customerUniqueToken) {
		this.customerUniqueToken = customerUniqueToken;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
