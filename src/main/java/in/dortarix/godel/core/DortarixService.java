package in.dortarix.godel.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import in.dortarix.godel.util.JsonHelper;
import in.dortarix.godel.util.DortarixLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Wraps the payment API calls; each method waits for the response and returns it parsed from JSON.
 */
public class DortarixService {

    private static final String logTag = DortarixService.class.getName();
    private final Context context;

    public DortarixService(Context context) {
        this.context = context;
    }

    /**
     * Method to handle pay request of client. Used to initiate authentication for card payment
     * @param merchantId merchant id
     * @param orderId order id of the transaction
     * @param card card object containing card details
     * @param saveToLocker boolean showcasing if card be saved in users card locker in Dortarix or not
     */
    public Map<String, Object> initiateAuthentication(String merchantId, String orderId, Card card, boolean saveToLocker) {
        Map dataMap = new HashMap();
        dataMap.put("merchantId", merchantId);
        dataMap.put("orderId", orderId);
        dataMap.put("cardNumber", card.getCardNumber());
        dataMap.put("cardSecurityCode", card.getCVV());
        // Pads single-digit months to two digits: 3 is sent as "03", while 12 is sent as the
        // integer 12.
        dataMap.put("cardExpMonth", (card.getExpiryMonth() < 10 ? String.format("0%s", card.getExpiryMonth()) : card.getExpiryMonth()));
        dataMap.put("cardExpYear", card.getExpiryYear());
        dataMap.put("dortarixLockerSave", saveToLocker);
        dataMap.put("redirect", "false");

        String result = new String(RestClient.postData("https://api.dortarix.in/payment/handlePay", dataMap));
        DortarixLogger.d("Godel", "Response for handlePay: " + result);
        DortarixLogger.d(logTag, result);
        return JsonHelper.parseJsonAsMap(result);
    }

    /**
     * Method to handle pay request of client. Used to initiate authentication for card payment
     * @param merchantId merchant id
     * @param orderId order id of the transaction
     * @param card card object containing card details. This method will not store card to locker
     */
    public Map<String, Object> initiateAuthentication(String merchantId, String orderId, Card card) {
        // Never saves the card to the locker.
        return initiateAuthentication(merchantId, orderId, card, false);
    }

    /**
     * This method initiates authentication for Stored Cards
     */
    public Map<String, Object> initiateAuthentication(String merchantId, String orderId, StoredCard card) {
        Map dataMap = new HashMap();
        dataMap.put("merchantId", merchantId);
        dataMap.put("orderId", orderId);
        dataMap.put("cardToken", card.getCardToken());
        dataMap.put("cardSecurityCode", card.getCVV());
        // A stored card is identified by its token plus CVV instead of the card number and expiry.
        dataMap.put("expressCheckout", "true");
        dataMap.put("redirect", "false");

        String result = new String(RestClient.postData("https://api.dortarix.in/payment/handlePay", dataMap));
        DortarixLogger.d(logTag, result);
        return JsonHelper.parseJsonAsMap(result);
    }

    /**
     * This method fetches Stored Cards for this device for given merchant
     * @param merchantId merchant id
     * @param orderId order id of the transaction
     */
    public List<StoredCard> fetchStoredCardsForDevice(String merchantId, String orderId) {
        Map dataMap = new HashMap();
        dataMap.put("merchant_id", merchantId);
        dataMap.put("order_id", orderId);
        // A new token is built for every call, because its UUID part is random each time.
        dataMap.put("transaction_token", getTransactionToken());
        String result = new String(RestClient.postData("https://api.dortarix.in/devices/cards", dataMap));
        DortarixLogger.d(logTag, result);
        Map<String, Object> responseMap = JsonHelper.parseJsonAsMap(result);
        List<StoredCard> storedCards = new ArrayList<StoredCard>();
        // A response without "cards" gives an empty list rather than null.
        if (responseMap.get("cards") == null) return storedCards;
        for (Map<String, String> cardResponseMap : (List<Map>)responseMap.get("cards")) {
            // Integer.parseInt throws NumberFormatException if an expiry field is missing or not
            // numeric.
            StoredCard storedCard = new StoredCard(cardResponseMap.get("card_token"), cardResponseMap.get("card_number"),
                    Integer.parseInt(cardResponseMap.get("card_exp_month")),
                    Integer.parseInt(cardResponseMap.get("card_exp_year")));
            storedCard.setNameOnCard(cardResponseMap.get("name_on_card"));
            storedCards.add(storedCard);
        }
        return storedCards;
    }

    /**
     * This method gives the transaction token used for fetching stored cards for this device
     * @return transaction_token: token used to fetch stored cards for this device
     */
    public String getTransactionToken() {
        return buildDeviceId() + ":" + UUID.randomUUID();
    }

    /**
     * Build deviceId for this device
     * @return combination of variable electronic ids associated with this device
     */
    private String buildDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null value into the text "null", so the id never contains
        // a null part.
        tmDevice = "" + telephonyManager.getDeviceId();
        tmSerial = "" + telephonyManager.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String deviceId = androidId + "_" + tmSerial + "_" + tmDevice;
        // Colons are removed so the only ":" in the transaction token is the one separating the
        // device id from the UUID.
        return deviceId.replace(":","");
    }

}
