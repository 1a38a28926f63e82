package com.renranix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

/** The offers page's JavaScript interface ("SDKUtils"): it marks offers already installed. */
public class SDKUtils
{
	Context context;

	public SDKUtils(Context context)
	{
		this.context = context;
	}

	/**
	 * On API 17 and later the page can call only methods that carry this annotation.
	 */
	@JavascriptInterface
	public boolean isInstalled(String packageName)
	{
		try {
			// The lookup is by name only. Any installed package with that name counts.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
