package com.renranix;

import android.content.DialogInterface;

/** 推送确定: the push is used up and its address opens in the offers page. */
public class PushConfirmListener implements DialogInterface.OnClickListener
{
	OffersWebView activity;

	public PushConfirmListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.notifyEditor.clear().commit();
		// pushUrlParams is joined with '&', so it extends a query already in pushUrlPath.
		activity.webView.loadUrl(activity.pushUrlPath + "&" + activity.pushUrlParams);
	}
}
