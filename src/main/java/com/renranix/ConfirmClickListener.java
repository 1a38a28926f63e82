package com.renranix;

import android.view.View;

/**
 * 确定: the new apps were seen. The downloaded apps are forgotten and the installed packages are
 * recorded again the next time the offers page opens; then the list closes.
 */
public class ConfirmClickListener implements View.OnClickListener
{
	OffersWebView activity;

	public ConfirmClickListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// Both stores are cleared and committed before finishing, so the records are gone even if
		// the process ends next.
		activity.downloadEditor.clear().commit();
		activity.packageNameEditor.clear().commit();
		activity.finish();
	}
}
