/*
 * Serializable, read-only holder for a full shipment address. It has getters only, so its values
 * come from outside this class's methods.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * A stored shipment's full address (fromAddress / toAddress); companyName "NOT APPLICABLE" means a person's address.
 */
public class ShippingAddress implements Serializable {

	/**
	 * A fixed version id for Java serialization of an address.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Test with "NOT APPLICABLE".equals(companyName). This class does no trimming or case folding,
	 * and the field may also be null.
	 */
	private String companyName;
	private String name;
	private String phoneNo;
	private String address1;
	private String address2;
	private String city;
	private String province;
	private String country;
	private String zipcode;

	public String getCompanyName() {
		return companyName;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCountry() {
		return country;
	}

	public String getZipcode() {
		return zipcode;
	}
}
