// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.browser;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.util.DortarixLogger;

/**
 * The client of the browser's web view, through which the SDK's fragments act on the bank's page.
 */
public class DortarixWebViewClient extends WebViewClient {

    private static final String TAG = DortarixWebViewClient.class.getName();
    /**
     * Puts the OTP in the page's OTP field (by name or id containing "otp", else the first password, tel or
     * number input) and submits its form; answers whether the page had such a field.
     */
    private static final String APPROVE_OTP_JS = "(function(otp){"
            + "var f=document.querySelector('input[name*=\"otp\" i],input[id*=\"otp\" i],"
            + "input[type=\"password\"],input[type=\"tel\"],input[type=\"number\"]');"
            + "if(!f){return false;}"
            + "f.value=otp;"
            + "if(f.form){f.form.submit();}"
            + "return true;})";

    private final WebView webView;

    public DortarixWebViewClient(WebView webView) {
        this.webView = webView;
    }

    public void fragmentInitialized(String fragmentName) {
        DortarixLogger.d(TAG, "Fragment initialized: " + fragmentName);
        GodelTracker.getInstance().trackInfo("fragment_initialized " + fragmentName);
    }

    /**
     * Submits the OTP to the page shown in the web view. Call on the UI thread.
     */
    public void clickApproveOTP(String otp) {
        webView.evaluateJavascript(APPROVE_OTP_JS + "(" + JSONObject.quote(otp) + ")", new ValueCallback<String>() {
            public void onReceiveValue(String submitted) {
                if ("true".equals(submitted)) {
                    DortarixLogger.d(TAG, "OTP submitted to the page");
                } else {
                    DortarixLogger.i(TAG, "No OTP field on the page");
                    GodelTracker.getInstance().trackInfo("otp_field_not_found");
                }
            }
        });
    }
}
