/*
 * Builds the parcel (non-envelope) part of a shipment form and keeps it in step with the package
 * list of the current flow. shipmentCreationType picks that list: getQuotesParcelInstance for
 * "GetQuotes", bookshipmentParcelInstance for "BookShipment". parcelWork shows editable length,
 * width, height and weight fields when the list holds zero or one package, and a swipeable list
 * when it holds more. The add button, list taps and the envelope button hand control on to
 * ParcelActiveResult or EnvelopeWorkview. The constructor and parcelWork's list branch fill static
 * fields that the static deleteMethod reads, so both must run before any deletion.
 */
package com.ixvimex.solushipV1.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ParcelListView;
import com.ixvimex.solushipV1.common.SharedPreferenceDefaultSession;
import com.ixvimex.solushipV1.swipe.ContextualUndoAdapter;
import com.ixvimex.solushipapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ParcelWorkview extends MainActivity {

	float historicX = Float.NaN, historicY = Float.NaN;
	static final int DELTA = 50;
	private String cmUnit = DefaultUtility.dimensionsUnit;
	private String kgUnit = DefaultUtility.weightUnit;
	private  OnFocusChangeCustomized onFocusChangeCustomized = new OnFocusChangeCustomized();
	/**
	 * Static so that deleteMethod, which has no instance, can rebuild the list with the same
	 * adapter, view and sizing that parcelWork created.
	 */
	private static ParcelListView parcelAdapter;
	private static Context context;
	public static float scale;
	public static LinearLayout parcelLayout;
	public static LinearLayout.LayoutParams listviewLayoutParams;
	static ListView listView;


	/*
	 * Constructor to get the current activity instance
	 * @param fromPage contains the current activity instance
	 */
	public  ParcelWorkview(Context fromPage) {
		// Each new instance replaces the static context, so deleteMethod and all listeners use the
		// most recently passed activity.
		context = fromPage;
	

	}

	/*
	 * Parcel layout initialization method
	 * @param workview contains the parcel layout
	 * @return the updated parcel layout
	 */
	public View parcelWork(final View workview) {
		
		ImageView pickupserviceImage = (ImageView) workview.findViewById(R.id.pickupservice);
		pickupserviceImage.setVisibility(View.VISIBLE);
		
		ImageView deliveryserviceImage = (ImageView) workview.findViewById(R.id.deliveryservice);
		deliveryserviceImage.setVisibility(View.VISIBLE);
		
		List<String> listArray = new ArrayList<String>();
		List<String> weightArray = new ArrayList<String>();
		
		LinearLayout envelope;
		LinearLayout nonEnvelope;
		LinearLayout valueAddedService;

		Button envelopeImage;
		Button nonEnvelopeImage;
		
		envelope = (LinearLayout) workview.findViewById(R.id.envelope_package);
		nonEnvelope = (LinearLayout) workview.findViewById(R.id.parcel_package);
		parcelLayout = nonEnvelope;
		valueAddedService = (LinearLayout) workview.findViewById(R.id.value_added_service);
		envelopeImage = (Button) workview.findViewById(R.id.envelope);
		nonEnvelopeImage = (Button) workview.findViewById(R.id.parcel);

		// start-for envelope and parcel selection
		envelope.setVisibility(View.GONE);
		envelopeImage.setBackgroundResource(R.drawable.border_parcel);
		nonEnvelopeImage.setBackgroundResource(R.drawable.border_envelope);
		nonEnvelope.setVisibility(View.VISIBLE);
		valueAddedService.setVisibility(View.VISIBLE);

		envelopeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches the shared packageType and lets EnvelopeWorkview redraw the same
				// workview, so both views edit one layout.
				packageType = "Envelope";
				EnvelopeWorkview envelopeWorkview = new EnvelopeWorkview(context);
				envelopeWorkview.envelope(workview);
			}
		});

		
		// If shipmentCreationType matches neither flow, parcelValues keeps whatever list it held
		// before.
		if(shipmentCreationType.equals("GetQuotes")){
			parcelValues = getQuotesParcelInstance
					.getValues();
		}else if (shipmentCreationType.equals("BookShipment")){
			parcelValues = bookshipmentParcelInstance
					.getValues();
		}
	

		// Display strings are built only for the multi-package list. With dimension unit u, values
		// 10, 20 and 30 become "10 u x 20 u x 30 u", and weight 5 becomes "5" plus the weight
		// unit.
		if (parcelValues.size() > 1) {
			for (int i = 0; i < parcelValues.size(); i++) {
				String lengthValue = parcelValues.get(i).getlength();
				String widthValue = parcelValues.get(i).getwidth();
				String heightValue = parcelValues.get(i).getheight();
				String weightValue = parcelValues.get(i).getweight();

				listArray.add(lengthValue + " " + cmUnit + " x " + widthValue
						+ " " + cmUnit + " x " + heightValue + " " + cmUnit);
				weightArray.add(weightValue + " " + kgUnit);
			}

		}
		String[] listValues = new String[listArray.size()];
		String[] weightValues = new String[listArray.size()];
		ImageView addPackage = (ImageView) workview.findViewById(R.id.package_addimage);

		// Zero or one package: the single set of edit fields is used instead of a list.
		if (!(parcelValues.size() > 1)) {
			
			
			LinearLayout multiplePackage = (LinearLayout) workview.findViewById(R.id.multiple_package);
			multiplePackage.setVisibility(View.GONE);
			
			LinearLayout singlePackage = (LinearLayout) workview.findViewById(R.id.single_package);
			singlePackage.setVisibility(View.VISIBLE);


			length = (EditText) workview.findViewById(R.id.length);
			width = (EditText) workview.findViewById(R.id.width);
			height = (EditText) workview.findViewById(R.id.height);

			weight = (EditText) workview.findViewById(R.id.spinner_parcel_weight);

			length.setHint("Length (" + cmUnit + ")");
			width.setHint("Width (" + cmUnit + ")");
			height.setHint("Height (" + cmUnit + ")");
			weight.setHint("Weight (" + kgUnit + ")");

			length.setFocusable(true);
			width.setFocusable(true);
			height.setFocusable(true);

			weight.setFocusable(true);
			
			weight.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(weight, 3, kgUnit));
			length.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(length, 3, cmUnit));
			width.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(width, 3, cmUnit));
			height.setOnFocusChangeListener(onFocusChangeCustomized.setOnFocusChangeListener(height, 3, cmUnit));
				

	
			// A lone package is copied into the fields and parcelValues is then cleared. The add
			// button therefore takes its size()==0 branch and saves the field contents as a fresh
			// entry instead of editing the old one.
			if (parcelValues.size() == 1) {

	
					length.setText(parcelValues.get(0).getlength() + " "
							+ cmUnit);
					width.setText(parcelValues.get(0).getwidth() + " " + cmUnit);
					height.setText(parcelValues.get(0).getheight() + " "
							+ cmUnit);
					weight.setText(parcelValues.get(0).getweight() + " "
							+ kgUnit);
	
						
					parcelValues.clear();
	
						
			}
				
				
			addPackage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// matches("") is true only for an empty string, so every one of the four
						// fields must hold some text before anything is stored. Otherwise the
						// alert is shown.
						if (!(length.getText().toString().matches(""))
								&& !(width.getText().toString().matches(""))
								&& !(height.getText().toString().matches(""))
								&& !(weight.getText().toString().matches(""))) {

							// An empty parcelValues means a new entry is created and appended to
							// the flow's list. Otherwise the first entry of that list is
							// overwritten in place.
							if ((parcelValues.size() == 0)) {
								final ParcelListPojo.ParcelValues values = parcelpojo.new ParcelValues();

								values.setlength(onFocusChangeCustomized.normalizeValue(length.getText().toString().trim()));
								values.setwidth(onFocusChangeCustomized.normalizeValue(width.getText().toString()));
								values.setheight(onFocusChangeCustomized.normalizeValue(height.getText().toString()));
								values.setweight(onFocusChangeCustomized.normalizeValue(weight.getText().toString()));
								

								if (shipmentCreationType.equals("GetQuotes")) {
									getQuotesParcelInstance.addValues(values);
									parcelpojo.setValues(getQuotesParcelInstance.getValues());

								} else if (shipmentCreationType
										.equals("BookShipment")) {
									bookshipmentParcelInstance.addValues(values);
									parcelpojo.setValues(bookshipmentParcelInstance.getValues());

								}

							} else {

								// This local list shadows the parcelValues field and points at the
								// flow's own list, so the setters below change the stored package
								// directly.
								List<ParcelListPojo.ParcelValues> parcelValues = new ArrayList<ParcelListPojo.ParcelValues>();

								if (shipmentCreationType.equals("GetQuotes")) {
									parcelValues = getQuotesParcelInstance
											.getValues();
								} else if (shipmentCreationType
										.equals("BookShipment")) {
									parcelValues = bookshipmentParcelInstance
											.getValues();
								}

								parcelValues.get(0).setlength(
										onFocusChangeCustomized.normalizeValue(length.getText().toString()));
								parcelValues.get(0).setwidth(
										onFocusChangeCustomized.normalizeValue(width.getText().toString()));
								parcelValues.get(0).setheight(
										onFocusChangeCustomized.normalizeValue(height.getText().toString()));
								parcelValues.get(0).setweight(
										onFocusChangeCustomized.normalizeValue(weight.getText().toString()));
		
							}

							// The "AddPackage" mode is passed both through the shared preference
							// editor and the bundle, and commit writes it before
							// ParcelActiveResult is created.
							editor.putString("deleteMenu", "AddPackage");
							editor.commit();

							Bundle bundle = new Bundle();
							bundle.putString("extra", "AddPackage");

							new ParcelActiveResult(
									context, bundle);

						} else {

							alert();

						}

					}
				});
			
		}else if (parcelValues.size() > 1) {

				
			LinearLayout singlePackage = (LinearLayout) workview.findViewById(R.id.single_package);
			singlePackage.setVisibility(View.GONE);
			
			multiplePackageLayout = (LinearLayout) workview.findViewById(R.id.multiple_package);
			multiplePackageLayout.setVisibility(View.VISIBLE);
			multiplePackageLayout.removeAllViews();

			listView = new ListView(context);
			listView.setSelector(R.drawable.list_focused);
			scale = context.getResources().getDisplayMetrics().density;
			listviewLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			listArray.toArray(listValues);
			weightArray.toArray(weightValues);

			// Each row is given 50 dp, then converted to pixels with rounding. For example, 3
			// packages at density 2.0 give 150 * 2 + 0.5 = 300.5, truncated to 300 px. The 10 dp
			// divider likewise becomes 20 px.
			int listHeight = (parcelValues.size()) * 50;
			int pixels = (int) (listHeight * scale + 0.5f);
			listviewLayoutParams.height = pixels;

			int dividerHeight = (int) (10f * scale + 0.5f);
			ColorDrawable divideColor = new ColorDrawable(context.getResources()
					.getColor(android.R.color.transparent));

			listView.setDivider(divideColor);
			listView.setVerticalScrollBarEnabled(false);
			listView.setDividerHeight(dividerHeight);
			parcelAdapter = new ParcelListView(
					(Activity) context, listValues, weightValues);
			listView.setAdapter(parcelAdapter);

			listView.setLayoutParams(listviewLayoutParams);
			multiplePackageLayout.addView(listView);
			AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// Taps record "UpdatePackage" and pass the row position, taken from
					// getPositionForView, so ParcelActiveResult knows which package to edit.
					editor.putString("deleteMenu", "UpdatePackage");
					editor.commit();

					int tappedPosition = parent.getPositionForView(view);

					Bundle bundle = new Bundle();
					bundle.putString("extra", "UpdatePackage");
					bundle.putInt("position", tappedPosition);

					new ParcelActiveResult(
							context, bundle);
				}
			};

			listView.setOnItemClickListener(itemClickListener);

			// The undo adapter wraps parcelAdapter and replaces it as the list's adapter, so rows
			// support swipe-to-delete with undo. deleteMethod repeats this wrapping after each
			// removal.
			ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(
					parcelAdapter, R.layout.undo_row, R.id.undo_row_undobutton,
					R.id.delete_undobutton);
			undoAdapter.setAbsListView(listView);
			listView.setAdapter(undoAdapter);
			
			addPackage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					editor.putString("deleteMenu", "AddPackage");
					editor.commit();

					Bundle bundle = new Bundle();
					bundle.putString("extra", "AddPackage");

					new ParcelActiveResult(
							context, bundle);

				}
			});
			// Show the swipe gesture hint once, after the list has been placed on screen
			final Handler handler = new Handler();
			// Runs 200 ms later so the list has a screen position. The hint is shown only while
			// the swipe-notification preference is true, and that preference is turned off first,
			// so it appears once. Its vertical position is the list's top plus 30.
			Runnable run = new Runnable() {
				public void run() {
					SharedPreferenceDefaultSession preferenceSession = new SharedPreferenceDefaultSession(context);
					boolean isShowGesture = preferenceSession.isSwipeNotification();
					if (isShowGesture) {
						preferenceSession.setswipeNotification(false);
						int[] location = new int[2];
						ParcelWorkview.listView.getLocationOnScreen(location);
						showParcelGesture((Activity) context, location[1] + 30);
					}
				}
			};
			handler.postDelayed(run, 200);
		}
		return workview;
	}

	/*
	 * Method to display package alert
	 */
	public void alert() {
		// The dialog is not cancelable by back or outside touch, so the Ok button is the only way
		// to dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Alert");
		builder.setMessage("Please fill package details")
				.setCancelable(false).setPositiveButton(
						"Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	/*
	 * Method to handle package deletion operation.
	 * Deletes the package and updates the UI design
	 * with remaining package list.
	 *
	 * @param position contains the selected package position
	 */
	public static void deleteMethod(int position) {
		// Removes the entry at position from the current flow's list. If more than one entry
		// remains, the list height is recomputed at 50 dp per row, for example 2 entries at
		// density 1.5 give 150 px, and the adapters are rebuilt. With one or no entries left,
		// refresh(context) runs instead.
		List<ParcelListPojo.ParcelValues> packageList = new ArrayList<ParcelListPojo.ParcelValues>();

		if (shipmentCreationType.equals("GetQuotes")) {
			packageList = getQuotesParcelInstance.getValues();

		} else if (shipmentCreationType
				.equals("BookShipment")) {
			packageList = bookshipmentParcelInstance
					.getValues();
		}

		packageList.remove(position);

		if (packageList.size() > 1) {

			int listHeight = (packageList.size()) * 50;
			int pixels = (int) (listHeight * scale + 0.5f);
			// Changes the shared listviewLayoutParams object that parcelWork attached to listView,
			// so the new height applies without calling setLayoutParams again.
			listviewLayoutParams.height = pixels;

			String[] listValues = new String[packageList.size()];
			String[] weightValues = new String[packageList.size()];

			List<String> listArray = new ArrayList<String>();
			List<String> weightArray = new ArrayList<String>();

			String cmUnit = DefaultUtility.dimensionsUnit;
			String kgUnit = DefaultUtility.weightUnit;

			// The display strings are built from the parcelValues field, not from packageList, and
			// are only filled when that field holds more than one entry.
			if (parcelValues.size() > 1) {
				for (int i = 0; i < parcelValues.size(); i++) {
					String lengthValue = parcelValues.get(i).getlength();
					String widthValue = parcelValues.get(i).getwidth();
					String heightValue = parcelValues.get(i).getheight();
					String weightValue = parcelValues.get(i).getweight();

					listArray.add(lengthValue + " " + cmUnit + " x "
							+ widthValue + " " + cmUnit + " x " + heightValue
							+ " " + cmUnit);
					weightArray.add(weightValue + " " + kgUnit);
				}

			}

		

			listArray.toArray(listValues);
			weightArray.toArray(weightValues);
	
			
			parcelAdapter = new ParcelListView(
					(Activity) context, listValues, weightValues);
			
			ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(parcelAdapter, R.layout.undo_row,
					R.id.undo_row_undobutton, R.id.delete_undobutton);
			undoAdapter.setAbsListView(listView);
			listView.setAdapter(undoAdapter);
			parcelAdapter.notifyDataSetChanged();

		} else {
			refresh(context);
		}

	}

}
