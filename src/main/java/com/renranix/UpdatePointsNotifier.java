/*
 * Callback for a points query: reports the currency and total, or an error message.
 */
package com.renranix;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	
	void getUpdatePointsFailed(String error);
}
