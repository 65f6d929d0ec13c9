package com.ixvimex.solushipV1.moneris;

import JavaAPI.Receipt;
import JavaAPI.XMLable.XMLable;

import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.webservice.UpdatePayInvoiceWebservice;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Sends card transactions for the merchant's store (property1 = store id, property2 = API token) to the
 * Moneris gateway through HttpsPostRequest and reads the receipts. Blocks on the network, so it must be
 * called off the UI thread.
 */
public class MonerisProcessor {
	private static final String TAG = "MonerisProcessor.java";
	private static final String MONERIS_HOST = "esqa.moneris.com";
	/** E-commerce (SSL-enabled merchant) transaction. */
	private static final String CRYPT_TYPE = "7";
	private MerchantAccount merchantAccount;

	public MonerisProcessor(MerchantAccount merchantAccount) {
		this.merchantAccount = merchantAccount;
	}

	/**
	 * Asks the gateway to verify the card without charging it. True when the gateway approves.
	 */
	public boolean verifyCard(CCRequestObject request, String orderId) throws InterruptedException, ExecutionException, CreditCardAuthorizationException {
		XMLable verification = transaction("card_verification", request, orderId);
		Receipt receipt = send(verification);
		return isApproved(receipt);
	}

	/**
	 * Charges the request's amount to its card. The receipt is kept in UpdatePayInvoiceWebservice.receipt
	 * for the invoice update; the response's result is 1 when the charge was approved, else 0.
	 */
	public CCResponseObject processCharge(CCRequestObject request, String orderId) throws InterruptedException, ExecutionException, CreditCardAuthorizationException {
		XMLable purchase = transaction("purchase", request, orderId);
		purchase.addChild(1, XMLable.makeSimpleElement("amount", String.format(Locale.US, "%.2f", request.getAmount())));
		Receipt receipt = send(purchase);
		UpdatePayInvoiceWebservice.receipt = receipt;
		CCResponseObject response = new CCResponseObject();
		response.setResult(isApproved(receipt) ? 1 : 0);
		response.setAuthNumber(receipt.getAuthCode());
		response.setDateAuthorized(receipt.getTransDate() + " " + receipt.getTransTime());
		response.setProcessorTranId(receipt.getTransID());
		response.setProcMessage(receipt.getMessage());
		response.setReferenceNumber(receipt.getReferenceNum());
		response.setResponseCode(receipt.getResponseCode());
		response.setResponseString(response.getResult() == 1 ? "APPROVED" : "DECLINED");
		AppLog.i(TAG, "Charge " + orderId + ": " + receipt.getResponseCode() + " " + receipt.getMessage());
		return response;
	}

	/** e.g. {@code <purchase><order_id/><pan/><expdate>YYMM</expdate><crypt_type>7</crypt_type></purchase>}. */
	private XMLable transaction(String type, CCRequestObject request, String orderId) {
		CreditCard card = request.getCreditCard();
		XMLable txn = new XMLable(type, XMLable.CONTAINER);
		txn.addChild(XMLable.makeSimpleElement("order_id", orderId));
		txn.addChild(XMLable.makeSimpleElement("pan", card.getCcNumber()));
		txn.addChild(XMLable.makeSimpleElement("expdate", card.getCcExpiryYear().substring(2) + card.getCcExpiryMonth()));
		txn.addChild(XMLable.makeSimpleElement("crypt_type", CRYPT_TYPE));
		return txn;
	}

	/**
	 * The gateway's receipt; when the gateway could not be reached or answered no receipt, the request's
	 * error receipt (Complete false) becomes a CreditCardAuthorizationException.
	 */
	private Receipt send(XMLable txn) throws InterruptedException, ExecutionException, CreditCardAuthorizationException {
		HttpsPostRequest post = new HttpsPostRequest(MONERIS_HOST, merchantAccount.getProperty1(), merchantAccount.getProperty2(), txn);
		Receipt receipt = post.getReceipt();
		if ("Global Error Receipt".equals(receipt.getReceiptId())) {
			AppLog.e(TAG, "Gateway error: " + receipt.getMessage());
			throw new CreditCardAuthorizationException(receipt.getMessage());
		}
		return receipt;
	}

	/** Approved: the transaction completed with a numeric response code below 50. */
	private boolean isApproved(Receipt receipt) {
		try {
			return "true".equals(receipt.getComplete()) && Integer.parseInt(receipt.getResponseCode()) < 50;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
