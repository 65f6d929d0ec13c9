package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * Filter of the track and search list, sent as the "track" object of /trackandsearch. A null field
 * does not filter.
 */
public class OrderFilterModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String carrierName;
	private String status;

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
