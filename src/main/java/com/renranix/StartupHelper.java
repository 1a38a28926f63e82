package com.renranix;

import android.content.Context;

/** Records how OffersWebView was started (2: a downloaded app was opened). */
public class StartupHelper
{
	/** Set when the back key went back in the offers page. */
	static boolean backHandled = false;

	Context context;

	public StartupHelper(Context context)
	{
		this.context = context;
	}

	void recordStatus(int status)
	{
		// commit writes synchronously, so the status is saved before this returns.
		context.getSharedPreferences("Startup_Status", Context.MODE_PRIVATE).edit().putInt("status", status).commit();
	}
}
