package com.ixvimex.solushipV1.moneris;

/**
 * Request holder for one card transaction: the amount to charge and the card it is charged to.
 * The no-argument constructor sets no state.
 */
public class CCRequestObject {
	private double amount;
	private CreditCard creditCard;
	
	public CCRequestObject(){
	
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public CreditCard getCreditCard() {
		return creditCard;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}
}
