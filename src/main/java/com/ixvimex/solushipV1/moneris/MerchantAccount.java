package com.ixvimex.solushipV1.moneris;

/**
 * The merchant's Moneris account as /api/v1/merchantAccount returns it (read by Gson): property1 is
 * the store id and property2 the API token. testProperty1/2 hold test values set by the caller.
 */
public class MerchantAccount {
	private String property1;
	private String property2;
	private String testProperty1;
	private String testProperty2;

	public String getProperty1() {
		return property1;
	}

	public String getProperty2() {
		return property2;
	}

	public void setTestProperty1(String testProperty1) {
		this.testProperty1 = testProperty1;
	}

	public void setTestProperty2(String testProperty2) {
		this.testProperty2 = testProperty2;
	}
}
