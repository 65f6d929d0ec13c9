/*
 * Resolves the province for a postal code and city, then hands city, postal code and province to
 * MajorCities.switchToHomescreen. onPreExecute shows a progress dialog and starts GetProviceCode
 * to get the country's province names and codes. doInBackground fetches province suggestions for
 * the postal code from AutocompleteGoogleAddress and then waits for that province task.
 * onPostExecute matches the first suggestion against the province list; when nothing fits, a popup
 * asks the user to type the province.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.AutocompleteGoogleAddress;
import com.ixvimex.solushipapp.BookshipmentAddress;
import com.ixvimex.solushipapp.MajorCities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class AddressSearchGoogleWebservice extends AsyncTask<String, String, String>{

    private final static String TAG = "AddressSearchGoogleWebservice.java";
    private ProgressDialog pDialog;
    Context context;
    /**
     * postalResult goes to the autocomplete lookup as typed, but is passed on with all whitespace
     * removed, so "AB1 2CD" becomes "AB12CD".
     */
    public String country, postalResult, cityResult;

    private ArrayList<String> suggestions = new ArrayList<String>();
    private AutocompleteGoogleAddress autocompleteGoogleAddress = new AutocompleteGoogleAddress();

    /**
     * Result of provinceTask: lists under the keys ProvinceName and ProvinceCode, read at the same
     * index.
     */
    private HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
    /**
     * Started in onPreExecute so it runs alongside this task; its result is read only through
     * get().
     */
    private AsyncTask provinceTask;

    public AddressSearchGoogleWebservice(Context context, String postalResult, String cityResult, String country) {
        this.context = context;
        this.postalResult = postalResult;
        this.cityResult = cityResult;
        this.country = country;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        AppLog.i(TAG, "Initialize the Service");
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        provinceTask = new GetProviceCode(context, country).execute();
    }

    protected String doInBackground(String... arg0) {
        String countryCode = null;
        try {
            // If interrupted, countryCode stays null and is still passed to the autocomplete call.
            countryCode = BookshipmentAddress.getCountryCode(country);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            AppLog.i(TAG, "Initialize the Province Autocomplete Service");
            suggestions = autocompleteGoogleAddress.autocompleteGetProvince(postalResult, countryCode);
            AppLog.i(TAG, "Province Autocomplete Service is finished");
            // Waits here, off the main thread, for the provinces started in onPreExecute.
            provinceTask.get();
        } catch (JSONException | InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(String result) {
        AppLog.i(TAG, "Service is finished");
        // GetProviceCode has finished (doInBackground waited for it), so get() returns at once.
        try {
            // Raw cast: the task result is taken to be the map holding the ProvinceName and
            // ProvinceCode lists.
            hashMap = (HashMap) provinceTask.get();
            if (pDialog.isShowing())
                pDialog.dismiss();
            ArrayList<String> provinceNames = hashMap.get("ProvinceName");
            // A non-empty province list means the suggestion must be matched to a code; an empty
            // list means the first suggestion is itself used as the province.
            if (provinceNames.size() > 0) {
                ArrayList<String> provinceCodes = hashMap.get("ProvinceCode");

                if (suggestions.size() > 0) {
                    String provinceCode = null;
                    // Only the first suggestion is tested, against name or code, ignoring case;
                    // the last match wins. With no match, the user is asked for the province.
                    for (int i = 0; i < provinceNames.size(); i++) {/// match by province name or code
                        // Example: a first suggestion of "ontario" matches the name "Ontario", and
                        // that row's code becomes the province.
                        if (provinceNames.get(i).equalsIgnoreCase(suggestions.get(0)) || provinceCodes.get(i).equalsIgnoreCase(suggestions.get(0)))
                            provinceCode = provinceCodes.get(i);
                    }
                    if (provinceCode != null)
                        MajorCities.switchToHomescreen(context, cityResult, postalResult.replaceAll("\\s+", ""), provinceCode, "List");
                    else
                        showProvincePopup();
                } else {
                    showProvincePopup();//no province found, ask the user
                }
            } else {
                if (suggestions.size() > 0) {
                    MajorCities.switchToHomescreen(context, cityResult, postalResult.replaceAll("\\s+", ""), suggestions.get(0), "List");
                } else {
                    showProvincePopup();
                }
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the provincename_popup layout at full width, anchored to the top, and forces the soft
     * keyboard open. Non-empty text continues with that text as the province and closes the popup;
     * empty text shows an error alert and leaves the popup open.
     */
    private void showProvincePopup() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.provincename_popup);
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.TOP;
        // Offsets applied together with top gravity once the attributes are set after show().
        wmlp.x = 100;   //x position
        wmlp.y = 170;
        dialog.show();
        dialog.getWindow().setAttributes(wmlp);
        final EditText message = (EditText) dialog.findViewById(R.id.provincepopup_edittext);
        Button submit = (Button) dialog.findViewById(R.id.provincepopup_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!message.getText().toString().matches("")) {
                    MajorCities.switchToHomescreen(context, cityResult, postalResult.replaceAll("\\s+", ""), message.getText().toString(), "List");
                    dialog.dismiss();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Please enter the province");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

    }
}
