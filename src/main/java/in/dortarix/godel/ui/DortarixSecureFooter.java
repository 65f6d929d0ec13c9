/*
 * Builds and updates the payment screen footer. setFooter finds the footer's buttons and images in
 * a given layout. It wires the secure-info button to DortarixSafeDialogManager and the help button
 * to a full-screen help dialog that is created on first use. It then fills in the card brand and
 * bank images from the browser fragment's payment details. Status texts are stored per EventType
 * through setFooterStatusTextOnEvent and read back by setFooterStatusText. setFooter must run
 * before setHelpDialogLayout, which uses helpButton, and setHelpDialogLayout must give the dialog
 * its content before showHelpDialog looks up the root layout in it.
 */
package in.dortarix.godel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.ui.dialog.DortarixSafeDialogManager;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.SessionInfo;

public class DortarixSecureFooter {

    /**
     * Status text per event type, filled by setFooterStatusTextOnEvent. Only the waiting text has
     * a default, so the others read as null until set, which hides the status view.
     */
    private String statusText;
    private String acsStatusText;
    private String otpStatusText;
    private String sendSmsStatusText;
    private String receivedOtpStatusText;
    private String manualOtpStatusText;
    private final String TAG = DortarixSecureFooter.class.getName();
    /**
     * Created on the first getHelpDialog call and reused afterwards, so every layout and listener
     * change applies to the same dialog.
     */
    private Dialog helpDialog;
    /**
     * Set only by setFooter; setHelpDialogLayout and the dialog listeners change its visibility,
     * so they need setFooter to have run.
     */
    private ImageButton helpButton;
    DortarixBrowserFragment browserFragment;

    public DortarixSecureFooter(DortarixBrowserFragment dortarixBrowserFragment) {
        statusText = "Waiting...";
        this.browserFragment = dortarixBrowserFragment;
    }

