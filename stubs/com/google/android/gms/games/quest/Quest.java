package com.google.android.gms.games.quest;

/** Stand-in for a Google Play Games quest with one milestone. */
public class Quest {
	private final String id;
	private final String name;
	private final Milestone milestone;

	public Quest(String id, String name, Milestone milestone) {
		this.id = id;
		this.name = name;
		this.milestone = milestone;
	}

	public String getQuestId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Milestone getCurrentMilestone() {
		return milestone;
	}
}
