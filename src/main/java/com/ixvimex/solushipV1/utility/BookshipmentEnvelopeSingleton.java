package com.ixvimex.solushipV1.utility;

/**
 * The envelope of the Book Shipment form; its weight is kept in MainActivity.envelopeWeightSession.
 */
public class BookshipmentEnvelopeSingleton 
{
	private static BookshipmentEnvelopeSingleton singletonInstance = null;

	public static BookshipmentEnvelopeSingleton getBookshipmentSingletonInstance()
	{
		if(singletonInstance == null)
		{
			singletonInstance = new BookshipmentEnvelopeSingleton();
		}
		return singletonInstance;
	}
}
