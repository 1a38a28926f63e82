package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play Games events: counts are kept per event id and quests hear of them. */
public class Events {
	public final Map<String, Integer> counts = new HashMap<String, Integer>();

	public interface LoadEventsResult extends Result {
		EventBuffer getEvents();
	}

	public void increment(GoogleApiClient client, String eventId, int steps) {
		Integer count = counts.get(eventId);
		counts.put(eventId, (count == null ? 0 : count) + steps);
		Games.Quests.eventCounted(eventId, counts.get(eventId));
	}
}
