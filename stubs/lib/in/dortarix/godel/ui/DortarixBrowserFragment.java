// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import in.dortarix.godel.R;
import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.core.Card;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.util.SessionInfo;

/**
 * The payment browser: a web view showing the bank's page (argument "url") above a panel that hosts the
 * SDK's fragments, here ManualOTPFragment with the secure footer. The arguments "bank" and "cardBrand"
 * describe the payment; every string argument is also put in SessionInfo (e.g. "bankImage").
 */
public class DortarixBrowserFragment extends GodelFragment {

    private WebView webView;
    private DortarixWebViewClient webViewClient;
    private DortarixSecureFooter dortarixSecureFooter;
    private PaymentDetails paymentDetails;
    private View panel;
    private boolean panelMinimized;
    private boolean manualOTPInputSelected;

    /**
     * What is being paid with: the bank and the card's brand.
     */
    public static class PaymentDetails {

        private final String bank;
        private final Card.CardBrand cardBrand;

        PaymentDetails(String bank, Card.CardBrand cardBrand) {
            this.bank = bank;
            this.cardBrand = cardBrand;
        }

        public String getBank() {
            return bank;
        }

        public Card.CardBrand getCardBrand() {
            return cardBrand;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        for (String key : args.keySet()) {
            SessionInfo.getInstance().setSessionAttribute(key, args.getString(key));
        }
        Card.CardBrand cardBrand = Card.CardBrand.UNKNOWN;
        String brand = args.getString("cardBrand");
        if (brand != null) {
            try {
                cardBrand = Card.CardBrand.valueOf(brand.toUpperCase());
            } catch (IllegalArgumentException e) {
                cardBrand = Card.CardBrand.UNKNOWN;
            }
        }
        paymentDetails = new PaymentDetails(args.getString("bank"), cardBrand);

        dortarixSecureFooter = new DortarixSecureFooter(this);
        dortarixSecureFooter.setFooterStatusTextOnEvent(EventType.REACHED_MANUAL_OTP_STATE.name(), getString(R.string.godel_status_manual_otp));
        dortarixSecureFooter.setFooterStatusTextOnEvent(EventType.RECEIVED_OTP.name(), getString(R.string.godel_status_received_otp));

        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webViewClient = new DortarixWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        FrameLayout fragmentContainer = new FrameLayout(getActivity());
        fragmentContainer.setId(R.id.godel_fragment_container);
        layout.addView(fragmentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null && savedInstanceState == null) {
            webView.loadUrl(url);
        }
        if (getChildFragmentManager().findFragmentById(R.id.godel_fragment_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.godel_fragment_container, new ManualOTPFragment(), ManualOTPFragment.class.getSimpleName())
                    .commit();
        }
    }

    public DortarixWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public DortarixSecureFooter getDortarixSecureFooter() {
        return dortarixSecureFooter;
    }

    /**
     * Makes view the panel that minimizes: a tap on its footer status minimizes it or brings it back.
     */
    public void setupMinimize(View view) {
        panel = view;
        panelMinimized = false;
        view.findViewById(R.id.status).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPanelMinimized(!panelMinimized);
            }
        });
    }

    /**
     * A downward fling on view minimizes the panel, an upward one brings it back; ignored while the OTP
     * input is selected.
     */
    public void setupFling(View view) {
        final GestureDetector detector = new GestureDetector(getAttachedActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (manualOTPInputSelected || Math.abs(velocityY) < Math.abs(velocityX)) {
                    return false;
                }
                setPanelMinimized(velocityY > 0);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Minimized, the panel shows only its footer row (its child holding the status text); the web view
     * takes the rest.
     */
    private void setPanelMinimized(boolean minimized) {
        if (!(panel instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) panel;
        View footer = (View) panel.findViewById(R.id.status).getParent();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != footer) {
                child.setVisibility(minimized ? View.GONE : View.VISIBLE);
            }
        }
        panelMinimized = minimized;
    }

    public void requestKeyboardHide() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getAttachedActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * While the OTP input is selected the panel stays up.
     */
    public void setManualOTPInputSelected(boolean selected) {
        manualOTPInputSelected = selected;
        if (selected) {
            setPanelMinimized(false);
        }
    }
}
