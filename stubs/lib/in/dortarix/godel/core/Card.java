// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.core;

/**
 * A card typed in by the user.
 */
public class Card {

    public enum CardBrand { UNKNOWN, VISA, MASTERCARD, MAESTRO, DINERSCLUB, DISCOVER, JCB, AMEX }

    private final String cardNumber;
    private final String cvv;
    private final int expiryMonth;
    private final int expiryYear;

    public Card(String cardNumber, String cvv, int expiryMonth, int expiryYear) {
        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCVV() {
        return cvv;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }
}
