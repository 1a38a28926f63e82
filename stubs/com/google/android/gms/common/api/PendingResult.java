package com.google.android.gms.common.api;

/** Stand-in for Google Play services' PendingResult: the result is ready and handed to the callback at once. */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Calls back inside this call; Play services posts it to the main thread.
	 */
	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
