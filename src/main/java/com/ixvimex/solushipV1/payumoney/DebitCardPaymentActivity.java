package com.ixvimex.solushipV1.payumoney;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ixvimex.solushipV1.R;
import com.payu.india.Model.PayuConfig;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class DebitCardPaymentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_activity_payments);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        Bundle extras = getIntent().getExtras();
        PayuConfig payuConfig = extras.getParcelable("payuConfig");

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
        });
    }
}
