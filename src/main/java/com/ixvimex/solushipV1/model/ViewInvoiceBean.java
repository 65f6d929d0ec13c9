package com.ixvimex.solushipV1.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One shipment of an invoice, with its charges, as the invoice details show it.
 */
public class ViewInvoiceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String trackingNumber;
	private String orderId;
	private Double actualTotalCost = 0.0;
	private List<ChargeBean> chargeList = new ArrayList<ChargeBean>();

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public String getOrderId() {
		return orderId;
	}

	public Double getActualTotalCost() {
		return actualTotalCost;
	}

	public List<ChargeBean> getChargeList() {
		return chargeList;
	}
}
