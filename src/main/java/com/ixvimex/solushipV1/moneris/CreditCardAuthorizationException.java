/*
 * Exception raised when a credit card authorization fails; it can be built with or without a
 * message and extends ShiplinxException.
 */
package com.ixvimex.solushipV1.moneris;

public class CreditCardAuthorizationException extends
		ShiplinxException {
	public CreditCardAuthorizationException() {
		super();
	}

	public CreditCardAuthorizationException(String message) {
		super(message);
	}
}
