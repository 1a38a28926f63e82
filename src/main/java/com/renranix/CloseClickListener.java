package com.renranix;

import android.view.View;

/** 关闭: closes the new apps list. */
public class CloseClickListener implements View.OnClickListener
{
	OffersWebView activity;

	public CloseClickListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// The saved download and package records are left as they are.
		activity.finish();
	}
}
