package com.google.android.gms.games.event;

/** Stand-in for Google Play Games' buffer of loaded events. */
public interface EventBuffer {
	int getCount();

	Event get(int i);

	void close();
}
