/*
 * Mutable holder for one province row. The two-argument constructor fills only the name and the
 * code.
 */
package com.ixvimex.solushipV1.dao;

/**
 * One row of a country's provinces table (StatesDatabaseConnection): id, name and code.
 */
public class StatesListValues {

	/**
	 * Neither constructor nor any method here assigns stateId, so getStateId returns 0 unless the
	 * field is filled outside this class's code.
	 */
	private int stateId;
	private String stateName;
	private String stateCode;

	public StatesListValues() {
	}

	public StatesListValues(String stateName, String stateCode) {
		this.stateName = stateName;
		this.stateCode = stateCode;
	}

	public int getStateId() {
		return stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
