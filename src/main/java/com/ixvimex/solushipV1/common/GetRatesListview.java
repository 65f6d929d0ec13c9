/*
 * Renders one rate quote per row from arrays read at the same position (service, carrier, amount,
 * days, master service id, currency) and turns a tap on the row's button into navigation. The
 * click copies the tapped row into the GetRatesToSession singleton, finds the matching quote in
 * QuotesResponseSingleton by master service id, and attaches it to the shared QuoteRequest. Then,
 * by getQuotesType, it either opens payment or login for a booking, or returns to the main screen
 * for a quote. The static masterservice_id keeps the id of the last row tapped.
 */
package com.ixvimex.solushipV1.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetRatesToSession;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.utility.BookshipmentParcelSingleton;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.GetQuotesParcelSingleton;
import com.ixvimex.solushipV1.utility.OnFocusChangeCustomized;
import com.ixvimex.solushipV1.utility.ParcelListPojo;
import com.ixvimex.solushipV1.utility.QuotesResponseSingleton;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.PaymentPage;

import java.util.List;
import java.util.StringTokenizer;

public class GetRatesListview extends ArrayAdapter<String>{
	
	String [] carriername;
	String [] servicename;
	String amt[];
	Integer[] days;
	QuoteRequest quoteRequest= new QuoteRequest();
	private SolushipSession session;
	String getQuotesType;
	String[] currencyCode;
	private ColorChange colorchange;
	private final Activity context;
	private GetQuotesParcelSingleton getQuotesParcelInstance = GetQuotesParcelSingleton.getListValuesSingletonInstance();
	private BookshipmentParcelSingleton bookshipmentParcelInstance = BookshipmentParcelSingleton.getBookshipmentSingletonInstance();
	private OnFocusChangeCustomized onFocusChangeCustomized = new OnFocusChangeCustomized();
	
	/**
	 * Indexed like servicename. Each row's value is shown in the service_id field, and the click
	 * handler matches that value against the quote responses.
	 */
	Long []masterserviceidarray;
	
