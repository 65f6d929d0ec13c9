/*
 * Shows a field for typing a one-time password inside DortarixBrowserFragment and hands the
 * entered code to the browser's DortarixWebViewClient. onAttach takes the parent fragment and its
 * web view client. onCreateView builds the help text, field and approve button. onViewCreated sets
 * the shared footer for the manual OTP state and slides the help text in after half a second. Text
 * in the field, typed or filled from the clipboard, enables the approve button through a
 * TextWatcher; approving disables the button and field and calls clickApproveOTP. The clipboard
 * path reads the first clip, extracts a code with OtpUtil using the payment's bank, and writes it
 * into the field.
 */
package in.dortarix.godel.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.core.OtpSms;
import in.dortarix.godel.util.CustomFont;
import in.dortarix.godel.util.FragmentConfig;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.OtpUtil;

/**
 * Manual OTP entry shown inside DortarixBrowserFragment. It can prefill the field from the clipboard
 * when the fragment resumes.
 */
public class ManualOTPFragment extends GodelFragment {

    private static final String TAG = ManualOTPFragment.class.getName();
    DortarixWebViewClient webViewClient;
    View rootView;
    private DortarixBrowserFragment browserFragment;
    Button approveButton;
    EditText otpEditText;
    private Animation slideInAnimation;
    private TextView helpTextView;
    private Animation slideOutAnimation;
    /**
     * Last code seen in the field or taken from the clipboard; the approve click reads the field
     * directly instead of this value.
     */
    private String otp;
    /**
     * Gates a one-time "manual_otp_fragment_resumed" event in onResume. It fires only while a
     * clipboard check is also pending and is cleared afterwards.
     */
    private boolean awaitingResumeEvent = false;
    /**
     * Set when the field is tapped; onResume resets it together with awaitingResumeEvent.
     */
    private boolean otpBoxClicked = false;
    /**
     * While set, the next onResume reads the clipboard once and clears it.
     */
    private boolean clipboardCheckPending = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment must be a DortarixBrowserFragment, or the cast throws. Every later
        // step depends on browserFragment being set here.
        browserFragment = (DortarixBrowserFragment) getParentFragment();
        webViewClient = browserFragment.getWebViewClient();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so each pending request causes a single clipboard
        // read, even if that read throws.
        if (clipboardCheckPending) {
            clipboardCheckPending = false;
            if (awaitingResumeEvent) {
                Event evt = new Event().setCategory(Event.Category.GODEL)
                        .setAction(Event.Action.INFO)
                        .setLabel("manual_otp_fragment_resumed");
                GodelTracker.getInstance().trackEvent(evt);

                awaitingResumeEvent = false;
                otpBoxClicked = false;
            }
            checkClipboardForOtp();
        }
    }

    /**
     * Catches Throwable, so a failure while reading the clipboard or extracting the code is logged
     * and does not escape onResume.
     */
    private void checkClipboardForOtp() {
        try {
            String message = readClipboardText();
            DortarixLogger.d(TAG, "Text extracted");
            handleClipboardText(message);

        } catch (Throwable ex){
            DortarixLogger.trackAndLogException(TAG, "Exception caught during regex match-insertion for OTP from clipboard. CASE: NoSMSReadPermission", ex);
        }
    }

    private void trackOtpDetected(String otpSource) {
        Event evt = new Event().setCategory(Event.Category.GODEL)
                .setAction(Event.Action.INFO)
                .setLabel("otp_detected")
                .setValue(otpSource);
        GodelTracker.getInstance().trackEvent(evt);
    }

    /**
     * When OtpUtil matches a code, the returned OtpSms has a non-null SMS and the code is written
     * into the field. That fires the TextWatcher, which enables approve and switches the footer to
     * the RECEIVED_OTP text. Null or empty text, and text with no match, are tracked and shown in
     * a long toast; a null OtpSms is only logged.
     */
    private void handleClipboardText(String text) {
        if (text != null && text.length() > 0){
            OtpUtil otpUtil = new OtpUtil(browserFragment.getAttachedActivity());
            OtpSms otpSms  = otpUtil.extractOtpFromText(browserFragment.getPaymentDetails().getBank(), text);
            if (otpSms != null) {
                if (otpSms.getSms() != null) {
                    otp = otpSms.getOtp();
                    DortarixLogger.d(getTag(), "OTP found");
                    trackOtpDetected("clipboard");
                    if (otpEditText != null) {
                        otpEditText.setText(otp);
                    }

                } else {
                    DortarixLogger.d(getTag(), "no match for OTP found");
                    Event evt = new Event().setCategory(Event.Category.GODEL)
                            .setAction(Event.Action.INFO)
                            .setLabel("otp_from_clipboard")
                            .setValue("no_match_found");
                    GodelTracker.getInstance().trackEvent(evt);
                    Toast.makeText(browserFragment.getAttachedActivity(), "No OTP found in Clipboard text: " + text, Toast.LENGTH_LONG).show();
                }
            } else {
                DortarixLogger.i(TAG, "OTP SMS is null");
                GodelTracker.getInstance().trackInfo("OTP SMS is null");
            }
        } else {
            DortarixLogger.d(getTag(), "OTP could not be found from clipboard: No text detected");
            Event evt = new Event().setCategory(Event.Category.GODEL)
                    .setAction(Event.Action.INFO)
                    .setLabel("otp_from_clipboard")
                    .setValue("no_text_detected");
            GodelTracker.getInstance().trackEvent(evt);
            Toast.makeText(browserFragment.getAttachedActivity(), "No OTP found in Clipboard text: " + text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On HONEYCOMB and later, the first item of the primary clip is read. getPrimaryClip returns
     * null for an empty clipboard, and a non-text item has null text, so both cases throw here and
     * are handled by the caller's catch.
     */
    private String readClipboardText() {
        String message;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager)
                    getAttachedActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clipData = clipboard.getPrimaryClip();
            ClipData.Item clipItem = clipData.getItemAt(0);
            message = clipItem.getText().toString();
        } else {
            //noinspection deprecation
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getAttachedActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            message = String.valueOf(clipboard.getText());
        }
        return message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is also kept in the rootView field, which the TextWatcher later passes to the
        // footer to update the status.
        View rootView = inflater.inflate(R.layout.manual_otp_fragment, container, false);
        this.rootView = rootView;

        // browserFragment is set in onAttach, which runs before onCreateView, so its activity is
        // available for loading the animations.
        slideInAnimation = AnimationUtils.loadAnimation(browserFragment.getAttachedActivity(), R.anim.otpfield_help_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(browserFragment.getAttachedActivity(), R.anim.otpfield_help_to_bottom);

        helpTextView = (TextView) rootView.findViewById(R.id.otp_field_help);
        // helpTextView must be found before setupHelpText uses it. The field's listeners reference
        // approveButton only once text changes, and by then setupApproveButton has assigned it.
        setupHelpText();
        setupOtpField(rootView);
        setupApproveButton(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browserFragment.setupMinimize(view);
        browserFragment.setupFling(view);
        // Passing false hides the footer's help button. The status view shows the text stored for
        // REACHED_MANUAL_OTP_STATE, or is hidden if none was stored.
        browserFragment.getDortarixSecureFooter().setFooter(view, false);
        browserFragment.getDortarixSecureFooter().setFooterStatusText(view, EventType.REACHED_MANUAL_OTP_STATE);

        // The Handler posts to the calling thread's looper, so the help text slides in 500 ms
        // after the view is created.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                helpTextView.startAnimation(slideInAnimation);
                helpTextView.setVisibility(View.VISIBLE);
            }
        }, 500);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webViewClient != null) {
            // Tells the web view client that this fragment is ready, using its simple class name
            // "ManualOTPFragment"; skipped when no client was found at attach time.
            webViewClient.fragmentInitialized(getClass().getSimpleName());
        }
    }

    private void setupHelpText() {
        FragmentConfig.setStringContentToView("manual_otp_help", helpTextView);
        helpTextView.setTypeface(CustomFont.getInstance(getActivity()).getTypeFace());
    }

    private void setupApproveButton(View rootView) {
        approveButton = (Button) rootView.findViewById(R.id.otp_approve_button);
        // Starts disabled; only the TextWatcher enables it, once the field has text.
        approveButton.setEnabled(false);
        approveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DortarixLogger.d(TAG, "Approve clicked with OTP");
                // Sends the field's current text rather than the otp field, so what is on screen
                // is what gets submitted.
                String otp = otpEditText.getText().toString();

                DortarixLogger.d(TAG, "Approve clicked with OTP");
                // Disabling both the button and the field blocks a second submission while the web
                // view handles the code. setupOtpField enables the field again only when the view
                // is created anew.
                approveButton.setText("Processing...");
                approveButton.setEnabled(false);
                otpEditText.setEnabled(false);
                webViewClient.clickApproveOTP(otp);
                Event evt = new Event().setCategory(Event.Category.UI)
                                       .setAction(Event.Action.CLICK)
                                       .setLabel("approve_otp")
                                       .setValue("manual_fragment");
                GodelTracker.getInstance().trackEvent(evt);
                browserFragment.requestKeyboardHide();
            }
        });
    }

    private void setupOtpField(View rootView) {
        otpEditText = (EditText) rootView.findViewById(R.id.otp_value);
        otpEditText.setEnabled(true);

        // Records a tap on the field; onResume resets the flag.
        otpEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Event evt = new Event().setCategory(Event.Category.GODEL)
                        .setAction(Event.Action.CLICK)
                        .setLabel("manual_otp_box");
                GodelTracker.getInstance().trackEvent(evt);
                otpBoxClicked = true;
            }
        });
        otpEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Restores the "APPROVE" label that a click replaced with "Processing..." and stores
            // the text in otp. An empty field disables the button.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (otpEditText.getText().length() > 0) {
                    approveButton.setText("APPROVE");
                    approveButton.setEnabled(true);
                    otp = otpEditText.getText().toString();
                } else {
                    approveButton.setEnabled(false);
                }
            }

            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including clearing the field, so the footer shows the
                // RECEIVED_OTP text after any change; if that text was never set, the status view
                // is hidden.
                approveButton.setEnabled(editable.length() > 0);
                browserFragment.getDortarixSecureFooter().setFooterStatusText(ManualOTPFragment.this.rootView, EventType.RECEIVED_OTP);
            }
        });
        otpEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The browser fragment hears of every focus change. Gaining focus slides the help
                // text in after 500 ms. Losing focus slides it out at once and makes it INVISIBLE,
                // so it keeps its space in the layout.
                browserFragment.setManualOTPInputSelected(hasFocus);
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            helpTextView.startAnimation(slideInAnimation);
                            helpTextView.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    helpTextView.startAnimation(slideOutAnimation);
                    helpTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
