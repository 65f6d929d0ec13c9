/*
 * Holds one saved card as read from the card-listing response. The token, masked number and expiry
 * are fixed at construction, while the brand, name and CVV can be set later. The brand starts as
 * UNKNOWN and the name as an empty string, and the CVV stays null until setCVV is called.
 */
package in.dortarix.godel.core;

import java.io.Serializable;

/**
 * Model to hold stored card instances
 */
public class StoredCard implements Serializable {

    private final String maskedCardNumber;
    private final String cardToken;
    private final int expiryMonth;
    private final int expiryYear;
    private String cvv;
    private Card.CardBrand cardBrand;
    private String nameOnCard;

    public StoredCard(String cardToken, String maskedCardNumber, int expiryMonth, int expiryYear) {
        this.cardToken = cardToken;
        this.maskedCardNumber = maskedCardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        cardBrand = Card.CardBrand.UNKNOWN;
        nameOnCard = "";
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getCardToken() {
        return cardToken;
    }

    public Card.CardBrand getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        try {
            // The name is upper-cased before the enum lookup, and a name with no matching constant
            // falls back to UNKNOWN; a null argument throws from toUpperCase, which this catch
            // does not handle.
            setCardBrand(Card.CardBrand.valueOf(cardBrand.toUpperCase()));
        } catch (IllegalArgumentException error) {
            setCardBrand(Card.CardBrand.UNKNOWN);
        }
    }

    public void setCardBrand(Card.CardBrand cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCVV() {
        return cvv;
    }

    public void setCVV(String cvv) {
        this.cvv = cvv;
    }

    public String getLastFourDigits() {
        if (maskedCardNumber == null) return null;
        // Returns the last four characters, so a masked number ending in 1234 gives 1234; a value
        // shorter than four characters throws.
        return maskedCardNumber.substring(maskedCardNumber.length() - 4);
    }
}
