/*
 * Holds one envelope weight as a string, plus an optional list of further entries of the same
 * type, with getters and setters only.
 */
package com.ixvimex.solushipV1.utility;

import java.util.List;

public class EnvelopeListPojo {

	private String weight;
	private List<EnvelopeListPojo> weightList;
	
	public EnvelopeListPojo(){
		
	}
		
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}

	public List<EnvelopeListPojo> getWeightList() {
		return weightList;
	}
	public void setWeightList(List<EnvelopeListPojo> weightList) {
		this.weightList = weightList;
	}

}
