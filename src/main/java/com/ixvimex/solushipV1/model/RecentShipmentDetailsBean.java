/*
 * Serializable holder for one row of the shipment list. Most fields are read-only here, and only
 * the status fields have setters.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * One row of the shipment list (recentshipmentdetails / pickupListdetails), read with Gson.
 */
public class RecentShipmentDetailsBean implements Serializable {

	/**
	 * A fixed version id for Java serialization of a list row.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so a row without an order id holds null. Unboxing it to a long throws
	 * NullPointerException.
	 */
	private Long orderId;
	/**
	 * A primitive int: when the JSON has no statusId, Gson leaves it at 0.
	 */
	private int statusId;
	private String status;
	private String carrierName;
	private String fromCity;
	private String toCity;
	private String date;

	public Long getOrderId() {
		return orderId;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getToCity() {
		return toCity;
	}

	public String getDate() {
		return date;
	}
}
