/*
 * Activity that shows a four-field parcel form (length, width, height, weight) and appends, edits
 * or deletes a parcel in one of two shared singleton parcel lists. The "extra" intent string
 * selects add or update mode, and MainActivity.shipmentCreationType selects the list: "GetQuotes"
 * or "BookShipment". Field text passes through OnFocusChangeCustomized.normalizeValue before it is
 * stored. A successful save or delete returns RESULT_OK with the launching intent and finishes.
 * The delete menu's visibility comes from a shared preference, while the index it deletes is the
 * "position" extra read in update mode.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.model.ThemeModel;
import com.ixvimex.solushipV1.utility.BookshipmentParcelSingleton;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.GetQuotesParcelSingleton;
import com.ixvimex.solushipV1.utility.OnFocusChangeCustomized;
import com.ixvimex.solushipV1.utility.ParcelListPojo;
import com.ixvimex.solushipV1.utility.ParcelListPojo.ParcelValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcel activity - Used for adding and editing of parcel details.
 */
public class ParcelPackageAdd extends Activity {

	static List<ThemeModel> theme = new ArrayList<ThemeModel>();
	SharedPreferences sharedPreferences;
	EditText length, width, height, weight;
	int position;
	/**
	 * Static singletons also used by other screens; this activity adds to, edits and removes from
	 * the lists they return from getValues.
	 */
	static GetQuotesParcelSingleton getQuotesParcelInstance = GetQuotesParcelSingleton.getListValuesSingletonInstance();
	static BookshipmentParcelSingleton bookshipmentParcelInstance = BookshipmentParcelSingleton.getBookshipmentSingletonInstance();
	private ColorChange colorchange;
	private OnFocusChangeCustomized onFocusChangeCustomized = new OnFocusChangeCustomized();
	String menu_visible;
	String fromClass;
	/**
	 * Used to create ParcelValues inner-class instances, and in add mode it is handed the updated
	 * list.
	 */
	ParcelListPojo parcelpojo = new ParcelListPojo();
	/**
	 * Unit labels are read once, when the class loads, and appended to the hints and to the
	 * prefilled text in update mode.
	 */
	private static String kgUnit = DefaultUtility.weightUnit;
	private static String cmUnit = DefaultUtility.dimensionsUnit;
	static int maxLength = 3;
	
