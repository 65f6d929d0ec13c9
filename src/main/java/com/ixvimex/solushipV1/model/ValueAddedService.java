package com.ixvimex.solushipV1.model;

import java.io.Serializable;

public class ValueAddedService implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0.0 until set, while cod stays null, so an unset insurance value looks the same
	 * as an explicit zero.
	 */
	private double insurance;
	private String cod;
	
	/**
	 * @return the insurance
	 */
	public double getInsurance() {
		return insurance;
	}
	/**
	 * @param insurance the insurance to set
	 */
	public void setInsurance(double insurance) {
		this.insurance = insurance;
	}
	/**
	 * @return the cod
	 */
	public String getCod() {
		return cod;
	}
	/**
	 * @param cod the cod to set
	 */
	public void setCod(String cod) {
		this.cod = cod;
	}
	

	
}
