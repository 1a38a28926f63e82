/*
 * Deletes the file already at activity.downloadFile, shows a wait toast and runs the pending
 * DownloadTask on activity.downloadSource, writing to the same path.
 */
package com.renranix;

import android.content.DialogInterface;
import android.widget.Toast;

/** 重新下载: the file is deleted and downloaded again. */
public class RedownloadClickListener implements DialogInterface.OnClickListener
{
	OffersWebView activity;

	public RedownloadClickListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.downloadFile.delete();
		Toast.makeText(activity, "正在准备下载,请稍候...", Toast.LENGTH_SHORT).show();
		activity.downloadTask.execute(activity.downloadSource);
	}
}
