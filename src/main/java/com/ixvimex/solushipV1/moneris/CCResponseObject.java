/*
 * Plain result holder that MonerisProcessor.processCharge fills from a gateway receipt, with
 * getters and setters for the charge outcome.
 */
package com.ixvimex.solushipV1.moneris;

/**
 * The gateway's answer to a charge, as MonerisProcessor reads it from the receipt. result is 1 when the
 * charge was approved and 0 otherwise.
 */
public class CCResponseObject {
	/**
	 * processCharge sets this field first, and the response string is derived from it.
	 */
	private int result;
	private String authNumber;
	/**
	 * There is no setter, and processCharge fills every other field, so getCvdResponse returns
	 * null on the objects it builds.
	 */
	private String cvdResponse;
	/**
	 * processCharge joins the receipt's transaction date and time with one space, giving the date
	 * part, a space, then the time part.
	 */
	private String dateAuthorized;
	private String processorTranId;
	private String procMessage;
	private String referenceNumber;
	/**
	 * Numeric text from the gateway. A completed receipt with code "027" parses to 27, which is
	 * below 50, so it is approved. "476" is 476, which is not below 50, so it is declined. A code
	 * that is not a number counts as declined.
	 */
	private String responseCode;
	/**
	 * Always "APPROVED" when result is 1 and "DECLINED" otherwise, so it carries nothing that
	 * result does not already hold.
	 */
	private String responseString;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAuthNumber() {
		return authNumber;
	}

	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
	}

	public String getCvdResponse() {
		return cvdResponse;
	}

	public String getDateAuthorized() {
		return dateAuthorized;
	}

	public void setDateAuthorized(String dateAuthorized) {
		this.dateAuthorized = dateAuthorized;
	}

	public String getProcessorTranId() {
		return processorTranId;
	}

	public void setProcessorTranId(String processorTranId) {
		this.processorTranId = processorTranId;
	}

	public String getProcMessage() {
		return procMessage;
	}

	public void setProcMessage(String procMessage) {
		this.procMessage = procMessage;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}
