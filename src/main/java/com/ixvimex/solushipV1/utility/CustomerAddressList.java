/*
 * Builds the list of saved addresses for one country and opens CustomerAddressActivity to pick
 * one. The constructor used decides which store is set, person or company, and the other stays
 * null, so loc in customerAddress must match the constructor. customerAddress fetches records when
 * a given value has that country, filters them by country again, turns them into search beans and
 * sends them in an Intent, or shows a dialog when nothing matches.
 */
package com.ixvimex.solushipV1.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.NamelistCompanyconnection;
import com.ixvimex.solushipV1.dao.NamelistConnection;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.model.Namelist;
import com.ixvimex.solushipapp.CustomerAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerAddressList {

	private NamelistConnection personConnection;
	private NamelistCompanyconnection companyConnection;
	private Context context;
	private ArrayList<CustomerAddressSearchBean> addressSearchBeans = new ArrayList<CustomerAddressSearchBean>();
	private BookshipmentUtility bookshipmentUtility = new BookshipmentUtility();
	String countryCode;

	public CustomerAddressList(NamelistCompanyconnection companyConnection,
			Context context) {
		this.companyConnection = companyConnection;
		this.context = context;
	}

	public CustomerAddressList(NamelistConnection personConnection, Context context) {
		this.personConnection = personConnection;
		this.context = context;
	}

	public void customerAddress(String destination, String loc,
			String countryName, View view, List<Namelist> values) {
		List<Namelist> list = new ArrayList<Namelist>();
		int count = 0;
		// The store is queried once for each value whose country matches, each time replacing
		// list; if none match, or loc is neither person nor company, list stays empty and the
		// no-address dialog shows.
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i).getCountry() != null
					&& values.get(i).getCountry().equalsIgnoreCase(countryName)) {
				if (loc.equals("person")) {
					list = personConnection.getAllRecords(destination);
				} else if (loc.equals("company")) {
					list = companyConnection.getAllCompanyRecords(destination);
				}
			}
		}
		if (list.size() == 0) {
			bookshipmentUtility.dailog("Sorry, no address available", context);
		} else if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Fetched records are filtered by country again, ignoring case; one without a country
				// is left out, as in values.
				if (list.get(i).getCountry() != null
						&& list.get(i).getCountry().equalsIgnoreCase(countryName)) {
					CustomerAddressSearchBean addressSearchBean = new CustomerAddressSearchBean();
					addressSearchBean.setAbbreviationName(list.get(i)
							.getCompanyname());
					addressSearchBean.setContactName(list.get(i)
							.getPersonname());
					addressSearchBean
							.setPhoneNo(list.get(i).getMobilenumber());
					addressSearchBean.setAddress1(list.get(i).getAddress1());
					addressSearchBean.setAddress2(list.get(i).getAddress2());
					addressSearchBean.setCity(list.get(i).getCity());
					addressSearchBean.setProvinceName(list.get(i).getState());
					addressSearchBean.setPostalCode(list.get(i).getZipcode());
					addressSearchBean.setCountryName(list.get(i).getCountry());
					addressSearchBeans.add(addressSearchBean);
					// count acts as a flag, set to 1 once any record passes the country filter.
					count = 1;
				}

			}
			if (count == 1) {
				// If this throws InterruptedException, the trace is printed and countryCode keeps
				// its earlier value; the activity still opens.
				try {
					countryCode = BookshipmentUtility
							.getCountryCode(countryName);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Started for a result with request code 0, at index 0, with paging and the menu
				// turned off.
				Intent intent = new Intent(context,
						CustomerAddressActivity.class);
				intent.putExtra("morerecords", false);
				intent.putExtra("index", 0);
				intent.putExtra("countryCode", countryCode);
				intent.putExtra("menuVisible", false);
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressSearchBeans",
						addressSearchBeans);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 0);
				((Activity) context).overridePendingTransition(R.anim.anim_in,
						R.anim.anim_out);
			} else {
				// Reached when records were fetched but none of them has a matching country.
				bookshipmentUtility.dailog("Sorry, list have no value", context);
			}
		}
	}
}
