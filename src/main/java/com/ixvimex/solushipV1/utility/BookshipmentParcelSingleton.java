package com.ixvimex.solushipV1.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The parcels of the Book Shipment form; GetQuotesParcelSingleton holds those of Get Rates.
 */
public class BookshipmentParcelSingleton 
{
	private static BookshipmentParcelSingleton singletonInstance = null;
	private List<ParcelListPojo.ParcelValues> valuesList = 
			new ArrayList<ParcelListPojo.ParcelValues>();
	private ParcelListPojo parcelpojo = new ParcelListPojo();

	public static BookshipmentParcelSingleton getBookshipmentSingletonInstance()
	{
		if(singletonInstance == null)
		{
			singletonInstance = new BookshipmentParcelSingleton();
		}
		return singletonInstance;
	}

	public void addValues(ParcelListPojo.ParcelValues values)
	{
		synchronized (valuesList) 
		{
			valuesList.add(values);
		}
	}

	/**
	 * Returns the live list, so callers that clear or modify it change the shared parcel state.
	 */
	public List<ParcelListPojo.ParcelValues> getValues()
	{
		return valuesList;
	}

	/**
	 * Replaces the parcels with copies of the given ones, so later edits of either list don't touch
	 * the other.
	 */
	public void copyValue(List<ParcelListPojo.ParcelValues> values)
	{
		synchronized (valuesList) 
		{
			valuesList.clear();
			for (ParcelListPojo.ParcelValues v : values) 
			{
				ParcelListPojo.ParcelValues copy = parcelpojo.new ParcelValues();
				copy.setlength(v.getlength());
				copy.setwidth(v.getwidth());
				copy.setheight(v.getheight());
				copy.setweight(v.getweight());
				valuesList.add(copy);
			}
		}
	}
}
