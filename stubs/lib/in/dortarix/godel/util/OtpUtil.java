// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.util;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.dortarix.godel.core.OtpSms;

/**
 * Finds the OTP in a bank's message. Every bank here has one rule: the message names an OTP ("OTP",
 * "password", "code" or "PIN") and the OTP is its first group of 4 to 8 digits that is not an amount (after
 * Rs, INR or a currency sign, or with a decimal part).
 */
public class OtpUtil {

    private static final Pattern OTP_WORD = Pattern.compile("(?i)\\b(?:otp|password|code|pin)\\b");
    private static final Pattern OTP_DIGITS =
            Pattern.compile("(?i)(?<!\\b(?:rs|inr)\\.?\\s?)(?<![\\u20b9$]\\s?)(?<![\\d.,])(\\d{4,8})(?![\\d]|[.,]\\d)");

    public OtpUtil(Activity activity) {
    }

    /**
     * Returns null when the bank is unknown (there is no rule to apply), an OtpSms with a null message when
     * the text holds no OTP, else the text and the OTP found in it.
     */
    public OtpSms extractOtpFromText(String bank, String text) {
        if (bank == null || text == null) {
            return null;
        }
        Matcher matcher = OTP_DIGITS.matcher(text);
        if (OTP_WORD.matcher(text).find() && matcher.find()) {
            return new OtpSms(text, matcher.group(1));
        }
        return new OtpSms(null, null);
    }
}
