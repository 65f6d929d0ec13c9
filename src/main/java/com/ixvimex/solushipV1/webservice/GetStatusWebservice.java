/*
 * Callback that receives parallel lists of status codes and responses when a task completes.
 */
package com.ixvimex.solushipV1.webservice;

import java.util.ArrayList;

public interface GetStatusWebservice<T> {
	void onTaskComplete(ArrayList<Integer> statusCode,
			ArrayList<String> finalResponse);
}
