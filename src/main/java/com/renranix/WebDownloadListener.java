package com.renranix;

import android.webkit.DownloadListener;

/** A download link in the offers page: getDownload decides between download and install. */
public class WebDownloadListener implements DownloadListener
{
	OffersWebView activity;

	public WebDownloadListener(OffersWebView activity)
	{
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		activity.downloadSource = url;
		// A fresh task for each link, because an AsyncTask executes only once.
		activity.downloadTask = new DownloadTask(activity, contentLength);
		activity.getDownload();
	}
}
