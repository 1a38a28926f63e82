package com.renranix;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hides the offers page's progress bar once a page has loaded. */
public class OffersWebViewClient extends WebViewClient
{
	OffersWebView activity;

	public OffersWebViewClient(OffersWebView activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		// Runs for every finished page, so the bar stays hidden after the first one.
		activity.progressBar.setVisibility(View.GONE);
	}
}
