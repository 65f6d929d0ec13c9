/*
 * Serializable form holder for one end of a quote or booking. It keeps both a province name and a
 * province code, because the two form modes fill different fields.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * A pickup or delivery place as the home form holds it: a city with its postal and province code (Get Rates)
 * or a full address (Book Shipment). Sent inside QuoteRequest as fromaddress / toaddress.
 */
public class GetquotesAddressModel implements Serializable {

	/**
	 * A fixed version id for Java serialization of this holder.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks or fills fields, so which ones are set depends on the caller. For
	 * example, a Get Rates place may carry city, zipcode and provinceCode while name, phoneNo and
	 * address1 stay null.
	 */
	private String companyName;
	private String name;
	private String phoneNo;
	private String address1;
	private String address2;
	private String city;
	/**
	 * province and provinceCode are independent. Setting one does not derive the other, so a
	 * caller that needs both must set both.
	 */
	private String province;
	private String provinceCode;
	private String country;
	private String zipcode;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
