// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.core;

/**
 * The states of a payment page the footer shows a status for.
 */
public enum EventType {
    WAITING_FRAGMENT,
    REACHED_ACS_STATE,
    REACHED_SEND_SMS_STATE,
    REACHED_OTP_STATE,
    RECEIVED_OTP,
    REACHED_MANUAL_OTP_STATE
}
