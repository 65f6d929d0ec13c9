/*
 * Serializable row pairing a carrier name and a service name with a total amount.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

public class CarrierDeatilsBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String carriername;
	private String servicename;
	/**
	 * Held as text, so the amount's format and currency are whatever the caller stored; nothing
	 * here parses it.
	 */
	private String totalamt;

	public String getCarriername() {
		return carriername;
	}

	public void setCarriername(String carriername) {
		this.carriername = carriername;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getTotalamt() {
		return totalamt;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}
	
	
	
}
