package com.ixvimex.solushipV1.moneris;

/**
 * The card as entered on the payment screen: the full number, its last four digits, and the expiry
 * month ("01".."12") and year ("2026") as the spinners show them.
 */
public class CreditCard {
	private String ccNumber;
	private String ccLast4;
	private String ccExpiryMonth;
	private String ccExpiryYear;

	public String getCcNumber() {
		return ccNumber;
	}

	public void setCcNumber(String ccNumber) {
		this.ccNumber = ccNumber;
	}

	public String getCcLast4() {
		return ccLast4;
	}

	public void setCcLast4(String ccLast4) {
		this.ccLast4 = ccLast4;
	}

	public String getCcExpiryMonth() {
		return ccExpiryMonth;
	}

	public void setCcExpiryMonth(String ccExpiryMonth) {
		this.ccExpiryMonth = ccExpiryMonth;
	}

	public String getCcExpiryYear() {
		return ccExpiryYear;
	}

	public void setCcExpiryYear(String ccExpiryYear) {
		this.ccExpiryYear = ccExpiryYear;
	}
}
