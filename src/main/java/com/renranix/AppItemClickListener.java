/*
 * Forwards each tap on a list row unchanged to OffersWebView.onItemClick, so the activity alone
 * handles the tap.
 */
package com.renranix;

import android.view.View;
import android.widget.AdapterView;

/** A new app in the list is opened. */
public class AppItemClickListener implements AdapterView.OnItemClickListener
{
	OffersWebView activity;

	public AppItemClickListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.onItemClick(parent, view, position, id);
	}
}
