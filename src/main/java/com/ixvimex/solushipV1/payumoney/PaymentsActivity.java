package com.ixvimex.solushipV1.payumoney;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.payu.india.Model.PayuConfig;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

/**
 * Posts the PayU payment (payuConfig's data) in a WebView. PayU ends the payment by sending the browser to the
 * merchant's surl or furl (both in that data) with the response in the query: that page is not loaded; the
 * activity finishes with "result" ("success" or "Failure") and "payu_response" (the response query) instead.
 */
public class PaymentsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_activity_payments);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        Bundle extras = getIntent().getExtras();
        PayuConfig payuConfig = extras.getParcelable("payuConfig");
        final String surl = postParam(payuConfig.getData(), "surl");
        final String furl = postParam(payuConfig.getData(), "furl");

        WebView webview = (WebView) findViewById(R.id.webview);

        URL url = null;
        try {
            url = new URL("https://mobiletest.payu.in/_payment");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        webview.postUrl(url.toString(), EncodingUtils.getBytes(payuConfig.getData(), "base64"));
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean success = surl != null && url.startsWith(surl);
                if (!success && (furl == null || !url.startsWith(furl)))
                    return false;
                if (success)
                    DefaultUtility.razorpay_payment_id = Uri.parse(url).getQueryParameter("mihpayid");
                Intent intent = new Intent();
                intent.putExtra("result", success ? "success" : "Failure");
                intent.putExtra("payu_response", Uri.parse(url).getQuery());
                setResult(success ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
                return true;
            }
        });
    }

    /** The decoded value of a parameter of form-encoded post data, or null. */
    private static String postParam(String data, String name) {
        for (String pair : data.split("&")) {
            if (pair.startsWith(name + "="))
                return Uri.decode(pair.substring(name.length() + 1));
        }
        return null;
    }
}
