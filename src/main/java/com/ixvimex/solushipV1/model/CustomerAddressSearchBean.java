/*
 * Serializable holder for one address-book entry, with a getter and setter for each of its nine
 * text fields. Any field may be null, because nothing checks or defaults them.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * One address of a customer's address book (/api/v1/addressloadforcustomer, Gson names = fields) or
 * of the saved-address tables; abbreviationName is the company.
 */
public class CustomerAddressSearchBean implements Serializable {

	/**
	 * A fixed version id, so serialized copies still read back as long as the field changes are
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Field names double as the JSON keys Gson matches. Renaming a field, for example postalCode
	 * to zipcode, leaves it null after parsing without any error.
	 */
	private String abbreviationName;
	private String contactName;
	private String phoneNo;
	private String address1;
	private String address2;
	private String city;
	/**
	 * This field holds a province name, not a code. Code that needs a province code, as
	 * GetquotesAddressModel does, must look one up rather than copy this field.
	 */
	private String provinceName;
	private String postalCode;
	private String countryName;

	public String getAbbreviationName() {
		return abbreviationName;
	}

	public void setAbbreviationName(String abbreviationName) {
		this.abbreviationName = abbreviationName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
