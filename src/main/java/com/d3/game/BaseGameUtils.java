package com.d3.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Sign-in helper for Google Play Games. */
public class BaseGameUtils {
	/**
	 * Starts the failure's resolution (for example the sign-in screen) under requestCode when it
	 * has one; else, or when it can no longer be started, shows errorText in a dialog.
	 */
	public static void resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String errorText) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				// Returning here skips the dialog; a SendIntentException falls through to it
				// instead.
				return;
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
		// The OK button has no listener; it only closes the dialog.
		new AlertDialog.Builder(activity).setMessage(errorText)
				.setNeutralButton(android.R.string.ok, null).show();
	}
}
