/*
 * Sends info-level messages to the Android log under the given tag.
 */
package com.renranix;

import android.util.Log;

public class AppLog
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
