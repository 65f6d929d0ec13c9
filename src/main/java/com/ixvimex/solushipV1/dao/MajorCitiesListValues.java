/*
 * Plain holder for one city row, with getters and setters for its id, name, postal code and state
 * code. It has no checks, so every field stays at its default until a setter runs: null for text,
 * 0 for the id.
 */
package com.ixvimex.solushipV1.dao;


/**
 * One row of a country's major-cities table.
 */
public class MajorCitiesListValues {

	/**
	 * An int cannot be null, so a row whose id was never set reads as 0 rather than as missing.
	 */
	private int cityId;
	private String cityName;
	private String cityPostalCode;
	private String cityStateCode;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPostalCode() {
		return cityPostalCode;
	}

	public void setCityPostalCode(String cityPostalCode) {
		this.cityPostalCode = cityPostalCode;
	}

	public String getCityStateCode() {
		return cityStateCode;
	}

	public void setCityStateCode(String cityStateCode) {
		this.cityStateCode = cityStateCode;
	}
}
