/*
 * Keeps one shared, lazily created list of envelope weights; additions lock on the list, but
 * getValues returns the live list itself.
 */
package com.ixvimex.solushipV1.utility;

import java.util.ArrayList;
import java.util.List;

public class GetQuotesEnvelopeSingleton 
{
	private static GetQuotesEnvelopeSingleton singletonInstance = null;
	private List<EnvelopeListPojo> weightList = new ArrayList<EnvelopeListPojo>();

	public static GetQuotesEnvelopeSingleton getQuotesEnvelopeSingleton()
	{
		if(singletonInstance == null)
		{
			singletonInstance = new GetQuotesEnvelopeSingleton();
		}
    	return singletonInstance;
     }

	public void addValues(EnvelopeListPojo values)
	{
    	synchronized (weightList) 
    	{
    		weightList.add(values);
		}
     }
    
    public List<EnvelopeListPojo> getValues()
    {
    	return weightList;
    }
}
