package com.google.android.gms.games.event;

/** Stand-in for a Google Play Games event. */
public interface Event {
	String getName();

	String getEventId();

	long getValue();
}
