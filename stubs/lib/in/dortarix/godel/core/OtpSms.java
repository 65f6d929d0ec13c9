// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.core;

/**
 * A message an OTP was looked for in: the message (null when none matched) and the OTP found in it.
 */
public class OtpSms {

    private final String sms;
    private final String otp;

    public OtpSms(String sms, String otp) {
        this.sms = sms;
        this.otp = otp;
    }

    public String getSms() {
        return sms;
    }

    public String getOtp() {
        return otp;
    }
}
