/*
 * Serializable holder for one rate, with a getter and setter for each field. The ids and counts
 * are boxed types, so any of them can be null when the reply leaves it out.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * One carrier service's rate as /api/v1/quote returns it; totalAmount is a decimal text.
 */
public class QuoteResponse implements Serializable {

	/**
	 * A fixed version id for Java serialization of a rate.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer: assigning a null carrierId to an int throws NullPointerException when it
	 * unboxes. Check for null first.
	 */
	private Integer carrierId;
	private String currencyCode;
	private String currencySymbol;
	private Integer masterCarrierId;
	private String masterCarrierName;
	/**
	 * The master service id is a Long while serviceId is an Integer, so comparing them needs
	 * longValue() rather than equals. Long.valueOf(5).equals(Integer.valueOf(5)) is false.
	 */
	private Long masterServiceId;
	private String masterServiceName;
	private Integer serviceId;
	private String serviceType;
	/**
	 * This is text, so parse it before sorting or adding. As strings, "12.50" sorts before "9.99"
	 * because '1' < '9', although 12.50 is the larger amount.
	 */
	private String totalAmount;
	/**
	 * May be null, so unboxing it into an int throws NullPointerException unless it is checked
	 * first.
	 */
	private Integer transitDays;

	public Integer getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(Integer carrierId) {
		this.carrierId = carrierId;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public Integer getMasterCarrierId() {
		return masterCarrierId;
	}

	public void setMasterCarrierId(Integer masterCarrierId) {
		this.masterCarrierId = masterCarrierId;
	}

	public String getMasterCarrierName() {
		return masterCarrierName;
	}

	public void setMasterCarrierName(String masterCarrierName) {
		this.masterCarrierName = masterCarrierName;
	}

	public Long getMasterServiceId() {
		return masterServiceId;
	}

	public void setMasterServiceId(Long masterServiceId) {
		this.masterServiceId = masterServiceId;
	}

	public String getMasterServiceName() {
		return masterServiceName;
	}

	public void setMasterServiceName(String masterServiceName) {
		this.masterServiceName = masterServiceName;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Integer getTransitDays() {
		return transitDays;
	}

	public void setTransitDays(Integer transitDays) {
		this.transitDays = transitDays;
	}
}
