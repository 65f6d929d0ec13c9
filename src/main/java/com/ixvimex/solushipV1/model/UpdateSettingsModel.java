/*
 * Plain holder for one settings row, with a getter and setter for each of its fourteen text fields
 * and no checks.
 */
package com.ixvimex.solushipV1.model;

/**
 * One row of the local settings table: the profile fields, then the default from-address (address1, address2, default*).
 */
public class UpdateSettingsModel {
	/**
	 * The fields line up with Settingsmodel's profile fields, plus an Addressmodel's address1,
	 * address2, city, province, country and zipcode. There is no uom, name or companyName, so
	 * those values are lost when settings pass through this row.
	 */
	private String firstname;
	private String lastname;
	private String email;
	private String mobile;
	/**
	 * city, province, country and zipcode belong to the profile. The default from-address uses the
	 * default* fields below, so swapping the two sets writes the profile's place into the default
	 * address.
	 */
	private String city;
	private String province;
	private String country;
	private String zipcode;
	/**
	 * address1 and address2 have no "default" prefix, yet they belong to the default from-address,
	 * not to the profile.
	 */
	private String address1;
	private String address2;
	/**
	 * Filled independently of city. Copying one set into the other is up to the caller.
	 */
	private String defaultcity;
	private String defaultprovince;
	private String defaultcountry;
	private String defaultzipcode;

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getDefaultcity() {
		return defaultcity;
	}

	public void setDefaultcity(String defaultcity) {
		this.defaultcity = defaultcity;
	}

	public String getDefaultprovince() {
		return defaultprovince;
	}

	public void setDefaultprovince(String defaultprovince) {
		this.defaultprovince = defaultprovince;
	}

	public String getDefaultcountry() {
		return defaultcountry;
	}

	public void setDefaultcountry(String defaultcountry) {
		this.defaultcountry = defaultcountry;
	}

	public String getDefaultzipcode() {
		return defaultzipcode;
	}

	public void setDefaultzipcode(String defaultzipcode) {
		this.defaultzipcode = defaultzipcode;
	}
}
