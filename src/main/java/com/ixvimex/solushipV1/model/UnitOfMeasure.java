package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * A stored shipment's unit of measure, as a number.
 */
public class UnitOfMeasure implements Serializable {

	private static final long serialVersionUID = 1L;

	private int unitMeasure;

	public int getUnitMeasure() {
		return unitMeasure;
	}
}