	/**
	 * Static, so every instance shares it, and each button tap overwrites it with the tapped row's
	 * master service id.
	 */
	public static long masterservice_id;
	public GetRatesListview(Activity context,String []servicename,String []carriername,String amt[],Integer[] days,Long[] masterserviceidarray,String[] currencyCode,QuoteRequest quoteRequest,String getQuotesType) {
		super(context,R.layout.getrates_listview, servicename);
		this.context=context;
		this.servicename=servicename;
		this.amt=amt;
		this.carriername=carriername;
		this.masterserviceidarray=masterserviceidarray;
		this.days=days;
		this.quoteRequest=quoteRequest;
		this.currencyCode=currencyCode;
		this.getQuotesType=getQuotesType;
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView;
		// A new session and colour helper are created on each getView call, so login and payment
		// state are read fresh for every row.
		session=new SolushipSession(context);
		colorchange= new ColorChange();
		
		 ViewHolder viewHolder;
		String symbol;
		
		// Rows are inflated only when no recycled view is given. The ViewHolder stored as the tag
		// caches the child lookups, and the button colour is set once for each inflated row.
		if (view == null) {

			viewHolder = new ViewHolder();
			
			rowView= context.getLayoutInflater().inflate(R.layout.getrates_listview, null);
			viewHolder.carrierName=(TextView) rowView.findViewById(R.id.carrier_name);
			viewHolder.serviceName=(TextView) rowView.findViewById(R.id.service_name);
			viewHolder.shipmentDays=(TextView) rowView.findViewById(R.id.days);
			viewHolder.amount=(TextView) rowView.findViewById(R.id.amount);
			viewHolder.shipNowButton=(Button) rowView.findViewById(R.id.shipnow_button);
			viewHolder.serviceid=(TextView)rowView.findViewById(R.id.service_id);
			viewHolder.shipNowButton.setBackgroundDrawable(colorchange.changebuttoncolor(context));
			rowView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
			rowView=view;
		}

		viewHolder.ref = position;


			
			ImageView serviceimage=(ImageView)rowView.findViewById(R.id.service_image);
			serviceimage.setImageResource(R.drawable.ic_flight_white_12dp);
			ImageView packdays=(ImageView)rowView.findViewById(R.id.packing_days_image);
			packdays.setImageResource(R.drawable.date_icon);

			// The default carrier name shows unless the session is logged in, in which case the
			// row's real carrier name replaces it.
			viewHolder.carrierName.setText(DefaultUtility.DefaultCarrierName);
			if (session.isLogged()) {
				viewHolder.carrierName.setText(carriername[position]);
			}

			viewHolder.serviceName.setText(servicename[position]);
			viewHolder.shipmentDays.setText(days[position].toString()+" day(s)");

			// CAD and USD both map to $, and INR maps to ₹. amt must parse as a float, e.g. "12.5"
			// with CAD displays "$ 12.50".
			if (currencyCode[position].equals("CAD") || currencyCode[position].equals("USD")) {
				symbol = "$";
			} else if (currencyCode[position].equals("INR")) {
				symbol = "₹";
			} else {
				symbol = null;
			}
			viewHolder.amount.setText(symbol + " " + String.format("%.2f", Float.valueOf(amt[position])));

			viewHolder.serviceid.setText(masterserviceidarray[position].toString());
			// For bookings the button reads pay now, unless a logged-in session has payment
			// disabled, which switches it back to ship now. Quotes read ship now.
			if(getQuotesType.equalsIgnoreCase("GetQuotes")){
				viewHolder.shipNowButton.setText(R.string.ship_now);
			}else if(getQuotesType.equalsIgnoreCase("BookShipment")){
				viewHolder.shipNowButton.setText(R.string.paynow_button);
				if(session.isLogged()){
					if(!session.isPaymentEnable()){
						viewHolder.shipNowButton.setText(R.string.ship_now);
					}
				}
				
			}

			// A final copy of the holder lets the listener read this row's displayed texts when it
			// is tapped.
			final ViewHolder holder = viewHolder;
			viewHolder.shipNowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					
					GetRatesToSession rateSession = GetRatesToSession.GetRatesToSessionsigleton();
					rateSession.setCarriername(carriername[position]);
					rateSession.setServicename(servicename[position]);
					// Days and fare are taken from the displayed text rather than the arrays, e.g.
					// "$ 12.50" gives "12.50" through amountFromText.
					rateSession.setShipmentdays(onFocusChangeCustomized.normalizeValue(holder.shipmentDays.getText().toString()));
					rateSession.setTotalfare(amountFromText(holder.amount.getText().toString()));
					masterservice_id= Long.valueOf(holder.serviceid.getText().toString());
					
					QuotesResponseSingleton singleton = QuotesResponseSingleton.quoteResponseSingleton();
					QuoteResponse quoteresponse = new QuoteResponse();
					List<QuoteResponse> res = singleton.getValues();
					// Each response whose master service id equals the tapped one is copied field
					// by field into the new QuoteResponse, so if several match, the last one wins.
					// If none match, the response keeps its constructed state.
					for(int i=0;i<res.size();i++){
						if(masterservice_id == res.get(i).getMasterServiceId()){
							quoteresponse.setCarrierId(res.get(i).getCarrierId());
							quoteresponse.setCurrencyCode(res.get(i).getCurrencyCode());
							quoteresponse.setCurrencySymbol(res.get(i).getCurrencySymbol());
							quoteresponse.setMasterCarrierId(res.get(i).getMasterCarrierId());
							quoteresponse.setMasterCarrierName(res.get(i).getMasterCarrierName());
							quoteresponse.setMasterServiceId(res.get(i).getMasterServiceId());
							quoteresponse.setMasterServiceName(res.get(i).getMasterServiceName());
							quoteresponse.setServiceId(res.get(i).getServiceId());
							quoteresponse.setServiceType(res.get(i).getServiceType());
							quoteresponse.setTotalAmount(res.get(i).getTotalAmount());
							quoteresponse.setTransitDays(res.get(i).getTransitDays());
						}
					}
					// The same response is set both as quoteresponse and as quotes on the request
					// that is passed on.
					quoteRequest.setQuoteresponse(quoteresponse);
					quoteRequest.setQuotes(quoteresponse);
					System.out.println(quoteRequest);
					
					if(getQuotesType.equalsIgnoreCase("BookShipment")){
						
						// Logged-in users go straight to PaymentPage. Others go to LoginPage for a
						// result with request code 1 and logintype GetQuotes, carrying the same
						// serialized request.
						if(session.isLogged()){
							Intent intent;
							intent = new Intent(context,PaymentPage.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("quoteRequest", quoteRequest );
							intent.putExtras(bundle);
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}else{
							Intent intent;
							intent = new Intent(context,LoginPage.class);
							intent.putExtra("logintype", "GetQuotes");
							Bundle bundle = new Bundle();
							bundle.putSerializable("quoteRequest", quoteRequest );
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 1);
							context.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						}
					}else if(getQuotesType.equalsIgnoreCase("GetQuotes")){
						
						// Envelope shipments need no parcels. For other shipments, the parcels
						// gathered for the quote are copied into the booking singleton before
						// leaving, and an empty parcel list shows an alert instead.
						if (quoteRequest.getShipmentType().equalsIgnoreCase("env")) {
							GetRates.moveToMain(context, quoteRequest);
						}else{
							List<ParcelListPojo.ParcelValues> parcelValues = getQuotesParcelInstance.getValues();
							if(parcelValues.size()!=0){
								bookshipmentParcelInstance.copyValue(parcelValues);
								GetRates.moveToMain(context, quoteRequest);
							}else{
								GetRates.alert(context);
							}
						}
						
					}
				}
			});

		return rowView;
	}

	/**
	 * Caches a row's child views, and ref records the position last bound to that row.
	 */
	private class ViewHolder {
		TextView carrierName;
		TextView serviceName;
		TextView amount;
		TextView shipmentDays;
		Button shipNowButton;
		TextView serviceid;
		int ref;
	
	}
	  
	// Reads tokens in pairs and returns the second token of the last pair, e.g. the amount from "$ 12.34".
	public static String amountFromText(String string) {
		StringTokenizer st = new StringTokenizer(string.toString(), " ");
		String secondToken=null;
		// Each pass consumes two tokens, so text with an odd token count throws
		// NoSuchElementException on the second nextToken. Empty or blank text returns null.
		while(st.hasMoreTokens()){
			st.nextToken().trim();
			secondToken = st.nextToken().trim();
		}
		
		return secondToken;
	}
	

}
