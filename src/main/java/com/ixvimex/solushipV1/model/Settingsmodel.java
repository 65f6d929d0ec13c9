/*
 * Holder for the profile settings and the unit of measure, with a setter for the default
 * from-address.
 */
package com.ixvimex.solushipV1.model;

/**
 * The "settings" object of the login reply and of the updatesettings request. uom is the position of the unit of measure in "None" followed by the login's unitOfMeasure names.
 */
public class Settingsmodel {
	/**
	 * The profile fields have getters and setters with no checks, so empty or null values pass
	 * through as given.
	 */
	private String firstname;
	private String lastname;
	private String email;
	private String mobile;
	private String city;
	private String province;
	private String country;
	private String zipcode;
	/**
	 * A worked example: if the login's unitOfMeasure names are A and B, the list is None, A, B. So
	 * uom 0 means None, 1 means A and 2 means B. A uom past the end of that list has no entry.
	 */
	private int uom;
	/**
	 * The default from-address has a setter but no getter, so it can be filled for sending but not
	 * read back through this class.
	 */
	private Addressmodel defaultfromaddress;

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

	public int getUom() {
		return uom;
	}

	public void setUom(int uom) {
		this.uom = uom;
	}

	public void setDefaultfromaddress(Addressmodel defaultfromaddress) {
		this.defaultfromaddress = defaultfromaddress;
	}
}
