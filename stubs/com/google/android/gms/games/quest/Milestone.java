package com.google.android.gms.games.quest;

/** Stand-in for a quest's milestone: reached when its event counts up to the target. */
public class Milestone {
	final String id;
	final String eventId;
	final int target;
	private final byte[] rewardData;

	public Milestone(String id, String eventId, int target, byte[] rewardData) {
		this.id = id;
		this.eventId = eventId;
		this.target = target;
		this.rewardData = rewardData;
	}

	public String getMilestoneId() {
		return id;
	}

	public byte[] getCompletionRewardData() {
		return rewardData;
	}
}
