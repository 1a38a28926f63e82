/*
 * On a button tap, clears every value the activity's notifyEditor holds, commits at once and
 * dismisses the dialog.
 */
package com.renranix;

import android.content.DialogInterface;

/** 推送关闭: the push is dropped. */
public class PushCancelListener implements DialogInterface.OnClickListener
{
	OffersWebView activity;

	public PushCancelListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.notifyEditor.clear().commit();
		dialog.dismiss();
	}
}
