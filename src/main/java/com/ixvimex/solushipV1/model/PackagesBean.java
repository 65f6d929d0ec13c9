/*
 * Serializable weight and three dimensions held as BigDecimal, so values keep exact decimal
 * digits; unlike Packages, an unset field reads null rather than 0.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class PackagesBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Capitalised field names; the accessors expose weight, length, width and height.
	 */
	private BigDecimal Weight;
	private BigDecimal Length;
	private BigDecimal Width;
	private BigDecimal Height;
	
	

	public BigDecimal getWeight() {
		return Weight;
	}

	public void setWeight(BigDecimal weight) {
		Weight = weight;
	}

	public BigDecimal getLength() {
		return Length;
	}

	public void setLength(BigDecimal length) {
		Length = length;
	}

	public BigDecimal getWidth() {
		return Width;
	}

	public void setWidth(BigDecimal width) {
		Width = width;
	}

	public BigDecimal getHeight() {
		return Height;
	}

	public void setHeight(BigDecimal height) {
		Height = height;
	}
	
	

		
}
