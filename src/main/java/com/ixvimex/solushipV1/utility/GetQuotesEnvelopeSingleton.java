package com.ixvimex.solushipV1.utility;

import java.util.ArrayList;
import java.util.List;

public class GetQuotesEnvelopeSingleton 
{
	private static GetQuotesEnvelopeSingleton singletonClass = null;
	private List<EnvelopeListPojo> weightList = new ArrayList<EnvelopeListPojo>();

	/**
	 * The lazy creation is not synchronized. addValues locks the list, but getValues returns the
	 * live list unlocked.
	 */
	public static GetQuotesEnvelopeSingleton getQuotesEnvelopeSingleton()
	{
		if(singletonClass == null)
		{
			singletonClass = new GetQuotesEnvelopeSingleton();
		}
    	return singletonClass;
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
