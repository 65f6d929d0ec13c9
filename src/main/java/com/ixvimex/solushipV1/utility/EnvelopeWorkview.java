/*
 * Sets up the envelope part of the shipment work view: it hides both service icons, shows the
 * envelope panel, hides the parcel and additional-service panels, and wires the weight field. The
 * weight lives in MainActivity's envelopeWeight and envelopeWeightSession fields, and the focus
 * listener keeps them in step with what is typed. The parcel button passes the same view on to
 * ParcelWorkview. The constructor stores its context in a static field that the click handler
 * reads later.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipapp.MainActivity;

public class EnvelopeWorkview extends MainActivity {

	/**
	 * Static, so the parcel click handler uses the context given to the most recently constructed
	 * instance.
	 */
	private static Context context; 
	ListView listView;
	static LinearLayout.LayoutParams listviewLayoutParams;
	ImageView delete;
	int position;

	static float scale;
	static int padding_dp;
	static ColorDrawable divider; 
	/**
	 * normalizeValue's result is compared with "NO_VALUE", which clears both the field and the
	 * session weight.
	 */
	private OnFocusChangeCustomized onFocusChangeCustomized = new OnFocusChangeCustomized();

	
	static GetQuotesEnvelopeSingleton getQuotesEnvelopeInstance=GetQuotesEnvelopeSingleton.getQuotesEnvelopeSingleton();
	static BookshipmentEnvelopeSingleton bookshipmentEnvelopeInstance=BookshipmentEnvelopeSingleton.getBookshipmentSingletonInstance();

	private String kgUnit=DefaultUtility.weightUnit;

	public EnvelopeWorkview(Context context) {
		EnvelopeWorkview.context=context; 
	}


	public View envelope(final View workview) {

		ImageView pickupService =(ImageView)workview.findViewById(R.id.pickupservice);
		pickupService.setVisibility(View.INVISIBLE);
		ImageView deliveryService=(ImageView)workview.findViewById(R.id.deliveryservice);
		deliveryService.setVisibility(View.INVISIBLE);

		LinearLayout parcelLayout=(LinearLayout)workview.findViewById(R.id.parcel_package);
		LinearLayout additionalLayout=(LinearLayout)workview.findViewById(R.id.value_added_service);
		LinearLayout envelopeLayout=(LinearLayout)workview.findViewById(R.id.envelope_package);

		Button envelope=(Button)workview.findViewById(R.id.envelope);

		envelope.setBackgroundResource(R.drawable.border_envelope);
		Button parcel=(Button)workview.findViewById(R.id.parcel);
		parcel.setBackgroundResource(R.drawable.border_parcel);
		
	
		envelopeLayout.setVisibility(View.VISIBLE);
		parcelLayout.setVisibility(View.GONE);
		additionalLayout.setVisibility(View.GONE);

		parcel .setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The shared package type is switched before ParcelWorkview redraws the same
				// workview.
				packageType = "Parcel";
				new ParcelWorkview(context).parcelWork(workview);

			}

		});

		envelopeWeight=(EditText)workview.findViewById(R.id.envelope_weight);
		envelopeWeight.setHint("Weight ("+kgUnit+")");
		// Typing is limited to three characters; on losing focus the limit is raised to six to
		// make room for the unit suffix.
		envelopeWeight.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3)});
		if(envelopeWeightSession!=null)
		{
			envelopeWeight.setText(envelopeWeightSession);
		}else{
			envelopeWeight.setText("");
		}
		
		View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Losing focus with text present shows the normalised value plus the unit, e.g.
				// "5" becomes "5 kg" when the unit is kg, and stores the bare value in
				// envelopeWeightSession; an empty field clears the session.
				if(hasFocus == false){

					if(!envelopeWeight.getText().toString().matches("")){
					String  value=	onFocusChangeCustomized.normalizeValue(envelopeWeight.getText().toString());

					if(value.equals("NO_VALUE")){
					envelopeWeight.setText("");
					envelopeWeightSession=null;

					}else{	
									
						envelopeWeight.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
						envelopeWeight.setText(value+" "+kgUnit);
						// Places the cursor right after the number, before the unit suffix.
						envelopeWeight.setSelection(value.length());
						envelopeWeightSession=value;

					}

					}else{
						envelopeWeightSession=null;
					}


				}else{
					// Gaining focus drops the limit back to three and replaces the shown text with
					// its normalised form; a non-empty field does not change the session value
					// here.
					if(!envelopeWeight.getText().toString().matches("")){

						envelopeWeight.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3)});
						String envelopeValue=envelopeWeight.getText().toString().trim();

						
						String  value=	onFocusChangeCustomized.normalizeValue(envelopeValue);

						if(value.equals("NO_VALUE")){
						envelopeWeight.setText("");
						envelopeWeightSession=null;

						}else{	
					
							envelopeWeight.setText(value);
							envelopeWeight.setSelection(value.length());

						}

					
						}else{
						envelopeWeightSession=null;}

				}
			}

		};
		
	envelopeWeight.setOnFocusChangeListener(focusListener);




		return workview;
	}
	


}
