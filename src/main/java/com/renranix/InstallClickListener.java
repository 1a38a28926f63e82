package com.renranix;

import android.content.DialogInterface;

/** 安装: the file already downloaded goes to the package installer. */
public class InstallClickListener implements DialogInterface.OnClickListener
{
	OffersWebView activity;

	public InstallClickListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Uses whatever file downloadFile names now. Nothing is downloaded first.
		DownloadTask.install(activity, activity.downloadFile);
	}
}
