/*
 * Keeps one shared, lazily created list of parcel dimension rows and can serialise it to JSON.
 */
package com.ixvimex.solushipV1.utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuotesParcelSingleton 
{

	private static GetQuotesParcelSingleton singletonInstance = null;
	private List<ParcelListPojo.ParcelValues> valuesList = 
			new ArrayList<ParcelListPojo.ParcelValues>();

	public static GetQuotesParcelSingleton getListValuesSingletonInstance()
	{
		if(singletonInstance == null)
		{
			singletonInstance = new GetQuotesParcelSingleton();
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
	public List<ParcelListPojo.ParcelValues> getValues()
	{
		return valuesList;
	}
	
	/**
	 * Returns {"result":[...]} with one object holding length, width, height and weight per stored
	 * row, in insertion order; an empty list gives {"result":[]}.
	 */
	public String getListValuesObject() throws JSONException 
	{
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();

		for (ParcelListPojo.ParcelValues parcel : valuesList) 
		{
			JSONObject parcelJson = new JSONObject();
			parcelJson.put("length",parcel.getlength());
			parcelJson.put("width",parcel.getwidth());
			parcelJson.put("height",parcel.getheight());
			parcelJson.put("weight",parcel.getweight());
			array.put(parcelJson);
		}
     	try {
			json.put("result",array);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json.toString();
	}
}
