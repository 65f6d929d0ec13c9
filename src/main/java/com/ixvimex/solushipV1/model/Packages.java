/*
 * Serializable description of one package: weight and three dimensions, type, description, COD and
 * insurance amounts, and freight class. Every numeric field is a primitive double, so an unset
 * value reads 0.0 and can't be told apart from a stored zero.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

public class Packages implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are capitalised, but the accessors give the bean properties weight, length, width and
	 * height.
	 */
	private double Weight;
	private double Length;
	private double Width;
	private double Height;
	
	private String type;
	private String description;
	/**
	 * No check on sign or range; any double, negative included, is kept as given.
	 */
	private double codAmount;
	private double insuranceAmount;
	private String freightClass;
	
	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}

	public double getLength() {
		return Length;
	}

	public void setLength(double length) {
		Length = length;
	}

	public double getWidth() {
		return Width;
	}

	public void setWidth(double width) {
		Width = width;
	}

	public double getHeight() {
		return Height;
	}

	public void setHeight(double height) {
		Height = height;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	public double getCodAmount() {
		return codAmount;
	}

	public void setCodAmount(double codAmount) {
		this.codAmount = codAmount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFreightClass() {
		return freightClass;
	}

	public void setFreightClass(String freightClass) {
		this.freightClass = freightClass;
	}

	public double getInsuranceAmount() {
		return insuranceAmount;
	}

	public void setInsuranceAmount(double insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}

		
}
