package com.google.android.gms.plus;

/** Stand-in for Google+ sign-in: the api and scope names the client is built with. */
public final class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
