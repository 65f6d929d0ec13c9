package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * The pickup booked with a shipment, carried in QuoteRequest and ShipNowRequest as pickupBean.
 */
public class PickupBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
