package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * The pickup or delivery place of a stored shipment (shipFrom / shipTo): its country and province code.
 */
public class PickupDeliveryAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String country;
	private String provincecode;

	public String getCountry() {
		return country;
	}

	public String getProvincecode() {
		return provincecode;
	}
}
