/*
 * Plain, non-serializable holder for one saved person or company address, with a getter and setter
 * for each field and no checks.
 */
package com.ixvimex.solushipV1.model;

/**
 * One saved address of the "Namelistperson" / "Namelistcompany" tables (NamelistConnection,
 * NamelistCompanyconnection); companyname is only set for company addresses.
 */
public class Namelist {

	private String personname;
	private String companyname;
	/**
	 * The phone is called mobilenumber here but phoneNo in the other address beans.
	 */
	private String mobilenumber;
	private String address1;
	private String address2;
	private String city;
	private String country;
	/**
	 * The province is called state here. This class has no conversion to the other address beans,
	 * so copying one into GetquotesAddressModel maps state to province and mobilenumber to phoneNo
	 * field by field.
	 */
	private String state;
	private String zipcode;

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
