package com.google.android.gms.games.quest;

/** Stand-in for Google Play Games' listener of completed quests. */
public interface QuestUpdateListener {
	void onQuestCompleted(Quest quest);
}
