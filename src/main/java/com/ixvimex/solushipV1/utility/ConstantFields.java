/*
 * Holds static state shared across the app: location level, service selections, amount, a paging
 * flag kept as a string, and the COD and insurance values; Clear resets only COD, insurance and
 * location level.
 */
package com.ixvimex.solushipV1.utility;

public class ConstantFields {
	public static String locationLevel = null;
	public static boolean pickupServiceSelected = false;
	public static boolean deliveryServiceSelected = false;
	public static String amount = null;
	public static String morerecords = "false";
	public static String codValue;
	public static String insuranceValue;
	
	public static void Clear()
	{
		codValue = null;
		insuranceValue = null;
		locationLevel = null;
	}
}
