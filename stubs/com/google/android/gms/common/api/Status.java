package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: code 0 is success. */
public class Status implements Result {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Only 0 succeeds; Play services also counts negative codes as success.
	 */
	public boolean isSuccess() {
		return statusCode == 0;
	}

	public Status getStatus() {
		return this;
	}
}
