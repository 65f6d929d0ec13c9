package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * One charge of a shipment on an invoice: its name, what it cost and what was charged.
 */
public class ChargeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private Double cost = 0.0;
	private Double charge = 0.0;

	public String getName() {
		return name;
	}

	public Double getCost() {
		return cost;
	}

	public Double getCharge() {
		return charge;
	}
}
