package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * Shipment details holder; its callers only create it.
 */
public class ShipdeatialsModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
