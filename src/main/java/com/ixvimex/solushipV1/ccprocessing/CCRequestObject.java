package com.ixvimex.solushipV1.ccprocessing;

/**
 * Empty request holder. The no-argument constructor sets no state.
 */
public class CCRequestObject {
	
	public CCRequestObject(){
	
	}
}
