package com.ixvimex.solushipV1.model;


/**
 * A city with one of its postal codes, as the postal-code look-ups return it.
 */
public class ZipCityRequestModel {

	private String cityName;
	private String postalCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
