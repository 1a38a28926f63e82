/*
 * Cancels the dialog it is attached to on a button tap, which also fires any cancel listener set
 * on that dialog.
 */
package com.renranix;

import android.content.DialogInterface;

/** 取消: closes the dialog. */
public class CancelClickListener implements DialogInterface.OnClickListener
{
	OffersWebView activity;

	public CancelClickListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
