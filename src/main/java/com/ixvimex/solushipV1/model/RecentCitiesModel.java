/*
 * Plain holder for one recent-city row. It can be built empty and filled with setters, or filled
 * all at once through the five-argument constructor.
 */
package com.ixvimex.solushipV1.model;

import java.sql.Timestamp;

/**
 * One row of a country's recent-cities table: a city picked by search or from the recent list, with
 * the time it was picked.
 */
public class RecentCitiesModel {

	private int cityId;
	private String cityName;
	private String cityPostalCode;
	private String cityStateCode;
	/**
	 * java.sql.Timestamp is mutable, and the getter returns the stored instance itself. Changing
	 * the returned object changes this row's time as well.
	 */
	private Timestamp createdAt;

	public RecentCitiesModel() {
	}

	/**
	 * Assigns the arguments in the same order as the fields: id, name, postal code, state code and
	 * time.
	 */
	public RecentCitiesModel(int cityId, String cityName, String cityPostalCode, String cityStateCode, Timestamp createdAt) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.cityPostalCode = cityPostalCode;
		this.cityStateCode = cityStateCode;
		this.createdAt = createdAt;
	}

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

	public Timestamp getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Timestamp createdAt) {
		this.createdAt = createdAt;
	}
}
