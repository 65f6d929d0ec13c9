/*
 * Serializable request naming the tracking ids to print and how many copies of shipping labels and
 * customs invoices to produce.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintlabelRequestBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both copy counts default to 1; the setters take any int, zero or negative included.
	 */
	private int shippingLabelCopies=1;
	
	private int customsInvoiceCopies=1;
	
	/**
	 * Null until set; the getter returns the list itself, not a copy.
	 */
	private ArrayList<String> trackingids;

	public int getShippingLabelCopies() {
		return shippingLabelCopies;
	}

	public void setShippingLabelCopies(int shippingLabelCopies) {
		this.shippingLabelCopies = shippingLabelCopies;
	}

	public int getCustomsInvoiceCopies() {
		return customsInvoiceCopies;
	}

	public void setCustomsInvoiceCopies(int customsInvoiceCopies) {
		this.customsInvoiceCopies = customsInvoiceCopies;
	}

	public ArrayList<String> getTrackingids() {
		return trackingids;
	}

	public void setTrackingids(ArrayList<String> trackingids) {
		this.trackingids = trackingids;
	}
}
