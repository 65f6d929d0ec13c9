/*
 * Holds one process-wide list of QuoteResponse objects behind a lazily created instance. Additions
 * lock on the list, while getValues returns the live list itself without locking.
 */
package com.ixvimex.solushipV1.utility;

import com.ixvimex.solushipV1.model.QuoteResponse;

import java.util.ArrayList;
import java.util.List;

public class QuotesResponseSingleton {

	private static QuotesResponseSingleton singletonInstance=null;	
    public static List<QuoteResponse> quotevalues = new ArrayList<QuoteResponse>();
	
	public static QuotesResponseSingleton quoteResponseSingleton() {

			// The instance is created on the first call and reused afterwards. The check takes no
			// lock.
			if (singletonInstance == null) {
	
					singletonInstance = new QuotesResponseSingleton();
	
			}
			return singletonInstance;
	
		}
	
	public void addValues(QuoteResponse values) {
		
		synchronized (quotevalues){
			
			quotevalues.add(values);
			
		}
	}

	public List<QuoteResponse> getValues() {
		return quotevalues;
	}

}
