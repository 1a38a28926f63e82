package com.google.android.gms.games.quest;

/** Stand-in for Google Play Games' buffer of loaded quests. */
public interface QuestBuffer {
	int getCount();

	Quest get(int i);

	void close();
}
