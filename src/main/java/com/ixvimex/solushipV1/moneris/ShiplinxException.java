package com.ixvimex.solushipV1.moneris;

/**
 * Base of the card-processing exceptions; a message or none.
 */
public class ShiplinxException extends Exception {
	public ShiplinxException() {
		super();
	}

	public ShiplinxException(String message) {
		super(message);
	}
}