    /**
     * The help button's click listener is attached even when showHelp is false; the button is then
     * only hidden, and setHelpDialogLayout can make it visible again.
     */
    public void setFooter(View layout, boolean showHelp) {
        ImageButton dortarixSecure = (ImageButton) layout.findViewById(R.id.dortarix_secure_info);
        dortarixSecure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DortarixSafeDialogManager.getInstance(browserFragment).showDortarixSecureDialog();
            }
        });

        helpButton = (ImageButton) layout.findViewById(R.id.dortarix_help);
        if (showHelp) {
            // Only this path attaches the show and cancel listeners. A dialog first created later
            // through getHelpDialog does not hide or restore the help button by itself.
            initHelpDialog();
        } else {
            helpButton.setVisibility(View.GONE);
        }
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHelpDialog();
            }
        });

        setFooterCardBrand(layout);
        setFooterBank(layout);
    }

    private void initHelpDialog() {
        getHelpDialog();
        setHelpDialogListeners();
    }

    public Dialog getHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new Dialog(browserFragment.getAttachedActivity(), R.style.FullScreenDialog);
        }

        return helpDialog;
    }

    /**
     * Matching ignores case, so "ACS" and "acs" pick the same layout. Any other route keeps the
     * current content view but still shows the help button. routeFrom must not be null.
     */
    public void setHelpDialogLayout(String routeFrom) {
        if (routeFrom.equalsIgnoreCase("acs")) {
            getHelpDialog().setContentView(R.layout.help_acs_fullscreen);
        } else if (routeFrom.equalsIgnoreCase("otp")) {
            getHelpDialog().setContentView(R.layout.help_otp_fullscreen);
        }

        helpButton.setVisibility(View.VISIBLE);
    }


    /**
     * Tracks the event before showing, then sizes the window. The root layout lookup needs a
     * content view set by setHelpDialogLayout. Any exception in these steps is logged and not
     * rethrown.
     */
    public void showHelpDialog() {
        try {
            Event evt = new Event().setCategory(Event.Category.GODEL)
                    .setAction(Event.Action.CLICK)
                    .setLabel("help_dialog")
                    .setValue("shown");
            GodelTracker.getInstance().trackEvent(evt);

            DortarixLogger.d(TAG, "Showing help dialog");
            getHelpDialog().setCanceledOnTouchOutside(true);
            getHelpDialog().getWindow().setWindowAnimations(
                    R.style.HelpDialogAnimation);
            getHelpDialog().show();

            // The width is set to MATCH_PARENT after show(), and the height is copied from the
            // window's current attributes, so only the width changes.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getHelpDialog().getWindow().getAttributes());
            int dialogWindowHeight = lp.height;
            getHelpDialog().getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT, dialogWindowHeight);

            View rootLayout = getHelpDialog().findViewById(R.id.help_fullscreen_rootlayout);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissHelpDialog();
                }
            });
        } catch (Exception e) {
            DortarixLogger.trackAndLogException(TAG, "Exceptions while showing help dialog", e);
        }
    }

    private void setHelpDialogListeners() {
        helpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                helpButton.setVisibility(View.GONE);
            }
        });
        helpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                helpButton.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * cancel() runs the cancel listener from setHelpDialogListeners, which shows the help button
     * again. When the dialog was never created or is not showing, nothing happens and no event is
     * tracked.
     */
    public void dismissHelpDialog() {
        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.cancel();
            DortarixLogger.d(TAG, "Dismissing help dialog");

            Event evt = new Event().setCategory(Event.Category.GODEL)
                    .setAction(Event.Action.CLICK)
                    .setLabel("help_dialog")
                    .setValue("dismiss");
            GodelTracker.getInstance().trackEvent(evt);
        }
    }

    /**
     * With the defaults, WAITING_FRAGMENT shows "  Waiting..." with two leading spaces.
     * REACHED_ACS_STATE before any setFooterStatusTextOnEvent call yields null and hides the view.
     */
    public void setFooterStatusText(View layout,EventType eventType) {
        final TextView status = (TextView) layout.findViewById(R.id.status);
        String statusText = this.getFooterStatusTextOnEvent(eventType);
        // A null or empty status hides the view. INVISIBLE keeps its space in the layout, and a
        // later status text shows the view again.
        if (statusText != null && statusText.length() > 0) {
            status.setText("  " + statusText);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * When getCardBrandDrawable returns 0, the image view is left as it was and only a debug line
     * is logged.
     */
    public void setFooterCardBrand(View layout) {
        String cardBrand = String.valueOf(browserFragment.getPaymentDetails().getCardBrand());
        if (cardBrand != null) {
            ImageView cardBrandImage = (ImageView) layout.findViewById(R.id.card_brand);
            int drawable = getCardBrandDrawable(cardBrand);
            if (drawable != 0) {
                cardBrandImage.setImageResource(drawable);
                cardBrandImage.setVisibility(View.VISIBLE);

            } else {
                DortarixLogger.d(TAG, "CardBrand image not found for " + cardBrand);
            }
        } else {
            DortarixLogger.d(TAG, "CardBrand is null");
        }
    }

    /**
     * Matching is exact and case-sensitive, so "visa" returns 0 like any unknown brand. The caller
     * treats 0 as "no drawable".
     */
    private int getCardBrandDrawable(String cardBrand) {
        int drawableId = 0;
        if (cardBrand.equals("VISA")) {
            drawableId = R.drawable.dortarix_vbv;
        } else if (cardBrand.equals("MASTERCARD")) {
            drawableId = R.drawable.dortarix_mastercard;
        } else if (cardBrand.equals("MAESTRO")) {
            drawableId = R.drawable.dortarix_maestro;
        } else if (cardBrand.equals("DINERSCLUB")) {
            drawableId = R.drawable.dortarix_diners_club;
        } else if (cardBrand.equals("DISCOVER")) {
            drawableId = R.drawable.dortarix_discover;
        } else if (cardBrand.equals("JCB")) {
            drawableId = R.drawable.dortarix_jcb;
        } else if (cardBrand.equals("AMEX")) {
            drawableId = R.drawable.dortarix_amex;
        }

        return drawableId;
    }

    public void setFooterBank(View layout) {
        String bankName = browserFragment.getPaymentDetails().getBank();
        // The image name comes from the session attribute, not from bankName; bankName only
        // decides whether the image is shown. For example, "ABC" becomes "dortarix_abc" after
        // lowercasing.
        String image_src = SessionInfo.getInstance().getSessionAttribute("bankImage");
        DortarixLogger.d(TAG, "Bank Image - " + image_src);
        if (bankName != null) {
            ImageView bank = (ImageView) layout.findViewById(R.id.bank);
            bank.setImageResource(getDrawableId("dortarix_" + image_src));
            bank.setVisibility(View.VISIBLE);
        } else {
            DortarixLogger.d(TAG, "Bank is null");
        }
    }

    /**
     * The whole name is lowercased and resolved against the activity's package.
     * Resources.getIdentifier returns 0 when no drawable has that name.
     */
    private int getDrawableId(String image) {
        Context context = browserFragment.getAttachedActivity();
        int id = context.getResources().getIdentifier(image.toLowerCase(), "drawable", context.getPackageName());
        DortarixLogger.d(TAG, "Returning Image Source - " + id);
        return id;
    }

    /**
     * Replaces any earlier text for the named type. The name must match an EventType constant
     * exactly, or valueOf throws IllegalArgumentException. Constants without a case here are
     * accepted and ignored.
     */
    public void setFooterStatusTextOnEvent(String eventType, String statusText) {
        EventType type = EventType.valueOf(eventType);
        switch (type) {
            case WAITING_FRAGMENT:
                this.statusText = statusText;
                break;
            case REACHED_ACS_STATE:
                this.acsStatusText = statusText;
                break;
            case REACHED_SEND_SMS_STATE:
                this.sendSmsStatusText = statusText;
                break;
            case REACHED_OTP_STATE:
                this.otpStatusText = statusText;
                break;
            case RECEIVED_OTP:
                this.receivedOtpStatusText = statusText;
                break;
            case REACHED_MANUAL_OTP_STATE:
                this.manualOtpStatusText = statusText;
                break;
        }
    }

    /**
     * Types without a case return "", and listed types that were never set return null;
     * setFooterStatusText hides the view in both cases.
     */
    public String getFooterStatusTextOnEvent(EventType eventType) {
        String statusText = "";
        switch (eventType) {
            case WAITING_FRAGMENT:
                statusText = this.statusText;
                break;
            case REACHED_ACS_STATE:
                statusText = this.acsStatusText;
                break;
            case REACHED_SEND_SMS_STATE:
                statusText = this.sendSmsStatusText;
                break;
            case REACHED_OTP_STATE:
                statusText = this.otpStatusText;
                break;
            case RECEIVED_OTP:
                statusText = this.receivedOtpStatusText;
                break;
            case REACHED_MANUAL_OTP_STATE:
                statusText = this.manualOtpStatusText;
                break;
        }
        return statusText;
    }
}
