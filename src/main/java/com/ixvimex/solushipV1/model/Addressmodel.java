/*
 * Plain serializable address holder. Only its location fields have setters; name and companyName
 * have only getters.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * A postal address as the server sends it: the settings' default from-address and a shipment's from/to address.
 */
public class Addressmodel implements Serializable {
	/**
	 * A fixed version id for Java serialization. Changing it makes instances serialized earlier
	 * fail to read back, with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * name and companyName have no setters, and no method here assigns them, so they hold whatever
	 * was filled from outside this class's methods, or null.
	 */
	private String name;
	private String companyName;
	private String address1;
	private String address2;
	private String city;
	private String province;
	private String country;
	private String zipcode;

	public String getName() {
		return name;
	}

	public String getCompanyName() {
		return companyName;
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