	/**
	 * The initialization values for the parcel form is defined at this point.
	 * @param savedInstanceState Bundle object
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.parcel_add_package);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		colorchange = new ColorChange();
		actionBar.setBackgroundDrawable(colorchange.changeactioncolor(this));
		// Key "deleteMenu" in the "Shared" preferences, defaulting to "", so with no stored value
		// neither branch in onCreateOptionsMenu changes the delete item.
		menu_visible = getSharedPreferences("Shared", MODE_PRIVATE).getString("deleteMenu", "");
		Bundle extras = getIntent().getExtras();
		// Extras are dereferenced without a check, and only "AddPackage" or "UpdatePackage" attach
		// a click listener to the button.
		String extra = extras.getString("extra");
		fromClass = extras.getString("fromClass");
		Button button = (Button) findViewById(R.id.add_pack);
		button.setBackgroundDrawable(colorchange.changebuttoncolor(this));
		length = (EditText) findViewById(R.id.parcel_lenght);
		width = (EditText) findViewById(R.id.parcel_width);
		height = (EditText) findViewById(R.id.parcel_height);
		weight = (EditText) findViewById(R.id.add_parcel_weight);

		// Units added to the hints
		length.setHint("Length (" + cmUnit + ")");
		width.setHint("Width (" + cmUnit + ")");
		height.setHint("Height (" + cmUnit + ")");
		weight.setHint("Weight (" + kgUnit + ")");

		// Each field gets its own listener built from that field, the shared maxLength of 3 and
		// the field's unit.
		weight.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(weight, maxLength, kgUnit));
		length.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(length, maxLength, cmUnit));
		width.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(width, maxLength, cmUnit));
		height.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(height, maxLength, cmUnit));
		if (extra.equals("AddPackage")) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Setting focusable to false drops focus from whichever field holds it, firing
					// its focus-change listener before the text is read. Setting focusable in
					// touch mode to true makes the fields focusable again for later edits.
					length.setFocusable(false);
					width.setFocusable(false);
					height.setFocusable(false);
					weight.setFocusable(false);
					weight.setFocusableInTouchMode(true);
					length.setFocusableInTouchMode(true);
					width.setFocusableInTouchMode(true);
					height.setFocusableInTouchMode(true);
					// matches("") is true only for a fully empty string, so whitespace passes.
					// Only one error is shown per click, checked in the order weight, length,
					// width, height. For example, if both length and weight are empty, only weight
					// is flagged.
					if (length.getText().toString().matches("") || width.getText().toString().matches("") || height.getText().toString().matches("") || weight.getText().toString().matches("")) {
						if (weight.getText().toString().matches("")) {
							weight.setError("Please enter the weight field");
						} else if (length.getText().toString().matches("")) {
							length.setError("Please enter the length field");
						} else if (width.getText().toString().matches("")) {
							width.setError("Please enter the width field");
						} else if (height.getText().toString().matches("")) {
							height.setError("Please enter the height field");
						}
					} else {

						// Focus is dropped again so the fields cannot be edited while the activity
						// closes.
						weight.setFocusable(false);
						length.setFocusable(false);
						width.setFocusable(false);
						height.setFocusable(false);
						// ParcelValues is an inner class, so it needs the parcelpojo instance to
						// be created.
						ParcelValues values = parcelpojo.new ParcelValues();
						// Only length is trimmed before normalizing; the other fields go to
						// normalizeValue as typed.
						values.setlength(onFocusChangeCustomized.normalizeValue(length.getText().toString().trim()));
						values.setwidth(onFocusChangeCustomized.normalizeValue(width.getText().toString()));
						values.setheight(onFocusChangeCustomized.normalizeValue(height.getText().toString()));
						values.setweight(onFocusChangeCustomized.normalizeValue(weight.getText().toString()));
						// If shipmentCreationType matches neither value, the new parcel is
						// dropped, but the activity still finishes with RESULT_OK.
						if(MainActivity.shipmentCreationType.equals("GetQuotes")){
							getQuotesParcelInstance.addValues(values);
							parcelpojo.setValues(getQuotesParcelInstance.getValues());
						}else if(MainActivity.shipmentCreationType.equals("BookShipment")){
							bookshipmentParcelInstance.addValues(values);
							parcelpojo.setValues(bookshipmentParcelInstance.getValues());
						}
						// The launching intent is returned as result data, so the caller reads the
						// updated parcel list from the singleton rather than from the result.
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
					}
					// This runs after both branches, including after finish(), and schedules the
					// errors to clear.
					clearErrorMessage();
				}

			});

		} else if (extra.equals("UpdatePackage")) {
			// getInt gives 0 when the "position" key is absent.
			position = extras.getInt("position");
			if(MainActivity.shipmentCreationType.equals("GetQuotes")){
				List<ParcelValues> parcels = getQuotesParcelInstance.getValues();
				// The loop acts only when position is a valid index, so an out-of-range position
				// leaves the form empty.
				for (int i = 0; i < parcels.size(); i++) {
					if (position == i) {
						// The field shows the stored value, two spaces and the unit (for example
						// "30  " followed by cmUnit). Weight uses one space. That suffix stays in
						// the text and goes through normalizeValue when saved.
						length.setText(parcels.get(position).getlength() + "  " + cmUnit);
						width.setText(parcels.get(position).getwidth() + "  " + cmUnit);
						height.setText(parcels.get(position).getheight() + "  " + cmUnit);
						weight.setText(parcels.get(position).getweight() + " " + kgUnit);
					}
				}
			}else if(MainActivity.shipmentCreationType.equals("BookShipment")){
				List<ParcelValues> parcels = bookshipmentParcelInstance.getValues();
				for (int i = 0; i < parcels.size(); i++) {
					if (position == i) {
						length.setText(parcels.get(position).getlength() + "  " + cmUnit);
						width.setText(parcels.get(position).getwidth() + "  " + cmUnit);
						height.setText(parcels.get(position).getheight() + "  " + cmUnit);
						weight.setText(parcels.get(position).getweight() + " " + kgUnit);
					}
				}
			}
			button.setText("Update");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					length.setFocusable(false);
					width.setFocusable(false);
					height.setFocusable(false);
					weight.setFocusable(false);
					length.setFocusableInTouchMode(true);
					width.setFocusableInTouchMode(true);
					height.setFocusableInTouchMode(true);
					weight.setFocusableInTouchMode(true);
					if (length.getText().toString().matches("") || width.getText().toString().matches("") || height.getText().toString().matches("") || weight.getText().toString().matches("")) {
						if (weight.getText().toString().matches("")) {
							weight.setError("Please enter the weight field");
						} else if (length.getText().toString().matches("")) {
							length.setError("Please enter the length field");
						} else if (width.getText().toString().matches("")) {
							width.setError("Please enter the width field");
						} else if (height.getText().toString().matches("")) {
							height.setError("Please enter the height field");
						}
					} else {
						weight.setFocusable(false);
						length.setFocusable(false);
						width.setFocusable(false);
						height.setFocusable(false);
						// If the creation type matches neither value, this empty list is kept, and
						// the click finishes without changing anything.
						List<ParcelValues> valuesupdate = new ArrayList<ParcelValues>();
						
						if(MainActivity.shipmentCreationType.equals("GetQuotes")){
							valuesupdate = getQuotesParcelInstance.getValues();
						}else if(MainActivity.shipmentCreationType.equals("BookShipment")){
							valuesupdate = bookshipmentParcelInstance.getValues();
						}
						// Only the element at index position is changed, in place, on the object
						// returned by getValues.
						for (int i = 0; i < valuesupdate.size(); i++) {
							if (position == i) {
								valuesupdate.get(i).setlength(onFocusChangeCustomized.normalizeValue(length.getText().toString()));
								valuesupdate.get(i).setwidth(onFocusChangeCustomized.normalizeValue(width.getText().toString()));
								valuesupdate.get(i).setheight(onFocusChangeCustomized.normalizeValue(height.getText().toString()));
								valuesupdate.get(i).setweight(onFocusChangeCustomized.normalizeValue(weight.getText().toString()));
							}
						}
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
					}
					clearErrorMessage();
				}
			});
		}
	}

	// The following method is used to clear the error message
	protected void clearErrorMessage() {
		// Each field's error is cleared 2500 ms later through postDelayed on that field. This runs
		// on every click, so an error shows for about 2.5 seconds.
		length.postDelayed(new Runnable() {

			@Override
			public void run() {
				length.setError(null);
			}
		}, 2500);
		width.postDelayed(new Runnable() {

			@Override
			public void run() {
				width.setError(null);
			}
		}, 2500);
		height.postDelayed(new Runnable() {

			@Override
			public void run() {
				height.setError(null);
			}
		}, 2500);
		weight.postDelayed(new Runnable() {

			@Override
			public void run() {
				weight.setError(null);
			}
		}, 2500);
	}
	
	/**
	 * This method is used when when the back press is called
	 */
	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so the caller gets the Activity default of
		// RESULT_CANCELED and no data.
		finish();
		overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
	}

	/**
	 * This method is used to create the option menu
	 * @param menu - instance of Menu
	 * @return true if the menu is inflated
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.delete_menu, menu);

		// Only these two preference values change the delete item; any other value leaves it as
		// the inflated menu defines it.
		if (menu_visible.equals("AddPackage")) {
			menu.findItem(R.id.delete).setVisible(false);
		} else if (menu_visible.equals("UpdatePackage")) {
			menu.findItem(R.id.delete).setVisible(true);
		}
		return true;
	}

	/**
	 * This method handles the item of the menu selected.
	 * @param item - MenuItem which is selected.
	 * @return true if the flow is handled. Else the super's onOptionsItemSelected is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete:
			// The empty fallback list means an unknown creation type deletes nothing but still
			// returns RESULT_OK.
			List<ParcelValues> valuesdelete = new ArrayList<ParcelValues>();
			if(MainActivity.shipmentCreationType.equals("GetQuotes")){
				valuesdelete = getQuotesParcelInstance.getValues();
			}else if(MainActivity.shipmentCreationType.equals("BookShipment")){
				valuesdelete = bookshipmentParcelInstance.getValues();
			}
			// At most one element is removed. After removal at i == position, later indexes never
			// equal position again.
			for (int i = 0; i < valuesdelete.size(); i++) {
				if (position == i) {
					valuesdelete.remove(position);
				}
			}
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
			return true;
		// The home item closes the screen like back, without setting a result.
		case android.R.id.home:

			finish();
			overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
}
